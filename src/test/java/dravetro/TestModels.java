/*
 * Loads models through LDrawFiles.load with the MODEL origin and a logger that writes into an
 * in-memory buffer, so tests can assert on exactly what was logged. Each instance builds its own
 * LDIContext on the stubs library and has its own log buffer. The static helpers read a written
 * flat drawing file back: they split it into pages at each draw:page element, then use regexes to
 * pull out paragraph texts and frame geometry.
 */
package dravetro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dravetro.base.LDILogger;
import dravetro.context.LDIContext;
import dravetro.ldraw.LDrawFiles;
import dravetro.ldraw.LDrawPart;
import dravetro.ldraw.LDrawPartOrigin;

/**
 * Loads test models as the program does, on the stubs/ldraw library, and keeps what is logged;
 * reads written documents back.
 */
public class TestModels
{
	/**
	 * Non-greedy, so two paragraphs on one line are matched separately rather than as one span.
	 */
	private static final Pattern TEXT = Pattern.compile("<text:p[^>]*>(.*?)</text:p>");
	/**
	 * Groups 1 to 4 are the frame's x, y, width and height in mm. Group 6 is the text of a text
	 * box's first paragraph and stays null for an image frame, which frames() uses to tell the two
	 * apart. The attributes must appear in this order to match.
	 */
	private static final Pattern FRAME = Pattern.compile("<draw:frame[^>]* svg:x=\"([\\d.]+)mm\" svg:y=\"([\\d.]+)mm\" svg:width=\"([\\d.]+)mm\" svg:height=\"([\\d.]+)mm\">(<draw:image|<draw:text-box><text:p[^>]*>([^<]*))");
	
	public static final File LIBRARY = new File("stubs/ldraw");
	
	public final ByteArrayOutputStream log = new ByteArrayOutputStream();
	/**
	 * Autoflush is on, so printed lines reach the buffer before log() reads it.
	 */
	public final LDILogger logger = new LDILogger(new PrintStream(log, true));
	public final LDIContext ctx;
	
	public TestModels() throws Exception
	{
		ctx = new LDIContext(LIBRARY);
	}
	
	public LDrawPart load(File file) throws Exception
	{
		return LDrawFiles.load(file, file.getName(), LDrawPartOrigin.MODEL, logger);
	}
	
	public LDrawPart load(File dir, String name, String text) throws Exception
	{
		File file = new File(dir, name);
		// Overwrites any earlier file of that name, encoding the text as UTF-8 before loading it
		// like any other model file.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return load(file);
	}
	
	public String log()
	{
		return log.toString(StandardCharsets.UTF_8);
	}
	
	public static List<String> pages(File document) throws Exception
	{
		// Element 0 is everything before the first page, so it is dropped. A document without
		// pages yields an empty list, because subList(1, 1) is empty.
		List<String> pages = Arrays.asList(Files.readString(document.toPath()).split("<draw:page "));
		return pages.subList(1, pages.size());
	}
	
	public static List<String> texts(String page)
	{
		ArrayList<String> res = new ArrayList<String>();
		Matcher m = TEXT.matcher(page);
		while (m.find()) res.add(m.group(1));
		return res;
	}
	
	/**
	 * x, y, width and height in mm of the frames of images (text null) or of a text.
	 */
	public static List<double[]> frames(String page, String text)
	{
		ArrayList<double[]> res = new ArrayList<double[]>();
		Matcher m = FRAME.matcher(page);
		while (m.find())
		{
			// With text null, only image frames (no group 6) are kept. Otherwise only text boxes
			// whose paragraph equals text exactly are kept.
			if (text == null ? m.group(6) == null : text.equals(m.group(6)))
				res.add(new double[] { Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4)) });
		}
		return res;
	}
}
