package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.IntroSpectionHelper;

import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * 
 * <p>Title:       ListControlAccess </p>
 * <p>Description: Enables the rule to enable or disable actions of list visualizers.<br>
 *                 Without a visualizer the list info of the style is changed instead.</p>
 *
 * <b>parameters</b>:
 * <code>
 * 	(controlName, value)<br>
 * 	(type, controlName, value)<br>
 * 	([type,] controlName, value, controlName, value, ...)
 * </code>
 */
public class ListControlAccess extends SuperTypeNode {

	public static final String delete = "setDeleteActionEnabled";
	public static final String add = "setAddActionEnabled";
	public static final String copy = "setCopyActionEnabled";
	public static final String copyContent = "setCopyContentActionEnabled";
	public static final String edit = "setEditActionEnabled";
	public static final String moveUp = "setMoveUpActionEnabled";
	public static final String moveDown = "setMoveDownActionEnabled";
	public static final String paste = "setPasteContentActionEnabled";

	/**
	 * Maps the short control names used in rules to setter names on the visualizer implementation;
	 * a name outside these eight keys finds no entry.
	 */
	static Hashtable methodMapping = new Hashtable(8);

	static {
		methodMapping.put("delete", "setDeleteActionEnabled");
		methodMapping.put("add", "setAddActionEnabled");
		methodMapping.put("copy", "setCopyActionEnabled");
		methodMapping.put("copyContent", "setCopyContentActionEnabled");
		methodMapping.put("edit", "setEditActionEnabled");
		methodMapping.put("moveUp", "setMoveUpActionEnabled");
		methodMapping.put("moveDown", "setMoveDownActionEnabled");
		methodMapping.put("paste", "setPasteContentActionEnabled");
	}

	/**
	 * Must keep the same keys as methodMapping, because callBooleanMethod looks up the same
	 * qualifier in whichever table onListInfo selects.
	 */
	static Hashtable listInfoMapping = new Hashtable(8);

	static {
		listInfoMapping.put("delete", "setShowingDeleteButton");
		listInfoMapping.put("add", "setShowingNewButton");
		listInfoMapping.put("copy", "setShowingCopyButton");
		listInfoMapping.put("copyContent", "");
		listInfoMapping.put("edit", "");
		listInfoMapping.put("moveUp", "");
		listInfoMapping.put("moveDown", "");
		listInfoMapping.put("paste", "");

	}

	public ListControlAccess() {
		numberOfParameters = -1;
	}

	/**
	 * 
	 * @param on - the list info of the style or the {@link Visualizer#getImplementation()}
	 * @param qualifier - the action to enable/disable
	 * @param value - the boolean value as String
	 * @param onListInfo - whether <code>on</code> is the list info
	 */
	public void callBooleanMethod(Object on, String qualifier, String value, boolean onListInfo) {
		// Boolean.valueOf accepts only "true", in any case; "1", "yes" or any other text becomes
		// false.
		Boolean bValue = Boolean.valueOf(value);
		if (onListInfo) {
			IntroSpectionHelper.callFunktion(on, (String) listInfoMapping.get(qualifier), new Class[] { boolean.class },
					new Object[] { bValue });
		} else {
			IntroSpectionHelper.callFunktion(on, (String) methodMapping.get(qualifier), new Class[] { boolean.class },
					new Object[] { bValue });
		}
	}

	/**
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(org.nfunk.jep.EvaluatorVisitor, java.util.Stack)
	 */
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack);
		Object result = isFalse; // true only if a visualizer was changed

		if (curNumberOfParameters == 2) { // (controlName, value) on the root type
			// The value is the last argument and comes off first; toString lets non-String values
			// pass, but a Java null throws NullPointerException.
			String value = stack.pop().toString();
			String controlName = stack.pop().toString();

			if (communicator.isExecute()) {
				Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(communicator.getRootType(), false);
				if (vis != null) {
					callBooleanMethod(vis.getImplementation(), controlName, value, false);
					result = isTrue;
				} else { // no visualizer, use the list info of the style
					// Without a visualizer the style's list info is changed and the result stays
					// false.
					callBooleanMethod(communicator.getRootType().getStyle().getListInfo(), controlName, value, true);
				}
			}
		} else if (curNumberOfParameters == 3) { // (type, controlName, value)
			String value = stack.pop().toString();
			String controlName = stack.pop().toString();
			// The first argument must be a Type; NULL or a String throws ClassCastException.
			Type visType = (Type) stack.pop();
			if (communicator.isExecute() && visType != null) {
				Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(visType, false);
				if (vis != null) {
					callBooleanMethod(vis.getImplementation(), controlName, value, false);
					result = isTrue;
				} else { // no visualizer, use the list info of the style
					callBooleanMethod(visType.getStyle().getListInfo(), controlName, value, true);
				}
			}
		} else { // ([type,] controlName, value, controlName, value, ...)
			Type visType = communicator.getRootType();
			// Restores call order, so params.get(0) is the first argument.
			List params = invertParams(stack);
			int i = 0;
			// An odd count means a leading Type; e.g. (type, "add", "true", "delete", "false") has
			// 5 arguments, and its pairs start at index 1.
			if (curNumberOfParameters % 2 == 1) {
				visType = (Type) params.get(0);
				i++;
			}
			// Outside execute mode nothing changes, but all arguments have already been consumed.
			if (visType != null && communicator.isExecute()) {
				Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(visType, false);
				String controlName = null;
				String value = null;
				// Pairs are read in call order; ("add", "true", "delete", "false") makes two calls
				// on the same visualizer.
				for (; i < params.size(); i += 2) {
					// Here names and values must be Strings, unlike the two- and three-argument
					// forms, which use toString.
					controlName = (String) params.get(i);
					value = (String) params.get(i + 1);
					if (vis != null) {
						callBooleanMethod(vis.getImplementation(), controlName, value, false);
						result = isTrue;
					} else { // no visualizer, use the list info of the style
						callBooleanMethod(visType.getStyle().getListInfo(), controlName, value, true);
					}
				}
			}
		}

		stack.push(result);
	}
}
