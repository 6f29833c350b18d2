/*
 * Passes every argument, in call order, to setInitiallyCollapsed on the root type's style through
 * a reflective helper, then pushes true.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.IntroSpectionHelper;

import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * collapse()
 *
 */
public class Collapse extends BrirelinMathCommand {

	/** Constructor */
	public Collapse() {
		// A value of -1 lets the call take any number of arguments.
		numberOfParameters = -1;
	}

	public void run( MathEvaluator.MathCommunicator _communicator, Stack _stack ) throws ParseException
	{
		checkStack(_stack);

		Type targetType = _communicator.getRootType();
		String methodName = "setInitiallyCollapsed";

		List params = new Vector();
		for( int cP=0; cP<curNumberOfParameters; cP++ )
		{
			Object param = _stack.pop();
			if( param == NULL._null )
			{
				// NULL becomes Java null, so the reflective call sees a real null.
				params.add(null);
			}
			else {
				params.add(param);
			}
		}

		// parameters are popped in reverse order
		params = ArrayUtil.invert(params);

		// The method is looked up by name, so the count and types of the arguments must fit a
		// method on the style object.
		IntroSpectionHelper.callFunktion(targetType.getStyle(), methodName , params );

		_stack.push( SuperTypeNode.isTrue);

		return;

	}
}
