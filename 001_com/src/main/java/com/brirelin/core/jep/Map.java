package com.brirelin.core.jep;

import java.util.HashMap;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 *
 * <p>Title:       Map </p>
 * <p>Description: Produces an {@link HashMap} from the passed values. The convention that first argument is key,<br>
 *					 following is value is enabled. You should pass values even.</p> 
 *
 * 
 */
public class Map extends PostfixMathCommand {

	public Map() {
		numberOfParameters = -1;
	}

	/**
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack
		HashMap result = new HashMap(curNumberOfParameters);

		// An odd count is rejected before anything is popped, so the stack is left untouched.
		if (curNumberOfParameters % 2 == 1) {
			throw new ParseException("no key pair list!");
		}

		Object o;
		Object value = null;

		// Pops from the last argument backwards: map("a", 1, "b", 2) pops 2, "b", 1, "a" and
		// stores b=2, then a=1. With a repeated key, the earlier pair is stored last and wins.
		for (int j = 0; j < curNumberOfParameters; j++) {
			o = stack.pop();
			if (j % 2 == 0) {
				value = o;
			} else {
				result.put(o, value); // value stored under the preceding argument as key
				value = null;
			}
		}

		stack.push(result);
	}
}
