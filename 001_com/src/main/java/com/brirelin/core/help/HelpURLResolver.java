package com.brirelin.core.help;

import java.net.URL;

/**
 * To resolve the URL and the size of a help popup for a given helpID.
 * @see HelpListener
 */
public interface  HelpURLResolver {

    /**
     * Get the help URL from the base URL and the helpID.
     */
    public URL resolveURL(URL base,String helpID);
    
    /**
     * Popup size for the help content; DefaultHelpURLResolver returns 400 for both.
     */
    public int getPopupDialogWidth();
    
    public int getPopupDialogHeight();
    
}
