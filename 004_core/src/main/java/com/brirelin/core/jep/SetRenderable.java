/*
 * Implements setRenderable, which sets the renderable flag either on the action targets, from one
 * Boolean argument, or on a given List of types, from (flag, list). A null flag counts as false,
 * and isTrue is always pushed.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class SetRenderable extends BrirelinMathCommand {

	public SetRenderable() {
		numberOfParameters = -1;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		
		checkStack(stack); // check the stack
		
		Object key = null;
		Boolean renderable = Boolean.FALSE;
		communicator.getRootType();
		List<Type> targets = communicator.getTargetTypes();

		switch (curNumberOfParameters) {
		case 1:
			renderable = (Boolean) stack.pop();
			if (communicator.isExecute()) {
				int s = targets.size();
				for (int t = 0; t < s; t++) {
					targets.get(t).setRenderable(
							renderable != null ? renderable : false);
				}
			}
			break;
		case 2:
			// The list is the last argument, so it is popped before the flag. Both casts require
			// exactly a List and a Boolean.
			targets = (List<Type>)stack.pop();
			renderable = (Boolean) stack.pop();
			if (communicator.isExecute()) {
				int s = targets.size();
				for (int t = 0; t < s; t++) {
					targets.get(t).setRenderable(
							renderable != null ? renderable : false);
				}
			}
			break;
		default:
			break;
		}
		stack.push(SuperTypeNode.isTrue);

	}
}
