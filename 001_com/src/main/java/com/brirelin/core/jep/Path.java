/*
 * One-argument command that wraps the popped value in a JEPXPathWrapper and pushes the wrapper.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class Path extends BrirelinMathCommand {

    public Path() {
        numberOfParameters = 1;
    }

    @Override
    public
    void run(final MathEvaluator.MathCommunicator communicator, final Stack stack) throws ParseException {
        checkStack(stack); // check the stack
        final Object value = stack.pop();
        // The wrapper takes the value's place, so stack depth is unchanged.
        stack.push(new JEPXPathWrapper(value));
    }
}
