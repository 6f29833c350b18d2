/*
 * Implements an expression function that runs a named Action from a source type to a target type.
 * The arguments, in expression order (className, source, target), are popped last-first. The class
 * is looked up with AbstractAction.checkAction using the document's custom class loader, and
 * perform receives null as its third argument.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.AbstractAction;
import com.brirelin.core.rule.Action;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class CallActionImplementation extends BrirelinMathCommand
{

  public CallActionImplementation()
  {
    super();
    this.numberOfParameters = 3;
  }
  
  @Override
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
                                                             throws ParseException
  {
    Object param3 = stack.pop();
    Object param2 = stack.pop();
    Object param1 = stack.pop();
    // Wrong argument types, or any exception from the lookup or from perform, push false instead
    // of failing. Outside execution nothing runs, but true is still pushed.
    if (  (param3 instanceof Type)
        && (param2 instanceof Type)      
        && (param1 instanceof String))
    {
      String clazz = (String) param1;     
      Type source = (Type) param2;
      Type target = (Type) param3;
      try
      {
        if (communicator.isExecute())
        {
          Action action = AbstractAction.checkAction( getDOM(communicator).getCustomClassloader(), clazz );
          action.perform( source, target, null );
        }
        stack.push(SuperTypeNode.isTrue);
      }
      catch (Exception e)
      {
        stack.push(SuperTypeNode.isFalse);
      }
    }
    else
    {
      stack.push(SuperTypeNode.isFalse);        
    }
  } 
}
