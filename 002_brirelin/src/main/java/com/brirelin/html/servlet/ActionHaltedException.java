package com.brirelin.html.servlet;

/**
 * Exception if action should be halted manually.
 */
public class ActionHaltedException extends ActionException {
}
