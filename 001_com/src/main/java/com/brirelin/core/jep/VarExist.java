/*
 * Expression command that tests whether a variable name maps to a type in the document's
 * variable-to-type mapping, pushing 1.0 if it does and 0.0 otherwise. The name is popped as a
 * String or taken from an ISimpleType's value. An optional second argument, popped first, excludes
 * a matching reference type or list of types.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ISimpleType;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class VarExist extends SuperTypeNode
{

	public VarExist()
	{
		super();
		numberOfParameters = -1;
	}

	public void run(MathEvaluator.MathCommunicator mathCommunicator, Stack pStack)
			throws ParseException
	{

		checkStack(pStack);
		Double result = new Double(0);

		Object exist = null;
		Object refType = null;

		// get the parameter from the stack
		Object toSearchFor = null;
		switch (curNumberOfParameters)
		{
			case 1:
				toSearchFor = pStack.pop();
				break;
			case 2:// Var and reference object
				refType = pStack.pop();
				toSearchFor = pStack.pop();
				break;
			default:
				throw new ParseException(getClass()
						+ " Invalid parameters number of parameters");
		}
		if (toSearchFor != null && toSearchFor != NULL._null)
		{
			// Arguments that are neither String nor ISimpleType leave exist null, so 0 is pushed.
			if (toSearchFor instanceof String)
			{
				exist = mathCommunicator.getDoc().getVarToTypeMapping().get(
						toSearchFor);
			}
			else if (toSearchFor instanceof ISimpleType)
			{
				exist = mathCommunicator.getDoc().getVarToTypeMapping().get(
						((ISimpleType) toSearchFor).getValue());
			}
		}
		else
			result = new Double(0);
		if (exist != null)
		{
			if (refType == null)
				result = new Double(1);
			else if (refType instanceof List)
			{
				// A mapped type found in the list counts as absent: with list [A,B] and a mapping
				// to B, 0 is pushed.
				if (!((List) refType).contains(exist))
					result = new Double(1);
			}
			else if (refType != exist)
				result = new Double(1);
		}

		// push the result on the stack
		pStack.push(result);
	}

}
