/*
 * Expression function with exactly two arguments that replaces them with one KeyValue pairing
 * them. The last argument sits on top of the stack, so the value is popped before the key.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.KeyValue;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * wrapps two arguments to one {@link KeyValue} object.
 */
public class KeyValueWrapper extends BrirelinMathCommand
{
    public KeyValueWrapper()
    {
        numberOfParameters = 2;
    }

    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException
    {
        checkStack(stack);
        Object value = stack.pop();
        Object key = stack.pop();
        stack.push(new KeyValue(key,value));
    }
}
