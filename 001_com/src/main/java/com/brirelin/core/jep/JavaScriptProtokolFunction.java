package com.brirelin.core.jep;

import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.XPathEncoder;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * 
 * <p>Title:       JavaScriptProtokolFunction </p>
 * <p>Description: Fires an {@link ActionPerformEvent} on the document of the root type to perform a callback to the controlling<br>
 * 					 javascript environment. </p> 
 *
 * <p>               <i>Parameters are <code>(java.lang.String method, java.lang.Object target, java.util.List params)</code>,<br>
 * 					the target is a {@link Type}, an xpath String or else the root type is used.</i></p>
 * 
 */
public class JavaScriptProtokolFunction extends BrirelinMathCommand {

	public static final String ARRAY_PARAM_DELIMITER = ";";
	public static final String ESC_ARRAY_PARAM_DELIMITER = ";Semi";

	public JavaScriptProtokolFunction() {
		numberOfParameters = 3;
	}

	/**
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(org.nfunk.jep.EvaluatorVisitor, java.util.Stack)
	 */
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);
		// Arguments come off in reverse call order: params, then target, then method.
		Object params = stack.pop();
		Object target = stack.pop();
		// The first argument must be a String, or this cast throws ClassCastException.
		String method = (String) stack.pop();

		// callParams stays null unless params is a List
		Object[] callParams = null;
		if (params instanceof List) {
			callParams = escapeParams(((List) params).toArray());
		}

		String xpath = null;
		if (target instanceof Type) {
			xpath = XPathEncoder.encode((Type) target);
		} else if (target instanceof String) {
			// A String target is resolved as a path by the document, and the resulting type is
			// then encoded.
			xpath = (communicator.getDoc().getXPathEncoder()).encode(communicator.getDoc().getType((String) target));
		} else {
			// Any other target, including null or NULL, falls back to the root type.
			xpath = (communicator.getDoc().getXPathEncoder()).encode(communicator.getRootType());
		}
		
		communicator.getRootType().getDOM().fireActionPerformed(new ActionPerformEvent(communicator.getRootType(), xpath, method, callParams));
		// Pushes true once the event has been fired, whatever the listeners do with it.
		stack.push(SuperTypeNode.isTrue);

	}

	/**
	 * Returns the passed params unchanged.
	 * 
	 * @param params
	 * @return resulting params
	 */
	public static Object[] escapeParams(Object[] params) {
		return params;
	}

}
