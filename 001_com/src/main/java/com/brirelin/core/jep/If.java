package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.ParserVisitor;
import org.nfunk.jep.function.FastFailable;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NIL;
import org.nfunk.jep.type.NULL;

/**
 * <p/>
 * If is a function of two or three comma-separated arguments.<br />
 * The first is a condition. If it evaluates to NULL or to a false value,
 * the third argument is returned (NIL if there is none), otherwise the second one.
 * </p><p>
 * More formally, If is defined as follows:<br />
 * If condition then expr2 else expr3
 * </p><p>
 * if has 2 or 3 param: the rule validation, the do if true, the do if false
 * the do params are a JEP-Tree and will be walked on execution and not on compile time -
 * see childrenFastFailAccept
 * </p><p>
 * If implements FastFailable. This means that If doesn't
 * evaluate expr3 if expr1 is true, nor expr2 if it is not.
 * </p>
 * <b>See also:</b><br />
 * FastFailable, PostfixMathCommand, PostfixMathCommandI
 *
 */

public class If extends PostfixMathCommand implements FastFailable {
    /**
     * Takes 2 or 3 arguments: the condition, the true value and an optional false value.
     */
    public If() {
        numberOfParameters = -1;
    }

    /**
     * Calculates the result of applying the If
     * function to the values on the stack.<br />
     * If the first parameter is NULL or false, then the third one (NIL if there are two) is
     * pushed onto the stack, else the second one.
     *
     * @param inStack must contain two or three elements:<br />
     *                First one, whichever type.<br />
     *                Second one, whichever type.<br />
     *                Thrird one, a simple type.
     * @throws ParseException if any of the requirements above is not met.
     */
    public void run(Stack inStack)
            throws ParseException {
        checkStack(inStack);

        Object result = null;
        boolean fulfill = false;
        Object fulfillParam = null;
        Object trueParam = null;
        Object falseParam = null;

        // Pops are last first: the else-value, the then-value, the condition.
        // With 2 arguments a false condition yields NIL, which means no value at all rather than a
        // NULL value.
        switch (curNumberOfParameters) {
            case 2:
                falseParam = NIL._nil;
                trueParam = inStack.pop();
                fulfillParam = inStack.pop();
                break;
            case 3:
                falseParam = inStack.pop();
                trueParam = inStack.pop();
                fulfillParam = inStack.pop();
        }

        // Here NULL is false, a Boolean is its value, a Number is true only when it is positive
        // (2 and 0.5 are true), and any other object, such as a String or a Type, is true.
        if (fulfillParam == null || fulfillParam == NULL._null) {
            fulfill = false;
        } else if (fulfillParam instanceof Boolean) {
            fulfill = (Boolean) fulfillParam;
        } else if (fulfillParam instanceof Number) {
            fulfill = ((Number) fulfillParam).doubleValue() > 0;
        } else {
            fulfill = true;
        }

        if (fulfill) {
            result = trueParam;
        } else {
            result = falseParam;
        }
        inStack.push(result);
    }

    // -------------------------- OTHER METHODS --------------------------

    /**
     * Tells the JEP evaluator that this is a FastFailable function.
     *
     * @return true.
     */
    public boolean isFastFailable() {
        return true;
    }

    /**
     * This is the key to being able to specify a fast
     *  failable zone. Here we are controlling all
     *  of the evaluation of all the children of this
     *  function. This allows us to make sure they
     *  are only evaluated when necessary.
     *
     * @param children children.
     * @param theStack theStack.
     * @param visitor visitor.
     * @param data data.
     *
     * @return a new object.
     */
    public Object childrenFastFailAccept(org.nfunk.jep.Node[] children, Stack theStack, ParserVisitor visitor, Object data) throws ParseException {
        // With fewer than two children, nothing is evaluated and the stack is left untouched.
        // The first child may need to set the number of parameters, so make sure it's visited
        // first.
        if (children != null && children.length > 1) {
            children[0].jjtAccept(visitor, data);
            // The condition is peeked, not popped; it stays on the stack as the first argument
            // that run pops last.
            Object lastEvalResult = theStack.peek();
            boolean isTrue = false;
            if (lastEvalResult == null || lastEvalResult == NULL._null) {
                isTrue = false;
            } else {
                if (lastEvalResult instanceof Boolean) {
                    isTrue = ((Boolean)lastEvalResult).booleanValue();
                } else if (lastEvalResult instanceof Number) {
                    // On this path any positive number is true, e.g. 2 or 0.5, while 0 and
                    // negatives are false; run applies the same test to the same condition value.
                    isTrue = ((Number)lastEvalResult).doubleValue() > 0;
                } else {
                    isTrue = true;
                }
            }
            if (children.length == 3) {
                if (isTrue) {
                    children[1].jjtAccept(visitor, data);
                    // The skipped else-branch gets a NULL placeholder after the then-value, so run
                    // still finds three values in order.
                    theStack.push(NULL._null);
                } else {
                    // The placeholder is pushed before the else-branch so it takes the then-value
                    // slot.
                    theStack.push(NULL._null);
                    children[2].jjtAccept(visitor, data);
                }
            } else {
                if (isTrue) {
                    children[1].jjtAccept(visitor, data);
                } else {
                    theStack.push(NIL._nil); // NIL: keinen Wert zurückgeben.
                                              // NULL: Wert NULL zurückgeben.
                }
            }
        }
        return data;

    }
}
