/*
 * Expression function that pushes the classification code of a type as a Short, using the root
 * type or one Type argument. A NULL._null argument pushes NULL._null, and any other non-Type
 * argument raises a ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class GetTypeClassification extends BrirelinMathCommand {
    public GetTypeClassification() {
        numberOfParameters = -1;
    }
    
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
		Object param;
	    checkStack(stack);
	    Object result = null;
	    Type dataType = null;
	    switch (curNumberOfParameters) {
	       case 0:
	           dataType = communicator.getRootType();
	           break;            
	       case 1 : 
		       	param = stack.pop();
	            // NULL._null is pushed back at once, before any classification is read.
	            if (param == NULL._null) {
	            	result = NULL._null;
	            	stack.push(result);
	            	return;
	            } 
	            if (param instanceof Type) {
	            	dataType = (Type)param;
	            } else {
	            	throw new ParseException(getClass() + " Invalid parameter types must be Type!");
	            }
		       	break;
	      
	       default:
	        	throw new ParseException(getClass() + " Invalid parameter types must be Nothing or a SimpleType!");
        
	    }
		if (dataType!=null) {
			result = new Short(dataType.getTypeClassification());
		} else if (dataType == null) {
			result = new Short((short)0);
		} 
		stack.push(result);
   }

}
