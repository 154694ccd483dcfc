package org.pelriro.tortue;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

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

	/** Types the source into the editor and presses Run. */
	static void start(TortueController controller, String source) {
		controller.tortueUserInputPanel.inputTextArea.setText(source);
		assertTrue(controller.tortueUserInputPanel.runButton.isEnabled(), "Run is enabled before a run");
		press(controller, controller.tortueUserInputPanel.runButton);
	}

	/** Delivers a button's event to the input panel, as its click does. */
	static void press(TortueController controller, Object button) {
		controller.tortueUserInputPanel.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
	}

	static void waitUntilFinished(TortueController controller) throws InterruptedException {
		for (int i = 0; i < 1000 && controller.interp != null; i++) {
			Thread.sleep(10);
		}
	}

	static void run(TortueController controller, String source) throws Exception {
		start(controller, source);
		waitUntilFinished(controller);
	}

	static int pixel(TortueController controller, int x, int y) {
		return ((BufferedImage) controller.tortueCanvas.getImage()).getRGB(x, y) & 0xffffff;
	}

	static String messages(TortueController controller) {
		return controller.tortueUserInputPanel.outputTextArea.getText();
	}

	/**
	 * Answers the next modal dialog that opens, on the event thread, as a user would. The dialog must
	 * be opened on the event thread too, as a click opens it.
	 */
	static void whenDialogOpens(Consumer<JDialog> answer) {
		new Thread(() -> {
			for (int i = 0; i < 1000; i++) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						SwingUtilities.invokeLater(() -> answer.accept((JDialog) window));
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

	static void chooseFileInNextDialog(File file) {
		whenDialogOpens(dialog -> {
			JFileChooser chooser = find(dialog, JFileChooser.class, null);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** The first component of the type inside the container, and with the text if one is given. */
	static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((javax.swing.AbstractButton) c).getText())))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
