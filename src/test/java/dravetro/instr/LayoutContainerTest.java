/*
 * Packs hand-made LayoutContent step blocks into a LayoutContainer, places them on a landscape
 * drawing, and checks where their frames land in the saved file. pack must run before place.
 * Content that does not fit comes back in LayoutResult.next, which the helper packs and places on
 * a second page. The done flags decide where a page, row or column is closed after a block.
 */
package dravetro.instr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static dravetro.TestModels.frames;
import static dravetro.TestModels.pages;
import static dravetro.TestModels.texts;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dravetro.TestModels;
import lof.Drawing;

class LayoutContainerTest
{
	@TempDir
	File dir;
	
	/**
	 * Packs steps 1 to 4, the second one flagged by flag, and places what was packed on one page
	 * and the rest on a second.
	 */
	private static LayoutResult pack(String flag, File out) throws Exception
	{
		LayoutContainer lc = new LayoutContainer(0, 0);
		for (int i = 1; i <= 4; i++)
		{
			LayoutContent c = new LayoutContent();
			c.imageWidth = 3000;
			c.imageHeight = 3000;
			c.userWishModelX = -1;
			c.userWishModelY = -1;
			c.stepText = Integer.toString(i);
			// Reflection sets the named public boolean field, true only for step 2, so one helper
			// serves donePage, doneRow and doneColumn.
			c.getClass().getField(flag).setBoolean(c, i == 2);
			lc.addContent(c);
		}
		TestModels t = new TestModels();
		// The packing area is 2000 units smaller in each direction than the 29700 by 21000 page it
		// is placed on.
		LayoutResult res = lc.pack(27700, 19000, true, t.logger);
		Drawing odg = new Drawing(29700, 21000);
		lc.place(odg, odg.addPage(), 0, 0);
		// next is non-null only when some blocks did not fit on the first page. Those blocks are
		// packed again and placed on a page of their own.
		if (res.next != null)
		{
			res.next.pack(27700, 19000, true, t.logger);
			res.next.place(odg, odg.addPage(), 0, 0);
		}
		odg.save(out);
		return res;
	}
	
	@Test
	void doneFlagsCloseTheColumn() throws Exception
	{
		File out = new File(dir, "out.fodg");
		
		// donePage on step 2 ends the page after it, so steps 3 and 4 go to a second page and
		// pageDone is set.
		LayoutResult page = pack("donePage", out);
		assertTrue(page.pageDone);
		assertEquals(List.of(List.of("1", "2"), List.of("3", "4")), pages(out).stream().map(TestModels::texts).toList());
		
		// doneRow also moves steps 3 and 4 to a second page here, but without setting pageDone.
		LayoutResult row = pack("doneRow", out);
		assertFalse(row.pageDone);
		assertEquals(List.of(List.of("1", "2"), List.of("3", "4")), pages(out).stream().map(TestModels::texts).toList());
		
		// doneColumn keeps all four blocks on one page. Steps 1 and 2 share a column, 3 and 4 form
		// the next one to the right, and the rows line up across the two columns.
		LayoutResult column = pack("doneColumn", out);
		assertTrue(column.complete);
		String p = pages(out).get(0);
		assertEquals(List.of("1", "2", "3", "4"), texts(p));
		double[] one = frames(p, "1").get(0), two = frames(p, "2").get(0), three = frames(p, "3").get(0), four = frames(p, "4").get(0);
		assertEquals(one[0], two[0]);
		assertEquals(three[0], four[0]);
		assertTrue(three[0] > one[0]);
		assertEquals(one[1], three[1]);
		assertEquals(two[1], four[1]);
	}
	
	@Test
	void imageStartsBelowTheHeader() throws Exception
	{
		LayoutContainer lc = new LayoutContainer(0, 0);
		LayoutContent c = new LayoutContent();
		c.header = "Header";
		c.imageKey = "image.png";
		c.imageWidth = 3000;
		c.imageHeight = 3000;
		lc.addContent(c);
		lc.pack(27700, 19000, true, new TestModels().logger);
		Drawing odg = new Drawing(29700, 21000);
		lc.place(odg, odg.addPage(), 0, 0);
		File out = new File(dir, "out.fodg");
		odg.save(out);
		
		// With a header set, the image's frame starts 7.5 mm down instead of at the top of the
		// block.
		assertEquals(7.5, frames(pages(out).get(0), null).get(0)[1]);
	}
}
