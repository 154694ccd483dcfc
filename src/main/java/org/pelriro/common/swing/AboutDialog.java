/*
 * Shows a modal About box centred over its owner frame: an HTML label gives the program's name and
 * a line on what it does, and the dialog listens to its own OK button.
 */
package org.pelriro.common.swing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Modal dialog naming the program; its one button closes it.
 */
public class AboutDialog extends JDialog implements ActionListener {

	public AboutDialog(Frame owner) {
		super(owner, "About Tortue", true);
		int width = 360;
		int height = 140;
		setSize(width,height);
		// Centres the dialog on its owner: an owner at (100, 50) sized 800 by 600 puts the
		// dialog's corner at (320, 280). A null owner throws here, since its bounds are read.
		setLocation(owner.getX() + (owner.getWidth() - width) / 2, owner.getY() + (owner.getHeight() - height) / 2);

		getContentPane().add(new JLabel("<html><h2>Tortue</h2>A turtle-graphics programming environment:<br>"
				+ "type a program of turtle commands and watch it draw.</html>", JLabel.CENTER), BorderLayout.CENTER);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(this);
		getContentPane().add(okButton, BorderLayout.SOUTH);
	}

	/**
	 * Disposing frees the dialog's window; because the dialog is modal, this also lets the code
	 * that showed it continue.
	 */
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
