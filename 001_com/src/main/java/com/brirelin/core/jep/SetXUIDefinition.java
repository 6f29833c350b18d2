package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * The jep function for setting or removing a XUI style property of the target nodes.
 */
public class SetXUIDefinition extends BrirelinMathCommand {

	/**
	 * Creates a new instance.
	 */
	public SetXUIDefinition() {
		numberOfParameters = 2;
	}

	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);
		Object key = null;
		// The value is on top of the stack, with the key below it.
		Object value = stack.pop();

		key = stack.pop();
		if (communicator.isExecute()) {
			List<Type> tTypes = communicator.getTargetTypes();
			if (tTypes != null) {
				for (Type tType : tTypes) {
					// An empty key removes the property from each target; any other key sets it
					// with the value.
					if(key ==null || key.toString().length() == 0){
						tType.getStyle().removeProperty(String.valueOf(value));
					}else{
						tType.getStyle().setProperty(key, value);
					}
				}
			}
		}
		// True is always pushed.
		stack.push(SuperTypeNode.isTrue);
	}
}
