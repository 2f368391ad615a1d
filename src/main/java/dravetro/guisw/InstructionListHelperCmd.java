/*
 * Edits a list of instruction commands, each flagged as running before or after a step. The
 * visible list holds the before-commands, then one null separator row, then the after-commands.
 * Writing back sets each command's before flag from its position relative to that row, so moving a
 * command past the separator, or the separator past a command, changes that flag.
 */
package dravetro.guisw;

import java.util.ArrayList;

import javax.swing.JFrame;

import dravetro.instr.InstructionCommand;
import dravetro.instr.InstructionMetaException;
import dravetro.ldraw.LDrawConvertException;
import dravetro.ldraw.LDrawFiles;

/**
 * Helper dialog for editing, adjusting and organizing lists of LDraw Instructions.
 * 
 */
public class InstructionListHelperCmd extends InstructionListHelper<InstructionCommand> {
	
	private static final long serialVersionUID = 1L;

	public InstructionListHelperCmd(JFrame parent, String title, ArrayList<InstructionCommand> cmdList) {
		super(parent, title, cmdList);
	}
	

	@Override
	protected String getEditTitle() {
		return "Edit Command";
	}
	
	@Override
	protected String getEditHeader() {
		return "Instruction command (ignoring \"[before]\" and without leading \"0 !DRAVETRO INSTRCMD\")";
	}
	
	@Override
	protected String getMainOptions() {
		return "Available commands: " + InstructionCommand.getAvailableCommands(); 
	}
	
	@Override
	protected String getGuiListLabelText(InstructionCommand cmd) {
		// The null row is the separator between before- and after-commands.
		if (cmd == null)
			return "---<<<before<<<--- step --->>>after>>>---";
		else
			return cmd.getParameterString();
	}
	
	@Override
	protected void rebuildVisibleListFromObjects() {
		
		listModel.clear();
		
		int cnt = 0;
		for (InstructionCommand c : objList) {
			if (c.before)
				listModel.add(cnt++, c);
		}
		// The separator is added even when either side is empty, so it is always present.
		listModel.add(cnt++, null);
		for (InstructionCommand c : objList) {
			if (!c.before)
				listModel.add(cnt++, c);
		}
	}
	
	@Override
	protected void rebuildObjectsFromVisibleList() {
		objList.clear();
		// For example, [A, null, B] gives A.before true and B.before false; the separator itself
		// is not copied into objList.
		boolean before = true;
		for (int i=0; i<listModel.getSize(); i++) {
			InstructionCommand c = listModel.elementAt(i);
			if (c == null)
				before = false;
			else {
				c.before = before;
				objList.add(c);
			}
		}
	}
	
	@Override
	protected String getEditableText(InstructionCommand cmd, boolean insert) {
		// Editing the separator row, or editing with nothing selected, returns null, so no editor
		// opens; inserting starts from a break command.
		if (insert)
			return "[cmd=break]";
		else if (cmd == null)
			return null;
		else
			return "[cmd=" + cmd.cmd + "]" + cmd.getCommandParameterString();
	}
	
	@Override
	protected InstructionCommand getResultObjectFromText(String t) throws InstructionMetaException, LDrawConvertException {
		// Text is split into options by the LDraw parser and then handed to check; exceptions from
		// either step become editor status text.
		return InstructionCommand.check(LDrawFiles.getLDrawParOptions(t));
	}
	
	@Override
	protected String getHints(InstructionCommand cmd) {
		return cmd.getHints();
	}
	
	
}
