package gui.events;

import java.util.EventObject;

/**
 * Event telling the state of the selected tab
 */
public class SelectedChangeEvent extends EventObject {
	
	private boolean myFileSelected;
	private boolean myEdited;
	private boolean myFileSet;
	private boolean mySetTabClosed;
	
	/**
	 * @param source the component that changed
	 * @param fileSelected whether a file tab is selected
	 * @param edited whether it has unsaved changes
	 * @param fileSet whether it has a file
	 * @param setTabClosed whether the tab set for compiling was closed
	 */
	public SelectedChangeEvent(Object source, boolean fileSelected, boolean edited, boolean fileSet, boolean setTabClosed){
		super(source);
		myFileSelected = fileSelected;
		myEdited = edited;
		myFileSet = fileSet;
		mySetTabClosed = setTabClosed;
	}
	
	/**
	 * @return whether a file tab is selected
	 */
	public boolean isFileSelected(){
		return myFileSelected;
	}
	
	/**
	 * @return whether the file tab has unsaved changes
	 */
	public boolean isEdited(){
		return myEdited;
	}
	
	/**
	 * @return whether the file tab has a file
	 */
	public boolean isFileSet(){
		return myFileSet;
	}
	
	/**
	 * @return whether the tab set for compiling was closed
	 */
	public boolean isSetTabClosed(){
		return mySetTabClosed;
	}

	private static final long serialVersionUID = 1L;
}
