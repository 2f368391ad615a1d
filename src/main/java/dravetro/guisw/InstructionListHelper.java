/*
 * Shows a caller-owned list of objects in a document-modal dialog and lets the user insert, edit,
 * delete and reorder entries. Subclasses translate between the object list and the visible list
 * model, and between objects and bracketed "[key=value]" text. The constructor fills the visible
 * model once. After that, every action changes the model first and then copies it back through
 * rebuildObjectsFromVisibleList, so the caller's list matches the dialog after each action.
 * Editing opens a nested modal dialog that re-parses the text on every change and applies only an
 * object that parsed.
 */
package dravetro.guisw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import dravetro.instr.InstructionMetaException;
import dravetro.ldraw.LDrawConvertException;

/**
 * Helper dialog for editing, adjusting and organizing lists of LDraw Instructions.
 * 
 */
public abstract class InstructionListHelper<K> extends JDialog {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Matches a whole string made of zero or more bracketed groups, each optionally preceded by
	 * whitespace and with no nested brackets. For example, "[cmd=break] [a=1]" matches, while
	 * "cmd=break" and "[a=[b]]" do not. With matches(), group 1 is the entire trimmed input.
	 */
	private final static Pattern parMetaPattern = Pattern.compile("((?:\\s*\\[[^\\[\\]]*\\])*)", Pattern.CASE_INSENSITIVE);
	
	protected JList<K> guiList;
	protected DefaultListModel<K> listModel;
	/**
	 * This is the very list instance the caller passed in, not a copy; the subclasses' rebuild
	 * methods clear and refill it in place.
	 */
	protected final ArrayList<K> objList;
	
	/*
	 * abstract functions to be implemented by extending classes
	 */
	
	protected abstract String getEditTitle();
	protected abstract String getEditHeader();
	protected abstract String getMainOptions();
	protected abstract String getGuiListLabelText(K obj);
	/**
	 * Called from this class's constructor before any subclass field initialisers run, so
	 * implementations may rely only on objList and listModel.
	 */
	protected abstract void rebuildVisibleListFromObjects();
	protected abstract void rebuildObjectsFromVisibleList();
	/**
	 * Returning null makes edit return without opening the editor; obj is null when nothing is
	 * selected.
	 */
	protected abstract String getEditableText(K obj, boolean insert);
	protected abstract K getResultObjectFromText(String t) throws InstructionMetaException, LDrawConvertException;
	protected abstract String getHints(K obj);
	
