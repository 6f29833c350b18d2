/*
 * Finds a byte or char pattern in a text range with Horspool shifts. Following Raita, it tests the
 * last and then the first pattern character before it compares the rest. The processed argument
 * holds the shift table.
 */
package com.brirelin.core.util.stringSearch;

public class BoyerMooreHorspoolRaita extends BoyerMooreHorspool {

	/**
	 * Optimised implementation
	 */
	@Override
	public int searchBytes(byte[] text, int textStart, int textEnd, byte[] pattern, Object processed) {
		return javaSearchBytes(text, textStart, textEnd, pattern, processed);
	}

	/**
	 * Optimised implementation
	 */
	private int javaSearchBytes(byte[] text, int textStart, int textEnd, byte[] pattern, Object processed) {
		// Shift table indexed through index(byte).
		int[] b = (int[]) processed;
		int i = pattern.length - 1;
		int mMinusOne = pattern.length - 2;
		byte last = pattern[pattern.length - 1];
		byte first = pattern[0];
		// i is the text position aligned with the pattern's last character; textEnd is exclusive.
		i += textStart;
		while (i < textEnd) {

			// Raita - compare last element first
			if (text[i] == last) {
				// The first character is tested before the backward scan, so most mismatches exit
				// early.
				if (text[i - (pattern.length - 1)] == first) {
					int k = i - 1;
					int j = mMinusOne;

					while ((k > -1) && (j > -1) && (text[k] == pattern[j])) {
						k--;
						j--;
					}

					// For "abc" found at 5: i=7, the scan steps k down to 4 and j to -1, so the
					// method returns 5.
					if (j == -1)
						return k + 1;
				}
			}

			// Boyer Moore horspool
			i += b[index(text[i])];
		}
		// -1 means no match starts within the range.
		return -1;
	}

	@Override
	public int searchChars(char[] text, int textStart, int textEnd, char[] pattern, Object processed) {
		CharIntMap m = (CharIntMap) processed;
		int i = pattern.length - 1;
		// For a one-character pattern this is -1, so any hit on the last character returns at
		// once.
		int mMinusOne = i - 1;
		char last = pattern[i];
		char first = pattern[0];
		i += textStart;
		while (i < textEnd) {

			// Raita - compare last element first
			if (text[i] == last) {
				if (text[i - (pattern.length - 1)] == first) {
					int k = i - 1;
					int j = mMinusOne;

					while ((k > -1) && (j > -1) && (text[k] == pattern[j])) {
						k--;
						j--;
					}

					if (j == -1)
						return k + 1;
				}
			}

			// Boyer Moore horspool
			i += m.get(text[i]);
		}

		return -1;
	}

}
