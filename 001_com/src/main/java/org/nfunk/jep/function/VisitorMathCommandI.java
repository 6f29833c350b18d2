package org.nfunk.jep.function;

import java.util.Stack;

import org.nfunk.jep.EvaluatorVisitor;
import org.nfunk.jep.ParseException;

/**
 * A function that needs the evaluator that calls it (e.g. to reach the communicator it carries).
 * {@link org.nfunk.jep.CommunicatorEvaluatorVisitor} calls this run instead of run(Stack).
 */
public interface VisitorMathCommandI extends PostfixMathCommandI {

	/**
	 * Pops the arguments from the stack and pushes the result.
	 *
	 * @param visitor the evaluator that calls the function
	 * @param stack the evaluator's stack
	 */
	void run(EvaluatorVisitor visitor, Stack stack) throws ParseException;
}
