/*
 * Distributes a run of contents into side-by-side columns within a width and height limit, then
 * reports how far it got. pack walks the contents in order and fills the current column until a
 * height, per-column count or explicit break rule closes it. It then narrows that column to its
 * minimum width and subtracts that from the remaining width. Contents that do not fit are split
 * off into a new container returned in the result. The flags gathered while packing steer the
 * final width distribution and the lines drawn by place, so pack must run before getHeight and
 * place.
 */
package dravetro.instr;

import java.util.ArrayList;

import dravetro.base.LDILogger;

import lof.DrawPage;
import lof.Drawing;
import lof.Point;

public class LayoutContainer
{
	public static final int HORIZONTAL_COLUMN_SPACE = 1000;
	
	// constructor parameters
	public final int maxColumns; // <= 0 means there is no maximum
	public final int maxRows; // <= 0 means there is no maximum
	
	// computed properties
	public boolean vertLines;
	public boolean horzLines;
	public boolean fillWidth;
	public boolean equalWidth;
	public boolean vertSpaceAbove;
	private ArrayList<LayoutContent> content = new ArrayList<LayoutContent>(); // complete content
	private ArrayList<LayoutColumn> columns = new ArrayList<LayoutColumn>();
	
	public LayoutContainer( int imaxColumns, int imaxRows )
	{
		this.maxColumns = imaxColumns;
		this.maxRows = imaxRows;
	}
	
	public void addContent( LayoutContent c )
	{
		this.content.add(c);
	}
	
	public int getHeight()
	{
		int height = 0;
		
		for (LayoutColumn c : this.columns)
		{
			int cc = c.getHeight();
			if (cc > height) height = cc;
		}
		
		return height;
	}
	
