package com.brirelin.core.type;

import com.brirelin.core.util.StringUtil;

import java.util.Comparator;

/**
 * Compares Types by the value of a fixed direct child.
 */
@SuppressWarnings("unchecked")
public class TypeElementComparator implements Comparator {

	public final static int ASC = 0;
	public final static int DES = 1;

	/**
	 * Any direction other than ASC sorts descending.
	 */
	private int _direction = ASC;
	// comparator uses fixed child to perform
	// comparisons in absence of interpreter!	
	private String _childToCompare;
	private boolean _useParent = false;

	/**
	 * A leading "../" is stripped once and compares the parents instead. For example, "../name"
	 * compares the "name" child of each parent.
	 */
	public TypeElementComparator(int direction, String childToCompare) {
		_direction = direction;
		//	allow parent access for sort compare indicated by "../" at start of path
		if (childToCompare.startsWith("../")) {
			_useParent = true;
			//		remove the leading ../
			childToCompare = childToCompare.substring(3);
		}
		_childToCompare = childToCompare;
	}

	public int compare(Object o1, Object o2) {
		//		 maybe not very save -- no pre-check
		return compareTuples((Type) o1, (Type) o2);
	}

	protected int compareTuples(Type source, Type dest) {
		// allow parent access for sort compare indicated by "../" at start of path
		if (_useParent) {
			source = source.getParent();
			dest = dest.getParent();
		}
		String srcVal = source.getDirectChildValue(_childToCompare);
		String destVal = dest.getDirectChildValue(_childToCompare);
		int comp = 0;
		// Reference equality returns 0 when both values are null. Equal but distinct strings fall
		// through to compareNatural.
		if (srcVal == destVal) {
			return 0;
		} else if (srcVal == null) {
			// In ascending order a missing value sorts before any present value.
			comp = -1;
		} else if (destVal == null) {
			comp = 1;
		} else {
			comp = StringUtil.compareNatural(srcVal, destVal);
		}
		if (ASC == _direction) {
			return comp;
		} else {
			return -1 * comp;
		}
	}

}
