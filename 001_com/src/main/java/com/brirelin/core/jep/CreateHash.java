/*
 * Pushes an MD5 hash of its single argument, which is either a string or a list whose items are
 * joined into one string first. A null or null-marker argument yields the null marker, and any
 * other argument count raises a ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Md5;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 *         This Class creates a MD5 Hash for a given String 
 */
public class CreateHash extends SuperTypeNode {
	
		public CreateHash() {
		}

    @Override
    public void run(MathEvaluator.MathCommunicator mathCommunicator, Stack s)
        throws ParseException {
      checkStack(s);
  
      Object param = null;
      String stringToHash = null;
  
      if (curNumberOfParameters == 1) {
      	
      	param = s.pop();
        if (param == null || param == NULL._null) {
          s.push(NULL._null);
          return;
        }
        if ( param instanceof String ) {
          stringToHash = (String) param;
        }
        /**
         * A list of values is concatenated into one string before hashing
         */
        else {
        	if ( param instanceof List ) {
        		StringBuffer vals = new StringBuffer();
        	  List params = ((List)param);
        	  for (int p = 0; p < params.size(); p++) {
	            Object o = params.get(p);
	            // Items are appended in order with no delimiter, so the lists ["a", null, 5.0] and
	            // ["anull", 5.0] both hash the text "anull5.0". Type items contribute their
	            // display value.
	            if (o == null)
	            	vals.append("null");
	            else if (o instanceof Type)
	            	vals.append(((Type)o).getDisplayValue());
	            else
	            	vals.append(o.toString());
        	  }  
        		stringToHash = vals.toString();
        	}
        }
  
        /*
         * create md5 hash for given value
         */
        String hash = Md5.createHash(stringToHash);
          
        // A null hash from Md5.createHash becomes the null marker rather than a null stack entry.
        if ( hash != null ) {
          s.push(hash);
        }
        else {
          s.push(NULL._null);
        }
      }
      else
      	throw new ParseException(this.getClass()+" Invalid parameter type");  
    }

}
