/*
 * Parses the dirbom command, which adds one part entry to a BOM, and forwards it to
 * BuildInstructions.insertDirectBOM. The constructor first takes the known keys, records them in
 * done, and requires part, color and count. It then removes those keys from the map it was given
 * and passes each remaining key through RenderSettings.evalMeta into renderOptions. Unlike bom,
 * unknown keys are not errors here but are treated as render options.
 */
package dravetro.instr;

import java.util.ArrayList;
import java.util.HashMap;

import dravetro.swrender.RenderSettings;

public class InstructionCommandDirectBOM extends InstructionCommand
{
	private String part = null;
	/**
	 * -1 marks a missing color or count; the later check rejects only negative values, so color 0
	 * and count 0 are accepted.
	 */
	private int colId = -1;
	private int amount = -1;
	private int cols;
	private int rows;
	private boolean withDescription;
	private String directText = null;
	private int textWidth = 9000;

	private HashMap<String, Object> renderOptions = new HashMap<String, Object>();

	public InstructionCommandDirectBOM(HashMap<String, String> options) throws InstructionMetaException
	{
		// Consumed keys are collected here and removed after the loop, because removing from the
		// map while iterating its keySet would throw ConcurrentModificationException.
		ArrayList<String> done = new ArrayList<String>();
		for (String key : options.keySet())
		{
			try
			{
				switch (key)
				{
					case "part":
						this.part = options.get(key);
						done.add(key);
						break;
					case "color":
						this.colId = Integer.parseInt(options.get(key));
						done.add(key);
						break;
					case "count":
						this.amount = Integer.parseInt(options.get(key));
						done.add(key);
						break;
					case "description":
						this.withDescription = true;
						done.add(key);
						break;
					case "textwidth":
						this.textWidth = Integer.parseInt(options.get("textwidth"));
						done.add(key);
						break;
					case "text":
						this.withDescription = true;
						this.directText = options.get(key);
						done.add(key);
						break;
					case "cols":
						this.cols = Integer.parseInt(options.get(key));
						done.add(key);
						break;
					case "rows":
						this.rows = Integer.parseInt(options.get(key));
						done.add(key);
						break;
				}
			}
			catch (NumberFormatException e)
			{
				throw new InstructionMetaException("invalid value for key " + key + "=" + options.get(key) + ": " + e.getMessage());
			}
		}
		// Runs after the loop so that the keys may come in any order.
		if ((part == null) || (colId < 0) || (amount < 0))
		{ 
			throw new InstructionMetaException("dirbom command needs part, color and count parameter");
		}
		for (String s : done)
		{
			// This changes the map passed in, which check hands over as its own copy.
			options.remove(s);
		}
		//remaining keys are render options
		for (String key : options.keySet())
		{
			try
			{
				// Each remaining value is converted by RenderSettings and stored untyped; a
				// NumberFormatException from that conversion becomes InstructionMetaException.
				renderOptions.put(key, RenderSettings.evalMeta(key, options.get(key)));
			}
			catch (NumberFormatException e)
			{
				throw new InstructionMetaException("invalid render parameter in dirbom command for key " + key + "=" + options.get(key) + ": " + e.getMessage());
			}
		}
	}

	@Override
	public void execute(BuildInstructions bi)
	{
		bi.insertDirectBOM(part, colId, amount, cols, rows, withDescription, directText, textWidth, renderOptions);
	}

	@Override
	public String getCommandParameterString()
	{
		// The required part, color and count are always printed.
		String res = " [part=" + part +  "] [color=" + colId + "] [count=" + amount + "]";
		if (withDescription)
		{
			res += " [description] [textwidth=" + textWidth + "]";
			if (directText != null)
			{
				res += " [text=" + directText + "]";
			}
		}
		if (cols != 0)
		{
			res += " [cols=" + cols + "]";
		}
		if (rows != 0)
		{
			res += " [rows=" + rows + "]";
		}
		// Appends the render options as RenderSettings formats them.
		res += RenderSettings.getParamStrings(renderOptions);
		return res;
	}

	@Override
	public String getHints()
	{
		return "insert one part of a BOM, required parameters are:\n"
				+ "part: insert BOM entry for specified part\n"
				+ "color: color of inserted part\n"
				+ "count: amount\n"
				+ "optional parameters are:\n"
				+ "cols, rows: columns and rows to be used for BOM\n"
				+ "description, textwidth: enable part description, overwrite default textwidth\n"
				+ "text: specify description text (\\n = newline, %n = name, %N = filename, %c = color name, %C = color id, %a = count, %d = description)\n"
				+ "and all standard render options (like rot..., shift... etc.)\n"
				;
	}
}
