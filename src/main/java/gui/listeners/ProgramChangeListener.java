package gui.listeners;

import gui.events.ProgramChangeEvent;

import java.util.EventListener;

/**
 * Listener for ProgramChangeEvents
 */
public interface ProgramChangeListener extends EventListener {

	/**
	 * Called for each fired ProgramChangeEvent
	 * 
	 * @param e the event
	 */
	public void ProgramUpdated(ProgramChangeEvent e);

}
