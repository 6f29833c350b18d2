package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * 
 * <p>Title:       KeyXPath </p>
 * <p>Description: If the {@link Type} found by the passed xpath represents an <code>xs.keyref</code>,
 * 					 the {@link Type#getXPathLocation()} of the referenced key {@link Type} will be returned.</p> 
 *
 */
public class KeyXPath extends SuperTypeNode {

	public KeyXPath() {
	}

	/**
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(org.nfunk.jep.EvaluatorVisitor, java.util.Stack)
	 */
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack); // check the stack
		Object param = null;
		String xPath = null;

		// Takes at most two arguments, an optional base Type and the xpath String, read by their
		// class, so their order does not matter.
		if (curNumberOfParameters <= 2) {
			Type baseType = communicator.getRootType();
			for (int cpar = 0; cpar < curNumberOfParameters; cpar++) {
				param = stack.pop();
				// A NULL argument pushes NULL and returns at once.
				if (param == NULL._null) {
					stack.push(NULL._null);
					return;
				} else {
					if (param instanceof Type) {
						baseType = (Type) param;
					} else if (param instanceof String) {
						xPath = (String) param;
					}
				}
			}
			// An empty list has no entry to walk, so the path is resolved against its editing type
			// instead.
			if (baseType.isList() && ((ListType) baseType).getList().size() == 0) {
				baseType = ((ListType) baseType).getEditingType();
			}

			// Check type exists at required position
			Type resultType = TypePathExecuter.getInstance().getTypeForXPath(baseType, xPath.trim());
			if (resultType != null) {
				if (resultType.isKeyRef()) {
					if (resultType.isSimple()) {
						SimpleType st = (SimpleType) resultType;
						Type refType = st.getReferencedKeyType();
						if (refType != null) {
							// Pushes the key's xpath location as a String rather than the key type
							// itself, unlike KeyNode.
							stack.push(refType.getXPathLocation());
						} else {
							stack.push(NULL._null);
						}
					}
				} else {
					stack.push(NULL._null);
				}
			} else {
				stack.push(NULL._null);
			}
		} else {
			throw new ParseException(this.getClass() + " Invalid parameter type");
		}

	}

}
