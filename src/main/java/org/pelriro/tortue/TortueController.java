/*
 * Ties together the window, canvas, input panel and interpreter. The constructor builds the window
 * and starts an untitled program. Open and save move program text between the input panel and
 * UTF-8 files and remember the folder in the preferences. A run builds a new interpreter over the
 * canvas; stopInterpreter ends it and interpreterFinished clears it. File, print and export
 * failures go to exceptionOccurred, which shows the bug-report dialog with the stack trace.
 */
package org.pelriro.tortue;

import com.keypoint.PngEncoder;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.swing.JFileChooser;

import org.shetline.io.GIFOutputStream;
import org.pelriro.common.swing.UnhandledExceptionDialog;

public class TortueController {
	TortueWindow tortueWindow;
	TortueCanvas tortueCanvas = new TortueCanvas();
	TortueUserInputPanel tortueUserInputPanel = new TortueUserInputPanel(this);
	/**
	 * Set by startInterpreter and cleared by interpreterFinished; null when no run is active.
	 */
	TortueInterpreter interp;
	TortueLanguageReferenceWindow langRefWindow;
	/**
	 * Null for an untitled program, in which case saveFile asks for a name.
	 */
	String filename;
	/**
	 * Chosen in File > Page Setup and used by every later print; null until then.
	 */
	PageFormat pageFormat;

	/**
	 * The window must exist before newFile, which sets its title.
	 */
	public TortueController() {
		tortueWindow = new TortueWindow(tortueCanvas,tortueUserInputPanel,this);
		tortueWindow.show();
		newFile();
	}

	/**
	 * The dialog is modal, so this call returns only after the user answers.
	 */
	public void exceptionOccurred(Throwable e) {
		String exceptionStackTrace = Main.getExceptionStackTrace(e);
		new UnhandledExceptionDialog(tortueWindow, exceptionStackTrace).show();
	}

	public void newFile() {
		filename = null;
		tortueWindow.setTitle("Tortue - " + Main.getLocalizedString("UntitledLabel"));
		init();
	}
	
	/**
	 * Stops any run before clearing, so an old program no longer draws on the fresh canvas.
	 */
	public void init() {
		stopInterpreter();
		tortueCanvas.newCommand();
		tortueUserInputPanel.reset();
	}

	/**
	 * Cancelling leaves everything as it was. init empties the panel before lines are appended,
	 * each ending with "\n", so a file with CRLF line ends loads with LF. After a read error, init
	 * clears any partly loaded text.
	 */
	public void openFile() {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		chooser.setCurrentDirectory(new File(Main.getPreference("working-directory",".")));
		int result = chooser.showOpenDialog(tortueWindow);
		if(result == JFileChooser.APPROVE_OPTION) {
			filename = chooser.getSelectedFile().getPath();
			// Stored as the folder where the next chooser opens; written to disk when the program
			// quits.
			Main.setPreference("working-directory",chooser.getSelectedFile().getParent());
			init();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filename),StandardCharsets.UTF_8))) {
				String line;
				while((line=in.readLine())!=null) {
					tortueUserInputPanel.appendToInputTextArea(line+"\n");
				}
				tortueWindow.setTitle("Tortue - " + filename);
			} catch (Exception e) {
				exceptionOccurred(e);
				init();
			}
		}
	}

	public void saveFileAs() {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		chooser.setCurrentDirectory(new File(Main.getPreference("working-directory",".")));
		int result = chooser.showSaveDialog(tortueWindow);
		if(result == JFileChooser.APPROVE_OPTION) {
			filename = chooser.getSelectedFile().getPath();
			Main.setPreference("working-directory",chooser.getSelectedFile().getParent());
			saveFile();
		}
	}
	
	/**
	 * With no name yet, this hands off to saveFileAs, which calls back here once a name is chosen;
	 * cancelling there ends the loop.
	 */
	public void saveFile() {
		if(filename == null) {
			saveFileAs();
			return;
		}
		try (FileOutputStream out = new FileOutputStream(filename)) {
			String source = tortueUserInputPanel.getInputTextArea();
			// Written in UTF-8, the charset openFile reads, so every character loads back as typed.
			byte[] sourceArray = source.getBytes(StandardCharsets.UTF_8);
			out.write(sourceArray);
			tortueWindow.setTitle("Tortue - " + filename);
		} catch (Exception e) {
			exceptionOccurred(e);
		}
	}

	/**
	 * The dialog starts from the last chosen format, or the default page the first time.
	 */
	public void showPageSetupDialog() {
		PrinterJob job = PrinterJob.getPrinterJob();
		pageFormat = job.pageDialog(pageFormat != null ? pageFormat : job.defaultPage());
	}

	/**
	 * printDialog returns false when the user cancels, and nothing is printed.
	 */
	public void printCanvas() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(tortueCanvas,pageFormat != null ? pageFormat : job.defaultPage());
		if(job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				exceptionOccurred(e);
			}
		}
	}
	
	public void showPreferencesDialog() {
		(new TortuePreferencesDialog(tortueWindow)).show();
	}

	/**
	 * The reference window is built once and reused on later calls.
	 */
	public void showLanguageReferenceWindow() {
		if(langRefWindow == null) {
			langRefWindow = new TortueLanguageReferenceWindow(tortueWindow);
		}
		langRefWindow.show();
	}
	
	/**
	 * Captures the text as it is now, so edits made during the run do not reach this run.
	 */
	public void startInterpreter() {
		String source = tortueUserInputPanel.getInputTextArea();
		interp = new TortueInterpreter(this,tortueCanvas);
		interp.setSource(source);
		// Set before the thread starts, so that a short run's interpreterFinished comes after it.
		tortueUserInputPanel.setRunning(true);
		interp.start();
	}
	
	public void stopInterpreter() {
		if(interp != null) {
			interp.stop();
		}
	}

	/**
	 * Returns the panel to its idle state and drops the reference, so stopInterpreter has nothing
	 * to stop.
	 */
	public void interpreterFinished() {
		tortueUserInputPanel.setRunning(false);
		interp = null;
	}

	/**
	 * Stops any run before the window goes away.
	 */
	public void windowClosed() {
		stopInterpreter();
		tortueWindow.dispose();
	}

	/**
	 * try-with-resources closes the stream even when writing fails.
	 */
	public void exportImageToGIF(String filename) {
		try (GIFOutputStream out = new GIFOutputStream(new FileOutputStream(filename))) {
			out.write(tortueCanvas.getImage());
		} catch (Exception e) {
			exceptionOccurred(e);
		}
	}
	
	/**
	 * The whole image is encoded in memory first, so an encoding failure creates no file.
	 */
	public void exportImageToPNG(String filename) {
		try {
			PngEncoder png = new PngEncoder(tortueCanvas.getImage(),true);
			byte[] pngData = png.pngEncode();
			try (FileOutputStream out = new FileOutputStream(filename)) {
				out.write(pngData);
			}
		} catch (Exception e) {
			exceptionOccurred(e);
		}
	}
}
