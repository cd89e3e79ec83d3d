package gui.events;

import java.util.EventObject;

/**
 * Event asking for a tab to be closed
 */
public class CloseEvent extends EventObject {
	
	private int myPane;
	
	/**
	 * @param source the component asking
	 * @param pane index of the tab to close
	 */
	public CloseEvent(Object source, int pane){
		super(source);
		myPane = pane;
	}
	
	/**
	 * @return index of the tab to close
	 */
	public int getPane(){
		return myPane;
	}

	private static final long serialVersionUID = 1L;
}
