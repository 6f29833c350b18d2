/*
 * Resets the style modifiers of the "element" or "group" that contains a given type, then rebuilds
 * the affected visualizers. run accepts exactly one argument. Java null or JEP NULL yields
 * isFalse, a non-Type argument raises ParseException, and any other argument count also raises
 * ParseException. For a group, the group's own visualizers are rebuilt; for an element, what is
 * rebuilt depends on whether the event source is named "type". The result is 0 outside execute
 * mode and 1 once a Type is accepted.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.xui.FormWizardConstants;
import com.brirelin.core.xui.FormWizardHelper;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * JEP function to reset the style modifiers of the element or group containing a type
 */
public class ResetStyleModifier extends BrirelinMathCommand implements FormWizardConstants {

// --------------------------- CONSTRUCTORS ---------------------------

    public ResetStyleModifier() {
        numberOfParameters = -1;
    }

// --------------------- Interface Commands ---------------------

    @Override
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        Object param = null;
        Type type = null;
        Type eventSrcType = communicator.getEventSourceType();
        // During bunch processing the reset and rebuild are skipped, but the call still reports 1.
        boolean execute = !communicator.getRootType().getDOM().getController().isBunchProcessing();
        double result = 0;
        if (curNumberOfParameters == 1) {
            param = stack.pop();
            if (communicator.isExecute()) {
                // Both a Java null and the JEP NULL singleton count as "no type" and give isFalse.
                if (param == null || param == NULL._null) {
                    result = SuperTypeNode.isFalse;
                } else {
                    if (!(param instanceof Type)) {
                        throw new ParseException(getClass() + " Invalid parameter type:" + param.getClass());
                    }
                    if (execute) {
                        Type paramType = (Type)param;
                        // The nearest containing "element" or "group" is looked up; its "config"
                        // child is used only in the element branch.
                        Type parentType = DOMHelper.getParent(paramType,"element|group");
                        Type configType = parentType.getChild("config");

                        // In case of AbstractGroupType:
                        if ("group".equals(parentType.getName())) {
                            // For a group, the style is reset first and then its visualizers are
                            // rebuilt.
                            parentType.resetStyleModifier();
                            // Note: Rebuild all visualizers of the event source group.
                            TypeVisualizerFactory.getInstance().rebuildVisualizers(parentType);
                        }

                        // In case of AbstractElementType:
                        if ("element".equals(parentType.getName())) {
                            Type valType = parentType.getDirectChild("value");
                            parentType.resetStyleModifier();
                            // When the event came from a node named "type", the element's
                            // visualizers are rebuilt, and after that the event source is set as
                            // the selected type on the element's style.
                            if (eventSrcType != null && eventSrcType.getName().equals("type")) {
                                // Note: Rebuild all visualizers of the event source element.
                                TypeVisualizerFactory.getInstance().rebuildVisualizers(parentType);
                                parentType.getStyle().setSelectedType(eventSrcType);
                            }
                            else {
                                // Otherwise the type to rebuild is derived from the element's
                                // config and value children through evalVisualizationType.
                                Type visualizerType = FormWizardHelper.evalVisualizationType(configType,valType);
                                // Note: Rebuild all visualizers of the type which the user "sees".
                                TypeVisualizerFactory.getInstance().rebuildVisualizers(visualizerType);
                            }
                        }
                    }
                    result = 1;
                }
            }
        } else {
           throw new ParseException(getClass() + " Invalid parameter type");
        }
        stack.push(new Double(result));
    }
}
