package com.brirelin.core.util.io;

import javax.swing.JFileChooser;

/**
 * Callback receiving the chooser and its return option after the dialog closes.
 */
public interface FileChooseAction {
	/**
	 * Implement this method to determine what should happen with the chosen File.
	 * 
	 * @param chooser the selected chooser
	 * @param option FileChooser.APPROVE_OPTION e.g.
	 */
	public void handleSelection(JFileChooser chooser, int option);
}
