/*
 * Lays out a list of BoxContent items in rows inside a rounded frame and draws them on a drawing
 * page. Callers add items and may set an overlay text. They then call pack, which flows the items
 * into BoxLine rows and computes width and height. Only after that may they call place, which
 * reads the line offsets and the size that pack stored. getWidth and getHeight return zero until
 * pack has run. All sizes use the drawing's integer units, with SPACE serving as both padding and
 * the gap between items and rows.
 */
package dravetro.instr;

import java.util.ArrayList;

import lof.DrawPage;
import lof.Drawing;
import lof.ParagraphAlign;
import lof.Point;
import lof.Size;

public class BoxContainer
{
	public static final int SPACE = 200;

	private ArrayList<BoxContent> content = new ArrayList<BoxContent>();
	private ArrayList<BoxLine> lines = new ArrayList<BoxLine>();
	
	private String overlayText;
	private float overlayTextSize;
	private int overlayHeight;
	
	private int width;
	private int height;
	/**
	 * A value of -1 means use pack's useMax argument, 0 means use its freeSpace argument, and any
	 * other value is a fixed outer width.
	 */
	public final int maxWidth;
	public final boolean fillBackground;
	public final int backgroundRgb;
	
	public BoxContainer(int imaxWidth, boolean ifillBackground, int ibackgroundRgb)
	{
		maxWidth = imaxWidth;
		fillBackground = ifillBackground;
		backgroundRgb = ibackgroundRgb;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public int getHeight()
	{
		return height;
	}

	public void add(BoxContent box)
	{
		content.add(box);
	}
	
	public boolean isEmpty()
	{
		return content.isEmpty();
	}
	
	public void setOverlay(String ntext, float nsize, int nheight)
	{
		overlayText = ntext;
		overlayTextSize = nsize;
		overlayHeight = nheight;
	}
	
	protected void pack(int freeSpace, int useMax)
	{
		lines.clear();
		width = 0;
		height = 0;
		int realContentMax;
		BoxLine line = null;
		if (maxWidth == -1)
		{
			realContentMax = useMax;
		}
		else if (maxWidth == 0)
		{
			realContentMax = freeSpace;
		}
		else
		{
			realContentMax = maxWidth;
		}
		// Reserves SPACE padding on the left and right, so an outer width of 10000 leaves 9600 for
		// items.
		realContentMax -= 2 * SPACE;
		for (BoxContent c : content)
		{
			// Starts a new row for the first item, or when a non-empty row would overflow (its
			// width plus the gap plus the item's minWidth) or the item demands a new line. An item
			// wider than the limit still goes alone into an empty row.
			if ((line == null) || ((line.width > 0) && ((line.width + SPACE + c.minWidth > realContentMax) || (c.newLine))))
			{
				line = new BoxLine();
				lines.add(line);
			}
			else if ((line != null) && (line.width > 0))
			{
				//add space if not on first col
				line.width += SPACE;
			}
			// xOffset is relative to the content area's left edge; place adds x and SPACE to it.
			c.xOffset = line.width;
			line.content.add(c);
			line.width += c.minWidth;
			if (line.width > width)
			{
				width = line.width;
			}
			
			if (c.aboveHeight > line.aboveHeight)
			{
				line.aboveHeight = c.aboveHeight;
			}
			// The row's image height includes the strip reserved for overlay text, so place can
			// align every image in the row to one bottom edge.
			if (c.imgHeight + c.imgOvlAddHeight > line.imgHeight)
			{
				line.imgHeight = c.imgHeight + c.imgOvlAddHeight;
			}
			if (c.belowHeight > line.belowHeight)
			{
				line.belowHeight = c.belowHeight;
			}
		}
		// Stacks the rows with a SPACE gap between them but none before the first.
		for (BoxLine l : lines)
		{
			if (height > 0)
			{
				height += SPACE;
			}
			l.yOffset = height;
			height += l.aboveHeight + l.imgHeight + l.belowHeight;
		}
		// Overlay text enlarges the box only when its height exceeds that of the stacked rows.
		if ((overlayText != null) && (height < overlayHeight))
		{
			height = overlayHeight;
		}
		width += 2 * SPACE;
		height += 3 * BoxContent.SPACE_TEXT;
	}
	
	protected void place(Drawing odg, DrawPage curPage, int x, int y)
	{
		int min = width;
		if (height < min)
		{
			min = height;
		}
		// The corner rounding is a constant divided by the smaller side, so a smaller side of 2000
		// gives 2700.
		float rounding = 5400000.0f / min;
		String styleKey = odg.createAreaStyle(50, 0, fillBackground, backgroundRgb);
		odg.placeFrame(curPage, styleKey, rounding, new Point(x, y), new Size(width, height));
		for (BoxLine l : lines)
		{
			for (BoxContent c : l.content)
			{
				if (c.aboveText != null)
				{
					odg.placeText(curPage, c.aboveText, c.aboveSize, new Point(x + c.xOffset + SPACE, y + l.yOffset + SPACE));
				}
				if (c.imgKey != null)
				{
					// The image's top is the bottom of the row's image area minus the image's own
					// height, so shorter images share a bottom edge with the tallest.
					odg.placeImage(curPage, c.imgKey, new Point(x + c.xOffset + SPACE, y + l.yOffset + SPACE + l.aboveHeight + l.imgHeight - c.imgHeight), new Size(c.imgWidth, c.imgHeight));
				}
				if (c.belowText != null)
				{
					int bx = x + c.xOffset + SPACE;
					if (c.belowRight)
					{
						//right-align the text to the image's right edge
						bx += c.imgWidth - c.belowWidth;
						odg.placeText(curPage, c.belowText, c.belowSize, ParagraphAlign.RIGHT, new Point(bx, y + l.yOffset + SPACE + l.aboveHeight + l.imgHeight + BoxContent.SPACE_TEXT), new Size(c.belowWidth, c.belowHeight));
					}
					else
					{
						odg.placeText(curPage, c.belowText, c.belowSize, new Point(bx, y + l.yOffset + SPACE + l.aboveHeight + l.imgHeight + BoxContent.SPACE_TEXT));
					}
				}
				if (c.imgOvlText != null)
				{
					// Overlay text goes directly above the image, in the imgOvlAddHeight strip
					// that pack reserved.
					odg.placeText(curPage, c.imgOvlText, 8.0f, new Point(x + c.xOffset + SPACE, y + l.yOffset + SPACE + l.aboveHeight + l.imgHeight - c.imgHeight - c.imgOvlAddHeight));
				}
			}
		}
		if (overlayText != null)
		{
			// The box overlay is drawn at the top-left padding corner, across the full box width.
			odg.placeText(curPage, overlayText, overlayTextSize, ParagraphAlign.LEFT, new Point(x + SPACE, y + SPACE), new Size(width, overlayHeight));
		}
	}
}
