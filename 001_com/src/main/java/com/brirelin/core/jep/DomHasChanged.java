/*
 * Formula function that reports whether data has changed and, given a Boolean, sets the changed
 * flag of the target types. With no argument it reports the whole DOM; with one Type, or a list of
 * Types or type names, it reports those, pushing SuperTypeNode.isTrue or isFalse. A Boolean stored
 * in the communicator under FORCED_CHANGE_VALUE overrides the pushed result in every case.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class DomHasChanged extends BrirelinMathCommand
{
   public static final String FORCED_CHANGE_VALUE = "forcedChangeValue";
   public DomHasChanged()
   {
      // -1 lets the engine pass a variable number of arguments; run accepts zero or one and throws
      // for more.
      numberOfParameters = -1;
   }// end constructor

   public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException
   {
      checkStack(stack);

      Document dom = communicator.getRootType().getDOM();
      Boolean forcedValue = (Boolean)communicator.getUserObject(FORCED_CHANGE_VALUE);
      // The DOM-wide flag is the answer for zero arguments; the one-argument branch replaces it.
      boolean hasChanged = communicator.getRootType().getDOM().hasChanged();

      if (curNumberOfParameters != 0)
      {
         if (curNumberOfParameters == 1)
         {
            hasChanged = false;

            Object toSearchFor = stack.pop();  // pop the argument
            if (toSearchFor instanceof Type)
            {
               hasChanged = ((Type)toSearchFor).hasChanged();
            }// end if
            else if (toSearchFor instanceof List)
            {
               // A list counts as changed as soon as one element has changed; names are looked up
               // in the document, names with no type are skipped, and other elements are ignored.
               List res = (List)toSearchFor;
               for (int r=0; r < res.size(); r++)
               {
                  Object element = res.get(r);
                  if (element instanceof Type)
                  {
                     Type elementType = (Type)element;
                     if (elementType.hasChanged())
                     {
                        hasChanged = true;
                        break;
                     }// end if
                  }// end if

                  if (element instanceof String)
                  {

                     Type elementType = communicator.getDoc().getType((String)element);
                     if (elementType != null)
                     {
                        if (elementType.hasChanged())
                        {
                           hasChanged = true;
                           break;
                        }// end if
                     }// end if
                  }// end if
               }// end for
            }// end else if
            else if (toSearchFor instanceof Boolean)
            {
               // A Boolean argument sets every target's flag to its value unless the DOM
               // controller blocks dirty changes, and the pushed result stays false unless a
               // forced value is set.
               List<Type> targets = communicator.getTargetTypes();
               if (targets != null && !dom.getController().isBlockDirtyChange())
               {
                  setChanged((Boolean)toSearchFor, targets);
               }// end if
            }
            else
            {
                throw new ParseException("wrong parameter type:"+(toSearchFor != null ? toSearchFor.getClass().getName() : ""));
            }// end else
         }
         else
         {
            throw new ParseException("wrong number of parameters:"+this.getClass());
         }// end else
      }// end if

      if (forcedValue != null)
      {
         if (forcedValue.booleanValue())
            stack.push(SuperTypeNode.isTrue);
         else
            stack.push(SuperTypeNode.isFalse);
      } else  if (hasChanged)
      {
         stack.push(SuperTypeNode.isTrue);
      }// end if
      else
      {
         stack.push(SuperTypeNode.isFalse);
      }// end if
   }// end run

   /**
    * Null entries are skipped; each other target must be an AbstractType, the class through which
    * the flag is set.
    */
   private void setChanged(boolean changed, List<Type> targets)
   {
      for (int t=0;t<targets.size();t++)
      {
         if (targets.get(t) != null)
         {
            ((AbstractType)targets.get(t)).setHasChanged(changed);
         }// end if
      }// end for
   }// end setChanged

}// end class
