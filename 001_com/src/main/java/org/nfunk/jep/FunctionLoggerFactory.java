/*
 * Keeps one process-wide IFunctionLogger that evaluation code fetches with getFunctionLogger. init
 * builds the singleton factory once and loads the named logger class by reflection. If loading
 * fails and no logger was set, the first fetch creates a no-op logger. setFunctionLogger can swap
 * the logger at any time.
 */
package org.nfunk.jep;

import java.lang.reflect.Constructor;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommandI;

public class FunctionLoggerFactory
{
  // No-op logger used when no logger class could be created
  private class DefaultFunctionLogger implements IFunctionLogger {

    public void startAction(Object pSource , Object pAction , String pType) {;}
    public void endAction(String pBU) {;}
    public void startTraceUnit(Object pSource , Object pObject , String pname, String pType, long pTimeMS, int pOrder) {;}
    public void endTraceUnit(String pname ,String pType) {;}
    public void startFormulas(JEP _myJep, String pFormula) {;}
    public void endFormulas(String pFormula) {;}
    public void setVisible(boolean pValue) {;}
    public void endMathFunction(Stack stack) {;}
    public void startMathFunction(PostfixMathCommandI com, Stack s) {;}
    public void setError(String pErrMsg) {;}
    public void setFormulaError(String string) {;}
  }  
  String _vClassName = null;
  private static FunctionLoggerFactory _instance = null;
  
  /**
   * Static and shared by all callers; null here means getFunctionLogger falls back to the no-op
   * logger.
   */
  private static IFunctionLogger _vInstance = null;
  private FunctionLoggerFactory(String pClassName)
  {
    _vClassName = pClassName;
    // Replaces any logger set earlier with setFunctionLogger, with null if the class cannot be
    // created.
    _vInstance =(IFunctionLogger) createObject(_vClassName , null , null);
  }
  
  public static IFunctionLogger getFunctionLogger()
  {
    // init must have run unless a logger was set, because creating the inner class needs the
    // singleton factory.
    if (_vInstance == null)   _vInstance = getInstance().new DefaultFunctionLogger();
    
    return _vInstance;
  }

  /**
   * Sets the logger that receives the evaluation events from now on.
   */
  public static void setFunctionLogger(IFunctionLogger logger)
  {
    _vInstance = logger;
  }
  
  

  public static FunctionLoggerFactory getInstance()
  {
    return _instance;
  }

  public static void init(String pViewerName)
  {
    // Only the first call has any effect; later class names are ignored.
    if (_instance == null) _instance = new FunctionLoggerFactory(pViewerName);

  }

  // Instantiates the named class by reflection; returns null on any failure
  public static Object createObject(String pClassName, Class[] pParamClasses, Object[] pParamValues)
  {
    Object result = null;
    if (pClassName != null)
    {
      try
      {
        Class callClass = Class.forName(pClassName);
        // With both arrays empty, the lookup finds the public no-argument constructor.
        if (pParamClasses == null) pParamClasses = new Class[0];
        if (pParamValues == null) pParamValues = new Object[0];

        Constructor callClassConstructor = callClass.getConstructor(pParamClasses);
        result = callClassConstructor.newInstance(pParamValues);

      }
      catch (Exception e)
      {
        result = null;
      }
    }

    return result;
  }

  

}
