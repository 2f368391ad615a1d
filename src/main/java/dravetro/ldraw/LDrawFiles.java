/*
 * load splits a file into lines and starts a new LDrawPart at each "0 FILE" line. Lines after "0
 * NOFILE" are dropped until the next FILE. Every other non-empty line goes to parseLine, which
 * turns it into one line object by its leading type number; meta lines become step lines or
 * LDrawLineParMeta with their options read by getLDrawParOptions. A runtime failure while parsing
 * a line becomes an LDrawConvertException naming the file and line.
 */
package dravetro.ldraw;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import dravetro.base.LDILogger;

/**
 * Reads LDraw files (.ldr, .dat, .mpd) and the "[key=value] [key]" option lists of meta lines.
 */
public class LDrawFiles
{
	/**
	 * The key is the text before the first '=', the value the rest, which may hold spaces and
	 * '='. A bracket without '=' gives its key with a null value. An empty key, an empty value or
	 * text outside the brackets throws.
	 */
	public static HashMap<String, String> getLDrawParOptions(String text) throws LDrawConvertException
	{
		HashMap<String, String> res = new HashMap<String, String>();
		int pos = 0;
		while (pos < text.length())
		{
			if (Character.isWhitespace(text.charAt(pos)))
			{
				pos++;
				continue;
			}
			// "[zoom=2] [aspart]" gives zoom to "2" and aspart to null; "[a] b" throws at "b".
			int end = text.indexOf(']', pos);
			if (text.charAt(pos) != '[' || end < 0)
			{
				throw new LDrawConvertException("text outside of \"[key=value]\": " + text.substring(pos));
			}
			String par = text.substring(pos + 1, end);
			int eq = par.indexOf('=');
			String key = eq < 0 ? par : par.substring(0, eq);
			String value = eq < 0 ? null : par.substring(eq + 1);
			if (key.isEmpty() || (value != null && value.isEmpty()))
			{
				throw new LDrawConvertException("missing key or value in [" + par + "]");
			}
			// A repeated key keeps its last value.
			res.put(key, value);
			pos = end + 1;
		}
		return res;
	}
	
	/**
	 * Loads a file. An MPD gives its first FILE section, and every section shares the list of all
	 * sections as its subParts; a plain file has an empty subParts.
	 */
	public static LDrawPart load(File file, String givenFilename, LDrawPartOrigin origin, LDILogger logger) throws IOException, LDrawConvertException
	{
		ArrayList<LDrawPart> subParts = new ArrayList<LDrawPart>();
		LDrawPart main = null;
		LDrawPart cur = null;
		String[] lines = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\r?\n");
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i].trim();
			// Split in at most 3 pieces, so a FILE name keeps its spaces: "0 FILE my car.ldr"
			// names "my car.ldr".
			String[] w = line.split("\\s+", 3);
			if (line.isEmpty()) continue;
			if (w[0].equals("0") && w.length == 3 && w[1].equals("FILE"))
			{
				// Only the first section gets the real file name; later sections get null.
				cur = new LDrawPart(w[2], main == null ? file.getName() : null, origin, subParts);
				subParts.add(cur);
				if (main == null) main = cur;
				continue;
			}
			if (w[0].equals("0") && w.length == 2 && w[1].equals("NOFILE"))
			{
				cur = null;
				continue;
			}
			if (cur == null)
			{
				// lines after NOFILE belong to no section
				if (main != null) continue;
				// Lines before any FILE line make the file a single plain part under
				// givenFilename.
				main = cur = new LDrawPart(givenFilename, file.getName(), origin, subParts);
			}
			try
			{
				cur.lines.add(parseLine(cur, line, logger));
			}
			catch (RuntimeException e)
			{
				// Line numbers count from 1.
				throw new LDrawConvertException(file + " line " + (i + 1) + ": invalid line \"" + line + "\"");
			}
		}
		// An empty file still gives an empty part.
		return main != null ? main : new LDrawPart(givenFilename, file.getName(), origin, subParts);
	}
	
	private static Object parseLine(LDrawPart part, String line, LDILogger logger)
	{
		String[] w = line.split("\\s+");
		switch (w[0])
		{
			case "0":
				// The first line's text after the "0" becomes the description: "0 Brick 2 x 4"
				// gives "Brick 2 x 4".
				if (part.lines.isEmpty()) part.description = line.substring(1).trim();
				if (w.length > 1 && w[1].equals("STEP"))
				{
					return new LDrawLineStep(LDrawLineStep.StepType.STEP, null);
				}
				if (w.length > 1 && w[1].equals("ROTSTEP"))
				{
					// "ROTSTEP x y z ABS" keeps the rotation from words 2 to 4; every other
					// ROTSTEP form becomes a plain STEP.
					if (w.length > 5 && w[5].equals("ABS"))
						return new LDrawLineStep(LDrawLineStep.StepType.ROT_ABS, point(w, 2));
					return new LDrawLineStep(LDrawLineStep.StepType.STEP, null);
				}
				// At most 4 pieces, so the options keep their spaces: "0 !DRAVETRO STEP [a=1] [b]"
				// gives options "[a=1] [b]".
				String[] m = line.split("\\s+", 4);
				HashMap<String, String> options = new HashMap<String, String>();
				try
				{
					if (m.length > 3) options = getLDrawParOptions(m[3]);
				}
				catch (LDrawConvertException e)
				{
					// Bad options are logged only for !DRAVETRO lines; the line still loads with
					// empty options.
					if (m[1].equals("!DRAVETRO") && logger != null) logger.log("invalid options in \"" + line + "\": " + e.getMessage());
				}
				return new LDrawLineParMeta(m.length > 1 ? m[1] : null, m.length > 2 ? m[2] : null, options);
			case "1":
				// At most 15 pieces: colour, position, nine matrix values, and a file name that
				// keeps its spaces.
				String[] r = line.split("\\s+", 15);
				LDrawPoint pos = point(r, 2);
				double[] v = new double[9];
				for (int i = 0; i < 9; i++) v[i] = Double.parseDouble(r[5 + i]);
				LDrawMatrix mat = new LDrawMatrix(pos.x, pos.y, pos.z, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]);
				return new LDrawLinePartRef(part, Integer.parseInt(r[1]), mat, r[14]);
			case "2":
				return new LDrawLineLine(Integer.parseInt(w[1]), points(w, 2));
			case "3":
				return new LDrawLineTri(Integer.parseInt(w[1]), points(w, 3));
			case "4":
				return new LDrawLineQuad(Integer.parseInt(w[1]), points(w, 4));
			case "5":
				return new LDrawLineAuxLine(Integer.parseInt(w[1]), points(w, 4));
			default:
				throw new IllegalArgumentException("unknown line type " + w[0]);
		}
	}
	
	private static LDrawPoint point(String[] w, int start)
	{
		return new LDrawPoint(Double.parseDouble(w[start]), Double.parseDouble(w[start + 1]), Double.parseDouble(w[start + 2]));
	}
	
	private static LDrawPoint[] points(String[] w, int count)
	{
		LDrawPoint[] res = new LDrawPoint[count];
		// Points start after the type and colour, three numbers each, at indices 2, 5, 8 and 11.
		for (int i = 0; i < count; i++) res[i] = point(w, 2 + 3 * i);
		return res;
	}
}
