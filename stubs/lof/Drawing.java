// Stand-in for the lof drawing library, which no registry serves. It writes a flat OpenDocument
// drawing (.fodg, one XML file); lengths are in 1/100 mm, and a "\n" in a text starts a new
// paragraph.
package lof;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Drawing
{
	private final int pageWidth;
	private final int pageHeight;
	private final ArrayList<DrawPage> pages = new ArrayList<DrawPage>();
	private final LinkedHashMap<String, String> styles = new LinkedHashMap<String, String>(); // properties => name
	
	public Drawing(int ipageWidth, int ipageHeight)
	{
		pageWidth = ipageWidth;
		pageHeight = ipageHeight;
	}
	
	public DrawPage addPage()
	{
		DrawPage p = new DrawPage();
		pages.add(p);
		return p;
	}
	
	public String createAreaStyle(int lineWidth, int lineRgb, boolean fill, int fillRgb)
	{
		return style("graphic", "<style:graphic-properties svg:stroke-width=\"" + mm(lineWidth) + "\" svg:stroke-color=\"" + rgb(lineRgb)
			+ "\" draw:fill=\"" + (fill ? "solid\" draw:fill-color=\"" + rgb(fillRgb) : "none") + "\"/>");
	}
	
	public String createLineStyle(int lineWidth, int lineRgb)
	{
		return style("graphic", "<style:graphic-properties svg:stroke-width=\"" + mm(lineWidth) + "\" svg:stroke-color=\"" + rgb(lineRgb) + "\"/>");
	}
	
	/**
	 * A rectangle whose corner radius is rounding * shorter side / 10000.
	 */
	public void placeFrame(DrawPage page, String style, float rounding, Point pos, Size size)
	{
		int radius = Math.round(rounding * Math.min(size.width, size.height) / 10000);
		page.shapes.append("<draw:rect draw:style-name=\"" + style + "\" draw:corner-radius=\"" + mm(radius) + "\"" + box(pos, size) + "/>\n");
	}
	
	public void placeText(DrawPage page, String text, float size, Point pos)
	{
		text(page, text, size, ParagraphAlign.LEFT, pos, null);
	}
	
	public void placeText(DrawPage page, String text, float size, ParagraphAlign align, Point pos, Size box)
	{
		text(page, text, size, align, pos, box);
	}
	
	/**
	 * @param key the image file's path relative to the document
	 */
	public void placeImage(DrawPage page, String key, Point pos, Size size)
	{
		page.shapes.append("<draw:frame" + box(pos, size) + "><draw:image xlink:href=\"" + xml(key)
			+ "\" xlink:type=\"simple\" xlink:show=\"embed\" xlink:actuate=\"onLoad\"/></draw:frame>\n");
	}
	
	public void placeLine(DrawPage page, String style, Point from, Point to)
	{
		page.shapes.append("<draw:line draw:style-name=\"" + style + "\" svg:x1=\"" + mm(from.x) + "\" svg:y1=\"" + mm(from.y)
			+ "\" svg:x2=\"" + mm(to.x) + "\" svg:y2=\"" + mm(to.y) + "\"/>\n");
	}
	
	public void save(File file) throws IOException
	{
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < pages.size(); i++)
		{
			body.append("<draw:page draw:name=\"page" + (i + 1) + "\" draw:master-page-name=\"Default\">\n").append(pages.get(i).shapes).append("</draw:page>\n");
		}
		StringBuilder auto = new StringBuilder();
		for (String props : styles.keySet())
		{
			String[] fp = props.split(" ", 2);
			auto.append("<style:style style:name=\"" + styles.get(props) + "\" style:family=\"" + fp[0] + "\">" + fp[1] + "</style:style>\n");
		}
		String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<office:document xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
			+ " xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\""
			+ " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\""
			+ " xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\""
			+ " xmlns:fo=\"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0\""
			+ " xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\""
			+ " xmlns:xlink=\"http://www.w3.org/1999/xlink\""
			+ " office:version=\"1.2\" office:mimetype=\"application/vnd.oasis.opendocument.graphics\">\n"
			+ "<office:styles/>\n"
			+ "<office:automatic-styles>\n"
			+ "<style:page-layout style:name=\"PM1\"><style:page-layout-properties fo:margin-top=\"0mm\" fo:margin-bottom=\"0mm\""
			+ " fo:margin-left=\"0mm\" fo:margin-right=\"0mm\" fo:page-width=\"" + mm(pageWidth) + "\" fo:page-height=\"" + mm(pageHeight) + "\"/></style:page-layout>\n"
			+ auto
			+ "</office:automatic-styles>\n"
			+ "<office:master-styles><style:master-page style:name=\"Default\" style:page-layout-name=\"PM1\"/></office:master-styles>\n"
			+ "<office:body><office:drawing>\n" + body + "</office:drawing></office:body>\n"
			+ "</office:document>\n";
		Files.write(file.toPath(), doc.getBytes(StandardCharsets.UTF_8));
	}
	
	private void text(DrawPage page, String text, float size, ParagraphAlign align, Point pos, Size box)
	{
		// without a box, the frame grows with its text
		String frame = style("graphic", "<style:graphic-properties draw:stroke=\"none\" draw:fill=\"none\" draw:textarea-horizontal-align=\"left\" draw:textarea-vertical-align=\"top\""
			+ " fo:padding-top=\"0mm\" fo:padding-bottom=\"0mm\" fo:padding-left=\"0mm\" fo:padding-right=\"0mm\" draw:auto-grow-width=\"" + (box == null) + "\" draw:auto-grow-height=\"" + (box == null) + "\"/>");
		String para = style("paragraph", "<style:paragraph-properties fo:text-align=\"" + align.odf + "\"/><style:text-properties fo:font-size=\"" + size + "pt\"/>");
		page.shapes.append("<draw:frame draw:style-name=\"" + frame + "\"" + box(pos, box == null ? new Size(0, 0) : box) + "><draw:text-box>");
		for (String line : text.split("\n", -1))
		{
			page.shapes.append("<text:p text:style-name=\"" + para + "\">" + xml(line) + "</text:p>");
		}
		page.shapes.append("</draw:text-box></draw:frame>\n");
	}
	
	private String style(String family, String properties)
	{
		return styles.computeIfAbsent(family + " " + properties, k -> (family.equals("graphic") ? "gr" : "P") + (styles.size() + 1));
	}
	
	private static String box(Point pos, Size size)
	{
		return " svg:x=\"" + mm(pos.x) + "\" svg:y=\"" + mm(pos.y) + "\" svg:width=\"" + mm(size.width) + "\" svg:height=\"" + mm(size.height) + "\"";
	}
	
	private static String mm(int mcm)
	{
		return (mcm / 100.0) + "mm";
	}
	
	private static String rgb(int rgb)
	{
		return String.format("#%06x", rgb & 0xffffff);
	}
	
	private static String xml(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
