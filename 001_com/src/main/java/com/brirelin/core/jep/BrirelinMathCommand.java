package com.brirelin.core.jep;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.CommunicatorEvaluatorVisitor;
import org.nfunk.jep.EvaluatorVisitor;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.JAXComparative;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.function.VisitorMathCommandI;
import org.nfunk.jep.type.NULL;

/**
 * 
 * <p>Title:       BrirelinMathCommand </p>
 * <p>Description: Abstract superclass, shared methods are implemented.</p> 

 */
public abstract class BrirelinMathCommand extends PostfixMathCommand implements VisitorMathCommandI {

	/** The value a true condition gives. */
	public static final Double isTrue = JAXComparative._true;

	/** The value a false condition gives. */
	public static final Double isFalse = JAXComparative._false;

	/**
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(org.nfunk.jep.EvaluatorVisitor, java.util.Stack)
	 */
	public abstract void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException;

	/**
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(org.nfunk.jep.EvaluatorVisitor, java.util.Stack)
	 */
	public void run(EvaluatorVisitor visitor, Stack stack) throws ParseException {
		// The visitor must be a CommunicatorEvaluatorVisitor carrying a MathCommunicator, or a cast
		// throws ClassCastException.
		MathEvaluator.MathCommunicator commu = (MathEvaluator.MathCommunicator) ((CommunicatorEvaluatorVisitor) visitor).getCommunicator();
		run(commu, stack);
	};

	/**
	 * Checks result if <code>null</code>,<br>
	 * <code>NULL._null</code> pushed to stack.
	 * 
	 * @param stack
	 * @param result
	 */
	protected void pushToStack(Stack stack, Object result) {
		// Java null is replaced by the NULL sentinel so that later functions can test for it by
		// identity.
		if (result == null) {
			stack.push(NULL._null);
		} else {
			stack.push(result);
		}
	}

	/**
	 * Pushes {@link #isTrue} or {@link #isFalse}.
	 */
	protected void push(Stack stack, boolean value) {
		stack.push(value ? isTrue : isFalse);
	}

	/**
	 * Returns the encapsulated {@link Document} from {@link MathEvaluator.MathCommunicator#getRootType()}
	 * 
	 * @param communicator
	 * @return dom
	 */
	public Document getDOM(MathEvaluator.MathCommunicator communicator) {
		// Needs a root type; a null root type throws NullPointerException here.
		return communicator.getRootType().getDOM();
	}

	/**
	 * Pops for <code>curNumberOfParameters</code>. Removes params from stack and<br>
	 * returns a {@link List}. Stacks LIFO behavior results the params at first is<br>
	 * the <b>last</b> one, {@link ArrayUtil#invert} at last changes the order in this collection.
	 * 
	 * @param stack
	 * @return invertedParams
	 */
	public List invertParams(final Stack stack) {

		List params = new ArrayList(curNumberOfParameters);
		Object aParam = null;
		// Pops exactly curNumberOfParameters values, which the stack must hold, or Stack.pop
		// throws EmptyStackException.
		for (int cP = 0; cP < curNumberOfParameters; cP++) {
			aParam = stack.pop();
			params.add(aParam);

		}
		// Example: f(a, b, c) leaves c on top, so the loop collects [c, b, a] and invert restores
		// [a, b, c].
		ArrayUtil.invert(params);
		return params;
	}
}
