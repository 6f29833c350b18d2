package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * This function enables put values into application properties of perspective
 * run.
 * <p>
 * Signatures:
 * <ul>
 * <li>setapp(key:String,value:Object)
 * </ul>
 * param key key for map<br>
 * param value value for map<br>
 * </p>
 */
public class SetApplicationProperty extends com.brirelin.core.jep.BrirelinMathCommand {

	public SetApplicationProperty() {
		// -1 lets the parser accept any count; run rejects everything but two.
		numberOfParameters = -1;
	}

	public void run(final MathEvaluator.MathCommunicator comm, Stack inStack)
			throws ParseException {
		checkStack(inStack);

		Object key = null;
		Object value = null;

		switch (this.curNumberOfParameters) {
		case 2:// should set new value into application properties content for
			// key
		{
			// The key was pushed first, so the value is on top. The key is stored as its string
			// form, the value as is.
			value = inStack.pop();// top of the stack
			key = inStack.pop();// the second is the key

			comm.getRootType().getDOM().putApplicationProperty(key.toString(),
					value);
			inStack.push(SuperTypeNode.isTrue);
			break;
		}
		default:
			throw new ParseException(this.getClass()
					+ " Invalid parameter types");
		}
	}

}
