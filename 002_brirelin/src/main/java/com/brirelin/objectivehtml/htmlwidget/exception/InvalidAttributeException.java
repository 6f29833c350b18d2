/*
 * Unchecked widget exception for an invalid attribute, built with or without a message.
 */
package com.brirelin.objectivehtml.htmlwidget.exception;

public class InvalidAttributeException extends HtmlWidgetRuntimeException {
    public InvalidAttributeException() {
        super();
    }
    public InvalidAttributeException(String sExceptionMessage) {
        super(sExceptionMessage);
    }
}
