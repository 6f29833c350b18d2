/*
 * Orders types, or raw tree-position tuples, by comparing short index vectors entry by entry. With
 * compareTypes set, each Type is first turned into its list position index by
 * DOMHelper.generateListPositionIdx. Otherwise both arguments must already be short arrays.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMHelper;

import java.util.Comparator;

/**
 * TypeComparator
 */
@SuppressWarnings("unchecked")
public class TypeComparator implements Comparator {

	private boolean _compareTypes = false;

	public TypeComparator() {
		//			do nothing...		
	}

	public TypeComparator(boolean compareTypes) {
		_compareTypes = compareTypes;
	}

	@SuppressWarnings("unchecked")
	public int compare(Object o1, Object o2) {
		if (_compareTypes) {
			Type e2 = (Type) o2;
			Type e1 = (Type) o1;
			short[] e2idx = DOMHelper.generateListPositionIdx(e2);
			short[] e1idx = DOMHelper.generateListPositionIdx(e1);
			return compareTuples(e1idx, e2idx);
		} else {
			return compareTuples((short[]) o1, (short[]) o2);
		}
	}

	/**
	 * Returns -1, 0 or 1, and the first differing entry decides, e.g. {1,3} comes before {2,0}. If
	 * one tuple is a prefix of the other, the shorter sorts first, so {1,2} precedes {1,2,0}.
	 */
	protected static int compareTuples(short[] source, short[] dest) {
		int smalestVectorSize;
		smalestVectorSize = source.length;
		if (source.length > dest.length) {
			smalestVectorSize = dest.length;
		}
		//			loop over element tuple vectors
		for (int i = 0; i < smalestVectorSize; i++) {
			short sourceValue = source[i];
			short destValue = dest[i];
			if (sourceValue < destValue) {
				return -1;
			} else if (!(sourceValue == destValue) && sourceValue > destValue) {
				return 1;
			}
		}
		// place parents before children in sequence
		if (source.length < dest.length) {
			return -1;
		} else if (source.length > dest.length) {
			return 1;
		} else {
			return 0;
		}
	}

}
