/*
 * Describes one instruction step (header, step number, part-list and sub-model boxes, an image,
 * right-side and bottom text) and lays it out in a rectangle. pack takes an available width,
 * places the image to the right of the boxes stacked at its left, and derives minWidth and height.
 * place then draws every element relative to a top-left point using the values pack stored. pack
 * may run several times with different widths, and a narrower repack keeps the earlier image
 * position where it still fits.
 */
package dravetro.instr;

import java.util.ArrayList;

import lof.DrawPage;
import lof.Drawing;
import lof.ParagraphAlign;
import lof.Point;
import lof.Size;

public class LayoutContent
{
	// layout constants
	public static final int HEADER_HEIGHT = 750;
	
	public static final int BOX_INDENT = 500;
	
	public static final int STEPTEXT_WIDTH = 1000;
	public static final int STEPTEXT_HEIGHT = 500;
	public static final int BOX_SPACE = 300;
	public static final int RIGHTTEXT_HEIGHT = 550;
	public static final int BOTTOMTEXT_HEIGHT = 450;
	
	// parameter
	public boolean newPage;
	public boolean newColumn;
	public boolean newRow;
	public boolean donePage;
	public boolean doneColumn;
	public boolean doneRow;
	
	public boolean vertLines;
	public boolean horzLines;
	public boolean equalWidth;
	public boolean fillWidth;
	public String header;
	public String stepText;
	public String overlayText;
	public String imageKey; // exported filename
	public int imageWidth;
	public int imageHeight;
	public int userWishModelX;
	public int userWishModelY;
	public String bottomText;
	public boolean bottomRight;
	public String rightText;
    public int rightTextWidth;

	// computed properties
	public BoxContainer pli;
    public ArrayList<BoxContainer> sub;
	
	/**
	 * Left edge of the image relative to the content's x, recomputed by each pack.
	 */
	private int realModelX; // real horizontal position of image (used mainly for centered)
	private int minWidth, width;
	private int height;
	
	public int getMinWidth()
	{
		return this.minWidth;
	}
	
	public int getWidth()
	{
		return this.width;
	}
	
	public int getHeight()
	{
		return this.height;
	}
	
	protected boolean pack( final int availableWidth )
	{
        // The gap between image and right text is counted inside rightTextWidth only during pack
        // and removed before the single return, so the field holds the plain text width between
        // calls.
        if (this.imageWidth > 0 && this.rightTextWidth > 0)
        {
            // space if image and rightText (bounding box) are contained
            this.rightTextWidth += BOX_SPACE;
        }

		// On a repack to a narrower width the earlier image position is kept, moved left only as
		// far as needed to keep image and right text inside.
		if (this.width != 0 && availableWidth < this.width)
		{
			if (this.realModelX + this.imageWidth + this.rightTextWidth > availableWidth)
				this.realModelX = availableWidth - this.imageWidth - this.rightTextWidth;
		}
		else
		{
			// First pack or wider width: -2 puts image and right text flush right, -1 centers
			// them, and any other value is clamped so the right end stays inside; too wide gives
			// -1. Example: width 10000, image 4000, right text 1000 plus 300 gap gives (10000 -
			// 5300) / 2 = 2350.
			if (this.imageWidth + this.rightTextWidth > availableWidth)
				this.realModelX = -1;
			else if (this.userWishModelX == -2)
				this.realModelX = availableWidth - this.imageWidth - this.rightTextWidth;
			else if (this.userWishModelX == -1)
				this.realModelX = (availableWidth - this.imageWidth - this.rightTextWidth) / 2;
			else if (this.userWishModelX + this.imageWidth + this.rightTextWidth > availableWidth)
				this.realModelX = availableWidth - this.imageWidth - this.rightTextWidth;
			else
				this.realModelX = userWishModelX;
		}
		
		this.width = availableWidth;
		int boxWidth = 0;
        int boxHeight = 0;

        if (this.stepText != null) boxHeight += STEPTEXT_HEIGHT;
        
        if (this.pli != null)
        {
            // Each box receives the room left of the image and the full width, both reduced by
            // indent and trailing space.
            this.pli.pack( this.realModelX - BOX_INDENT - BOX_SPACE, availableWidth - BOX_INDENT - BOX_SPACE);
            
            if (boxHeight > 0) boxHeight += BOX_SPACE;
            boxHeight += this.pli.getHeight();
            
            // boxWidth becomes the widest box plus indent and trailing space, counting only boxes
            // whose maxWidth is not negative.
            if (this.pli.maxWidth >= 0) boxWidth = BOX_INDENT + this.pli.getWidth() + BOX_SPACE;
        }
        
        if (this.sub != null)
        {
            for (BoxContainer s : this.sub)
            {
                s.pack( this.realModelX - BOX_INDENT - BOX_SPACE, availableWidth - BOX_INDENT - BOX_SPACE);
                
                if (boxHeight > 0) boxHeight += BOX_SPACE;
                boxHeight += s.getHeight();
                
                if (s.maxWidth >= 0)
                {
	                int w = BOX_INDENT + s.getWidth() + BOX_SPACE;
	                if (w > boxWidth) boxWidth = w;
                }
            }
        }
        
        if (this.stepText != null)
        {
            // A step number keeps the box column at least 1000 wide.
            if (boxWidth < STEPTEXT_WIDTH) boxWidth = STEPTEXT_WIDTH;
        }
		
		if (this.userWishModelX == -1)
		{
			// A centered image that would overlap the boxes moves just right of them, or as far
			// right as the image alone allows.
			if (this.realModelX < boxWidth)
			{
				if (boxWidth + this.imageWidth < availableWidth) this.realModelX = boxWidth;
				else this.realModelX = availableWidth - this.imageWidth;
			}
		}
		
        // Minimum width is the box column, image and right text side by side.
        this.minWidth = boxWidth + this.imageWidth + this.rightTextWidth;
        this.height = boxHeight > this.imageHeight ? boxHeight : this.imageHeight;
        
        if (this.rightText != null)
        {
            String[] parts = this.rightText.split("\\n");
            // Each newline-separated line of right text needs 550, so two lines need 1100 and
            // raise height if image and boxes are lower.
            int textHeight = RIGHTTEXT_HEIGHT * parts.length;
            if (this.height < textHeight) this.height = textHeight;
        }
		
		if (this.header != null) this.height += HEADER_HEIGHT;
        if (this.bottomText != null) this.height += BOTTOMTEXT_HEIGHT;

        // Example: packed at 12000 with a centered 4000 image at x 4000, then repacked at 10000
        // keeping 4000; the center is 3000 and boxWidth 2000 is below 4000, so x returns to 3000.
        if (this.userWishModelX == -1)
        {
            // only if centered and not more than half is needed so we could move to center
            // move so it is placed in the center of the free space
            if (this.realModelX > (availableWidth - this.imageWidth - this.rightTextWidth) / 2
                && boxWidth < this.realModelX)
            {
                // position like centered (so maybe over top of the box
                this.realModelX = (availableWidth - this.imageWidth - this.rightTextWidth) / 2;

                if (this.realModelX < boxWidth) this.realModelX = boxWidth;
            }
        }
        
        if (this.imageWidth > 0 && this.rightTextWidth > 0)
        {
            // remove space again
            this.rightTextWidth -= BOX_SPACE;
        }

		// Success needs a non-negative image position, image plus right text within the width, and
		// boxes ending at or before the image.
		return ( this.realModelX >= 0 && this.realModelX + this.imageWidth + this.rightTextWidth <= availableWidth && boxWidth <= this.realModelX );
	}
	
