/*
 * Takes exactly two arguments, source and prefix. Pushes Double 1 when the source's string form
 * begins with the prefix and Double 0 otherwise; any other argument count throws.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Returns 1 if a String starts with a given prefix, otherwise 0.
 */
public class StartsWith extends BrirelinMathCommand {
	public StartsWith() {
		numberOfParameters = -1;
	}

	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		checkStack(stack);

		Double result = Double.valueOf(0);
		if (curNumberOfParameters == 2) {
			// The prefix was pushed last, so it comes off first.
			Object toSearchFor = stack.pop();
			Object source = stack.pop();
			// NULL becomes the empty string, so a NULL prefix always matches and pushes 1.
			if (toSearchFor.equals(NULL._null)) {
				toSearchFor = "";
			}
			if (source.equals(NULL._null)) {
				source = "";
			}
			boolean found = source.toString().startsWith(toSearchFor.toString());
			if (found) {
				result = Double.valueOf(1);
			} else {
				result = Double.valueOf(0);
			}
			stack.push(result);
			return;
		} else {
			throw new ParseException(getClass() + " Invalid number of parameters");
		}
	}
}
