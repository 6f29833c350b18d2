/*
 * Pushes the character count of one argument as an Integer. A String gives its length, a Type the
 * length of its display value, and null or NULL gives 0; any other type throws.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class StringLength extends BrirelinMathCommand {
	public StringLength() {
		numberOfParameters = -1;
	}

	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		checkStack(stack);

		Object param = null;
		int result = 0;
		// With no arguments nothing is popped and 0 is pushed.
		if (curNumberOfParameters>0) {
		param = stack.pop();
		if (param == null) {
			result = 0;
		} else if (param.equals(NULL._null)) {
			result = 0;
		} else if (param instanceof String) {
			result = ((String) param).length();
		} else if (param instanceof Type) {
			// Type values are measured by their display text.
			result = ((Type) param).getDisplayValue().length();
		} else if (param == NULL._null) {
			result = 0;
		} else {
			throw new ParseException(getClass() + " Invalid parameter type:" + param.getClass());
		}
		}
		stack.push(Integer.valueOf(result));
	}
}
