/*
 * Finds the first match of a pattern where '?' matches any single element, in byte or char arrays.
 * Both are converted to int arrays (bytes via index) so that one process method and one search
 * method serve both. Patterns over MAX_BITS get an empty table and are compared directly. Found
 * positions are shifted by textStart.
 */
package com.brirelin.core.util.stringSearch;

import java.util.HashMap;
import java.util.Map;

/**
 * Shift-Or (bit-parallel) search in which the wildcard '?' in the pattern matches any single
 * element. Patterns longer than 64 elements are compared element by element.
 */
public class ShiftOrWildcards extends StringSearch {

	/** Matches any single element. */
	public static final char WILDCARD = '?';

	private static final int MAX_BITS = 64;

	/** Bit masks per element: a 0 bit at i means the element may stand at pattern position i. */
	private static final class Masks {
		final Map<Integer, Long> masks = new HashMap<Integer, Long>();
		/**
		 * Mask for elements absent from the pattern: all ones except at wildcard positions.
		 */
		long wildcardMask = ~0L;

		long get(int element) {
			Long m = masks.get(Integer.valueOf(element));
			return m != null ? m.longValue() : wildcardMask;
		}
	}

	private Masks process(int[] pattern) {
		Masks m = new Masks();
		if (pattern.length > MAX_BITS) {
			return m;
		}
		for (int i = 0; i < pattern.length; i++) {
			if (pattern[i] == WILDCARD) {
				m.wildcardMask &= ~(1L << i);
			}
		}
		// Each literal starts from the wildcard mask. For "a?c", bit 1 is cleared everywhere, 'a'
		// also has bit 0 cleared, and 'c' has bit 2 cleared.
		for (int i = 0; i < pattern.length; i++) {
			if (pattern[i] != WILDCARD) {
				Integer key = Integer.valueOf(pattern[i]);
				long cur = m.masks.containsKey(key) ? m.masks.get(key).longValue() : m.wildcardMask;
				m.masks.put(key, Long.valueOf(cur & ~(1L << i)));
			}
		}
		return m;
	}

	@Override
	public Object processBytes(byte[] pattern) {
		int[] p = new int[pattern.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = pattern[i] == (byte) WILDCARD ? WILDCARD : index(pattern[i]);
		}
		return process(p);
	}

	@Override
	public Object processChars(char[] pattern) {
		int[] p = new int[pattern.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = pattern[i];
		}
		return process(p);
	}

	@Override
	public int searchBytes(byte[] text, int textStart, int textEnd, byte[] pattern, Object processed) {
		// The slice is copied with the same index mapping used for the table keys.
		int[] t = new int[textEnd - textStart];
		for (int i = 0; i < t.length; i++) {
			t[i] = index(text[textStart + i]);
		}
		int[] p = new int[pattern.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = pattern[i] == (byte) WILDCARD ? WILDCARD : index(pattern[i]);
		}
		int pos = search(t, p, (Masks) processed);
		return pos == -1 ? -1 : pos + textStart;
	}

	@Override
	public int searchChars(char[] text, int textStart, int textEnd, char[] pattern, Object processed) {
		int[] t = new int[textEnd - textStart];
		for (int i = 0; i < t.length; i++) {
			t[i] = text[textStart + i];
		}
		int[] p = new int[pattern.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = pattern[i];
		}
		int pos = search(t, p, (Masks) processed);
		return pos == -1 ? -1 : pos + textStart;
	}

	private int search(int[] text, int[] pattern, Masks masks) {
		int m = pattern.length;
		if (m == 0) {
			return 0;
		}
		if (m > MAX_BITS) {
			for (int i = 0; i + m <= text.length; i++) {
				int j = 0;
				while (j < m && (pattern[j] == WILDCARD || pattern[j] == text[i + j])) {
					j++;
				}
				if (j == m) {
					return i;
				}
			}
			return -1;
		}
		long state = ~0L;
		long hit = 1L << (m - 1);
		for (int i = 0; i < text.length; i++) {
			// Shifting in a 0 starts a new candidate at each position. The mask sets bit k where
			// this element cannot stand at position k.
			state = (state << 1) | masks.get(text[i]);
			if ((state & hit) == 0) {
				// i ends the match, so m=3 and i=5 give a start of 3.
				return i - m + 1;
			}
		}
		return -1;
	}
}
