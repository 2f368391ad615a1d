/*
 * Checks how LDrawFiles reads models: the bracketed option syntax of meta lines, multi-part .mpd
 * files split by FILE lines, the class chosen for each line type, and the errors raised for
 * malformed lines. Each load goes through TestModels, which receives the JUnit temporary
 * directory, a file name and the file's text.
 */
package dravetro.ldraw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dravetro.TestModels;

class LDrawFilesTest
{
	@TempDir
	File dir;
	
	@Test
	void parOptions() throws Exception
	{
		// A value runs to its closing bracket, so it may hold spaces and '='. Spaces or a tab may
		// separate the groups. A key without '=' is stored with a null value.
		HashMap<String, String> o = LDrawFiles.getLDrawParOptions(" [text=a b=c]  [before]\t[x=1]");
		assertEquals("a b=c", o.get("text"));
		assertTrue(o.containsKey("before"));
		assertNull(o.get("before"));
		assertEquals(3, o.size());
		assertEquals(0, LDrawFiles.getLDrawParOptions("").size());
		// Each string is rejected: an empty key, an empty value, text before or after the groups,
		// and an unclosed bracket.
		for (String bad : new String[] { "[=x]", "[x=]", "x [a=1]", "[a=1] y", "[a=1" })
		{
			assertThrows(LDrawConvertException.class, () -> LDrawFiles.getLDrawParOptions(bad), bad);
		}
	}
	
	@Test
	void loadsMpdSectionsAndLineTypes() throws Exception
	{
		TestModels t = new TestModels();
		LDrawPart main = t.load(dir, "m.mpd", String.join("\n",
			"0 FILE main.ldr",
			"0 Main model",
			"0 !DRAVETRO INSTR [step/info=1] [bad",
			"1 16 0 0 0 1 0 0 0 1 0 0 0 1 my sub.ldr",
			"0 ROTSTEP 10 20 30 ABS",
			"0 ROTSTEP 10 20 30 REL",
			"0 NOFILE",
			"2 24 0 0 0 1 1 1",
			"0 FILE my sub.ldr",
			"0 Sub model",
			"2 24 0 0 0 1 1 1",
			"3 4 0 0 0 1 0 0 0 1 0",
			"4 4 0 0 0 1 0 0 1 1 0 0 1 1",
			"5 24 0 0 0 1 0 0 0 1 0 0 0 1"));
		
		assertEquals("main.ldr", main.givenFilename);
		// The FILE name is kept in givenFilename, but the main section's best name is the name of
		// the file it was loaded from.
		assertEquals("m.mpd", main.getBestFilename());
		assertEquals("Main model", main.description);
		assertEquals(2, main.subParts.size());
		LDrawPart sub = main.subParts.get(1);
		// Every section shares one subParts list, and the main part sits at index 0.
		assertSame(main.subParts, sub.subParts);
		assertEquals("my sub.ldr", sub.getBestFilename());
		assertEquals("Sub model", sub.description);
		assertEquals(LDrawPartOrigin.MODEL, sub.origin);
		
		// Only five lines are kept: the FILE line, NOFILE and the type 2 line after NOFILE are not
		// counted.
		assertEquals(5, main.lines.size());
		LDrawLineParMeta meta = (LDrawLineParMeta) main.lines.get(1);
		// One bad group ("[bad") drops all of the line's options, even the valid one, and is
		// logged rather than thrown.
		assertEquals(List.of("!DRAVETRO", "INSTR", 0), List.of(meta.system, meta.type, meta.options.size()));
		assertTrue(t.log().contains("invalid options"));
		LDrawLinePartRef ref = (LDrawLinePartRef) main.lines.get(2);
		assertEquals("my sub.ldr", ref.filename);
		assertSame(main, ref.owner);
		LDrawLineStep rot = (LDrawLineStep) main.lines.get(3);
		assertEquals(LDrawLineStep.StepType.ROT_ABS, rot.type);
		assertEquals(List.of(10.0, 20.0, 30.0), List.of(rot.rotation.x, rot.rotation.y, rot.rotation.z));
		// ROTSTEP REL is read as a plain STEP.
		assertEquals(LDrawLineStep.StepType.STEP, ((LDrawLineStep) main.lines.get(4)).type);
		assertEquals(List.of(LDrawLineParMeta.class, LDrawLineLine.class, LDrawLineTri.class, LDrawLineQuad.class, LDrawLineAuxLine.class),
			sub.lines.stream().map(Object::getClass).toList());
		
		LDrawPart plain = t.load(dir, "p.ldr", "1 4 0 0 0 1 0 0 0 1 0 0 0 1 3001.dat\n");
		assertEquals(List.of("p.ldr", 0), List.of(plain.givenFilename, plain.subParts.size()));
		assertNull(plain.description);
	}
	
	@Test
	void invalidLineThrows() throws Exception
	{
		TestModels t = new TestModels();
		LDrawConvertException e = assertThrows(LDrawConvertException.class, () -> t.load(dir, "bad.ldr", "0 ok\n1 4 0 0 0 1 0 0\n"));
		// The message counts lines from 1.
		assertTrue(e.getMessage().contains("line 2"));
		assertThrows(LDrawConvertException.class, () -> t.load(dir, "bad2.ldr", "7 1 2 3\n"));
	}
}
