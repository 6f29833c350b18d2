/*
 * Script function that returns the annotation DOMHelper finds for a type, or NULL._null when there
 * is none.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class Annotation extends SuperTypeNode {

	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		checkStack(stack);
		Object param = null;
		String xPath = null;

		// Needs exactly one argument. NULL._null returns NULL._null, a Type is used directly, and
		// a String is an xpath from the root type. Any other value falls back to the root type.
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
				resultType = TypePathExecuter.getInstance()
						.getTypeForXPath(baseType, xPath.trim(), true, false);
			}

			// An xpath that matches nothing yields NULL._null, as does a type without an
			// annotation.
			if (resultType != null) {
				String annotation = DOMHelper.getAnnotation(resultType);
				if (annotation != null) {
					stack.push(annotation);
				} else {
					stack.push(NULL._null);
				}
			} else {
				stack.push(NULL._null);
			}
		} else {
			throw new ParseException(getClass() + " Invalid parameter type");
		}
		return;
	}

}
