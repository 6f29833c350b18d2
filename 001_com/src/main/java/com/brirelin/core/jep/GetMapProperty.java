/*
 * Expression function that looks up a key in a Map argument and pushes the value. It needs exactly
 * two arguments, the key on top of the map, and a stored NULL._null value becomes an empty string.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class GetMapProperty extends BrirelinMathCommand {
    public GetMapProperty() {
        numberOfParameters = 2;
    }
    
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        Object value = null;
        Object key = null;
        switch (curNumberOfParameters) {
            default:
            	throw new ParseException(getClass() + " Invalid parameter types");
            case 2:
            	key = stack.pop();
                java.util.Map aMap  = (java.util.Map)stack.pop();
                // A missing key gives the map's null, which is pushed unchanged.
                value = aMap.get(key);
            	if (value == NULL._null)
            		value = "";
            	stack.push(value);
                return;
        }
   }
}
