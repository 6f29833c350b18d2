package com.brirelin.core.collections;

import org.magicwerk.brownies.collections.GapList;

/**
 * Extension of GapList from brownie collections, that allows method chaining on {@link #add(Object)}-calls.
 * <p>
 * This class is not synchronized. If multiple threads access a <tt>JAXGapList</tt>
 * instance concurrently, and at least one of the threads modifies the list
 * structurally, it <i>must</i> be synchronized externally.
 * </p>
 */
public class JAXGapList<E> extends GapList<E> {

	private static final long serialVersionUID = 1L;

	/**
	 * Appends the given element at the end of the list and returns this
	 * list.
	 *
	 * @param o element to add
	 * @return instance of this class
	 */
	public JAXGapList<E> addAppend(E o) {
		// Returning this lets calls chain, e.g. list.addAppend(a).addAppend(b), where plain add
		// only reports a boolean.
		add(o);
		return this;
	}
}
