/*
 * Implements a rule-language function that gathers its arguments into one XPathResult and pushes
 * it.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class XPaths extends SuperTypeNode {
	
	public XPaths() {
		numberOfParameters = -1;
	}
	
	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);// check the stack
		XPathResult result = null;
		if (curNumberOfParameters ==  1) {
			Object o = stack.pop();
			// A single array argument is passed whole to the collection constructor instead of
			// being nested as one element.
			if (o instanceof ArrayResult) {
				result = new XPathResult((List)o);
			} else {
				result = new XPathResult(1);
				result.add(o);
			}
		} else {
			result = new XPathResult(curNumberOfParameters);
			for (int j=0;j < curNumberOfParameters;j++) {
				Object o = stack.pop();
				// Inserting at index 0 undoes the reverse pop order: arguments "a","b","c" pop as
				// c, b, a and end up as [a, b, c].
				result.add(0,o);
			}
		}
		stack.push(result);
	}
	
}
