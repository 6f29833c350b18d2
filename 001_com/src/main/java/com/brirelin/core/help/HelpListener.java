package com.brirelin.core.help;

import java.util.EventListener;

/**
 * A listener to show the help content of a form field.
 * @see HelpURLResolver
 */
public interface HelpListener extends EventListener  {

	/**
	 * The event's getHelpID returns the id with global user properties replaced.
	 */
	public void showHelp(HelpEvent event);
	
}
