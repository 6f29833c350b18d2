package com.brirelin.html.servlet.tools.response.action;

/**
 * Health of a state. NOK is sticky once ServerState receives a NOK mandant.
 */
public enum StateCategory {
	/** everything is fine */
	OK, 
	/** at least one sub state not ok */
	NOK;
}
