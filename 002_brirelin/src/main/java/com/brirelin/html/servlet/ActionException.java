package com.brirelin.html.servlet;

/**
 * Exception if an action could not be performed.
 * ActionFailedException and ActionHaltedException specialise it.
 */
public class ActionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ActionException() {
		super();
	}
}
