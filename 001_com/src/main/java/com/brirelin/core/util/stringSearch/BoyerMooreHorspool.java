package com.brirelin.core.util.stringSearch;

/**
 * Boyer-Moore-Horspool search: the text position advances by the shift of the text element under
 * the pattern's last element (the pattern length for elements not in the pattern).
 */
public class BoyerMooreHorspool extends StringSearch {

	/**
	 * The shift table: int[256] indexed by {@link #index(byte)}.
	 */
	@Override
	public Object processBytes(byte[] pattern) {
		int[] shifts = new int[256];
		java.util.Arrays.fill(shifts, pattern.length);
		for (int i = 0; i < pattern.length - 1; i++) {
			shifts[index(pattern[i])] = pattern.length - 1 - i;
		}
		return shifts;
	}

	/**
	 * The shift table as a {@link CharIntMap}.
	 */
	@Override
	public Object processChars(char[] pattern) {
		CharIntMap shifts = new CharIntMap(pattern.length);
		for (int i = 0; i < pattern.length - 1; i++) {
			shifts.set(pattern[i], pattern.length - 1 - i);
		}
		return shifts;
	}

	@Override
	public int searchBytes(byte[] text, int textStart, int textEnd, byte[] pattern, Object processed) {
		int[] shifts = (int[]) processed;
		int last = pattern.length - 1;
		for (int i = textStart + last; i < textEnd; i += shifts[index(text[i])]) {
			int j = last;
			int k = i;
			while (j >= 0 && text[k] == pattern[j]) {
				j--;
				k--;
			}
			if (j < 0) {
				return k + 1;
			}
		}
		return -1;
	}

	@Override
	public int searchChars(char[] text, int textStart, int textEnd, char[] pattern, Object processed) {
		CharIntMap shifts = (CharIntMap) processed;
		int last = pattern.length - 1;
		for (int i = textStart + last; i < textEnd; i += shifts.get(text[i])) {
			int j = last;
			int k = i;
			while (j >= 0 && text[k] == pattern[j]) {
				j--;
				k--;
			}
			if (j < 0) {
				return k + 1;
			}
		}
		return -1;
	}
}
