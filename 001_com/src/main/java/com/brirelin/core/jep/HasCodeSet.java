/*
 * Expression function that pushes whether a type's style carries a code set entry that reports it
 * exists. The type is the single argument when one is given, and otherwise the communicator's root
 * type.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.CodeSetEntry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * returns if for the current context codes are defined.
 */
public class HasCodeSet extends SuperTypeNode
{
    public HasCodeSet()
    {
        // A count of -1 lets the function take a variable number of arguments; run reads the
        // actual count from curNumberOfParameters.
        numberOfParameters = -1;
    }

    /**
     * @see com.brirelin.core.jep.BrirelinMathCommand#run(com.brirelin.core.rule.MathEvaluator.MathCommunicator, java.util.Stack)
     */
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException
    {
        checkStack(stack);
        Object param = null;
        
        Type baseType = communicator.getRootType();
        if (curNumberOfParameters == 1)
        {
            param = stack.pop();
            // A null argument yields false at once, without falling back to the root type. An
            // argument that is neither null nor a Type is consumed and ignored, so the root type
            // is checked instead.
            if (param == NULL._null)
            {
                stack.push(BrirelinMathCommand.isFalse);
                return;
            }
            else if (param instanceof Type)
            {
                baseType = (Type)param;
            }
        }
        push(stack, hasCodeSet(baseType));
    }

    private boolean hasCodeSet(Type baseType)
    {
        if (baseType != null)
        {
            CodeSetEntry ce = baseType.getStyle().getCodeSetEntry();
            return ce != null && ce.exist();
        }
        return false;
    }

}
