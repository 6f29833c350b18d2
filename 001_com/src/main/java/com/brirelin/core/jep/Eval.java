/*
 * Formula function that evaluates a formula string against the root type and pushes
 * JAXComparative._true only when the result is a Double exactly equal to 1.0, and _false
 * otherwise.
 */
package com.brirelin.core.jep;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.JAXComparative;
import org.nfunk.jep.type.NULL;

public class Eval extends BrirelinMathCommand
{
   public Eval()
   {
      numberOfParameters = -1;
   }// end constructor

   public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException
   {
      checkStack(stack);
      
      Double result = null;

      if (curNumberOfParameters ==1)
      {
         Object param = stack.pop();

         // The engine's NULL argument counts as false, not as an error.
         if (param.equals(NULL._null))
         {
            result =  JAXComparative._false;
         }// end if
         else
         {
            String formula = (String) param;
      
            // get current Type
            Type baseType = communicator.getRootType();

            FormulaExpression ex = new FormulaExpression(baseType, formula, false, false);

            try
            {
               // A FormulaException is logged as a warning with the formula text and turned into
               // false instead of being passed on.
               Object evalResult = ex.evaluateObject();
               result = (evalResult instanceof Double && ((Double) evalResult).doubleValue() == 1.0) ? JAXComparative._true : JAXComparative._false;
            }// end try
            catch (FormulaException e)
            {
               LogRegistry.getInstance().warn(this.getClass(), "Unable to evaluate formula (" + formula + "). Reason: " + e.getLocalizedMessage());
               result =  JAXComparative._false;
            }// end catch
         }// end else
         stack.push(result);
         return;
      }
      // Any argument count other than one throws.
      throw new ParseException(this.getClass()+" Invalid parameter type");
   }
}
