package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.StringUtil;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * 
 * <p>Title:       IsTrue </p>
 * <p>Description: Pushes <code>1</code> if the passed String evaluates to true, else <code>0</code>.<br>
 *                 The String is first handed to {@link IntroSpectionHelper} to call <code>isTrue(Type)</code><br>
 *                 with the root type; if that yields no Boolean, {@link StringUtil#isTrue(String)} decides.<br>
 *                 Any other parameter, NULL included, results in <code>0</code>.</p>
 *
 * <p>               <i>Grammar is <code>isTrue(java.lang.Object param)</code>.<br>
 * 				     The result is pushed as numerical value.</i></p>
 * 
 */
public class IsTrue extends SuperTypeNode {

	public IsTrue() {
		numberOfParameters = 1;
	}

	/**
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(org.nfunk.jep.EvaluatorVisitor, java.util.Stack)
	 */
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		// Fails before anything is popped if the stack holds too few values.
		checkStack(stack);

		Object param = null;
		String s = null;
		Object cRes = null;
		Double result = new Double(0);

		if (numberOfParameters == 1) {
			param = stack.pop();
			// NULL is the shared sentinel for missing values and is compared by identity; it
			// always yields 0.
			if (param == NULL._null) {
				result = new Double(0);
			} else if (param instanceof String) {
				s = (String) param;
				// Only a Boolean returned by isTrue(Type), called with the root type, decides
				// here; any other return falls through to StringUtil.isTrue on the same string.
				cRes = IntroSpectionHelper.callFunktion(s, null, null, "isTrue", new Class[] { Type.class },
						new Object[] { communicator.getRootType() });
				if (cRes instanceof Boolean) {
					if ((Boolean) cRes) {
						result = new Double(1);
					} else {
						result = new Double(0);
					}
				} else if (StringUtil.isTrue(s)) {
					result = new Double(1);
				} else {
					result = new Double(0);
				}
			} else {
				result = new Double(0);
			}
			// Exactly one Double, 0 or 1, is pushed for the one value popped.
			stack.push(result);
		} else {
			throw new ParseException(this.getClass() + " Invalid parameters number of parameters");
		}

	}
}
