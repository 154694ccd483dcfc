/*
 * Shows a modal dialog after an unexpected error that offers to send a bug report. It lays out a
 * summary field, a description area and a read-only area holding the error text on a grid bag
 * layout, with Yes and No buttons below. The dialog listens to both buttons itself: Yes turns the
 * three texts into a SourceForgeBug and submits it before closing, while No only closes.
 */
package org.pelriro.common.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.pelriro.common.SourceForgeBug;

public class UnhandledExceptionDialog extends JDialog implements ActionListener {
	JTextField summaryTextField;
	JTextArea descriptionTextArea;
	JTextArea exceptionTextArea;
	JButton yesButton;
	
	/**
	 * The owner must not be null, since its bounds place the dialog. The 400x400 dialog is centred
	 * on the owner: an owner at x=100 that is 800 wide gives x = 100 + (800 - 400) / 2 = 300. A
	 * smaller owner gives a negative offset, so the dialog spills past its left and top edges.
	 */
	public UnhandledExceptionDialog(Frame owner, String exception) {
		super(owner, "An Unexpected Error Occured",true);
		int width = 400;
		int height = 400;
		int x = owner.getX() + (owner.getWidth() - width) / 2;
		int y = owner.getY() + (owner.getHeight() - height) / 2;
		setSize(width,height);
		setLocation(x,y);

		Container contentPane = getContentPane();
		GridBagLayout layout = new GridBagLayout();
		contentPane.setLayout(layout);
		JLabel header = new JLabel("An unexpected error occured. Would you like to submit a bug report?");
		JLabel headerHint = new JLabel("(Note: This will require an active Internet connection.)");
		// Column 0 holds labels and column 1 holds inputs; hints span both columns, and rows run 0
		// to 8.
		add(header, 0, 0, 2, 1, 100, 0);
		add(headerHint, 0, 1, 2, 1, 100, 0);

		JLabel summaryLabel = new JLabel("Summary:");
		JLabel summaryHint = new JLabel("(Brief summary of what you were doing when the error occured.)");
		summaryTextField = new JTextField();
		add(summaryLabel, 0, 2, 1, 1, 20, 0);
		add(summaryTextField, 1, 2, 1, 1, 80, 0);
		add(summaryHint, 0, 3, 2, 1, 100, 0);
		
		JLabel descriptionLabel = new JLabel("Description:");
		JLabel descriptionHint = new JLabel("(If you can provide any additional information, please do so here.)");
		descriptionTextArea = new JTextArea();
		JScrollPane scrollPane = new JScrollPane(descriptionTextArea);
		add(descriptionLabel, 0, 4, 1, 1, 20, 0);
		// The two scroll panes share the extra height equally, both with weighty 80, while the
		// rows with weighty 0 keep their preferred height.
		add(scrollPane, 1, 4, 1, 1, 100, 80);
		add(descriptionHint, 0, 5, 2, 1, 100, 0);

		JLabel exceptionMessage = new JLabel("Error Message:");
		JLabel exceptionHint = new JLabel("(This error message is automatically generated. There is no need to edit it.)");
		exceptionTextArea = new JTextArea();
		exceptionTextArea.setEditable(false);
		exceptionTextArea.setText(exception);
		scrollPane = new JScrollPane(exceptionTextArea);
		add(exceptionMessage, 0, 6, 1, 1, 20, 0);
		add(scrollPane, 1, 6, 1, 1, 100, 80);
		add(exceptionHint, 0, 7, 2, 1, 100, 0);

		yesButton = new JButton("Yes");
		yesButton.addActionListener(this);
		JButton noButton = new JButton("No");
		noButton.addActionListener(this);
		// Yes sits in column 1 and No in column 0, so No appears on the left.
		add(yesButton, 1, 8, 1, 1, 0, 0);
		add(noButton, 0, 8, 1, 1, 0, 0);
	}

	/**
	 * Places c at cell (x, y) spanning w by h cells, filling its cell, with 2-pixel insets. The
	 * weights are relative shares of spare space, not pixels.
	 */
	public void add(Component c, int x, int y, int w, int h, int weightx, int weighty) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.weightx = 0.0;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = w;
		constraints.gridheight = h;
		constraints.weightx = weightx;
		constraints.weighty = weighty;
		constraints.insets = new Insets(2, 2, 2, 2);
		getContentPane().add(c, constraints);
	}

	/**
	 * Any source other than the Yes button closes the dialog without sending. submit runs on the
	 * event thread, so the dialog stays open until the socket work returns.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == yesButton) {
			String title = summaryTextField.getText();
			String description = descriptionTextArea.getText();
			String exception = exceptionTextArea.getText();
			// The details text puts the user's description first and the error text second, each
			// under its own marker line.
			SourceForgeBug bug = new SourceForgeBug(title,"---User Description---\n" + description + "\n\n---Exception Thrown---\n" + exception);
			bug.submit();
		}
		dispose();
	}
}
