/*
 * Edits a flat list of instruction directives whose visible list mirrors the caller's list
 * one-to-one, with no separator rows. Directive text is parsed through the LDraw parameter-option
 * parser and InstructionDirective.check.
 */
package dravetro.guisw;

import java.util.ArrayList;

import javax.swing.JFrame;

import dravetro.instr.InstructionDirective;
import dravetro.instr.InstructionMetaException;
import dravetro.ldraw.LDrawConvertException;
import dravetro.ldraw.LDrawFiles;

/**
 * Helper dialog for editing, adjusting and organizing lists of LDraw Instructions.
 * 
 */
public class InstructionListHelperDir extends InstructionListHelper<InstructionDirective> {
	
	private static final long serialVersionUID = 1L;

	public InstructionListHelperDir(JFrame parent, String title, ArrayList<InstructionDirective> dirList) {
		super(parent, title, dirList);
	}
	
	
	@Override
	protected String getEditTitle() {
		return "Edit Directive";
	}
	
	@Override
	protected String getEditHeader() {
		return "Instruction directive (without leading \"0 !DRAVETRO INSTRDIR\")";
	}
	
	@Override
	protected String getMainOptions() {
		return "Available directives: " + InstructionDirective.getAvailableDirectives(); 
	}
	
	@Override
	protected String getGuiListLabelText(InstructionDirective dir) {
		return dir.getParameterString();
	}
	
	@Override
	protected void rebuildVisibleListFromObjects() {
		// Clearing first keeps a repeated rebuild from duplicating rows.
		listModel.clear();
		int cnt = 0;
		for (InstructionDirective c : objList) {
			listModel.add(cnt++, c);
		}
	}
	
	@Override
	protected void rebuildObjectsFromVisibleList() {
		// Copies the visible order back into the caller's list in place.
		objList.clear();
		for (int i=0; i<listModel.getSize(); i++) {
			objList.add(listModel.elementAt(i));
		}
	}
	
	@Override
	protected String getEditableText(InstructionDirective dir, boolean insert) {
		// Insertion starts from a complete sample directive; editing with nothing selected returns
		// null, so the editor never opens.
		if (insert)
			return "[type=pli] [part=3005.dat] [color=15] [count=1]";
		else if (dir == null)
			return null;
		else
			return dir.getParameterString();
	}
	
	@Override
	protected InstructionDirective getResultObjectFromText(String t) throws InstructionMetaException, LDrawConvertException {
		// Exceptions from either parsing step become editor status text and keep OK disabled.
		return InstructionDirective.check(LDrawFiles.getLDrawParOptions(t));
	}
	
	@Override
	protected String getHints(InstructionDirective dir) {
		return dir.getHints();
	}
	
	
}
