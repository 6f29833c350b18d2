/*
 * Expression function that resolves a localized text for a key. The current user's NLS lookup is
 * used, with the DOM's NLS table when there is no user; the two-argument form also passes
 * substitution values. A NULL._null key or an unresolved text pushes NULL._null.
 */
package com.brirelin.core.jep;

import com.brirelin.core.access.IUser;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.VectorHelper;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class GetNLS extends BrirelinMathCommand {
	public GetNLS() {
        numberOfParameters = -1;
    }

	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);//Check the stack
        Object value = null;
        Object key = null;
        IUser user = communicator.getRootType().getDOM().getUser();
        switch (curNumberOfParameters) {
            default:
            	throw new ParseException(getClass() + " Invalid parameter types");
            case 1:
            	key = stack.pop();
            	if (key == NULL._null) {
                    value = null;
            	}
            	else { 
                    if (user != null) {
                    	value = user.getNLS((String)key,null,false);
                    	// Only the one-argument form falls back to the DOM table when the user has
                    	// no text for the key.
                    	if (value==null) {
                        	value = communicator.getRootType().getDOM().getNLS().get(key);
                    	}
                    }
                    else {
                    	value = communicator.getRootType().getDOM().getNLS().get(key);
                    }
            	}
                break;
            case 2:
            	// The substitution values are on top of the stack, above the key.
            	Object vars = stack.pop();
            	key = stack.pop();
            	String[] values = null;
            	if (key == NULL._null) {
                    value = null;
            	} else {
            		// Values may be a List, a single String or a String array, so "Bob" becomes
            		// {"Bob"}; any other type leaves values null, no lookup happens and NULL._null
            		// is pushed.
            		if (vars instanceof List) {
            			values = VectorHelper.toStringArray((List)vars);
            		} else if (vars instanceof String) {
            			values = new String[] { (String)vars }; 
            		} else if (vars instanceof String[]) {
            			values = (String[])vars; 
            		}
            		if (values!=null) {
                        if (user != null) {
                        	value = user.getNLS((String)key,values,false);
                        }
                        else {
                        	value = communicator.getRootType().getDOM().getNLS().get(null,(String)key,values);
                        }
            		}
            	}
                break;
        }
        if (value == null)
            value = NULL._null;
        stack.push(value);
    }
}
