/*
 * Parses the break command, which takes at most one of page, row or column, and requests that
 * break from BuildInstructions. The field what is 0 for none, 1 for page, 2 for row and 3 for
 * column.
 */
package dravetro.instr;

import java.util.HashMap;

public class InstructionCommandBreak extends InstructionCommand
{
	private int what = 0;

	public InstructionCommandBreak(HashMap<String, String> options) throws InstructionMetaException
	{
		for (String key : options.keySet())
		{
			switch(key)
			{
				case "page": case "row": case "column":
					// The first switch validates and the second assigns, so a second level key
					// fails because what is already nonzero.
					if (this.what != 0)
					{
						throw new InstructionMetaException("multiple breaks not allowed in break command");
					}
					break;
				default:
					throw new InstructionMetaException("unknown option for break command: " + key);
			}
			switch(key)
			{
				case "page":
					this.what = 1;
					break;
				case "row":
					this.what = 2;
					break;
				case "column":
					this.what = 3;
					break;
			}
		}
	}

	@Override
	public void execute(BuildInstructions bi)
	{
		// With no option (what is 0) the command makes a page break, the same as page.
		bi.insertBreak(what <= 1, what == 2, what == 3);
	}

	@Override
	public String getCommandParameterString()
	{
		switch (what)
		{
			case 1:
				return " [page]";
			case 2:
				return " [row]";
			case 3:
				return " [column]";
			default:
				// With no option the command prints nothing extra.
				return "";
		}
	}

	@Override
	public String getHints()
	{
		return "insert break, default is page break\nthe break level can be specified by exactly one parameter page, row or column";
	}
}
