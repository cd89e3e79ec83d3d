/*
 * Exercises ProgramArea's tabs without a window, recording every SelectedChangeEvent in a list so
 * each test can inspect the latest state or search all of them. One test edits, saves and closes a
 * single file tab. The other closes a tab in front of the set tab and checks that the set tab
 * still receives highlights and is still the file to load.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gui.events.OutputEvent;
import gui.events.SelectedChangeEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.text.Highlighter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgramAreaTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void editSaveAndCloseAFileTab() throws Exception{
		File f = folder.newFile("a.s");
		Files.write(f.toPath(), "addi $r1,$zero,1\n".getBytes());
		ProgramArea area = new ProgramArea(new ConsoleArea());
		List<SelectedChangeEvent> events = new ArrayList<SelectedChangeEvent>();
		area.addSelectedChangeListener(events::add);

		area.addFileTab(f);
		// The tabbed pane is taken as the area's last child, so this depends on the order in which
		// ProgramArea adds its components.
		JTabbedPane tabs = (JTabbedPane) area.getComponent(area.getComponentCount() - 1);
		FilePanel panel = (FilePanel) tabs.getSelectedComponent();
		((JTextArea) panel.getViewport().getView()).append("addi $r2,$zero,2\n");
		// Appending to the text area fires a document insert, which must reach the listener as an
		// edited event.
		assertTrue(events.get(events.size() - 1).isEdited());

		area.saveFile();
		assertFalse(events.get(events.size() - 1).isEdited());
		// The file holds the original line plus the appended one, so save writes the editor's
		// current text.
		assertEquals("addi $r1,$zero,1\naddi $r2,$zero,2\n", new String(Files.readAllBytes(f.toPath())));

		// Marks the selected tab as the set tab, so closing it must report isSetTabClosed.
		area.setTab();
		((JButton) ((ButtonTabComponent) tabs.getTabComponentAt(0)).getComponent(1)).doClick();
		assertTrue(events.stream().anyMatch(SelectedChangeEvent::isSetTabClosed));
		assertEquals(0, tabs.getTabCount());
	}

	@Test
	public void closingAnEarlierTabKeepsTheSetTab() throws Exception{
		ProgramArea area = new ProgramArea(new ConsoleArea());
		List<SelectedChangeEvent> events = new ArrayList<SelectedChangeEvent>();
		area.addSelectedChangeListener(events::add);
		area.addFileTab(folder.newFile("a.s"));
		area.addFileTab(folder.newFile("b.s"));
		JTabbedPane tabs = (JTabbedPane) area.getComponent(area.getComponentCount() - 1);
		FilePanel b = (FilePanel) tabs.getSelectedComponent();
		area.setTab();

		((JButton) ((ButtonTabComponent) tabs.getTabComponentAt(0)).getComponent(1)).doClick();
		// Closing tab 0 shifts b from index 1 to 0, yet no set-tab-closed event may follow.
		assertFalse(events.stream().anyMatch(SelectedChangeEvent::isSetTabClosed));
		// A line-0 event with an empty message; exactly one highlight in b shows it still reached
		// the set tab after the shift.
		area.outputRecieved(new OutputEvent(this, "", 0));
		Highlighter.Highlight[] marks = ((JTextArea) b.getViewport().getView()).getHighlighter().getHighlights();
		assertEquals(1, marks.length);
		assertTrue(area.getSetFile().endsWith("b.s"));
	}

}
