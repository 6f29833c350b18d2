/*
 * Lower-cases a single String argument and pushes the result, so "AbC" becomes "abc"; NULL gives
 * an empty String.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 *
 * <p>Title:       LowerCase </p>
 * <p>Description: Converts an {@link String} to lower case</p> 
 *  
 * 
 */
public class LowerCase extends BrirelinMathCommand {
	
	public LowerCase() {
		// -1 defers the count check to run, where anything other than one argument throws
		// ParseException.
		numberOfParameters = -1;
	}

	/**
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(org.nfunk.jep.EvaluatorVisitor, java.util.Stack)
	 */
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack); // check the stack
		Object value = null;

		String result = "";

		if (curNumberOfParameters == 1) {
			value = stack.pop();
			if (value.equals(NULL._null)) {
				value = "";
			}

		} else {
			throw new ParseException(this.getClass() + " Invalid parameter type");
		}

		// A non-String argument fails this cast with ClassCastException.
		result = ((String) value).toLowerCase();
		stack.push(result);

	}
}
