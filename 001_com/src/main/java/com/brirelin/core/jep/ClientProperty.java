/*
 * Implements a two-argument rule function that looks up a client property by key, either on a
 * single type or on each type in a list. A single type yields the property value itself. A list
 * yields an ArrayResult with one entry per element, in the same order. A missing property becomes
 * NULL._null in both cases.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * Returns a client Property value from a given Type, or Type List
 */
public class ClientProperty extends PostfixMathCommand {

    public ClientProperty() {
        // A negative count tells JEP that the function takes a variable number of arguments, so
        // the exact count is checked in run.
        numberOfParameters = -1;
    }

    public void run(Stack stack)
            throws ParseException {
        checkStack(stack);
        Object param = null;
        Object param2 = null;
        Type baseType = null;
        String propertyKey = null;
        Object result = null;
        if (curNumberOfParameters == 2) {
            // Arguments come off the stack in reverse order: the key is on top, with the type or
            // list below it.
            param2 = stack.pop();
            param = stack.pop();
            // NULL pointer check  
            if (param == NULL._null) {
                stack.push(NULL._null);
                return;
            }
            if (param instanceof Type && param2 instanceof String) {
                baseType = (Type) param;
                propertyKey = (String) param2;
                Object tempProp = baseType.getClientProperty(propertyKey);
                if (tempProp != null)
                    result = tempProp;
                else
                    result = NULL._null;
            } else
            if (param instanceof List && param2 instanceof String) {
                List baseTypes = (List) param;
                propertyKey = (String) param2;
                ArrayResult clientProps = new ArrayResult(baseTypes.size());
                for (int i = 0; i < baseTypes.size(); i++) {
                    Object tempProp = ((Type) baseTypes.get(i)).getClientProperty(
                            propertyKey);
                    if (tempProp != null)
                        clientProps.add(tempProp);
                    else {
                        // Placeholders keep positions aligned with the input list: for three types
                        // where only the second has the key, the result is [NULL, value, NULL].
                        clientProps.add(NULL._null);
                    }
                }
                result = clientProps;
            } else
                throw new ParseException(getClass() + " Invalid parameter type");
            stack.push(result);
            return;

        } else {
            throw new ParseException(getClass() + " Invalid parameter type");
        }

    }

}
