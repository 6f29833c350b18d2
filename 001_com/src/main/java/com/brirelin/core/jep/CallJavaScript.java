/*
 * Implements an expression function that asks the host to run a JavaScript call by firing a
 * callJavaScriptFunction ActionPerformEvent on the root type's DOM. With one argument, that value
 * is sent as the call text itself. Otherwise the first expression argument names the function, and
 * the rest become quoted string arguments assembled into text such as show('a','b'). The event
 * carries a null xpath, and true is pushed whenever the method returns normally.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.ArrayUtil;

import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class CallJavaScript extends BrirelinMathCommand
{
  public CallJavaScript()
  {
    this.numberOfParameters = -1;
  }
  
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException
  {
    checkStack(stack);

    String xpath = null;
    String method = null;
    
    // The single argument is cast straight to String and sent unchanged, with no quoting or
    // escaping.
    if (curNumberOfParameters == 1 )
    { 
      Object param = stack.pop();
        
      Object[] callParams = new Object[1];
      callParams[0] = (String)param;
  
      if ( communicator.isExecute() )
      {
        communicator.getRootType().getDOM().fireActionPerformed( new ActionPerformEvent(communicator.getRootType(), xpath, "callJavaScriptFunction", callParams ) );
      }
    }          
    else
    { 
      @SuppressWarnings("unchecked")
      List params = new Vector();
      for (int cP = 0; cP < curNumberOfParameters; cP++ )
      {
        // The deepest stack entry, popped last, is the first expression argument.
        if ( (cP+1) == curNumberOfParameters )
        {
          // last param is our method to call
          method = (String) stack.pop();
        }
        else
        {
          Object aParam = stack.pop();
        
          // NULL arguments become empty quoted strings once the call text is built.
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
        // Example: method show with arguments it's and NULL yields show('it\'s','').
        StringBuffer scriptParam = new StringBuffer( method+"(" );
        for ( int p=0; p<params.size(); p++ )
        {
          Object aParam = params.get(p);
          String text = aParam != null ? aParam.toString() : "";
          // escape the value so it stays inside the quoted script literal
          text = text.replace( "\\", "\\\\" ).replace( "'", "\\'" )
                     .replace( "\n", "\\n" ).replace( "\r", "\\r" );
          scriptParam.append( "'" );
          scriptParam.append( text );
          scriptParam.append( "'" );
          if ( (p+1)<params.size() )
          {
            scriptParam.append( "," );
          }            
        }
        scriptParam.append( ")" );
        
        Object[] callParams = new Object[1];
        callParams[0] = scriptParam;
  
        communicator.getRootType().getDOM().fireActionPerformed( new ActionPerformEvent(communicator.getRootType(), xpath, "callJavaScriptFunction", callParams ) );
      }
    }
    
    stack.push( SuperTypeNode.isTrue );

  }
  
}
