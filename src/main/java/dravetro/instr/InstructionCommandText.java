/*
 * Holds the text of a text command, rejecting any other option, and passes it to
 * BuildInstructions.insertText on execution.
 */
package dravetro.instr;

import java.util.HashMap;

public class InstructionCommandText extends InstructionCommand {
	private String text;
	
	public InstructionCommandText(HashMap<String,String>options)throws InstructionMetaException{
		// Without a text key the field stays null and the parameter string shows text=null.
		for(String key:options.keySet())
			switch(key){
			case"text":text=options.get("text");break;
			default:throw new InstructionMetaException("unknown option for text command: "+key);
			}
	}

	@Override
	public void execute(BuildInstructions bi) {bi.insertText(text);}
	public String getCommandParameterString(){return" [text="+text+"]";}
	public String getHints(){return "insert some text, required parameter is:\n"
			+ "text: the text to be inserted\n";
	}
}
