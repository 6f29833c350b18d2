/*
 * Implements an expression function that invokes a method by name on the style object of every
 * target type through IntroSpectionHelper.callFunktion. The first expression argument names the
 * method. The other arguments are popped last-first, NULL becomes null, and they are put back in
 * call order before the call. Nothing is invoked outside execution, and true is pushed in either
 * case.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.IntroSpectionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class CallStyleMethod extends BrirelinMathCommand
{
  public CallStyleMethod()
  {
    this.numberOfParameters = -1;
  }
  
  @SuppressWarnings("unchecked")
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack ) throws ParseException
  {
    checkStack(stack);
    
    communicator.getRootType();
    List<Type> targets = communicator.getTargetTypes();
    
    String method = null;
    List params = new ArrayList(curNumberOfParameters);
    for (int cP = 0; cP < curNumberOfParameters; cP++ )
    {
      if ( (cP+1) == curNumberOfParameters )
      {
        // last param is our method to call
        method = (String) stack.pop();
      }
      else
      {
        Object aParam = stack.pop();
      
        if (aParam == NULL._null)
        {
          params.add(null);
        }
        else
        {
          params.add(aParam);
        }
      }
    }
    
    if ( communicator.isExecute() )
    {      
      // order params
      ArrayUtil.invert(params);   
      int s = targets.size();
      // Every target receives the same method name and parameter list.
      for ( int t = 0; t < s; t++ )
      {
        IntroSpectionHelper.callFunktion(targets.get(t).getStyle(), method, params);  
      }
    }
    
    stack.push( SuperTypeNode.isTrue );
  
  }
}
