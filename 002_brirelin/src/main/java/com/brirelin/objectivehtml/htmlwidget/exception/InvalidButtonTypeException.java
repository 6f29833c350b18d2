/*
 * Unchecked widget exception for an invalid button type, built with or without a message.
 */
package com.brirelin.objectivehtml.htmlwidget.exception;

public class InvalidButtonTypeException extends HtmlWidgetRuntimeException {
    public InvalidButtonTypeException() {
        super();
    }
    public InvalidButtonTypeException(String sExceptionMessage) {
        super(sExceptionMessage);
    }
}
