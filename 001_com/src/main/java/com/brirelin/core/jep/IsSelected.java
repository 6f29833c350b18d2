/*
 * Expression function that tests selection state for types. With one argument it walks from that
 * type up through its parents, as done by isSelected, but only while the communicator is
 * executing. With two arguments it compares the first argument's selected type against the second.
 * Any other argument count is rejected.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * check if a type is selected always along the path above the object.
 */
public class IsSelected extends SuperTypeNode
{

    public IsSelected()
    {
        numberOfParameters = -1;
    }

    /**
     * @see com.brirelin.core.jep.BrirelinMathCommand#run(com.brirelin.core.rule.MathEvaluator.MathCommunicator, java.util.Stack)
     */
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException
    {
        checkStack(stack);
        
        Type baseType = null;
        Object param1 = null;
        Object param2 = null;
        // if it is executed during DOM init phase
        // we return false as we dont know what is possibly selected
        // if it is inside a choice/push
        
        switch (curNumberOfParameters)
        {
            case 1:
                param1 = stack.pop();

                if (communicator.isExecute())
                    push(stack, isSelected((Type)param1));
                else
                    push(stack, false);
                break;
            case 2:
                {
                    param1 = stack.pop();
                    // Arguments come off the stack in reverse order. So param1 is the second
                    // argument, the candidate type, and param2 is the first argument, the base
                    // type.
                    param2 = stack.pop();
                    if (param2 instanceof Type)
                        baseType = (Type) param2;

                    // The base falls back to the event source and then to the root type. The event
                    // source is cast to Type, so it must be one.
                    if (baseType == null)
                        baseType = (Type) communicator.getEventSource();

                    if (baseType == null)
                        baseType = communicator.getRootType();

                    Type selectedType = baseType.getStyle().getSelectedType();
                    // The test uses reference identity. A style with no selected type gives false
                    // even when the candidate is null.
                    push(stack, selectedType != null && selectedType == param1);
                }
                break;
            default:
                throw new ParseException("invalid num of params");
        }
        
        
    }

    /**
     * Walks up the parent chain. The type must be its choice parent's chosen type, or its list
     * parent's selected type, at every level. Parents that are neither choice nor list pass.
     */
    public static boolean isSelected(Type baseType)
    {
        // tree root is selected
        if (baseType == null)
            return true;

        // choice selected - 
        Type parent = baseType.getParent();
        if (parent != null)
        {
            if (parent.isChoice())
            {
                // For example, if a choice has children A and B and chose B, then isSelected(A)
                // returns false here.
                if (parent.getChoosenType() != baseType)
                    return false;
            }
            else if (parent.isList()){
                if (parent.getStyle().getSelectedType() != baseType){
                    return false;
                }
            }
            return isSelected(parent);
        }
        // With no parent the call recurses on null, which returns true, so reaching the root
        // unblocked means selected.
        return isSelected(parent);
    }
}
