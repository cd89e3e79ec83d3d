package gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JList;

/**
 * List of the files in the folder the program started in; double-clicking one opens it in a tab
 */
public class BrowserArea extends JList<String> {

	private File myFolder = new File(System.getProperty("user.dir"));
	private ProgramArea myArea;

	/**
	 * Lists the files of the folder
	 */
	public BrowserArea(){
		ArrayList<String> names = new ArrayList<String>();
		for (File f : myFolder.listFiles()){
			if (f.isFile()){
				names.add(f.getName());
			}
		}
		Collections.sort(names);
		setListData(names.toArray(new String[0]));
		addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e){
				if (e.getClickCount() == 2 && getSelectedValue() != null && myArea != null){
					myArea.addFileTab(new File(myFolder, getSelectedValue()));
				}
			}
		});
	}

	/**
	 * @param area where double-clicked files open
	 */
	public void setProgramArea(ProgramArea area){
		myArea = area;
	}

	private static final long serialVersionUID = 1L;
}
