package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.ParserVisitor;
import org.nfunk.jep.function.FastFailable;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * <p/>
 * If is a function of three comma-separated arguments.<br />
 * The first is a condition. If it evaluates to NULL or to a false value,
 * the third argument is returned, otherwise the second one.
 * </p><p>
 * More formally, If is defined as follows:<br />
 * If condition then expr2 else expr3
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
     * If has 3 parameters.
     */
    public If() {
        // Always exactly three arguments: condition, then-value, else-value.
        numberOfParameters = 3;
    }

    /**
     * Calculates the result of applying the If
     * function to the values on the stack.<br />
     * If the first parameter is NULL or false, then the third one is pushed
     * onto the stack, else the second one.
     *
     * @param inStack must contain three elements:<br />
     *                First one, whichever type.<br />
     *                Second one, whichever type.<br />
     *                Thrird one, a simple type.
     * @throws ParseException if any of the requirements above is not met.
     */
    public void run(Stack inStack)
            throws ParseException {
        checkStack(inStack);
        boolean fulfill = false;
        Object result = null;
        Object[] params = new Object[numberOfParameters];
        // Pops are last first: params[2] is the condition, params[1] the then-value, params[0] the
        // else-value.
        for (int i = 0; i < this.numberOfParameters; i++) {
            params[i] = inStack.pop();
        }
        // Here NULL is false, a Boolean is its value, a Number is true only when its int value is
        // 1 (2 and 0.5 are false), and any other object is true.
        if (params[2] != null && params[2] != NULL._null) {
            if (params[2] instanceof Boolean) {
                fulfill = ((Boolean)params[2]).booleanValue();
            } else if (params[2] instanceof Number) {
                fulfill = (((Number)params[2]).intValue() == 1);
            } else {
                fulfill = true;
            }
        } else {
            fulfill = false;
        }
        if (fulfill) {
            result = params[1];
        } else {
            result = params[0];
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
    public Object childrenFastFailAccept(org.nfunk.jep.Node[] children, Stack theStack, ParserVisitor visitor, Object data) {
        // With any child count other than three, nothing is evaluated and the stack is left
        // untouched.
        if (children != null && children.length == 3) {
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
                    // negatives are false.
                    isTrue = ((Number)lastEvalResult).doubleValue() > 0;
                } else {
                    isTrue = true;
                }
            }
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
        }
        return data;

    }
}
