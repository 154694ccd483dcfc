package org.pelriro.tortue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.pelriro.tortue.TortueTestSupport.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TortueWindowTest {

	@Test
	void fileCloseCountsTheWindowDownOnce() throws Exception {
		newController();
		TortueController controller = newController();
		SwingUtilities.invokeAndWait(() -> {});
		int open = Main.openWindows;
		((TortueMenuBar) controller.tortueWindow.getJMenuBar()).fileClose.doClick();
		SwingUtilities.invokeAndWait(() -> {});
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(open - 1, Main.openWindows);
	}
}
