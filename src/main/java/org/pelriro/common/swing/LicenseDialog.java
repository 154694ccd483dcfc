/*
 * Shows a modal licence window centred on its owner. The constructor reads the licence text once
 * from a classpath resource, decodes it as UTF-8 and puts it in a read-only, word-wrapped text
 * area inside a scroll pane. The OK button disposes the dialog.
 */
package org.pelriro.common.swing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog showing the licence text shipped as the resource /resources/License.txt; its one
 * button closes it.
 */
public class LicenseDialog extends JDialog implements ActionListener {

	public LicenseDialog(Frame owner) {
		super(owner, "License", true);
		int width = 500;
		int height = 350;
		setSize(width,height);
		setLocation(owner.getX() + (owner.getWidth() - width) / 2, owner.getY() + (owner.getHeight() - height) / 2);

		JTextArea licenseTextArea = new JTextArea();
		licenseTextArea.setEditable(false);
		licenseTextArea.setLineWrap(true);
		licenseTextArea.setWrapStyleWord(true);
		try {
			InputStream in = getClass().getResourceAsStream("/resources/License.txt");
			// The whole resource is read in one call and decoded as UTF-8, so non-ASCII licence
			// characters survive.
			licenseTextArea.setText(new String(in.readAllBytes(), "UTF-8"));
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getContentPane().add(new JScrollPane(licenseTextArea), BorderLayout.CENTER);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(this);
		getContentPane().add(okButton, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
