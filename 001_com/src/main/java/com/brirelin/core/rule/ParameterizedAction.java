package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

/**
 * An action that may be performed with a list of parameters.
 */
public interface ParameterizedAction extends Action {

	/** 
	 * performs the action with the given parameters.
	 */ 
	public void perform (Type target, Type source, String eventType, Object[] parameters);

}
