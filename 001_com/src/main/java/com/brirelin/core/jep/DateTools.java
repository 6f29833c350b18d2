/*
 * Date functions for the formula engine: depending on the argument count, run formats the current
 * time, shifts a date by modifier strings such as 2M-3D, or subtracts, adds or compares two dates.
 * Arguments arrive on the stack as strings or SimpleType values. SimpleType values are parsed and
 * formatted with the BrireLinDateTools ISO format for their date, date-time or time kind, while
 * plain strings go through parseDate. parseDate also rewrites the shared _defaultPattern to match
 * the input it recognised, and later formatting of string results reads that field. So parsing
 * must come before formatting, and a pattern can carry over into later calls on the same instance.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;

public class DateTools extends SuperTypeNode
{
   /** The pattern for the result as used by the SimpleDateFormat */
   private String _defaultPattern = "yyyy-MM-dd";

   public DateTools()
   {
   }

   /**
    * Sets the pattern that the zero-argument call uses to format the current time, until a later
    * parseDate replaces it.
    */
   public DateTools(String pattern)
   {
      _defaultPattern = pattern;
   }

	/**
	 * Year of the default-zone Calendar's current time, as decimal text.
	 */
	public static String getCurrentYear()
	{
		Calendar nowCal = Calendar.getInstance();
		return String.valueOf(nowCal.get(Calendar.YEAR));
	}

   /**
    * Dispatches on the argument count the engine set for this call; any count other than 0 to 3
    * throws a ParseException before anything is popped or pushed.
    */
   public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException
   {
      checkStack(stack);

      Object result = null;
      Object x = null;
      Object y = null;
      Object z = null;

      switch (curNumberOfParameters)
      {
         case 0:  // return the local dateTime
         {
            // No argument: the current time formatted with the field pattern and the locale taken
            // from the DOM's global definition.
            String pattern = _defaultPattern;
            // return today with _defaultPattern
            result = getDateAsString(communicator, pattern);
            break;
         }
         // One argument: it is used as the SimpleDateFormat pattern for the current time, so HH:mm
         // gives only hour and minute.
         case 1:  // return today now and formated as pattern
         {
            // get inut value
            String value = (String) stack.pop();
            // pattern for output string
            result = getDateAsString(communicator, value);
            break;
         }
         // The top argument holds the modifiers, the one below it the date they are applied to.
         case 2:  // apply the date modifiers of the top argument
         {
            // get inut values
            y = stack.pop();
            // The two-argument disPatchDate returns an empty string instead of throwing when the
            // date or a modifier cannot be used, so this case always pushes a string.
            x = stack.pop();
            result = disPatchDate(communicator, y, x);
            break;
         }
         case 3: // compare, subtract or add two dates
         {
            try
            {
                // get inut values
                x = stack.pop();
                // x comes from the top of the stack, y is the operator and z lies below it; a
                // java.text.ParseException while reading either date leaves result null, and null
                // is pushed.
                y = stack.pop();
                z = stack.pop();
                result = disPatchDate(communicator, x, y, z);
            }
            catch (java.text.ParseException pe)
            {
            }
            break;
         }
         default:
         {
            throw new ParseException(getClass() +" Invalid parameter type");
         }
      }
      // Every case that does not throw reaches this line, so each call leaves exactly one value on
      // the stack, possibly null.
      stack.push(result);
   }

   /**
    * The range-marker tests compare the last character case-sensitively: upper-case M is month and
    * lower-case m is minute, upper-case S is millisecond and lower-case s is second.
    */
   public boolean isMonth (String value)
   {
      return value.endsWith("M");
   }

   public boolean isYear(String value)
   {
      return value.endsWith("Y");
   }

   public boolean isDay(String value)
   {
      return value.endsWith("D");
   }

   public boolean isHour(String value)
   {
      return value.endsWith("H");
   }

   public boolean isSecond(String value)
   {
      return value.endsWith("s");
   }

   public boolean isMinute(String value)
   {
      return value.endsWith("m");
   }

   public boolean isMilli(String value)
   {
      return value.endsWith("S");
   }

   public boolean endsWithRangeMarker(String value)
   {
      if (!isMonth(value) && !isYear(value) && !isDay(value) && !isHour(value)
         && !isSecond(value) && !isMinute(value) && !isMilli(value))
      {
         return false;
      }
      return true;
   }

   /**
    * Maps the trailing marker to a Calendar field, with days as DAY_OF_YEAR and hours as HOUR;
    * anything else, such as a digit or a sign, gives -1, which splitDateModifier uses to find
    * marker positions and which selects no unit in substract.
    */
   public int getType(String value)
   {
      if (isMonth(value))
      {
         return Calendar.MONTH;
      }
      if (isYear(value))
      {
         return Calendar.YEAR;
      }
      if (isDay(value))
      {
         return Calendar.DAY_OF_YEAR;
      }
      if (isHour(value))
      {
         return Calendar.HOUR;
      }
      if (isSecond(value))
      {
         return Calendar.SECOND;
      }
      if (isMinute(value))
      {
         return Calendar.MINUTE;
      }
      if (isMilli(value))
      {
         return Calendar.MILLISECOND;
      }

      return -1;
   }


   /**
    * Tries the ISO date-time, date and time checks in that order and uses the first that matches,
    * recording its pattern in _defaultPattern so results can be formatted in the same form; a
    * purely numeric string is read as epoch milliseconds and leaves the pattern unchanged, and
    * anything else gives null.
    */
   public Date parseDate(String aDate) throws java.text.ParseException
   {
      if (BrireLinDateTools.isISODateTime(aDate))
      {
         _defaultPattern = "yyyy-MM-dd'T'HH:mm:ss";
         return BrireLinDateTools.isoDateTimeFormat.parse(aDate);
      }// end if
      if (BrireLinDateTools.isISODate(aDate))
      {
         _defaultPattern = "yyyy-MM-dd";
         return BrireLinDateTools.isoDateFormat.parse(aDate);
      }// end if
      if (BrireLinDateTools.isISOTime(aDate))
      {
         _defaultPattern = "HH:mm:ss.SSS";
         return BrireLinDateTools.isoTimeFormat.parse(aDate);
      }// end if

      //nix gut...dann versuchen wir es doch mal mit long..
      if (StringUtil.isNumeric(aDate))
      {
         return new Date(Long.parseLong(aDate));
      }// end if
      return null;
   }

   /**
    * Each operand may be a SimpleType, read with its kind's ISO format, or a String, read by
    * parseDate. An operator starting with - returns to minus from in the unit of its marker (-D
    * gives days, a bare - raw milliseconds). + returns add with the month unit, == returns the
    * compareTo sign as an Integer, and any other operator or operand mix gives null.
    */
   public Object disPatchDate(MathEvaluator.MathCommunicator communicator, Object x, Object y, Object z) throws java.text.ParseException
   {
      if (x instanceof SimpleType && y instanceof String && z instanceof SimpleType)
      {
         Date dateFrom = getDateAsDate(communicator, (SimpleType)x);
         Date dateTo   = getDateAsDate(communicator, (SimpleType)z);
         if (y.toString().startsWith("-"))
         {
            return substract(dateFrom, dateTo, getType(y.toString()));
         }
         if ("+".equals(y))
         {
            return add(dateFrom, dateTo, "M");
         }
         if ("==".equals(y))
         {
            return new Integer(compare(dateFrom, dateTo));
         }
      }// end if
      else if (x instanceof String && y instanceof String && z instanceof String)
      {
         Date dateFrom = parseDate(x.toString());
         Date dateTo   = parseDate(z.toString());
         if (dateFrom == null || dateTo == null)
         {
            return null;
         }// end if
         if (y.toString().startsWith("-"))
         {
            return substract(dateFrom, dateTo, getType(y.toString()));
         }
         if ("+".equals(y))
         {
            return add(dateFrom, dateTo, "M");
         }
         if ("==".equals(y))
         {
            return new Integer(compare(dateFrom, dateTo));
         }
      }// end if
      else if (x instanceof String && y instanceof String && z instanceof SimpleType)
      {
         // The string operand is parsed with the SimpleType's ISO format, so both must share its
         // date, date-time or time kind; the SimpleType's own value is the other date, and an
         // empty value stands for the current time.
         Date dateFrom = getDateAsDate(communicator, (SimpleType)z, x.toString());
         Date dateTo = getDateAsDate(communicator, (SimpleType)z);
         String op = y.toString();
         if (op.startsWith("-"))
         {
            return substract(dateFrom, dateTo, getType(op));
         }
         if ("+".equals(op))
         {
            return add(dateFrom, dateTo, "M");
         }
         if ("==".equals(op))
         {
            return new Integer(compare(dateFrom, dateTo));
         }
      }// end if
      else if (x instanceof SimpleType && y instanceof String && z instanceof String)
      {
         // As in the previous branch, dateFrom is the string operand and dateTo the SimpleType's
         // value, whichever side each stands on.
         Date dateFrom = getDateAsDate(communicator, (SimpleType)x, z.toString());
         Date dateTo = getDateAsDate(communicator, (SimpleType)x);
         String op = y.toString();
         if (op.startsWith("-"))
         {
            return substract(dateFrom, dateTo, getType(op));
         }
         if ("+".equals(op))
         {
            return add(dateFrom, dateTo, "M");
         }
         if ("==".equals(op))
         {
            return new Integer(compare(dateFrom, dateTo));
         }
      }// end if
      return null;
   }

   /**
    * Cuts modifier after each range-marker character, each piece keeping the amount before its
    * marker: 2M-3D gives 2M and -3D, and -7DY gives -7D and a bare Y. Characters after the last
    * marker are dropped, so 5D3 gives only 5D, and a string without markers gives an empty list.
    */
   public Vector splitDateModifier(String modifier)
   {
      Vector result = new Vector();

      // example value -7DY
      int last = 0;
      for (int i=0;i<modifier.length();i++)
      {
         int dateType = getType(modifier.charAt(i)+"");
         if (dateType !=-1)
         {
            result.add(modifier.substring(last, i+1));
            last = i+1;
         }// end if
      }//end for

      return result;
   }// end splitDateModifier

   /**
    * Routes on the type of the date argument y to the SimpleType or the String variant; both take
    * x's string form as the modifiers.
    */
   public String disPatchDate(MathEvaluator.MathCommunicator communicator, Object x, Object y)
   {
      if (y instanceof SimpleType)
      {
         return disPatchDate(communicator, x.toString(), (SimpleType)y);
      }// end if
      return disPatchDate(communicator, x.toString(), y.toString());

   }// end disPatchDate

   public String disPatchDate(MathEvaluator.MathCommunicator communicator, String modifiers, SimpleType value)
   {
      //Applies each modifier (an amount followed by a range marker
      //Y, M, D, H, m, s or S) to the date of the given type.
      try
      {
         // The date comes from the SimpleType's ISO form, or the current time when its value is
         // empty, and the result is formatted back in the same kind, so _defaultPattern plays no
         // part here.
         Date date1 = getDateAsDate(communicator, value);
         Vector modifierList = splitDateModifier(modifiers);
         Calendar cal = new GregorianCalendar();
         cal.setTimeInMillis(date1.getTime());
         for (int m = 0; m < modifierList.size(); m++)
         {
            String modifier = modifierList.get(m).toString();
            // The amount is everything before the marker, e.g. -3 from -3D; an empty amount as
            // from a bare Y, or one that is no integer, throws, and the catch returns an empty
            // string.
            String amount = modifier.substring(0, modifier.length() - 1);
            cal.add(getType(modifier), Integer.parseInt(amount));
         }// end for

         return getResultAsString(value, cal.getTime());
      }
      catch (Exception ex)
      {
         //unable to parse the date
         return "";
      }// end try
   }// end disPatchDate


   public String disPatchDate(MathEvaluator.MathCommunicator communicator, String modifiers, String value)
   {
      //Applies each modifier (an amount followed by a range marker
      //Y, M, D, H, m, s or S) to the parsed date and formats it with _defaultPattern.
      try
      {
         // parseDate also sets _defaultPattern to the recognised ISO form, so the result comes out
         // in the input's own form; for unreadable text it returns null, the next step then
         // throws, and the catch turns that into an empty string.
         Date date1 = parseDate(value);
         Vector modifierList = splitDateModifier(modifiers);
         Calendar cal = new GregorianCalendar();
         cal.setTimeInMillis(date1.getTime());
         for (int m = 0; m < modifierList.size(); m++)
         {
            String modifier = modifierList.get(m).toString();
            String amount = modifier.substring(0, modifier.length() - 1);
            // A leading plus sign is removed before StringUtil.getInt, so +2M adds 2 months.
            if (amount.startsWith("+")) amount = amount.substring(1);
            cal.add(getType(modifier), StringUtil.getInt(amount));
         }// end for
         // For numeric input parseDate leaves _defaultPattern as it was, so the output uses the
         // constructor pattern or whatever an earlier parse on this instance set.
         SimpleDateFormat formatter = new SimpleDateFormat(_defaultPattern, communicator.getRootType().getDOM().getGlobalDefinition().getCurrentLocale());
         return formatter.format(new Date(cal.getTimeInMillis()));
      }
      catch (Exception ex)
      {
         //unable to parse the date
         return "";
      }// end try
   }// end disPatchDate

   /**
    * Formats the current time with the given pattern in the locale taken from the DOM's global
    * definition.
    */
   private String getDateAsString(MathEvaluator.MathCommunicator communicator, String pattern)
   {
      Date today = new Date();

      SimpleDateFormat formatter = new SimpleDateFormat(pattern, communicator.getRootType().getDOM().getGlobalDefinition().getCurrentLocale());

      return formatter.format(today);
   }// end getDateAsString

   /**
    * Parses value with whatever _defaultPattern currently holds, in the same DOM locale.
    */
   private Date getDateAsDate(MathEvaluator.MathCommunicator communicator, String value) throws java.text.ParseException
   {
      SimpleDateFormat formatter = new SimpleDateFormat(_defaultPattern, communicator.getRootType().getDOM().getGlobalDefinition().getCurrentLocale());

      return formatter.parse(value);
   }

   /**
    * Formats in the ISO form matching the SimpleType's kind, checked in the order date, date-time,
    * time; any other kind gives an empty string.
    */
   private String getResultAsString(SimpleType type, Date aDate)
   {
     if (type.isDate())
     {
        return BrireLinDateTools.isoDateFormat.format(aDate);
     }// end if
     else if (type.isDateTime())
     {
        return BrireLinDateTools.isoDateTimeFormat.format(aDate);
     }// end else
     else if (type.isTime())
     {
        return BrireLinDateTools.isoTimeFormat.format(aDate);
     }// end else
     return "";
   }// end getResultAsString

   private Date getDateAsDate(MathEvaluator.MathCommunicator communicator, SimpleType type) throws java.text.ParseException
   {
      return getDateAsDate(communicator, type, type.getValue());
   }// end getDateAsDate

   /**
    * Parses value with the ISO format for type's kind; a null or empty value, or a type of none of
    * the three kinds, gives the current time instead of failing.
    */
   private Date getDateAsDate(MathEvaluator.MathCommunicator communicator, SimpleType type, String value) throws java.text.ParseException
   {
      if (value !=null && value.length() > 0)
      {
         if (type.isDate())
         {
            return BrireLinDateTools.isoDateFormat.parse(value);
         }// end if
         else if (type.isDateTime())
         {
            return BrireLinDateTools.isoDateTimeFormat.parse(value);
         }// end if
         else if (type.isTime())
         {
            return BrireLinDateTools.isoTimeFormat.parse(value);
         }// end if
      }// end String
      return new Date();
   }

   /**
    * Returns to minus from in the unit difType: years count whole calendar years, other units
    * divide the millisecond difference and round to the nearest whole number, and any other field,
    * such as MILLISECOND or -1, leaves raw milliseconds. Example: 36 hours with DAY_OF_YEAR is 1.5
    * days, rounded to 2.
    */
   public Long substract(Date from, Date to, int difType)
   {
      Calendar cal_1 = new GregorianCalendar();
      Calendar cal_2 = new GregorianCalendar();

      cal_1.setTimeInMillis(from.getTime());
      cal_2.setTimeInMillis(to.getTime());

      long time = cal_2.getTime().getTime()-cal_1.getTime().getTime();
      long result = time;

      switch (difType)
      {
         case Calendar.YEAR:
         {
           // Only completed years count: a gap of 3 calendar years where to's day of year, 32, is
           // below from's, 61, gives 2; negative gaps are moved toward zero in the same way.
           int years = cal_2.get(Calendar.YEAR)-cal_1.get(Calendar.YEAR);
           if (years > 0 && cal_2.get(Calendar.DAY_OF_YEAR) < cal_1.get(Calendar.DAY_OF_YEAR))
           {
              years--;
           }// end if
           else if (years < 0 && cal_2.get(Calendar.DAY_OF_YEAR) > cal_1.get(Calendar.DAY_OF_YEAR))
           {
              years++;
           }// end else
           result = years;
           break;
         }
         case Calendar.MONTH:
         {
            // Months divide by the fixed constant 2.627424E09 milliseconds, so the lengths of the
            // actual calendar months play no part.
            result = Math.round((time / 2.627424E09));
            break;
         }
         case Calendar.DAY_OF_YEAR:
         {
            result = Math.round((time / (1000 * 60 * 60 * 24.0)) );
            break;
         }
         case Calendar.HOUR:
         {
            result = Math.round((time/(1000*60*60.0)));
            break;
         }
         case Calendar.MINUTE:
         {
            result = Math.round((time/(1000*60.0)));
            break;
         }
         case Calendar.SECOND:
         {
            result = Math.round((time/(1000.0)));
            break;
         }
      }
      return new Long(result);
   }// end substract

   /**
    * Sums both dates' epoch milliseconds and converts the sum into the unit of the marker string
    * difType, with the same rounding as substract; years here divide by 365-day years instead of
    * counting calendar years, and an unknown marker leaves the raw sum.
    */
   public Long add(Date from, Date to, String difType)
   {
      Calendar cal_1 = new GregorianCalendar();
      Calendar cal_2 = new GregorianCalendar();

      cal_1.setTimeInMillis(from.getTime());
      cal_2.setTimeInMillis(to.getTime());

      long time = cal_2.getTime().getTime()+cal_1.getTime().getTime();
      long result = time;

      switch (getType(difType))
      {
         case Calendar.YEAR:
         {
           result = Math.round((time / (1000*60*60*24*365.0)) );
           break;
         }
         case Calendar.MONTH:
         {
            result = Math.round((time / 2.627424E09) );
            break;
         }
         case Calendar.DAY_OF_YEAR:
         {
            result = Math.round((time / (1000*60*60*24.0)) );
            break;
         }
         case Calendar.HOUR:
         {
            result = Math.round((time/(1000*60*60.0)));
            break;
         }
         case Calendar.MINUTE:
         {
            result = Math.round((time/(1000*60.0)));
            break;
         }
         case Calendar.SECOND:
         {
            result = Math.round((time/(1000.0)));
            break;
         }
      }
      return new Long(result);
   }// end add

   /**
    * Negative when from is earlier, zero when equal, positive when later, as Date.compareTo
    * defines.
    */
   public int compare(Date from, Date to)
   {
      return from.compareTo(to);
   }// end compare

}// end class
