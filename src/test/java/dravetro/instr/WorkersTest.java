/*
 * Runs each model worker on small models written into a temp folder. MetaWorker sorts metas into
 * per-step lists and a per-scope map. PartStepWorker counts parts per step and applies scoped
 * replacements. PartColorWorker collects colours through sub-models, and SizeWorker gives a
 * bounding-box centre up to a given step.
 */
package dravetro.instr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dravetro.TestModels;
import dravetro.data.LDIDLooseItem;
import dravetro.ldraw.LDrawPart;
import dravetro.ldraw.LDrawPoint;

class WorkersTest
{
	@TempDir
	File dir;
	
	private static String items(ArrayList<LDIDLooseItem> list)
	{
		String res = "";
		// Each item becomes name/colour x amount, for example "3001.dat/4x2" for two red 3001
		// bricks. Items are joined by spaces and the last space is trimmed.
		for (LDIDLooseItem li : list) res += li.getName() + "/" + li.getColId() + "x" + li.getAmount() + " ";
		return res.trim();
	}
	
	@Test
	void metaWorkerCollectsMetasPerStep() throws Exception
	{
		TestModels t = new TestModels();
		LDrawPart model = t.load(dir, "m.ldr", String.join("\n",
			"0 Metas",
			"0 !DRAVETRO INSTR [doc/dpi=100] [step/noPli=1]",
			"0 !DRAVETRO INSTRSC [scope=Sub.ldr] [aspart] [pli/zoom=2]",
			"1 4 0 0 0 1 0 0 0 1 0 0 0 1 3001.dat",
			"0 STEP",
			"0 !DRAVETRO INSTR [step/maxRows=2] [step/bogus=1]",
			"0 !DRAVETRO INSTRCMD [cmd=text] [text=Hello] [before]",
			"0 !DRAVETRO INSTRCMD [cmd=nothing]",
			"0 !DRAVETRO INSTRDIR [type=pli] [part=3001.dat] [color=4] [count=2]",
			"0 STEP"));
		MetaWorker mw = new MetaWorker(t.logger);
		mw.rebuildMetas(model);
		
		// Two STEP lines give three step entries. The last entry holds whatever follows the final
		// STEP, which here is nothing.
		assertEquals(3, mw.steppedMetas.size());
		assertEquals(100, mw.steppedMetas.get(0).get("doc/dpi"));
		assertEquals(true, mw.steppedMetas.get(0).get("step/noPli"));
		assertEquals(2, mw.steppedMetas.get(1).get("step/maxRows"));
		// An unknown key is left out of the step's map and reported in the log instead.
		assertFalse(mw.steppedMetas.get(1).containsKey("step/bogus"));
		assertTrue(t.log().contains("skipped key \"step/bogus\""));
		// Scope names are stored in lower case, so "Sub.ldr" is found as "sub.ldr".
		assertEquals(true, mw.scopedMetas.get("sub.ldr").get("aspart"));
		assertEquals(2.0, mw.scopedMetas.get("sub.ldr").get("pli/zoom"));
		assertEquals(0, mw.commandMetas.get(0).size());
		assertEquals(1, mw.commandMetas.get(1).size());
		// The printed form puts before ahead of text, whatever the order in the meta.
		assertEquals("[cmd=text] [before] [text=Hello]", mw.commandMetas.get(1).get(0).getParameterString());
		assertTrue(t.log().contains("skipped command: unknown command: nothing"));
		assertEquals("[type=pli] [part=3001.dat] [color=4] [count=2]", mw.directiveMetas.get(1).get(0).getParameterString());
	}
	
