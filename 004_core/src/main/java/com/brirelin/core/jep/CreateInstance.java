/*
 * Creates an object of the class named by the first argument and pushes it. The remaining
 * arguments are passed as constructor arguments. extractParams restores the argument order before
 * use. The class is first looked up through DBClassLoader and then built by IntroSpectionHelper
 * with the document's custom classloader. Engine NULL is pushed when nothing is created.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.io.classloader.DBClassLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Creates an instance of the class named by the first parameter,
 * using the remaining parameters as constructor arguments.
 *
*/
public class CreateInstance extends BrirelinMathCommand {
  public CreateInstance() {
    // -1 allows any number of arguments.
    this.numberOfParameters = -1;
  }

  /**
   * @param stack Stack
   * @param communicator MathCommunicator
   * @throws ParseException
   */
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack);
    Object result = NULL._null;
    if (this.curNumberOfParameters > 0) {
      List<Object> stackParams = extractParams(stack);
      if (stackParams.size() > 0) {
        // Outside execute mode the arguments are still popped, but NULL is pushed.
        if (communicator.isExecute()) {
          String className = (String)stackParams.get(0);
          try {

            // The DBClassLoader lookup only gates creation: a null result skips it, and the object
            // itself comes from IntroSpectionHelper.
            Class<?> clazz = DBClassLoader.getInstance().findClass(className);
            if (clazz != null) {
              Class<?>[] paramClasses = new Class[stackParams.size()-1];
              Object[] paramValues = new Object[stackParams.size()-1];
              Object obj;
              for (int i=0; i<(stackParams.size()-1); i++) {
                obj = stackParams.get(i+1);
                // Constructor parameter types come from each argument's runtime class. For
                // example, a Double argument yields Double.class.
                paramClasses[i] = obj.getClass();
                paramValues[i] = obj;
              }
              result = IntroSpectionHelper.createObject(className, paramClasses, paramValues, communicator.getDoc().getCustomClassloader());
            }
          }
          catch(Throwable t) {
          }
        }
      }
    }
    stack.push(result);
  }

  /**
   * Pops this call's arguments from the stack, in their original order.
   *
   * @param stack Stack
   * @return List
   */
  private List<Object> extractParams(Stack stack) {
    List<Object> params = new ArrayList<Object>();
    Object param;
    // Stops after the expected count or when the stack runs empty, so fewer arguments may be
    // returned.
    while (params.size() < this.curNumberOfParameters && !stack.isEmpty()) {
      param = stack.pop();
      params.add(param);
    }
    // Pops come out last-first. So ("C", 1, 2) is popped as 2, 1, "C" and reversed back to "C", 1,
    // 2.
    Collections.reverse(params);
    return params;
  }
}
