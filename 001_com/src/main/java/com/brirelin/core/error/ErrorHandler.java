package com.brirelin.core.error;

/**
 * The ErrorHandler handles errors from the DOM
 */


public interface ErrorHandler {
	
	/**
	 * Handles an exception
	 * @param e The exception to be handled
	 */
	void handleError(Throwable e);
	
}
