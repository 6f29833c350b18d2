package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * <p/>
 * Checks if the type at the given XPath is a choice
 * </p>
 *
 */
public class IsChoice
    extends SuperTypeNode {
    /**
     * Checks if the type at the given XPath is a choice.
     *
     */
    public IsChoice() {
    }

    // --------------------- INTERFACE PostfixMathCommandI ---------------------

    /**
     * Pushes whether the first type found for the XPath is a choice.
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
        List resultList;
        // Up to two arguments in either order. Pops are last first, so when two values of one kind
        // are given, the first argument wins.
        if (this.curNumberOfParameters <= 2) {
            type = comunicator.getRootType();
            for (int i = 0; i < this.curNumberOfParameters; i++) {
                param = aStack.pop();
                // Any NULL argument yields NULL.
                if (param == NULL._null) {
                    aStack.push(NULL._null);
                    return;
                }
                if (param instanceof Type) {
                    type = (Type) param;
                } else if (param instanceof String) {
                    xPath = (String) param;
                }
            }
            if (xPath == null) {
                throw new ParseException(this.getClass() + " Invalid parameter type");
            }
            // An empty list has no entries to walk, so the path is resolved against its editing
            // type.
            if (type.isList() && ((ListType) type).getList().size() == 0) {
                type = ((ListType) type).getEditingType();
            }
            resultList = TypePathExecuter.getInstance().processXPath(type, xPath.trim(), false);
            // Only the first match is tested, and it is recorded in the result bag.
            if (resultList.size() > 0) {
                Type resultType = (Type) resultList.get(0);
                this.addToResultBag(comunicator, resultType);
                if (resultType.isChoice()) {
                    aStack.push(this.isTrue);
                } else {
                    aStack.push(this.isFalse);
                }
                return;
            }
            aStack.push(this.isFalse);
        } else {
            throw new ParseException(this.getClass() + " Invalid parameter type");
        }
    }
}
