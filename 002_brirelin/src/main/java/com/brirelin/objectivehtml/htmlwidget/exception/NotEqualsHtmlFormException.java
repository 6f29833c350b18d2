/*
 * Unchecked widget exception signalling unequal HTML forms, built with or without a message.
 */
package com.brirelin.objectivehtml.htmlwidget.exception;

public class NotEqualsHtmlFormException extends HtmlWidgetRuntimeException {
    public NotEqualsHtmlFormException() {
        super();
    }
    public NotEqualsHtmlFormException(String sExceptionMessage) {
        super(sExceptionMessage);
    }
}
