/*
 * Parses the options of a pli directive into public fields for one parts-list entry: part, color
 * and count are required, annotate and newLine optional, and every other key becomes a render
 * option through RenderSettings.evalMeta. getDirectiveParameterString rebuilds the bracketed
 * parameter text from these fields.
 */
package dravetro.instr;

import java.util.ArrayList;
import java.util.HashMap;

import dravetro.swrender.RenderSettings;

public class InstructionDirectivePLI extends InstructionDirective{
	public String part,annotation=null;
	/**
	 * -1 marks color and count as unset; the check after parsing rejects any negative value, so an
	 * explicit count=-2 fails too.
	 */
	public int colId=-1,amount=-1;
	public boolean newLine;
	public HashMap<String,Object>renderOptions=new HashMap<String,Object>();
	
	public InstructionDirectivePLI(HashMap<String,String>options)throws InstructionMetaException{
		ArrayList<String>done=new ArrayList<String>();
		for(String key:options.keySet())
			try{
				switch(key){
				case"part":part=options.get(key);done.add(key);break;
				case"color":colId=Integer.parseInt(options.get(key));done.add(key);break;
				case"count":amount=Integer.parseInt(options.get(key));done.add(key);break;
				case"annotate":annotation=options.get(key);done.add(key);break;
				// Only the key's presence counts: newLine=false still sets the flag.
				case"newLine":newLine=true;done.add(key);break;
				}
			}catch(NumberFormatException e){
				throw new InstructionMetaException("invalid value for key "+key+"="+options.get(key)+": "+e.getMessage());
			}
		if(part==null || colId<0 || amount<0)throw new InstructionMetaException("pli directive needs part, color and count parameter");
		// Keys are removed after iterating to avoid ConcurrentModificationException; when called
		// from InstructionDirective.check the map is its copy, so the caller's map is unchanged.
		for(String key:done)
			options.remove(key);
		
		for(String key:options.keySet())
			try{
				renderOptions.put(key,RenderSettings.evalMeta(key,options.get(key)));
			}catch(NumberFormatException e){throw new InstructionMetaException("invalid render parameter in pli directive for key "+key+"="+options.get(key)+": "+e.getMessage());}
	}

	public String getDirectiveParameterString(){
		String res=" [part="+part+"] [color="+colId+"] [count="+amount+"]";
		if(annotation!=null)res+=" [annotate="+annotation+"]";
		if(newLine)res+=" [newLine]";
		res+=RenderSettings.getParamStrings(renderOptions);
		return res;
	}
	public String getHints(){return"insert one part of a PLI, required parameters are:\n"
			+ "part: insert PLI entry for specified part\n"
			+ "color: color of inserted part\n"
			+ "count: amount\n"
			+ "optional parameters are:\n"
			+ "newLine: start new line in PLI for this part\n"
			+ "annotate: some text to be inserted as annotation for this part\n"
			+ "all standard render options (like rot..., shift... etc.)\n";
	}
}
