/*
 * Unchecked widget exception for an invalid control name, built with or without a message.
 */
package com.brirelin.objectivehtml.htmlwidget.exception;

public class InvalidControlNameException extends HtmlWidgetRuntimeException {
    public InvalidControlNameException() {
        super();
    }
    public InvalidControlNameException(String sExceptionMessage) {
        super(sExceptionMessage);
    }
}
