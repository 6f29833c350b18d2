/*
 * Implements a rule-language function that reports whether a type, a list of types or a type's
 * descendants are visible at runtime. Each case ends in a check of a type's style through
 * isVisibleAtRuntime. The static checkVisibility overloads do the real work, and run only decodes
 * the arguments from the stack and pushes one result. When the evaluator is not executing, or the
 * target is NULL, run pushes NULL._null instead of a boolean.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class Visible extends BrirelinMathCommand {

	/**
	 * A parameter count of -1 lets the function take a variable number of arguments; run reads the
	 * actual count from curNumberOfParameters.
	 */
	public Visible() {
		numberOfParameters = -1;
	}
	
	/**
	 * Restricts the descendant search to chosen types by passing choosenOnly as true.
	 */
	public static boolean checkVisibility(Type aType, boolean childsOnly) {
		return checkVisibility(aType, childsOnly, true);
	} 
	
	public static boolean checkVisibility(Type aType, boolean childsOnly, boolean choosenOnly) {
		if (aType != null) {
			if (!childsOnly) {
				return aType.getStyle().isVisibleAtRuntime();
			} else {
				List allTypes = DOMHelper.getAllSelectedVisStructureChilds(aType, choosenOnly);
				if (allTypes != null) {
					// The type itself is dropped so only its descendants count; if it was the sole
					// entry, the list becomes empty and the result is true.
					allTypes.remove(aType);
					return checkVisibility(allTypes);
				}
			}
		}
		return false;
	}

	public static boolean checkVisibility(List<Type> allTypes) {
		int aSize = allTypes.size();
		// An empty list counts as visible, so a type with no selected children passes the
		// childsOnly check.
		if (aSize == 0) {
			return true;
		}
		for (int c = 0; c < aSize; c++) {
			Type aCType = allTypes.get(c);
			if (aCType.getStyle().isVisibleAtRuntime()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The number of arguments chooses the form: none checks the root type, one takes a list,
	 * Boolean, String or Type, and two take a target plus a childsOnly flag.
	 */
	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);// check the stack
		Object visible = null;
		if (curNumberOfParameters == 0) {
			visible = communicator.getRootType().getStyle().isVisibleAtRuntime();
		} else if (curNumberOfParameters == 1) {
			Object toSearchFor = stack.pop();
			if ((communicator.isExecute()) && (toSearchFor != NULL._null)) {
				// A Boolean single argument is read as the childsOnly flag for the root type, not
				// as a target.
				if (toSearchFor instanceof List) {
					visible = checkVisibility((List)toSearchFor);
				} else if (toSearchFor instanceof Boolean) {
					visible = checkVisibility(communicator.getRootType(), ((Boolean)toSearchFor).booleanValue());
				}else {
					if (toSearchFor instanceof String) {
						// A String is resolved to a type relative to the root; an unresolved name
						// yields NULL.
						toSearchFor = Document.getType((String)toSearchFor, communicator.getRootType());
					}
					if (toSearchFor != null) {
						visible = checkVisibility((Type)toSearchFor, false);
					} else {
						visible = NULL._null;
					}
				}
			} else {
				visible = NULL._null;
			}
		} else if (curNumberOfParameters == 2) {
			// The flag is popped first because the last argument sits on top of the stack.
			Object childsOnly = stack.pop();
			Object toSearchFor = stack.pop();
			if ((communicator.isExecute()) && (toSearchFor != NULL._null)) {
					if (toSearchFor instanceof String) {
						   toSearchFor = Document.getType((String)toSearchFor, communicator.getRootType());
					}
					if (toSearchFor != null) {
						// A list target ignores the childsOnly flag and checks the list's own
						// elements.
						if (toSearchFor instanceof List) {
							visible = checkVisibility((List)toSearchFor);
						} else if (childsOnly instanceof Boolean) {
							visible = checkVisibility((Type)toSearchFor, ((Boolean)childsOnly).booleanValue());
						} else {
							visible = NULL._null;
						}
					} else {
						visible = NULL._null;
					}
			} else {
				visible = NULL._null;
			}
		} else {
			throw new ParseException("wrong number of parameters:" + getClass());
		}
		stack.push(visible);
	}

}
