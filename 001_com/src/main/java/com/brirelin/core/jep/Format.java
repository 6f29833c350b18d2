/*
 * Number formatting function for expressions: format(value, pattern) applies a
 * java.text.DecimalFormat pattern with the decimal symbols of the document's current locale. The
 * two-argument run pops the pattern and then the value, and the Object overload decides how each
 * pair of types is handled before the Number overload does the formatting.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class Format extends BrirelinMathCommand {
    public Format() {
        numberOfParameters = -1;
    }

    public String format(MathEvaluator.MathCommunicator communicator, Number value, String pattern) {
	    // Symbols follow the current locale, so pattern "#,##0.00" on 1234.5 gives "1,234.50"
	    // under an English locale and "1.234,50" under a German one.
	    Locale def=communicator.getDoc().getGlobalDefinition().getCurrentLocale();
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(def);
		DecimalFormat myFormatter = new DecimalFormat(pattern,symbols);
		return myFormatter.format(value).toString();
    }
    
    public String format(MathEvaluator.MathCommunicator communicator, Object value, Object pattern) throws ParseException {
        if (value instanceof Number && pattern instanceof String) {
            return format(communicator, (Number)value, (String)pattern);
        }
        if (value instanceof String && pattern instanceof String) {
            // Numeric strings are parsed with Double.valueOf, so "3.5" formats like 3.5; a
            // non-numeric string becomes a ParseException.
            try {
				return format(communicator, Double.valueOf((String)value), (String)pattern);            	
            } catch (NumberFormatException e) {
	            throw new ParseException(getClass() + " Invalid parameter! Value must be a Number is:" + value);            	
            }
        }        
	    // A NULL._null value formats as an empty string whatever the pattern is.
	    if (NULL._null.equals(value)) {
	        return "";	    
	    }
        throw new ParseException(getClass() + " Invalid parameter types must be Number and String not! " +
        		value.getClass() + " and "+pattern.getClass());
    }
    
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        Object param;
        checkStack(stack);
        Object param2=null;
        String result = "";

        // Exactly two arguments are accepted, with the pattern on top of the stack above the
        // value.
        if (curNumberOfParameters == 2) {
            param2 = stack.pop();
            param = stack.pop();
            result = format(communicator, param, param2);
            if (result != null)
                stack.push(result);//Push the result on the inStack
            else
                throw new ParseException(getClass() + " Invalid parameter type");
        }
        else
            throw new ParseException(getClass() + " Invalid number of parameters");
    }
}
