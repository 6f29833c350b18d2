/*
 * Resolves a schema type name for one expression argument. A Type yields the name of its own
 * schema type, while a String is read as an XPath resolved from the evaluation's root type. Only
 * an argument count of exactly one is accepted. A NULL argument, an empty path, a path that finds
 * no type, any other argument kind or a missing name all push NULL instead of a name.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Get the global Type of an Type Path
 *
 */
public class GlobalTypeName extends SuperTypeNode {

    /**
     * Pushes the schema type name of the given type or XPath.
     *
     * @param comunicator MathCommunicator
     * @param aStack Stack
     * @throws ParseException Formulas
     */
    public void run(MathEvaluator.MathCommunicator comunicator, Stack aStack) throws ParseException {
        this.checkStack(aStack);
        Object param = null;
        Type type;
        String xPath = null;
        String globalTypeName = null;
        switch (curNumberOfParameters) {
            case 1: {
                type = comunicator.getRootType();
                param = aStack.pop();
                // A NULL argument short-circuits: NULL is pushed and evaluation stops before any
                // lookup.
                if (param == NULL._null) {
                    aStack.push(NULL._null);
                    return;
                }
                if (param instanceof Type) {
                    type = (Type) param;
                    globalTypeName = type.getSchemaType().getName();
                } else if (param instanceof String) {
                    xPath = (String) param;
                }
                // A Type argument leaves xPath null, so this lookup only runs for a non-empty
                // String. The path is trimmed first, so " a/b " is looked up as "a/b".
                if (xPath != null && xPath.length() > 0) {
                    type = TypePathExecuter.getInstance().getTypeForXPath(type, xPath.trim(), true, true);
                    if (type != null) {
                        globalTypeName = type.getSchemaType().getName();
                    }
                }
                if (globalTypeName != null) {
                	aStack.push(globalTypeName);
                } else {
                    aStack.push(NULL._null);
                }
                break;
            }
            default:
                throw new ParseException(this.getClass() + " Invalid parameter type");
        }
    }
}
