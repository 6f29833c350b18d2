/*
 * Decides a true or false condition from a DOM handler and an action definition.
 */
package com.brirelin.html.servlet;

import com.brirelin.html.action.ActionDefinitionUnit;

public interface WorkflowActionCondition {
	
	public boolean isTrue(DOMHandler domc, ActionDefinitionUnit act);
	 

}
