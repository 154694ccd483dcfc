/*
 * Runs a Tortue program on a thread of its own, one line at a time, and turns each line into calls
 * on the TortueCanvas. A line's first word is matched, ignoring case, against the localized
 * command words; its other words are read as numbers or as variable names. For repeat, if and
 * function blocks, the following lines are read up to the matching end word, and the body is run
 * or stored for later. Variables, functions and the running flag are shared by every nested
 * interpret call. start runs the text given to setSource, and stop ends the run before its next
 * line.
 */
package org.pelriro.tortue;

import java.awt.Font;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class TortueInterpreter implements Runnable
{
	TortueController controller;
	TortueCanvas tortueCanvas;
	String source;
	/**
	 * Written by stop from other threads and read before each line by every nested interpret loop,
	 * so clearing it ends the whole run.
	 */
	volatile boolean running;
	/**
	 * Maps lower-cased variable names to Double values; a new table is made at each run.
	 */
	Hashtable variables;
	/**
	 * Maps function names, with the case they were defined in, to their body text.
	 */
	Hashtable functions;
	Thread interpreter;
	int threadPriority;
	int refreshTimer;
	/**
	 * Counts interpreted lines across all nesting levels, starting at 1 for each run; refreshTimer
	 * uses it to pace repaints.
	 */
	int count;
	
	// Line currently being interpreted, used in error messages
	String line;

		
	public TortueInterpreter(TortueController controller, TortueCanvas tortueCanvas)
	{
		this.controller = controller;
		this.tortueCanvas = tortueCanvas;
		
		// Both preferences must parse as int, or the constructor throws NumberFormatException.
		threadPriority = Integer.parseInt(Main.getPreference("thread-priority", "5"));
		refreshTimer = Integer.parseInt(Main.getPreference("refresh-timer", "1000"));
	}
	
	
	/**
	 * Makes a new thread on each call, and run reads the source field, so setSource must come
	 * first.
	 */
	public synchronized void start()
	{
		interpreter = new Thread(this);
		interpreter.start();
		notifyAll();
	}
	
	/**
	 * Also called from interpret when a block end or a command is missing. The loop test in
	 * interpret then stops every nesting level before its next line.
	 */
	public synchronized void stop()
	{
		interpreter = null;
		running = false;
		notifyAll();
	}
	
	/**
	 * NoSuchElementException comes from nextToken when a command has fewer arguments than it
	 * reads, and the message then shows the line held in the line field. An InterruptedException
	 * from a pause ends the run without a message.
	 */
	public void run()
	{
		Thread me = Thread.currentThread();
		me.setPriority(threadPriority);
		
		variables = new Hashtable();
		functions = new Hashtable();
		running = true;
		count = 1;
		 
		try
		{
			interpret(source);
		}
		catch(NoSuchElementException e)
		{
			controller.tortueUserInputPanel.appendToOutputTextArea(Main.getLocalizedString("InvalidNumberOfArgs")+": "+line);
		}
		catch(InterruptedException e){}
		catch(Throwable e)
		{
			controller.exceptionOccurred(e);
		}

		tortueCanvas.repaint();
		running = false;
		controller.interpreterFinished();
	}

	public void setSource(String newSource)
	{
		source = newSource;
	}

	
	/**
	 * Recursive: block bodies come back here with their own line tokenizer, but they share the
	 * variables, functions, count and line fields.
	 */
	public void interpret(String source) throws Exception
	{
		int amount;
		double angle;
		StringTokenizer lines, words;
		
		// StringTokenizer skips empty tokens, so blank lines never reach the loop.
		lines = new StringTokenizer(source,"\n");
		
		while(lines.hasMoreTokens() && running)
		{
			line = lines.nextToken();
			words = new StringTokenizer(line, "\t ");
			// A line of only spaces and tabs holds no command.
			if(!words.hasMoreTokens()) continue;
			String operator = words.nextToken();
			
			// Handle comment lines started with a ";"
			if(operator.startsWith(";")) {}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("ForwardCommand")))
			{
				// The cast truncates toward zero: "12.9" moves 12 and "-3.7" moves -3.
				amount = (int)getDoubleValue(words.nextToken());
				tortueCanvas.forward(amount);
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("BackwardCommand")))
			{
				amount = (int)getDoubleValue(words.nextToken());
				tortueCanvas.backward(amount);
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("LeftCommand")))
			{
				angle = getDoubleValue(words.nextToken());
				tortueCanvas.left(angle);
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("RightCommand")))
			{
				angle = getDoubleValue(words.nextToken());
				tortueCanvas.right(angle);
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("SetXCommand")))
			{
				amount = (int)getDoubleValue(words.nextToken());
				tortueCanvas.setX(amount);
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("SetYCommand")))
			{
				amount = (int)getDoubleValue(words.nextToken());
				tortueCanvas.setY(amount);
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("PenDownCommand")))
			{
				tortueCanvas.penDown();
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("PenUpCommand")))
			{
				tortueCanvas.penUp();
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("NewCommand")))
			{
				tortueCanvas.newCommand();
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("PenColorCommand")))
			{
				// Is it a color name or a rgba quadruple ?
				if(words.countTokens() == 1)
				{
					tortueCanvas.pencolor(words.nextToken());
				}
				else
				{
					// With two or three values on the line, one of these nextToken calls throws,
					// and run reports a wrong number of arguments.
					int red = (int)getDoubleValue(words.nextToken());
					int green = (int)getDoubleValue(words.nextToken());
					int blue = (int)getDoubleValue(words.nextToken());
					int alpha = (int)getDoubleValue(words.nextToken());
					tortueCanvas.pencolor(red, green, blue, alpha);
				}
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("CanvasColorCommand")))
			{
				// Is it a color name or a rgb triple ?
				if(words.countTokens() == 1)
				{
					tortueCanvas.canvascolor(words.nextToken());
				}
				else
				{
					int red = (int)getDoubleValue(words.nextToken());
					int green = (int)getDoubleValue(words.nextToken());
					int blue = (int)getDoubleValue(words.nextToken());

					tortueCanvas.canvascolor(red, green, blue);
				}
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("DrawStringCommand")))
			{
				// The text is the rest of the line after the keyword and the blanks that follow it.
				String text = removeLeadingWhiteSpaces(line.substring(line.indexOf(operator)+operator.length()));
				// Unlike the token-based commands, this keeps the spacing inside the text as it
				// was written.
				tortueCanvas.drawString(text);
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("FontSizeCommand")))
			{
				tortueCanvas.fontSize((int)getDoubleValue(words.nextToken()));
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("FontStyleCommand")))
			{
				String styleString = words.nextToken();
				if(styleString.equalsIgnoreCase(Main.getLocalizedString("FontStyleBold")))
					tortueCanvas.fontStyle(Font.BOLD);
				else if(styleString.equalsIgnoreCase(Main.getLocalizedString("FontStyleItalic")))
					tortueCanvas.fontStyle(Font.ITALIC);
				else if(styleString.equalsIgnoreCase(Main.getLocalizedString("FontStylePlain")))
					tortueCanvas.fontStyle(Font.PLAIN);
				else
					controller.tortueUserInputPanel.appendToOutputTextArea("Unknown "+Main.getLocalizedString("FontStyleCommand")+": " + styleString + "\n");
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("FontNameCommand")))
			{
				tortueCanvas.fontName(words.nextToken());
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("PauseCommand")))
			{
				tortueCanvas.repaint();
				// The argument is truncated before it is scaled, so "2.5" sleeps 2000 ms. A
				// negative value makes Thread.sleep throw, and run passes that to
				// exceptionOccurred.
				Thread.sleep((int)getDoubleValue(words.nextToken()) * 1000);
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("ClearCommand")))
			{
				tortueCanvas.clear();
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("HomeCommand")))
			{
				tortueCanvas.home();
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("HideCommand")))
			{
				tortueCanvas.hideTurtle();
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("ShowCommand")))
			{
				tortueCanvas.showTurtle();
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("RepeatStartCommand")))
			{
				// The body ends at the end word that matches this start. A line beginning with the
				// start word adds one to the depth, and an end line takes one away. Inner end
				// lines are copied into the body. For example, start / start / draw / end / end
				// gives depth 1, 2, 2, 1, then 0, which breaks the loop.
				StringBuffer buf = new StringBuffer();	
				double repeat = getDoubleValue(words.nextToken());	
				String repeatLine;
				int numberOfRepeats = 1;
									
				while(lines.hasMoreTokens())
				{
					repeatLine = lines.nextToken();
					repeatLine = removeLeadingWhiteSpaces(repeatLine);
					if(repeatLine.toUpperCase().startsWith(Main.getLocalizedString("RepeatStartCommand")))
						numberOfRepeats++;
					if(repeatLine.equalsIgnoreCase(Main.getLocalizedString("RepeatEndCommand")) && --numberOfRepeats == 0) 
						break;
					buf.append(repeatLine + "\n");
				}	
			  if(numberOfRepeats != 0)
				{
					// get StatementString from the localization file, and substitute in the real word
					String missingStatementString = Main.getLocalizedString("MissingStatement");
					int delim = missingStatementString.indexOf("@@STATEMENT@@");
					// 13 is the length of "@@STATEMENT@@", so the placeholder is replaced by the
					// end word.
					missingStatementString = missingStatementString.substring(0,delim)+Main.getLocalizedString("RepeatEndCommand")+missingStatementString.substring(delim+13);
					controller.tortueUserInputPanel.appendToOutputTextArea(missingStatementString+"\n");
					stop();
				}
				// The count is a double compared with i < repeat, so 2.5 runs the body three
				// times, and 0 or a negative count runs it never. After stop, each pass returns at
				// once.
				for(double i=0; i<repeat; i++)
				{
					interpret(buf.toString());
				}			
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("ToStartCommand")))
			{
				// The first end line closes the definition, and no depth is counted, so a
				// definition cannot contain another one.
				String functionName = words.nextToken();
				StringBuffer buf = new StringBuffer();
				String functionLine;
				
				boolean endTagFound = false;
									
				while(lines.hasMoreTokens())
				{
					functionLine = lines.nextToken();
					functionLine = removeLeadingWhiteSpaces(functionLine);
					if(functionLine.equalsIgnoreCase(Main.getLocalizedString("ToEndCommand")))
					{
						endTagFound = true;
						break;
					}
					buf.append(functionLine + "\n");
				}	
        if(!endTagFound)
        {
          // get StatementString from the localization file, and substitute in the real word
					String missingStatementString = Main.getLocalizedString("MissingStatement");
					int delim = missingStatementString.indexOf("@@STATEMENT@@");
					missingStatementString = missingStatementString.substring(0,delim)+Main.getLocalizedString("ToEndCommand")+missingStatementString.substring(delim+13);
					controller.tortueUserInputPanel.appendToOutputTextArea(missingStatementString+"\n");
					stop();
        }
				// Stored even when the end is missing, and a later definition with the same name
				// replaces this one; nothing in the body runs until the name is called.
				functions.put(functionName, buf.toString());	
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("MakeCommand")))
			{
				String variableName = words.nextToken();
				// The word between the name and the value is skipped, whatever it says.
				words.nextToken();
				double value = getDoubleValue(words.nextToken());
				addVariable(variableName, new Double(value));
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("ContentCommand")))
			{
				String variableName = words.nextToken();
				// An unknown name prints 0.0, because getDoubleValue falls back to zero.
				controller.tortueUserInputPanel.appendToOutputTextArea(getDoubleValue(variableName) + "\n");
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("SumCommand")))
			{
				// All five arithmetic commands read the same way; the symbol on the line chooses
				// the operation, not the command word.
				handleVariableMath(words);
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("SubtractCommand")))
			{
				handleVariableMath(words);
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("MultiplyCommand")))
			{
				handleVariableMath(words);
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("DivideCommand")))
			{
				handleVariableMath(words);
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("RemainderCommand")))
			{
				handleVariableMath(words);
			}
			else if(operator.equalsIgnoreCase(Main.getLocalizedString("IfStartCommand")))
			{
				String value1String = words.nextToken();
				// Only the first character counts, so "<=" acts as "<" and "!=" as "!"; any other
				// character skips the body.
				char token = words.nextToken().charAt(0);
				String value2String = words.nextToken();
				
				StringBuffer buf = new StringBuffer();	
				String ifLine;
				int numberOfIfs = 1;
				
									
				while(lines.hasMoreTokens())
				{
					ifLine = lines.nextToken();
					ifLine = removeLeadingWhiteSpaces(ifLine);
					if(ifLine.toUpperCase().startsWith(Main.getLocalizedString("IfStartCommand")))
						numberOfIfs++;
					if(ifLine.equalsIgnoreCase(Main.getLocalizedString("IfEndCommand")) && --numberOfIfs == 0) 
						break;
					buf.append(ifLine + "\n");
				}
				if(numberOfIfs != 0)
				{
				     String missingStatementString = Main.getLocalizedString("MissingStatement");
				    int delim = missingStatementString.indexOf("@@STATEMENT@@");
					 missingStatementString = missingStatementString.substring(0,delim)+Main.getLocalizedString("IfEndCommand")+missingStatementString.substring(delim+13);
				    controller.tortueUserInputPanel.appendToOutputTextArea(missingStatementString+"\n");
					  stop();
			  }			
				// The operands are read only after the body has been gathered, so stop and the
				// missing-end message come first.
				double value1 = getDoubleValue(value1String);		
				double value2 = getDoubleValue(value2String);
				
				if(token == '=' && value1 == value2)
					interpret(buf.toString());
				else if(token == '!' && value1 != value2)
					interpret(buf.toString());
				else if(token == '<' && value1 < value2)
					interpret(buf.toString());
				else if(token == '>' && value1 > value2)
					interpret(buf.toString());
			}
			else if(functions.containsKey(operator))
			{
				// The stored body runs again on each call, with no parameters and with the same
				// global variables, so a function can call itself.
				interpret((String)functions.get(operator));
			}
			else
			{
				String unrecognizedStatementString = Main.getLocalizedString("UnknownCommand");
				int delim = unrecognizedStatementString.indexOf("@@STATEMENT@@");
				String newLine = unrecognizedStatementString.substring(0,delim)+operator+unrecognizedStatementString.substring(delim+13);
				delim = newLine.indexOf("@@LINE@@");
				// 8 is the length of "@@LINE@@"; the whole offending line goes into the message.
				newLine = newLine.substring(0,delim)+line+newLine.substring(delim+8);
				controller.tortueUserInputPanel.appendToOutputTextArea(newLine+"\n");
				stop();
			}
		
			count++;
			
			// With the default of 1000, the 999th line brings count to 1000 and repaints, and so
			// on every 1000 lines after that. Comment lines count, but lines holding only blanks
			// do not.
			if ((count % refreshTimer) == 0)
			{
			 	tortueCanvas.repaint();
				Thread.yield();				
            }
		  }
	}
	
	/**
	 * Reads the name, a skipped word, a value, a symbol and a second value. An unknown symbol
	 * leaves the variable unchanged, and dividing by zero follows double arithmetic, giving
	 * Infinity or NaN.
	 */
	public void handleVariableMath(StringTokenizer words) throws Exception
	{
		String variableName = words.nextToken();
		words.nextToken();
		double value1 = getDoubleValue(words.nextToken());
		String mathOperator = words.nextToken();
		double value2 = getDoubleValue(words.nextToken());
		
		if(mathOperator.equals("+"))
			addVariable(variableName, new Double(value1+value2));
		else if(mathOperator.equals("-"))
			addVariable(variableName, new Double(value1-value2));
		else if(mathOperator.equals("*"))
			addVariable(variableName, new Double(value1*value2));
		else if(mathOperator.equals("/"))
			addVariable(variableName, new Double(value1/value2));
		else if(mathOperator.equals("%"))
			addVariable(variableName, new Double(value1%value2));
	}
	
	/**
	 * Strips only spaces and tabs, which lets block lines be compared with the end words after
	 * indentation.
	 */
	public String removeLeadingWhiteSpaces(String line) throws Exception
	{
		while(line.length() > 0 && (line.charAt(0)==' ' || line.charAt(0)=='\t'))
			line = line.substring(1);
		
		return line;
	}
	
	public void addVariable(String variableName, Double variableValue) throws Exception
	{
		// Lower-casing here and in getDoubleValue makes variable names case-insensitive.
		variableName = variableName.toLowerCase();
		
		if(variables.containsKey(variableName))
			variables.remove(variableName);
			
		variables.put(variableName, variableValue);
	}
	
	/**
	 * The text is first parsed as a number, so "10" gives 10.0 even if a variable of that name
	 * exists. Otherwise it is looked up as a variable, and an unknown name gives 0.
	 */
	public double getDoubleValue(String text) throws Exception
	{
		try
		{
			return Double.parseDouble(text);
		}
		catch(Exception e)
		{
			// try if it is a variable
			
			text = text.toLowerCase();
			
			if(variables.containsKey(text))
			{
				Double value = (Double)variables.get(text);
				return value.doubleValue();
			}
		}
		
		return 0;
	}
}
