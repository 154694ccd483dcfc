/*
 * Builds a horizontal tool bar of ten icon buttons for file, edit, preferences and interpreter
 * run/stop commands. Each button is a ToolBarAction whose name is a localized label and whose icon
 * is a classpath image. When a button is clicked, its action compares its own name against the
 * same localized strings to choose the controller call.
 */
package org.pelriro.tortue;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;

public class TortueToolBar extends JToolBar {
	TortueController controller;

	public TortueToolBar(TortueController controller) {
		this.controller = controller;

		setOrientation(JToolBar.HORIZONTAL);

		// Creation order differs from display order; the add calls below fix the button order and
		// where the two separators fall.
		ToolBarAction copyAction = new ToolBarAction(this, Main.getLocalizedString("EditCopy"),
				"/resources/toolbar-images/Copy16.gif");
		ToolBarAction cutAction = new ToolBarAction(this, Main.getLocalizedString("EditCut"),
				"/resources/toolbar-images/Cut16.gif");

		ToolBarAction newAction = new ToolBarAction(this, Main.getLocalizedString("FileNew"),
				"/resources/toolbar-images/New16.gif");
		ToolBarAction openAction = new ToolBarAction(this, Main.getLocalizedString("FileOpen"),
				"/resources/toolbar-images/Open16.gif");

		ToolBarAction pasteAction = new ToolBarAction(this, Main.getLocalizedString("EditPaste"),
				"/resources/toolbar-images/Paste16.gif");
		ToolBarAction preferencesAction = new ToolBarAction(this, Main.getLocalizedString("EditPreferences"),
				"/resources/toolbar-images/Preferences16.gif");

		ToolBarAction runAction = new ToolBarAction(this, Main.getLocalizedString("RunLabel"),
				"/resources/toolbar-images/Refresh16.gif");

		ToolBarAction saveAction = new ToolBarAction(this, Main.getLocalizedString("FileSave"),
				"/resources/toolbar-images/Save16.gif");
		ToolBarAction saveAsAction = new ToolBarAction(this, Main.getLocalizedString("FileSaveAs"),
				"/resources/toolbar-images/SaveAs16.gif");
		ToolBarAction stopAction = new ToolBarAction(this, Main.getLocalizedString("StopLabel"),
				"/resources/toolbar-images/Stop16.gif");

		add(newAction);
		add(openAction);
		add(saveAction);
		add(saveAsAction);
		addSeparator();
		add(cutAction);
		add(copyAction);
		add(pasteAction);
		add(preferencesAction);
		addSeparator();
		add(runAction);
		add(stopAction);
	}

	/**
	 * Static nested class, so it reaches the controller only through the toolBar reference it
	 * keeps.
	 */
	static class ToolBarAction extends AbstractAction {
		private final TortueToolBar toolBar;

		/**
		 * Uses the label as the tool tip as well.
		 */
		public ToolBarAction(TortueToolBar toolBar, String name, String iconPath) {
			this(toolBar, name, iconPath, name);
		}

		public ToolBarAction(TortueToolBar toolBar, String name,
				String iconPath, String toolTip) {
			this.toolBar = toolBar;
			// The leading slash makes getResource resolve the icon path from the classpath root,
			// not from this class's package.
			URL url = getClass().getResource(iconPath);
			putValue(NAME, name);
			putValue(SMALL_ICON, new ImageIcon(url));
			putValue(SHORT_DESCRIPTION, toolTip);
		}

		/**
		 * Dispatch depends on the displayed text. The localized strings for these keys must all
		 * differ, since the first equal match wins, and a name that matches none is only printed
		 * to standard output.
		 */
		public void actionPerformed(ActionEvent event) {
			String action = (String)getValue(NAME);
			if (action.equals(Main.getLocalizedString("FileNew")))
				toolBar.controller.newFile();
			else if (action.equals(Main.getLocalizedString("FileOpen")))
				toolBar.controller.openFile();
			else if (action.equals(Main.getLocalizedString("FileSave")))
				toolBar.controller.saveFile();
			else if (action.equals(Main.getLocalizedString("FileSaveAs")))
				toolBar.controller.saveFileAs();
			else if (action.equals(Main.getLocalizedString("EditCut")))
				toolBar.controller.tortueUserInputPanel.cut();
			else if (action.equals(Main.getLocalizedString("EditCopy")))
				toolBar.controller.tortueUserInputPanel.copy();
			else if (action.equals(Main.getLocalizedString("EditPaste")))
				toolBar.controller.tortueUserInputPanel.paste();
			else if (action.equals(Main.getLocalizedString("EditPreferences")))
				toolBar.controller.showPreferencesDialog();
			else if (action.equals(Main.getLocalizedString("RunLabel")))
				toolBar.controller.startInterpreter();
			else if (action.equals(Main.getLocalizedString("StopLabel")))
				toolBar.controller.stopInterpreter();
			else
				System.out.println(getValue(NAME));
		}
	}
}
