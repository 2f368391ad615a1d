package dravetro.context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import dravetro.base.LDILogger;
import dravetro.ldraw.LDrawConvertException;
import dravetro.ldraw.LDrawFiles;
import dravetro.ldraw.LDrawPart;
import dravetro.ldraw.LDrawPartOrigin;

/**
 * The LDraw library folder: resolves referenced names to parts, each file loaded once, and knows
 * the colours of its LDConfig.ldr.
 */
public class LDIContext
{
	private final File library;
	private final HashMap<String, LDrawPart> cache = new HashMap<String, LDrawPart>();
	private final HashMap<Integer, String> colorNames = new HashMap<Integer, String>();
	private final HashMap<Integer, Integer> colorRgbs = new HashMap<Integer, Integer>();
	
	public LDIContext(File ilibrary) throws IOException
	{
		library = ilibrary;
		File config = find(library, "LDConfig.ldr");
		if (config == null) return;
		// 0 !COLOUR name CODE n VALUE #rrggbb ...
		for (String line : new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).split("\r?\n"))
		{
			String[] w = line.trim().split("\\s+");
			if (w.length < 7 || !w[0].equals("0") || !w[1].equals("!COLOUR") || !w[3].equals("CODE") || !w[5].equals("VALUE")) continue;
			int code = Integer.parseInt(w[4]);
			colorNames.put(code, w[2]);
			colorRgbs.put(code, Integer.parseInt(w[6].substring(1), 16));
		}
	}
	
	/**
	 * Looks in the owner's MPD sections first, then in the library's parts/ and p/ folders; names
	 * and file names are compared ignoring case, and '\' separates folders.
	 */
	public LDrawPart getPart(LDrawPart owner, String name, LDILogger logger)
	{
		if (owner != null)
		{
			for (LDrawPart sp : owner.subParts)
			{
				if (sp.givenFilename.equalsIgnoreCase(name)) return sp;
			}
		}
		String key = name.toLowerCase().replace('\\', '/');
		if (cache.containsKey(key)) return cache.get(key);
		LDrawPart res = null;
		File file = find(find(library, "parts"), key);
		if (file == null) file = find(find(library, "p"), key);
		if (file == null)
		{
			if (logger != null) logger.log("part not found in library: " + name);
		}
		else
		{
			try
			{
				res = LDrawFiles.load(file, name, LDrawPartOrigin.LIBRARY, logger);
			}
			catch (IOException | LDrawConvertException e)
			{
				if (logger != null) logger.log("could not load " + file + ": " + e.getMessage());
			}
		}
		cache.put(key, res);
		return res;
	}
	
	public String getColorName(int colId)
	{
		return colorNames.getOrDefault(colId, "color " + colId);
	}
	
	/**
	 * @return 0xRRGGBB, grey for a colour that LDConfig.ldr does not name
	 */
	public int getColorRgb(int colId)
	{
		return colorRgbs.getOrDefault(colId, 0x808080);
	}
	
	/**
	 * Follows the '/'-separated path from dir, matching each name ignoring case.
	 */
	private static File find(File dir, String path)
	{
		for (String name : path.split("/"))
		{
			File[] files = dir == null ? null : dir.listFiles();
			dir = null;
			if (files == null) return null;
			for (File f : files)
			{
				if (f.getName().equalsIgnoreCase(name)) dir = f;
			}
		}
		return dir;
	}
}
