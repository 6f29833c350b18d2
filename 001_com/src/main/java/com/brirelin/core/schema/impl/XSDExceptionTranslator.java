package com.brirelin.core.schema.impl;

import com.brirelin.core.type.Type;

/**
 * Turns the message of a schema validation exception (Xerces "cvc-...: text" messages) into the
 * text shown for the field: the error code prefix is dropped.
 */
public final class XSDExceptionTranslator {

	private XSDExceptionTranslator() {
	}

	/**
	 * Returns the readable message of the exception raised for the source type; the exception's
	 * class name when it carries no message.
	 */
	public static String getMessage(Type source, Exception exception) {
		if (exception == null) {
			return null;
		}
		String message = exception.getMessage();
		if (message == null && exception.getCause() != null) {
			message = exception.getCause().getMessage();
		}
		if (message == null) {
			return exception.getClass().getName();
		}
		message = message.trim();
		// "cvc-pattern-valid: Value 'x' is not facet-valid ..." -> "Value 'x' is not facet-valid ..."
		int colon = message.indexOf(": ");
		if (colon > 0 && message.substring(0, colon).matches("[a-z]+(-[A-Za-z0-9.]+)+")) {
			message = message.substring(colon + 2);
		}
		return message;
	}
}
