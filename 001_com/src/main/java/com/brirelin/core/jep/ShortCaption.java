/*
 * Jep function that pushes the short caption of a node. The node is given as a Type or as an XPath
 * string, which is trimmed and resolved against the root type. A NULL argument, an unresolved path
 * or a missing caption pushes NULL. An argument of any other type falls back to the root type's
 * caption.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * The jep function to get the short caption of a node.
 */
public class ShortCaption extends SuperTypeNode {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);
		Object param = null;
		String xPath = null;

		if (curNumberOfParameters == 1) {

			Type baseType = communicator.getRootType();

			param = stack.pop();

			if (param == NULL._null) {
				stack.push(NULL._null);
				return;
			}

			if (param instanceof Type) {
				baseType = (Type) param;
			} else if (param instanceof String) {
				xPath = (String) param;
			}

			Type resultType = baseType;
			if (xPath != null) {
				resultType = TypePathExecuter.getInstance().getTypeForXPath(baseType, xPath.trim(), true, true);
			}

			if (resultType != null) {
				String context = resultType.getShortCaption();
				if (context != null) {
					stack.push(context);
				} else {
					stack.push(NULL._null);
				}
			} else {
				stack.push(NULL._null);
			}
		} else {
			// Any count other than one argument throws.
			throw new ParseException(getClass() + " Invalid parameter type");
		}

	}

}
