package com.brirelin.core.dom;

import com.brirelin.core.type.Type;

/**
 * Callbacks for structural changes to a Type's children: creation, deletion and moves.
 */
public interface TypeListener {

	/**
	 * This method is called after a Type is added to a list (or choice) of it's parent
	 * @param parent is the parent
	 * @param child is the Type added
	 * @param fireDOMChange boolean marker as to whether the DOMChange event should be triggered
	 * @param userTriggered whether the creation was triggered by the user
	 */
	public void created(Type parent, Type child, boolean fireDOMChange, boolean userTriggered);
	
	/**
	 * This marker would be fired when a collection / choice entry has been removed
	 * or an attribute or element argument has been set to empty.
	 * @param parent
	 * @param child
	 */
	public void deleted(Type parent, Type child);
	
	/**
	 * Called when an item has been moved.
	 * @param item 	Type item
	 * @param parent 	parent of the item
	 */
	public void moved(Type item, Type parent);
	
}
