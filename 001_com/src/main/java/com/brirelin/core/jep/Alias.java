/*
 * Script function alias(name, value) that stores value in the parser's symbol table under the
 * name's string form and returns the value.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class Alias extends BrirelinMathCommand {

	public Alias() {
		this.numberOfParameters = 2;
	}

	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		checkStack(stack);

		// The value is the last argument, so it is popped before the name.
		Object value = stack.pop();
		String varname = stack.pop().toString();

		communicator.getParser().getSymbolTable().put(varname, value);

		stack.push(value);
	}

}
