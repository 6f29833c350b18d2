/*
 * Orders types by name: compare is true when a's name sorts after b's.
 */
package com.brirelin.core.type;

import com.brirelin.core.util.Sortable;

public class TypeNameSorter implements Sortable{

	public boolean compare(Object a, Object b) {
		Type tA = (Type)a;
		Type tB = (Type)b;
		
		return tA.getName().compareTo(tB.getName())>0;
		
	}

}
