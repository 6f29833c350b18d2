package com.brirelin.html.servlet;

/**
 * Exception if something goes wrong while trying to perform an action.
 */
public class ActionFailedException extends ActionException {

}
