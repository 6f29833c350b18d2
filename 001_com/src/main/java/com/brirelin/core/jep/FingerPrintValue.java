/*
 * Formula function that looks up a processing instruction by key in the DOM's fingerprint and
 * pushes its value, or the engine's NULL when the key is NULL or no value is found.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class FingerPrintValue extends BrirelinMathCommand
{
   public FingerPrintValue()
   {
      numberOfParameters = -1;
   }// end constructor

   public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException
   {
      checkStack(stack);

      if (curNumberOfParameters == 1)
      {

         Object arg = stack.pop();  // pop the argument
         String key = (arg instanceof NULL) ? null : (String) arg;

         String fpValue = null;
         if (key != null)
         {
            fpValue = communicator.getRootType().getDOM().getFingerPrint().getProcessingInstruction(key);
         }// end if

         if (fpValue == null)
         {
            stack.push(NULL._null);
         }
         else
         {
            stack.push(fpValue);
         }// end if
      }
      else
      {
         // Any argument count other than one pushes NULL without popping anything.
         stack.push(NULL._null);
      }// end else
   }
}
