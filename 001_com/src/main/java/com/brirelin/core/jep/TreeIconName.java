/*
 * Function that finds a type and pushes the icon name of its represented tree node parent, or
 * NULL. It takes up to two arguments in any order: a type as the start (the root by default), a
 * string as an xpath, and a Boolean or number as a flag. When the flag is set, the found simple
 * type's value is used as a second xpath, resolved from the DOM root. A NULL argument ends with
 * NULL.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Function returning the tree icon name of a type or of the type addressed by an xpath.
 *
 */
public class TreeIconName extends SuperTypeNode
{

    public TreeIconName()
    {

    }



    
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
            throws ParseException
    {
        checkStack(stack);
        Object param1 = null;
        String xPath = null;
        boolean useValueOfXpathType = false;

        // With zero arguments the root type itself is used.
        if (curNumberOfParameters <= 2)
        {
            Type baseType = communicator.getRootType();
            // Each argument is sorted by its class, so order does not matter. Two of the same kind
            // leave the first written one, since it is popped last, and other classes are ignored.
            for (int i = 0; i < curNumberOfParameters; i++)
            {
                param1 = stack.pop();
                if (param1 == NULL._null)
                {
                    stack.push(NULL._null);
                    return;
                }
                if (param1 instanceof Type)
                {
                    baseType = (Type)param1;
                }
                else if (param1 instanceof String)
                {
                    xPath = (String)param1;
                }
                else if (param1 instanceof Boolean)
                {
                    useValueOfXpathType = ((Boolean)param1).booleanValue();
                }
                else if (param1 instanceof Number)
                {
                    useValueOfXpathType = ((Number)param1).doubleValue() > 0;
                }
            }
            // An empty list type is replaced by its editing type before the lookup.
            if (baseType.isList() && ((ListType)baseType).getList().size() == 0) baseType = ((ListType)baseType).getEditingType();
            Type resultType = null;
            if (xPath != null)
            {
                resultType = TypePathExecuter.getInstance().getTypeForXPath(baseType, xPath.trim(), false);
            }
            else
            {
                resultType = baseType;
            }
            String treeIconName = null;
            // the value of the found simple type is itself used as xpath from the root
            if (useValueOfXpathType && (resultType != null) && resultType.isSimple())
            {
                String xpath = ((SimpleType)resultType).getValue();
                if (xpath != null && xpath.length() > 0)
                {
                    resultType = TypePathExecuter.getInstance().getTypeForXPath(resultType.getDOM().getRootType(), xpath);
                }
            }
            // NULL is pushed when no type is found or it has no icon name.
            if (resultType != null)
            {
                treeIconName = resultType.getRepresentedTreeNodeParentIconName();
            }
            if (treeIconName == null) stack.push(NULL._null);
            else stack.push(treeIconName);
        }
        else
        {
            throw new ParseException(getClass() + ": invalid parameter type");
        }
    }

}
