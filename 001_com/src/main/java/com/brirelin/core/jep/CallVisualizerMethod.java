/*
 * Implements an expression function that invokes a method by name on every visualizer of the
 * target types. It pushes the last call's return value, or an empty string if no call ran. The
 * first expression argument names the method. A Type in any position but the last, or a TargetType
 * wrapper, redirects the call to that single type instead of the communicator's targets, and all
 * other arguments become method parameters. For types without any visualizer, the call is queued
 * instead.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.IntroSpectionHelper;

import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class CallVisualizerMethod extends BrirelinMathCommand
{
  public CallVisualizerMethod()
  {
    this.numberOfParameters = -1;
  }

  public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
                                                          throws ParseException
  {
    checkStack(stack);
    Type targetType = communicator.getRootType();
    List<Type> targets = communicator.getTargetTypes();

    Object result = "";
    
    String method = null;
    @SuppressWarnings("unchecked")
    List params = new Vector();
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
        else if ( aParam instanceof Type && cP != 0 )
        {
          targetType = (Type) aParam;
          targets = ArrayUtil.createListContaining( targetType );
        }
        else if ( aParam instanceof TargetType )
        {
          targetType = (( TargetType ) aParam).getTarget();
          targets = ArrayUtil.createListContaining( targetType );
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
      List<Visualizer> vises;
      for ( int t = 0; t < s; t++ )
      {
        vises = TypeVisualizerFactory.getInstance().getAllVisualizers(targets.get(t));
        for (int v = 0; v < vises.size(); v++)
        {
          Visualizer aVis = vises.get(v).getImplementation();
  
          Object tempResult = IntroSpectionHelper.callFunktion(aVis, method, params);
          result = tempResult;
        }
        // The pending call is stored as a FunctionWrapper in targetType's methodsToCall client
        // property, a list created on first use.
        if ( vises == null || vises.size() == 0 )
        {
          
          @SuppressWarnings("unchecked")
          List methodsToCall = (List) targetType.getClientProperty("methodsToCall");
          if (null == methodsToCall)
          {
            methodsToCall = new Vector();
            targetType.putClientProperty("methodsToCall",
                                         methodsToCall);
          }
          methodsToCall.add( IntroSpectionHelper.getInstance().new FunctionWrapper(method,
                                                                                   params));
        }
      }
    }
    stack.push(result);

  }



}
