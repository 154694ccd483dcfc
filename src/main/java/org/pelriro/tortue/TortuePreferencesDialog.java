/*
 * Presents a modal dialog for three application preferences (thread priority, canvas refresh timer
 * and Swing look and feel), read and written through Main.getPreference and Main.setPreference.
 * The constructor sizes and centres the window. Three setup methods then place their widgets in
 * fixed GridBagLayout rows through the add helper, and the OK and Cancel buttons go on row 12. On
 * OK, actionPerformed stores all three values as strings and switches the look and feel; either
 * button then disposes the dialog.
 */
package org.pelriro.tortue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.UIManager;

public class TortuePreferencesDialog extends JDialog implements ActionListener {
	JButton okayButton;
	JButton cancelButton;

	JSlider threadSlider;
	JSlider refreshSlider;

	JComboBox lafComboBox;

	public TortuePreferencesDialog(Frame owner) {
		// The final true makes the dialog modal over owner.
		super(owner, Main.getLocalizedString("TortuePreferences"), true);

		int width = 400, height = 400;

		setSize(width, height);

		// Centres the dialog on its owner. An 800 by 600 owner at (100, 100) gives (100 + 200, 100
		// + 100) = (300, 200); an owner narrower or shorter than 400 produces a negative offset,
		// placing the dialog left of or above it.
		int x = owner.getX() + (owner.getWidth() - width) / 2;
		int y = owner.getY() + (owner.getHeight() - height) / 2;

		setLocation(x, y);

		Container contentPane = getContentPane();
		GridBagLayout layout = new GridBagLayout();
		contentPane.setLayout(layout);

		setupThreadSlider();
		setupRefreshSlider();
		setupLookAndFeelMenu();

		okayButton = new JButton(Main.getLocalizedString("OkayButton"));
		okayButton.addActionListener(this);
		// Both buttons share row 12 with weight 50 each, so they split the width evenly beneath
		// the two-column rows above.
		add(okayButton, 0, 12, 1, 1, 50, 0);

		cancelButton = new JButton(Main.getLocalizedString("CancelButton"));
		cancelButton.addActionListener(this);
		add(cancelButton, 1, 12, 1, 1, 50, 0);
	}

	public void setupThreadSlider() {
		Hashtable labelTable = new Hashtable();

		labelTable.put(new Integer(Thread.MIN_PRIORITY), new JLabel(Main.getLocalizedString("ApplicationPriorityMinimumLabel")));
		labelTable.put(new Integer(Thread.NORM_PRIORITY), new JLabel(Main.getLocalizedString("ApplicationPriorityNormalLabel")));
		labelTable.put(new Integer(Thread.MAX_PRIORITY), new JLabel(Main.getLocalizedString("ApplicationPriorityMaximumLabel")));

		// The range runs from Thread.MIN_PRIORITY to Thread.MAX_PRIORITY, with labels at
		// MIN_PRIORITY, NORM_PRIORITY and MAX_PRIORITY. The default "5" equals NORM_PRIORITY.
		threadSlider = new JSlider(Thread.MIN_PRIORITY, Thread.MAX_PRIORITY);
		threadSlider.setPaintTicks(true);
		threadSlider.setMajorTickSpacing(1);
		threadSlider.setSnapToTicks(true);
		threadSlider.setPaintLabels(true);
		threadSlider.setLabelTable(labelTable);

		// Integer.parseInt throws NumberFormatException if the stored thread-priority text isn't a
		// whole number.
		threadSlider.setValue(Integer.parseInt(Main.getPreference("thread-priority", "5")));

		JLabel header = new JLabel(Main.getLocalizedString("ApplicationPriorityLabel"));
		JLabel hint1 = new JLabel(Main.getLocalizedString("ApplicationPriorityHint1"));
		JLabel hint2 = new JLabel(Main.getLocalizedString("ApplicationPriorityHint2"));

		add(header, 0, 0, 2, 1, 100, 0);
		add(threadSlider, 0, 1, 2, 1, 100, 0);
		add(hint1, 0, 2, 2, 1, 100, 0);
		add(hint2, 0, 3, 2, 1, 100, 0);
		add(Box.createVerticalStrut(10), 0, 4, 2, 1, 100, 0);
	}

