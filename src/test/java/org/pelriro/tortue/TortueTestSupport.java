package org.pelriro.tortue;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the program once as Main does, with preferences in a temporary user.home, and drives its
 * controllers as a user would.
 */
class TortueTestSupport {

	static synchronized TortueController newController() throws Exception {
		if (Main.resources == null) {
			System.setProperty("user.home", Files.createTempDirectory("tortue-home").toString());
			Main.main(new String[0]);
		}
		return new TortueController();
	}

	/** Types the source into the editor, presses Run and waits for the run to end. */
	static void run(TortueController controller, String source) throws Exception {
		controller.tortueUserInputPanel.inputTextArea.setText(source);
		assertTrue(controller.tortueUserInputPanel.runButton.isEnabled(), "Run is enabled before a run");
		// The Run button's event, as its click delivers it to the panel
		controller.tortueUserInputPanel.actionPerformed(new ActionEvent(controller.tortueUserInputPanel.runButton, ActionEvent.ACTION_PERFORMED, "Run"));
		for (int i = 0; i < 1000 && controller.interp != null; i++) {
			Thread.sleep(10);
		}
	}

	static int pixel(TortueController controller, int x, int y) {
		return ((BufferedImage) controller.tortueCanvas.getImage()).getRGB(x, y) & 0xffffff;
	}

	static String messages(TortueController controller) {
		return controller.tortueUserInputPanel.outputTextArea.getText();
	}

	/** Chooses the file in the next file chooser dialog that opens, from another thread. */
	static void chooseFileInNextDialog(File file) {
		new Thread(() -> {
			for (int i = 0; i < 1000; i++) {
				for (Window window : Window.getWindows()) {
					JFileChooser chooser = window instanceof JDialog && window.isShowing() ? findChooser((JDialog) window) : null;
					if (chooser != null) {
						SwingUtilities.invokeLater(() -> {
							chooser.setSelectedFile(file);
							chooser.approveSelection();
						});
						return;
					}
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	static JFileChooser findChooser(Container container) {
		for (int i = 0; i < container.getComponentCount(); i++) {
			if (container.getComponent(i) instanceof JFileChooser)
				return (JFileChooser) container.getComponent(i);
			if (container.getComponent(i) instanceof Container) {
				JFileChooser chooser = findChooser((Container) container.getComponent(i));
				if (chooser != null)
					return chooser;
			}
		}
		return null;
	}
}
