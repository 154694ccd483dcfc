/*
 * Drives a whole controller as a user would, then checks what it leaves in the window, the canvas
 * image, files and preferences. Every controller comes from the shared support, which starts the
 * program only once, so windows and preferences carry over from test to test. The tests cover
 * building the window, running programs, New, Save As and Open, and export to GIF and PNG.
 */
package org.pelriro.tortue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.pelriro.tortue.TortueTestSupport.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TortueControllerTest {
	/**
	 * Draws a 100-pixel red square: starting at the centre heading down and turning left, it spans
	 * x to x + 100 and y to y + 100.
	 */
	static final String SQUARE = "PENCOLOR RED\nREPEAT 4\nFORWARD 100\nLEFT 90\nENDREPEAT\n";

	@Test
	void startBuildsTheWindowWithMenusAndToolbarIcons() throws Exception {
		newController();
		TortueWindow window = null;
		// Several TortueWindows may be open from earlier tests; the first one Frame.getFrames
		// returns is checked.
		for (Frame frame : Frame.getFrames())
			if (frame instanceof TortueWindow && window == null)
				window = (TortueWindow) frame;
		assertEquals("Tortue - Untitled", window.getTitle());
		assertEquals(4, window.getJMenuBar().getMenuCount());
		// The toolbar is taken as the content pane's first component, and only buttons that carry
		// an icon are counted.
		TortueToolBar toolBar = (TortueToolBar) window.getContentPane().getComponent(0);
		int icons = 0;
		for (Component c : toolBar.getComponents())
			if (c instanceof AbstractButton && ((AbstractButton) c).getIcon() != null)
				icons++;
		assertEquals(10, icons);
	}

	@Test
	void runDrawsOnTheCanvasAndReportsAnUnknownCommand() throws Exception {
		TortueController controller = newController();
		int x = controller.tortueCanvas.width / 2;
		int y = controller.tortueCanvas.height / 2;
		run(controller, SQUARE);
		// Both sides of the square are red halfway down, while a pixel 20 to the left of it stays
		// white.
		assertEquals(0xff0000, pixel(controller, x, y + 50));
		assertEquals(0xff0000, pixel(controller, x + 100, y + 50));
		assertEquals(0xffffff, pixel(controller, x - 20, y + 50));

		run(controller, "FORWARD 10\nJUMP 3\nFORWARD 10\n");
		// The message names the unknown word and quotes its whole line; Run being enabled
		// afterwards shows the error ends the run and restores the buttons.
		assertEquals("Unknown command JUMP in line: JUMP 3\n", messages(controller));
		assertTrue(controller.tortueUserInputPanel.runButton.isEnabled());
	}

	@Test
	void fileNewEmptiesEditorAndCanvas() throws Exception {
		TortueController controller = newController();
		run(controller, SQUARE);
		// Setting a title first shows that New resets it, not just that it never changed.
		controller.tortueWindow.setTitle("Tortue - square");
		((TortueMenuBar) controller.tortueWindow.getJMenuBar()).fileNew.doClick();
		assertEquals("", controller.tortueUserInputPanel.getInputTextArea());
		assertEquals(0xffffff, pixel(controller, controller.tortueCanvas.width / 2, controller.tortueCanvas.height / 2 + 50));
		assertEquals("Tortue - Untitled", controller.tortueWindow.getTitle());
	}

	@Test
	void saveAsThenOpenGivesBackTheSameText(@TempDir Path dir) throws Exception {
		TortueController controller = newController();
		File file = dir.resolve("square.tortue").toFile();
		// A comment line with é and € checks that a save and reopen keep non-ASCII text intact.
		String program = "; carré de 100 €\n" + SQUARE;
		controller.tortueUserInputPanel.inputTextArea.setText(program);
		chooseFileInNextDialog(file);
		// The file dialog is modal, so it is opened on the event thread, where the helper answers
		// it; invokeAndWait returns only after the save is done.
		SwingUtilities.invokeAndWait(() -> controller.saveFileAs());
		assertEquals("Tortue - " + file.getPath(), controller.tortueWindow.getTitle());

		controller.newFile();
		chooseFileInNextDialog(file);
		SwingUtilities.invokeAndWait(() -> controller.openFile());
		assertEquals(program, controller.tortueUserInputPanel.getInputTextArea());
		// Opening a file stores its folder as the working-directory preference.
		assertEquals(dir.toString(), Main.getPreference("working-directory", null));
	}

	@Test
	void exportsWriteTheDrawingAsGifAndPng(@TempDir Path dir) throws Exception {
		TortueController controller = newController();
		run(controller, SQUARE);
		int x = controller.tortueCanvas.width / 2;
		int y = controller.tortueCanvas.height / 2;
		// Both exports take a path string and are called directly, with no file dialog.
		controller.exportImageToGIF(dir.resolve("square.gif").toString());
		controller.exportImageToPNG(dir.resolve("square.png").toString());
		for (String name : new String[] { "square.gif", "square.png" }) {
			BufferedImage image = ImageIO.read(dir.resolve(name).toFile());
			assertEquals(controller.tortueCanvas.width, image.getWidth());
			// Each file is read back and checked at the same pixels as the canvas, so both formats
			// must keep the red and the white exactly.
			assertEquals(0xff0000, image.getRGB(x, y + 50) & 0xffffff, name);
			assertEquals(0xffffff, image.getRGB(x - 20, y + 50) & 0xffffff, name);
		}
	}
}
