package gui.listeners;

import gui.events.CloseEvent;

import java.util.EventListener;

/**
 * Listener for CloseEvents
 */
public interface CloseListener extends EventListener {

	/**
	 * Called for each fired CloseEvent
	 * 
	 * @param e the event
	 */
	public void closePane(CloseEvent e);

}
