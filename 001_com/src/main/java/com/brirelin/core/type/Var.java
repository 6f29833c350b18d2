/*
 * Holds a name fixed at construction plus a visibility flag that stays false until setPublic
 * changes it.
 */
package com.brirelin.core.type;

/**
Represents a variable.
*/
public final class Var {

	private String _name;
	
	private boolean _public;
	
	public Var(String name) {
		_name = name;
	}
	
	public final String getName() {
		return _name;
	}
	
	public final boolean isPublic() {
		return _public;
	}
	
	public final void setPublic(boolean isPublic) {
		_public = isPublic;
	}
}
