/*
 * Listener contract for events reporting a change of the dirty flag.
 */
package com.brirelin.core.dom;

import java.util.EventListener;

public interface DirtyChangeListener extends EventListener {

	public void dirtyChange(DirtyChangeEvent e);
}
