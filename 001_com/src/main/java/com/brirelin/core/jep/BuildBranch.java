/*
 * Implements an expression function that walks type trees recursively. run takes at most one
 * argument: NULL walks every target type from the communicator, a Type walks just that type, and
 * anything else throws ParseException. The buildBranch overloads go depth-first through composite
 * and list children, stopping at types that are neither. A Double 0 is pushed as the result.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class BuildBranch extends SuperTypeNode
{

  
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException
  {
    checkStack(stack);
    Object param = null;
    
    
    Double success = new Double(0d);   
    
    communicator.getRootType();    
    List<Type> targets = communicator.getTargetTypes();

    // A second argument is rejected before anything is popped.
    if (curNumberOfParameters > 1)
    {
      throw new ParseException(
                               getClass()
                               + " Target type is not a list!");
    }
    else
    {
      if (curNumberOfParameters > 0)
      {
        param = stack.pop();
      }
    }

    if (communicator.isExecute())
    {
      if (param == NULL._null)
      {
        int s = targets.size();
        for (int t = 0; t < s; t++)
        {
          buildBranch( (targets.get(t)) );
        }
      }
      else
      {
        // This type check runs only while executing, so outside execution any single argument is
        // accepted.
        if (!(param instanceof Type))
        {
          throw new ParseException(
                                   getClass()
                                   + " Invalid parameter type");
        }
        else
        {
          buildBranch( (Type)param);
        }       
      }
    }  
    stack.push(success);        
  }

  /**
   * Dispatches on the runtime kind: composites and lists recurse into their direct children, and
   * every other type ends that branch of the walk.
   */
  static void buildBranch(Type type)
  {
    if ( type.isComposite() )
    {
      // walk the children of the composite
      buildBranch( (AbstractCompositeType) type );
    }
    else if ( type.isList() )
    {
      ListType list = (ListType) type;
      buildBranch( list );      
    }
  }
  
  static void buildBranch(ListType type)
  {
    ListType list = type;
    List listChilds = list.getDirectChildren();
    if ( listChilds.size() == 0 )
    {            
      listChilds = list.getDirectChildren();
    }
    for (int i = 0; i < listChilds.size(); i++)
    {
      buildBranch( (Type) listChilds.get(i) );
    }
  }
  
  /**
   * The isComposite test guards the walk, so a composite that reports false is treated as a leaf.
   */
  static void buildBranch(AbstractCompositeType type)
  {
    if ( type.isComposite() )
    {
      List childs = type.getDirectChildren();
      for (int i = 0; i < childs.size(); i++)
      {
        buildBranch( (Type) childs.get(i) );
      }
    }
  }
}
