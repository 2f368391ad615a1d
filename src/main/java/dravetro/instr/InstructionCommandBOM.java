/*
 * Parses the bom command's options and forwards them to BuildInstructions.insertBOM when executed.
 * Defaults come from InstructionSettings and PartSorter, and each option key overwrites one field.
 * Unknown keys raise InstructionMetaException. Unparsable numbers are rethrown as the same
 * exception, naming the key and value. getCommandParameterString prints cols, rows, part, zoom and
 * the size limits only when they differ from their defaults, but always prints the sort order.
 */
package dravetro.instr;

import java.util.ArrayList;
import java.util.HashMap;

import dravetro.util.FixedNumberHelper;

public class InstructionCommandBOM extends InstructionCommand
{
	private String forPart = null;
	private double zoom = InstructionSettings.INIT_RENDER_PLI_ZOOM;
	private int maxWidth = InstructionSettings.INIT_RENDER_PLI_WIDTH;
	private int maxHeight = InstructionSettings.INIT_RENDER_PLI_HEIGHT;
	/**
	 * cols and rows stay 0 unless they are given, and 0 is treated as unset when printing.
	 */
	private int cols;
	private int rows;
	private boolean withDescription;
	private int textWidth = 9000;
	private String directText = null;
	/**
	 * Refers to the shared default list; the sort option replaces this reference rather than
	 * changing the list.
	 */
	private ArrayList<PartSorter> sorter = PartSorter.DEFAULT_SORTER;

	
	public InstructionCommandBOM(HashMap<String, String> options) throws InstructionMetaException
	{
		for (String key : options.keySet())
		{
			try
			{
				switch(key)
				{
					case "part":
						this.forPart = options.get(key);
						break;
					case "zoom":
						this.zoom = Double.parseDouble(options.get(key));
						break;
					case "maxWidth":
						this.maxWidth = Integer.parseInt(options.get(key));
						break;
					case "maxHeight":
						this.maxHeight = Integer.parseInt(options.get(key));
						break;
					case "cols":
						this.cols = Integer.parseInt(options.get(key));
						break;
					case "rows":
						this.rows = Integer.parseInt(options.get(key));
						break;
					case "sort":
						this.sorter = PartSorter.parseSortOrder(options.get("sort"));
						break;
					// description is a flag, so its value is ignored.
					case "description":
						this.withDescription = true;
						break;
					case "textwidth":
						this.textWidth = Integer.parseInt(options.get("textwidth"));
						break;
					// Giving text also turns on description.
					case "text":
						this.withDescription = true;
						this.directText = options.get(key);
						break;
					default:
						throw new InstructionMetaException("unknown option for bom command: " + key);
				}
			}
			catch (NumberFormatException e)
			{
				// Turns a bad number into the command's own exception type, so callers see one
				// kind of error.
				throw new InstructionMetaException("invalid value for key " + key + "=" + options.get(key) + ": " + e.getMessage());
			}
		}
	}

	@Override
	public void execute(BuildInstructions bi)
	{
		// Passes every field, defaults included, unchanged to BuildInstructions.
		bi.insertBOM(forPart, zoom, maxWidth, maxHeight, cols, rows, withDescription, directText, textWidth, sorter);
	}

	@Override
	public String getCommandParameterString()
	{
		String res = "";
		if (cols != 0)
		{
			res += " [cols=" + cols + "]";
		}
		if (rows != 0)
		{
			res += " [rows=" + rows + "]";
		}
		if (withDescription)
		{
			res += " [description] [textwidth=" + textWidth + "]";
			if (directText != null)
			{
				res += " [text=" + directText + "]";
			}
		}
		if (forPart != null)
		{
			res += " [part=" + forPart + "]";
		}
		if (zoom != InstructionSettings.INIT_RENDER_PLI_ZOOM)
		{
			// Zoom is printed in fixed-point thousandths, so 1.25 becomes 1250 before formatting.
			res += " [zoom=" + FixedNumberHelper.getFixedPointLimited((int) (zoom * 1000.0)) + "]";
		}
		if (maxWidth != InstructionSettings.INIT_RENDER_PLI_WIDTH)
		{
			res += " [maxWidth=" + maxWidth + "]";
		}
		if (maxHeight != InstructionSettings.INIT_RENDER_PLI_HEIGHT)
		{
			res += " [maxHeight=" + maxHeight + "]";
		}
		// The sort order is printed every time, as a comma-separated list of sorter names.
		res += " [sort=";
		for (int i = 0; i < sorter.size(); i++)
		{
			if (i > 0)
			{
				res += ",";
			}
			PartSorter s = sorter.get(i);
			res += s.name;
		}
		res += "]";
		return res;
	}

	@Override
	public String getHints()
	{
		return "build BOM, optional parameters are:\n"
				+ "part: build BOM for specified part instead of complete model\n"
				+ "zoom, maxWidth, maxHeight: specify general part render options\n"
				+ "cols, rows: columns and rows to be used for BOM\n"
				+ "sort: sort order for parts (default: " + PartSorter.getShortList(PartSorter.DEFAULT_SORTER) + ")\n"
				+ "description, textwidth: enable part description, overwrite default textwidth\n"
				+ "text: specify description text (\\n = newline, %n = name, %N = filename, %c = color name, %C = color id, %a = count, %d = description)\n"
				;
	}
}
