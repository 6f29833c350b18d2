package com.brirelin.core.dom;

import java.util.EventObject;

/**
 * DirtyChangeEvent indicates a modification occurrence when
 * the <code>hasChanged()</code> method returns <code>true</code>.
 *
 */
public class DirtyChangeEvent extends EventObject {

	private boolean _hasChanged;

	public DirtyChangeEvent(Object source, boolean hasChanged) {
		super(source);
		// Events are also built with false, so listeners must read hasChanged.
		_hasChanged = hasChanged;
	}
	
	public boolean hasChanged() {
		return _hasChanged;
	}
	
}
