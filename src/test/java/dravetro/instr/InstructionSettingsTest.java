/*
 * Checks that keys from an INSTR meta reach InstructionSettings. getGlobalFrom reads the doc/ and
 * default/ keys into the document settings. A step's settings are seeded from the document's with
 * getFrom, then getLocalFrom applies the step/ keys. The log must stay empty, so every key used
 * here is known.
 */
package dravetro.instr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dravetro.TestModels;

class InstructionSettingsTest
{
	@TempDir
	File dir;
	
	@Test
	void keysReachTheirSettings() throws Exception
	{
		TestModels t = new TestModels();
		MetaWorker mw = new MetaWorker(t.logger);
		mw.rebuildMetas(t.load(dir, "m.ldr", "0 !DRAVETRO INSTR [doc/stepInfo=1] [step/colorOrder=4,1+14] [step/highlight=0] [step/zoom=3.5] [default/pli/zoom=0.5]\n"));
		
		InstructionSettings doc = new InstructionSettings();
		doc.getGlobalFrom(mw.steppedMetas.get(0), t.logger);
		assertTrue(doc.stepInfo);
		// default/pli/zoom sets the document's PLI zoom; step/zoom below sets only the step's
		// model zoom.
		assertEquals(0.5, doc.pli.zoom);
		InstructionSettings step = new InstructionSettings();
		step.getFrom(doc);
		step.getLocalFrom(mw.steppedMetas.get(0), t.logger);
		// The colour order keeps its text form, including the "+" grouping.
		assertEquals("4,1+14", step.colorOrder.getShortList());
		assertFalse(step.model.highlight);
		assertEquals(3.5, step.model.zoom);
		assertEquals("", t.log());
	}
	
	@Test
	void debugInfoIsANumber()
	{
		// debugInfo is given as a number, and "0" and "1" become the Booleans false and true.
		assertEquals(false, InstructionSettings.evalMeta("doc/debugInfo", "0"));
		assertEquals(true, InstructionSettings.evalMeta("doc/debugInfo", "1"));
	}
}
