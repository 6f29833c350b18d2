/*
 * Unchecked exception base for the HTML widget layer; each more specific widget exception here
 * extends it.
 */
package com.brirelin.objectivehtml.htmlwidget.exception;

import com.brirelin.objectivehtml.exception.ObjectiveHtmlRuntimeException;

public class HtmlWidgetRuntimeException extends ObjectiveHtmlRuntimeException {
    public HtmlWidgetRuntimeException() {
        super();
    }
    public HtmlWidgetRuntimeException(String sExceptionMessage) {
        super(sExceptionMessage);
    }
}
