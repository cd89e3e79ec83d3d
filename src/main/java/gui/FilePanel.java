package gui;

import gui.events.SelectedChangeEvent;
import gui.listeners.SelectedChangeListener;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

/**
 * Editor of one source file: a text area in a scroll pane
 */
public class FilePanel extends JScrollPane implements DocumentListener {

	private JTextArea myText = new JTextArea();
	private File myFile;
	private File myCompileLoc;
	private boolean edited;
	private Object myHighlight;

	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * Initializes an untitled editor
	 */
	public FilePanel(){
		setViewportView(myText);
		myText.setFont(new Font(Font.MONOSPACED, Font.PLAIN, myText.getFont().getSize()));
		myText.getDocument().addDocumentListener(this);
	}

	/**
	 * Initializes an editor with the text of a file
	 * 
	 * @param f The file to load
	 */
	public FilePanel(File f){
		this();
		myFile = f;
		try {
			myText.setText(new String(Files.readAllBytes(f.toPath())));
		} catch (IOException e){
			throw new UncheckedIOException(e);
		}
		edited = false;
	}

	/**
	 * @return the absolute path of the file, or an empty string for untitled
	 */
	public String getFilePath(){
		return myFile == null ? "" : myFile.getAbsolutePath();
	}

	/**
	 * @param f the file to save to
	 */
	public void setFile(File f){
		myFile = f;
	}

	/**
	 * Writes the text to the file
	 */
	public void save(){
		try {
			Files.write(myFile.toPath(), myText.getText().getBytes());
		} catch (IOException e){
			throw new UncheckedIOException(e);
		}
		edited = false;
		fireSelectedChangeEvent();
	}

	/**
	 * @return whether the text changed since it was loaded or saved
	 */
	public boolean isEdited(){
		return edited;
	}

	/**
	 * @return whether the editor has a file
	 */
	public boolean isFileSet(){
		return myFile != null;
	}

	/**
	 * @param loc where to compile the file to
	 */
	public void setCompileLoc(File loc){
		myCompileLoc = loc;
	}

	/**
	 * @return where to compile the file to, or null
	 */
	public File getCompileLoc(){
		return myCompileLoc;
	}

	/**
	 * @return whether a compile location is set
	 */
	public boolean compileSet(){
		return myCompileLoc != null;
	}

	/**
	 * Highlights one line of the text, removing the earlier highlight
	 * 
	 * @param line the line, counted from 0
	 */
	public void hilightLine(int line){
		removeHighligh();
		try {
			myHighlight = myText.getHighlighter().addHighlight(myText.getLineStartOffset(line),
					myText.getLineEndOffset(line), new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW));
		} catch (BadLocationException e){
			// The text was shortened since it was loaded, so the line is gone.
		}
	}

	/**
	 * Removes the highlight
	 */
	public void removeHighligh(){
		if (myHighlight != null){
			myText.getHighlighter().removeHighlight(myHighlight);
			myHighlight = null;
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e){
		changed();
	}

	@Override
	public void removeUpdate(DocumentEvent e){
		changed();
	}

	@Override
	public void changedUpdate(DocumentEvent e){
		// Attribute changes leave the text as it is.
	}

	private void changed(){
		if (!edited){
			edited = true;
			fireSelectedChangeEvent();
		}
	}

	/**
	 * @param l listener told when the edited state changes
	 */
	public void addSelectedChangeListener(SelectedChangeListener l){
		listenerList.add(SelectedChangeListener.class, l);
	}

	private void fireSelectedChangeEvent(){
		SelectedChangeEvent e = new SelectedChangeEvent(this, true, edited, isFileSet(), false);
		for (SelectedChangeListener l : listenerList.getListeners(SelectedChangeListener.class)){
			l.selectedChanged(e);
		}
	}

	private static final long serialVersionUID = 1L;
}
