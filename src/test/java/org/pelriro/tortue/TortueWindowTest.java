/*
 * Checks two things. Main's count of open windows must go up when a window opens and down once for
 * each close. Preferences written to the preferences file must be read back at the next load.
 */
package org.pelriro.tortue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.pelriro.tortue.TortueTestSupport.*;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TortueWindowTest {

	/**
	 * Two empty tasks on the event thread let events posted while earlier ones were handled, such
	 * as window events, run before the test reads the count.
	 */
	static void flushEvents() throws Exception {
		SwingUtilities.invokeAndWait(() -> {});
		SwingUtilities.invokeAndWait(() -> {});
	}

	@Test
	void newWindowCountsUpAndFileCloseAndTheCloseBoxEachCountDownOnce() throws Exception {
		TortueController controller = newController();
		flushEvents();
		int open = Main.openWindows;
		List<Frame> before = Arrays.asList(Frame.getFrames());
		((TortueMenuBar) controller.tortueWindow.getJMenuBar()).fileNewWindow.doClick();
		flushEvents();
		assertEquals(open + 1, Main.openWindows);

		// Only the window the click created is closed: it is the TortueWindow missing from the
		// frames listed before.
		for (Frame frame : Frame.getFrames())
			if (frame instanceof TortueWindow && !before.contains(frame))
				((TortueMenuBar) ((TortueWindow) frame).getJMenuBar()).fileClose.doClick();
		flushEvents();
		assertEquals(open, Main.openWindows);

		// WINDOW_CLOSING imitates the close box, which must lower the count by exactly one, as
		// File Close did.
		controller.tortueWindow.dispatchEvent(new WindowEvent(controller.tortueWindow, WindowEvent.WINDOW_CLOSING));
		flushEvents();
		assertEquals(open - 1, Main.openWindows);
	}

	@Test
	void preferencesThatQuitWritesAreReadAtTheNextStart() throws Exception {
		TortueController controller = newController();
		controller.tortueWindow.setSize(700, 500);
		// the window system reports the new size back asynchronously
		for (int i = 0; i < 500 && !"700".equals(Main.getPreference("window-width", null)); i++)
			Thread.sleep(10);
		// Saving writes .tortue.preferences in user.home, which here is the temporary home the
		// support set up.
		Main.savePreferences();
		String saved = Files.readString(Path.of(System.getProperty("user.home"), ".tortue.preferences"));
		assertEquals(true, saved.contains("window-width=700"), saved);
		// The in-memory value is changed to 640, so only loading the file can bring back 700.
		Main.setPreference("window-width", "640");
		Main.loadPreferences();
		assertEquals("700", Main.getPreference("window-width", null));
	}
}
