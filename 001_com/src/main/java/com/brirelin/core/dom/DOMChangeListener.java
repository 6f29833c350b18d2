/*
 * Listener contract through which DOM change events are delivered.
 */
package com.brirelin.core.dom;

import java.util.EventListener;

public interface DOMChangeListener extends EventListener {
	
	public void domChanged(DOMChangeEvent e);
}
