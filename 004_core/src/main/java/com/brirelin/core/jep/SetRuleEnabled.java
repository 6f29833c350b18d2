/*
 * Implements setRuleEnabled(ruleIds, flag), which enables or disables the rules looked up by ID in
 * the document's controller. The IDs are given as a single value or as a List.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.type.TypeController;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/** Sets the enabled/disabled status of one or several given rules.
 */
public class SetRuleEnabled extends BrirelinMathCommand {

	public SetRuleEnabled() {
		numberOfParameters = 2;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		checkStack(stack); // check the stack
		boolean enabled = false;
		Object o1 = null;
		Object o2 = null;
		o2 = stack.pop();
		o1 = stack.pop();
		if (communicator.isExecute()) {
			// Only the exact Boolean.TRUE instance enables a rule, and any other value disables
			// it.
			enabled = Boolean.TRUE == o2;
			if (o1 != null) {
				TypeController controller = communicator.getDoc()
						.getController();
				// List entries are turned into IDs with toString and null entries are skipped. IDs
				// with no matching rule are ignored without affecting the result.
				if (o1 instanceof List) {
					List idList = (List) o1;
					for (int i = 0; i < idList.size(); i++) {
						if (idList.get(i) != null) {
							String ruleID = idList.get(i).toString();
							setRuleEnabled(controller, enabled, ruleID);
						}
					}
					stack.push(SuperTypeNode.isTrue);
					
				} else {
					String ruleID = o1.toString();
					setRuleEnabled(controller, enabled, ruleID);
					stack.push(SuperTypeNode.isTrue);
				}
			} else {
				// A null ID argument is the only executed case that pushes isFalse.
				stack.push(SuperTypeNode.isFalse);
			}
		} else {
			stack.push(SuperTypeNode.isTrue);
		}
	}
	
	private void setRuleEnabled(TypeController controller, boolean enabled, String ruleID) {
		Rule aRule = controller.getRule(ruleID);
		if (aRule != null) {
			aRule.setEnabled(enabled);
			if (!enabled) { // Remove the errors of the rule's source when the rule is switched off.
				controller.getErrorController().removeError(aRule.getSource());
			}
		}		
	}
}
