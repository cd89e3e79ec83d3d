package gui;

import gui.events.OutputEvent;
import gui.listeners.OutputListener;

import javax.swing.JTextArea;

/**
 * Text area that shows each output message
 */
public class ConsoleArea extends JTextArea implements OutputListener {

	/**
	 * Initializes an empty, read-only console
	 */
	public ConsoleArea(){
		super(8, 0);
		setEditable(false);
	}

	/**
	 * Appends the event's message; an event that only moves the highlight has none
	 */
	@Override
	public void outputRecieved(OutputEvent e){
		if (e.getMessage() != null){
			append(e.getMessage() + "\n");
		}
	}

	private static final long serialVersionUID = 1L;
}
