/*
 * Function that trims a value. With one argument it removes whitespace at both ends of the value's
 * text; with two, it removes a given text, or each text of a list, once from the start and once
 * from the end. A NULL argument gives NULL, and other counts throw.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Function for trimming whitespace, or given strings, from both ends of a value.
 *
 */
public class Trim extends BrirelinMathCommand
{
	public Trim()
	{
		numberOfParameters = -1;
	}


	
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException
	{
		checkStack(stack);
		String result = "";
		String toSearchFor = "";
		Object o;

		/* Check if we have any parameters */
		if (curNumberOfParameters == 1)
		{
			Object p1 = stack.pop();
			if (p1 == NULL._null) {
				stack.push(NULL._null);
				return;
			}
			result = p1.toString().trim();

		}
		else if (curNumberOfParameters == 2)
		{
			o = stack.pop();
			Object sourceObject = stack.pop();
			if ((sourceObject == NULL._null) || (o == NULL._null))
			{
				stack.push(NULL._null);
				return;
			}
			// The value must be a String, because the two-argument form casts it rather than
			// converting it.
			String source = (String)sourceObject;

			if (o instanceof List)
			{
				List aArray = (List)o;
				// List entries are applied from last to first, each on the previous result.
				for (int i = aArray.size()-1; i >= 0; i--)
				{
					toSearchFor = aArray.get(i).toString();
					if (toSearchFor.equals("") ||toSearchFor.equals(" ")) result = source.trim();
					source = trim(source, toSearchFor);
				}
				result = source;
			}
			else
			{
				toSearchFor = o.toString();
				if (toSearchFor.equals("") ||toSearchFor.equals(" ")) result = source.trim();

				result = trim(source, toSearchFor);
			}
		}
		else
		{
			throw new ParseException(getClass() + " Invalid parameters");
		}

		stack.push(result);
	}

		/**
		 * At most one occurrence is removed at each end: trim("xxabx","x") gives start 1 and end
		 * 4, so "xab". Math.max keeps end from falling before start when the ends overlap:
		 * trim("aaa","aa") gives start 2 and end max(2,1)=2, so the empty string.
		 */
		public String trim(String source, String toSearchFor)
		{
			int start = 0;
			int end = source.length();

			if (source.equals(toSearchFor)) return "";
			if (source.startsWith(toSearchFor)) start = toSearchFor.length();
			if (source.endsWith(toSearchFor)) end = Math.max(start, source.length() - toSearchFor.length());

			return source.substring(start, end);
		}

}
