/*
 * Converts a stack argument to text. One argument gives its toString, or an ArrayResult of element
 * strings for a List. Two or three arguments join a List into one string through
 * ArrayUtil.toString, using a delimiter and an optional qualifier. NULL input becomes the empty
 * string in every form, and other argument counts throw.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.ArrayUtil;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class StringCast extends BrirelinMathCommand {
	public StringCast() {
		numberOfParameters = -1;
	}

	/**
	 * Converts the argument to a String, or joins a list using the given
	 * delimiter and qualifier.
	 */
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);

		Object result = NULL._null;
		Object qualifier = null;
		Object delimiter = null;
		Object newParam = null;
		switch (curNumberOfParameters) {
	
		case 1:
			newParam = stack.pop();
			if (newParam == NULL._null) {
				result = "";
				break;
			}
			// Elements are converted one by one, keeping list order and size.
			if (newParam instanceof List) {
				List paramArray = (List) newParam;
				ArrayResult resultArray = new ArrayResult(paramArray.size());

				for (int i = 0; i < paramArray.size(); ++i) {
					resultArray.add(paramArray.get(i).toString());
				}
				result = resultArray;
			} else {
				result = newParam.toString();
			}
			break;

		// With three arguments the qualifier was pushed last, so it is popped first before the
		// two-argument path runs; with two arguments it stays null.
		case 3:
			qualifier = stack.pop();
			// falls through
		case 2:
			delimiter = stack.pop();
			newParam = stack.pop();
			if (newParam == NULL._null) {
				result = "";
			} else {
				if (newParam instanceof List) {

					List paramArray = (List) newParam;
					// The delimiter and qualifier are cast to String, so other types fail with
					// ClassCastException.
					result = ArrayUtil.toString(paramArray, (String) delimiter,
							(String) qualifier, (String) null, (String) null);
				} else {
					// Only a List can be joined; a scalar given with a delimiter is rejected.
					throw new ParseException(getClass() + " Invalid parameter type");	
				}
			}
			
			break;
		default:
			throw new ParseException(getClass() + " Invalid parameter type");	
		}
		
		
		stack.push(result);

	}
}
