/*
 * Implements an expression function that binds one type's data onto another during rule
 * evaluation. run pops a variable number of arguments, checks that data and target are types, and
 * hands them to doFastBind, which calls Type.bind with the parsed flags. While that runs, the
 * document's binding and rule-engine-blocked flags can be raised, and doFastBind lowers only those
 * it raised itself. True is pushed only when the evaluator is executing and at least one of data
 * and target is not NULL.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class Bind extends SuperTypeNode
{
  public Bind()
  {
    // -1 lets JEP accept any argument count; run accepts two to seven arguments and throws
    // ParseException for any other count.
    this.numberOfParameters = -1;
  }
  
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack)  throws ParseException
  {    
    checkStack(stack);
   
    Object bindTo = null;
    Object data = null;
    Object blackList = null;
    // Defaults for the shorter forms: the engine is blocked while binding, and flattening,
    // force-disable and keep-in-sync are off.
    Boolean blockEngine = true;
    
    Boolean flattenUnnamed = false;
    boolean forceDisable = false;
    boolean keepInSync = false;
    
    int bindResult = -1;    
    
    // Arguments are popped last-first, so the expression order is (blockEngine, bindTo, data,
    // flattenUnnamed, blackList, forceDisable, keepInSync), each longer form adding one trailing
    // argument; the two-argument form is just (bindTo, data).
    switch (curNumberOfParameters) {
    case 2:
        data = stack.pop();
        bindTo = stack.pop();
      break;
    case 3:
        data = stack.pop();
        bindTo = stack.pop();
        blockEngine = (Boolean) stack.pop();
      break;
    case 4:
        flattenUnnamed = (Boolean) stack.pop();
        data = stack.pop();
        bindTo = stack.pop();
        blockEngine = (Boolean) stack.pop();
      break;
    case 5:
        blackList = stack.pop();
        flattenUnnamed = (Boolean) stack.pop();
        data = stack.pop();
        bindTo = stack.pop();
        blockEngine = (Boolean) stack.pop();
      break;
    case 6:
        forceDisable = (Boolean) stack.pop();
        blackList = stack.pop();
        flattenUnnamed = (Boolean) stack.pop();
        data = stack.pop();
        bindTo = stack.pop();
        blockEngine = (Boolean) stack.pop();
      break;
    case 7:
        keepInSync = (Boolean) stack.pop();
        forceDisable = (Boolean) stack.pop();
        blackList = stack.pop();
        flattenUnnamed = (Boolean) stack.pop();
        data = stack.pop();
        bindTo = stack.pop();
        blockEngine = (Boolean) stack.pop();
      break;      
    default:
      throw new ParseException(getClass() + " Invalid parameter type");
    }
    
    if ( communicator.isExecute() )
    {
      // When both data and target are NULL, or the evaluator is not executing, nothing is bound
      // and bindResult stays -1, so false is pushed.
      if ( ( data != NULL._null || bindTo != NULL._null) )
      {
          
        if ( (bindTo == NULL._null ) )
        {
          // no bind target given: bind against the null type
          doFastBind( blockEngine, communicator, null, data, flattenUnnamed, blackList, forceDisable, keepInSync );
        } else if ( !(data instanceof Type) || !(bindTo instanceof Type) )
        {
          throw new ParseException(getClass() + " Invalid parameter type");    
        } else {
          doFastBind( blockEngine, communicator, bindTo, data, flattenUnnamed, blackList, forceDisable, keepInSync );
        }
        bindResult = 0;
      }
       
    }
    
    if ( bindResult >= 0 )
    {
      stack.push( SuperTypeNode.isTrue );
    }
    else
    {
      stack.push( SuperTypeNode.isFalse );
    }
  }

  private void doFastBind(boolean blockEngine, MathEvaluator.MathCommunicator communicator,
                          Object bindTo, Object data, boolean flattenUnnamed, Object blackList, boolean forceDisable, boolean keepInSync )
  {
    // Prior flags are captured so the finally block leaves an outer bind's state intact; e.g. if
    // the engine was already blocked on entry, it is still blocked after this call.
    boolean wasBinding = communicator.getDoc().isBinding();
    boolean wasRuleBlocked = communicator.getDoc().isRuleEngineBlocked();
    List<Type> blackListList = null;
    // A List is used as given, a single value is wrapped in a one-element list, and null or NULL
    // means no blacklist.
    if ( blackList != null && !(blackList instanceof NULL) )
    {
      if ( blackList instanceof List )
      {
        blackListList = (List) blackList;  
      }
      else
      {
        blackListList = new ArrayList<Type>();
        blackListList.add( (Type)blackList );
      }
    }
               
    if ( blockEngine )
    {                
      communicator.getDoc().setIsBinding(true);
      communicator.getDoc().setRuleEngineBlocked(true);
    }
    if ( bindTo == null)
    {
      bindTo = AbstractType.NULL_TYPE; 
    }
    
    try
    {
      ((Type)data).bind( null, (Type)bindTo, flattenUnnamed, blackListList, forceDisable, keepInSync );
    }
    finally
    {
      // Runs even when Type.bind throws, and clears only the flags that were false on entry.
      if ( blockEngine )
      {
        if ( !wasRuleBlocked )
        {
          communicator.getDoc().setRuleEngineBlocked(false);
        }
        if ( !wasBinding )
        {
          communicator.getDoc().setIsBinding(false);
        }
      }
    }
  }
}
