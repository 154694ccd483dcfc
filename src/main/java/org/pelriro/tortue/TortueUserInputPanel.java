/*
 * Builds the command side of the window: an editable monospaced input area, Run and Stop buttons,
 * and a read-only monospaced message area, placed on a GridBagLayout through the two add helpers.
 * Run clears the messages and asks the controller to start the interpreter, Stop asks it to stop,
 * and setRunning swaps which button is enabled. Cut, copy and paste act on the input area through
 * the system clipboard. A one-step undo restores lastText, a snapshot refreshed on each typed key
 * without Control and after each append.
 */
package org.pelriro.tortue;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TortueUserInputPanel extends JPanel implements ActionListener, KeyListener
{
	/**
	 * Receives the start and stop requests from the buttons.
	 */
	TortueController controller;
	
	JTextArea inputTextArea;
	JTextArea outputTextArea;
	
	JButton runButton;
	JButton stopButton;
	
	Clipboard clipboard;
	/**
	 * Snapshot that undo restores; null until the first typed key or append, and again after
	 * reset.
	 */
	String lastText;
	
	public TortueUserInputPanel(TortueController controller)
	{
		this.controller = controller;
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		
		JLabel commandsLabel = new JLabel(Main.getLocalizedString("CommandsLabel"));
		add(commandsLabel, 0, 0, 1, 1, 0, 0, new Insets(0, 2, 2, 0));

		inputTextArea = new JTextArea();
		inputTextArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		inputTextArea.addKeyListener(this);
		JScrollPane scrollPane = new JScrollPane(inputTextArea);
		add(scrollPane, 0, 1, 2, 1, 20, 100, new Insets(2, 2, 2, 0));

		runButton = new JButton(Main.getLocalizedString("RunLabel"));
		runButton.addActionListener(this);
		add(runButton, 0, 2, 1, 1, 10, 0);

		stopButton = new JButton(Main.getLocalizedString("StopLabel"));
		stopButton.addActionListener(this);
		// Starts disabled so the buttons match setRunning(false) before anything has run.
		stopButton.setEnabled(false);
		add(stopButton, 1, 2, 1, 1, 10, 0, new Insets(2, 2, 2, 0));

		JLabel messagesLabel = new JLabel(Main.getLocalizedString("MessagesLabel"));
		add(messagesLabel, 0, 3, 2, 1, 0, 0, new Insets(2, 2, 2, 0));

		outputTextArea = new JTextArea();
		outputTextArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		outputTextArea.setEditable(false);
		scrollPane = new JScrollPane(outputTextArea);
		// Rows 1 and 4 are the only rows with vertical weight, 100 and 50, so extra height is
		// shared 2:1 between the input and message areas while labels and buttons keep their
		// preferred height.
		add(scrollPane, 0, 4, 2, 1, 20, 50, new Insets(2, 2, 0, 0));

		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	}

	public void add(Component c, int x, int y, int w, int h, int weightx, int weighty)
	{
		add(c, x, y, w, h, weightx, weighty, new Insets(2, 2, 2, 2));
	}
	
	/**
	 * Every component fills its whole cell, so the insets set the visible gap between neighbours.
	 */
	public void add(Component c, int x, int y, int w, int h, int weightx, int weighty, Insets insets)
	{
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = w;
		constraints.gridheight = h;
		constraints.weighty = weighty;
		constraints.weightx = weightx;
		constraints.insets = insets;
		add(c, constraints);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == runButton) {
			// Clearing before the start leaves only the messages of this run.
			outputTextArea.setText("");
			
			controller.startInterpreter();

		} else if(e.getSource() == stopButton) {
			controller.stopInterpreter();

		}
	}

	public void setRunning(boolean running)
	{
		if (running) {
			runButton.setEnabled(false);
			stopButton.setEnabled(true);
		} else {
			runButton.setEnabled(true);
			stopButton.setEnabled(false);
		}
	}
	
	public void reset()
	{
		inputTextArea.setText("");
		outputTextArea.setText("");
		
		lastText = null;
	}
	
	public void clearInputTextArea()
	{
		inputTextArea.setText("");
	}
	
	public void clearOutputTextArea()
	{
		outputTextArea.setText("");
	}
	
	public String getInputTextArea()
	{
		return inputTextArea.getText();
	}
	
	public void appendToOutputTextArea(String what)
	{
		outputTextArea.append(what);
	}
	
	public void appendToInputTextArea(String what)
	{
		inputTextArea.append(what);
		
		lastText = inputTextArea.getText();
	}
	
	/**
	 * Unlike appendToInputTextArea, this does not refresh lastText, so undo goes back past the
	 * insertion only to the last snapshot.
	 */
	public void insertIntoInputTextArea(String what)
	{
		inputTextArea.replaceSelection(what);
	}
	
	public void undo()
	{
		// With no snapshot yet, undo leaves the text alone.
		if(lastText != null) {
			inputTextArea.setText(lastText);
		}
	}
	
	public void cut()
	{
		String text = inputTextArea.getSelectedText();
		if(text == null) return;

		StringSelection selection = new StringSelection(text);
		clipboard.setContents(selection, null);
		// A null replacement removes the selected text after it is on the clipboard.
		inputTextArea.replaceSelection(null);
	}
	
	public void copy()
	{
		String text = inputTextArea.getSelectedText();
		if(text == null) return;

		StringSelection selection = new StringSelection(text);
		clipboard.setContents(selection, null);
	}
	
	public void paste()
	{
		Transferable transferable = clipboard.getContents(this);
			
		try {
			// Clipboard contents that are not text throw here and are only printed, so the input
			// stays as it was.
			String text = (String)transferable.getTransferData(DataFlavor.stringFlavor);
			inputTextArea.replaceSelection(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void selectAll()
	{
		inputTextArea.selectAll();
	}
	
	public void keyTyped(KeyEvent event)
	{
		// Control shortcuts do not count as edits and so keep the earlier snapshot.
		if(event.isControlDown()) return;
		
		lastText = inputTextArea.getText();
	}
	
	public void keyPressed(KeyEvent event)
	{
		
	}

	public void keyReleased(KeyEvent event)
	{
		
	}
}
