/*
 * Changes one style property on a type and reports whether it was applied. run pops an optional
 * overwrite flag, the CSS text and the style kind. It applies them to each communicator target, or
 * to the root type when there are no targets, and pushes isTrue only if every setStyle call
 * succeeds. For componentStyle, setStyle also fires a callJavaScriptFunction action per visualizer
 * so the rendered element's classes change. handleCSS keeps the old classes unless overwrite is
 * set.
 */
package com.brirelin.html.core.jep;

import com.brirelin.core.jep.SuperTypeNode;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.html.visualizers.HTMLVisualizer;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * This class provide functionality to define some styles for a target. As a
 * result the visualisation for the type change.
 */
public class SetStyle extends SuperTypeNode {
	public void run(MathEvaluator.MathCommunicator communicator, @SuppressWarnings("rawtypes") Stack stack) throws ParseException {
		checkStack(stack);
		Object cssType = null;
		String param = null;
		Type baseType = communicator.getRootType();
		List<Type> targetTypes = communicator.getTargetTypes();
		// done starts true, so a count other than 2 or 3, or a call outside execute mode, reports
		// isTrue without changing anything.
		boolean done = true;
		Boolean overwrite = false;
		switch (curNumberOfParameters) {

		case 3:
			// Any non-null third argument turns overwrite on, whatever its value.
			overwrite = (stack.pop() != null);
		case 2:
			// The style kind is the first argument and the CSS text the second; they are popped in
			// reverse.
			param = (String) stack.pop();
			cssType = stack.pop();
			if (communicator.isExecute()) {
				// Targets take precedence; the root type is styled only when getTargetTypes
				// returns null. An empty target list changes nothing and still reports isTrue.
				if (targetTypes != null) {
					for (int t = 0; t < targetTypes.size(); t++) {
						boolean isDone = setStyle(communicator, cssType, param, targetTypes.get(t), overwrite);
						if (!isDone)
							done = false;
					}
				} else
					done = setStyle(communicator, cssType, param, baseType, overwrite);
			}
			break;
		}
		stack.push((done ? SuperTypeNode.isTrue : SuperTypeNode.isFalse));
	}

	/**
	 * Returns false for a null type, an unknown style kind, or a list style kind on a type without
	 * ListInfo.
	 */
	private boolean setStyle(MathEvaluator.MathCommunicator communicator, Object cssType, String cssParam, Type baseType, boolean overWrite) {
		if (baseType == null)
			return false;

		String oldCSS = null;
		if ("componentStyle".equals(cssType)) {
			oldCSS = baseType.getStyle().getCSSStyle();
			cssParam = handleCSS(cssParam, overWrite, oldCSS);
			baseType.getStyle().setCSSStyle(cssParam);
			// Every visualizer must be an HTMLVisualizer, or the cast fails. Each component id
			// selects the element for the JavaScript call, which is fired as an action event on
			// the root type's DOM.
			List<Visualizer> vises = TypeVisualizerFactory.getInstance().getAllVisualizers(baseType);
			for (int v = 0, vs = vises.size(); v < vs; v++) {
				HTMLVisualizer vis = (HTMLVisualizer) vises.get(v);
				String xpath = vis.getHTMLComponent().getID();
				Object[] callParams = new Object[] { "" };
				// With old "a" and new "b", overwrite yields removeClass('a').addClass('b').
				// Without overwrite, cssParam is already "b a", so addClass('b a') is sent.
				if(overWrite)
					callParams[0]="$jax('#" + xpath + "').removeClass('" + oldCSS + "').addClass('" + cssParam + "');";
				else
					callParams[0]="$jax('#" + xpath + "').addClass('" + cssParam + "');";
				communicator.getRootType().getDOM().fireActionPerformed(
                        new ActionPerformEvent(communicator.getRootType(), null, "callJavaScriptFunction", callParams));
			}
			return true;
		} else if (baseType.getStyle().getListInfo() != null && "listEvenStyle".equals(cssType)) {
			oldCSS = baseType.getStyle().getListInfo().getCSSEvenStyle(baseType);
			cssParam = handleCSS(cssParam, overWrite, oldCSS);
			baseType.getStyle().getListInfo().setCSSEvenStyle(cssParam);
			return true;
		} else if (baseType.getStyle().getListInfo() != null && "listOddStyle".equals(cssType)) {
			oldCSS = baseType.getStyle().getListInfo().getCSSOddStyle(baseType);
			cssParam = handleCSS(cssParam, overWrite, oldCSS);
			baseType.getStyle().getListInfo().setCSSOddStyle(cssParam);
			return true;
		} else if ("layoutOddStyle".equals(cssType)) {
			oldCSS = baseType.getStyle().getTableLayoutOddStyle();
			cssParam = handleCSS(cssParam, overWrite, oldCSS);
			baseType.getStyle().setTableLayoutOddStyle(cssParam);
			return true;
		} else if ("layoutEvenStyle".equals(cssType)) {
			oldCSS = baseType.getStyle().getTableLayoutEvenStyle();
			cssParam = handleCSS(cssParam, overWrite, oldCSS);
			baseType.getStyle().setTableLayoutEvenStyle(cssParam);
			return true;
		} else if ("layoutStyle".equals(cssType)) {
			oldCSS = baseType.getStyle().getTableLayoutStyle();
			cssParam = handleCSS(cssParam, overWrite, oldCSS);
			baseType.getStyle().setTableLayoutStyle(cssParam);
			return true;
		} 
		return false;
	}

	/**
	 * Without overwrite and with existing CSS, the new classes go first and are joined to the old
	 * by a space, so "b" over "a" gives "b a". With overwrite, or with no old CSS, cssParam is
	 * returned unchanged.
	 */
	private String handleCSS(String cssParam, boolean overWrite, String oldCSS) {
		return (!overWrite && oldCSS != null) ? cssParam = cssParam + " " + oldCSS : cssParam;
	}

}
