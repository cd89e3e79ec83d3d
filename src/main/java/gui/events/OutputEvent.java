package gui.events;

import java.util.EventObject;

/**
 * Event carrying a message for the console and the source line to highlight
 */
public class OutputEvent extends EventObject {
	
	private String myMessage;
	private int myLine;
	
	/**
	 * @param source the model that sent it
	 * @param message text for the console, or null when only the highlight moves
	 * @param line source line to highlight, counted from 0, or -1 to clear the highlight
	 */
	public OutputEvent(Object source, String message, int line){
		super(source);
		myMessage = message;
		myLine = line;
	}
	
	/**
	 * @return text for the console, or null
	 */
	public String getMessage(){
		return myMessage;
	}
	
	/**
	 * @return source line to highlight, or -1
	 */
	public int getLine(){
		return myLine;
	}

	private static final long serialVersionUID = 1L;
}
