package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * to convert a String to Upper Case Characters
 *
 */
public class UpperCase extends BrirelinMathCommand
{
	public UpperCase()
	{
		numberOfParameters = -1;
	}


	
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException
	{
		checkStack(stack);
		String result = "";

		/* Check if we have any parameters */
		if (curNumberOfParameters == 1)
		{
			/* get the parameters from the stack */
			Object aparam = stack.pop();
			// NULL becomes an empty string here, not NULL.
			if (aparam.equals(NULL._null)) result ="";
			else
			{
				// Any non-String argument throws ClassCastException.
				String value = (String)aparam;
				result = value.toUpperCase();
			}
				stack.push(result);
		}
		else
		{
			throw new ParseException(getClass() + " Invalid parameter type");
		}
	}
}
