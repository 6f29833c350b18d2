/*
 * Exception type for checked errors raised by the HTML widget layer, built with or without a
 * message.
 */
package com.brirelin.objectivehtml.htmlwidget.exception;

import com.brirelin.objectivehtml.exception.ObjectiveHtmlException;

public class HtmlWidgetException extends ObjectiveHtmlException {
    public HtmlWidgetException() {
        super();
    }
    public HtmlWidgetException(String sExceptionMessage) {
        super(sExceptionMessage);
    }
}
