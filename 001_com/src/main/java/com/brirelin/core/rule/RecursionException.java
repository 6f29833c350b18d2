package com.brirelin.core.rule;

/**
 * A Exception thrown by the RecursionChecker
 * It contains also the recursive object
 */
public class RecursionException extends Exception {

	/**
	 * The node that was already on the stack when pushNode was called.
	 */
	private Object _recursionObject;
	
	public RecursionException(Object recursionObject) {
		super();
		this._recursionObject = recursionObject;
	}


	public Object getRecursionObject() {
		return _recursionObject;
	}
}
