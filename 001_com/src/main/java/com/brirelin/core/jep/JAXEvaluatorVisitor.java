package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.CommunicatorEvaluatorVisitor;
import org.nfunk.jep.type.NULL;

/**
 * 
 * <p>Title:       JAXEvaluatorVisitor      </p>
 * <p>Description: If a variable is not found and null values are allowed for not found variables,<br>
 *                 NULL is pushed. Variables holding a {@link Type} are recorded in the result bag.</p> 
 *
 *
 */
public class JAXEvaluatorVisitor extends CommunicatorEvaluatorVisitor {

	public Object visit(ASTVarNode node, Object data) {
		if (symTab == null) {
			String message = "Could not evaluate " + node.getName() + ": the symbol table is null";
			addToErrorList(message);
			// Nothing is pushed on this path; the failure is only recorded in the error list.
			return data;
		}

		Object temp = symTab.get(node.getName());
		if (temp == null) {
			// With null allowed, an unknown variable evaluates to the NULL sentinel, which
			// functions such as IsTrue turn into 0.
			if (isUseNullForNotFoundVars()) {
				temp = NULL._null;
				stack.push(temp);
			}

			else {
				String message = "Could not evaluate " + node.getName() + ": the variable was not found in the symbol table";
				addToErrorList(message);
			}
		} else {
			MathEvaluator.MathCommunicator communi = (MathEvaluator.MathCommunicator) getCommunicator();
			if (communi != null && communi.getResultBag() != null) {
				// Only Type values are recorded, keyed by themselves, so the bag gathers each type
				// a rule reads once.
				if (temp instanceof Type) {
					communi.getResultBag().put((Type) temp, (Type) temp);
				}

			}

			stack.push(temp);
		}

		return data;
	}

}
