package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * The jep function for setting values to a node editable or disable.
 * 
 */
public class SetEditable extends BrirelinMathCommand {

	/**
	 * Creates a new instance.
	 */
	public SetEditable() {
		numberOfParameters = 2;
	}

	@Override
	public void run(MathEvaluator.MathCommunicator inCommunicator, Stack inStack) throws ParseException {
		checkStack(inStack);
		Object result = null;
        boolean editable = false;
        // The editable flag is on top of the stack, with the target node or node list below it.
        Object o2 = inStack.pop();
        Object o1 = inStack.pop();

		// Only the Boolean.TRUE instance enables editing; any other value, such as the string
		// "true", disables.
		editable = Boolean.TRUE == o2;
		// On a non-editable document no node changes and false is pushed.
		if (inCommunicator.getDoc().isEditable()) {
			if (o1 instanceof Type) {
				if (inCommunicator.isExecute()) {
					setEditable(editable, (Type)o1);
				}
			} else if (o1 instanceof List) {
				if (inCommunicator.isExecute()) {
					setEditable(editable, (List<Type>)o1);
				}
			}
            result = SuperTypeNode.isTrue;
        } else {
            result = SuperTypeNode.isFalse;
        }
		
		inStack.push(result);
	}

	/**
	 * Sets editable
	 * @param inEditable	Indicates whether the node and its children are editable (<code>true</code>) or disabled (<code>false</code>).
	 * @param inType		The node.
	 */
	private void setEditable(boolean inEditable, Type inType) {
		// Null entries in a node list are skipped.
		if (inType != null) {
			inType.setEditable(inEditable);
		}
	}
	
	/**
	 * Sets editable
	 * @param inEditable	Indicates whether the nodes and their children are editable (<code>true</code>) or disabled (<code>false</code>).
	 * @param inTypeList	The nodes.
	 */
	private void setEditable(boolean inEditable, List<Type> inTypeList) {
		for (int i = 0, is = inTypeList.size(); i < is; i++) {
			setEditable(inEditable, inTypeList.get(i));
		}
	}
}
