/*
 * Visitor that collects every type it is handed into one list, in visit order, and always returns
 * true from visit.
 */
package com.brirelin.core.dom;

import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.List;

public class TypeTraverseAll implements TypeTraverseVisitor {

	private List<Type> _result = new ArrayList<Type>();

	public boolean visit(Type type) {
		_result.add(type);
		return true;
	}

	public List<Type> getResult() {
		return _result;
	}
	
}
