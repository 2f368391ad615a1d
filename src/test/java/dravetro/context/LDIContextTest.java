/*
 * Checks LDIContext part and colour lookup against the stubs library. A reference from an MPD part
 * is matched against its FILE sections before the library, names match regardless of case, and a
 * part found nowhere gives null and a log entry. Colour names and RGB values come from LDConfig,
 * with a fallback name for unknown ids.
 */
package dravetro.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dravetro.TestModels;
import dravetro.ldraw.LDrawPart;
import dravetro.ldraw.LDrawPartOrigin;

class LDIContextTest
{
	@TempDir
	File dir;
	
	@Test
	void resolvesSectionsThenLibrary() throws Exception
	{
		TestModels t = new TestModels();
		LDrawPart main = t.load(dir, "m.mpd", "0 FILE main.ldr\n1 16 0 0 0 1 0 0 0 1 0 0 0 1 3001.dat\n0 FILE 3005.dat\n0 Own 1 x 1\n");
		
		// The upper-case name still reaches the model's own 3005.dat section, which is element 1
		// of the shared subParts list.
		assertSame(main.subParts.get(1), t.ctx.getPart(main, "3005.DAT", t.logger));
		LDrawPart lib = t.ctx.getPart(main, "3001.dat", t.logger);
		assertEquals(LDrawPartOrigin.LIBRARY, lib.origin);
		assertEquals("Brick 2 x 4", lib.description);
		// The same object comes back with no parent part and a different case, so library parts
		// are looked up by name regardless of case and reused.
		assertSame(lib, t.ctx.getPart(null, "3001.DAT", t.logger));
		LDrawPart side = t.ctx.getPart(null, "S\\BOX-SIDE.dat", t.logger);
		// The backslash folder prefix and the upper case still resolve, and the found name is the
		// library file's lower-case name.
		assertEquals("box-side.dat", side.getBestFilename());
		assertEquals("", t.log());
		
		assertNull(t.ctx.getPart(main, "9999.dat", t.logger));
		assertTrue(t.log().contains("9999.dat"));
	}
	
	@Test
	void colorsFromLDConfig() throws Exception
	{
		TestModels t = new TestModels();
		assertEquals("Red", t.ctx.getColorName(4));
		assertEquals(0xB40000, t.ctx.getColorRgb(4));
		// An id that LDConfig lacks is named "color " followed by its number.
		assertEquals("color 99", t.ctx.getColorName(99));
	}
}
