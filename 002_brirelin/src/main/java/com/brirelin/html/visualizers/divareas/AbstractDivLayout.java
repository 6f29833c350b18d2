/*
 * Adds nothing to AbstractDivArea; subclasses must still implement printHTML.
 */
package com.brirelin.html.visualizers.divareas;

public abstract class AbstractDivLayout extends AbstractDivArea {

    public AbstractDivLayout(String webAppContext, String css) {
        super(webAppContext, css);
    }
}
