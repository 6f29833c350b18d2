/*
 * Formats dates for the expression engine: run pops one to three arguments from the evaluation
 * stack and pushes a formatted string, or a millisecond count when the target pattern is
 * "asNumber". The overloaded format methods share one path: strings are first parsed with a source
 * pattern into epoch milliseconds, numbers are taken as milliseconds and Dates give their time.
 * The long overload then renders that value with java.text.SimpleDateFormat. With a single
 * argument the target pattern comes from the document's user locale or global definition instead
 * of from the caller.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.BrireLinDateTools;

import java.text.ParseException;
import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.type.NULL;

public class SimpleDateFormat extends BrirelinMathCommand {

	/**
	 * Source pattern used for string input whose detected ISO layout is not one of the three
	 * recognised codes.
	 */
	private String _sourceFormat= "yyyy-MM-dd";
	
	public SimpleDateFormat() {     
        // -1 marks a variable argument count; run branches on curNumberOfParameters instead.
        numberOfParameters=-1;
	}   
    public Object format(long number, String pattern) {
    	// The pseudo-pattern "asNumber" skips formatting and returns the raw milliseconds, so 1000
    	// with "asNumber" yields Long 1000.
    	if (pattern.equals("asNumber")) {
    		return new Long(number);
    	}
        // A new formatter is built per call, and the java.text.SimpleDateFormat constructor throws
        // IllegalArgumentException for a malformed pattern.
        java.text.SimpleDateFormat myFormatter = new java.text.SimpleDateFormat(pattern);
        return myFormatter.format(new Date(number));        
      }
    
    public Object format(String currentDate, String sourcePattern, String destinatioPattern) throws ParseException {
    	java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat(sourcePattern);
    	// parse throws ParseException when the text does not match sourcePattern; run turns that
    	// into the engine's ParseException.
    	long time = iso.parse(currentDate).getTime();
    	if (destinatioPattern.equals("asNumber")) {
    		return new Long(time);
    	} else {
    		return format(time, destinatioPattern);
    	}
    }

    /**
     * Dispatches on runtime types: a Number is taken as epoch milliseconds, a String is parsed
     * after detecting its ISO layout, and a Date uses getTime. Any other combination, including a
     * non-String pattern, returns NULL._null rather than throwing.
     */
    public Object format(Object value, Object destinationPattern) throws ParseException {
    	if (value instanceof Number && destinationPattern instanceof String) {
    		return format(((Number)value).longValue(), (String)destinationPattern);
    	} else if (value instanceof String && destinationPattern instanceof String) {
    		String sourcePattern=_sourceFormat;
    		// Codes 0, 1 and 2 select a date, date-time or time-with-millis layout; any other code
    		// keeps the _sourceFormat default.
    		switch (BrireLinDateTools.getUsedISODateFormat((String)value)) {
    		case 0: // date
    			sourcePattern = "yyyy-MM-dd";
        		break;
    		case 1: // date and time
    			sourcePattern = "yyyy-MM-dd'T'HH:mm:ss";
        		break;
    		case 2: // time
    			sourcePattern = "HH:mm:ss.SSS";
        		break;
    		}
    		return format((String)value,sourcePattern , (String)destinationPattern);
    	} else if (value instanceof Date && destinationPattern instanceof String) {
    		return format(((Date)value).getTime(), (String)destinationPattern);
    	}
    	return NULL._null;    	
    }
    
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws org.nfunk.jep.ParseException
    {   Object param1=null;
        Object param2=null;
        Object param3 = null;
        
        // Stays "" when no branch assigns it, so a three-argument call matching neither type check
        // pushes an empty string.
        Object nvalue = "";
        
        checkStack(stack);//check the stack  
        if(curNumberOfParameters==1) {
            param1=stack.pop();
            // A NULL argument is pushed back unchanged so the null propagates through the
            // expression.
            if (param1 == NULL._null) {
            	stack.push(param1);
            	return;
            }
            try {            
            Date date = null;
            if (param1 instanceof Date) {
            	date = (Date)param1;
            } else	if (param1 instanceof String && BrireLinDateTools.isISODateTime((String)param1)) {
            	date = BrireLinDateTools.parseISODate((String)param1);
            }
            	// With a user on the document, Dates and ISO date-time strings get the user's
            	// locale short date-time form; otherwise the global definition's date-time pattern
            	// is used.
            	if (date != null && communicator.getDoc().getUser() != null) {
            		nvalue = communicator.getDoc().getUser().getLocale().formatDateTimeShort(date);
            	} else {
            		// Non-date arguments such as numbers go through format(Object,Object), which
            		// treats them as milliseconds or returns NULL._null for unsupported types.
            		if (date != null)
            			nvalue = format(date.getTime(),communicator.getDoc().getGlobalDefinition().getDateTimeFormatStringPattern(null) );
            		else
            			nvalue = format(param1,communicator.getDoc().getGlobalDefinition().getDateTimeFormatStringPattern(null) );
            	}
            
            } catch (ParseException e) {
                throw new org.nfunk.jep.ParseException(getClass() + " Invalid parameter type");
            }
        } else if (curNumberOfParameters==2) { 
            // Arguments come off in reverse order, so the pattern, pushed last, is popped first.
            param2=stack.pop();
            param1=stack.pop();
            
            try {
    			
            nvalue = format(param1, param2);
            
            } catch (ParseException e) {
                throw new org.nfunk.jep.ParseException(getClass() + " Invalid parameter type");
            }
        } else if(curNumberOfParameters==3) {
            param3=stack.pop();
            param2=stack.pop();
            param1=stack.pop();
            
            // Three strings are read as value, source pattern and target pattern.
            if (param1 instanceof String && param2 instanceof String && param3 instanceof String) {            
            	try {
            	//all params are strings
				nvalue = format((String) param1, (String) param2,(String) param3);
            	
				} catch (ParseException e) {
					throw new org.nfunk.jep.ParseException(getClass() + " Invalid parameter type");
				}
            	
            } else if ((param2 instanceof String && param3 instanceof String)) {            
            	// When the value is not a String but both patterns are, the source pattern is
            	// ignored and the value goes straight to the target pattern.
            	try {
            	
    				nvalue = format(param1,param3);
            	
				} catch (ParseException e) {
					throw new org.nfunk.jep.ParseException(getClass() + " Invalid parameter type");
				}
            }
        } else {
            throw new org.nfunk.jep.ParseException(getClass() + " Invalid parameter type");
        }
        
        // A Java null result is reported as a parameter error instead of being pushed.
        if (nvalue != null ) {
        	stack.push(nvalue);
        } else {
        	throw new org.nfunk.jep.ParseException(getClass() + " Invalid parameter type");        	
        }
    }
}
