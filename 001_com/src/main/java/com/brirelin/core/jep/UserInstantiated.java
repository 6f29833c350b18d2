/*
 * Expression command that reports whether a type is user-instantiated. With no argument it asks
 * the root type, and with one argument it asks the popped type. It pushes the isTrue or isFalse
 * marker, or pushes NULL._null when the argument is the null marker. Any other argument count
 * raises ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class UserInstantiated extends BrirelinMathCommand
{
	public UserInstantiated()
	{
		super();
		numberOfParameters = -1;
	}

	@Override
	public void run(MathEvaluator.MathCommunicator mathCommunicator, Stack pStack)
			throws ParseException
	{

		boolean hasChanged = false;

		// get the parameter from the stack
		checkStack(pStack);
		if (curNumberOfParameters == 0) // no parameter: check the root type
		{
			hasChanged = mathCommunicator.getRootType().isUserInstanciated();
			if (hasChanged)
				pStack.push(SuperTypeNode.isTrue);
			else
				pStack.push(SuperTypeNode.isFalse);
		}
		else if (curNumberOfParameters == 1)
		{
			Object toSearchFor = pStack.pop();

			// Any argument other than the null marker is cast to Type, so another object here
			// fails with ClassCastException.
			if (toSearchFor != NULL._null)
			{ // check the related Type

				hasChanged = ((Type) toSearchFor).isUserInstanciated();

				if (hasChanged)
					pStack.push(SuperTypeNode.isTrue);
				else
					pStack.push(SuperTypeNode.isFalse);
			}
			else
				pStack.push(NULL._null);
		}
		else
			throw new ParseException("wrong number of parameters:"
					+ this.getClass());
	}

}
