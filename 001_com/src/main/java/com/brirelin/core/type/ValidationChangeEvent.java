package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.error.Error;

import java.util.EventObject;

/**
 * Tells the ValidationChangeListeners of an ErrorController that an error was added or resolved,
 * or that the whole document was validated. The source is the error, or the document for a full
 * validation.
 */
public class ValidationChangeEvent extends EventObject {

	public static final int EXCEPTION_OCCURED = 1;

	public static final int EXCEPTION_RESOLVED = 2;

	public static final int DOM_VALIDATED = 3;

	public static final int ALL_RESOLVED = 4;

	private final int _kind;

	protected ValidationChangeEvent(Object source, int kind) {
		super(source);
		_kind = kind;
	}

	public static ValidationChangeEvent exceptionOccured(Error error) {
		return new ValidationChangeEvent(error, EXCEPTION_OCCURED);
	}

	public static ValidationChangeEvent exceptionResolved(Error error) {
		return new ValidationChangeEvent(error, EXCEPTION_RESOLVED);
	}

	public static ValidationChangeEvent domValidated(Document dom) {
		return new ValidationChangeEvent(dom, DOM_VALIDATED);
	}

	public boolean isOccuring() {
		return _kind == EXCEPTION_OCCURED;
	}

	public boolean isResolved() {
		return _kind == EXCEPTION_RESOLVED;
	}

	public boolean isFullDOMValidation() {
		return _kind == DOM_VALIDATED;
	}

	public boolean isResolvedAll() {
		return _kind == ALL_RESOLVED;
	}
}
