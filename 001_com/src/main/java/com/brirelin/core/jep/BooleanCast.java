/*
 * Converts its single argument to a Boolean and throws ParseException for any other argument
 * count. null and NULL give false. A Number is true only when its intValue is above zero, so 0.5
 * and -3 both give false. The strings "1" and "1.0" give true, "0" and "0.0" give false, and any
 * other value goes through Boolean(String), which is true only for "true" in any letter case.
 */
package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

public class BooleanCast extends PostfixMathCommand
{

  public BooleanCast()
  {
    numberOfParameters = -1;
  }

  public void run(Stack stack) throws ParseException
  {
    checkStack(stack);

    Object newParam = null;

    Object result = null;
    if (curNumberOfParameters==1)
    {
      newParam = stack.pop();
      if ( newParam == null || newParam == NULL._null)
      {
        result=Boolean.FALSE;
      }
      else if (newParam instanceof Number)
      {
        if (((Number)newParam).intValue() > 0)
          result=Boolean.TRUE;
        else
          result=Boolean.FALSE;
      }
      else  if (newParam.toString().equals("1"))
        result = Boolean.TRUE;
      else if (newParam.toString().equals("0"))
        result = Boolean.FALSE; 
      else if (newParam.toString().equals("1.0"))
          result = Boolean.TRUE;
      else if (newParam.toString().equals("0.0"))
              result = Boolean.FALSE; 
      else result = new Boolean(newParam.toString());

    }
    else
    {
      throw new ParseException(getClass() + " Invalid parameter type");
    }
    stack.push(result);

  }

}
