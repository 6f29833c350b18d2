/*
 * Unchecked widget exception for an invalid quote type, built with or without a message.
 */
package com.brirelin.objectivehtml.htmlwidget.exception;

public class InvalidQuoteTypeException extends HtmlWidgetRuntimeException {
    public InvalidQuoteTypeException() {
        super();
    }
    public InvalidQuoteTypeException(String sExceptionMessage) {
        super(sExceptionMessage);
    }
}
