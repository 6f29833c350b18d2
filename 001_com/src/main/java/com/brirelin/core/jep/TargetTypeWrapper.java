/*
 * Function that takes one argument, a type or a type name looked up in the root's DOM, and pushes
 * it wrapped in a TargetType. A NULL argument, an argument of another class, or any other argument
 * count pushes NULL instead.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class TargetTypeWrapper extends BrirelinMathCommand
{
	public TargetTypeWrapper()
	{
		numberOfParameters = -1;
	}


	
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException
	{
		checkStack(stack);
		Type targetType = communicator.getRootType();
		TargetType tt = null;

		if (curNumberOfParameters == 1)
		{
			targetType = communicator.getRootType();
			Object param1 = stack.pop();
			if (param1 == NULL._null)
			{
				stack.push(NULL._null);
				return;
			}

			if (param1 instanceof Type)
			{
				tt = new TargetType((Type)param1);
			}
			else if (param1 instanceof  String)
			{
				tt = new TargetType(targetType.getDOM().getType((String)param1));
			}
		}
		else
		{
			// Every argument is popped so that the stack holds only the NULL result.
			for (int i = 0; i < curNumberOfParameters; i++) stack.pop();
		}
		if(tt == null) stack.push(NULL._null);
		else stack.push(tt);
	}
}
