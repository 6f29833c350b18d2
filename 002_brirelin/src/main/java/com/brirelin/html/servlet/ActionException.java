package com.brirelin.html.servlet;

/**
 * Exception if an action could not be performed; the message is shown to the user.
 * ActionFailedException and ActionHaltedException specialise it.
 */
public class ActionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ActionException() {
		super();
	}

	public ActionException(String message) {
		super(message);
	}
}
