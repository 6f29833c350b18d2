/*
 * Expression function that pushes the evaluator's current event source, or NULL._null when there
 * is none. It accepts a variable argument count, but no argument is read.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class GetEventSource extends BrirelinMathCommand {

	public GetEventSource() {
        numberOfParameters = -1;
    }

	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);//Check the stack
        Object result = communicator.getEventSource();
        if (result != null)
            stack.push(result);//Push the result on the inStack
        else
            stack.push(NULL._null);
	}
}
