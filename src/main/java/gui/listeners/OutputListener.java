package gui.listeners;

import gui.events.OutputEvent;

import java.util.EventListener;

/**
 * Listener for OutputEvents
 */
public interface OutputListener extends EventListener {

	/**
	 * Called for each fired OutputEvent
	 * 
	 * @param e the event
	 */
	public void outputRecieved(OutputEvent e);

}
