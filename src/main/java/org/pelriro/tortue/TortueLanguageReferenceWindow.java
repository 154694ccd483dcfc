package org.pelriro.tortue;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 Window displaying Tortue Language Reference
 **/
 
public class TortueLanguageReferenceWindow extends JFrame implements ListSelectionListener
{
	/**
	 * Keys of the commands listed, in the interpreter's order. A command's description is under its
	 * key with "Help" appended.
	 */
	static final String[] commandKeys = {
		"ForwardCommand", "BackwardCommand", "LeftCommand", "RightCommand", "SetXCommand", "SetYCommand",
		"PenDownCommand", "PenUpCommand", "NewCommand", "PenColorCommand", "CanvasColorCommand",
		"DrawStringCommand", "FontSizeCommand", "FontStyleCommand", "FontNameCommand", "PauseCommand",
		"ClearCommand", "HomeCommand", "HideCommand", "ShowCommand", "RepeatStartCommand", "ToStartCommand",
		"MakeCommand", "ContentCommand", "SumCommand", "SubtractCommand", "MultiplyCommand", "DivideCommand",
		"RemainderCommand", "IfStartCommand"
	};

	JList list;
	JEditorPane contentPane;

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
		setSize(width, height);

		// A block command is listed with its end word; the comment comes last.
		String[] commands = new String[commandKeys.length + 1];
		for(int i=0;i<commandKeys.length;i++) {
			commands[i] = Main.getLocalizedString(commandKeys[i]);
			if(commandKeys[i].endsWith("StartCommand"))
				commands[i] += " ... " + Main.getLocalizedString(commandKeys[i].replace("Start","End"));
		}
		commands[commandKeys.length] = ";";

		list = new JList(commands);
		list.addListSelectionListener(this);

		contentPane = new JEditorPane();

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), contentPane);

		getContentPane().add(splitPane);
	}
	
	
	public void valueChanged(ListSelectionEvent e)
	{
		// Shows how the chosen command is written and what it does; a cleared selection keeps it.
		int i = list.getSelectedIndex();
		if(i >= 0)
			contentPane.setText(Main.getLocalizedString(i < commandKeys.length ? commandKeys[i] + "Help" : "CommentHelp"));
	}
	
	
}
