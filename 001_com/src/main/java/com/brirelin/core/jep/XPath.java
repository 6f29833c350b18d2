/*
 * Implements an expression function that pushes the XPath location of a type onto the evaluation
 * stack. With no arguments it uses the communicator's root type. With one argument it takes a
 * Type, or a path string resolved against the root. A second Boolean argument chooses the
 * XPathEncoder form. A NULL argument or an unresolved type yields NULL.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.XPathEncoder;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class XPath extends SuperTypeNode {

	public XPath() {
		super();
		// A count of -1 marks the function as taking a variable number of arguments, so run
		// branches on curNumberOfParameters.
		numberOfParameters = -1;
	}

	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		checkStack(stack); // check the stack
		Object param = null;
		if (curNumberOfParameters == 0) {
			stack.push(communicator.getRootType().getXPathLocation());
		} else if (curNumberOfParameters == 1) {
			Type baseType = null;
			param = stack.pop();
			if (param == NULL._null) {
				stack.push(NULL._null);
				return;
			}
			if (param instanceof Type) {
				baseType = (Type) param;
			} else if (param instanceof String) {
				baseType = TypePathExecuter.getInstance().getTypeForXPath(
						communicator.getRootType(), (String) param);
			}
			if (baseType != null) {
				stack.push(baseType.getXPathLocation());
			} else {
				stack.push(NULL._null);
			}
		}

		else {
			if (curNumberOfParameters != 2) {
				throw new ParseException(getClass()
						+ " Invalid parameter type");
			}
			Type baseType = null;
			// Arguments come off the stack in reverse order, so the flag is popped before the type
			// or path.
			Boolean encodeXPath = (Boolean) stack.pop();
			param = stack.pop();
			if (param == NULL._null) {
				stack.push(NULL._null);
				return;
			}
			if (param instanceof Type) {
				baseType = (Type) param;
			} else if (param instanceof String) {
				baseType = TypePathExecuter.getInstance().getTypeForXPath(
						communicator.getRootType(), (String) param);
			}
			if (baseType != null) {
				if(encodeXPath) {
				    stack.push(XPathEncoder.encode(baseType));
				} else {
					stack.push(baseType.getXPathLocation());
				}
			} else {
				stack.push(NULL._null);
			}
		}
	}
}
