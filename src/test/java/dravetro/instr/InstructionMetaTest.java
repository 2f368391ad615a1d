/*
 * Round-trips InstructionCommand and InstructionDirective through LDrawFiles.getLDrawParOptions,
 * check and getParameterString. Strings already in printed form come back unchanged. Shorter forms
 * gain their defaults or lose false flags. Invalid option sets throw InstructionMetaException, and
 * several of the messages are pinned word for word.
 */
package dravetro.instr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import dravetro.ldraw.LDrawFiles;

class InstructionMetaTest
{
	private static String command(String text) throws Exception
	{
		// check validates the parsed options and builds the command, and getParameterString prints
		// it back in its fixed key order.
		return InstructionCommand.check(LDrawFiles.getLDrawParOptions(text)).getParameterString();
	}
	
	private static String directive(String text) throws Exception
	{
		return InstructionDirective.check(LDrawFiles.getLDrawParOptions(text)).getParameterString();
	}
	
	@Test
	void commandsAreParsedAndPrintedBack() throws Exception
	{
		// Each string is already in the printed key order with all of its values, so parsing and
		// printing must reproduce it exactly.
		String[] printed = {
			"[cmd=break] [before] [row]",
			"[cmd=text] [text=Build the base]",
			"[cmd=image] [part=3001.dat] [color=4] [step=2] [rows=1] [rotX=10.0]",
			"[cmd=dirbom] [part=3001.dat] [color=4] [count=3] [description] [textwidth=9000] [text=%a x %d] [cols=2]",
			"[cmd=bom] [description] [textwidth=5000] [part=sub.ldr] [zoom=1.5] [sort=name,color,description,width,height]",
		};
		for (String p : printed)
		{
			assertEquals(p, command(p));
		}
		// A bom given without a sort key is printed with the default sort order.
		assertEquals("[cmd=bom] [zoom=0.25] [sort=color,description,width,height,name]", command("[cmd=bom] [zoom=0.25]"));
		// before=0 is a false flag and is left out of the printed form.
		assertEquals("[cmd=break]", command("[cmd=break] [before=0]"));
	}
	
	@Test
	void commandErrors()
	{
		assertEquals("command without cmd key", assertThrows(InstructionMetaException.class, () -> command("[text=x]")).getMessage());
		assertEquals("multiple breaks not allowed in break command", assertThrows(InstructionMetaException.class, () -> command("[cmd=break] [page] [row]")).getMessage());
		assertEquals("dirbom command needs part, color and count parameter", assertThrows(InstructionMetaException.class, () -> command("[cmd=dirbom] [part=3001.dat] [color=4]")).getMessage());
		// image accepts rotX, as printed above, but rejects rotQ.
		assertThrows(InstructionMetaException.class, () -> command("[cmd=image] [rotQ=1]"));
		// A sort list may only name the fields shown in the printed bom commands above.
		assertThrows(InstructionMetaException.class, () -> command("[cmd=bom] [sort=x]"));
	}
	
	@Test
	void directivesAreParsedAndPrintedBack() throws Exception
	{
		String p = "[type=pli] [part=3001.dat] [color=4] [count=2] [annotate=base] [newLine] [aspart]";
		assertEquals(p, directive(p));
		assertEquals("pli directive needs part, color and count parameter", assertThrows(InstructionMetaException.class, () -> directive("[type=pli] [part=3001.dat] [color=4]")).getMessage());
		// bom exists as a command but is not a directive type.
		assertEquals("unknown directive: bom", assertThrows(InstructionMetaException.class, () -> directive("[type=bom]")).getMessage());
	}
}
