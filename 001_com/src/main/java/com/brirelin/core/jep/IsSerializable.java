/*
 * Pushes the result of isSerializable() for the Type passed as the single argument.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class IsSerializable
        extends SuperTypeNode {

   public IsSerializable() {
      numberOfParameters = 1;
   }

   // --------------------- INTERFACE PostfixMathCommandI ---------------------

   public void run(MathEvaluator.MathCommunicator comunicator, Stack aStack) throws ParseException {
      this.checkStack(aStack);
      comunicator.getRootType();

      switch (curNumberOfParameters) {
         case 1: {
            // The popped argument must be a Type. The result is pushed as returned, not as
            // SuperTypeNode's isTrue or isFalse constants.
            Type type = (Type) aStack.pop();
            aStack.push(type.isSerializable());
         }
      }

   }
}
