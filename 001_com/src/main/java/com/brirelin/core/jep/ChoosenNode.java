/*
 * Implements a rule function that resolves an optional argument to a type and pushes the
 * alternative currently chosen in that choice type. With no argument the communicator's root type
 * is used, and a string argument is resolved as a path against it. A choice type and its
 * composites are also passed to addToResultBag before the result is pushed.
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
 * handling of choice type in rules
 */
public class ChoosenNode extends SuperTypeNode {

    public ChoosenNode() {
    }

    public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
            throws ParseException {
        checkStack(stack);
        Object param = null;
        String xPath = null;
        Type baseType = communicator.getRootType();
        // Zero or one argument is accepted; a larger count raises a ParseException below.
        if (curNumberOfParameters <= 1) {
            if (curNumberOfParameters > 0) {
                param = stack.pop();
                // NULL pointer check  
                if (param == NULL._null) {
                    stack.push(NULL._null);
                    return;
                }
                // An argument that is neither a Type nor a String leaves the root type in place
                // and applies no path.
                if (param instanceof Type) {
                    baseType = (Type) param;
                } else
                if (param instanceof String) {
                    xPath = (String) param;
                }
            }

            if (xPath != null) {
                // An empty list has no items to walk, so the path is resolved against its editing
                // type instead.
                if (baseType.isList() &&
                    ((ListType) baseType).getList().size() == 0)
                    baseType = ((ListType) baseType).getEditingType();

                List resultList = TypePathExecuter.getInstance().processXPath(
                        baseType, xPath.trim(), false);
                // Only the first match is used; with no match, the chosen value is read from the
                // type the path was applied to.
                if (resultList.size() > 0)
                    baseType = (Type) resultList.get(0);
            }

            if (baseType != null) {
                Type choosenType = getChoosenCondition(baseType);
                if (baseType.isChoice()) {
                    addToResultBag(communicator, baseType);

                    addToResultBag(communicator,
                                   ((CompositeType) baseType).getComposites());
                }

                if (choosenType != null) {
                    stack.push(choosenType);
                } else {
                    stack.push(NULL._null);
                }
            } else {
                stack.push(NULL._null);
            }
            return;
        } else {
            throw new ParseException(getClass() + " Invalid parameter type");
        }
    }

    /**
     * Returns null for non-choice types, which run turns into NULL._null on the stack.
     */
    protected Type getChoosenCondition(Type baseType) {
        if (baseType.isChoice()) {
            return baseType.getChoosenType();
        } else {
            return null;
        }
    }
}
