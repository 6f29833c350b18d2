/*
 * Re-renders the visualizer of a type from a JEP rule. With no argument, run uses the rule's root
 * type. With one argument, it uses either a Type or an XPath string resolved from the root type.
 * In execute mode it fetches that type's visualizer, populating it if needed, and hands it to
 * reRenderVisualizer. That method acts only when the visualizer factory is the HTML factory, and
 * calls a static updateRepresentation method on an HTML response class found by reflection. isTrue
 * is pushed whether or not anything was rerendered.
 */
package com.brirelin.core.jep;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.IntroSpectionHelper;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.JAXComparative;

/**
 * JEP function to rerender a visualizer
 */
public class Rerender extends BrirelinMathCommand  {

    /**
     * Result value pushed by run, taken from JAXComparative's true constant.
     */
    public final static Double isTrue = JAXComparative._true;

    public Rerender() {
        // -1 makes the argument count variable; run branches on curNumberOfParameters, and counts
        // other than 0 or 1 pop nothing.
        numberOfParameters = -1;
    }

// -------------------------- INTERFACE METHODS --------------------------

// --------------------- Interface Commands ---------------------

    @Override
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        Type baseType = communicator.getRootType();
        Type targetType = null;
        switch (curNumberOfParameters) {
            // no parameter means get the typereferenced of the type which is responsible for this rule
            case 0:
                targetType = baseType;
                // no break on purpose to use case 1 statements
            case 1:
                // This guard keeps the zero-argument case, which falls through with the root type
                // already set, from taking a value off the stack.
                if (targetType == null) {
                    Object targetO = stack.pop();
                    if (targetO instanceof Type) {
                        targetType = (Type) targetO;
                    } else {
                        // Any argument that is not a Type is cast to String and treated as an
                        // XPath relative to the root type.
                        String targetXPath = (String) targetO;
                        targetType = TypePathExecuter.getInstance().getTypeForXPath(baseType,targetXPath);
                    }
                }
                // When the XPath matches nothing, the target stays null and nothing is rerendered.
                if (communicator.isExecute() && targetType != null) {
                    Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizerPopulateIfNecessary(targetType,null);
                    reRenderVisualizer(visualizer);
                }
                break;
        }
        stack.push(isTrue);
    }

    /**
     * Rerenders every visualizer the factory holds for the type, unwrapping each through
     * getImplementation first.
     */
    public static void reRenderVisualizer(Type targetType) {
        List vises = TypeVisualizerFactory.getInstance().getAllVisualizers(targetType);
        if (vises.size() > 0) {
            for (int v=0;v<vises.size();v++) {
                Visualizer aVis = ((Visualizer)vises.get(v)).getImplementation();
                reRenderVisualizer(aVis);
            }
        }
    }

    public static void reRenderVisualizer(Visualizer visualizer) {
        // sys.rerender([type/visualizer)
        if (TypeVisualizerFactory.getInstance().isHTMLFactory()) {
            try {
                // The classes are looked up by name, so this code needs no compile-time reference
                // to them; any failure is only logged as a warning.
                Class respClass = Class.forName("com.brirelin.html.servlet.tools.AJAXHTMLResponse");
                Class visClass = Class.forName("com.brirelin.html.visualizers.HTMLVisualizer");
                IntroSpectionHelper.callStaticFunktion(respClass,"updateRepresentation",new Class[]{visClass},new Object[]{visualizer});
            } catch (Exception e) {
                LogRegistry.getInstance().warn(Rerender.class,e.getMessage());
            }
        }

    }
}
