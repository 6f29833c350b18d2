/*
 * Holds one Type, fixed at construction, so it can be pushed as its own kind of value.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.Type;

public class TargetType
{
	private Type _target = null;

	public TargetType(Type target)
	{
		_target = target;
	}

	public Type getTarget()
	{
		return _target;
	}
}
