package com.brirelin.core.util.stringSearch;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps chars to ints with a default for unset chars; chars below 256 are kept in an array, others
 * in a map.
 */
public class CharIntMap {

	private final int[] _low = new int[256];

	private Map<Character, Integer> _high;

	private final int _defaultValue;

	public CharIntMap(int defaultValue) {
		_defaultValue = defaultValue;
		java.util.Arrays.fill(_low, defaultValue);
	}

	public int get(char c) {
		if (c < 256) {
			return _low[c];
		}
		Integer v = _high != null ? _high.get(Character.valueOf(c)) : null;
		return v != null ? v.intValue() : _defaultValue;
	}

	public void set(char c, int value) {
		if (c < 256) {
			_low[c] = value;
			return;
		}
		if (_high == null) {
			_high = new HashMap<Character, Integer>();
		}
		_high.put(Character.valueOf(c), Integer.valueOf(value));
	}
}
