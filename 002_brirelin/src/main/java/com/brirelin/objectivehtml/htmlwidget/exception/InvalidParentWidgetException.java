/*
 * Unchecked widget exception for an invalid parent widget, built with or without a message.
 */
package com.brirelin.objectivehtml.htmlwidget.exception;

public class InvalidParentWidgetException extends HtmlWidgetRuntimeException {
    public InvalidParentWidgetException() {
        super();
    }
    public InvalidParentWidgetException(String sExceptionMessage) {
        super(sExceptionMessage);
    }
}
