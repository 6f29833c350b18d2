package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Overriding global definition of a perspective.
 * <p>
 * Signature:<br>
 * def(property,value)<br>
 * param property Key for global definition.<br>
 * param value Value to set for given key as property.<br>
 * Example:<br>
 * <code>
 * def('test','this') : would set the global definition property 'test' with 'this' set as value!
 * </code>
 * </p>
 */
public class SetGlobalDefinition extends
		com.brirelin.core.jep.BrirelinMathCommand {

	public SetGlobalDefinition() {
		// Exactly two arguments; the parser rejects other counts before run is called.
		numberOfParameters = 2;
	}

	public void run(final MathEvaluator.MathCommunicator comm, Stack inStack)
			throws ParseException {
		checkStack(inStack);
		// The key was pushed first, so the value is on top. Both are passed on as objects.
		Object value = inStack.pop();
		Object key = inStack.pop();

		comm.getDoc().getGlobalDefinition().setProperty(key, value);
		// Always reports success once the property is set.
		inStack.push(SuperTypeNode.isTrue);
	}

}
