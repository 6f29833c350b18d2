/*
 * ArrayList that can be set to reject null elements; only the single-element add checks the flag,
 * which starts as allowing null.
 */
package com.brirelin.core.collections;

import java.util.ArrayList;
import java.util.Collection;

public class JAXArrayList<E> extends ArrayList<E> {

	private boolean _allowNull = true;

	public JAXArrayList() {

	}

	public JAXArrayList(int initialCapacity) {
		super(initialCapacity);
	}

	public JAXArrayList(Collection<E> c) {
		super(c);
	}

	public boolean add(E e) {
		if (e == null && !_allowNull) {
			throw new NullPointerException("null not allowed!");
		}
		return super.add(e);
	}

	public void setAllowNull(boolean allow) {
		_allowNull = allow;
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		if (_allowNull) {
			return super.addAll(c);
		} else {
			return super.addAll(c);
		}
	}

	/**
	 * Exposes the inherited structural-modification counter, which each add or remove bumps.
	 */
	public int getModCount() {
		return modCount;
	}

}
