/*
 * Loads the model named on the command line, collects its metas once with MetaWorker and shows one
 * list row per entry of steppedMetas. The Commands and Directives buttons open dialogs on the
 * command or directive list at the selected row's index, since all three meta lists share that
 * step index. Build hands the same model, context and metas to a new BuildInstructions and writes
 * a .fodg beside the model file. The status label then shows the written path or the error.
 */
package dravetro.guisw;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import dravetro.base.LDILogger;
import dravetro.context.LDIContext;
import dravetro.instr.BuildInstructions;
import dravetro.instr.MetaWorker;
import dravetro.ldraw.LDrawConvertException;
import dravetro.ldraw.LDrawFiles;
import dravetro.ldraw.LDrawPart;
import dravetro.ldraw.LDrawPartOrigin;

/**
 * The program's start: lists the steps of a model, opens the command and directive dialogs on a
 * step's lists and builds the instructions beside the model.
 */
public class MainWindow extends JFrame {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * A single space gives the label a line's height before the first Build message.
	 */
	private final JLabel status = new JLabel(" ");
	
	public MainWindow(File modelFile, File library) throws IOException, LDrawConvertException {
		super("Instructions: " + modelFile.getName());
		
		LDILogger logger = new LDILogger(System.err);
		// The context reads LDConfig.ldr from the library once, here, and serves every build
		// started from this window.
		LDIContext ctx = new LDIContext(library);
		LDrawPart model = LDrawFiles.load(modelFile, modelFile.getName(), LDrawPartOrigin.MODEL, logger);
		MetaWorker metas = new MetaWorker(logger);
		// Fills steppedMetas, commandMetas and directiveMetas, which the list and the button
		// handlers index with the same step number.
		metas.rebuildMetas(model);
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		DefaultListModel<String> steps = new DefaultListModel<String>();
		for (int i = 0; i < metas.steppedMetas.size(); i++)
			steps.addElement("Step " + (i + 1));
		JList<String> stepList = new JList<String>(steps);
		// With no steps the list is empty and this selects nothing, so getSelectedIndex returns -1
		// and the handlers below do nothing.
		stepList.setSelectedIndex(0);
		add(new JScrollPane(stepList), BorderLayout.CENTER);
		
		JPanel south = new JPanel(new GridLayout(0, 1));
		JPanel buttons = new JPanel(new GridLayout(1, 0));
		JButton cmds = new JButton("Commands…");
		cmds.addActionListener((e) -> {
			// -1 when no row is selected.
			int i = stepList.getSelectedIndex();
			if (i >= 0)
				new InstructionListHelperCmd(this, "Commands of step " + (i + 1), metas.commandMetas.get(i)).setVisible(true);
		});
		buttons.add(cmds);
		JButton dirs = new JButton("Directives…");
		dirs.addActionListener((e) -> {
			int i = stepList.getSelectedIndex();
			if (i >= 0)
				new InstructionListHelperDir(this, "Directives of step " + (i + 1), metas.directiveMetas.get(i)).setVisible(true);
		});
		buttons.add(dirs);
		JButton build = new JButton("Build");
		build.addActionListener((e) -> {
			// Replaces the last extension: "car.mpd" gives "car.fodg", "car.v2.mpd" gives
			// "car.v2.fodg", and a name without a dot just gets ".fodg" appended.
			File out = new File(modelFile.getAbsoluteFile().getParentFile(), modelFile.getName().replaceFirst("\\.[^.]*$", "") + ".fodg");
			try {
				// A new BuildInstructions on each press, so no rendered images are carried over
				// between builds.
				new BuildInstructions(ctx, logger).build(model, metas, out);
				status.setText("Written: " + out.getPath());
			} catch (IOException | RuntimeException ex) {
				status.setText("Error: " + ex);
			}
		});
		buttons.add(build);
		south.add(buttons);
		south.add(status);
		add(south, BorderLayout.SOUTH);
		
		setSize(500, 400);
	}
	
	public static void main(String[] args) {
		// Exactly two arguments: an existing file and an existing folder.
		if (args.length != 2 || !new File(args[0]).isFile() || !new File(args[1]).isDirectory()) {
			System.err.println("usage: <model file (.ldr, .mpd)> <LDraw library folder>");
			System.exit(1);
		}
		try {
			// The window is built here, on the main thread; only showing it is passed to the event
			// thread.
			MainWindow w = new MainWindow(new File(args[0]), new File(args[1]));
			SwingUtilities.invokeLater(() -> w.setVisible(true));
		} catch (IOException | LDrawConvertException e) {
			System.err.println("could not load: " + e.getMessage());
			System.exit(1);
		}
	}
}
