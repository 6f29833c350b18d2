package com.brirelin.core.rule;

import com.brirelin.core.log.LogRegistry;

import java.util.Stack;

/**
 * This class checks a recursion. Typically used for a call stack recursion check.
 * It holds a stack of call related instances (e.g. Type, Action, Rule, etc.)
 * Whenever the pushNode method detects that the input instance equals an element that
 * is already included in the stack, then an Exception will be thrown.
 * After having called the pushNode method you should work with the object and when everything is completed
 * you must call the popNode method.
 */
public class RecursionChecker {

	/**
	 * Holds the nodes currently in progress. contains() uses equals, so a lookup costs time linear
	 * in the depth.
	 */
	private Stack _nodeStack = new Stack();
	
	public void reset() {
		this._nodeStack.removeAllElements();
	}

	
	/**
	 * Throws EmptyStackException when nothing is pushed. Call it exactly once per successful
	 * pushNode.
	 */
	public void popNode() {
		this._nodeStack.pop();
	}
	
	
	/**
	 * if the object has been already in stack, a recursion exception
	 * will be thrown
	 * @param node the Object (must implement equals)
	 * @throws RecursionException
	 */
	public void pushNode(Object node) throws RecursionException {
		// A rejected push leaves the stack unchanged, so no popNode must follow it.
		if (this._nodeStack.contains(node)) {
			if (LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(getClass(), "recursion detected for "+node.toString());
			}
			throw new RecursionException(node);
		} else {
			this._nodeStack.push(node);
		}
	}
}
