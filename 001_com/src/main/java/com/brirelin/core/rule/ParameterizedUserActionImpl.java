/*
 * Abstract base joining UserActionImpl with ParameterizedAction; subclasses supply the
 * parameterized perform.
 */
package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

public abstract class ParameterizedUserActionImpl extends UserActionImpl implements ParameterizedAction {

	public abstract void perform (Type target, Type source, String eventType, Object[] parameters);

}
