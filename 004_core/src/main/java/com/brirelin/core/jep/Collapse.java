/*
 * Sets the initial collapsed state of the root type in the UI by calling setInitiallyCollapsed by
 * reflection on its style with the expression's arguments. The call is made only when the
 * communicator is in execute mode, and the expression always evaluates to SuperTypeNode.isTrue.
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
 * Collapses a Type in the UI.
 */
public class Collapse extends BrirelinMathCommand {
	
	public Collapse () {
		numberOfParameters = -1;
	}
	
	@SuppressWarnings("unchecked")
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack); // check the stack
		Type targetType = communicator.getRootType();
		String method = "setInitiallyCollapsed";
		List params = new Vector();

		for (int cP = 0; cP < curNumberOfParameters; cP++) {
			// Arguments pop off in reverse with NULL markers turned into Java null; they are
			// inverted before the call so the method receives them in written order.
			Object aParam = stack.pop();
			if (aParam == NULL._null) {
				params.add(null);
			} else {
				params.add(aParam);
			}
		}
		if(communicator.isExecute()) {
			// invert params to the right order
			ArrayUtil.invert(params);				
			IntroSpectionHelper.callFunktion(
					targetType.getStyle(),
					method, 
					params);
		}
		stack.push(SuperTypeNode.isTrue);		
	}
	
}
