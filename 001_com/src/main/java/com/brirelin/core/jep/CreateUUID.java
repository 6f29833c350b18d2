/*
 * Pushes a new random UUID string and takes no arguments.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;
import java.util.UUID;

import org.nfunk.jep.ParseException;

/**
 * create Universally Unique IDentifier
 */
public class CreateUUID extends SuperTypeNode {

	public CreateUUID() {
		// The call accepts no arguments.
		numberOfParameters = 0;
	}

	public void run( MathEvaluator.MathCommunicator _communicator,Stack _stack ) throws ParseException {
		checkStack(_stack);

		if( curNumberOfParameters == 0 ) {
			String uuid = createUUID();
			_stack.push(uuid);
			return;
		}
		throw new ParseException( getClass() + " Invalid parameter type");
	}

    						   
	/**
	 * Public and static, so it can be called from Java as well as from expressions; randomUUID
	 * produces a version-4 UUID in the 36-character hyphenated form.
	 */
	public static String createUUID() {

		return UUID.randomUUID().toString();
	}
}
