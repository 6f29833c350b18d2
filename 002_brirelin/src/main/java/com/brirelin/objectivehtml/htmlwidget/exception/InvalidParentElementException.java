/*
 * Unchecked widget exception for an invalid parent element, built with or without a message.
 */
package com.brirelin.objectivehtml.htmlwidget.exception;

public class InvalidParentElementException extends HtmlWidgetRuntimeException {
    public InvalidParentElementException() {
        super();
    }
    public InvalidParentElementException(String sExceptionMessage) {
        super(sExceptionMessage);
    }
}
