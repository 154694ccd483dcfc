/*
 * Runs programs through the controller and checks what the interpreter writes to the output area.
 * The tests cover nested blocks, defined commands, arithmetic, error messages, stopping a run and
 * the lowest thread priority.
 */
package org.pelriro.tortue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.pelriro.tortue.TortueTestSupport.*;

import org.junit.jupiter.api.Test;

class TortueInterpreterTest {

	@Test
	void nestedBlocksAndDefinedCommandsCloseOnTheirOwnEndWords() throws Exception {
		TortueController controller = newController();
		run(controller, "MAKE n = 0\n \t\nTO step\n  REPEAT 2\n    SUM n = n + 1\n  ENDREPEAT\nEND\n"
				+ "REPEAT 3\n  step\n  IF n > 4\n    IF N ! 5\n      CONTENT n\n    ENDIF\n  ENDIF\nENDREPEAT\n");
		// Each call of step adds 1 twice, so n reaches 2, 4 and 6 over the three passes; only on
		// the third is n > 4, and with the inner IF's test also true, CONTENT prints 6.0 once. The
		// line holding a space and a tab must be skipped.
		assertEquals("6.0\n", messages(controller));
	}

	@Test
	void arithmeticSetsTheVariable() throws Exception {
		TortueController controller = newController();
		run(controller, "MAKE x = 7\nREMAINDER x = x % 3\nCONTENT x\nSUBTRACT y = 10 - x\nMULTIPLY y = y * 4\n"
				+ "DIVIDE y = y / 8\nCONTENT y\n");
		// x = 7 % 3 = 1, so y = (10 - 1) * 4 / 8 = 4.5; values print as doubles.
		assertEquals("1.0\n4.5\n", messages(controller));
	}

	@Test
	void errorsNameTheMissingEndWordAndTheLineWithTooFewArguments() throws Exception {
		TortueController controller = newController();
		run(controller, "REPEAT 2\nFORWARD 10\n");
		// A block left open is reported by the end word it lacks.
		assertEquals("Missing ENDREPEAT at the end of a block.\n", messages(controller));
		run(controller, "IF 1 = 1\nFORWARD 10\n");
		assertEquals("Missing ENDIF at the end of a block.\n", messages(controller));
		run(controller, "FORWARD 10\nLEFT\n");
		// This message, unlike the others, has no trailing newline.
		assertEquals("Too few arguments: LEFT", messages(controller));
	}

	@Test
	void stopEndsARunningProgram() throws Exception {
		TortueController controller = newController();
		start(controller, "REPEAT 10000000\nRIGHT 1\nENDREPEAT\n");
		// The sleep lets the loop start, so Stop is pressed while it runs; once stopped, interp is
		// null and Run is enabled again.
		Thread.sleep(100);
		assertTrue(controller.tortueUserInputPanel.stopButton.isEnabled());
		press(controller, controller.tortueUserInputPanel.stopButton);
		waitUntilFinished(controller);
		assertEquals(null, controller.interp);
		assertTrue(controller.tortueUserInputPanel.runButton.isEnabled());
	}

	@Test
	void aRunAtTheLowestPriorityThePreferencesOfferFinishesAndDraws() throws Exception {
		TortueController controller = newController();
		TortuePreferencesDialog dialog = new TortuePreferencesDialog(controller.tortueWindow);
		// The slider's minimum must store Thread.MIN_PRIORITY, and a run at that priority still
		// has to finish within the helper's ten-second wait.
		dialog.threadSlider.setValue(dialog.threadSlider.getMinimum());
		dialog.okayButton.doClick();
		try {
			assertEquals("" + Thread.MIN_PRIORITY, Main.getPreference("thread-priority", null));
			run(controller, "FORWARD 30\n");
			assertEquals(0x000000, pixel(controller, controller.tortueCanvas.width / 2, controller.tortueCanvas.height / 2 + 20));
			assertTrue(controller.tortueUserInputPanel.runButton.isEnabled());
		} finally {
			// Puts back priority 5, Thread.NORM_PRIORITY, so later tests run at the usual
			// priority.
			Main.setPreference("thread-priority", "5");
		}
	}
}
