/*
 * Expression function with one argument that pushes the last element of a List. It pushes NULL
 * when the argument is null, not a List, or an empty list.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class LastElement extends BrirelinMathCommand
{
    public LastElement()
    {
        numberOfParameters = 1;
    }

    /**
     * List as single parameter - fetch the last element of this list.
     * Anything else pushes NULL.
     */
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException
    {
        checkStack(stack);
        
        Object ares = stack.pop();
        
        if (ares == NULL._null)
        {
            stack.push(NULL._null);
            return;
        }
        
        if (ares instanceof List)
        {
            List array = (List)ares;
            // Index size-1 is the last element; for example, a list of size 3 yields index 2. The
            // size check keeps an empty list from reaching index -1.
            if (array.size() > 0)
                pushToStack(stack, array.get(array.size()-1));
            else
                stack.push(NULL._null);
        }
        else
            stack.push(NULL._null);
    }        

    /**
     * Bounds test for an index, zero-based in [0, size) or one-based in [1, size]. For example,
     * with size 3 it accepts 0–2 zero-based and 1–3 one-based.
     */
    private boolean checkIDx(int idx, int size, boolean zeroBased)
    {
        if (zeroBased)
            return (idx > -1 && idx < size);
        else
            return (idx > 0 && idx <= size);
    }
}
