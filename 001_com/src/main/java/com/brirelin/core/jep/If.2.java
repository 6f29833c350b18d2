package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.ParserVisitor;
import org.nfunk.jep.function.FastFailable;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NIL;
import org.nfunk.jep.type.NULL;

/**
 * if has 2 or 3 param: the rule validation, the do if true, the do if false
 * the do params are a JEP-Tree and will be walked on execution and not on compile time -
 * see childrenFastFailAccept
 */
public class If extends PostfixMathCommand implements FastFailable
{
    /**
     * Takes 2 or 3 arguments: the condition, the true value and an optional false value.
     */
    public If()
    {
        numberOfParameters = -1;
    }

    /**
     * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
     */
    public void run(Stack inStack) throws ParseException
    {
        checkStack(inStack);

        Object result = null;
        boolean fulfill = false;
        Object fulfillParam = null;
        Object trueParam = null;
        Object falseParam = null;
        
        // With 2 arguments a false condition yields NIL, which means no value at all rather than a
        // NULL value.
        switch (curNumberOfParameters)
        {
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
        
        if (fulfillParam == null || fulfillParam == NULL._null)
        {
            fulfill = false;
        }
        else if (fulfillParam instanceof Boolean)
        {
            fulfill = (Boolean) fulfillParam;
        }
        else if (fulfillParam instanceof Number)
        {
            // Here a number counts as true only when its int value is 1, so 2 and 0.5 are false.
            fulfill = ((Number) fulfillParam).intValue() == 1;
        }
        else
        {
            // Any other object, such as a String or a Type, counts as true.
            fulfill = true;
        }
        
        if (fulfill)
            result = trueParam;
        else
            result = falseParam;

        inStack.push(result);
    }

    /**
     * @see org.nfunk.jep.function.FastFailable#isFastFailable()
     */
    public boolean isFastFailable()
    {
        return true;
    }

    /**
     * @see org.nfunk.jep.function.FastFailable#childrenFastFailAccept(org.nfunk.jep.Node[],
     *      java.util.Stack, org.nfunk.jep.ParserVisitor,
     *      java.lang.Object)
     */
    public Object childrenFastFailAccept(org.nfunk.jep.Node[] children, Stack theStack, ParserVisitor visitor, Object data)
    {
        /**
         * The first child may need to set the number of parameters, so make
         * sure it's visited first.
         */
        if (children != null && children.length > 1)
        {
            Object lastEvalResult = null;
            
            children[0].jjtAccept(visitor, data);
            
            // Peek, not pop: the condition must stay on the stack for run.
            lastEvalResult = theStack.peek();
            boolean isTrue = false;
            if (lastEvalResult == null || lastEvalResult == NULL._null)
            {
                isTrue = false;
            }
            else if (lastEvalResult instanceof Boolean)
            {
                isTrue = (Boolean) lastEvalResult;
            }
            else if (lastEvalResult instanceof Number)
            {
                // Here any number greater than 0 picks the true branch; run applies its own test
                // to the same condition value.
                isTrue = ((Number) lastEvalResult).doubleValue() > 0;
            }
            else
            {
                isTrue = true;
            }

            if (children.length == 3)
            {
                if (isTrue)
                {
                    children[1].jjtAccept(visitor, data);
                    theStack.push(NULL._null);
                }
                else
                {
                    theStack.push(NULL._null);
                    children[2].jjtAccept(visitor, data);
                }
            }
            else
            {
                if (isTrue)
                    children[1].jjtAccept(visitor, data);
                else
                    theStack.push(NIL._nil); // NIL: keinen Wert zurückgeben.
                                              // NULL: Wert NULL zurückgeben.
            }
        }

        return data;
    }
}
