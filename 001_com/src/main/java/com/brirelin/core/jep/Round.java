package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Simple function to round given value to given number of decimal places.
 * <p>
 * Signatures:
 * <ul>
 * <li>round(value)
 * <li>round(value, decimalstellen)
 * </ul>
 * param : value to round<br>
 * param : decimalplaces Number of decimal places to round<br>
 * return : rounded value<br>
 * </p>
 */
public class Round extends com.brirelin.core.jep.BrirelinMathCommand {

	public Round() {
		// -1 lets the parser accept one or two arguments; run checks the count itself.
		numberOfParameters = -1;
	}

	public void run(final MathEvaluator.MathCommunicator comm, Stack inStack)
			throws ParseException {
		checkStack(inStack);

		Object value1 = null;
		Object value2 = null;
		double erg = 0.0;

		if (this.curNumberOfParameters == 1) {
			// A non-Number single argument is rejected like in the two-argument form.
			value2 = inStack.pop();// the value

			if (value2 instanceof Number) {
				double f = ((Number) value2).doubleValue();

				double nachkommastellen = 0;
				double faktor = Math.pow(10, nachkommastellen);
				// The factor is 10^0 = 1, so this is plain Math.round: 2.5 gives 3, -2.5 gives -2.
				erg = Math.round(f * faktor) / faktor;
			} else {
				throw new ParseException(this.getClass()
						+ " Invalid parameter type! expect number not:"
						+ (value2 == null ? null : value2.getClass()));
			}
		} else if (this.curNumberOfParameters == 2) {
			// The places were pushed last, so they come off first.
			value1 = inStack.pop();// rounding places
			value2 = inStack.pop();// value

			if (!((value1 instanceof Number) && (value2 instanceof Number))) {
				throw new ParseException(this.getClass()
						+ " Invalid parameter type! expect numbers not:"
						+ value1.getClass() + " and " + value2.getClass());
			}

			double f = ((Number) value2).doubleValue();

			double nachkommastellen = ((Number) value1).doubleValue();

			double faktor = Math.pow(10, nachkommastellen);

			// round(3.14159, 2): faktor 100, 314.159 rounds to 314, and 314 / 100 gives 3.14.
			erg = Math.round(f * faktor) / faktor;
		} else {
			throw new ParseException(this.getClass()
					+ " wrong number of parameters");
		}

		inStack.push(new Double(erg));
	}
}
