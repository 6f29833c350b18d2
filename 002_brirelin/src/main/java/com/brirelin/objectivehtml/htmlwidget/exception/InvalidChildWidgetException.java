/*
 * Unchecked widget exception for an invalid child widget, built with or without a message.
 */
package com.brirelin.objectivehtml.htmlwidget.exception;

public class InvalidChildWidgetException extends HtmlWidgetRuntimeException {
    public InvalidChildWidgetException() {
        super();
    }
    public InvalidChildWidgetException(String sExceptionMessage) {
        super(sExceptionMessage);
    }
}
