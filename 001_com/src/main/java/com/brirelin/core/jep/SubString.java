/*
 * Pushes a substring of a stack argument. Two arguments (text, end) take the first end characters,
 * and three (text, start, end) take start up to end. NULL text counts as empty; other argument
 * counts throw.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class SubString extends BrirelinMathCommand
{
    public SubString() {
        numberOfParameters=-1;
    }
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
    	throws ParseException
    {
        checkStack(stack);//check the stack  
        
        String result = "";
        
        if(curNumberOfParameters==2) {
        	// The end index was pushed last, so it is popped first.
        	int end = ((Number)stack.pop()).intValue();
            Object aValue = stack.pop();
            if (aValue.equals(NULL._null))
                aValue = "";
            
            // The cast requires the text to be a String or NULL.
            result = (String)aValue;
            
            result = result.substring(0,end);
        	
        } else if (curNumberOfParameters==3) {
        	int end = ((Number)stack.pop()).intValue();
        	int start = ((Number)stack.pop()).intValue();
            Object aValue = stack.pop();
            if (aValue.equals(NULL._null))
                aValue = "";
            
            // When the text is shorter than end, the whole text is returned and start is ignored:
            // "abc",1,5 gives "abc", while "abcdef",1,3 gives "bc".
            if (aValue.toString().length()<end) {
            	result=aValue.toString();
            } else {
            result = (String)aValue;
            result = result.substring(start,end);
            }
        } else
        	throw new ParseException(getClass() + " Invalid parameter type");
        
        stack.push(result);
    }
}
