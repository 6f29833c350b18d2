package com.brirelin.core.dom;

import com.brirelin.core.type.Type;

/**
 * visitor responsible for visiting types during a traversal of a type tree
 */
public interface TypeTraverseVisitor {

	/**
	 * The return value is passed back to the traversal. TypeTraverseAll returns true for every
	 * type.
	 */
	boolean visit(Type type);
	
}
