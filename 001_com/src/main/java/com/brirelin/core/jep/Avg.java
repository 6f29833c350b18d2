/*
 * Script function that returns, as a Double, the arithmetic mean of its Number arguments or of the
 * Number elements of a single List argument.
 */
package com.brirelin.core.jep;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Avg extends PostfixMathCommand {

	public Avg() {
		this.numberOfParameters = -1;
	}

	@Override
	public void run(Stack stack) throws ParseException {
		checkStack(stack);

		Object param = null;
		double result = 0;
		double num = 0.0;
		int i = 0;

		for (i = 0; i < curNumberOfParameters; i++) {
			param = stack.pop();

			// A List is only expanded when it is the sole argument; otherwise it fails the Number
			// check. A non-Number element raises a ParseException naming its class.
			if ((param instanceof List) && (curNumberOfParameters == 1)) {
				List aResultVector = (List) param;
				for (int j = 0; j < aResultVector.size(); j++) {
					try {
						num = ((Number) aResultVector.get(j)).doubleValue();
						result += num;
					} catch (ClassCastException e) {
						throw new ParseException(e.toString()
								+ " can't cast from: "
								+ aResultVector.get(j).getClass());
					}
				}
				// Setting i to the list size makes it the divisor; an empty list or no arguments
				// leaves i at 0 and the result 0.0.
				i = aResultVector.size();
				break;
			} else {
				if (param instanceof Number) {
					num = ((Number) param).doubleValue();
					result += num;
				} else {
					throw new ParseException(getClass()
							+ " Invalid parameter type");
				}
			}
		}
		
		// Example: avg(2, 4, 9) sums 15 and divides by i = 3, giving 5.0.
		if (i > 0) {
			result /= i;
		}

		stack.push(new Double(result));
		return;
	}

}
