/*
 * Drives a whole window through its menus on the event dispatch thread. It writes ModelTest's
 * program to a temporary source file, compiles and runs it, then checks the binary's line count,
 * one register shown in the Debug tab and the console's last message.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import model.ModelTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainWindowTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Depth-first search for the first RegisterPanel; every Swing component is a Container, so the
	 * cast holds, and null means none was found.
	 */
	private static RegisterPanel findRegisters(Component c){
		if (c instanceof RegisterPanel){
			return (RegisterPanel) c;
		}
		for (Component child : ((Container) c).getComponents()){
			RegisterPanel found = findRegisters(child);
			if (found != null){
				return found;
			}
		}
		return null;
	}

	@Test
	public void compileAndRunFromTheMenus() throws Exception{
		File source = folder.newFile("count.s");
		Files.write(source.toPath(), Arrays.asList(ModelTest.PROGRAM));
		File binary = new File(folder.getRoot(), "count.bin");
		// An assertion failing inside invokeAndWait comes back wrapped in an
		// InvocationTargetException, which the test declares, so the test still fails.
		SwingUtilities.invokeAndWait(() -> {
			MainWindow window = new MainWindow();
			window.myProgramArea.addFileTab(source);
			window.myProgramArea.setCompileLoc(binary);
			// The compile location is already set, so Compile opens no chooser.
			window.compileItem.doClick();
			window.runItem.doClick();
			try {
				assertEquals(10, Files.readAllLines(binary.toPath()).size());
			} catch (Exception e){
				throw new AssertionError(e);
			}
			// Register 2's value is child 7+2*2 of the Debug tab.
			assertEquals("15", ((JTextArea) findRegisters(window.myProgramArea).getComponent(11)).getText());
			assertTrue(window.myConsole.getText().endsWith("Program finished\n"));
			window.dispose();
		});
	}

}
