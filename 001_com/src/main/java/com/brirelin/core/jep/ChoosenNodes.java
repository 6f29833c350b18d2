/*
 * Implements the plural form of the chosen-type function. A path argument is resolved into every
 * matching type, and the chosen alternative of each matching choice type is collected into one
 * ArrayResult that is pushed on the stack. Each matching choice type, and its composites when it
 * is composite, is also passed to addToResultBag. Path resolution follows the communicator's
 * settings for editing types, list types and serializable-only filtering.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * works the same way as choosen, but evaluates all Choice
 */
public class ChoosenNodes extends SuperTypeNode {

    public ChoosenNodes() {

    }

    public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
            throws ParseException {
        checkStack(stack);
        Object param = null;
        String xPath = null;
        Type baseType = communicator.getRootType();
        // Stays null unless a string path is given, so a Type argument or no argument yields an
        // empty ArrayResult rather than the chosen type of that base.
        List choiceList = null;
        ArrayResult result = new ArrayResult();
        if (curNumberOfParameters <= 1) {
            if (curNumberOfParameters > 0) {
                param = stack.pop();
                // NULL pointer check  
                if (param == NULL._null) {
                    stack.push(NULL._null);
                    return;
                }
                if (param instanceof Type) {
                    baseType = (Type) param;
                } else
                if (param instanceof String) {
                    xPath = (String) param;
                }

            }

            if (xPath != null) {
                if (baseType.isList() &&
                    ((ListType) baseType).getList().size() == 0)
                    baseType = ((ListType) baseType).getEditingType();

                // The last flag is true whenever the include-only-serializable value is positive:
                // 1.0 gives true and 0.0 gives false.
                choiceList = TypePathExecuter.getInstance().processXPath(
                        baseType, xPath.trim(),
                        communicator.isEditingTypeIncluded(),
                        communicator.isListTypeIncluded(), false,
                        communicator.getIncludeOnlySerializable().doubleValue() > 0);
            }

            for (int i = 0; choiceList != null && i < choiceList.size(); i++) {
                baseType = (Type) choiceList.get(i);
                if (baseType != null) {
                    Type choosenType = getChoosenCondition(baseType);

                    if (baseType.isChoice()) {
                        addToResultBag(communicator, baseType);

                        if (baseType.isComposite())
                            addToResultBag(communicator,
                                           ((CompositeType) baseType).
                                           getComposites());
                    }

                    // Non-choice matches and choices with nothing chosen add no entry, so the
                    // result can be shorter than the match list; three matches with one chosen
                    // choice give a one-element array.
                    if (choosenType != null)
                        result.add(choosenType);
                }
            }
            // An empty ArrayResult, not NULL._null, is pushed when nothing was found.
            stack.push(result);
            return;
        } else {
            throw new ParseException(getClass() + " Invalid parameter type");
        }
    }

    protected Type getChoosenCondition(Type baseType) {
        if (baseType.isChoice()) {
            return baseType.getChoosenType();
        } else {
            return null;
        }
    }
}
