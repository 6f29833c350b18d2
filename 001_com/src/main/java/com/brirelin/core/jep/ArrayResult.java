package com.brirelin.core.jep;

import java.util.Collection;
import java.util.Vector;

/**
 * <p>Title:       ArrayResult </p>
 * <p>Description: The list value of an expression: the node sets, value lists and arrays that
 *                 functions push on the stack and take as arguments.</p>
 */
public class ArrayResult<E> extends Vector<E> {

	public ArrayResult() {
		super();
	}

	public ArrayResult(int size) {
		super(size);
	}

	public ArrayResult(Collection<? extends E> values) {
		super(values != null ? values : new Vector<E>());
	}

	public ArrayResult(E[] values) {
		super(values != null ? values.length : 0);
		addAll(values);
	}

	/**
	 * Appends the values in order; null adds nothing.
	 */
	public boolean addAll(E[] values) {
		if (values == null) return false;
		for (int i = 0; i < values.length; i++) {
			add(values[i]);
		}
		return values.length > 0;
	}

	/**
	 * Reads the text that toString gives ("[a, b]"), or a plain comma separated list, into an
	 * ArrayResult of strings.
	 */
	public static ArrayResult<String> createFromString(String text) {
		ArrayResult<String> result = new ArrayResult<String>();
		if (text == null) return result;
		String list = text.trim();
		if (list.startsWith("[") && list.endsWith("]")) {
			list = list.substring(1, list.length() - 1);
		}
		if (list.trim().length() == 0) return result;
		String[] values = list.split(",");
		for (int i = 0; i < values.length; i++) {
			result.add(values[i].trim());
		}
		return result;
	}
}
