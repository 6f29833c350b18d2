package com.brirelin.core.dom;

import java.beans.PropertyChangeSupport;

/**
 * Adds nothing to PropertyChangeSupport; events carry sourceBean as their source.
 */
public class BrireLinPropertyChangeSupport extends PropertyChangeSupport {

	/**
	 * Constructs a <code>BrireLinPropertyChangeSupport</code> object.
	 * 
	 * @param sourceBean
	 *            The bean to be given as the source for any events.
	 */
	public BrireLinPropertyChangeSupport(Object sourceBean) {
		super(sourceBean);
	}
}
