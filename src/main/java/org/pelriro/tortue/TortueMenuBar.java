/*
 * Builds the main window's menu bar from four menus (File, Edit, Tools and Help), looking up every
 * label through Main.getLocalizedString, and sends all their items to one listener. Each setup
 * method creates its items, stores them in fields, registers this object as their action listener
 * and returns a new menu holding them. actionPerformed then matches the event source against those
 * fields by reference and forwards the request to the controller, to its input panel or to a
 * dialog. The constructor runs all four setup methods, so the fields are filled before any item
 * can fire.
 */
package org.pelriro.tortue;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.pelriro.common.swing.AboutDialog;
import org.pelriro.common.swing.LicenseDialog;

public class TortueMenuBar extends JMenuBar implements ActionListener {

	/**
	 * Receives most of the menu actions; actionPerformed uses it without a null check, so the
	 * constructor argument must be non-null before any item is chosen.
	 */
	TortueController controller = null;

	/**
	 * The item fields are assigned by the setup methods and read by actionPerformed, which
	 * identifies the clicked item by comparing the event source to them with ==.
	 */
	JMenuItem fileNew;
	JMenuItem fileNewWindow;
	JMenuItem fileOpen;
	JMenuItem fileClose;
	JMenuItem fileSave;
	JMenuItem fileSaveAs;
	JMenuItem filePageSetup;
	JMenuItem filePrint;
	JMenuItem fileQuit;

	JMenuItem exportGif;
	JMenuItem exportPng;

	JMenuItem editUndo;
	JMenuItem editCut;
	JMenuItem editCopy;
	JMenuItem editPaste;
	JMenuItem editSelectAll;
	JMenuItem editPreferences;

	JMenuItem toolsPenColorChooser;
	JMenuItem toolsCanvasColorChooser;

	JMenuItem helpAbout;
	JMenuItem helpLicense;
	JMenuItem helpLanguageReference;

	public TortueMenuBar(TortueController controller) {
		super();
		this.controller = controller;
		this.add(setupFileMenu());
		this.add(setupEditMenu());
		this.add(setupToolsMenu());
		this.add(setupHelpMenu());
	}

