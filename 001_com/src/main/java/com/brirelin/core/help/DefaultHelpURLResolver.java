package com.brirelin.core.help;

import com.brirelin.core.util.URLHelper;

import java.net.URL;

/**
 * The default way to resolve the URL of a helpID. A helpID starting with 'http'
 * is interpreted as web address. Else it is resolved relative to the given base URL.
 */
public class DefaultHelpURLResolver implements HelpURLResolver {

    public URL resolveURL(final URL baseURL, final String helpID) {
        // The prefix check ignores case, so "HTTPS" ids also count as web addresses. A null helpID
        // throws.
        if(helpID.toLowerCase().startsWith("http"))return URLHelper.getUserURL(helpID);
        return URLHelper.getUserURL(baseURL, helpID);
    }

    /**
     * Fixed popup size of 400 by 400 for every helpID.
     */
    public int getPopupDialogHeight() {
        return 400;
    }

    public int getPopupDialogWidth() {
        return 400;
    }

}
