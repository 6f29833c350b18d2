/*
 * Stores a value under a key as an application property of the root type's DOM. It takes exactly
 * two arguments, key then value, and other counts raise ParseException. The property is written
 * only in execute mode, but isTrue is pushed either way.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * JEP function to set an application property
 */
public class SetApplicationProperty extends BrirelinMathCommand {

// --------------------------- CONSTRUCTORS ---------------------------

    public SetApplicationProperty() {
        numberOfParameters = -1;
    }

// --------------------- Interface Commands ---------------------

    @Override
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        Object key = null;
        Object value = null;
        switch (curNumberOfParameters) {
            case 2:
            {
                // The value is on top, so it is popped before the key.
                value = stack.pop();
                key = stack.pop();
                if (communicator.isExecute()) {
                    // The key is converted with toString; the value is stored as the popped
                    // object.
                    communicator.getRootType().getDOM().putApplicationProperty(key.toString(),value);
                }
                stack.push(SuperTypeNode.isTrue);
                break;
            }
            default:
            {
               throw new ParseException(getClass() + " Invalid parameter types");
            }
         }
    }
}
