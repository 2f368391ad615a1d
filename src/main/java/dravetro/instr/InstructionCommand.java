/*
 * Base class for instruction commands that are parsed from key/value options and later run against
 * BuildInstructions. check copies the options, strips cmd and before, and passes the rest to the
 * subclass constructor chosen by cmd, which must consume or reject them. It then sets cmd and
 * before on the new object. getParameterString rebuilds a bracketed option string from these
 * fields plus the subclass's own part.
 */
package dravetro.instr;

import java.util.HashMap;

public abstract class InstructionCommand
{
	public String cmd;
	public boolean before;
	
	public abstract void execute(BuildInstructions bi);
	public abstract String getHints();
	public abstract String getCommandParameterString();
	
	public String getParameterString()
	{
		return "[cmd=" + cmd + "]" + (before ? " [before]" : "") + getCommandParameterString();
	}
	
	public static String getAvailableCommands()
	{
		return "break, bom, dirbom, image, text";
	}
	
	public static InstructionCommand check(HashMap<String, String> options) throws InstructionMetaException
	{
		InstructionCommand res = null;
		// Copies the map so that removing cmd and before leaves the caller's map unchanged.
		options = new HashMap<String, String>(options);
		String cmd = options.get("cmd");
		if (cmd == null)
		{
			throw new InstructionMetaException("command without cmd key");
		}
		options.remove("cmd");
		boolean before = false;
		if (options.containsKey("before"))
		{
			// A before key whose value is null also counts as enabled.
			String value = options.get("before");
			//any value other than "0" enables before
			if ((value == null) || (!value.equals("0")))
			{
				before = true;
			}
			options.remove("before");
		}
		switch (cmd)
		{
			case "break":
				res = new InstructionCommandBreak(options);
				break;
			case "bom":
				res = new InstructionCommandBOM(options);
				break;
			case "dirbom":
				res = new InstructionCommandDirectBOM(options);
				break;
			case "image":
				res = new InstructionCommandImage(options);
				break;
			case "text":
				res = new InstructionCommandText(options);
				break;
			default:
				// An unknown cmd throws here, so res is never null below.
				throw new InstructionMetaException("unknown command: " + cmd);
		}
		res.cmd = cmd;
		res.before = before;
		return res;
	}
}
