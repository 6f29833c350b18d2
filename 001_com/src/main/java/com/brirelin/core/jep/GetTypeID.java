/*
 * Expression function that pushes the numeric ID of a type, either the root type or the single
 * argument. A non-Type argument or a null root gives -1, and any other argument count raises a
 * ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class GetTypeID extends BrirelinMathCommand {
	public GetTypeID() {
        numberOfParameters = -1;
    }

	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        long id=-1;
        Object type = null;
        switch (curNumberOfParameters) {
            case 1 :
                type = stack.pop();
                if (type instanceof Type) {
                      id = ((Type)type).getTypeID();
                }
                break;
            case 0 :
                type = communicator.getRootType();
                if (type instanceof Type) {
                      id = ((Type)type).getTypeID();
                }
            	break;	
            default:
			   throw new ParseException("Wrong number of parameters: " + getClass().getName());
        }
        // The long ID is autoboxed to a Long when pushed.
        stack.push(id);
    }
}
