package com.brirelin.core.util.diff;

/**
 * A predicate with one argument.
 */
interface UnaryPredicate {

	/**
	* Returns the result of a predicate applied to a single argument.
	* @param obj the single argument
	* @return true if predicate holds for obj, false otherwise
	*/
    public boolean execute(Object obj);
}
