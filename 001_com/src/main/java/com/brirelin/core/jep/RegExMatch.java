/*
 * Script function taking (pattern, text) that pushes 1.0 when the whole text matches the Java
 * regular expression and 0.0 otherwise; only exactly two arguments are accepted.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;
import java.util.regex.PatternSyntaxException;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class RegExMatch extends BrirelinMathCommand{

	public RegExMatch(){
		 numberOfParameters = -1;
	}
	
	@Override
	public void run(MathEvaluator.MathCommunicator comm, Stack st) throws ParseException {
		 checkStack(st);//checks the stack
		 Double result = new Double(0);//initialize the result
		 
		 if(curNumberOfParameters == 2)
		 {
		    Object toSearchFor = st.pop();
		    Object regex  = st.pop();
		    // A null or NULL text becomes the empty string, so a pattern such as ".*" still
		    // matches it.
		    if(toSearchFor == null || toSearchFor.equals(NULL._null))
		    	toSearchFor = "";
		    boolean found = false;
		    try{
		    	// String.matches needs the entire text to match: pattern "b" against "abc" gives
		    	// 0.0, while "a.c" gives 1.0. A malformed pattern becomes a ParseException.
		    	found =  toSearchFor.toString().matches(regex.toString());
		    }catch(PatternSyntaxException e){
			    	throw new ParseException(getClass() + " Invalid regEx Pattern:" + e.toString());
		    }
		    

		    if(found){
		    	result = new Double(1);
	    	}else{
	    		result = new Double(0);	
	    	}
 
		    st.push(result);//push the result on the stack
		 }
		 else	// invalid number of parameters were passed
		 {
			throw new ParseException(getClass() + " Invalid number of parameters");
		 }
	}
}
