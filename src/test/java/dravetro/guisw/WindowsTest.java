/*
 * Drives the Swing windows by finding buttons and labels through their text prefix and clicking
 * them on the event thread. After each click it checks what changed: the written document, or the
 * command and directive lists. The dialogs work directly on lists taken from a MetaWorker built
 * over the sample MPD, so a button's effect is visible in that same list. Clicks go through
 * invokeAndWait, so assertions run only after the click handler has returned.
 */
package dravetro.guisw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dravetro.TestModels;
import dravetro.instr.InstructionCommand;
import dravetro.instr.InstructionDirective;
import dravetro.instr.MetaWorker;
import dravetro.ldraw.LDrawFiles;

class WindowsTest
{
	private static final File SAMPLE = new File(TestModels.LIBRARY, "models/sample.mpd");
	
	@TempDir
	File dir;
	
	/**
	 * The first component below root of the given type whose text starts with text.
	 */
	private static <T extends Component> T find(Container root, Class<T> type, String text)
	{
		// The search is depth first in component order. Only buttons and labels have a text here,
		// so components of any other type never match.
		for (Component c : root.getComponents())
		{
			String s = c instanceof AbstractButton ? ((AbstractButton) c).getText() : c instanceof JLabel ? ((JLabel) c).getText() : null;
			if (type.isInstance(c) && s != null && s.startsWith(text)) return type.cast(c);
			if (c instanceof Container)
			{
				T res = find((Container) c, type, text);
				if (res != null) return res;
			}
		}
		return null;
	}
	
	private static void click(Container root, String button) throws Exception
	{
		// If no button has that text, find returns null and the failure surfaces from
		// invokeAndWait as an exception.
		SwingUtilities.invokeAndWait(() -> find(root, AbstractButton.class, button).doClick());
	}
	
	private static MetaWorker sampleMetas() throws Exception
	{
		TestModels t = new TestModels();
		MetaWorker metas = new MetaWorker(t.logger);
		metas.rebuildMetas(t.load(SAMPLE));
		return metas;
	}
	
	@Test
	void mainWindowBuildsTheDocument() throws Exception
	{
		// The model is copied into the temp folder because Build writes sample.fodg next to the
		// model file (checked below).
		File model = new File(dir, "sample.mpd");
		Files.copy(SAMPLE.toPath(), model.toPath());
		MainWindow w = new MainWindow(model, TestModels.LIBRARY);
		
		click(w, "Build");
		
		File out = new File(dir, "sample.fodg");
		assertTrue(find(w, JLabel.class, "Written: ").getText().endsWith(out.getPath()));
		// The first page begins with the model's title and then step number 1.
		assertEquals(List.of("Sample model", "1"), TestModels.texts(TestModels.pages(out).get(0)).subList(0, 2));
		w.dispose();
	}
	
	@Test
	void commandDialogMovesAcrossTheSeparatorAndDeletes() throws Exception
	{
		// Index 0 holds step 1's commands, and the first of them is placed before the step.
		ArrayList<InstructionCommand> cmds = sampleMetas().commandMetas.get(0);
		InstructionCommand text = cmds.get(0);
		assertTrue(text.before);
		InstructionListHelperCmd dlg = new InstructionListHelperCmd(null, "Commands of step 1", cmds);
		
		dlg.guiList.setSelectedIndex(0);
		// The only command cannot move down in the list, so "Move down" flips it across the
		// before/after separator instead. The list keeps its single element.
		click(dlg, "Move down");
		assertFalse(text.before);
		assertEquals(List.of(text), cmds);
		click(dlg, "Move up");
		assertTrue(text.before);
		click(dlg, "Delete");
		assertEquals(List.of(), cmds);
		dlg.dispose();
	}
	
	@Test
	void closingTheEditWindowAppliesNothing() throws Exception
	{
		ArrayList<InstructionCommand> cmds = sampleMetas().commandMetas.get(0);
		List<InstructionCommand> before = List.copyOf(cmds);
		InstructionListHelperCmd dlg = new InstructionListHelperCmd(null, "Commands of step 1", cmds);
		
		// invokeLater leaves the test thread free while the Insert handler shows the Edit Command
		// dialog. The loop polls for that dialog up to 100 times at 50 ms, roughly five seconds.
		SwingUtilities.invokeLater(() -> find(dlg, AbstractButton.class, "Insert").doClick());
		Window edit = null;
		for (int i = 0; edit == null && i < 100; i++)
		{
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Dialog && "Edit Command".equals(((Dialog) w).getTitle())) edit = w;
		}
		Window closing = edit;
		// Sends the same event as the window's close button, rather than pressing any of the
		// dialog's own buttons.
		SwingUtilities.invokeAndWait(() -> closing.dispatchEvent(new WindowEvent(closing, WindowEvent.WINDOW_CLOSING)));
		// The empty task returns only after every event queued before it has run, so the close has
		// been fully handled before the assertion.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(before, cmds);
		dlg.dispose();
	}
	
	@Test
	void directiveDialogMovesAndDeletes() throws Exception
	{
		// Index 2 holds step 3's directives. A second pli directive is added so that there is
		// something to swap with.
		ArrayList<InstructionDirective> dirs = sampleMetas().directiveMetas.get(2);
		InstructionDirective tower = dirs.get(0);
		InstructionDirective plate = InstructionDirective.check(LDrawFiles.getLDrawParOptions("[type=pli] [part=3022.dat] [color=14] [count=1]"));
		dirs.add(plate);
		InstructionListHelperDir dlg = new InstructionListHelperDir(null, "Directives of step 3", dirs);
		
		dlg.guiList.setSelectedIndex(0);
		click(dlg, "Move down");
		// Directives have no before/after separator, so "Move down" swaps the first two entries.
		assertEquals(List.of(plate, tower), dirs);
		click(dlg, "Delete");
		assertEquals(List.of(plate), dirs);
		dlg.dispose();
	}
}
