/*
 * Function taking one argument, a type or an xpath string, that pushes the tree hierarchy context
 * of that type or of the type the xpath reaches from the root. NULL is pushed when the argument is
 * NULL, nothing is found or the type has no context.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Function returning the tree hierarchy context of a type or of the type addressed by an xpath.
 *
 */
public class TreeHierarchyContext extends SuperTypeNode
{
    /**
     * The superclass constructor sets a variable argument count, and run accepts exactly one
     * argument.
     */
    public TreeHierarchyContext()
    {
    }

    
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
            throws ParseException
    {
        checkStack(stack);
        Object param1 = null;
        String xPath = null;

        if (curNumberOfParameters == 1)
        {
            Type baseType = communicator.getRootType();
            param1 = stack.pop();
            if (param1 == NULL._null)
            {
                stack.push(NULL._null);
                return;
            }
            // An argument of any other class leaves the root as the type whose context is
            // returned.
            if (param1 instanceof Type)
            {
                baseType = (Type)param1;
            }
            else if (param1 instanceof  String)
            {
                xPath = (String)param1;
            }
            // An empty list type is replaced by its editing type before the lookup.
            if (baseType.isList() && ((ListType)baseType).getList().size() == 0) baseType = ((ListType)baseType).getEditingType();
            Type resultType = baseType;
            if (xPath != null)
            {
                // The xpath is trimmed and resolved from baseType, which on this path is always
                // the root.
                resultType = TypePathExecuter.getInstance().getTypeForXPath(baseType, xPath.trim());
            }
            if (resultType != null)
            {
                String context = resultType.getTreeHierarchyContext();
                if (context != null)
                {
                    stack.push(context);
                }
                else stack.push(NULL._null);
            }
            else stack.push(NULL._null);
        }
        else
        {
            throw new ParseException(getClass()	+ " Invalid parameter type");
        }
    }

}
