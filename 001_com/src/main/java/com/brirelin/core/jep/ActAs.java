/*
 * Script function that sets the act-as setting of simple types, taking the new value from its last
 * argument and the targets from an optional first argument or, with one argument, from the
 * communicator's target types. Every target path ends in the Type overload, which converts the
 * value and then releases the visualizer cache for that type. List and String targets are first
 * expanded into types.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.StringUtil;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class ActAs extends BrirelinMathCommand {

	public ActAs() {
		// -1 lets the function take a variable number of arguments; run handles one or two.
		this.numberOfParameters = -1;
	}

	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		checkStack(stack);
		Object xpath = null;
		Object value = null;
		Document dom = communicator.getDoc();

		// The last argument is on top of the stack, so the value is popped before the target.
		switch (curNumberOfParameters) {
		case 1:

			value = stack.pop();
			List propHolders = communicator.getTargetTypes();

			setActAs(dom, propHolders, value);
			stack.push(SuperTypeNode.isTrue);
			break;
		case 2:
			value = stack.pop();
			xpath = stack.pop();

			if (xpath instanceof Type) {
				setActAs((Type) xpath, value);
			} else if (xpath instanceof List) {
				setActAs(dom, (List) xpath, value);
			} else if (xpath instanceof String) {
				setActAs(dom, communicator.getDoc().getTypes((String) xpath),
						value);
			}
			stack.push(SuperTypeNode.isTrue);
			break;
		default:
			break;
		}
	}

	private void setActAs(Type aType, Object value) {
		// A null type, a null value or a non-simple type is ignored.
		if ((aType == null) || (value == null) || (!aType.isSimple())) {
			return;
		}
		if (value instanceof Number) {
			((SimpleType) aType).actAs(null, ((Number) value).shortValue());
		} else {
			// Text that is not a short yields the -1 default, so "3" calls actAs with 3 while
			// other text is given to the style as a string.
			short actAsShort = StringUtil.getShort(value.toString(), (short)-1);
			if (actAsShort == -1) {
				((SimpleType) aType).getStyle().setActAs(value.toString());
			} else {
				((SimpleType) aType).actAs(null, actAsShort);
			}
		}
		TypeVisualizerFactory.getInstance().releaseCache(aType);
	}

	private void setActAs(Document dom, String xpath, Object value) {
		if (value != null) {
			setActAs(dom, dom.getTypes(xpath), value);
		}
	}

	private void setActAs(Document dom, List propHolders, Object value) {
		if (value != null) {
			for (int p = 0; p < propHolders.size(); p++) {
				// String entries are xpaths resolved against the document; any other entry is cast
				// to Type.
				if (propHolders.get(p) instanceof String) {
					setActAs(dom, (String) propHolders.get(p), value);
				} else {
					setActAs((Type) propHolders.get(p), value);
				}
			}
		}
	}

}
