package com.brirelin.core.schema.impl;

/**
 * This interface models an event listener
 * which is fired when Keys or KeyRefs are changed (eg. added, removed, value modified).
 *
 * @see com.brirelin.core.schema.SchemaKeyRef
 * @see com.brirelin.core.schema.SchemaKey
 * @exclude
 */

public interface KeyKeyRefListener {

	/**
	 * This method is invoked by objects in the runtune environment
	 * which are affected by the removal of a key.
	 *
	 * @param event
	 */
	void keyRemoved(KeyKeyRefEvent event);

	/**
	 * This method is invoked by objects in the runtune environment
	 * which are affected by the removal of a key reference.
	 *
	 * @param event
	 */
	void keyRefRemoved(KeyKeyRefEvent event);

	/**
	 * This method is invoked by objects in the runtune environment
	 * which are affected by the addition of a key.
	 *
	 * @param event
	 */
	void keyAdded(KeyKeyRefEvent event);

	/**
	 * This method is invoked by objects in the runtune environment
	 * which are affected by the addition of a key reference.
	 *
	 * @param event
	 */
	void keyRefAdded(KeyKeyRefEvent event);

	/**
	 * This method is invoked by objects in the runtune environment
	 * which are affected by change of a key.
	 *
	 * @param event
	 */
	void keyChanged(KeyKeyRefEvent event);

	/**
	 * This method is invoked by objects in the runtune environment
	 * which are affected by change of a key reference.
	 *
	 * @param event
	 */
	void keyRefChanged(KeyKeyRefEvent event);
}
