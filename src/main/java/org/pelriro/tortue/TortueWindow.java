/*
 * Main application frame: it takes its size, position and split divider from stored preferences,
 * putting a toolbar above a horizontal split of the drawing canvas and the input panel, with a
 * menu bar. It listens to its own events, so each move, resize or divider change is written
 * straight back to the preferences for the next start. Opening and closing are reported to Main,
 * and a close request goes to the controller.
 */
package org.pelriro.tortue;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JSplitPane;

public class TortueWindow extends JFrame implements ComponentListener, PropertyChangeListener, WindowListener
{
	TortueController controller;
	
	JSplitPane splitPane;
	
	public TortueWindow(TortueCanvas tortueCanvas, TortueUserInputPanel tortueUserPanel, TortueController controller)
	{
		this.controller = controller;
		
		// Defaults give a 640 by 480 frame at 150,150; a stored value that is not a whole number
		// makes parseInt throw and the window is not built.
		int width = Integer.parseInt(Main.getPreference("window-width", "640"));
		int height = Integer.parseInt(Main.getPreference("window-height", "480"));
		int x = Integer.parseInt(Main.getPreference("window-x", "150"));
		int y = Integer.parseInt(Main.getPreference("window-y", "150"));

		setSize(width, height);
		setLocation(x, y);
		setTitle("Tortue");
		
		TortueToolBar toolBar = new TortueToolBar(controller);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tortueCanvas, tortueUserPanel);
		
		// 442 is the default width, in pixels, left for the canvas on the left of the divider.
		int dividerLocation = Integer.parseInt(Main.getPreference("dividerlocation", "442"));
		splitPane.setDividerLocation(dividerLocation);
		// The listener is registered for every property of the split pane, so any property change
		// writes the current divider location.
		splitPane.addPropertyChangeListener(this);
		getContentPane().add(splitPane);

		TortueMenuBar tortueMenuBar = new TortueMenuBar(controller);
		setJMenuBar(tortueMenuBar);
		
		addWindowListener(this);
		addComponentListener(this);
	}

	public void windowClosing(WindowEvent e)
	{
		// The controller disposes the window, and windowClosed then counts it down, as it does
		// for File > Close.
		controller.windowClosed();
	}
	
	public void windowOpened(WindowEvent e)
	{
		Main.windowOpened();
	}
	
	public void windowClosed(WindowEvent e)
	{
		Main.windowClosed();
	}

	public void windowIconified(WindowEvent e)
	{
	}
	
	public void windowDeiconified(WindowEvent e)
	{	
	}

	public void windowDeactivated(WindowEvent e)
	{	
	}

	public void windowActivated(WindowEvent e)
	{
	}
	
	public void componentMoved(ComponentEvent e)
	{
		int x = getX();
		int y = getY();

		// Called for each move event, so dragging the window writes the position many times.
		Main.setPreference("window-x", "" + x);
		Main.setPreference("window-y", "" + y);
	}

	public void componentResized(ComponentEvent e)
	{
		int width = getWidth();
		int height = getHeight();

		Main.setPreference("window-width", "" + width);
		Main.setPreference("window-height", "" + height);
	}
	
	public void componentShown(ComponentEvent e)
	{	
	}
	
	public void componentHidden(ComponentEvent e)
	{
	}
	
	public void propertyChange(PropertyChangeEvent e)
	{
		Main.setPreference("dividerlocation", "" + splitPane.getDividerLocation());
	}
}
