/*
 * Script function that collects its variable number of arguments into an ArrayResult in call
 * order.
 */
package com.brirelin.core.jep;

import java.util.Collections;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Array extends PostfixMathCommand {

	public Array() {
		this.numberOfParameters = -1;
	}

	@Override
	public void run(Stack stack) throws ParseException {
		checkStack(stack);

		Object o;
		ArrayResult result = new ArrayResult(curNumberOfParameters);

		for (int j = 0; j < curNumberOfParameters; j++) {
			o = stack.pop();
			result.add(o);
		}

		// Pops run from last argument to first, so array(1, 2, 3) pops 3, 2, 1 and reversing
		// yields [1, 2, 3].
		Collections.reverse(result);

		stack.push(result); 

		return;
	}
}
