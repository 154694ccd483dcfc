/*
 * Starts the application and holds its shared static state: the preferences, the localized strings
 * and a count of open windows. main loads the preferences file from the user's home directory,
 * loads the string bundle, sets the look and feel named in the preferences, then creates the
 * controller. windowOpened and windowClosed keep the count, and when it drops to zero, quit saves
 * the preferences and exits. getExceptionStackTrace renders a throwable as text for the error
 * dialog.
 */
package org.pelriro.tortue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.UIManager;

public class Main {
	static int openWindows;
	static Properties preferences;
	static ResourceBundle resources;

	public static void main(String[] args) {
		openWindows = 0;

		// Must run before getPreference below, which reads the preferences field.
		loadPreferences();

		try {
			// If the bundle fails to load, resources stays null and every later getLocalizedString
			// call throws.
			resources = ResourceBundle.getBundle("resources/LocalizedStrings");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String plaf = getPreference("plaf","javax.swing.plaf.metal.MetalLookAndFeel");
			UIManager.setLookAndFeel(plaf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new TortueController();
	}

	public static void windowOpened() {
		openWindows++;
	}

	/**
	 * Calls must pair with windowOpened: with one window opened and then closed, the count reaches
	 * 0 and the program saves and exits.
	 */
	public static void windowClosed() {
		openWindows--;
		if(openWindows == 0) {
			quit();
		}
	}

	public static void quit() {
		savePreferences();
		System.exit(0);
	}

	public static String getLocalizedString(String key) {
		return resources.getString(key);
	}
	
	public static void setPreference(String key, String value) {
		preferences.setProperty(key,value);
	}
	
	public static String getPreference(String key, String defaultValue) {
		return preferences.getProperty(key,defaultValue);
	}

	/**
	 * A missing file means nothing has been saved yet; preferences stays empty, so every
	 * getPreference call returns its default.
	 */
	public static void loadPreferences() {
		preferences = new Properties();
		try {
			FileInputStream in = new FileInputStream(System.getProperty("user.home") + "/.tortue.preferences");
			preferences.load(in);
			in.close();
		} catch (FileNotFoundException e) {
			// no preferences saved yet
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void savePreferences() {
		try {
			FileOutputStream out = new FileOutputStream(System.getProperty("user.home") + "/.tortue.preferences");
			preferences.store(out,"Tortue Preferences");
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints the trace into memory and returns it using the platform's default charset.
	 */
	public static String getExceptionStackTrace(Throwable e) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(out);
		e.printStackTrace(ps);
		return out.toString();
	}
}
