/*
 * Turns the option map of an image command into typed settings and hands them to
 * BuildInstructions.insertImage on execution. The constructor first claims the five known keys,
 * parsing all but part as int, then passes each remaining key through RenderSettings.evalMeta into
 * a render option map. getCommandParameterString writes the settings back in bracketed form,
 * skipping fields left at their defaults.
 */
package dravetro.instr;

import java.util.ArrayList;
import java.util.HashMap;

import dravetro.swrender.RenderSettings;

public class InstructionCommandImage extends InstructionCommand {
	private String part=null;
	/**
	 * Defaults are 16 for color, -1 for step and 0 for cols and rows; getCommandParameterString
	 * tests against these same values to omit unset fields.
	 */
	private int colId=16, step=-1, cols,rows;
	private HashMap<String,Object>renderOptions=new HashMap<String,Object>();
	
	public InstructionCommandImage(HashMap<String,String>options)throws InstructionMetaException{
		ArrayList<String>done=new ArrayList<String>();
		for(String key:options.keySet())
			try{
				switch(key){
				case "part":part=options.get(key);done.add(key);break;
				case "color":colId=Integer.parseInt(options.get(key));done.add(key);break;
				case "step":step=Integer.parseInt(options.get(key));done.add(key);break;
				case "cols":cols=Integer.parseInt(options.get(key));done.add(key);break;
				case "rows":rows=Integer.parseInt(options.get(key));done.add(key);break;
				}
			}catch(NumberFormatException e){
				throw new InstructionMetaException("invalid value for key "+key+"="+options.get(key)+": "+e.getMessage());
			}
		// Claimed keys are removed only after the loop, because removing from the map while
		// iterating its key set would throw ConcurrentModificationException; this changes the
		// caller's map.
		for(String key:done)
			options.remove(key);
		
		// Every unclaimed key, including a misspelled known one, is treated as a render option and
		// handed to evalMeta.
		for(String key:options.keySet())
			try{
				renderOptions.put(key,RenderSettings.evalMeta(key,options.get(key)));
			}catch(NumberFormatException e){throw new InstructionMetaException("invalid render parameter in image command for key "+key+"="+options.get(key)+": "+e.getMessage());}
	}

	@Override
	public void execute(BuildInstructions bi) {
		bi.insertImage(part,colId,step,cols,rows,renderOptions);
	}
	public String getCommandParameterString(){
		String res="";
		if(part!=null)res+=" [part="+part+"]";
		if(colId!=16)res+=" [color="+colId+"]";
		if(step!=-1)res+=" [step="+step+"]";
		if(cols!=0)res+=" [cols="+cols+"]";
		if(rows!=0)res+=" [rows="+rows+"]";
		res+=RenderSettings.getParamStrings(renderOptions);
		return res;
	}
	public String getHints(){return "insert the image of the model, a sub-model or a part, optional parameters are:\n"
			+ "part: insert image of specified part instead of main model\n"
			+ "color: color of inserted part (default is 16)\n"
			+ "step: limit model to given step number (default: complete)\n"
			+ "cols, rows: columns and rows to be used for BOM\n"
			+ "and all standard render options (like rot..., shift... etc.)\n";
	}
}
