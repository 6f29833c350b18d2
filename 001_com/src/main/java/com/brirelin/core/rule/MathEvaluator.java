/*
 * Evaluates text expressions with a JAXJEP parser against a tree of Type nodes and returns an
 * object, double, boolean or string. Each public evaluate method packs root type, event, result
 * bag and flags into a MathCommunicator for the synchronized getResultAsObject. That method parses
 * the text (reusing cached trees for short expressions), runs a JAXEvaluatorVisitor and turns
 * parser errors into ParseException. The evaluator's single parser holds the shared state:
 * variables in its symbol table, and functions loaded from XML descriptions, with base ones cached
 * statically and custom ones kept per instance. The static translateVar helpers replace ${...}
 * placeholders, with prefixes selecting XPath, formula, NLS, sequence or fingerprint lookups.
 */
package com.brirelin.core.rule;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.LogEntry;
import com.brirelin.core.jep.ArrayResult;
import com.brirelin.core.jep.JAXEvaluatorVisitor;
import com.brirelin.core.jep.SuperTypeNode;
import com.brirelin.core.log.FunctionLogger;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.MRUHashtable;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.ToStringConverter;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.classloader.DBClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.xerces.xni.parser.XMLParseException;
import org.nfunk.jep.FunctionLoggerFactory;
import org.nfunk.jep.FunctionTable;
import org.nfunk.jep.JAXJEP;
import org.nfunk.jep.JEP;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.SymbolTable;
import org.nfunk.jep.function.PostfixMathCommandI;
import org.nfunk.jep.type.Complex;
import org.nfunk.jep.type.NIL;
import org.nfunk.jep.type.NULL;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MathEvaluator {

  public static final String JAX_DB_COL_QUALIFIER = "JAX_DB_COL_";
  /**
   * Prefixes that translateVar tests against the upper-cased placeholder, so they match in any
   * case; the text after the prefix is cut from the original value and keeps its case. XPATH alone
   * matches every XPath form, and translateVar then narrows it.
   */
  private static final String VAR_PREFIX_XPATH = "XPATH";
  private static final String VAR_PREFIX_NLS = "NLS=";
  private static final String VAR_PREFIX_FORMULA = "FORMULA=";
  private static final String VAR_PREFIX_XPATH_VISUALIZER = "XPATH_VISUALIZER=";
  private static final String VAR_PREFIX_XPATH_USCORE = "XPATH_";
  private static final String VAR_PREFIX_XPATH_EQUAL = "XPATH=";
  private static final String VAR_PREFIX_XPATH_VALUE = "XPATH_VALUE=";
  private static final String VAR_PREFIX_XPATH_ORIG = "XPATH_ORIG";
  private static final String VAR_PREFIX_XPATH_NATIVE_VALUE = "XPATH_NATIVE_VALUE=";
  private static final String VAR_PREFIX_FINGERPRINT = "FINGERPRINT=";
  private static final String VAR_PREFIX_SEQUENCE = "SEQUENCE=";
  public static final String MATH_VAR_PREFIX_FINGERPRINT = "FINGERPRINT_";
  /**
   * Passed to MapHelper.store by serializeProperties when it writes properties as argument
   * elements.
   */
  public static final String MATH_EVALUATOR_ARGUMENT_PREFIX = "-MathEvaluator_";
  /**
   * Names under which values sit in the parser's symbol table; expressions refer to these values
   * by name. IUser is also the key init looks for when it derives the user variables.
   */
  public static final String MATH_VAR_HTTP_SESSION = "SESSION";
  public static final String MATH_VAR_SYSTEM_FORM_IDS = "SYSTEM_FORM_IDS";
  public static final String MATH_VAR_SERVER_LINK = "SERVER_LINK";
  public static final String MATH_VAR_USER = "IUser";
  /**
   * addStandardVars registers these in lower and upper case, both mapped to the Boolean values.
   */
  public static final String MATH_VAR_TRUE = "true";
  public static final String MATH_VAR_FALSE = "false";
  /**
   * YES and NO map to SuperTypeNode.isTrue and isFalse rather than to Boolean.
   */
  public static final String MATH_VAR_PARAM_TRUE = "YES";
  public static final String MATH_VAR_PARAM_FALSE = "NO";
  public static final String MATH_VAR_NA_N = "NaN";
  public static final String MATH_VAR_NULL = "NULL";
  public static final String MATH_VAR_EMPTY_STRING = "EMPTY_STRING";
  public static final String MATH_VAR_NIL = "NIL";
  public static final String MATH_VAR_USER_COUNTRY = "USER_COUNTRY";
  public static final String MATH_VAR_OS_NAME = "OS_NAME";
  public static final String MATH_VAR_ESURVEY_ID = "ESURVEY_ID";
  public static final String MATH_VAR_ESURVEY_PERIOD_ID = "ESURVEY_PERIOD_ID";
  public static final String MATH_VAR_USER_HOME = "USER_HOME";
  public static final String MATH_VAR_MANDANT = "MANDANT";
  public static final String MATH_VAR_MANDANT_ID = "MANDANT_ID";
  public static final String MATH_VAR_MANDANT_NAME = "MANDANT_NAME";
  public static final String MATH_VAR_APPLICATION = "APPLICATION";
  public static final String MATH_VAR_USER_ROLE = "ROLE";
  public static final String MATH_VAR_USER_TIMEZONE = "USER_TIMEZONE";
  public static final String MATH_VAR_USER_EMAIL = "USER_EMAIL";
  public static final String MATH_VAR_USER_NAME = "USER_NAME";
  public static final String MATH_VAR_USER_LOGIN_TIME = "USER_LOGIN_TIME";
  public static final String MATH_VAR_USER_LAST_LOGIN_TIME = "USER_LAST_LOGIN_TIME";
  public static final String MATH_VAR_USER_LANGUAGE = "USER_LANGUAGE";
  public static final String MATH_VAR_LANGUAGES = "LANGUAGES";
  public static final String MATH_VAR_NLS_LANGUAGE_SEQUENCE = "NLS_LANGUAGE_SEQUENCE";
  public static final String MATH_VAR_XUI_LANGUAGE = "XUI_LANGUAGE";
  public static final String MATH_VAR_USER_ID = "USER_ID";
  public static final String MATH_VAR_GROUP_UUIDS = "GROUP_UUIDS";
  public static final String MATH_VAR_BASE_GROUP_IDS = "BASE_GROUP_IDS";
  public static final String MATH_VAR_BASE_GROUP_UUIDS = "BASE_GROUP_UUIDS";
  public static final String MATH_VAR_ABSTRACT_GROUP_IDS = "ABSTRACT_GROUP_IDS";
  public static final String MATH_VAR_ABSTRACT_GROUP_UUIDS = "ABSTRACT_GROUP_UUIDS";
  public static final String MATH_VAR_DEPUTY_IDS = "DEPUTY_IDS";
  public static final String MATH_VAR_DEPUTY_FROM_IDS = "DEPUTY_FROM_IDS";
  public static final String MATH_VAR_GROUP_NAMES = "GROUP_NAMES";
  public static final String MATH_VAR_PARENT_GROUP_ID = "PARENT_GROUP_ID";
  public static final String MATH_VAR_PARENT_GROUPS = "PARENT_GROUPS";
  public static final String MATH_VAR_DIRECT_PARENT_GROUP = "DIRECT_PARENT_GROUPS";
  public static final String MATH_VAR_PARENT_GROUPS_IDS = "PARENT_GROUP_IDS";
  public static final String MATH_VAR_GROUPS = "GROUPS";
  public static final String MATH_VAR_HISTORY_PARTICIPANTS = "HISTORY_PARTICIPANTS";
  public static final String MATH_VAR_GROUP_IDS = "GROUP_IDS";
  public static final String MATH_VAR_BASE_GROUPS = "BASE_GROUPS";
  public static final String MATH_VAR_SYSTEM_NAME = "SYSTEM_NAME";
  public static final String MATH_VAR_USER_UUID_ID = "USER_UUID_ID";
  public static final String MATH_VAR_USER_UUID = "USER_UUID";
  public static final String MATH_VAR_GROUP_UUID_IDS = "GROUP_UUID_IDS";
  public static final String MATH_VAR_UUID = "UUID";
  public static final String MATH_VAR_PIDS = "PIDS";
  public static final String MATH_VAR_DOM_ID = "domId";
  public static final String MATH_VAR_FORM_ID = "formID";
  public static final String MATH_VAR_ICONNECTIONMANAGER = "IConnectionManager";
  public static final String MATH_VAR_DOMHANDLER = "domHandler";
  public static final String MATH_VAR_JEP_FUNCTIONS = "JEP_FUNCTIONS";
  public static final String MATH_VAR_MATH_EVALUATOR = "MathEvaluator";
  public static final String MATH_VAR_WORKFLOW_SUCESS_STATE = "WORKFLOW_SUCESS_STATE";
  public static final String MATH_VAR_WORKFLOW_FAILED_STATE = "WORKFLOW_FAILED_STATE";
  public static final String MATH_VAR_WORKFLOW_GENERATE_ACCESSKEY = "MATH_VAR_WORKFLOW_GENERATE_ACCESSLINK";
  public static final String MATH_VAR_WORKFLOW_ACCESSKEY_KEY = "MATH_VAR_WORKFLOW_ACCESSKEY_KEY";
  public static final String MATH_VAR_WORKFLOW_ACCESSKEY_PASSWORD = "MATH_VAR_WORKFLOW_ACCESSKEY_PASSWORD";

  /**
   * Per-evaluation context handed to the evaluator visitor. As an inner class, each instance is
   * tied to the evaluator that made it, which getMath returns. Instances come from
   * createCommunicatorWithValues, which writes the private fields directly.
   */
  public final class MathCommunicator {

    /**
     * Set true by the three-argument evaluateReferencedNodes, or to the caller's flag in its
     * edTypeIncl variant.
     */
    protected boolean _editingTypeIncluded;
    private com.brirelin.core.dom.Document _doc;
    /**
     * Set by evaluateReferencedNodes while referenced nodes are collected.
     */
    boolean _evalRefNodes;
    private Type _rootType;
    private List<Type> _targetTypes;
    /**
     * The caller's map exactly as passed to createCommunicatorWithValues, or a map created lazily
     * by setUserObject.
     */
    private Map _userObjects;
    private Object _eventSource;
    private Object _event;
    /**
     * Non-null only while referenced nodes are collected. getResultAsObject treats a non-null bag
     * as that mode and switches debug tracing and fast-fail off for it.
     */
    private Map<Type, Type> _resultBag = null;
    /**
     * Holds Double 1 or 0 from createCommunicatorWithValues; release resets it to
     * SuperTypeNode.isFalse.
     */
    private Double _includeOnlySerializable = SuperTypeNode.isFalse;
    private boolean _extractValues;
    private boolean _extractFirstOnly;
    protected boolean _listTypeIncluded;
    protected boolean _addEmptyElementsToResult = true;
    /**
     * False only for referenced-node collection and when a caller passes false explicitly.
     */
    protected boolean _fireChange = true;
    boolean _isExecute = true;
    /**
     * The evaluator's own parser, not a private one, so the temporary symbols release removes are
     * removed from the shared parser.
     */
    private JAXJEP _jepParser;
    /**
     * Set only by evaluate(Type, String, Map).
     */
    private Object _result;

    /**
     * Drops references so the communicator holds no document or parser after use. The user-object
     * map is the very map the caller passed in, so clearing it here also empties the caller's map.
     * Temporary symbols are removed from the shared parser before the reference is dropped. A
     * second call is harmless, because each step either checks for null or only assigns.
     */
    public final void release() {
      _doc = null;
      _rootType = null;
      if (_userObjects != null) {
        _userObjects.clear();
      }
      _resultBag = null;
      _includeOnlySerializable = SuperTypeNode.isFalse;
      if (_jepParser != null) _jepParser.removeTempSymbols();
      _jepParser = null;
    }

    public final com.brirelin.core.dom.Document getDoc() {
      return _doc;
    }

    public final boolean fireChange() {
      return _fireChange;
    }

    public final void setFireChange(boolean fireChange) {
      this._fireChange = fireChange;
    }

    public final List<Type> getTargetTypes() {
      // Built the first time targets are asked for and none were given, as a list made from the
      // root type; the list is then kept.
      if (_targetTypes == null) {
        _targetTypes = ArrayUtil.createListContaining(getRootType());
      }
      return _targetTypes;
    }

    public final void setTargetTypes(List<Type> targetTypes) {
      this._targetTypes = targetTypes;
    }

    public final Double getIncludeOnlySerializable() {
      return _includeOnlySerializable;
    }

    public final Map<Type, Type> getResultBag() {
      return _resultBag;
    }

    public final JAXJEP getParser() {
      return _jepParser;
    }

    public final void setResultBag(Map<Type, Type> rb) {
      this._resultBag = rb;
    }

    public final Type getRootType() {
      return _rootType;
    }

    public final Object getEventSource() {
      return _eventSource;
    }

    public final Object getEvent() {
      return _event;
    }

    /**
     * The event source when it is a type, else null.
     */
    public final Type getEventSourceType() {
      return _eventSource instanceof Type ? (Type) _eventSource : null;
    }

    /**
     * The result of the evaluation that returned this communicator.
     */
    public final Object getResult() {
      return _result;
    }

    /**
     * The evaluator that created this communicator.
     */
    public final MathEvaluator getMath() {
      return MathEvaluator.this;
    }

    public final Object setUserObject(Object key, Object value) {
      // The map is created on first use. The put returns the value the key held before, or null.
      if (_userObjects == null) {
        _userObjects = new HashMap();
      }
      return _userObjects.put(key, value);
    }

    public final Object getUserObject(Object key) {
      if (_userObjects != null) return _userObjects.get(key);
      else return null;
    }

    public final boolean isAddEmptyElementsToResult() {
      return _addEmptyElementsToResult;
    }

    public final void setAddEmptyElementsToResult(boolean emptyElementsToResult) {
      this._addEmptyElementsToResult = emptyElementsToResult;
    }

    public final boolean isExtractFirstOnly() {
      return _extractFirstOnly;
    }

    public final boolean isEditingTypeIncluded() {
      return _editingTypeIncluded;
    }

    public final void setExtractFirstOnly(boolean firstOnly) {
      this._extractFirstOnly = firstOnly;
    }

    // Either the Type-Dom-Tree or the extracted Values are included within the result

    public final boolean isExtractValues() {
      return _extractValues;
    }

    public final void setExtractValues(boolean values) {
      this._extractValues = values;
    }

    public final boolean isListTypeIncluded() {
      return _listTypeIncluded;
    }

    public final void setListTypeIncluded(boolean typeIncluded) {
      this._listTypeIncluded = typeIncluded;
    }

    public final void setEditingTypeIncluded(boolean typeIncluded) {
      this._editingTypeIncluded = typeIncluded;
    }

    @Override
    public final String toString() {
      // Root type and event source, separated by a space; either part is left out when null.
      StringBuffer toString = new StringBuffer();
      if (_rootType != null) {
        toString.append(_rootType);
        toString.append(" ");
      }
      if (_eventSource != null) {
        toString.append(_eventSource);
      }
      return toString.toString();
    }

    public final void setExecute(boolean exe) {
      // False for evaluateExternalCaught and for referenced-node collection; true on every other
      // evaluate path.
      this._isExecute =  exe;
    }
    public final boolean isExecute() {
      return _isExecute;
    }
	public final boolean isEvalReferencedNodes() {
		return _evalRefNodes;
	}
	public final void setEvalRefNodes(boolean evalRefNodes) {
		this._evalRefNodes = evalRefNodes;
	}
  }

  /**
   * Mirrors the parser's debug flag; setDebug sets both.
   */
  private transient boolean _debug = false;
  private JAXJEP _parser;
  private FunctionLogger _functionLogger;

  /**
   * The logger receives the trace of the evaluations while debug is on.
   */
  public void setFunctionLogger(FunctionLogger functionLogger) {
    _functionLogger = functionLogger;
    // The static factory is shared, so this logger applies to every evaluator in the JVM, and the
    // debug paths of getResultAsObject and parseExpressionToNode write to the factory's logger.
    FunctionLoggerFactory.setFunctionLogger(functionLogger);
  }

  public FunctionLogger getFunctionLogger() {
    return _functionLogger;
  }

  public boolean isDebug() {
    return _debug;
  }
  /**
   * getResultAsObject uses this to switch tracing off while it collects referenced nodes and to
   * restore the flag in its finally block.
   */
  public void setDebug(boolean debug) {
  	_debug = debug;
  	_parser.setDebug(debug);
  }
  
  /**
   * Counts parses requested on this evaluator, cached or not. It is a plain long, while
   * _overallCalls counts across all evaluators atomically.
   */
  public long _callCount = 0;
  /**
   * The lazily created shared instance; see getInstance.
   */
  private static MathEvaluator _mathEvaluator = null;
  /**
   * Concurrent set of function names: those whose XML entry has IsNodeFunction set to true, plus
   * every base function name, which initWithBaseFunctions adds.
   */
  private Set<String> _nodeFunctionNames = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
  /**
   * Null until custom functions are loaded or asked for; initDefaultCustomFunctions loads them
   * only while it is null.
   */
  private Map<String, PostfixMathCommandI> _customFunctions = null;
  /**
   * Shared by all evaluators; getBaseFunctions fills it once and releaseStatic resets it.
   */
  private static Map<String, PostfixMathCommandI> _baseFunctions = null;
  /**
   * Milliseconds spent in getResultAsObject, summed over all calls, failed ones included.
   */
  public long timeConsumption;

  /**
   * Element names read from a functions XML document: each function element carries
   * ImplementationClass, Name and IsNodeFunction children.
   */
  private static final String NODE_NAME_FUNCTION = "function";
  private static final String NODE_NAME_IMPLEMENTATIONCLASS = "ImplementationClass";
  private static final String NODE_NAME_FUNCTION_NAME = "Name";
  private static final String NODE_NAME_IS_NODE_FUNCTION = "IsNodeFunction";
  public final static String MATH_VAR_XUI_DEBUG_PORT = "xuiDebugPort";

  /**
   * Created on first use by getCallStack.
   */
  private Stack<FormulaExpression> callStack;

  public MathEvaluator(Map initVars) {
    // Loads base and custom functions, as the two-argument constructor does with initExternal
    // true.
    this(initVars, true);
  }

  public MathEvaluator(Map initVars, boolean initExternal) {
    // Any exception from init is logged, not thrown, so the evaluator exists even when loading
    // user properties or functions failed part way.
    try {
      init(initVars, initExternal);
    } catch (Exception ex) {
      LogRegistry.getInstance().error(getClass(), ex);
    }
  }

  public double evaluate(Type formulaRoot, String expression) throws ParseException {
    // Runs with includeOnlySerializable false and returns the number that evaluate(String,
    // MathCommunicator) converts.
    return evaluate(formulaRoot, expression, false);
  }

  /**
   * true if &gt;=1
   */
  public boolean evaluateExternalOK(Type formulaRoot, String expression) {
    return evaluateExternalOK(formulaRoot, expression, null);
  }

  public boolean evaluateExternalOK(Type formulaRoot, String expression, Map userObjects) {
    try {
      // A null expression gives false. The result is compared as a number: 1 or 2.5 give true,
      // while 0.99, a string result or null give at most 0.99 and so false. Parse errors are
      // logged as warnings and give false; other runtime exceptions still propagate.
      if (expression == null) return false;
      MathCommunicator communi = createCommunicatorWithValues(formulaRoot, null, null, null, false, true,
          null, userObjects, true);
      double res = evaluate(expression, communi);
      return res >= 1;
    } catch (ParseException ex1) {
      LogRegistry.getInstance().warn(getClass(), ex1.getClass() + " " + ex1.getMessage());
      return false;
    }
  }

  public String evaluateExternal(Type formulaRoot, String expression) throws Exception {
    return evaluateExternal(formulaRoot, expression, null);
  }

  public String evaluateExternal(Type formulaRoot, String expression, Map<?, ?> userObjs) throws Exception {
    try {
      // A null expression gives null, and a null result gives the empty string through
      // evaluateString. Parse errors are logged at info level when that is enabled, and then
      // rethrown.
      if (expression == null) return null;
      return evaluateString(expression, createCommunicatorWithValues(formulaRoot, null, null, null, false, true, null,
          userObjs, true));
    } catch (ParseException ex1) {
      if (LogRegistry.getInstance().logInfos()) LogRegistry.getInstance().info(getClass(), ex1.getLocalizedMessage());
      throw ex1;
    }
  }

  public String evaluateExternalCaught(Type formulaRoot, String expression, Map<?, ?> userObjs) {
    try {
      // Unlike evaluateExternal, this evaluates with isExecute false and catches every exception.
      // It returns null for an exception, as for a null expression.
      if (expression == null) return null;
      return evaluateString(expression, createCommunicatorWithValues(formulaRoot, null, null, null, false, false, null,
          userObjs, true));
    } catch (Exception ex1) {
      if (LogRegistry.getInstance().logInfos()) LogRegistry.getInstance().info(getClass(), ex1.getLocalizedMessage());
      return null;
    }
  }

  /**
   * Evaluates with the given user objects; the communicator returned holds the result (getResult).
   */
  public MathCommunicator evaluate(Type formulaRoot, String expression, Map<?, ?> userObjects) throws ParseException {
    // The result object is stored in the communicator, so the caller gets both the result and the
    // context the evaluation ran with.
    MathCommunicator communi = createCommunicatorWithValues(formulaRoot, null, null, null, false, true, null, userObjects, true);
    communi._result = getResultAsObject(expression, communi);
    return communi;
  }

  public double evaluate(Type formulaRoot, String expression, boolean includeOnlySerializable) throws ParseException {
    // The boolean becomes the Double 1 or 0 stored in the communicator.
    return evaluate(expression, createCommunicatorWithValues(formulaRoot, null, null, null, includeOnlySerializable,
        null));
  }

  public double evaluate(Type formulaRoot, Type eventSource, String expression, boolean includeOnlySerializable) throws ParseException {
    return evaluate(expression, createCommunicatorWithValues(formulaRoot, eventSource, null, null, includeOnlySerializable, null));
  }

  public double evaluate(String expression, MathCommunicator communicator) throws ParseException {
    // Converts the result: null gives 0, any Number its double value, a Complex its real part, and
    // anything else, such as a String, gives 0. For example, an Integer 3 gives 3.0 and a Complex
    // 2+5i gives 2.0.
    Object value = getResultAsObject(expression, communicator);

    if (value == null) return 0;
    if (value instanceof Number) {
      return ((Number) value).doubleValue();
    }
    if (value instanceof Complex) {
      return ((Complex) value).re();
    }
    return 0;
  }

  public boolean evaluateBoolean(Type formulaRoot, String expression) throws ParseException {
    return evaluateBoolean(formulaRoot, expression, false);
  }

  public boolean evaluateBoolean(Type formulaRoot, String expression, boolean includeOnlySerializable) throws ParseException {
    return evaluateBoolean(expression, createCommunicatorWithValues(formulaRoot, null, null, null, includeOnlySerializable, null));
  }

  public boolean evaluateBoolean(Type formulaRoot, Type eventSource, Object event, String expression, boolean includeOnlySerializable) throws ParseException {
    return evaluateBoolean(expression, createCommunicatorWithValues(formulaRoot, eventSource, event, null, includeOnlySerializable, null));
  }

  public boolean evaluateBoolean(String expression, MathCommunicator communicator) throws ParseException {
    // Uses the same conversion as evaluate and is true only above zero: 0.5 is true, 0 and -1 are
    // false, and a null or non-numeric result is false.
    Object value = getResultAsObject(expression, communicator);

    double result = -1;
    if (value == null) return false;
    if (value instanceof Number) {
      result = ((Number) value).doubleValue();
    } else
    if (value instanceof Complex) {
      result = ((Complex) value).re();
    } else result = 0;
    return result > 0;
  }

  public Object evaluateObject(Type formulaRoot, String expression) throws ParseException {
    return evaluateObject(formulaRoot, expression, false);
  }

  public Object evaluateObject(Type formulaRoot, String expression, boolean includeOnlySerializable) throws ParseException {
    return evaluateObject(expression, createCommunicatorWithValues(formulaRoot, null, null, null, includeOnlySerializable, null));
  }

  public Object evaluateObject(Type formulaRoot, Type eventSource, Object event, String expression, boolean includeOnlySerializable) throws ParseException {
    return evaluateObject(expression, createCommunicatorWithValues(formulaRoot, eventSource, event, null, includeOnlySerializable, null));
  }

  public Object evaluateObject(String expression, MathCommunicator com1) throws ParseException {
    return getResultAsObject(expression, com1);
  }

  public String evaluateString(Type formulaRoot, String expression) throws ParseException {
    return evaluateString(formulaRoot, expression, false);
  }

  public String evaluateString(Type formulaRoot, Object eventSource, Object event, String expression, boolean includeOnlySerializable, List targetTypes) throws ParseException {
    return evaluateString(expression, createCommunicatorWithValues(formulaRoot, eventSource, event, null, includeOnlySerializable, targetTypes));
  }

  public String evaluateString(Type formulaRoot, String expression, boolean includeOnlySerializable) throws ParseException {
    return evaluateString(expression, createCommunicatorWithValues(formulaRoot, null, null, null, includeOnlySerializable, null));
  }

  public String evaluateString(String expression, MathCommunicator com1) throws ParseException {
    // A null result becomes the empty string here, whereas evaluateUserString returns null for it.
    Object o = getResultAsObject(expression, com1);
    if (o == null) return "";
    else return o.toString();
  }

  public String evaluateUserString(String expression, MathCommunicator com1) {
    // Any exception, parse errors included, gives null, as does a null result.
    try {
      Object o = getResultAsObject(expression, com1);
      if (o == null) return null;
      else return o.toString();
    } catch (Exception ex) {
      return null;
    }
  }

  public String evaluateUserString(String expression, Type aBaseType) {
    try {
      // The base type serves as both root and event source, and includeOnlySerializable is on.
      Object o = getResultAsObject(expression, createCommunicatorWithValues(aBaseType, aBaseType, null, null, true, null));
      if (o == null) return null;
      else return o.toString();
    } catch (Exception ex) {
      return null;
    }
  }

  public Object evaluateUser(String expression, Type aBaseType) {
    try {
      return getResultAsObject(expression, createCommunicatorWithValues(aBaseType, aBaseType, null, null, true, null));
    } catch (Exception ex) {
      return null;
    }
  }

  public String getErrorInfo() {
    // Reports the error left on the shared parser by the most recent parse or evaluation.
    return getParser().getErrorInfo();
  }

  public static MathEvaluator getInstance() {
    // Created on the first call with no initial variables, which also loads the base and custom
    // functions.
    if (_mathEvaluator == null) {
      synchronized (MathEvaluator.class) {
        if (_mathEvaluator == null) {
          _mathEvaluator = new MathEvaluator(null);
        }
      }
    }
    return _mathEvaluator;
  }

  public Enumeration getRegisteredFunctions() {
    // Names in the parser's function table: the parser's built-ins from initFunTab plus the base
    // and custom functions added over them.
    return getParser().getFunctionTable().keys();
  }

  public long getCalls() {
    return _callCount;
  }

  public static long getOverallCalls() {
    return _overallCalls.get();
  }

  /**
   * Parsed trees keyed by expression text, with capacity 30. parseExpressionToNode puts in only
   * expressions shorter than 200 characters.
   */
  private MRUHashtable _nodeCache = new MRUHashtable(30);
  public static AtomicLong _overallCalls = new AtomicLong(0);

  /**
   * Runs one evaluation; being synchronized, it keeps concurrent callers from sharing the parser's
   * error state. A non-null result bag marks referenced-node collection: debug tracing and the
   * visitor's debug output are off and fast-fail is disabled, while normal evaluations run with
   * fast-fail on. Parse errors, and errors the parser reports after evaluation, are logged and
   * thrown as ParseException.
   */
  private synchronized Object getResultAsObject(String expression, MathCommunicator communicator) throws ParseException {
    long start = System.currentTimeMillis();
    boolean isEvalRefNodes = communicator._resultBag != null;
    String errorInfo = null;
    boolean wasDebug = isDebug();
    if (isEvalRefNodes) {
    	setDebug(false);
    }
    Node topNode = null;
    try {
      try {
        topNode = parseExpressionToNode(expression);
      } catch (ParseException pe) {
        if (isDebug()) {
          FunctionLoggerFactory.getFunctionLogger().setFormulaError(pe.getErrorInfo());
        }
        if (LogRegistry.getInstance().logInfos()) LogRegistry.getInstance().info(getClass(), expression + " result:" + pe.getErrorInfo(),
            LogRegistry.FILTER_CONTEXT.ErrorMathEvaluator,
            communicator.getDoc() != null ? communicator.getDoc().getUser() : null);
        throw pe;
      }

      // A fresh visitor for each call, holding this call's communicator.
      JAXEvaluatorVisitor ev = new JAXEvaluatorVisitor();
      ev.setFastFail(! isEvalRefNodes);
      if (isEvalRefNodes) {
      	ev.setJAXDebug(false);
      }
      ev.setCommunicator(communicator);
      JAXJEP parser = getParser();
      Object result = parser.getValueAsObject(topNode, ev);

      // The parser records evaluation errors instead of throwing, so the error info is checked
      // after the value is computed; a non-null value discards the result.
      if ((errorInfo = parser.getErrorInfo()) != null) {
        if (isDebug()) {
          FunctionLoggerFactory.getFunctionLogger().setFormulaError(errorInfo);
        }
        // The document's level-3 debug notice gets the partial result before the exception is
        // thrown.
        if (communicator.getDoc() != null) communicator.getDoc().notifyDebug(3, "Formula: " + expression + " Result:" + result);
        if (LogRegistry.getInstance().logInfos()) LogRegistry.getInstance().info(getClass(), expression + " result:" + errorInfo,
            LogRegistry.FILTER_CONTEXT.ErrorMathEvaluator,
            communicator.getDoc() != null ? communicator.getDoc().getUser() : null);
        throw new ParseException(errorInfo);
      }
      if (isDebug()) {
        FunctionLoggerFactory.getFunctionLogger().endFormulas("" + result);
      }
      if (LogRegistry.getInstance().logInfos()) LogRegistry.getInstance().info(getClass(), expression + " result:" + result,
          LogRegistry.FILTER_CONTEXT.MathEvaluator, communicator.getDoc() != null ? communicator.getDoc().getUser() : null);
      return result;
    } finally {
    	long stop = System.currentTimeMillis();
    	timeConsumption += (stop-start);
    	// Restores the flag saved on entry, also after a throw, so collection mode never leaves
    	// debug switched off.
    	setDebug(wasDebug);
    }
  }

  private synchronized void init(Map initVars, boolean initExternal) throws XMLParseException, SAXException, IOException {
    // Order matters. User variables are merged into initVars first so that setVariables copies
    // them into the symbol table. Next come the parser options and its own function table, then
    // the standard variables, and only with initExternal the base and custom functions, which are
    // added over the built-ins.
    if (initVars != null && initVars.containsKey(MATH_VAR_USER)) {
      IUser user = (IUser) initVars.get(MATH_VAR_USER);
      if (user != null) {
        // Writes into the caller's map, which must therefore be mutable; keys already present
        // there are replaced by the user properties.
        initVars.putAll(evaluateUserProperties(user));
        StringUtil.toString(user.getMandantID(), "");
        String mandantName = StringUtil.toString(user.getMandantName(), "");
        // LANGUAGES lists the languages configured for the user's mandant name, using an empty
        // name when that name is null.
        initVars.put(MATH_VAR_LANGUAGES, new ArrayResult(BrireLinProperties.getInstance(mandantName).getLanguages()));
      }
    }
    setVariables(initVars);
    getParser().setTraverse(false);
    // With implicit multiplication off, adjacent terms such as 2x are not read as 2*x.
    getParser().setImplicitMul(false);
    getParser().initFunTab();
    // Added after the caller's variables, so these names hold the standard values.
    addStandardVars();
    if (initExternal) {
      initWithBaseFunctions();
      initDefaultCustomFunctions();
    }
  }

  public void addStandardVars() {
    // Registers the constants every expression can use. true and false, in both cases, are
    // Boolean; YES and NO are SuperTypeNode's constants; NULL/null and NIL/nil are the singletons
    // NULL._null and NIL._nil. NaN is the text "NaN", not a number.
    getParser().addVariableAsObject(MATH_VAR_TRUE, Boolean.TRUE);
    getParser().addVariableAsObject(MATH_VAR_FALSE, Boolean.FALSE);
    getParser().addVariableAsObject(MATH_VAR_TRUE.toUpperCase(), Boolean.TRUE);
    getParser().addVariableAsObject(MATH_VAR_FALSE.toUpperCase(), Boolean.FALSE);
    getParser().addVariableAsObject(MATH_VAR_PARAM_TRUE, SuperTypeNode.isTrue);
    getParser().addVariableAsObject(MATH_VAR_PARAM_FALSE, SuperTypeNode.isFalse);
    getParser().addVariableAsObject(MATH_VAR_NA_N, "NaN");
    getParser().addVariableAsObject(MATH_VAR_NULL, NULL._null);
    getParser().addVariableAsObject(MATH_VAR_EMPTY_STRING, "");
    getParser().addVariableAsObject(MATH_VAR_NULL.toLowerCase(), NULL._null);
    getParser().addVariableAsObject(MATH_VAR_NIL, NIL._nil);
    getParser().addVariableAsObject(MATH_VAR_NIL.toLowerCase(), NIL._nil);
    // These come from the JVM's system properties, not from the logged-in user.
    getParser().addVariableAsObject(MATH_VAR_USER_COUNTRY, System.getProperty("user.country"));
    getParser().addVariableAsObject(MATH_VAR_OS_NAME, System.getProperty("os.name"));
    getParser().addVariableAsObject(MATH_VAR_USER_HOME, System.getProperty("user.home"));
    getParser().addVariableAsObject(MATH_VAR_USER_TIMEZONE, System.getProperty("user.timezone"));
    getParser().addVariableAsObject(MATH_VAR_USER_LANGUAGE, System.getProperty("user.language"));
    getParser().addVariableAsObject(MATH_VAR_XUI_LANGUAGE, System.getProperty("user.language"));
    
    // Named integer constants for type kinds. SimpleTypeList and ListType share one value, so an
    // expression cannot tell them apart by number.
    getParser().addVariableAsObject("NONE", new Integer(0));
    getParser().addVariableAsObject("NONE".toLowerCase(), new Integer(0));
    getParser().addVariableAsObject("SimpleType", new Integer(1));
    getParser().addVariableAsObject("SimpleTypeList", new Integer(128));
  	getParser().addVariableAsObject("SimpleGroup", new Integer(65));
  	getParser().addVariableAsObject("SimpleGroupList", new Integer(193));
  	getParser().addVariableAsObject("ComplexGroup", new Integer(66));
  	getParser().addVariableAsObject("ComplexGroupList", new Integer(194));
  	
  	getParser().addVariableAsObject("VirtualType", new Integer(4));
    getParser().addVariableAsObject("EmptyType", new Integer(8));
    getParser().addVariableAsObject("CompositeType", new Integer(2));
  	getParser().addVariableAsObject("ListType", new Integer(128));
  	getParser().addVariableAsObject("GroupType", new Integer(64));
  	getParser().addVariableAsObject("DummyType", new Integer(256));
  }

  private static Object createFunctionInstance(Class aClass) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
      InstantiationException, IllegalAccessException, InvocationTargetException {
    // Requires a public no-argument constructor. A null class gives null, and any reflective
    // failure is thrown to the caller.
    Object function = null;
    if (aClass != null) {
      Class[] params = new Class[0];
      Constructor classConstructor = aClass.getConstructor(params);
      Object[] impParams = new Object[0];
      function = classConstructor.newInstance(impParams);
    }
    return function;
  }

  public static void initBaseFunctions(Map<String, PostfixMathCommandI> baseFunctions) throws XMLParseException, SAXException, IOException {

    // No parser is passed, so the functions are only created and cached in the given map, and no
    // node-function names are recorded here.
    final URL projFuncURL = getFunctionsURL();
    LogRegistry.getInstance().info(MathEvaluator.class, "Register JEP Functions:" + projFuncURL, LogRegistry.FILTER_CONTEXT.MathEvaluatorInit);
    initFunctions(baseFunctions, DOMHelper.createDocument(projFuncURL), true, false, null, null);

  }

  public void initWithBaseFunctions() throws XMLParseException, SAXException, IOException {
    // Copies the shared base instances into this parser's function table, so every evaluator uses
    // the same objects. Every base function counts as a node function, whatever its IsNodeFunction
    // entry says.
    getParser().getFunctionTable().putAll(getBaseFunctions());
    _nodeFunctionNames.addAll(getBaseFunctions().keySet());
  }

  /**
   * Runs only while no custom map exists. A null URL leaves it null, so a later call tries again.
   * Exceptions end the loading and are logged here; registerFunction logs per-function
   * failures itself.
   */
  public void initDefaultCustomFunctions() throws XMLParseException, SAXException, IOException {
    if (_customFunctions == null) {
    	try {
    		final URL projFuncURL = URLHelper.getFunctionsCustomURL();
    		if (projFuncURL != null) {
    			LogRegistry.getInstance().info(getClass(), "Register Custom JEP Function:" + projFuncURL, LogRegistry.FILTER_CONTEXT.MathEvaluatorInit);
    			// Custom functions get this parser and the node-function set, so each is
    			// registered and flagged as it loads and then cached in the custom map.
    			initFunctions(getCustomFunctions(), DOMHelper.createDocument(projFuncURL), true, true, getParser(), _nodeFunctionNames);
    		}
    	} catch (Exception e) {
    		LogRegistry.getInstance().error(getClass(), e);
    	}
    }
  }

  public Map<String, PostfixMathCommandI> getCustomFunctions() {
    // Creates the map on first call. Once it exists, initDefaultCustomFunctions no longer loads,
    // so asking for the map first means the default custom functions are never loaded.
    if (_customFunctions == null) {
      _customFunctions = new ConcurrentHashMap<String, PostfixMathCommandI>();
    }
    return _customFunctions;
  }

  public static synchronized Map<String, PostfixMathCommandI> getBaseFunctions() {
  	// Synchronized, so only one caller loads the functions. A failure is logged, and the map,
  	// possibly only partly filled, stays cached until releaseStatic.
  	if (_baseFunctions == null) {
  		_baseFunctions = new ConcurrentHashMap<String, PostfixMathCommandI>();
  		try {
  			initBaseFunctions(_baseFunctions);
  		} catch (Exception e) {
  			LogRegistry.getInstance().error(MathEvaluator.class, e);
  		}
  	}
  	return _baseFunctions;
  }

  public void initCustomFunctions(Document doc, boolean cache) throws XMLParseException, SAXException, IOException {
    // Registers the document's functions with this parser. With cache false they reach only the
    // function table, not the custom map that copy and initFromCopy read.
    initFunctions(getCustomFunctions(), doc, cache, true, getParser(), _nodeFunctionNames);
  }

  public static void initFunctions(Map<String, PostfixMathCommandI> functionMap, Document doc, boolean cache, boolean isCustom, JEP parser, Set<String> nodeFunctionNames) throws XMLParseException, SAXException, IOException {
    // Walks every function element in document order. A later entry with the same name replaces
    // the earlier one in the map; entries that fail to register give null and are not cached.
    NodeList functions = doc.getElementsByTagName(NODE_NAME_FUNCTION);
    for (int i = 0; i < functions.getLength(); i++) {
      String functionImplementorClass = DOMHelper.getChildText(null, (Element) functions.item(i), NODE_NAME_IMPLEMENTATIONCLASS);
      String functionName = DOMHelper.getChildText(null, (Element) functions.item(i), NODE_NAME_FUNCTION_NAME);
      String isNodeFunction = DOMHelper.getChildText(null, (Element) functions.item(i), NODE_NAME_IS_NODE_FUNCTION);
      PostfixMathCommandI functionImplementtation = registerFunction(functionImplementorClass, functionName, isNodeFunction, isCustom, parser, nodeFunctionNames);
      if (functionImplementtation != null && cache) {
        functionMap.put(functionName, functionImplementtation);
      }
    }
  }

  /**
   * A null or empty class or name gives null. The class is loaded through the class loader for the
   * parser's MANDANT_NAME variable, or null without a parser. IsNodeFunction must be exactly
   * "true". Any Throwable, including a class that is not a PostfixMathCommandI, is logged and
   * gives null. Without a parser the instance is only returned: the base functions reach the
   * parsers through initWithBaseFunctions.
   */
  public static PostfixMathCommandI registerFunction(String functionImplementorClass, String functionName, String isNodeFunction, boolean isCustom, JEP parser, Set<String> nodeFunctionNames) {
    if (functionImplementorClass == null || functionImplementorClass.equals("")) return null;
    if (functionName == null || functionName.equals("")) return null;

    try {
      // The mandant name is read from the parser's symbol table, so init's variables must already
      // be in place for the class to be loaded by the matching DBClassLoader.
      String mandantName = parser != null ? (String) parser.getSymbolTable().get(MATH_VAR_MANDANT_NAME) : null;
      Object functionImplementtation = createFunctionInstance(DBClassLoader.getInstance(mandantName).loadClass(functionImplementorClass));
      // The node-function name is recorded before the parser check, so it is kept even when no
      // parser is given.
      if (nodeFunctionNames != null && isNodeFunction != null && isNodeFunction.equals("true")) {
        nodeFunctionNames.add(functionName);
      }

      if (parser != null && functionImplementtation != null) {
        // The name is trimmed for the parser but kept as given in the map and in the node-function
        // set.
        parser.addFunction(functionName.trim(), (PostfixMathCommandI) functionImplementtation);
        LogRegistry.getInstance().info(MathEvaluator.class, "Register JEP " + (isCustom ? "(Custom) " : "") + "Function:" + functionName, LogRegistry.FILTER_CONTEXT.MathEvaluatorInit);
      } else if (functionImplementtation == null) {
    	  LogRegistry.getInstance().info(MathEvaluator.class, "Can't register JEP " + (isCustom ? "(Custom) " : "") + "Function:" + functionName, LogRegistry.FILTER_CONTEXT.MathEvaluatorInit);
    	  LogRegistry.getInstance().info(MathEvaluator.class, "Can't register function: " + functionName);
      }
      return (PostfixMathCommandI) functionImplementtation;
    } catch (Throwable e1) {
    	LogRegistry.getInstance().info(MathEvaluator.class, "Can't register JEP " + (isCustom ? "(Custom) " : "") + "Function:" + functionName, LogRegistry.FILTER_CONTEXT.MathEvaluatorInit);
    	LogRegistry.getInstance().error(MathEvaluator.class, "Can't register function: " + functionName + " " +  e1.getClass().getName());
    }
    return null;
  }

  /**
   * @return Returns the projFuncURL.
   */
  public static URL getFunctionsURL() {
    return URLHelper.getFunctionsURL();
  }

  /**
   * The rules how to "write" a valid functions.xml
   */
  public URL getFunctionsXSD() {
    return URLHelper.getFunctionsXSDURL();
  }

  /**
   * Parse EXpression and take from Cache (Perf) Note. If Formulas in e.g.
   * ControlProcessors are dynamic you shuld NOT RUN THEM THIS WAY
   */
  private Node parseExpressionToNode(String expression) throws ParseException {
    // Counts the call, then takes the tree from the node cache or parses it. Errors are cleared
    // first so that an earlier failure does not make this parse look failed. A parse error throws
    // before caching, so only good trees are cached: an expression of 199 characters is cached,
    // one of 200 is parsed every time.
    JAXJEP parser = getParser();

    _callCount = _callCount + 1;
    _overallCalls.getAndIncrement();
    if (isDebug()) {
      FunctionLoggerFactory.getFunctionLogger().startFormulas(parser, expression + " (Calls:" + _callCount + ")");
    }

    Node aNode = _nodeCache != null ? (Node) _nodeCache.get(expression) : null;
    parser.removeErrors();
    if (aNode == null) {
      aNode = parser.parseExpressionToNode(expression);
      if (parser.hasError()) throw new ParseException(expression + " " + parser.getErrorInfo());
      if (aNode != null && _nodeCache != null) {
        // Only short expressions are cached
        if (expression.length() < 200) _nodeCache.put(expression, aNode);
      }
    }
    return aNode;
  }

  private MathCommunicator createCommunicatorWithValues(Type rootType, Object eventSource, Object event, Map<Type, Type> resultBag, boolean includeOnlySerializable, List<Type> targetTypes) {
    // Shortcut with isExecute and fireChange true and no user objects.
    return createCommunicatorWithValues(rootType, eventSource, event, resultBag, includeOnlySerializable, true, targetTypes, null, true);
  }

  private MathCommunicator createCommunicatorWithValues(Type rootType, Object eventSource, Object event, Map<Type, Type> resultBag, boolean includeOnlySerializable, boolean isExecute, List<Type> targetTypes, Map<?, ?> userObjects,
      boolean fireChange) {
    MathCommunicator com1 = new MathCommunicator();

    // A null root type leaves the document null. includeOnlySerializable is stored as Double 1.0
    // or 0.0, and the user-object map is stored as given. The parser is the evaluator's own, so
    // all communicators of one evaluator share it.
    com1._doc = rootType != null ? rootType.getDOM() : null;
    com1._rootType = rootType;
    com1._eventSource = eventSource;
    com1._event = event;
    com1.setResultBag(resultBag);
    com1._targetTypes = targetTypes;
    com1._includeOnlySerializable = Double.valueOf(includeOnlySerializable ? "1" : "0");
    com1.setExecute(isExecute);
    com1._userObjects = (Map) userObjects;
    com1._fireChange = fireChange;
    com1._jepParser = getParser();
    return com1;
  }

  /**
   * Sets the variables that the document gives the expressions: this evaluator, the document id,
   * and the document's DOM handler and connection manager where it has them.
   */
  public void initDOMConstants(com.brirelin.core.dom.Document dom) {
    // Putting the evaluator into the variables lets translateVar and translateVars find it from a
    // variable map alone.
    setVariable(MATH_VAR_MATH_EVALUATOR, this);
    setVariable(MATH_VAR_DOM_ID, dom.getDocumentID());
    if (dom.getClientProperty(MATH_VAR_DOMHANDLER) != null) setVariable(MATH_VAR_DOMHANDLER, dom.getClientProperty(MATH_VAR_DOMHANDLER));
    if (dom.getConnectionManager() != null) setVariable(MATH_VAR_ICONNECTIONMANAGER, dom.getConnectionManager());
  }

  /**
   * can overwrite environment vars!
   */
  public void setVariable(String name, Object value) {
    getParser().addVariableAsObject(name, value);
  }

  /**
   * can overwrite environment vars!
   */
  public void setVariables(Map variables) {
    // The caller's map is locked during the copy. The symbol table is a Hashtable, so a null key
    // or value in the map throws; putAllVars replaces null values instead.
    if (variables != null) {
      synchronized (variables) {
        getParser().getSymbolTable().putAll(variables);
      }
    }
  }

  /**
   * can overwrite environment vars!
   */
  public Hashtable getVariables() {
    // The live table, not a copy, so changes made through it change what expressions see.
    return getParser().getSymbolTable();
  }

  private synchronized JAXJEP getParser() {
    // Created on first use. Undeclared names are allowed and read as NULL._null, so a misspelled
    // variable evaluates to NULL instead of failing the parse.
    if (_parser == null) {
      _parser = new JAXJEP();
      _parser.setAllowUndeclared(true);
      _parser.setDefaultUndeclaredValue(NULL._null);
    }
    return _parser;
  }

  /**
   * @param expression
   * @return {@literal Map<Type, Type>}
   * @throws ParseException
   */
  @SuppressWarnings({
      "unchecked", "rawtypes"
  })
  public Map<Type, Type> evaluateReferencedNodes(Type formulaRoot, String expression) throws ParseException {
    Map<Type, Type> result = new HashMap<Type, Type>();
    return evaluateReferencedNodes(formulaRoot, expression, result);
  }

  /**
   * @param expression
   * @return {@literal Map<Type, Type>}
   * @throws ParseException
   */
  public Map<Type, Type> evaluateReferencedNodes(Type formulaRoot, String expression, Map<Type, Type> result) throws ParseException {
    // Collects the types the expression refers to: into result, cleared first, or into a new map
    // when result is null. The root's document rule engine is blocked during evaluation and
    // unblocked afterwards only if this call blocked it, so an outer block stays in place.
    // isExecute and fireChange are false and editing types are included. A non-null expression
    // needs a non-null formulaRoot.
    if (result == null) {
      result = new HashMap<Type, Type>();
    } else {
      result.clear();
    }
    if (expression != null) {
      boolean wasBlocked = formulaRoot.getDOM().isRuleEngineBlocked();
      if (! wasBlocked) formulaRoot.getDOM().setRuleEngineBlocked(true);
      try {
        MathCommunicator communi = createCommunicatorWithValues(formulaRoot, null, null, result, false, false, null, null, false);
        communi.setEvalRefNodes(true);
        communi.setEditingTypeIncluded(true);
        evaluate(expression, communi);
      } finally {
        if (!wasBlocked)  formulaRoot.getDOM().setRuleEngineBlocked(false);
      }
    }
    return result;
  }

  /**
   * @param expression
   * @param edTypeIncl
   *          include Editing Types into the List
   * @return {@literal Map<Type, Type>}
   * @throws ParseException
   */
  @SuppressWarnings({
      "unchecked", "rawtypes"
  })
  public Map<Type, Type> evaluateReferencedNodes(Type formulaRoot, String expression, boolean edTypeIncl) throws ParseException {
    // Like the three-argument form, but always fills a new map and includes editing types only
    // when edTypeIncl is true.
    Map<Type, Type> result = new HashMap<Type, Type>();
    if (expression != null) {
      boolean wasBlocked = formulaRoot.getDOM().isRuleEngineBlocked();
      if (! wasBlocked) formulaRoot.getDOM().setRuleEngineBlocked(true);
      try {
        MathCommunicator communi = createCommunicatorWithValues(formulaRoot, null, null, result, false, false, null, null, false);
        communi.setEvalRefNodes(true);
        communi.setEditingTypeIncluded(edTypeIncl);
        evaluate(expression, communi);
      } finally {
        if (! wasBlocked)  formulaRoot.getDOM().setRuleEngineBlocked(false);
      }
    }
    return result;
  }

  public Set<String> getNodeFunctionNames() {
    // The live concurrent set, shared with registerFunction and initWithBaseFunctions.
    return _nodeFunctionNames;
  }

  public Stack<FormulaExpression> getCallStack() {
    if (callStack == null) callStack = new Stack<FormulaExpression>();
    return callStack;
  }

  public static Object translateVar(Map<?, ?> vars, String aValue) {
    // Only a value that is wholly a placeholder is replaced. With A mapped to 5, "${A}" gives 5 as
    // an object and an unknown name gives the empty string; "x${A}", or any value with a null map,
    // comes back unchanged.
    if (vars != null && aValue != null && aValue.startsWith("${") && aValue.endsWith("}")) {
      Object val = vars.get(aValue.substring(2, aValue.length() - 1));
      return val != null ? val : "";
    }
    return aValue;
  }

  public void release() {
    // Detaches the parser and clears its function and symbol tables; the next getParser call
    // builds a fresh parser with neither standard variables nor functions. The static base map
    // keeps its entries, because the parser held its own copies of the references.
    LogRegistry.getInstance().info(getClass(), "Release MathEvaluator instance", LogRegistry.FILTER_CONTEXT.MathEvaluatorInit);
    _customFunctions = null;
    JEP jepP = _parser;
    _parser = null;
    if (jepP != null) {
      if (jepP.getFunctionTable() != null) jepP.getFunctionTable().clear();
      if (jepP.getSymbolTable() != null) jepP.getSymbolTable().clear();
    }
  }

  public static void releaseStatic() {
    // Only the static map is dropped. Parsers that already copied the base functions keep them,
    // and the next getBaseFunctions call reloads them from the functions URL.
    LogRegistry.getInstance().info(MathEvaluator.class, "Release MathEvaluator static instance", LogRegistry.FILTER_CONTEXT.MathEvaluatorInit);
    _baseFunctions = null;
  }

  public static Properties evaluateUserProperties(IUser user) {
    // Builds the user variables for init. Properties is a Hashtable and refuses null values, so
    // missing texts become the empty string and missing lists an empty ArrayResult; login times
    // are left out when null. A null user gives an empty set.
    Properties xuiProperties = new Properties();

    if (user != null) {
      xuiProperties.put(MATH_VAR_USER, user);
      xuiProperties.put(MATH_VAR_USER_ID, user.getId() != null ? user.getId() : "");
      xuiProperties.put(MATH_VAR_USER_EMAIL, user.getEMail() != null ? user.getEMail() : "");
      xuiProperties.put(MATH_VAR_MANDANT, user.getMandantID() != null ? user.getMandantID() : "");
      xuiProperties.put(MATH_VAR_MANDANT_ID, user.getMandantID() != null ? user.getMandantID() : "");
      xuiProperties.put(MATH_VAR_MANDANT_NAME, user.getMandantName() != null ? user.getMandantName() : "");
      xuiProperties.put(MATH_VAR_APPLICATION, user.getCurrentApplication() != null ? user.getCurrentApplication() : "");
      if (user.getLanguage() != null) {
        xuiProperties.put(MATH_VAR_USER_LANGUAGE, user.getLanguage());
        // The NLS reading sequence for the user's language goes into a nested domArgs table, not
        // at the top level.
        Hashtable userProps = (Hashtable)xuiProperties.get("domArgs");
        if (userProps == null) userProps = new Hashtable(2);
        userProps.put(MATH_VAR_NLS_LANGUAGE_SEQUENCE, BrireLinProperties.getInstance(user.getMandantName()).getNLSReadingSequence(user.getLanguage()));
        xuiProperties.put("domArgs", userProps);
      } else {
        // Without a user language, the language configured for the mandant name is used.
        xuiProperties.put(MATH_VAR_USER_LANGUAGE, BrireLinProperties.getInstance(user.getMandantName()).getLanguage());
      }
      xuiProperties.put(MATH_VAR_USER_NAME, user.getName() != null ? user.getName() : "");
      // The role is parsed as an integer, with 4 passed as StringUtil.getInt's fallback.
      xuiProperties.put(MATH_VAR_USER_ROLE, user.getRole() != null ? Integer.valueOf(StringUtil.getInt(user.getRole(), 4)) : "");
      xuiProperties.put(MATH_VAR_USER_UUID_ID, user.getUuid() != null ? user.getUuid() : "");
      xuiProperties.put(MATH_VAR_USER_UUID, user.getUuid() != null ? user.getUuid() : "");
      xuiProperties.put(MATH_VAR_GROUP_UUIDS, user.getGroupUUIDs() != null ? new ArrayResult(user.getGroupUUIDs()) : new ArrayResult());
      xuiProperties.put(MATH_VAR_BASE_GROUPS, user.getBaseGroups() != null ? new ArrayResult(user.getBaseGroups()) : new ArrayResult());
      xuiProperties.put(MATH_VAR_BASE_GROUP_IDS, user.getBaseGroupIDs() != null ? new ArrayResult(user.getBaseGroupIDs()) : new ArrayResult());
      xuiProperties.put(MATH_VAR_BASE_GROUP_UUIDS, user.getBaseGroupUUIDs() != null ? new ArrayResult(user.getBaseGroupUUIDs()) : new ArrayResult());
      xuiProperties.put(MATH_VAR_PARENT_GROUP_ID, user.getParentGroupID() != null ? user.getParentGroupID() : "");
      xuiProperties.put(MATH_VAR_PARENT_GROUPS, user.getAllParentGroups() != null ? new ArrayResult(user.getAllParentGroups()) : new ArrayResult());
      xuiProperties.put(MATH_VAR_DIRECT_PARENT_GROUP, user.getDirectParentGroups() != null ? new ArrayResult(user.getDirectParentGroups()) : new ArrayResult());
      xuiProperties.put(MATH_VAR_PARENT_GROUPS_IDS, user.getParentGroupsIds() != null ? new ArrayResult(user.getParentGroupsIds()) : new ArrayResult());
      xuiProperties.put(MATH_VAR_GROUPS, user.getGroups() != null ? new ArrayResult(user.getGroups()) : new ArrayResult());
      xuiProperties.put(MATH_VAR_GROUP_IDS, user.getGroupIDs() != null ? new ArrayResult(user.getGroupIDs()) : new ArrayResult());
      // Group names are joined into one text, unlike the other group entries, which are
      // ArrayResult lists.
      xuiProperties.put(MATH_VAR_GROUP_NAMES, user.getGroupNames() != null ? ArrayUtil.toString(user.getGroupNames()) : "");
      xuiProperties.put(MATH_VAR_ABSTRACT_GROUP_IDS, user.getAbstractGroupIDs() != null ? new ArrayResult(user.getAbstractGroupIDs()) : new ArrayResult());
      xuiProperties.put(MATH_VAR_ABSTRACT_GROUP_UUIDS, user.getAbstractGroupUUIDs() != null ? new ArrayResult(user.getAbstractGroupUUIDs()) : new ArrayResult());
      xuiProperties.put(MATH_VAR_DEPUTY_FROM_IDS, user.getDeputyFrom(false) != null ? new ArrayResult(user.getDeputyFrom(false)) : new ArrayResult());
      xuiProperties.put(MATH_VAR_DEPUTY_IDS, user.getDeputies() != null ? new ArrayResult(user.getDeputies()) : new ArrayResult());      
      if (user.getLoginTime() != null) xuiProperties.put(MATH_VAR_USER_LOGIN_TIME, user.getLoginTime());
      if (user.getLastLogin() != null) xuiProperties.put(MATH_VAR_USER_LAST_LOGIN_TIME, user.getLastLogin());
    }

    return xuiProperties;
  }

  public static String translateVar(String text, Type aType) {
    // Replaces every ${...} in the text with the value from the five-argument translateVar, which
    // takes the user, variables and evaluator from aType. Null or NULL become the empty string, so
    // "Hi ${X}" with no value for X gives "Hi ".
    String result = text;
    List vars = StringUtil.getAllBetween(text, "${", "}", null);
    for (int v = 0; v < vars.size(); v++) {
      String aValue = (String) vars.get(v);
      String varValue = translateVar(aType, aValue, null, null, null);
      if (varValue == null || varValue.equals(NULL._null)) varValue = "";
      result = StringUtil.replace(result, "${" + aValue + "}", varValue);
    }
    return result;
  }

  public static String translateVar(final String text, Map<?, ?> varMap) {
    return translateVar(text, varMap, null);
  }

  public static String translateVar(final String text, MathEvaluator math) {
    return translateVar(text, null, math);
  }

  public static String translateVar(final String text, Map<?, ?> varMap, MathEvaluator math) {
    return translateVar(null, text, varMap, math);
  }

  public static String translateVar(final String text, Map<?, ?> varMap, MathEvaluator math, boolean preserveIfNotFound) {
    return translateVar(null, text, varMap, math, preserveIfNotFound);
  }

  public static String translateVar(final Type aType, final String text, Map<?, ?> varMap, MathEvaluator math) {
    return translateVar(aType, text, varMap, math, false);
  }

  public static String translateVar(final Type aType, final String text, Map<?, ?> varMap, MathEvaluator math, boolean preserveIfNotFound) {
    // The map is chosen in order: the given one, else the evaluator's variables, else those of
    // aType's document evaluator. An unresolved placeholder is removed, or kept verbatim when
    // preserveIfNotFound is set. For example, "a${X}b" gives "ab", or stays "a${X}b".
    String result = text;
    List<String> vars = StringUtil.getAllBetween(text, "${", "}");
    if (varMap == null && math != null) {
      varMap = math.getVariables();
    }
    if (varMap == null && aType != null) {
      varMap = aType.getDOM().getController().getMathEvaluator().getVariables();
    }
    for (int v = 0; v < vars.size(); v++) {
      String aValue = vars.get(v);
      // The user is passed as null, so NLS placeholders resolve only through aType's document
      // user.
      String varValue = translateVar(aType, aValue, null, varMap, math);
      if (varValue != null && !varValue.equals(NULL._null)) {
        result = StringUtil.replace(result, "${" + aValue + "}", varValue);
      } else {
        if (!preserveIfNotFound) {
          varValue = "";
          result = StringUtil.replace(result, "${" + aValue + "}", varValue);
        }
      }
    }
    return result;
  }

  public static String translateVars(Map vars, String aValue) {
    // Scans left to right and resumes after each inserted value, so a value that itself contains
    // ${...} is not expanded again: with X mapped to "${Y}", "a${X}b" becomes "a${Y}b". Keys
    // starting with FORMULA= are evaluated by the evaluator stored under the MathEvaluator key,
    // and a failure leaves the map's value. Null and NULL give the empty string, and a "${" with
    // no closing brace is skipped.
    if (vars != null && aValue != null) {
      int pos = 0;
      MathEvaluator math = (MathEvaluator) vars.get(MATH_VAR_MATH_EVALUATOR);
      while ((pos = aValue.indexOf("${", pos)) >= 0) {
        int endPos = aValue.indexOf("}", pos);
        if (endPos >= pos + 2) {
          String key = aValue.substring(pos + 2, endPos);
          String varName = aValue.substring(pos, endPos + 1);
          Object varValue = vars.get(key);
          if (math != null && key.toUpperCase().startsWith(VAR_PREFIX_FORMULA)) {
            try {
              varValue = math.evaluateExternal(null, key.substring(VAR_PREFIX_FORMULA.length(), key.length()));
            } catch (Exception ex) {
              // NOP
            }
          }
          if (varValue == null || varValue == NULL._null) {
            varValue = "";
          }
          String vString = varValue.toString();
          aValue = TextTools.replace(aValue, varName, vString);
          pos += vString.length();
        } else {
          pos++;
        }
      }
    }
    return aValue;
  }
  
  public static String serializeProperties(Map props) throws IOException {
   // Writes each property through MapHelper.store with the argument prefix and argument tags,
   // converting values with ToStringConverter. The bytes become text in the platform's default
   // charset.
   ByteArrayOutputStream bos = new ByteArrayOutputStream();
   MapHelper.store(props, bos, null, MathEvaluator.MATH_EVALUATOR_ARGUMENT_PREFIX, new ToStringConverter(true), "<argument>", "</argument>");
   return new String(bos.toString());
 }

  public static String translateVar(Type aType, String aValue, IUser user, Map vars, MathEvaluator math) {
    // Resolves one placeholder name to text, or to null when nothing matches. Missing context is
    // filled from aType's document (evaluator, user, application properties), then the evaluator
    // from the variables, then the variables from the evaluator. Prefixes are tested in a fixed
    // order and the first match wins; every prefix except FORMULA= and NLS= needs aType, and a
    // name matching no prefix is looked up in the variables.
    if (aValue == null) return aValue;
    String varValue = null;
    if (aType != null) {
      if (math == null) math = aType.getDOM().getController().getMathEvaluator();
      if (user == null) user = aType.getDOM().getUser();
      if (vars == null) vars = aType.getDOM().getApplicationProperties();
    }
    if (math == null && vars != null) {
      math = (MathEvaluator) vars.get(MATH_VAR_MATH_EVALUATOR);
    }
    if (vars == null && math != null) {
      vars = math.getVariables();
    }
    
    String upperVal = aValue.toUpperCase();
    // SEQUENCE=A.B passes the parts before and after the dot to the connection manager's
    // createIdentity and keeps the first identity returned.
    if (aType != null && upperVal.startsWith(VAR_PREFIX_SEQUENCE, 0)) {
      String seqDef = aValue.substring(VAR_PREFIX_SEQUENCE.length(), aValue.length());
      String seq = ArrayUtil.getFirst(aType.getDOM().getConnectionManager().getDataBaseInfo().createIdentity(StringUtil.substringBefore(seqDef, "."), StringUtil.substringAfter(seqDef, ".")));
      varValue = seq;
    } else if (aType != null && upperVal.startsWith(VAR_PREFIX_FINGERPRINT)) {
      // FINGERPRINT=name reads the processing instruction of that name from the document's
      // fingerprint.
      varValue = aType.getDOM().getFingerPrint().getProcessingInstruction(aValue.substring(VAR_PREFIX_FINGERPRINT.length(), aValue.length()));
    } else if (aType != null && upperVal.startsWith(VAR_PREFIX_XPATH) && !upperVal.startsWith(VAR_PREFIX_XPATH_VISUALIZER)) {
      boolean isNativeVal = false;
      boolean isOriginalValue = false;
      String xpath = null;
      if (upperVal.startsWith(VAR_PREFIX_XPATH_NATIVE_VALUE)) {
        xpath = aValue.substring(VAR_PREFIX_XPATH_NATIVE_VALUE.length(), aValue.length());
        isNativeVal = true;
      } else if (upperVal.startsWith(VAR_PREFIX_XPATH_VALUE)) {
        xpath = aValue.substring(VAR_PREFIX_XPATH_VALUE.length(), aValue.length());
      } else if (upperVal.startsWith(VAR_PREFIX_XPATH_ORIG)) {
        xpath = aValue.substring(VAR_PREFIX_XPATH_ORIG.length());
        isOriginalValue = true;
      } else if (upperVal.startsWith(VAR_PREFIX_XPATH_EQUAL) || upperVal.startsWith(VAR_PREFIX_XPATH_USCORE)) {
        // XPATH= and XPATH_ are both six characters long, so one cut serves both.
        xpath = aValue.substring(VAR_PREFIX_XPATH_EQUAL.length(), aValue.length());
      }
      if (xpath != null) {
        // Native gives the plain value, original the display form of the original value;
        // getTypeValue chooses between them.
        varValue = getTypeValue(aType, xpath, isNativeVal, isOriginalValue);
      }
    } else if (aType != null && upperVal.startsWith(VAR_PREFIX_XPATH_VISUALIZER)) {
    	// The target type is made visible and editable at runtime, a lasting change to its style.
    	// When visualizers exist, every one is populated and the HTML component of the first is
    	// used. Otherwise a visualizer is created and used only when getRendererType returns 2. An
    	// unknown path gives null.
    	Type should = aType.getDOM().getType(aValue.substring(VAR_PREFIX_XPATH_VISUALIZER.length(), aValue.length()), aType);
      if (should != null) {
      	should.getStyle().setVisibleAtRuntime(true);
      	should.getStyle().setEditableAtRuntime(true);
      	List allVis = TypeVisualizerFactory.getInstance().getAllVisualizers(should);
      	if (allVis != null && allVis.size() != 0) {
      		for (int i=0; i < allVis.size(); i++){
            Visualizer vis = (Visualizer)allVis.get(i);
            if (vis != null) {
              vis.populateView();
              if (i == 0) varValue = IntroSpectionHelper.callFunktion(vis, "getHTMLComponent").toString();
            }
      		}
      	} else {
      		Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(should, should, true);
      		if (vis != null) {
      			vis.populateView();
      			if (vis.getRendererType() == 2) {
      				varValue = IntroSpectionHelper.callFunktion(vis, "getHTMLComponent").toString();
      			}
      		}
      	}
      } else {
      	varValue = null;
      }
    } else if (upperVal.startsWith(VAR_PREFIX_FORMULA)) {
      try {
        // Placeholders inside the formula are expanded first. The formula is then evaluated with
        // the available evaluator, or with a new evaluator built from vars when there is none.
        // Failures are logged and leave the result null.
        String formula = aValue.substring(VAR_PREFIX_FORMULA.length(), aValue.length());
        formula = translateVar(aType, formula, vars, math);
        if (math != null) {
          varValue = math.evaluateExternal(aType, formula);
        } else {
          // Building an evaluator from vars loads the functions again, and when vars holds an
          // IUser it adds the user variables into vars.
          varValue = new MathEvaluator(vars).evaluateExternal(null, formula);
        }
      } catch (Exception ex) {
        if (LogRegistry.getInstance().logInfos()) LogRegistry.getInstance().info(MathEvaluator.class, ex.getMessage());
      }
    } else if (user != null && upperVal.startsWith(VAR_PREFIX_NLS)) {
      // NLS=key asks the user for that text; it needs a user, not a type.
      varValue = user.getNLS(aValue.substring(VAR_PREFIX_NLS.length(), aValue.length()));
    } else if (aType != null && upperVal.equalsIgnoreCase("ALL_CHANGES")) {
      varValue = getAllChanges(aType.getDOM());
    }
    else if (vars != null) {
      // Plain names are looked up exactly as written. A List value is joined by ArrayUtil.toString
      // with a comma separator.
      Object clienProp = vars.get(aValue);
      if (clienProp != null) {
        if (clienProp instanceof List) {
          varValue = ArrayUtil.toString((List) clienProp, ",");
        } else {
          varValue = clienProp.toString();
        }
      }
    }
    return varValue;
  }


  private static String getAllChanges(com.brirelin.core.dom.Document dom) {
    // Lists each logged value change on its own line: the parent's caption, the field label, and
    // the old and new display values. Entries that are not value changes are skipped, the sources
    // of value changes are cast to SimpleType, and no logged changes give the empty string.
    List<LogEntry> loggedChanges = dom.getController().getLoggedChanges();
    StringBuffer changes = new StringBuffer();
    if (loggedChanges != null) {
      for (Iterator<LogEntry> it = loggedChanges.iterator(); it.hasNext();) {
        LogEntry logEntry = it.next();
        if (logEntry.isValueChange()) {
          changes.append("- Feld \"" + logEntry.getSource().getParent().getStyle().getCaptionTitleLabel()+ " - " + logEntry.getSource().getStyle().getLabelText() + "\" ge\u00e4ndert von (" + ((SimpleType)logEntry.getSource()).getDisplayValue(logEntry.getOldValue()) + ") auf (" + ((SimpleType)logEntry.getSource()).getDisplayValue(logEntry.getNewValue()) + ")");
          changes.append("\n");
        }
      }
    }
    return changes.toString();
  }

  /**
   * True for what stands for no value in an expression: null, NULL, NIL and the empty text.
   */
  public static boolean isNothing(Object value) {
    // NULL and NIL are checked by identity, so only their singletons count; the empty text is
    // compared by equals, so " " is not nothing.
    return value == null || value == NULL._null || value == NIL._nil || "".equals(value);
  }

  public synchronized void putAllVars(Map vars) {
    // Copies every entry with a non-null key into the symbol table. Null values become NULL._null
    // because the table, a Hashtable, refuses null, and expressions then read them as NULL.
    Iterator varIt = vars.entrySet().iterator();
    Map mVars = getVariables();
    while (varIt.hasNext()) {
      Map.Entry aEntry = (Map.Entry) varIt.next();
      if (aEntry.getKey() != null) {
        Object val = aEntry.getValue();
        if (val == null) val = NULL._null;
        mVars.put(aEntry.getKey(), val);
      }
    }
  }

  public static String getTypeValue(Type baseType, String xpath, boolean isNativeValue, boolean originalValue) {
    // Finds the type at xpath relative to baseType and returns null if there is none. A printing
    // formula takes precedence and is evaluated on the found type; a failure gives null. Otherwise
    // a simple type gives its original display value (falling back to the current one when that is
    // empty), its plain value, or its display value, checked in that flag order. Other types give
    // their display value.
    com.brirelin.core.dom.Document dom = baseType.getDOM();
    Type found = dom.getType(xpath, baseType);
    String value = null;
    if (found != null) {
      if (found.getStyle().getPrintingFormula() != null) {
        try {
          value = dom.getController().getMathEvaluator().evaluateExternal(found, found.getStyle().getPrintingFormula());
        } catch (Exception ex) {//NOP
        }
      } else if (found.isSimple()) {
        if (originalValue) {
          value = ((SimpleType) found).getDisplayValue(((SimpleType) found).getOriginalValue());
          if (value == null || value.length() == 0) {
            value = ((SimpleType) found).getDisplayValue();
          }
        } else if (isNativeValue) {
          value = ((SimpleType) found).getPlainValue();
        } else {
          value = ((SimpleType) found).getDisplayValue();
        }
      } else {
        value = found.getDisplayValue();
      }
    }
    return value;
  }

  public void removeVars(Map vars) {
    // Removes by key only and ignores the values; a key that names a standard variable removes
    // that variable too.
    if (vars != null) {
      Map mVars = getVariables();
      Iterator varIt = vars.entrySet().iterator();
      while (varIt.hasNext()) {
        Map.Entry aEntry = (Map.Entry) varIt.next();
        if (aEntry.getKey() != null) {
          mVars.remove(aEntry.getKey());
        }
      }
    }
  }

  public MathEvaluator copy() {
    // Builds the copy from this evaluator's live variable table, so when an IUser is present,
    // init's merging of user properties writes into this evaluator's variables as well.
    final MathEvaluator copy = new MathEvaluator(getVariables());
    getBaseFunctions().putAll(getBaseFunctions());
    // Custom functions present here are added to the copy's custom map.
    if (_customFunctions != null) {
      copy.getCustomFunctions().putAll(getCustomFunctions());
    }
    return copy;
  }

  public void initFromCopy(final MathEvaluator source, boolean inclVars) {
    // Copies the source parser's whole function table (built-in, base and custom functions alike),
    // and also its symbols when inclVars is set. The custom map takes the source's entries only if
    // this evaluator already has one.
    if (inclVars) {
      SymbolTable sTab = source.getParser().getSymbolTable();
      getParser().getSymbolTable().putAll(sTab);
    }
    FunctionTable sfTab = source.getParser().getFunctionTable();
    getParser().getFunctionTable().putAll(sfTab);
    getBaseFunctions().putAll(getBaseFunctions());
    if (_customFunctions != null) {
      getCustomFunctions().putAll(source.getCustomFunctions());
    }
  }
}
