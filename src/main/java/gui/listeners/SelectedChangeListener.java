package gui.listeners;

import gui.events.SelectedChangeEvent;

import java.util.EventListener;

/**
 * Listener for SelectedChangeEvents
 */
public interface SelectedChangeListener extends EventListener {

	/**
	 * Called for each fired SelectedChangeEvent
	 * 
	 * @param e the event
	 */
	public void selectedChanged(SelectedChangeEvent e);

}
