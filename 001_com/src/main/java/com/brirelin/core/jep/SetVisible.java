/*
 * Jep function that shows or hides nodes. With 1 argument it acts on the communicator's target
 * types; with 2 or 3 it acts on a single target given first. The visibility flag is read with
 * StringUtil.isTrue and pushed to every visualizer of a node, or to the node itself when it has
 * none. A DOM change event is fired only when the node's runtime visibility actually changes.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;
import org.w3c.dom.Element;

/**
 * The jep function for setting UI node visible or invisible.
 * 
 */
public class SetVisible extends BrirelinMathCommand {

	/**
	 * Creates a new instance.
	 */
	public SetVisible() {
		numberOfParameters = -1;
	}

	@Override
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);
		Type targetType = communicator.getRootType();
		Object result = SuperTypeNode.isTrue;
		Object visibleO = null;
		Object targetO = null;
		String bindWithNull = null;
		List<Type> targets = communicator.getTargetTypes();
		// targetO is set but not read later; the communicator's target types are used as is.
		if (curNumberOfParameters == 1) {
			visibleO = stack.pop();
			targetO = targetType;
		} else if (curNumberOfParameters == 2) {
			visibleO = stack.pop();
			targetO = stack.pop();
			if (targetO != NULL._null) {
				targetType = (Type) targetO;
				targets = ArrayUtil.createListContaining(targetType);
			} else {
				// A NULL target clears the list, so nothing is changed and isTrue is still pushed.
				targets = null;
			}
		} else if (curNumberOfParameters == 3) {
			// The third argument is popped first and turned into text with String.valueOf.
			bindWithNull = String.valueOf(stack.pop());
			visibleO = stack.pop();
			targetO = stack.pop();
			if (targetO != NULL._null) {
				targetType = (Type) targetO;
				targets = ArrayUtil.createListContaining(targetType);
			} else {
				targets = null;
			}
		} else {
			throw new ParseException("setVisible expects one to three arguments");
		}
		if (communicator.isExecute() && targets != null) {

			for (int t = 0, s = targets.size(); t < s; t++) {
				targetType = targets.get(t);
				// Binding null detaches the node from its element before visibility is applied.
				if (StringUtil.isTrue(bindWithNull) && targetType != null) {
					targetType.bind((Element) null);
				}
				boolean isVisible = StringUtil.isTrue(visibleO.toString());
				// The style's runtime visibility is compared before any visualizer is updated, so
				// the event fires only on a real change.
				if (targetType.getStyle().isVisibleAtRuntime() != isVisible) {
					targetType.getDOM().fireDOMChanged(DOMChangeEvent.XUI_CHANGED(targetType, "setVisible", String.valueOf(isVisible)), false);
				}
				// If the node has any visualizers, only their implementations are updated;
				// otherwise the node's own setVisible is called.
				List vises = TypeVisualizerFactory.getInstance().getAllVisualizers(targetType);
				if (vises.size() > 0) {
					for (int v = 0; v < vises.size(); v++) {
						Visualizer aVis = ((Visualizer) vises.get(v)).getImplementation();
						aVis.setVisible(isVisible);
					}
				} else {
					targetType.setVisible(isVisible);
				}

			}
		}
		stack.push(result);
	}
}
