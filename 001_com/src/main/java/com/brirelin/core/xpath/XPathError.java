package com.brirelin.core.xpath;

/**
 * A simple XPath parsing, syntax or evaluation error.
 */

public final class XPathError extends Exception {

    /**
     * Constructor
     * 
     * @param errortext
     *            about this exception
     */
    public XPathError(final String errortext) {
        // The text becomes the message returned by getMessage().
        super(errortext);
    }

}