	public InstructionListHelper(JFrame parent, String title, ArrayList<K> objects) {
		super(parent, ModalityType.DOCUMENT_MODAL);
		
		objList = objects;
		
		setTitle(title);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		rootPane.setPreferredSize(new Dimension(800, 500));
		rootPane.setLayout(new BorderLayout());
		
		/*
		 * construct gui list
		 */

		listModel = new DefaultListModel<K>();
		guiList = new JList<K>(listModel);
		Color selectedBackground = guiList.getSelectionBackground(), selectedForeground = guiList.getSelectionForeground(), normalBackground = guiList.getBackground(), normalForeground = guiList.getForeground();
		// One shared label is reconfigured for every cell. setOpaque is needed so its background
		// paints, and the colours are captured once, at construction.
		guiList.setCellRenderer(new ListCellRenderer<K>() {
			
			private JLabel label = new JLabel();

			@Override
			public Component getListCellRendererComponent(JList<? extends K> me, K obj, int index, boolean isSelected, boolean cellHasFocus) {
				
				label.setOpaque(true);
				label.setText(getGuiListLabelText(obj));
				if (isSelected) {
					label.setBackground(selectedBackground);
					label.setForeground(selectedForeground);
				} else {
					label.setBackground(normalBackground);
					label.setForeground(normalForeground);
				}
				
				return label;
			}
		});
		guiList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					edit(false);
			}
		});
		// Escape and the Close button hide the dialog and then send a window-closing event, which
		// under DISPOSE_ON_CLOSE disposes it and reaches any window listeners.
		rootPane.registerKeyboardAction((e) -> {
			setVisible(false);
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		JScrollPane sp = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setViewportView(guiList);
		rootPane.add(sp, BorderLayout.CENTER);
		
		/*
		 * buttons
		 */
		
		JPanel south = new JPanel(new GridLayout(1, 0));
		JButton ins = new JButton("Insert");
		ins.addActionListener((e) -> edit(true));
		south.add(ins);
		JButton edit = new JButton("Edit");
		edit.addActionListener((e) -> edit(false));
		south.add(edit);
		JButton del = new JButton("Delete");
		del.addActionListener((e) -> delete());
		south.add(del);
		JButton up = new JButton("Move up");
		up.addActionListener((e) -> itemMove(-1));
		south.add(up);
		JButton down = new JButton("Move down");
		down.addActionListener((e) -> itemMove(+1));
		south.add(down);
		JButton close = new JButton("Close");
		close.addActionListener((e) -> {
			setVisible(false);
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		});
		south.add(close);
		rootPane.add(south, BorderLayout.SOUTH);
		
		/*
		 * build list and pack
		 */
		
		rebuildVisibleListFromObjects();
		pack();
		if (parent != null)
			setLocationRelativeTo(parent);
	}
	

	/**
	 * Moves the selection by removing it and re-adding it at index + delta. For example, index 2
	 * with delta +1 in a list of 4 removes element 2 and re-adds it at 3, the end. Moves past
	 * either end, or with nothing selected, are ignored, and the selection follows the item.
	 */
	private void itemMove(int delta) {
		int index = guiList.getSelectedIndex();
		if (index == -1 || index + delta < 0 || index + delta >= listModel.getSize())
			return;
		
		K obj = listModel.remove(index);
		listModel.add(index + delta, obj);
		guiList.setSelectedIndex(index + delta);
		rebuildObjectsFromVisibleList();
	}

	/**
	 * A null selected value, from no selection or from a null row, leaves the list unchanged;
	 * removeElement drops the first element equal to the selected value.
	 */
	private void delete() {
		K obj = guiList.getSelectedValue();
		if (obj == null)
			return;
		listModel.removeElement(obj);
		rebuildObjectsFromVisibleList();
	}
	
	/**
	 * With insert true, the new object goes just after the selection, or at the end when nothing
	 * is selected; otherwise it takes the selected object's place. The list changes only if the
	 * editor ends through OK holding a parsed object.
	 */
	private void edit(boolean insert) {

		// basic info

		int index = guiList.getSelectedIndex();
		K obj = guiList.getSelectedValue();
		
		// initialize dialog
		
		String text = getEditableText(obj, insert);
		if (text == null)
			return;
		
		JTextField textField = new JTextField(text);
		textField.setPreferredSize(new Dimension(700, textField.getPreferredSize().height));
		JLabel status = new JLabel("Status: ok");
		JTextArea hints = new JTextArea();
		hints.setPreferredSize(new Dimension(700, textField.getPreferredSize().height * 10));
		hints.setEditable(false);
		JScrollPane hintScroller = new JScrollPane(hints, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		hintScroller.setPreferredSize(hints.getPreferredSize());
		Object[] array = new Object[]{getEditHeader(), getMainOptions(), textField, status, hintScroller};
		
		JButton cancel = new JButton("Cancel");
		JButton ok = new JButton(insert ? "Insert" : "Replace");
		Object[] options = new Object[]{cancel, ok};
		
		// A one-element holder, because the listeners below may capture only effectively final
		// locals; slot 0 holds the latest parsed object or null.
		ArrayList<K> result = new ArrayList<K>();
		result.add(null);
		K initObj = null;
		
		// Seeds the result from the starting text, so OK without typing still applies it;
		// unparsable starting text is only logged and leaves null.
		try {
			initObj = getResultObjectFromText(text);
			result.set(0, initObj);
		} catch (InstructionMetaException | LDrawConvertException e1) {
			System.err.println("invalid initObj: " + e1.getMessage());
		}
		
		JOptionPane optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, options[1]);
		JDialog dlg = new JDialog(this, getEditTitle(), ModalityType.DOCUMENT_MODAL);
		dlg.setContentPane(optionPane);
		
		optionPane.registerKeyboardAction((e) -> {
			result.set(0, null);
			dlg.setVisible(false);
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		cancel.addActionListener((e) -> {
			result.set(0, null);
			dlg.setVisible(false);
		});
		ok.addActionListener((e) -> {
			dlg.setVisible(false);
		});
		dlg.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				result.set(0, null);
			}
		});
		
		textField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent e) {
				textUpdated();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				textUpdated();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				textUpdated();
			}
				
			public void textUpdated() {
				
				// Cleared first so that every early return or failed parse leaves no stale object
				// to apply.
				result.set(0, null);

				String t = textField.getText();
				if (t == null || t.length() == 0)
					return;
				
				// Text that is not a bracket list disables OK before the subclass parser is even
				// tried.
				Matcher m = parMetaPattern.matcher(t.trim());
				if (!m.matches()) {
					status.setText("Status: not a valid \"[key=value]\" list");
					ok.setEnabled(false);
					return;
				}
				
				try {
					K res = getResultObjectFromText(m.group(1));
					result.set(0, res);
					status.setText("Status: ok");
					hints.setText(getHints(res));
					ok.setEnabled(true);
				} catch (LDrawConvertException e1) {
					status.setText("Status: missing key or value in \"[key=value]\" list");
					ok.setEnabled(false);
				} catch (InstructionMetaException e2) {
					status.setText("Status: " + e2.getMessage());
					ok.setEnabled(false);
				}
			}
		});

		dlg.pack();
		dlg.setLocationRelativeTo(this);
		
		if (initObj != null)
			hints.setText(getHints(initObj));
		
		dlg.setVisible(true);
		// gui dialog is blocking
		dlg.dispose();
		
		K nc = result.get(0);
		
		// Null means Cancel, Escape, the window's close button, empty text or text that never parsed.
		if (nc == null)
			return;
		
		// With no selection, size 5 gives index 5 (append); with the selection at 2, the new
		// object goes to index 3.
		if (insert) {
			if (index == -1)
				index = listModel.getSize();
			else
				index++;
		} else {
			// The old object is removed first, so the new one lands at its former index.
			listModel.removeElement(obj);
		}
		listModel.add(index, nc);
		
		guiList.setSelectedIndex(index);
		
		rebuildObjectsFromVisibleList();
		
	}
	
}
