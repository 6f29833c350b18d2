/*
 * Receives evaluation events as start/end pairs for actions, trace units, formulas and math
 * functions, plus error messages. FunctionLoggerFactory supplies the active implementation.
 */
package org.nfunk.jep;

import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommandI;

public interface IFunctionLogger
{

  void startAction(Object pSource, Object pAction, String pType);

  void endAction(String pType);

  void startTraceUnit(Object pSource, Object pObject, String pname
                      , String pType, long pSourceTimeMS , int pEvalIndex
                      );

  void endTraceUnit(String pname, String pType);

  void startFormulas(JEP _myJep, String pFormula);

  void endFormulas(String pFormula);
  
  /**
   * Gets the command and a stack, and is paired with endMathFunction, which also receives a stack.
   */
  void startMathFunction(PostfixMathCommandI com, Stack s);

  void endMathFunction(Stack s);
  
  void setError(String pErrMsg);
  
  /**
   * Sets the error message raised during evaluation.
   * @param string the error message
   */
  void setFormulaError(String string);

}
