/*
 * Expression function that pushes the root DOM's "IMAGE_BASE" client property exactly as returned,
 * with no NULL._null substitution for a missing value.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class GetImageBase extends BrirelinMathCommand {
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        Object value = communicator.getRootType().getDOM().getClientProperty("IMAGE_BASE");
        stack.push(value);
    }
}
