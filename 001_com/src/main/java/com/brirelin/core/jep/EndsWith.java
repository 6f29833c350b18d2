/*
 * Formula function that pushes 1.0 when the first argument's text ends with the second's, and 0.0
 * otherwise; any count other than two arguments throws a ParseException.
 */
package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

public class EndsWith extends PostfixMathCommand
{
   public EndsWith()
   {
      numberOfParameters = -1;
   }// end constructor

   public void run(Stack stack) throws ParseException
   {
      checkStack(stack);

      Double result = new Double(0.0);

      if (curNumberOfParameters == 2)
      {
         Object toSearchFor = stack.pop();  // pop the argument
         Object source = stack.pop();  // pop the argument
         // The engine's NULL value counts as the empty string on either side, and an empty suffix
         // always matches.
         if (toSearchFor.equals(NULL._null))
         {
            toSearchFor = "";
         }// end if

         if (source.equals(NULL._null))
         {
            source = "";
         }// end if

         boolean found = (source.toString().endsWith(toSearchFor.toString()));
         if (found)
            result = new Double(1.0);
         else
            result = new Double(0.0);
         stack.push(result);
         return;
      }
      throw new ParseException(this.getClass()+" Invalid parameters number of parameters");
   }
}
