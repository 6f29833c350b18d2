/*
 * Shifts a date by an amount in a named unit and pushes the resulting Date. The first argument may
 * be a Date, an ISO string, or a date or date-time SimpleType, and strings and such types are
 * converted with BrireLinDateTools.parseISODate. The second argument is a unit letter and the
 * third is a number. Any failure inside run, wrong argument types included, is rethrown as a
 * ParseException carrying the class and message.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.BrireLinDateTools;

import java.util.Date;
import java.util.Stack;

import org.apache.commons.lang.time.DateUtils;
import org.nfunk.jep.ParseException;

public class DateOp extends BrirelinMathCommand {

	public DateOp() {
    numberOfParameters = -1;
	}

  @Override
  public void run(MathEvaluator.MathCommunicator mathCommunicator, Stack s)
      throws ParseException {
    checkStack(s);  
    Object result = null;
  	Object o1 = null;
  	Object o2 = null;
  	Object o3 = null;
  	try {
	    // The last argument is on top of the stack, so case 3 pops the amount and falls through to
	    // pop the unit. The date is always popped last. With one argument, both unit and amount
	    // stay null.
	    switch (curNumberOfParameters) {
	      case 1:
	      	break;
	      case 3:
	      	o3 = s.pop();
		      // cascade
	      case 2:
	      	o2 = s.pop();
	        break;
	      default:
	        throw new ParseException(this.getClass()+" Invalid parameter type");  
	    }
	    o1 = s.pop();
	    
	    if (o1 instanceof SimpleType) {
	    	// Typsicherung
	    	SimpleType valType = (SimpleType)o1;
	        if (valType.isDate() || valType.isDateTime()) 
	          o1 = BrireLinDateTools.parseISODate(valType.getValue());
	    }
	    else if(o1 instanceof String) {
	    	o1 = BrireLinDateTools.parseISODate((String)o1);
	    }
	    
	    // With one argument the null unit matches no branch, so null is pushed. A SimpleType that
	    // is not a date stays a SimpleType, so the Date cast fails and becomes a ParseException.
	    result = disPatchDate(mathCommunicator,(Date)o1,(String)o2,(Number)o3);
  	}
  	catch (Exception e) {
        throw new ParseException(this.getClass()+e.getMessage());  
  	}
    s.push(result);
  }

  /**
   * Units are case-sensitive letters: S milliseconds, s seconds, m minutes, h hours, d days, w
   * weeks, M months, y years. An unknown unit returns null. The amount is truncated by intValue,
   * so "d" with 2.9 adds two days, and DateUtils returns a new Date without changing aDate.
   */
  public Date disPatchDate(MathEvaluator.MathCommunicator mathCommunicator, Date aDate,String unit, Number amount) {
  
    if ("S".equals(unit)) {
		return DateUtils.addMilliseconds(aDate,amount.intValue());
    }
    else
    	if ("s".equals(unit)) {
  		return DateUtils.addSeconds(aDate,amount.intValue());
    }
    else
    	if ("m".equals(unit)) {
  		return DateUtils.addMinutes(aDate,amount.intValue());
    }
    else
    	if ("h".equals(unit)) {
  		return DateUtils.addHours(aDate,amount.intValue());
    }
    else
    	if ("d".equals(unit)) {
  		return DateUtils.addDays(aDate,amount.intValue());
    }
    else
    	if ("w".equals(unit)) {
  		return DateUtils.addWeeks(aDate,amount.intValue());
    }
    else
    	if ("M".equals(unit)) {
  		return DateUtils.addMonths(aDate,amount.intValue());
    }
    else
    	if ("y".equals(unit)) {
  		return DateUtils.addYears(aDate,amount.intValue());
    }
    return null;
  }
}
