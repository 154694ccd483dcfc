package org.pelriro.tortue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.pelriro.tortue.TortueTestSupport.*;

import org.junit.jupiter.api.Test;

class TortueInterpreterTest {

	@Test
	void remainderSetsTheVariable() throws Exception {
		TortueController controller = newController();
		run(controller, "MAKE x = 7\nREMAINDER x = x % 3\nCONTENT x\n");
		assertEquals("1.0\n", messages(controller));
	}

	@Test
	void aRunAtTheLowestPriorityThePreferencesOfferFinishesAndDraws() throws Exception {
		TortueController controller = newController();
		TortuePreferencesDialog dialog = new TortuePreferencesDialog(controller.tortueWindow);
		dialog.threadSlider.setValue(dialog.threadSlider.getMinimum());
		dialog.okayButton.doClick();
		try {
			run(controller, "FORWARD 30\n");
			assertEquals(0x000000, pixel(controller, controller.tortueCanvas.width / 2, controller.tortueCanvas.height / 2 + 20));
			assertEquals(true, controller.tortueUserInputPanel.runButton.isEnabled());
		} finally {
			Main.setPreference("thread-priority", "5");
		}
	}
}
