package com.brirelin.core.jep;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.IntroSpectionHelper;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.JAXComparative;

/**
 * Rerenders a complete complex node or an element given by an XPath expression.
 * <p>
 * Signature:
 * <ul>
 * <li>Rerender()
 * <li>Rerender(xpath : String)
 * </ul>
 * param : xpath Optional XPath Expression of element to rerender.
 * </p>
 * <p>
 * Example:<br>
 * <code>
 * facebar //Rerender()
 * </code>
 * <p>
 * <code>
 * XML Fragment //Rerender("./sub/el[1]")
 * </code>
 */
public class Rerender extends com.brirelin.core.jep.BrirelinMathCommand {
	public static final Double isTrue = JAXComparative._true;

	public Rerender() {
		// -1 lets the parser accept any argument count; counts other than 0 and 1 do nothing but
		// still return true.
		numberOfParameters = -1;
	}

	public void run(final MathEvaluator.MathCommunicator comm, Stack inStack)
			throws ParseException {
		checkStack(inStack);

		Type baseType = comm.getRootType();
		Type destType = null;

		switch (this.curNumberOfParameters) {
		case 0: {
			// Falls through into case 1 on purpose. destType is already set, so nothing is popped.
			destType = baseType;
		}
		case 1: {
			if (destType == null) {
				Object targetO = inStack.pop();

				if (targetO instanceof Type) {
					destType = (Type) targetO;
				} else {
					// Any argument that is neither Type nor String fails this cast.
					String targetXPath = (String) targetO;
					destType = TypePathExecuter.getInstance().getTypeForXPath(
							baseType, targetXPath);
				}
			}
			if (destType != null) {
				// The view is repopulated first, so the HTML push below sends the new state.
				Visualizer vis = TypeVisualizerFactory.getInstance()
						.getVisualizer(destType);
				vis.populateView();
				if (TypeVisualizerFactory.getInstance().isHTMLFactory()) {
					// send the updated representation to the client
					try {
						// if we have the servlet we can work here
						Class respClass = Class
								.forName("com.brirelin.html.servlet.tools.AJAXHTMLResponse");
						Class visClass = Class
								.forName("com.brirelin.html.visualizers.HTMLVisualizer");
						IntroSpectionHelper.callStaticFunktion(respClass,
								"updateRepresentation", new Class[] { visClass },
								new Object[] { vis });
					} catch (Exception e) {
						LogRegistry.getInstance().warn(getClass(),
								e.getMessage());
					}
				}
			}
		}
		}// switch

		// Pushed in every case, even when no target was resolved.
		inStack.push(isTrue);
	}
}
