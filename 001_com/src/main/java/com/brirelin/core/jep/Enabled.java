/*
 * Formula function that pushes isTrue when a type's style makes it editable at runtime, and
 * isFalse otherwise. By default it also requires the DOM to be editable; a Boolean argument of
 * false skips that DOM check.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class Enabled extends BrirelinMathCommand
{
    public Enabled()
    {
        numberOfParameters = -1;
    }

    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException
    {
        checkStack(stack);

        boolean editable = false;
        boolean checkDom = true;

        Type baseType = null;
        // None means the root type; one is a Type or the Boolean DOM-check flag for the root type;
        // two are a Type below a Boolean on top. Any other argument type leaves baseType null, and
        // the check below throws.
        switch (curNumberOfParameters)
        {
            case 0:
            {
                baseType = communicator.getRootType();
                break;
            }// end case
            case 1:
            {
                Object popped = stack.pop();  // pop the argument
                if (popped instanceof Type)
                {
                    baseType = (Type)popped;
                    break;
                }// end if
                if (popped instanceof Boolean)
                {
                    checkDom = ((Boolean)popped).booleanValue();
                    baseType = communicator.getRootType();
                }// end if
                break;
            }// end case
            case 2:
            {
                Object topValue = stack.pop();  // pop the argument
                Object belowValue = stack.pop();  // pop the argument
                if (belowValue instanceof Type)
                {
                    baseType = (Type)belowValue;
                }// end if
                if (topValue instanceof Boolean)
                {
                    checkDom = ((Boolean)topValue).booleanValue();
                }// end if
                break;
            }// end case
            default:
            {
                throw new ParseException(this.getClass()+" wrong parametercount");
            }
        }// end switch

        if (baseType == null)
        {
            throw new ParseException(this.getClass()+" wrong parametercount");
        }

        // With the check on, a non-editable DOM makes the answer false before the style is
        // consulted.
        if (checkDom && !baseType.getDOM().isEditable())
        {
            editable = false;
        }// end if
        else
        {
            editable = baseType.getStyle().isEditableAtRuntime();
        }// end else

        if (editable)
            stack.push(SuperTypeNode.isTrue);
        else
            stack.push(SuperTypeNode.isFalse);
    }// end run
}// end class
