package org.nfunk.jep.function;

import java.util.Stack;

import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.ParserVisitor;

/**
 * A function that evaluates its own arguments, so that an argument it does not need is never
 * evaluated (e.g. the branch of an if that is not taken). While fast fail is on, the evaluator
 * hands such a function its argument nodes instead of evaluating them first; afterwards the
 * function's run finds the values that childrenFastFailAccept left on the stack.
 */
public interface FastFailable {

	/**
	 * @return true if the evaluator is to call childrenFastFailAccept instead of evaluating the
	 *         arguments itself.
	 */
	boolean isFastFailable();

	/**
	 * Evaluates the argument nodes that are needed, through <code>child.jjtAccept(visitor, data)</code>,
	 * and pushes a placeholder for each one skipped, so that the stack holds one value per argument.
	 *
	 * @param children the argument nodes of the function call
	 * @param theStack the evaluator's stack
	 * @param visitor the evaluator
	 * @param data the data handed on by the evaluator
	 * @return the data
	 */
	Object childrenFastFailAccept(Node[] children, Stack theStack, ParserVisitor visitor, Object data) throws ParseException;
}
