package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * The jep function for setting values in nodes.
 */
public class SetValue extends SuperTypeNode {

	/**
	 * Creates a new instance.
	 */
	public SetValue() {
		numberOfParameters = -1;
	}

	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);
		Type baseType = communicator.getRootType();
		// Values are written only when the communicator has no result bag.
		boolean setVal = communicator.getResultBag() == null;
		// This flag is passed negated to SimpleType.setValue.
		boolean fireChange = communicator.fireChange();
		boolean success = false;
		Object value = null;
		List<Type> targets = communicator.getTargetTypes();

		switch (curNumberOfParameters) {

		// Every action target is set, but success reflects only the last one.
		case 1:
			value = stack.pop();
			if (communicator.isExecute()) {
				for (int t = 0, s = targets.size(); t < s; t++) {
					Type aType = targets.get(t);
					success = setTypeValue(aType, value, setVal, fireChange);
				}
			}
			break;
		case 2:
			value = stack.pop();
			Object targetObj = stack.pop();
			if (communicator.isExecute()) {
				if (targetObj instanceof List) {
					List targetObjs = (List) targetObj;
					// With a list, success requires every element to succeed. Each element is cast
					// to Type.
					success = true;
					for (int t = 0; t < targetObjs.size(); t++) {
						baseType = (Type) targetObjs.get(t);
						boolean aSuccess = setTypeValue(baseType, value, setVal, fireChange);
						if (!aSuccess) { // one has not worked.
							success = false;
						}
					}
				} else {
					baseType = (Type) targetObj;
					success = setTypeValue(baseType, value, setVal, fireChange);
				}
			}
			break;
		default:
			throw new ParseException("Invalid number of parameters: " + curNumberOfParameters);
		}
		// On success the value itself is pushed, otherwise the NULL sentinel. Without execution,
		// success stays false.
		stack.push((success ? value : NULL._null));
	}

	/**
	 * Sets the value of a simple type.
	 * 
	 * @param type The simple type.
	 * @param value The value
	 * @param setVal Indicates whether the value should be set.
	 * @param fireChange Indicates whether modifications should be reported.
	 * @return <code>true</code> The value has been set, otherwise <code>false</code>.
	 */
	private boolean setTypeValue(Type type, Object value, boolean setVal, boolean fireChange) {
		// Only non-null simple nodes take a value; any other node reports false.
		if (type != null && setVal && type.isSimple()) {
			// A NULL or null value clears the node.
			if (value == NULL._null || value == null) {
                ((SimpleType) type).setValue(null, !fireChange);
				return true;
			} else if (value instanceof List) {
				List vals = (List) value;
				// Only the first list element is used. An empty list or a null first element
				// clears the node.
				if (vals.size() > 0 && vals.get(0) != null) {
					((SimpleType) type).setValue(vals.get(0).toString(), !fireChange);
				} else {
                    ((SimpleType) type).setValue(null, !fireChange);
				}
			} else {
				((SimpleType) type).setValue(value.toString(), !fireChange);
			}
			return true;
		} else {
			return false;
		}
	}
}
