/*
 * Unchecked exception holding only the message the caller passes in.
 */
package com.brirelin.core.collections;

public class UnderflowException extends RuntimeException {

	public UnderflowException(String message) {
		super(message);
	}

}
