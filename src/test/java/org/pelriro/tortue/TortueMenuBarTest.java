/*
 * Clicks Edit, Tools and Help menu items on a running controller and checks their effect on the
 * editor, the canvas and the dialogs they open. whenDialogOpens sets up a helper thread before
 * each click to answer the modal dialog. The click runs inside invokeAndWait, so the dialog opens
 * on the event thread and the test resumes only after it closes.
 */
package org.pelriro.tortue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.pelriro.tortue.TortueTestSupport.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TortueMenuBarTest {

	@Test
	void editMenuUndoesCutsCopiesPastesAndSelectsAll() throws Exception {
		TortueController controller = newController();
		TortueMenuBar menu = (TortueMenuBar) controller.tortueWindow.getJMenuBar();
		JTextArea editor = controller.tortueUserInputPanel.inputTextArea;
		editor.setText("FORWARD 10");
		editor.setCaretPosition(10);
		// Typing '0' at the end through a key event gives the editor one typed edit for Undo to
		// take back.
		editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '0'));
		assertEquals("FORWARD 100", editor.getText());
		menu.editUndo.doClick();
		assertEquals("FORWARD 10", editor.getText());

		// Offsets 8 to 10 select "10"; Cut removes it and Paste at the caret puts it back.
		editor.select(8, 10);
		menu.editCut.doClick();
		assertEquals("FORWARD ", editor.getText());
		menu.editPaste.doClick();
		assertEquals("FORWARD 10", editor.getText());

		menu.editSelectAll.doClick();
		assertEquals("FORWARD 10", editor.getSelectedText());
		menu.editCopy.doClick();
		// Copy leaves the text unchanged; moving the caret to the end makes Paste append instead
		// of replacing the selection.
		editor.setCaretPosition(10);
		menu.editPaste.doClick();
		assertEquals("FORWARD 10FORWARD 10", editor.getText());

		// Ctrl+A pressed outside the editor reaches the menu bar: it selects all, and Save As keeps its own keys
		assertNotEquals(menu.editSelectAll.getAccelerator(), menu.fileSaveAs.getAccelerator());
		// The selection is cleared first, so only the Ctrl+A event can select the text again.
		editor.select(0, 0);
		JButton run = controller.tortueUserInputPanel.runButton;
		// The key event goes to the Run button on the event thread, outside the editor, so only
		// the menu bar's accelerator can act on it.
		SwingUtilities.invokeAndWait(() -> run.dispatchEvent(new KeyEvent(run, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, KeyEvent.CHAR_UNDEFINED)));
		assertEquals("FORWARD 10FORWARD 10", editor.getSelectedText());
	}

	@Test
	void colorChoosersInsertCommandsThatRun() throws Exception {
		TortueController controller = newController();
		TortueMenuBar menu = (TortueMenuBar) controller.tortueWindow.getJMenuBar();
		whenDialogOpens(dialog -> {
			// The canvas colour is chosen first and the pen colour second, and each inserts one
			// line into the editor; the pen line carries a fourth value, 255.
			find(dialog, JColorChooser.class, null).setColor(new Color(0, 0, 255));
			find(dialog, JButton.class, "OK").doClick();
		});
		SwingUtilities.invokeAndWait(() -> menu.toolsCanvasColorChooser.doClick());
		whenDialogOpens(dialog -> {
			find(dialog, JColorChooser.class, null).setColor(new Color(255, 200, 0));
			find(dialog, JButton.class, "OK").doClick();
		});
		SwingUtilities.invokeAndWait(() -> menu.toolsPenColorChooser.doClick());
		String program = controller.tortueUserInputPanel.getInputTextArea();
		assertEquals("CANVASCOLOR 0 0 255\nPENCOLOR 255 200 0 255\n", program);

		run(controller, program + "FORWARD 20\n");
		int x = controller.tortueCanvas.width / 2;
		int y = controller.tortueCanvas.height / 2;
		// Ten pixels to the right of the line shows the canvas colour, and the line itself shows
		// the pen colour, 0xffc800 for (255, 200, 0).
		assertEquals(0x0000ff, pixel(controller, x + 10, y + 10));
		assertEquals(0xffc800, pixel(controller, x, y + 10));
	}

	@Test
	void helpShowsTheLicenseAndAbout() throws Exception {
		TortueController controller = newController();
		TortueMenuBar menu = (TortueMenuBar) controller.tortueWindow.getJMenuBar();
		// The answer runs on the event thread, so the dialog's text is passed back to the test
		// through an AtomicReference.
		AtomicReference<String> shown = new AtomicReference<String>();
		whenDialogOpens(dialog -> {
			shown.set(find(dialog, JTextArea.class, null).getText());
			find(dialog, JButton.class, "OK").doClick();
		});
		SwingUtilities.invokeAndWait(() -> menu.helpLicense.doClick());
		// The License dialog's text area must hold the shipped licence, which names the GNU Lesser
		// General Public License.
		assertTrue(shown.get().contains("GNU Lesser General Public License"), shown.get());

		whenDialogOpens(dialog -> {
			shown.set(find(dialog, JLabel.class, null).getText());
			find(dialog, JButton.class, "OK").doClick();
		});
		SwingUtilities.invokeAndWait(() -> menu.helpAbout.doClick());
		// About's label holds HTML, so only a phrase inside it is matched.
		assertTrue(shown.get().contains("turtle-graphics"), shown.get());
	}
}
