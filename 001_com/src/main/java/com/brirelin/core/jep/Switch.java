package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * Function which works like a C like switch.
 * Parameters: a value, followed by pairs of case value and result, optionally followed by a default result.
 * The result of the first case whose value matches is returned, otherwise the default (or NULL).
 *
 */
public class Switch extends PostfixMathCommand
{
	public Switch()
	{
		numberOfParameters = -1;
	}

	
	@Override
    public void run(Stack inStack)
			throws ParseException
	{
		checkStack(inStack);
		Object result = null;

		boolean hasDefault = false;
		Object defaultValue = NULL._null;

		if (curNumberOfParameters >= 3)
		{
			Object params[] = new Object[curNumberOfParameters];
			int paramCount = curNumberOfParameters;
			// Filling from the end restores call order, so params[0] is the switched value.
			for(int i = curNumberOfParameters - 1; i >= 0; i--){
				params[i] = inStack.pop();
			}

			//if is even! so we have default
			if (curNumberOfParameters%2 == 0)
			{
				// An even count means a trailing default. For example, switch(x, 1, "a", 2, "b",
				// "z") has 6 parameters, and "z" is the default.
				defaultValue = params[curNumberOfParameters-1];
				hasDefault = true;
				paramCount--;
			}

			Object value = params[0];

			if (value == NULL._null || value == null)
			{
				result = NULL._null;
				inStack.push(result);
				return;
			}


			for(int i=1; i < paramCount; i = i + 2)
			{
				// Cases are compared by string form, so a Double 1 matches the case "1.0" but not
				// "1".
				if (value.toString().equals(params[i].toString())) {
					result = params[i+1];
					break;
				}
			}

			// A matched case whose result is null also falls through to the default.
			if (result == null)
			{
				if (hasDefault)
				{
					result = defaultValue;
				}
				else
				{
					result = NULL._null;
				}
			}

			inStack.push(result);
		}
		else
			throw new ParseException(getClass()
			                         + " Invalid parameter count:"
			                         + curNumberOfParameters
			                         + " must be greater 3 and odd!");
	}


}
