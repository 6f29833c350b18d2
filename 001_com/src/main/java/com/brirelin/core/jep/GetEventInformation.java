/*
 * Expression function that reads one named property of the event the evaluator is currently
 * handling. The single argument is a key: known keys map to DOMChangeEvent getters, and any other
 * key is looked up by introspection on the event object. A missing event, an event that is not a
 * DOMChangeEvent, or a null key all yield NULL._null.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.IntroSpectionHelper;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class GetEventInformation extends BrirelinMathCommand {

	public GetEventInformation() {
        numberOfParameters = 1;
    }

	public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);//Check the stack
        Object event = communicator.getEvent();
        Object val = stack.pop();
        Object result = null;
        if (event != null && val != null) {
        	if (event instanceof DOMChangeEvent) {
        		DOMChangeEvent dce = (DOMChangeEvent)event;        		
        		// Keys are compared with equals, so they are case-sensitive and must be Strings to
        		// match; "oldValue" matches but "oldvalue" goes to introspection.
        		if ("stype".equals(val)) {
        			result = dce.getType();
        		} else if ("context".equals(val)) {
        			result = dce.getContext();
        		} else if ("swNum".equals(val)) {
        			result = dce.getSwitchNum();
        		} else if ("movedFrom".equals(val)) {
        			result = dce.getMovedFromIndex();
        		} else if ("movedTo".equals(val)) {
        			result = dce.getMovedToIndex();
        		} else if ("index".equals(val)) {
        			result = dce.getIndex();
        		} else if ("genericType".equals(val)) {
        			result = dce.getGenericType();
        		} else if ("genericName".equals(val)) {
        			result = dce.getGenericName();
        		} else if ("changedName".equals(val)) {
        			result = dce.getChangeName();
        		} else if ("oldValue".equals(val)) {
        			result = dce.getOldValue();
        		} else if ("newValue".equals(val)) {
        			result = dce.getNewValue();
        		} else if ("params".equals(val)) {
        			result = dce.getParams();
        		} else if ("isTemporary".equals(val)) {
        			result = dce.isTemporary();
        		} else if ("visualizer".equals(val)) {
        			result = dce.getVisualizer();
        		} else {
        			// Try introspection of the event object
        			result = IntroSpectionHelper.callFunktion(event, val.toString());
        		}
        	}
        }
        // Null results, from a getter or from introspection, are pushed as NULL._null.
        if (result==null) {
        	result = NULL._null;
        }
		stack.push(result);
	}
}
