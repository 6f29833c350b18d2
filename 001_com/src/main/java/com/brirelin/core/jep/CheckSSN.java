/*
 * Implements an expression function that checks the value of one SimpleType argument with
 * SSNNumberChecker.checkSSN and pushes the result as a boolean. No argument pushes false. More
 * than one argument, or an argument that is not a SimpleType, throws ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * checks if the value of a given simple type is a valid social security number
 */
public class CheckSSN  extends BrirelinMathCommand
{
  public CheckSSN()
  {
    this.numberOfParameters = -1;
  }
  
  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
                                                             throws ParseException
  {
    checkStack(stack);
    if (curNumberOfParameters == 0)
    {
      stack.push(SuperTypeNode.isFalse);
      return;
    }
    if ( curNumberOfParameters != 1)
    {
      throw new ParseException( "wrong number of parameters:"+getClass() );
    }
    Object param = stack.pop();
    if (!(param instanceof Type))
    {
      throw new ParseException("Wrong parameter type (SimpleType expected):" + (param!=null?param.getClass().getName():""));
    }

    if (!(param instanceof SimpleType))
    {
      throw new ParseException("Wrong parameter type (SimpleType expected):" + (param!=null?param.getClass().getName():""));
    }
      
    String value = ((SimpleType)param).getValue();
    int result = SSNNumberChecker.checkSSN( value, null);

    // Any code above ERR_NO counts as a failure, so ERR_NO or lower pushes true. The check runs
    // whether or not the evaluator is executing.
    if (result > SSNNumberChecker.ERR_NO)
    {
      stack.push(SuperTypeNode.isFalse);
    }
    else
    {
      stack.push(SuperTypeNode.isTrue);
    }
  }
}