	protected LayoutResult pack( final int maxWidth, final int maxHeight, final boolean firstOnPage, LDILogger logger )
	{
		// maxRows caps the number of contents per column; a non-positive value means no cap.
		int rowsRemaining = this.maxRows > 0 ? this.maxRows : Integer.MAX_VALUE;
		int widthRemaining = maxWidth;
		LayoutColumn curCol = null;
		int curHeight = 0;
		int ci = 0;
		boolean stop = false; // donePage or doneRow: the current column closes, then packing ends
		boolean closeCol = false; // doneColumn: the current column closes
		
		LayoutResult res = new LayoutResult();
		
		for (;;)
		{
			boolean done = false;
			boolean newCol = false;
			LayoutContent c = null;
			
			if ( stop || ci >= this.content.size() )
			{
				done = true;
			}
			else if ( closeCol )
			{
				newCol = true;
				closeCol = false;
			}
			else
			{
				int contentHeight = 0;
				c = this.content.get(ci);
		
				// this conditions are valid when...
				// - newPage only on first content
				// - newRow only in later and rows
				
				if ( ( c.newPage && ( ci != 0 || !firstOnPage ) ) || ( c.newRow && ci != 0 ) )
				{
					done = true;
				}
				else
				{
					boolean packRes = c.pack(widthRemaining);
					contentHeight = c.getHeight();
				
					// The first content on a fresh page is taken even when it does not fit, alone
					// in its own column, so packing always makes progress instead of retrying
					// forever.
					if ( ci == 0 && firstOnPage )
					{
						if (!packRes || contentHeight > maxHeight)
						{
							curCol = new LayoutColumn();
							this.columns.add(curCol);
							curCol.content.add(c);
							ci++;
							if (c.horzLines) this.horzLines = true;
							if (c.vertLines) this.vertLines = true;
							
							break;
						}
					}
					else
					{
						// A content that fits but would overflow the column height, exceed the
						// per-column count, or asks for a new column makes the current column
						// close first; the content itself stays unconsumed for the next pass.
						if (!packRes || contentHeight > maxHeight) done = true;
						else if
							(
								curCol != null && curCol.content.size() > 0
								&&
								(
									c.newColumn
									||
									(curHeight + contentHeight > maxHeight)
									||
									curCol.content.size() >= rowsRemaining
								)
							) { newCol = true; }
					}
				}
			}
			
			if (done || newCol)
			{
				// A closing column is packed to its minimum width, capped at maxWidth.
				if (curCol != null && curCol.content.size() > 0)
				{
					this.columns.add(curCol);
                    int pw = curCol.getMinWidth();
                    if (pw > maxWidth) pw = maxWidth; // should never happen (=> packing, see below), just to be sure
                    curCol.pack(pw);
				
					if (this.equalWidth)
					{
						int max = 0;
						for (LayoutColumn col : this.columns)
						{
							int w = col.getUseWidth();
							if (w > max) max = w;
						}
						
						for (LayoutColumn col : this.columns)
						{
							col.pack(max);
						}
						
						// With equal widths, the remaining width is recomputed from all columns;
						// e.g. maxWidth 20000 and 3 columns of 5000 leave 20000 - 15000 - 3000 =
						// 2000.
						widthRemaining = maxWidth - this.columns.size() * max - this.columns.size() * HORIZONTAL_COLUMN_SPACE;
					}
					else
					{
						widthRemaining -= pw + HORIZONTAL_COLUMN_SPACE;
					}
				}
				
				// Content not taken before this break goes to the next container.
				if (done ||
					(this.maxColumns > 0 && this.columns.size() >= this.maxColumns) ||
					widthRemaining <= 0) break;
				
				curCol = null;
			}
			
			if (curCol == null)
			{
				curCol = new LayoutColumn();
				curHeight = 0;
			}
	
			// After a column change the same content is examined again and repacked against the
			// narrower remaining width.
			if (newCol) continue;
			
			curCol.content.add(c);
			// curHeight includes the gap before a further content, which is what the height test
			// compares against.
			curHeight = curCol.getHeightForNextContent();
			ci++;
			
			if (c.horzLines) this.horzLines = true;
			if (c.vertLines) this.vertLines = true;
			
			// equalWidth only reaches columns closed from now on, while earlier columns were
			// already narrowed, hence the warning.
			if (c.equalWidth && !this.equalWidth)
			{
				if (this.columns.size() > 1)
					logger.log("warning: equalWidth parameter in step " + (c.stepText == null ? "without number" : c.stepText) + " must already appear in first column, result may have unequal column widths");
				
				this.equalWidth = true;
			}
			
			if (c.fillWidth) this.fillWidth = true;
	
			if (c.donePage) res.pageDone = true;
			// doneColumn closes the column after this content only when the column has height;
			// stop closes it and then ends packing.
			if (c.donePage || c.doneRow) stop = true;
			else if (c.doneColumn && curHeight > 0) closeCol = true;
		}
		
		// A single column always takes the full width.
		if (this.columns.size() == 1)
		{
			this.columns.get(0).pack(maxWidth);
		}
		else if (this.columns.size() > 1)
		{
			if (this.fillWidth)
			{
				int sum = (this.columns.size() - 1) * HORIZONTAL_COLUMN_SPACE;
				
				for (LayoutColumn col : this.columns)
				{
					sum += col.getUseWidth();
				}
				
				// Example: maxWidth 20000 with columns 5000 and 6000 gives sum 12000, so each
				// column gains (20000 - 12000) / 2 = 4000.
				if (sum < maxWidth)
				{
					int add = (maxWidth - sum) / this.columns.size();
					
					for (LayoutColumn col : this.columns)
					{
						col.pack(col.getUseWidth() + add);
					}
				}
			}
		}
		
		// ci counts consumed contents; 0 means nothing was taken and the caller must retry.
		if (ci == 0)
		{
			res.retry = true;
		}
		else
		{
			if (ci < this.content.size())
			{
				// Copies are taken because subList views would become invalid once this.content is
				// cleared.
				ArrayList<LayoutContent> me = new ArrayList<LayoutContent>( this.content.subList(0, ci) );
				ArrayList<LayoutContent> remain = new ArrayList<LayoutContent>( this.content.subList(ci, this.content.size()) );
				
				this.content.clear();
				this.content.addAll(me);
				
				// The remainder gets a fresh container with the same limits; its flags and columns
				// are rebuilt when it is packed.
				res.next = new LayoutContainer( this.maxColumns, this.maxRows );
				res.next.content.addAll(remain);
			}
			else
			{
				res.complete = true;
			}
		}
		
		return res;
	}
	
	protected void addFreeVerticalSpace( final int freeHeight, final boolean singleContainerOnPage )
	{
		for (LayoutColumn c : this.columns)
		{
			c.addFreeVerticalSpace(freeHeight, singleContainerOnPage);
		}
	}
	
	protected void place( Drawing odg, DrawPage p, int x, int y )
	{
        // compute size
        int usedWidth = 0;
        int height = this.getHeight();

        // vertical lines style
        String styleKey = null;
        // The line style is created once and shared by all separator lines.
        if (this.vertLines) styleKey = odg.createLineStyle(50, 0);

		// place columns
		for (LayoutColumn c : this.columns)
		{
			c.place(odg, p, x + usedWidth, y);
			
			// vertical line
            if (this.vertLines && usedWidth > 0 && height > 1000)
            {
                int lx = x + usedWidth - 500;
                odg.placeLine(p, styleKey, new Point(lx, y + 500), new Point(lx, y + height - 500));
            }

            // new column
			usedWidth += c.getUseWidth() + HORIZONTAL_COLUMN_SPACE;
		}
	}
}