	/**
	 * Occupies rows 5 to 8, directly below the thread section's rows 0 to 4; the label table puts
	 * text at 1, 2500 and 5000 in place of numeric tick labels.
	 */
	public void setupRefreshSlider() {
		Hashtable labelTable = new Hashtable();

		labelTable.put(new Integer(1), new JLabel(Main.getLocalizedString("ApplicationCanvasRefreshAlwaysLabel")));
		labelTable.put(new Integer(2500), new JLabel(Main.getLocalizedString("ApplicationCanvasRefreshAverageLabel")));
		labelTable.put(new Integer(5000), new JLabel(Main.getLocalizedString("ApplicationCanvasRefreshRareLabel")));

		refreshSlider = new JSlider(1, 5000);
		refreshSlider.setPaintTicks(true);
		refreshSlider.setMajorTickSpacing(1500);
		refreshSlider.setMinorTickSpacing(500);
		refreshSlider.setSnapToTicks(true);
		refreshSlider.setPaintLabels(true);
		refreshSlider.setLabelTable(labelTable);

		// The stored refresh-timer falls back to 1000 and is parsed the same way as the priority,
		// so non-numeric text throws here too.
		refreshSlider.setValue(Integer.parseInt(Main.getPreference("refresh-timer", "1000")));

		JLabel header = new JLabel(Main.getLocalizedString("ApplicationCanvasRefreshLabel"));
		JLabel hint = new JLabel(Main.getLocalizedString("ApplicationCanvasRefreshHint"));

		add(header, 0, 5, 2, 1, 100, 0);
		add(refreshSlider, 0, 6, 2, 1, 100, 0);
		add(hint, 0, 7, 2, 1, 100, 0);
		add(Box.createVerticalStrut(10), 0, 8, 2, 1, 100, 0);
	}

	/**
	 * Lists installed look and feels by display name and preselects the one whose class name
	 * equals the plaf preference (Metal's class name by default). If none matches, the combo box
	 * keeps the first name added as its selection.
	 */
	public void setupLookAndFeelMenu() {
		lafComboBox = new JComboBox();

		UIManager.LookAndFeelInfo[] laf = UIManager.getInstalledLookAndFeels();
		String selectedLAF = Main.getPreference("plaf", "javax.swing.plaf.metal.MetalLookAndFeel");

		for (int i = 0; i < laf.length; i++) {
			lafComboBox.addItem(laf[i].getName());
			if (laf[i].getClassName().equals(selectedLAF))
				lafComboBox.setSelectedItem(laf[i].getName());
		}

		JLabel header = new JLabel(Main.getLocalizedString("ApplicationLookAndFeelLabel"));

		add(header, 0, 9, 2, 1, 100, 0);
		add(lafComboBox, 0, 10, 2, 1, 100, 0);
		add(Box.createVerticalStrut(10), 0, 11, 2, 1, 100, 0);
	}
	
	/**
	 * Wraps GridBagConstraints: every component fills its cell both ways with 2-pixel insets, and
	 * the cell position, span and weights come from the int arguments. This seven-argument add is
	 * an overload that places the component in the content pane; the inherited add methods remain.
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

	public void actionPerformed(ActionEvent event) {
		Object src = event.getSource();
		int threadPriority, refreshTimer;
		String lafName, lafClass;

		// Cancel skips the block below and only disposes, so slider and combo box changes are
		// dropped.
		if (src == okayButton || src == cancelButton) {
			if (src == okayButton) {
				threadPriority = threadSlider.getValue();
				refreshTimer = refreshSlider.getValue();
				lafName = (String) lafComboBox.getSelectedItem();
				lafClass = new String();
				
				// The combo box holds display names, so the class name is recovered by scanning
				// the installed look and feels for a matching name; if none matches, lafClass
				// stays empty.
				UIManager.LookAndFeelInfo[] laf = UIManager.getInstalledLookAndFeels();
				for (int i = 0; i < laf.length; i++)
					if (laf[i].getName().equals(lafName))
						lafClass = laf[i].getClassName();
				
				// Values are stored as decimal strings, the form the setup methods parse back with
				// Integer.parseInt.
				Main.setPreference("thread-priority", "" + threadPriority);
				Main.setPreference("refresh-timer", "" + refreshTimer);
				Main.setPreference("plaf", lafClass);
				
				try {
					// A look and feel that fails to load is printed to standard error and the
					// dialog still closes; the preference has already been saved by then.
					UIManager.setLookAndFeel(lafClass);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		dispose();
		}
	}
}
