/*
 * Opens the language reference window through the controller and checks its list: 31 entries, with
 * block entries written together with their end words. Selecting each entry must show a text that
 * begins with that entry's first word.
 */
package org.pelriro.tortue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.pelriro.tortue.TortueTestSupport.*;

import javax.swing.ListModel;

import org.junit.jupiter.api.Test;

class TortueLanguageReferenceWindowTest {

	@Test
	void listsTheCommandKeywordsAndShowsHowTheChosenOneIsWritten() throws Exception {
		TortueController controller = newController();
		controller.showLanguageReferenceWindow();
		TortueLanguageReferenceWindow window = controller.langRefWindow;
		ListModel entries = window.list.getModel();
		assertEquals(31, entries.getSize());
		assertEquals("FORWARD", entries.getElementAt(0));
		assertEquals("PENCOLOR", entries.getElementAt(9));
		assertEquals("REPEAT ... ENDREPEAT", entries.getElementAt(20));
		assertEquals("TO ... END", entries.getElementAt(21));
		assertEquals("IF ... ENDIF", entries.getElementAt(29));
		assertEquals(";", entries.getElementAt(30));
		for (int i = 0; i < entries.getSize(); i++) {
			window.list.setSelectedIndex(i);
			// Block entries such as "REPEAT ... ENDREPEAT" are cut to their first word; the shown
			// text is split on any whitespace, so a keyword followed by a newline or tab still
			// matches.
			String keyword = ((String) entries.getElementAt(i)).split(" ")[0];
			assertEquals(keyword, window.contentPane.getText().split("\\s")[0]);
		}
		window.list.setSelectedIndex(0);
		assertTrue(window.contentPane.getText().contains("pixels along its heading"));
		// The window is disposed so that it does not stay open during later tests.
		window.dispose();
	}
}
