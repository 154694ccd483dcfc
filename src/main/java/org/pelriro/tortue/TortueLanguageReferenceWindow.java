package org.pelriro.tortue;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 Window displaying Tortue Language Reference
 **/
 
public class TortueLanguageReferenceWindow extends JFrame implements ListSelectionListener
{
	public TortueLanguageReferenceWindow(JFrame parentFrame)
	{
		int width = 600;
		int height = 300;
		int x,y;
		
		// Centers the 600 by 300 window on its parent: a parent at x 100 with width 800 gives x
		// 200.
		x = parentFrame.getX() + (parentFrame.getWidth() - width)/2;
		y = parentFrame.getY() + (parentFrame.getHeight() - height)/2;
		
		setTitle(Main.getLocalizedString("TortueLanguageReference"));
		setLocation(x, y);
		setSize(600, 300);

		String[] test = { "Test1", "Test2", "Test3", "Test4" };

		JList list = new JList(test);
		list.addListSelectionListener(this);

		JEditorPane contentPane = new JEditorPane();

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, list, contentPane);

		getContentPane().add(splitPane);
	}
	
	
	public void valueChanged(ListSelectionEvent e)
	{
		// Selection changes are only printed to standard output.
		System.out.println(e);
	}
	
	
}
