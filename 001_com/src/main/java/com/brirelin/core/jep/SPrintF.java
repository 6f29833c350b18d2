package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.PrintfFormat;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * The <TT>SPrintF</TT> class is a control class for the <TT>sprintf</TT> method.
 * 
 */
public class SPrintF extends BrirelinMathCommand{

	/**
	 * Creates a <TT>SPrintF</TT> class.
	 */
	public SPrintF(){
		 numberOfParameters = -1;
	}

/**
 *takes the string in @ s@in and formats it using the specified format,
 *@fmt@in. This method only works for observing a subset of the
 *formats that the Standard C printf can observe, and also adds a few
 *of its own extentions to the formatting available.
 * 
 *@param s String to be formatted
 *@param fmt String format to use
 * 
 *@return formated string
 */
public String format( String s, String fmt )
{
  // A new formatter is built from fmt on every call.
  PrintfFormat myFormatter = new PrintfFormat(fmt);
  return( myFormatter.sprintf(s) );
}

  /**
   *takes the double in @ s@in and formats it using the specified format,
   *@fmt@in. This method only works for observing a subset of the
   *formats that the Standard C printf can observe, and also adds a few
   *of its own extentions to the formatting available.
   * 
   *@param s        double value to be formatted
   *@param fmt      String format to use
   * 
   *@return formated string
   */
  public String format( Double s, String fmt )
  {
    //s        double value to be formatted

    PrintfFormat myFormatter = new PrintfFormat(fmt);
    // Unboxed so the formatter's double overload is used; a null s throws NullPointerException
    // here.
    return( myFormatter.sprintf(s.doubleValue()));
  }
  
  /**
   *takes the integer in @ s@ and formats it using the specified format,
   *@fmt@. This method only works for observing a subset of the
   *formats that the Standard C printf can observe, and also adds a few
   *of its own extentions to the formatting available.
   * 
   *@param s       integer value to be formatted
   *@param fmt     String format to use
   * 
   *@return formated string
   */
  public String format( Integer s, String fmt )
  {
    PrintfFormat myFormatter = new PrintfFormat(fmt);
    // Unboxed to int; a null s throws NullPointerException.
    return( myFormatter.sprintf(s.intValue()));
  }
  
  /**
   *takes the long @s @and formats it using the specified format,
   *@fmt@. This method only works for observing a subset of the
   *formats that the Standard C printf can observe, and also adds a few
   *of its own extentions to the formatting available.
   * 
   *@param s   long value to be formatted
   *@param fmt String format to use
   * 
   *@return formated string
   */
  public String format( Long s, String fmt )
  {
    PrintfFormat myFormatter = new PrintfFormat(fmt);
    // Unboxed to long; a null s throws NullPointerException.
    return( myFormatter.sprintf(s.longValue()));
  }

  /**
   *takes the object @s @and formats it using the specified format,
   *@fmt@. This method only works for observing a subset of the
   *formats that the Standard C printf can observe, and also adds a few
   *of its own extentions to the formatting available.
   * 
   *@param s   object to be formatted
   *@param fmt String format to use
   * 
   *@return formated string
   */
  public String format( Object s, String fmt )
  {
    PrintfFormat myFormatter = new PrintfFormat(fmt);
    return( myFormatter.sprintf(s));
  }
  
  /**
   * Takes the array of objects in @ s@ and formats them using the specified format,
   * @fmt@. This method only works for observing a subset of the
   * formats that the Standard C printf can observe, and also adds a few
   * of its own extentions to the formatting available.
   * 
   * @param s  array to hold the objects
   * @param fmt String format to used
   * 
   * @return formatted string
   */
  public String format( Object[] s, String fmt )
  {
    PrintfFormat myFormatter = new PrintfFormat(fmt);
    return( myFormatter.sprintf(s));
  }
  
  /**
   * Takes the objects in the list and formats them using the specified format,
   * @fmt@. This method only works for observing a subset of the
   * formats that the Standard C printf can observe, and also adds a few
   * of its own extentions to the formatting available.
   * 
   * @param s A list containing the object
   * @param fmt String format to be used
   * 
   * @return formatted string
   */
  public String format( List s, String fmt )
  {
    PrintfFormat myFormatter = new PrintfFormat(fmt);
    // An empty list is formatted with the empty string as its argument, so fmt is still applied.
    if(s.size()>0)
      return( myFormatter.sprintf(s.toArray()));
    else
      return myFormatter.sprintf("");
  }
  


  
  /**
   * Chooses the format overload by the value's runtime type; NULL is formatted as the empty
   * string. Values matching none of the tests, null included, go to the Object overload.
   */
  public String dispatch(Object value, String fmt)
  {
    String result = null;
    
    if(value == NULL._null)
    {
      result = format("", fmt);
    }
    else if(value instanceof String)
    {
      result = format((String)value, fmt);
    }
    else if(value instanceof List)
    {
      // value is cast to List so that format(List, String) is chosen and the list's elements
      // reach the formatter as separate arguments.
      result = format((List)value, fmt);
    }
    else if(value instanceof Double)
    {
      result = format((Double)value, fmt);
    }
    else if(value instanceof Long)
    {
      result = format((Long)value, fmt);
    }
    else if(value instanceof Integer)
    {
      result = format((Integer)value, fmt);
    }
    else
    {
      result = format(value, fmt);
    }
    return result;
  }

  /**
   * Runs the <TT>SPrintF</TT> class
   * 
   * @param comm The MathCommunicator being used
   * @param st A stack
   */
  @SuppressWarnings("unchecked")
  @Override
public void run(MathEvaluator.MathCommunicator comm, Stack st) throws ParseException {
    checkStack(st); // check the stack
    Object param = null;
    Object param2 = null;
    String result = "";

    if (curNumberOfParameters == 2) {
      // The value is on top of the stack and the format below it, so the format is the first
      // argument in the expression.
      param2 = st.pop();
      param = st.pop();

      // Any format argument is turned into its string form before use.
      result = dispatch(param2, param.toString());

      // A null from the formatter is reported as an invalid parameter type.
      if (result != null) {
        st.push(result); // push the result on the stack
      } else {
        throw new ParseException(getClass() + " Invalid parameter type");
      }
    } else // invalid number of parameters were passed
    {
      // Only the two-argument form is accepted.
      throw new ParseException(getClass() + " Invalid number of parameters");
    }
  }
//End of run
}// End of SPrintF
