package com.brirelin.core.xui;

/**
 * Listens to NLS changes.
 */
public interface NLSChangeListener
{

	/**
	 * Notifies the listener about a NLS change.
	 * 
	 * @param nlsEvent the event describing the change.
	 */
	public void nlsChanged(NLSChangeEvent nlsEvent);
}