	protected void addFreeVerticalSpace( final int freeHeight )
	{
		// pack recomputes height from scratch, so this extra space survives only if no pack
		// follows.
		this.height += freeHeight;
	}
	
	protected void place( Drawing odg, DrawPage p, int x, int y )
	{
        // message: place or overlay text
        if (this.overlayText != null)
        {
            odg.placeText(p, this.overlayText, 12.0F, new Point(x + 700, y));
        }
        
        // bottom text
        int bottomHeight = 0;
        if (this.bottomText != null)
        {
            // The bottom text fills the last 450 of the height across the full packed width.
            odg.placeText(p, this.bottomText, 10.0F, this.bottomRight ? ParagraphAlign.RIGHT : ParagraphAlign.CENTER, new Point(x, y + this.height - BOTTOMTEXT_HEIGHT), new Size(this.width, BOTTOMTEXT_HEIGHT));
            bottomHeight = BOTTOMTEXT_HEIGHT;
        }

        // header
        int headerFix = 0;
        if (this.header != null)
        {
            odg.placeText(p, this.header, 12.0F, new Point(x, y));
            y += HEADER_HEIGHT;
            headerFix = HEADER_HEIGHT;
        }

        // image: place or overlay image
        int realModelY;
        // realModelY counts from the content top including the header, hence y - headerFix when
        // placing. Example: height 6000, header 750, bottom 450, image 3000 give 750 + (6000 - 750
        // - 3000 - 450) / 2 = 1650.
        if (this.userWishModelY == -1) /* center */
        {
            realModelY = headerFix + ( ( this.height - headerFix - this.imageHeight - bottomHeight ) / 2 );
        }
        else if (this.userWishModelY == -2) /* bottom */
        {
            realModelY = this.height - this.imageHeight - bottomHeight;
        }
        else
        {
            // A requested offset is kept below the header unless the image would reach into the
            // bottom text, in which case it sits directly above it.
            if (headerFix + this.userWishModelY + this.imageHeight + bottomHeight > this.height)
                realModelY = this.height - this.imageHeight - bottomHeight;
            else
                realModelY = headerFix + this.userWishModelY;
        }
        if (this.imageKey != null)
        {
            odg.placeImage(p, this.imageKey, new Point(x + this.realModelX, y - headerFix + realModelY), new Size( this.imageWidth, this.imageHeight ));
        }
        
        // right text
        if (this.rightText != null)
        {
            // Right text fills a box at the right edge from below the header down to the content
            // bottom.
            odg.placeText(p, this.rightText, 12.0F, ParagraphAlign.LEFT, new Point(x + this.width - this.rightTextWidth, y), new Size(this.rightTextWidth, this.height - headerFix));
        }

        // step
        if (this.stepText != null)
        {
            odg.placeText(p, this.stepText, 16.0F, new Point(x, y));
            y += STEPTEXT_HEIGHT + BOX_SPACE;
        }

        // PLIs, Sub-Models
        if (this.pli != null)
        {
            // Boxes are indented by 500 and stacked in the order pack measured them.
            this.pli.place( odg, p, x + BOX_INDENT, y);
            y += this.pli.getHeight();
            
            // space between pli & next sub
            y += BOX_SPACE;
        }
        
        if (this.sub != null)
        {
            for (BoxContainer s : this.sub)
            {
                s.place( odg, p, x + BOX_INDENT, y);
                y += s.getHeight();

                // space between subs
                y += BOX_SPACE;
            }
        }
	}
}
