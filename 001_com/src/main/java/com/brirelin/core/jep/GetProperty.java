/*
 * Expression function that reads a named property: with one argument a DOM application property of
 * the root type, with two a client property of a given Type. NULL._null values are pushed as empty
 * strings.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class GetProperty extends BrirelinMathCommand {
    public GetProperty() {
        numberOfParameters = -1;
    }

    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        Object value = null;
        Object key = null;
        switch (curNumberOfParameters) {
            default:
            	throw new ParseException(getClass() + " Invalid parameter types");
            case 1:
            	key = stack.pop();
                value = communicator.getRootType().getDOM().getApplicationProperty(key.toString());
                break;
            case 2:
            	// The key is on top of the stack, above the Type, and is converted with toString()
            	// before lookup.
            	key = stack.pop();
                Type aType  = (Type)stack.pop();
                value = aType.getClientProperty(key.toString());
                break;
        }

        if (value == NULL._null)
        	value = "";
        stack.push(value);
   }
}
