/*
 * LinkedHashMap with an optional entry cap: once an insert pushes the size above the cap, the
 * eldest entry is dropped, and with accessOrder true this gives least-recently-used eviction.
 */
package com.brirelin.core.util.map;

import java.util.LinkedHashMap;
import java.util.Map;

public class SizedMap<K, V> extends LinkedHashMap<K, V> {

	/**
	 * A negative value means uncapped; only the constructors that take maxSize set it.
	 */
	private int _maxSize = -1;

	public SizedMap(int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
	}

	public SizedMap(int initialCapacity, float loadFactor, boolean accessOrder, int maxSize) {
		super(initialCapacity, loadFactor, accessOrder);
		_maxSize = maxSize;
	}

	public SizedMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	public SizedMap(int initialCapacity, float loadFactor, int maxSize) {
		super(initialCapacity, loadFactor);
		_maxSize = maxSize;
	}

	public SizedMap(int initialCapacity) {
		super(initialCapacity);
	}

	public SizedMap(Map<? extends K, ? extends V> m) {
		super(m);
	}

	public SizedMap() {
		super();
	}

	@Override
	protected boolean removeEldestEntry(java.util.Map.Entry<K, V> eldest) {
		// E.g. with a cap of 2, the third put gives size 3 > 2, so the eldest entry is evicted; a
		// cap of 0 removes each entry right after it is added.
		if (_maxSize >= 0) {
			return size() > _maxSize;
		} else {
			return super.removeEldestEntry(eldest);
		}
	}
}
