/*
 * Pushes the part of a text that follows a separator. Arguments are the text, the separator and an
 * optional flag choosing the first occurrence (the default) or the last. A String separator is
 * located and skipped, while a Number separator is a zero-based index where the result starts.
 * Number text is converted with toString first. When the separator is missing or the index is out
 * of range, the whole text is pushed.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class SubStringAfter extends BrirelinMathCommand
{
    public SubStringAfter() {
        numberOfParameters=-1;
    }
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
    	throws ParseException
    {
        checkStack(stack);//check the stack  
        
        String result = "";
        int indexOfTrenner = -1;
        int indexOffset = 0;       
        boolean firstIndex = true;
        
        if (curNumberOfParameters>2) {
        	// The flag is the last argument. Boolean.valueOf gives true only for the text "true"
        	// in any case, so any other non-null value selects the last occurrence.
        	Object isFirst = stack.pop();
        	if (isFirst!=null) {
        		firstIndex = Boolean.valueOf(isFirst.toString()).booleanValue();
        	}
        }
        
        // With fewer than two arguments nothing is popped and an empty string is pushed.
        if(curNumberOfParameters>1) {
        	Object trenner = stack.pop();
            Object newParam = stack.pop();
            if (newParam.equals(NULL._null))
                newParam = "";
            
            if (newParam instanceof String) {

            	result = newParam.toString();
            	
            	if (trenner instanceof String) {
            		if (firstIndex)
            			indexOfTrenner = result.indexOf(trenner.toString());
            		else 
            			indexOfTrenner = result.lastIndexOf(trenner.toString());
                	
            		// The separator's length is added to the found index so the separator itself
            		// is excluded: "a-b-c" with "-" gives "b-c", or "c" when the flag is false.
            		indexOffset = ((String)trenner).length();
            		
            	} else if (trenner instanceof Number) {
            		
            		// A numeric separator is used as the start index with no offset, so "a-b-c"
            		// with 2 gives "b-c".
            		indexOfTrenner = ((Number)trenner).intValue();
            	}
            	
            	if (indexOfTrenner>=0 && indexOfTrenner < result.length()) {
            		result = result.substring(indexOfTrenner+indexOffset,result.length());
            	}
            	
            } else if((newParam instanceof Number)) {
            	
            	// Numbers are searched in their toString form; for example Double 12.5 with "."
            	// gives "5".
            	result = newParam.toString();
            	
            	if (trenner instanceof String) {
                	if (firstIndex)
                		indexOfTrenner = result.indexOf(trenner.toString());
                	else
                		indexOfTrenner = result.lastIndexOf(trenner.toString());
                	
            		indexOffset = trenner.toString().length();
            		
            	} else if (trenner instanceof Number) {
            		
            		indexOfTrenner = ((Number)trenner).intValue();
            	}
            	
            	if (indexOfTrenner>=0 && indexOfTrenner < result.length())
            		result = result.substring(indexOfTrenner+indexOffset,result.length());
            	
            } else
            	throw new ParseException(getClass() + " Invalid parameter type! Must be String,Number or NULL");
            	
        }
        
        stack.push(result);
    }
}
