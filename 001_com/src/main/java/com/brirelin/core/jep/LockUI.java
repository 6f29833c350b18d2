/*
 * Locks the document of the root type through Document.lock and always pushes isTrue. A single
 * argument supplies the names to pass; any other argument count passes null.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.VectorHelper;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * 
 * <p>Title:       LockUI </p>
 * <p>Description: Functions that locks {@link Document#lock(String[])}</p> 
 *
 */
public class LockUI extends BrirelinMathCommand {

	public LockUI() {
		numberOfParameters = -1;
	}

	/**
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(org.nfunk.jep.EvaluatorVisitor, java.util.Stack)
	 */
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack); // check the stack
		Document dom = getDOM(communicator);

		if (curNumberOfParameters == 1) {
			Object unlocked = stack.pop();
			if (communicator.isExecute()) {
				// A List is converted to a String array. Any value other than a List, String[] or
				// String is ignored, and then no lock call is made.
				if (unlocked instanceof List) {
					dom.lock(VectorHelper.toStringArray((List) unlocked));
				} else if (unlocked instanceof String[]) {
					dom.lock((String[]) unlocked);
				} else if (unlocked instanceof String) {
					dom.lock(new String[] { (String) unlocked });
				}
			}
		} else {
			if (communicator.isExecute()) {
				dom.lock(null);
			}
		}

		stack.push(SuperTypeNode.isTrue);
	}
}
