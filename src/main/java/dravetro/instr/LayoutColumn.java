/*
 * Stacks layout contents vertically in one column. Heights add up with a fixed gap after each
 * non-empty entry except the last, pack pushes one width into every entry, and place draws the
 * entries top to bottom with the same gap rule, so drawn positions match getHeight.
 */
package dravetro.instr;

import java.util.ArrayList;

import lof.DrawPage;
import lof.Drawing;

public class LayoutColumn
{
	// distance between step parts inside a column
	private static final int VERTICAL_CONTENT_SPACE = 500;
	
	// computed properties
	public ArrayList<LayoutContent> content = new ArrayList<LayoutContent>(); // complete content
	private int useWidth;
	
	/**
	 * The column's minimum width is the widest minimum of its entries, or 0 when the column is
	 * empty.
	 */
	public int getMinWidth()
	{
		int max = 0;
		
		for (LayoutContent c : this.content)
		{
			int mw = c.getMinWidth();
			if (mw > max) max = mw;
		}
		
		return max;
	}
	
	public int getUseWidth() {
		return this.useWidth;
	}
	
	public int getHeight()
	{
		int sum = 0;
		
		for (int i = 0; i < this.content.size(); i++)
		{
			LayoutContent c = this.content.get(i);
			int cHeight = c.getHeight();
			
			sum += cHeight;
			
			// Example: heights 2000, 0, 3000 give 2000 + 500 + 0 + 3000 = 5500, because a
			// zero-height entry adds no gap.
			if (i + 1 < this.content.size() && cHeight > 0) sum += VERTICAL_CONTENT_SPACE;
		}
		
		return sum;
	}
	
	public int getHeightForNextContent()
	{
		int height = this.getHeight();
		// Adds the gap a further entry would need, so an empty column still reports 0.
		if (height > 0) height += VERTICAL_CONTENT_SPACE;
		
		return height;
	}
	
	protected boolean pack( final int width )
	{
		for (LayoutContent c : this.content)
		{
			// Stops at the first entry that reports it does not fit; useWidth then keeps its
			// previous value.
			if (!c.pack(width)) return false;
		}
		
		this.useWidth = width;
		return true;
	}
	
	protected void addFreeVerticalSpace( final int freeHeight, final boolean singleContainerOnPage )
	{
		// Extra height goes only to a sole entry in a sole container on the page.
		if (this.content.size() == 1 && singleContainerOnPage)
		{
			this.content.get(0).addFreeVerticalSpace(freeHeight);
		}
	}
	
	protected void place( Drawing odg, DrawPage p, int x, int y )
	{
		for (LayoutContent c : this.content)
		{
			c.place(odg, p, x, y);
			
			int cHeight = c.getHeight();
			if (cHeight > 0) y += cHeight + VERTICAL_CONTENT_SPACE;
		}
	}
}