	public JMenu setupFileMenu() {
		JMenu fileMenu = new JMenu(Main.getLocalizedString("FileMenu"));

		fileNew = new JMenuItem(Main.getLocalizedString("FileNew"));
		fileNewWindow = new JMenuItem(Main.getLocalizedString("FileNewWindow"));
		fileOpen = new JMenuItem(Main.getLocalizedString("FileOpen"));
		fileClose = new JMenuItem(Main.getLocalizedString("FileClose"));
		fileSave = new JMenuItem(Main.getLocalizedString("FileSave"));
		fileSaveAs = new JMenuItem(Main.getLocalizedString("FileSaveAs"));
		filePageSetup = new JMenuItem(Main.getLocalizedString("FilePageSetup"));
		filePrint = new JMenuItem(Main.getLocalizedString("FilePrint"));
		fileQuit = new JMenuItem(Main.getLocalizedString("FileQuit"));

		fileNew.addActionListener(this);
		fileNewWindow.addActionListener(this);
		fileOpen.addActionListener(this);
		fileClose.addActionListener(this);
		fileSave.addActionListener(this);
		fileSaveAs.addActionListener(this);
		filePageSetup.addActionListener(this);
		filePrint.addActionListener(this);
		fileQuit.addActionListener(this);

		// fileNew takes Ctrl+Shift+N while fileNewWindow takes plain Ctrl+N; page setup gets no
		// accelerator, only its mnemonic.
		fileNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		fileNewWindow.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		fileOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		fileClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
		fileSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		fileSaveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		filePrint.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
		fileQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));

		fileNew.setMnemonic('N');
		fileNewWindow.setMnemonic('W');
		fileOpen.setMnemonic('O');
		fileClose.setMnemonic('C');
		fileSave.setMnemonic('S');
		fileSaveAs.setMnemonic('A');
		filePageSetup.setMnemonic('U');
		filePrint.setMnemonic('P');
		fileQuit.setMnemonic('Q');

		// The export submenu is built here so its items exist and have this listener; it sits
		// between Save As and Page Setup, with separators on both sides.
		JMenu exportMenu = setupExportMenu();

		fileMenu.add(fileNew);
		fileMenu.add(fileNewWindow);
		fileMenu.add(fileOpen);
		fileMenu.add(fileClose);
		fileMenu.addSeparator();
		fileMenu.add(fileSave);
		fileMenu.add(fileSaveAs);
		fileMenu.addSeparator();
		fileMenu.add(exportMenu);
		fileMenu.addSeparator();
		fileMenu.add(filePageSetup);
		fileMenu.add(filePrint);
		fileMenu.addSeparator();
		fileMenu.add(fileQuit);

		fileMenu.setMnemonic('F');

		return fileMenu;
		
	}
	
	/**
	 * Creates the GIF and PNG items with no accelerators or mnemonics; both share one branch of
	 * actionPerformed that differs only in the final controller call.
	 */
	public JMenu setupExportMenu() {
		JMenu exportMenu = new JMenu(Main.getLocalizedString("ExportMenu"));
		
		exportGif = new JMenuItem(Main.getLocalizedString("ExportGIF"));
		exportPng = new JMenuItem(Main.getLocalizedString("ExportPNG"));

		exportGif.addActionListener(this);
		exportPng.addActionListener(this);
		
		exportMenu.add(exportGif);
		exportMenu.add(exportPng);
		
		return exportMenu;
	}
	
	public JMenu setupEditMenu() {
		JMenu editMenu = new JMenu(Main.getLocalizedString("EditMenu"));

		editUndo = new JMenuItem(Main.getLocalizedString("EditUndo"));
		editCut = new JMenuItem(Main.getLocalizedString("EditCut"));
		editCopy = new JMenuItem(Main.getLocalizedString("EditCopy"));
		editPaste = new JMenuItem(Main.getLocalizedString("EditPaste"));
		editSelectAll = new JMenuItem(Main.getLocalizedString("EditSelectAll"));
		editPreferences = new JMenuItem(Main.getLocalizedString("EditPreferences"));

		editUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
		editCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
		editCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		editPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
		editSelectAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
		editPreferences.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));

		editUndo.setMnemonic('U');
		editCut.setMnemonic('T');
		editCopy.setMnemonic('C');
		editPaste.setMnemonic('P');
		editSelectAll.setMnemonic('S');
		editPreferences.setMnemonic('R');

		editUndo.addActionListener(this);
		editCut.addActionListener(this);
		editCopy.addActionListener(this);
		editPaste.addActionListener(this);
		editSelectAll.addActionListener(this);
		editPreferences.addActionListener(this);

		editMenu.add(editUndo);
		editMenu.addSeparator();
		editMenu.add(editCut);
		editMenu.add(editCopy);
		editMenu.add(editPaste);
		editMenu.addSeparator();
		editMenu.add(editSelectAll);
		editMenu.addSeparator();
		editMenu.add(editPreferences);

		editMenu.setMnemonic('E');

		return editMenu;
	}

	/**
	 * The Tools items have mnemonics but no accelerators. Choosing one opens a colour chooser, and
	 * the result is typed into the input area as a command rather than applied directly.
	 */
	public JMenu setupToolsMenu() {
		JMenu toolsMenu = new JMenu(Main.getLocalizedString("ToolsMenu"));
		toolsPenColorChooser = new JMenuItem(Main.getLocalizedString("ToolsPenColorChooser"));
		toolsCanvasColorChooser = new JMenuItem(Main.getLocalizedString("ToolsCanvasColorChooser"));
		
		toolsPenColorChooser.setMnemonic('P');
		toolsCanvasColorChooser.setMnemonic('C');
		
		toolsPenColorChooser.addActionListener(this);
		toolsCanvasColorChooser.addActionListener(this);

		toolsMenu.add(toolsPenColorChooser);
		toolsMenu.add(toolsCanvasColorChooser);
		
		toolsMenu.setMnemonic('T');
		
		return toolsMenu;
	}
	
	/**
	 * The items are created in one order but added as Language Reference, separator, License,
	 * About. The first goes to the controller; the other two open dialogs.
	 */
	public JMenu setupHelpMenu() {
		JMenu helpMenu = new JMenu(Main.getLocalizedString("HelpMenu"));
		helpLanguageReference = new JMenuItem(Main.getLocalizedString("HelpLanguageReference"));
		helpAbout = new JMenuItem(Main.getLocalizedString("HelpAbout"));
		helpLicense = new JMenuItem(Main.getLocalizedString("HelpLicense"));

		helpLanguageReference.setMnemonic('R');
		helpLicense.setMnemonic('L');
		helpAbout.setMnemonic('A');

		helpLanguageReference.addActionListener(this);
		helpAbout.addActionListener(this);
		helpLicense.addActionListener(this);

		helpMenu.add(helpLanguageReference);
		helpMenu.addSeparator();
		helpMenu.add(helpLicense);
		helpMenu.add(helpAbout);
		helpMenu.setMnemonic('H');

		return helpMenu;
	}

	/**
	 * Tests the source against each stored item in turn; a source that matches none falls through
	 * every branch and is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		
		// Each branch holds one action. File and Edit items delegate to controller methods or to
		// the controller's input panel, and fileNewWindow constructs a fresh TortueController
		// without keeping a reference to it.
		if (src == fileNew)
			controller.newFile();
		else if (src == fileNewWindow)
			new TortueController();
		else if (src == fileOpen)
			controller.openFile();
		else if (src == fileClose)
			controller.windowClosed();
		else if (src == fileSave)
			controller.saveFile();
		else if (src == fileSaveAs)
			controller.saveFileAs();
		else if (src == exportGif || src == exportPng) {
			int returnVal;
			// A new chooser is made for each export and starts in the saved export-directory
			// preference, or in the working directory "." when none is set.
			JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(false);
			chooser.setCurrentDirectory(
					new File(Main.getPreference("export-directory", ".")));
			// The dialog is parented to the controller's window; any result other than approval
			// leaves the preference untouched and exports nothing.
			returnVal = chooser.showSaveDialog(controller.tortueWindow);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// The chosen path is passed on unchanged, so no .gif or .png extension is added
				// here.
				String filename = chooser.getSelectedFile().getPath();
				// Storing the parent directory makes the next export chooser open where this file
				// was saved.
				Main.setPreference("export-directory",
						chooser.getSelectedFile().getParent());
				if (src == exportGif)
					controller.exportImageToGIF(filename);
				else
					controller.exportImageToPNG(filename);
			}
		}
		else if (src == filePageSetup)
			controller.showPageSetupDialog();
		else if (src == filePrint)
			controller.printCanvas();
		else if (src == fileQuit)
			Main.quit();
		else if (src == editUndo)
			controller.tortueUserInputPanel.undo();
		else if (src == editCut)
			controller.tortueUserInputPanel.cut();
		else if (src == editCopy)
			controller.tortueUserInputPanel.copy();
		else if (src == editPaste)
			controller.tortueUserInputPanel.paste();
		else if (src == editSelectAll)
			controller.tortueUserInputPanel.selectAll();
		else if (src == editPreferences)
			controller.showPreferencesDialog();
		else if (src == toolsPenColorChooser) {
			Color pc;
			pc = JColorChooser.showDialog(controller.tortueWindow,
					Main.getLocalizedString("ColorChooser"), null);
			// A null result means the chooser was closed without a choice, and nothing is
			// inserted.
			if (pc != null) {
				int red = pc.getRed();
				int green = pc.getGreen();
				int blue = pc.getBlue();
				// The colour becomes text in the input area: the localized pen command, then red,
				// green and blue (each 0 to 255), a fixed fourth value of 255 and a newline. For
				// example, orange (255, 200, 0) gives the command word followed by " 255 200 0
				// 255".
				controller.tortueUserInputPanel.insertIntoInputTextArea(
					new StringBuffer().
					append(Main.getLocalizedString("PenColorCommand")).append(" ").
					append(red).append(" ").
					append(green).append(" ").
					append(blue).append(" 255").append("\n").toString()
				);
			}
		}
		else if (src == toolsCanvasColorChooser) {
			Color pc;
			pc = JColorChooser.showDialog(controller.tortueWindow,
					Main.getLocalizedString("ColorChooser"), null);
			if (pc != null) {
				int red = pc.getRed();
				int green = pc.getGreen();
				int blue = pc.getBlue();
				// Works like the pen branch but uses the canvas command and only three numbers, so
				// blue (0, 0, 255) yields the command word followed by " 0 0 255" and a newline.
				controller.tortueUserInputPanel.insertIntoInputTextArea(
					new StringBuffer().
					append(Main.getLocalizedString("CanvasColorCommand")).append(" ").
					append(red).append(" ").
					append(green).append(" ").
					append(blue).append("\n").toString()
				);
			}
		}
		else if (src == helpAbout) {
			AboutDialog dialog =
				new AboutDialog(controller.tortueWindow);
			// A new dialog parented to the controller's window is built on each choice, and show()
			// makes it visible.
			dialog.show();
		} else if (src == helpLanguageReference)
			controller.showLanguageReferenceWindow();
		else if (src == helpLicense) {
			LicenseDialog dialog =
				new LicenseDialog(controller.tortueWindow);
			dialog.show();
		}
	}

}
