package gui;

import gui.events.CloseEvent;
import gui.events.OutputEvent;
import gui.events.ProgramChangeEvent;
import gui.events.SelectedChangeEvent;
import gui.listeners.CloseListener;
import gui.listeners.OutputListener;
import gui.listeners.ProgramChangeListener;
import gui.listeners.SelectedChangeListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import model.Model;

/**
 * Class to allow the sub tabs in the program area
 */
public class ProgramArea extends JPanel implements CloseListener,ChangeListener,
		SelectedChangeListener,OutputListener,ProgramChangeListener{

	private JTabbedPane myTabs;
	
	private ConsoleArea myConsole;
	private BrowserArea myBrowser;
	private RegisterPanel myDebugArea;
	private JScrollPane DebugScroll;

	/**
	 * Tab index chosen for compiling and for output highlighting; -1 once that tab has been
	 * closed.
	 */
	private int setTab = 0;

	
	protected EventListenerList listenerList = new EventListenerList();
	
	/**
	 * 
	 * Initalizes the tabs for the area
	 * 
	 * @param console
	 */
	public ProgramArea(ConsoleArea console){
		myConsole = console;
		BoxLayout layout = new BoxLayout(this,BoxLayout.PAGE_AXIS);
		this.setLayout(layout);
		myTabs = new JTabbedPane();
		myTabs.setPreferredSize(new Dimension(400,300));
		myTabs.addChangeListener(this);
		add(new hideButton(this));
		add(myTabs);
	}
	
	/**
	 * Removes all tabs
	 */
	public void clearTabs(){
		myTabs.removeAll();
	}
	
	/**
	 * Looks up a tab component by its name
	 * 
	 * @param name The name to check
	 * @return The component with that name, or null if none exists
	 */
	private Component containsTab(String name)
	{
	    for (Component c: myTabs.getComponents())
	    {
	        if (c.getName() !=null && c.getName().equals(name))
	        {
	            return c;
	        }
	    }
	    return null;
	}
	
	/**
	 * Button that shows or hides the rest of its parent panel
	 */
	@SuppressWarnings("serial")
	private class hideButton extends JButton implements ActionListener{

		/**
		 * Initializes buttons with parent panel to hide
		 * 
		 * @param p Parent panel
		 */
		hideButton(JPanel p)
		{
			int size = 19;
			setPreferredSize(new Dimension(size,size));
			setMinimumSize(getPreferredSize());
			setMaximumSize(getPreferredSize());
			
			setContentAreaFilled(false);
			setFocusable(false);
			setBorder(BorderFactory.createEtchedBorder());
			addActionListener(this);
			myPanel = p;
			hidden = true;
			
		}
		/**
		 * Toggles the visibility of the parent panel's components except for the button
		 */
		public void actionPerformed(ActionEvent e){
			
			if(hidden){
			// Starts at 1 so child 0 stays visible; the button must be the first component of its
			// panel.
			for(int j=1;j<myPanel.getComponentCount();j++)
				myPanel.getComponent(j).setVisible(true);
			
			hidden=false;
			repaint();
			return;
			}
			for(int j=1;j<myPanel.getComponentCount();j++)
				myPanel.getComponent(j).setVisible(false);
			
			hidden =true;
			repaint();
			
		}
		
		/**
		 * Paints a button with the correct color and state
		 */
		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			// Draws on a copy so the translate and stroke do not carry over to the caller's
			// Graphics; the copy is disposed below.
			Graphics2D g2 = (Graphics2D)g.create();
			// Shifts the glyph by one pixel while pressed, so the button looks pushed in.
			if(getModel().isPressed())
				g2.translate(1,1);
			
			g2.setStroke(new BasicStroke(2));
			g2.setColor(Color.BLACK);
			if(getModel().isRollover())
				g2.setColor(Color.BLUE);
			
			int delta = 6;

			// The horizontal bar is always drawn, giving a minus; hidden adds the vertical bar to
			// make a plus. At size 19 the bar runs from x=12 to x=6 at y=9.
			g2.drawLine(getWidth()-delta-1, getHeight()/2,delta, getHeight()/2);
			if(hidden)
				g2.drawLine(getWidth()/2, delta, getWidth()/2, getHeight()-delta-1);
			
			g2.dispose();
		}

		boolean hidden;
		JPanel myPanel;
		
	}
		
	public void addDebugTab(){
		// Presence is checked by the scroll pane alone, so the debug tab is added at most once
		// while it is open.
		if(myTabs.indexOfComponent(DebugScroll)!= -1)
			return;
		myDebugArea = new RegisterPanel();
		myTabs.addTab("Debug", myDebugArea);
		DebugScroll = new JScrollPane(myDebugArea);
		DebugScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		myTabs.addTab("Debug", null, DebugScroll, "Debug");
		// Gives the tab a close button that reports to this area through closePane.
		myTabs.setTabComponentAt(myTabs.indexOfComponent(DebugScroll), new ButtonTabComponent(myTabs,this));
		myTabs.setSelectedComponent(DebugScroll);	
	}
	
	public void removeDebugTab(){
		if(myTabs.indexOfComponent(DebugScroll) == -1)
			return;
		
		myTabs.remove(DebugScroll);
		
	}
	
	/**
	 * Adds a file tab to the panel
	 * 
	 * @param f The file, or null for untitled
	 */
	public void addFileTab(File f){
		FilePanel filePanel;
		if( f != null){
		 filePanel = new FilePanel(f);
		myTabs.addTab(f.getName(), null, filePanel, f.getAbsolutePath());		
		}
		else
		{
			
			 filePanel = new FilePanel();
			myTabs.addTab("untitled", null, filePanel,null);
		}
		filePanel.addSelectedChangeListener(this);
		myTabs.setTabComponentAt(myTabs.indexOfComponent(filePanel), new ButtonTabComponent(myTabs,this));
		myTabs.setSelectedComponent(filePanel);

	}
	
	/**
	 * Sets the focused tab to change to compile
	 */
	public void setTab(){
		// Records the index only when a file tab is selected; otherwise the earlier choice is
		// kept.
		if(FilePanel.class.isInstance(myTabs.getSelectedComponent()))
			{
				setTab = myTabs.getSelectedIndex();
			}
	}
	
	/**
	 * Returns if the current tab is a FilePanel
	 * 
	 * @return Boolean
	 */
	public boolean isFile(){
		return FilePanel.class.isInstance(myTabs.getSelectedComponent());
	}
	
	/**
	 * Returns the path to the file that is to be compiled
	 * 
	 * @return the path to the file
	 */
	public String getSetFile(){
		return ((FilePanel) getTab(setTab)).getFilePath();
	}
	
	/**
	 * Saves the file in the FilePanel
	 */
	public void saveFile(){
		
		if(!(myTabs.getSelectedComponent() instanceof FilePanel))
			return;
		
		((FilePanel)myTabs.getSelectedComponent()).save();
		
		
	}
	/**
	 * Saves the selected FilePanel to the given file
	 */
	public void saveFile(File f){
		
		if(!(myTabs.getSelectedComponent() instanceof FilePanel))
			return;
		
		
		FilePanel myPanel = (FilePanel)myTabs.getSelectedComponent();
		
		myPanel.setFile(f);
		myPanel.save();
		myTabs.setTitleAt(myTabs.getSelectedIndex(), f.getName());
		myTabs.setToolTipTextAt(myTabs.getSelectedIndex(), f.getAbsolutePath());
		
		
	}
	
	/**
	 * Get the filepath of the selected FilePanel
	 * 
	 * @return the filepath
	 */
	public String getSelectedFile(){
		
		// Returns an empty string rather than null when no file tab is selected.
		if(!(myTabs.getSelectedComponent() instanceof FilePanel))
			return "";
		
		return ((FilePanel)myTabs.getSelectedComponent()).getFilePath();
		
	}

	/**
	 * Sets where to compile fileset tab to
	 * @param loc Compile destination
	 */
	public void setCompileLoc(File loc){
		
		if(!(myTabs.getSelectedComponent() instanceof FilePanel))
			return ;
		
		((FilePanel)myTabs.getSelectedComponent()).setCompileLoc(loc);
			
	}


	/**
	 * Gets selected FilePanel Compile location
	 * 
	 * @return Location to compile to
	 */
	public File getCompileLoc(){
		
		if(!(myTabs.getSelectedComponent() instanceof FilePanel))
			return null;
		
		
		return ((FilePanel)myTabs.getSelectedComponent()).getCompileLoc();

	}

	/**
	 * Checks the compile setting of the selected file tab
	 * 
	 * @return the result from the selected FilePanel, false if no file tab is selected
	 */
	public boolean compileSet() {
		if(!(myTabs.getSelectedComponent() instanceof FilePanel))
			return false;

		return ((FilePanel)myTabs.getSelectedComponent()).compileSet();
		
	}
	
	/**
	 * Removes the closed tab from the list
	 */
	@Override
	public void closePane(CloseEvent e) {
		// Closing a tab shifts the indices of later tabs, so closing a tab before the set tab moves
		// it down by one. Closing the set tab itself forgets it and tells listeners.
		if(setTab >= e.getPane()){
			boolean closingSetTab = e.getPane() == setTab;
			setTab = closingSetTab ? -1 : setTab - 1;
			if(closingSetTab)
				fireSelectedChangeEvent(new SelectedChangeEvent(this,false,false,false,true));	
			
		}
		myTabs.remove(e.getPane());
		// The child count can include the UI's tab container, which getTab skips, so one remaining
		// child causes every tab to be removed.
		if(myTabs.getComponentCount() == 1)
			clearTabs();
		repaint();
	}


	/**
	 * Does nothing until a debug tab has been created.
	 */
	public void setNumberFormat(String format){
		if(myDebugArea != null)
			myDebugArea.setNumberFormat(format);
	}
	
	/**
	 * Gets a tab component by its number, skipping the tab container component
	 * 
	 * @param i Number of tab
	 * @return component at that number in simple terms
	 */
	private Component getTab(int i){
		int num=0;
		int tabLocation;
		for(tabLocation=0;tabLocation< myTabs.getComponentCount();tabLocation++)
		{
			// The UI's tab container sits among the children, so tab numbers at or past it shift
			// by one. With the container at child 2, tab 2 is child 3.
			if(myTabs.getComponent(tabLocation).getClass().getName().equals("javax.swing.plaf.basic.BasicTabbedPaneUI$TabContainer"))
			break;
		}
		num =(i>=tabLocation )? 1: 0;
		return myTabs.getComponent(i+num);
	}
	
	@Override
	public void selectedChanged(SelectedChangeEvent e) {
		fireSelectedChangeEvent(e);
	}
	/**
	 * Fires an event on the new selected component
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		if(myTabs.getSelectedComponent() instanceof FilePanel)
		{
			FilePanel myPanel = (FilePanel)myTabs.getSelectedComponent();
			fireSelectedChangeEvent(new SelectedChangeEvent(this,true,myPanel.isEdited(),myPanel.isFileSet(),false));	
			
		}else
			fireSelectedChangeEvent(new SelectedChangeEvent(this,false,false,false,false));	
		
	}

	public void addSelectedChangeListener(SelectedChangeListener e)
	{
		listenerList.add(SelectedChangeListener.class, e);
	}
	
	public void removeSelectionChangeListener(SelectedChangeListener e){
		listenerList.remove(SelectedChangeListener.class, e);
	}
	
	public void fireSelectedChangeEvent(SelectedChangeEvent e){
		// Listeners added or removed during dispatch do not affect the current pass, because
		// getListeners returns an array.
		for(SelectedChangeListener il:listenerList.getListeners(SelectedChangeListener.class))
			il.selectedChanged(e);		
	}
	
	public void addFileListener( BrowserArea browser){
		myBrowser = browser;
		browser.setProgramArea(this);
	}
	/**
	 * Highlights the output line in the set tab, or removes the highlight
	 */
	@Override
	public void outputRecieved(OutputEvent e) {
		// A line of -1 clears the highlight. setTab must point at a FilePanel here, or the cast
		// fails.
		if(e.getLine() != -1)
			((FilePanel)myTabs.getComponentAt(setTab)).hilightLine(e.getLine());
		else
			((FilePanel)myTabs.getComponentAt(setTab)).removeHighligh();
		
	}
	@Override
	public void ProgramUpdated(ProgramChangeEvent e) {
		if(myDebugArea != null)
		{
			 
			// A register of -1 means no register changed. An empty instruction means the PC and
			// instruction are left as they are.
			if(e.getRegister() != -1)
				myDebugArea.setRegisterValue(e.getRegister(), ((Model)e.getSource()).getRegister(e.getRegister()));
			if(!(e.getInstruction().isEmpty()))
			{
				myDebugArea.setPC(e.getPC());
				myDebugArea.setInstruction(e.getInstruction());
			}
		}
		
	}
		
	
}