	@Test
	void partStepWorkerCountsPerStepWithReplace() throws Exception
	{
		TestModels t = new TestModels();
		LDrawPart model = t.load(dir, "m.ldr", String.join("\n",
			"0 Counts",
			"0 !DRAVETRO INSTRSC [scope=3022.dat] [tg/replace=3005.dat]",
			"1 4 0 0 0 1 0 0 0 1 0 0 0 1 3001.dat",
			"1 1 0 -24 0 1 0 0 0 1 0 0 0 1 3004.dat",
			"1 4 0 -48 0 1 0 0 0 1 0 0 0 1 3001.dat",
			"0 STEP",
			"1 16 0 -72 0 1 0 0 0 1 0 0 0 1 3005.dat",
			"1 16 0 -96 0 1 0 0 0 1 0 0 0 1 3022.DAT",
			"1 16 0 -96 0 1 0 0 0 1 0 0 0 1 missing.dat"));
		MetaWorker mw = new MetaWorker(t.logger);
		mw.rebuildMetas(model);
		PartStepWorker psw = new PartStepWorker(t.ctx, t.logger);
		// Passing the scoped metas applies tg/replace, so 3022.DAT, matched regardless of case, is
		// counted as 3005.dat.
		psw.rebuildInventory(model, false, null, mw.scopedMetas);
		
		assertEquals(2, psw.steppedParts.size());
		// The two red 3001 bricks merge into one item with amount 2.
		assertEquals("3004.dat/1x1 3001.dat/4x2", items(psw.steppedParts.get(0)));
		// Step 2 counts the direct 3005 and the replaced 3022, while missing.dat is only logged.
		assertEquals("3005.dat/16x2", items(psw.steppedParts.get(1)));
		// The summed list merges equal name and colour items across all steps.
		assertEquals("3004.dat/1x1 3001.dat/4x2 3005.dat/16x2", items(psw.summedParts));
		assertTrue(t.log().contains("part not found: missing.dat"));
	}
	
	@Test
	void partColorWorkerDescendsIntoSubModels() throws Exception
	{
		TestModels t = new TestModels();
		LDrawPart model = t.load(dir, "m.mpd", String.join("\n",
			"0 FILE main.ldr",
			"1 4 0 0 0 1 0 0 0 1 0 0 0 1 3001.dat",
			"1 1 0 -24 0 1 0 0 0 1 0 0 0 1 Sub.ldr",
			"0 FILE sub.ldr",
			"1 14 0 0 0 1 0 0 0 1 0 0 0 1 3005.dat",
			"1 16 0 -24 0 1 0 0 0 1 0 0 0 1 3004.dat"));
		PartColorWorker pcw = new PartColorWorker();
		pcw.rebuildInventory(model);
		
		// Colours appear once each in the order first met. Sub.ldr reaches the sub.ldr section
		// despite the case, and its colour 16 is not listed.
		assertEquals(List.of(4, 1, 14), pcw.usedColors);
	}
	
	@Test
	void sizeWorkerCentresUpToStep() throws Exception
	{
		TestModels t = new TestModels();
		// 3004 turned by 90 degrees about y: its cells at x -10 and 10 come to z 60 and 40
		LDrawPart model = t.load(dir, "m.ldr", String.join("\n",
			"1 4 0 0 0 1 0 0 0 1 0 0 0 1 3001.dat",
			"0 STEP",
			"1 4 100 0 50 0 0 1 0 1 0 -1 0 0 3004.dat",
			"0 STEP",
			"1 4 500 0 0 1 0 0 0 1 0 0 0 1 3001.dat"));
		SizeWorker sw = new SizeWorker(t.ctx, t.logger);
		
		LDrawPoint c0 = sw.getBoxCenter(model, 0);
		// Only step 0's brick counts, so the centre lies on its own axis.
		assertEquals(List.of(0.0, -12.0, 0.0), List.of(c0.x, c0.y, c0.z));
		LDrawPoint c1 = sw.getBoxCenter(model, 1);
		// The matrix of step 1's brick maps x to z + 100 and z to 50 - x, which widens the box
		// along both axes. Step 2's brick at x 500 is outside the limit and ignored.
		assertEquals(List.of(35.0, -12.0, 25.0), List.of(c1.x, c1.y, c1.z));
	}
}
