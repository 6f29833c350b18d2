/*
 * Contract for types that return their simple descendants as a flat list.
 */
package com.brirelin.core.type;

import java.util.List;

public interface SimpleGroupType {
	
	public List<Type> getAllSimpleChildren();
}
