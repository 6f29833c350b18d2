/*
 * Function that replaces texts in a value: the first argument is the value, and each following
 * pair is a search text and its replacement. It needs an odd count of three or more and throws
 * otherwise; a NULL value gives NULL, and other values are used through toString.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.TextTools;

import java.util.ArrayList;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Function for replacing parts of a string by other parts.
 *
 */
public class Translate extends BrirelinMathCommand
{
	public Translate()
	{
		numberOfParameters = -1;
	}

	
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException
	{
		checkStack(stack);
		String result = "";

		/* Check if we have enough parameters */
		if (curNumberOfParameters >= 3 && curNumberOfParameters % 2 == 1)
		{
			ArrayList pars = new ArrayList(curNumberOfParameters);

			for (int c = 0; c < curNumberOfParameters; c++)
			{
				pars.add(stack.pop());
			}

			Object value = pars.get(pars.size()-1);
			if (value == NULL._null)
			{
				stack.push(NULL._null);
				return;
			}
			else
			{
				String valueString = value.toString();
				// pars holds the arguments reversed, so walking it back to front visits the pairs
				// in written order, and each replacement works on the previous result. Example:
				// for translate("abc","a","x","b","y"), pars is [y,b,x,a,abc]; p=3 gives xbc and
				// p=1 gives xyc.
				for (int p = pars.size()-2; p >= 0; p=p-2)
				{
					Object with = pars.get(p-1);
					Object what = pars.get(p);

					// A null search text or replacement counts as the empty string.
					result = TextTools.replace(valueString, what != null ? what.toString() : "", with != null ? with.toString() : "");
					valueString = result;
				}

			}
			stack.push(result);
		}
		else
		{
			throw new ParseException(getClass() + " Invalid parameter type");
		}
	}

}
