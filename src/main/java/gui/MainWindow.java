/*
 * Builds the assembler window and routes menu commands between the editor tabs and the model. The
 * constructor wires the listeners once. The model's output goes to both the console and the
 * program area, and its program changes go to the program area. The program area's tab state comes
 * back here to enable or disable menu items. Each menu command then either manages tabs, or saves
 * the set tab and loads it into the model before compiling, running or stepping it.
 */
package gui;

import gui.events.SelectedChangeEvent;
import gui.listeners.SelectedChangeListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import model.Model;

/**
 * Window joining the file browser, the editor tabs with the Debug tab, the console and the model
 */
public class MainWindow extends JFrame implements ActionListener, SelectedChangeListener {

	private Model myModel = new Model();
	/**
	 * Package-private so that MainWindowTest, in the same package, can drive the window directly;
	 * the same holds for compileItem and runItem.
	 */
	ConsoleArea myConsole = new ConsoleArea();
	ProgramArea myProgramArea = new ProgramArea(myConsole);
	private BrowserArea myBrowser = new BrowserArea();
	private JFileChooser myChooser = new JFileChooser(System.getProperty("user.dir"));

	private JMenuBar myMenuBar = new JMenuBar();
	private JMenuItem newItem, openItem, saveItem, saveAsItem, compileLocItem, stepItem;
	JMenuItem compileItem, runItem;

	/**
	 * Creates the parts, joins them and lays out the window
	 */
	public MainWindow(){
		super("Assembler");
		myProgramArea.addFileListener(myBrowser);
		myModel.addOutputListener(myConsole);
		myModel.addOutputListener(myProgramArea);
		myModel.addProgramChangeListener(myProgramArea);
		myProgramArea.addSelectedChangeListener(this);

		add(new JScrollPane(myBrowser), BorderLayout.WEST);
		add(myProgramArea, BorderLayout.CENTER);
		add(new JScrollPane(myConsole), BorderLayout.SOUTH);

		JMenu menu = addMenu("File");
		newItem = addItem(menu, "New");
		openItem = addItem(menu, "Open...");
		saveItem = addItem(menu, "Save");
		saveAsItem = addItem(menu, "Save As...");
		menu = addMenu("Build");
		compileLocItem = addItem(menu, "Set Compile Location...");
		compileItem = addItem(menu, "Compile");
		menu = addMenu("Run");
		runItem = addItem(menu, "Run");
		stepItem = addItem(menu, "Step");
		menu = addMenu("View");
		addItem(menu, "Decimal");
		addItem(menu, "Hex");
		addItem(menu, "Binary");
		setJMenuBar(myMenuBar);

		// Fired by hand with every flag false, so before any tab exists only New, Open and the
		// View items stay enabled, and the model is not stopped.
		selectedChanged(new SelectedChangeEvent(this, false, false, false, false));
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		pack();
	}

	private JMenu addMenu(String name){
		JMenu menu = new JMenu(name);
		myMenuBar.add(menu);
		return menu;
	}

	private JMenuItem addItem(JMenu menu, String name){
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(this);
		menu.add(item);
		return item;
	}

	/**
	 * Does what the chosen menu item names
	 */
	@Override
	public void actionPerformed(ActionEvent e){
		Object item = e.getSource();
		if (item == newItem){
			myProgramArea.addFileTab(null);
		} else if (item == openItem){
			File f = chooseFile(true);
			if (f != null){
				myProgramArea.addFileTab(f);
			}
		} else if (item == saveItem && !myProgramArea.getSelectedFile().isEmpty()){
			myProgramArea.saveFile();
		} else if (item == saveItem || item == saveAsItem){
			File f = chooseFile(false);
			if (f != null){
				myProgramArea.saveFile(f);
			}
		} else if (item == compileLocItem){
			File f = chooseFile(false);
			if (f != null){
				myProgramArea.setCompileLoc(f);
			}
		} else if (item == compileItem){
			// Without a compile location this opens the chooser first; the check is repeated
			// because the user may cancel it, and then compiling is skipped.
			if (!myProgramArea.compileSet()){
				compileLocItem.doClick();
			}
			if (myProgramArea.compileSet() && load()){
				myModel.compile(myProgramArea.getCompileLoc());
			}
		} else if (item == runItem){
			if (load()){
				myProgramArea.addDebugTab();
				myModel.run();
			}
		} else if (item == stepItem){
			// While the model is still running, a step continues from its current position; only
			// once it has stopped does Step reload the file and start again from the first
			// instruction.
			if (myModel.isRunning() || load()){
				myProgramArea.addDebugTab();
				myModel.step();
			}
		} else {
			// The View items are named after their number format.
			myProgramArea.setNumberFormat(e.getActionCommand());
		}
	}

	private File chooseFile(boolean open){
		// Returns null when the dialog is cancelled or closed, and every caller checks for that.
		int answer = open ? myChooser.showOpenDialog(this) : myChooser.showSaveDialog(this);
		return answer == JFileChooser.APPROVE_OPTION ? myChooser.getSelectedFile() : null;
	}

	/**
	 * Sets the selected file tab for compiling, saves it and loads it into the model
	 */
	private boolean load(){
		myProgramArea.setTab();
		// Saving comes before the model reads the file, so the model sees the editor's current
		// text; load returns false when the file cannot be read or a line fails to assemble, with
		// the error already sent to the console.
		myProgramArea.saveFile();
		return myModel.load(myProgramArea.getSetFile());
	}

	/**
	 * Enables the menu items that the selected tab allows
	 */
	@Override
	public void selectedChanged(SelectedChangeEvent e){
		// Save needs unsaved changes; Compile, Run and Step also need the tab to have a file,
		// since load reads the program from disk.
		saveItem.setEnabled(e.isFileSelected() && e.isEdited());
		saveAsItem.setEnabled(e.isFileSelected());
		compileLocItem.setEnabled(e.isFileSelected());
		compileItem.setEnabled(e.isFileSelected() && e.isFileSet());
		runItem.setEnabled(e.isFileSelected() && e.isFileSet());
		stepItem.setEnabled(e.isFileSelected() && e.isFileSet());
		if (e.isSetTabClosed()){
			// Stopping here means a later Step reloads instead of continuing the program of the
			// closed tab.
			myModel.stop();
			// Later, since the closed tab is removed by its index after this event.
			SwingUtilities.invokeLater(myProgramArea::removeDebugTab);
		}
	}

	/**
	 * Opens the window
	 * 
	 * @param args not used
	 */
	public static void main(String[] args){
		// The window is built on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(() -> new MainWindow().setVisible(true));
	}

	private static final long serialVersionUID = 1L;
}
