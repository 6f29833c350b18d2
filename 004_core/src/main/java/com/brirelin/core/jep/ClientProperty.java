/*
 * Looks up a client property by key on one Type or on each Type of a list and pushes the value,
 * with NULL._null for a missing property. Exactly two arguments are needed, the type or list first
 * and the key string second; anything else raises a ParseException. A list yields an ArrayResult
 * of the same length, in list order.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Gives the Client Properties of a Type
 */
public class ClientProperty extends BrirelinMathCommand  {
		
	public ClientProperty() {
		// Any argument count passes the base check so run can demand exactly two itself.
		numberOfParameters = -1; // any Parameter
	}

	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		checkStack(stack); // check the stack
		Object param = null;
		Object param2 = null;
		Type baseType = null;
		String propertyKey = null;
		Object result = null;
		if (curNumberOfParameters == 2) {
			// Arguments pop off in reverse, so the key comes before the type.
			param2 = stack.pop();
			param = stack.pop();
			// Only the first argument is tested for the NULL marker; a NULL key is not a String
			// and ends in ParseException.
			if (param == NULL._null) {
				stack.push(NULL._null);
				return;
			}
			if(param instanceof Type && param2 instanceof String) {
				baseType = (Type)param;				
				propertyKey = (String)param2;
				Object tempProp = baseType.getClientProperty(propertyKey);
				if(tempProp != null) {
					result = tempProp;
				} else {
					result = NULL._null;
				}
			} else if(param instanceof List && param2 instanceof String) {
				List baseTypes = (List)param;				
				propertyKey = (String)param2;
				ArrayResult clientProps = new ArrayResult(baseTypes.size());
				for(int i = 0; i < baseTypes.size(); i++) {
					// Each element is cast to Type, so a list holding other objects fails with
					// ClassCastException.
					Object tempProp = ((Type)baseTypes.get(i)).getClientProperty(propertyKey);
					if(tempProp != null) {
						clientProps.add(tempProp);
					} else {
						clientProps.add(NULL._null);
					}
				}
				result = clientProps;
			} else {
				throw new ParseException(getClass() + " Invalid parameter type");
			}
		} else {
			throw new ParseException(getClass() + " Invalid parameter type");
		}
		stack.push(result);
	}

}
