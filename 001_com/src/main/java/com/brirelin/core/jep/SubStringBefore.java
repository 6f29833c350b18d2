/*
 * Pushes the part of a text that comes before a separator. Arguments are the text, the separator
 * and an optional first/last flag read as in SubStringAfter. A String separator is found with
 * indexOf or lastIndexOf, while a Number separator is a one-based position and the characters
 * before it are returned. Null or NULL text counts as empty.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class SubStringBefore extends BrirelinMathCommand
{
    public SubStringBefore() {
        numberOfParameters=-1;
    }
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
    	throws ParseException
    {
        checkStack(stack);//check the stack  
        
        String result = "";
        int indexOfTrenner = -1;
        boolean firstIndex = true;
        
        if (curNumberOfParameters>2) {
        	Object isFirst = stack.pop();
        	if (isFirst!=null) {
        		firstIndex = Boolean.valueOf(isFirst.toString()).booleanValue();
        	}
        }
        
        if(curNumberOfParameters>1) {
        	Object trenner = stack.pop();
            Object newParam = stack.pop();
            if (newParam==null || newParam.equals(NULL._null))
                newParam = "";
            
            if (newParam instanceof String) {
            	result = (String)newParam;
            	
            	if (trenner instanceof String) {
            		if (firstIndex)
            			indexOfTrenner = result.indexOf((String)trenner);
            		else
            			indexOfTrenner = result.lastIndexOf((String)trenner);
            	} else if (trenner instanceof Number) {

            		// Numeric positions are one-based: "abcde" with 3 gives index 2 and the result
            		// "ab".
            		indexOfTrenner = ((Number)trenner).intValue()-1;
            		
            	}
            	
            	// For String text, a missing separator or an out-of-range position yields the
            	// empty string.
            	if (indexOfTrenner>=0 && indexOfTrenner < result.length()) {
            		result = result.substring(0,indexOfTrenner);
            	} else {
            		result = "";
            	}
            } else if((newParam instanceof Number)) {

            	// Numbers are handled in their toString form, so 12.5 with "." gives "12".
            	result = newParam.toString();
            	
            	if (trenner instanceof String) {
                	if (firstIndex)
                		indexOfTrenner = result.indexOf((String)trenner);
                	else
                		indexOfTrenner = result.lastIndexOf((String)trenner);
                	
            	} else if (trenner instanceof Number) {
            		indexOfTrenner = ((Number)trenner).intValue()-1;
            	} 
            	
            	// Here only index -1 clears the result. A position past the end, such as 10 on
            	// "12.5" (index 9), leaves the whole number text.
            	if (indexOfTrenner>=0 && indexOfTrenner < result.length()) {
            		result = result.substring(0,indexOfTrenner);
            	} else if (indexOfTrenner==-1){
            		result = "";
            	}            	
            } else
            	throw new ParseException(getClass() + " Invalid parameter type! Must be String,Number or NULL");
            	
        }
        
        stack.push(result);
    }
}
