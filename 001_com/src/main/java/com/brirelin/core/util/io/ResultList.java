package com.brirelin.core.util.io;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.RandomAccess;

/**
 * The row store of ResultImpl: a list holding one element (a String[] row) per result row.
 * ResultImpl overrides size and get to show its filtered view and reaches the stored rows
 * through super; iterating goes through size and get and so sees that view, while add, addAll,
 * remove and clear work on the stored rows.
 */
public class ResultList extends AbstractList implements RandomAccess, Cloneable, Serializable {

	private ArrayList _rows;

	public ResultList() {
		_rows = new ArrayList();
	}

	public ResultList(int initialCapacity) {
		_rows = new ArrayList(initialCapacity);
	}

	public Object get(int index) {
		return _rows.get(index);
	}

	public int size() {
		return _rows.size();
	}

	public boolean add(Object row) {
		modCount++;
		return _rows.add(row);
	}

	public void add(int index, Object row) {
		modCount++;
		_rows.add(index, row);
	}

	public boolean addAll(Collection rows) {
		modCount++;
		return _rows.addAll(rows);
	}

	public Object set(int index, Object row) {
		return _rows.set(index, row);
	}

	public Object remove(int index) {
		modCount++;
		return _rows.remove(index);
	}

	public void clear() {
		modCount++;
		_rows.clear();
	}

	/**
	 * Cuts the capacity of the store to its number of rows.
	 */
	public void trimToSize() {
		_rows.trimToSize();
	}

	/**
	 * The clone has its own row store holding the same rows.
	 */
	public Object clone() throws CloneNotSupportedException {
		ResultList clone = (ResultList) super.clone();
		clone._rows = new ArrayList(_rows);
		clone.modCount = 0;
		return clone;
	}
}
