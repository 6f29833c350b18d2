/*
 * Holds a UI element's configured properties and resolves each lookup first from the element's own
 * table, then from a process-wide table of schema defaults. The local table is a Hashtable keyed
 * by relative path, created lazily by the setProperty overloads and filled by initializeFor from a
 * composite type's children. The defaults table is static, built once from the XUI schema
 * document, and keyed by an absolute path plus a relative path. Typed getters cast or parse the
 * resolved value (colors, dimensions, numbers, booleans). Static helpers also build rule actions
 * from action types, pairing a main action with an optional inverse action.
 */
package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.AbstractAction;
import com.brirelin.core.rule.ActionImpl;
import com.brirelin.core.rule.JavaAction;
import com.brirelin.core.rule.ModelAction;
import com.brirelin.core.rule.UIAction;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.DoubleKeyHashtable;
import com.brirelin.core.util.DoubleKeyHashtableUnsynced;
import com.brirelin.core.util.TextTools;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.UIManager;

/**
 * All XUI AbstractXUIElement classes
 *
 */
public abstract class AbstractXUIElement
  implements XUITypes, Serializable, Cloneable {

  
  /**
   * Element type handed to initialize; only its null check gates the call to the subclass
   * initialize().
   */
  protected Type _xuiType;
  protected XUIDefinition _xuiDefinition;

  /**
   * Per-element values keyed by relative path; stays null until the first setProperty or
   * setProperties call.
   */
  private Hashtable _properties;
  /**
   * Shared by every element. It is built once on the first getDefaultProperties call and looked up
   * by (absolute path, relative path).
   */
  protected static DoubleKeyHashtable _defaultProperties;
  private PropertyChangeSupport _propertyChangeSupport;

  private static final Boolean BOOLEAN_TRUE = Boolean.TRUE;
  private static final Boolean BOOLEAN_FALSE = Boolean.FALSE;

  private boolean _released = false;

  /**
   * Branch codes tell initializeDefaultProperties how to split a default's xpath into the two keys
   * of the defaults table.
   */
  public static final int UNDEFINED_BRANCH = -1;
  public static final int COMPONENT_STYLE_BRANCH = 0;
  public static final int COMPONENT_BEHAVIOR_BRANCH = 1;
  public static final int GLOBAL_STYLE_BRANCH = 2;
  public static final int GLOBAL_BEHAVIOR_BRANCH = 3;
  public static final int GLOBAL_GENERAL_BRANCH = 4;
  public static final int GLOBAL_BRANCH = 5;


  /**
   * The default constructor should not be used, because it doesn't initialize the Abstract Xui Element.
   * Therefore the constructor has no direct effect.
   * If someone wants to instantiate a XUIElement, please use the initialize(XUIDefinition _xuiDefinition,
   * Type _xuiType) method on that xui element.
   */
  protected AbstractXUIElement() {  }


  /**
   * Stores the definition and type and, if the type is set, runs the subclass initialize(). That
   * call happens inside this superclass constructor, so subclass field initializers have not yet
   * run.
   */
  protected AbstractXUIElement(XUIDefinition xuiDefinition, Type xuiType) {
    initialize(xuiDefinition, xuiType);
  }


  /**
   * Also called directly on instances built with the no-arg constructor. With a null type, the
   * fields are still stored but the subclass initialize() is skipped.
   */
  protected void initialize(XUIDefinition xuiDefinition, Type xuiType) {
    this._xuiDefinition = xuiDefinition;
    this._xuiType = xuiType;
    if(this._xuiType != null) {
      initialize();
    }
  }


  public final void addPropertyChangeListener(PropertyChangeListener listener) {
    getPropertyChangeSupport().addPropertyChangeListener(listener);
  }


  /**
   * Returns the boolean value for the given parameter.
   *
   * @see getBooleanProperty(String definitionPath, String relativePath, boolean resolveDefault)
   */
  public final Boolean getBooleanProperty(String definitionPath,
                                    String relativePath) {

    // Delegates with resolveDefault true, so a missing local value falls back to the schema
    // default.
    return getBooleanProperty(definitionPath, relativePath, true);
  }


  /**
   * Returns the boolean value for the given parameter.
   *
   * @see getBooleanProperty(String definitionPath, String relativePath, boolean resolveDefault)
   */
  public final boolean getBoolean(String definitionPath,
                                    String relativePath) {

    // Null means neither a local value nor a default exists; it maps to false.
    Boolean res = getBooleanProperty(definitionPath, relativePath, true);
    if (res != null)
      return res.booleanValue();
    return false;
  }


  /**
   * Returns the boolean value for the given parameter.
   *
   * @see getObjectProperty(String definitionPath, String relativePath, boolean resolveDefault)
   */
  public final Boolean getBooleanProperty(String definitionPath,
                                    String relativePath, boolean resolveDefault) {

    // Cast without conversion: the stored or default object must already be a Boolean. Defaults
    // are Booleans when getValue built them from a boolean simple type.
    final Boolean booleanValue = (Boolean) getObjectProperty(definitionPath, relativePath, resolveDefault);
    return booleanValue;
  }


  /**
   * Returns the color value for the given parameter.
   *
   * @see getObjectProperty(String definitionPath, String relativePath, boolean resolveDefault)
   */
  protected final Color getColorProperty(String definitionPath,
                                    String relativePath) {

    // Accepts either a Color, such as a converted default, or a text value "r,g,b" that is parsed
    // on every call and not cached back.
    Object colorValue = getObjectProperty(definitionPath, relativePath, true);
    if (colorValue == null) {
      return null;
    }
    if (colorValue instanceof Color) {
      return (Color)colorValue;
    }

    return initializeColor(colorValue.toString());
  }


  /**
   * Shallow copy: the keys and values are shared with the element's table. Returns null if no
   * property was ever set.
   */
  protected final java.util.Hashtable cloneProperties() {
    if (_properties != null) {
      return (Hashtable)_properties.clone();
    }
    return null;
  }


  protected final Enumeration getPropertyKeys() {
    if (_properties != null) {
      return _properties.keys();
    }
    return null;
  }


  /**
   * Parses "r,g,b" into a Color. For example "255,0,0" gives red, and an empty string gives black.
   * A value without a comma logs a warning and leaves r, g and b at 0, so it also gives black.
   */
  protected static final Color initializeColor(String value) {
    int r=0, g=0, b=0;
    Color colorValue = null;

    if (value.equals("")) {
      return Color.BLACK;
    }
    if (value.indexOf(",") == -1) {
      if (LogRegistry.getInstance().logWarnings()) {
        LogRegistry.getInstance().warn(AbstractXUIElement.class, "wrong Color Definition for: " + value);
      }
    } else {
      StringTokenizer st = new StringTokenizer(value, ",");
      // Only the first three tokens are read. Fewer than three or a non-integer token throws.
      r = (new Integer(st.nextToken())).intValue();
      g = (new Integer(st.nextToken())).intValue();
      b = (new Integer(st.nextToken())).intValue();
    }

    // reset the color to look and feel default
    if (r == -1 && g == -1 && b == -1) {
      colorValue = UIManager.getLookAndFeelDefaults().getColor("Label.background");
    } else {
      colorValue = new Color(r, g, b);
    }
    return colorValue;
  }


  /**
   * The context is only used on the first call, while the table is still null. Later calls return
   * the same table whatever context they pass.
   */
  public final static DoubleKeyHashtable getDefaultProperties(String context) {
    if (_defaultProperties == null) {
      initializeDefaultProperties(DOMBuilder.getInstance().getXUISchemaDOM(context));
    }
    return _defaultProperties;
  }


  public final static void initializeDefaultProperties(Document dom) {
    // Replaces any existing table, so calling this again discards defaults set earlier through
    // setDefaultProperty.
    _defaultProperties = new DoubleKeyHashtableUnsynced();

    initializeDefaultProperties(dom.getRootType(), UNDEFINED_BRANCH);
  }


  /**
   * Walks the schema type tree depth-first. Each simple type with a default value becomes one
   * defaults entry, whose keys come from cutting its xpath at a position chosen by the branch.
   */
  private static void initializeDefaultProperties(Type type, int branchType) {
    String xpathLoc = type.getXPathLocation();

    // The branch is only chosen at the exact xpaths /XUI/global, /XUI/component/style and
    // /XUI/component/behaviour, and is then passed unchanged to all descendants. Types outside
    // those subtrees stay UNDEFINED_BRANCH and use the default case below.
    if (xpathLoc != null) {
      if (branchType == UNDEFINED_BRANCH) { // das branch wird bestimmt und bei den Kindern beibehalten
          if (xpathLoc.equals("/XUI/global")) {  	// globale properties
            branchType = GLOBAL_BRANCH;
          }
          else {									// component properties
            if (xpathLoc.equals("/XUI/component/style"))
              branchType = COMPONENT_STYLE_BRANCH;
            else if (xpathLoc.equals("/XUI/component/behaviour"))
              branchType = COMPONENT_BEHAVIOR_BRANCH;
          }
      }
    }

    if (type.isSimple()) {
      int relPathSplitPrim = 0;
      int relPathSplitSec = 0;

      SimpleType st = (SimpleType)type;
      // Attribute markers are removed, so "/XUI/component/style/@text" becomes
      // "/XUI/component/style/text".
      String xpath = TextTools.replace(st.getXPathLocation(), "@", "");
      String defaultValue = st.getDefaultValue();

      switch (branchType) {
        case COMPONENT_STYLE_BRANCH:
          // The style prefix is 20 characters. For "/XUI/component/style/text", the absolute key
          // is "/XUI/component/style" and the relative key, read after the slash at index 20, is
          // "text".
          relPathSplitPrim   = "/XUI/component/style".length();
          relPathSplitSec = relPathSplitPrim+1;
          break;
        case COMPONENT_BEHAVIOR_BRANCH:
          // The behaviour prefix is 24 characters, split the same way as the style branch.
          relPathSplitPrim = "/XUI/component/behaviour".length();
          relPathSplitSec = relPathSplitPrim+1;
          break;
        case GLOBAL_GENERAL_BRANCH:
          relPathSplitPrim = "/XUI/global/general".length();
          break;
        case GLOBAL_BRANCH:
          // Global defaults use an empty absolute key and the whole stripped xpath as the relative
          // key.
          relPathSplitPrim = 0;
          relPathSplitSec = 0;
          break;
        default:
          // The cut is at the last slash of the unstripped location. For "/XUI/foo/@bar", the
          // index is 8, giving "/XUI/foo" and "bar" from the stripped "/XUI/foo/bar".
          relPathSplitPrim = xpathLoc.lastIndexOf("/");
          relPathSplitSec = relPathSplitPrim+1;
          break;
      }

      // Simple types without a default add no entry, so lookups for them resolve to null.
      if (defaultValue != null) {
        setDefaultProperty(xpath.substring(0, relPathSplitPrim),
                           xpath.substring(relPathSplitSec),
                           getValue(st, defaultValue));
      }
    } else if (type.isComposite()) {
      // Composites pass the current branch to each child in order.
      List<Type> childIterator = ((CompositeType)type).getComposites();
      int s = childIterator.size();
      for(int c=0; c<s; c++) {
        initializeDefaultProperties(childIterator.get(c), branchType);
      }
    }
    else if (type.isList()) {
      // List types contribute the defaults of their editing type only.
      initializeDefaultProperties(((ListType)type).getEditingType(), branchType);
    }
  }


  protected static void setDefaultProperty(String absPath, String relPath, Object value) {
        _defaultProperties.put(absPath, relPath, value);
  }


  /**
   * A locally stored string is parsed once and written back as a Dimension, so later calls take
   * the instanceof branch. Defaults are parsed on each call and never cached.
   */
  protected Dimension getDimensionProperty(String definitionPath, String relativePath) {

    if(getProperties()!=null && getProperties().get(relativePath)!=null) {

      Object value = getProperties().get(relativePath);
      if(value instanceof Dimension) {
        return (Dimension) getProperties().get(relativePath);
      }

      // Assumes the local value is either a Dimension or a String; any other type fails the cast.
      value = initializeDimension((String) value);
      setProperty(relativePath, value);

      return (Dimension) value;

    } else {

      Dimension dimensionValue = null;

      String value = getProperty(definitionPath, relativePath);
      if (value != null) {
        dimensionValue = initializeDimension(value);
      }

      return dimensionValue;
    }
  }


  /**
   * Parses "width*height", so "100*20" gives a 100 by 20 Dimension. A value without '*' logs a
   * warning and returns null. Non-integer parts throw NumberFormatException.
   */
  protected Dimension initializeDimension(String value) {
    Dimension dimensionValue = null;

    if (value.indexOf("*") == -1) {
      if (LogRegistry.getInstance().logWarnings())
        LogRegistry.getInstance().warn(getClass(), "wrong dimension set for: " + value);
    } else {
      StringTokenizer st = new StringTokenizer(value, "*");
      int width = (new Integer(st.nextToken())).intValue();
      int height = (new Integer(st.nextToken())).intValue();
      dimensionValue = new Dimension(width, height);
    }

    return dimensionValue;
  }


  protected Document getDOM() {
    // The DOM is reached through the definition's type. Its application context selects the schema
    // used to build the defaults.
    if(getType()!=null)
      return getType().getDOM();

    return null;
  }


  /**
   * Get a Float from the xui
   *
   * @param definitionPath
   * @param relativePath
   */
  protected Float getFloatProperty(String definitionPath,
                                   String relativePath) {

    // The default is a Float only if the schema type is float; other stored objects fail this
    // cast.
    final Float floatValue = (Float) getObjectProperty(definitionPath, relativePath, true);
    return floatValue;
  }


  /**
   *
   * @return TableInfo Object, if the UI Style for this comp is table
   */
  public TableInfo getTableInfo() {
    // Reads the local table only, under the fixed key "table", with no default fallback.
    return (TableInfo)getProperty("table");
  }


  /**
   *
   * @return TableInfo Object, if the UI Style for this comp is table_pdf
   */
  public TableInfo getTableInfoPDF() {
    return (TableInfo)getProperty("table_pdf");
  }


  /**
   * Get a Int from the xui
   *
   * @param definitionPath
   * @param relativePath
   */
  protected Integer getIntProperty(String definitionPath,
                                   String relativePath) {

    // Integer defaults come from number types that are neither float nor double in getValue.
    final Integer integerValue = (Integer) getObjectProperty(definitionPath, relativePath, true);
    return integerValue;
  }


  /**
   * Get a Double from the xui
   *
   * @param definitionPath
   * @param relativePath
   */
  protected Double getDoubleProperty(String definitionPath,
                                   String relativePath) {

    final Double dValue = (Double) getObjectProperty(definitionPath, relativePath, true);
    return dValue;
  }

  // Liest-Props
  /**
   * Returns the ui properties of this element
   */
  public java.util.Hashtable getProperties() {
    return _properties;
  }





  /**
   * Returns the string value for the given parameter.
   * <pre>
   * Usage e.g.:
   * <br>- ExpressionUIType.getProperty("XUI/global/basic/setupPanels/addComponent/addButton/style", "text");
   * <br>- ExpressionUIType.getProperty("XUI/component/style", "text");
   * <br>- ExpressionUIType.getProperty("XUI/global/editing", "numToStringMapping");
   * </pre>
   *
   * @see getProperty(String definitionPath, String relativePath, boolean resolveDefault)
   */
  protected String getProperty(String definitionPath,
                                      String relativePath)
  {
  	// Resolves the schema default when there is no local value.
  	return getProperty(definitionPath, relativePath, true);
  }


  /**
   * returns whether any properties have been set
   */
  public boolean hasProperties() {
    // True once the table exists, even if every entry was later removed.
    return _properties != null;
  }


  /**
   * returns whether a property is set for the relativePath
   *
   * @param relativePath
   */
  public boolean hasProperty(String relativePath) {
      // Only the local table is checked; defaults do not count.
      if(getProperties()!=null && getProperties().get(relativePath)!=null) {
        return true;
      }
    return false;
  }


  public void removeProperty(String property) {
    if(_properties!=null) {
      getProperties().remove(property);
    }
  }


  /**
   * Returns an object for the given parameter.
   * <pre>
   * Usage e.g.:
   * <br>- ExpressionUIType.getObjectProperty("XUI/global/basic/setupPanels/addComponent/addButton/style", "text");
   * <br>- ExpressionUIType.getObjectProperty("XUI/component/style", "text");
   * <br>- ExpressionUIType.getObjectProperty("XUI/global/editing", "numToStringMapping");
   * </pre>
   *
   * @param definitionPath    the path of the definition
   * @param relativePath      the path where has been given a value
   * @param resolveDefault    if true: and no value has benn found for the given relativePath,
   *                          the defaultValue will be resolved from the defaultProperties
   */
  protected Object getObjectProperty(String definitionPath,
                                      String relativePath,
                                      boolean resolveDefault)
  {
    Object value = null;

    // The local table is keyed by relativePath alone, so definitionPath only matters for the
    // default lookup. An empty string here is returned as is, unlike in getProperty.
    if ((getProperties() != null) &&
        (value = getProperties().get(relativePath)) != null) {
      return value;
    }
    else if(resolveDefault)
    {
      // Both keys must match exactly how initializeDefaultProperties split the schema xpath, for
      // example ("/XUI/component/style", "text").
      value = getDefaultProperties((getDOM() != null) ? getDOM().getAppContext() : null).get(definitionPath, relativePath);
      return value;
    }

    return null;
  }


   /**
   * Returns a string value for the given parameter.
   * <pre>
   * Usage e.g.:
   * <br>- ExpressionUIType.getProperty("XUI/global/basic/setupPanels/addComponent/addButton/style", "text");
   * <br>- ExpressionUIType.getProperty("XUI/component/style", "text");
   * <br>- ExpressionUIType.getProperty("XUI/global/editing", "numToStringMapping");
   * </pre>
   *
   * @param definitionPath    the path of the definition
   * @param relativePath      the path where has been given a value
   * @param resolveDefault    if true: and no value has benn found for the given relativePath,
   *                          the defaultValue will be resolved from the defaultProperties
   */
  protected String getProperty(String definitionPath,
                                      String relativePath,
                                      boolean resolveDefault)
  {
    String value = null;

    // A local value that is not a String throws ClassCastException in this cast.
    if ((getProperties() != null) &&
        (value = (String)getProperties().get(relativePath)) != null) {

      // An empty local value returns null without consulting the defaults table.
      if(value.length() == 0) { // ein leerer String gilt als nicht gesetzt
        return null;
      }

      return value;
    }
    else if(resolveDefault)
    {
      // The default must be a String. Boolean, number and color defaults are converted objects and
      // fail this cast.
      value = (String)getDefaultProperties((getDOM() != null) ? getDOM().getAppContext() : null).get(definitionPath, relativePath);
      return value;
    }

    return null;
  }


  /**
   * returns the object from the properties refered by the uiKey
   *
   * @param uiKey
   */
  protected Object getProperty(String uiKey) {
    // Direct local lookup by key, with no default resolution and no empty-string handling.
    if(getProperties()==null) return null;
    return getProperties().get(uiKey);
  }


  public PropertyChangeSupport getPropertyChangeSupport() {
    // Created lazily with this element as the event source, so listeners added before any change
    // are kept.
    if(_propertyChangeSupport==null)
      _propertyChangeSupport = new PropertyChangeSupport(this);

    return _propertyChangeSupport;
  }


  public ListInfo getSerialListInfo() {
    return (ListInfo) getProperty("serial");
  }


  /**
   * sets the serial ListInfo
   * @param serialInfo
   */
  public void setSerialListInfo(ListInfo serialInfo) {
    // Passing null removes the "serial" entry, which makes isUsingSerialList false.
    setProperty("serial", serialInfo);
  }


  /**
   * Returns a tablist info class
   */
  public ListInfo getTabListInfo() {
     return (ListInfo)getProperty("tab");
  }


   /**
    * Returns a paginglist info class
    */
   public ListInfo getPagingListInfo() {
     return (ListInfo)getProperty("paging");
   }


  /**
   * Returns the string value for the given parameter.
   * <pre>
   * Usage e.g.:
   * <br>- ExpressionUIType.getStringProperty("XUI/global/basic/setupPanels/addComponent/addButton/style", "text");
   * <br>- ExpressionUIType.getStringProperty("XUI/component/style", "text");
   * <br>- ExpressionUIType.getStringProperty("XUI/global/editing", "numToStringMapping");
   * </pre>
   *
   * @see getProperty(String definitionPath, String relativePath, boolean resolveDefault)
   */
  protected final String getStringProperty(String definitionPath,
                                     String relativePath)
  {
    String value = getProperty(definitionPath, relativePath);
    return value;
  }


  protected Type getType() {
    return _xuiDefinition.getType();
  }
  public final XUIDefinition getXUIDefinition() {
    return _xuiDefinition;
  }



  abstract protected void initialize();


  /**
   * Builds the main action of a rule and attaches its inverse. Returns null when "enabled" is
   * exactly "false"; a missing "enabled" value counts as enabled. The counter is passed on so that
   * parameter texts can be looked up in the NLS.
   */
  public static AbstractAction initAction(int actionCounter, Document dom, Type targetType, Type actionType) {
    String ruleEnabled = actionType.getDirectChildValue("enabled");
    AbstractAction mainAction = null;

    if(!"false".equals(ruleEnabled))
    {
      AbstractAction inverseAction = null;
      Type mainActType = null;
      Type inverseActionType = null;

      if((mainActType = actionType.getDirectChild("mainAction"))!=null)
      {
        mainAction = AbstractXUIElement.initSubAction(actionCounter, dom, targetType, mainActType);
      }

      if((inverseActionType = actionType.getDirectChild("inverseAction"))!=null)
      {
        // The inverse is built from the same target type and counter as the main action.
        inverseAction = AbstractXUIElement.initSubAction(actionCounter, dom, targetType, inverseActionType);

        // With only an inverse defined, a bare ActionImpl on the inverse's target xpath stands in
        // as the main action, so the caller still receives something to attach the inverse to.
        if((mainAction==null)&&(inverseAction!=null)) {
          mainAction = new ActionImpl(dom, targetType, inverseAction.getTargetXPath(), null, null);
        }

        if(mainAction!=null)
        {
          mainAction.setInverseAction(inverseAction);
          String targetXPath = inverseActionType.getDirectChildValue("target");
          
          // An inverse without its own "target" takes over the main action's target xpath.
          if((inverseAction!=null) && (targetXPath==null) && (mainAction.getTargetXPath()!=null)) {
            inverseAction.setTargetXPath(mainAction.getTargetXPath());
          }
        }
      }
    }

    return mainAction;
  }


  /**
   * Picks the action class from the name of the chosen child type. Each kind is created only when
   * the document's XUI init level allows it, or always when dom is null. Returns null for an
   * unknown name or a disallowed level.
   */
  private static AbstractAction initSubAction(int actionCounter, Document dom, Type targetType, Type actionType) {
    AbstractAction action = null;
    String xpath = actionType.getDirectChildValue("target");
    String className = actionType.getDirectChildValue("className");
    // A missing target becomes the empty string, which the actions receive as their xpath.
    if (xpath == null) {
      xpath = "";
    }

    Type choosableType = actionType;
    if(choosableType.getChoosenType() != null) {
			Type choosen = choosableType.getChoosenType();
			String choosenActionTypeName = choosen.getName();

      if (choosenActionTypeName.equals("propertyChange")) {
        if (dom == null || dom.matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_BEHAVIOUR_ACTION_PROPERTY_CHANGE)) {
          action = new ModelAction(dom, targetType, xpath, choosen, className);
        }
      }
      else if(choosenActionTypeName.equals("generalAction")) {
        if (dom == null || dom.matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_BEHAVIOUR_ACTION_GENERAL)) {
          action = new ActionImpl(dom, targetType, xpath, choosen, className);
        }
      }
      else if(choosenActionTypeName.equals("uiAction")) {
        if (dom == null || dom.matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_BEHAVIOUR_ACTION_UI)) {
          String methodName = null;
          methodName = choosen.getDirectChildValue("methodName");
          // Each "param" entry yields one MethodParameter in list order, with its declared type
          // and a value that may come from the NLS.
          List params = (ListType) choosen.getDirectChild("param");
          MethodParameter[] methodParameters = new MethodParameter[params.size()];
          for (int i = 0; i < params.size(); i++) {
            Type param = (Type) params.get(i);
            String type = param.getDirectChildValue("type");
            String value = getActionParamValue(actionCounter, dom, targetType, param);
            methodParameters[i] = new MethodParameter(targetType, type, value);
          }
          action = new UIAction(dom, targetType, actionType, xpath, methodName, methodParameters, className);
        }
      }
      else if(choosenActionTypeName.equals("javaActionImpl"))  {
        if (dom == null || dom.matchesXUIInitLevel(Document.XUI_INITIALIZATION_LEVEL_BEHAVIOUR_ACTION_JAVA)) {
          action = new JavaAction(dom, targetType, xpath, choosen, className);
        }
      }
    }
    else if(className!=null && className.length()>0) {
      action = new ModelAction(dom, targetType, xpath, null, className);
    }

    if ( action!= null )
    {
    	// Boolean.valueOf is true only for "true" in any case. A missing or other value gives
    	// false.
    	action.setUseActionTargetAsBase( Boolean.valueOf( actionType.getDirectChildValue( "useActionTargetAsBase" ) ).booleanValue() );
    }

    return action;
  }

  /**
   * Only parameters of type "String" are looked up in the NLS. A missing or empty translation, or
   * a document without NLS, falls back to the literal "value".
   */
  private static String getActionParamValue(int actionIndex, Document dom, Type targetType, Type paramType) {
    String type = paramType.getDirectChildValue("type");
    if (targetType.getDOM() != null && targetType.getDOM().getNLS() != null && type.equals("String")) {
      String nlsValue = targetType.getDOM().getNLS().get(createActionParamNLSKey(actionIndex, targetType, paramType));
      if (nlsValue == null || nlsValue.length() == 0)
        return paramType.getDirectChildValue("value");
      else
          return nlsValue;
    }
    else {
      return paramType.getDirectChildValue("value");
    }
  }

  /**
   * Builds the NLS key from the target's absolute xpath, "rule-main-" or "rule-inverse-" plus the
   * action index, and the 1-based parameter position. For example, action 2's second inverse
   * parameter gives path + delimiter + "rule-inverse-2" + delimiter + "2".
   */
  private static String createActionParamNLSKey(int actionIndex, Type targetType, Type paramType) {
    // Any parameter without a mainAction ancestor is treated as belonging to the inverse action.
    boolean isMainAction = paramType.getParent("mainAction") != null;
    String ruleSuffix = "rule-main-";
    if (!isMainAction) {
      ruleSuffix = "rule-inverse-";
    }
    // indexOf is 0-based, so one is added. A param not found in the list would give 0.
    int paramIndex = paramType.getParentList().getList().indexOf(paramType.getParent("param")) + 1;

    String nlsKey = DOMHelper.getAbsolutXPathLocationResultTypeAware(targetType);
    nlsKey += NLS.TAG_DELIMITER + ruleSuffix + actionIndex + NLS.TAG_DELIMITER + paramIndex;

    return nlsKey;
  }

  public boolean isUsingSerialList() {
    return getSerialListInfo() != null;
  }


  public boolean isUsingTableList() {
    // A table list is assumed only when no serial info, no "tab" and no "visible" property is set
    // locally.
    return !isUsingSerialList() &&
           !isUsingTabList() &&
           !isListTableVisible();
  }


  public boolean isUsingTabList() {
    return getProperty("tab") != null;
  }


  public boolean isUsingPagingList() {
    return getProperty("paging") != null;
  }


  public boolean isListTableVisible() {
    return getProperty("visible") != null;
  }


  public void release() {
    // Drops the references to the type, the definition and the local table. After this, getType
    // and the getters that rely on getDOM fail or find no local values.
    _released = true;
    _xuiType = null;
    _xuiDefinition = null;
    _properties = null;
  }


  public final void setBooleanProperty(String key, boolean value) {
    // Shared Boolean constants are stored rather than new instances.
    setProperty(key, value ? BOOLEAN_TRUE : BOOLEAN_FALSE);
  }


  protected final void setFloatProperty(String key, float value) {
    setProperty(key, new Float(value));
  }


  protected final void setIntProperty(String key, int value) {
    setProperty(key, new Integer(value));
  }


  // Schreib-Props
  public final void setProperty(Object key, Object value) {
    // Creates the table on first use. A null value removes the key, because a Hashtable cannot
    // hold null values.
    if (_properties == null) {
      setProperties(new Hashtable());
    }
    if(value==null) {
      getProperties().remove(key);
    }
    else
      getProperties().put(key, value);
  }


  public final void setProperty(String key, Object value) {
    if (_properties == null) {
      setProperties(new Hashtable());
    }
    if(value==null) {
      getProperties().remove(key);
    }
    else
      getProperties().put(key.intern(), value);
  }


  public final void setProperty(String key, String value) {
    if (_properties == null) {
      setProperties(new Hashtable());
    }
    if(value==null) {
      getProperties().remove(key);
    } else {
      // Both key and value are interned.
      getProperties().put(key.intern(), value.intern());
    }
  }


  public final void setProperty(Object key, String value) {
    if (_properties == null) {
      setProperties(new Hashtable());
    }
    if(value==null) {
      getProperties().remove(key);
    } else {
      getProperties().put(key, value.intern());
    }
  }


  public final void setProperties(Hashtable newProps) {
    // Replaces the table reference without copying, so later setProperty calls change the table
    // the caller passed in.
    _properties = newProps;
  }


  /**
   * Converts a schema text value to the object stored for its simple type. Boolean gives true only
   * for "true" in any case. Numbers become Float, Double or Integer according to the schema type.
   * Colors go through initializeColor. Anything else stays a String. Bad numbers throw
   * NumberFormatException.
   */
  protected static final Object getValue(SimpleType st, String value) {
    if(st.isBoolean()) {
      return new Boolean(value);
    }
    else if(st.isNumber()) {
      if (((SchemaSimpleType)st.getSchemaElement().getSchemaType()).isFloat()) {
        return new Float(value);
      } else if(((SchemaSimpleType)st.getSchemaElement().getSchemaType()).isDouble()) {
        return new Double(value);
      } else {
        return new Integer(value);
      }
    }
    else if(st.isColor()) {
      return initializeColor(value);
    }
    return value;
  }


  protected void removeAllProperties() {
    if(_properties!=null) {
      // Empties the table but keeps it, so hasProperties stays true.
      getProperties().clear();
    }
  }


  /**
   * Copies the values of a composite type's simple children into the local table under
   * slash-joined paths. Values equal to the schema default are skipped, because lookups already
   * resolve those from the defaults table. For example, with a null prefix and useTagName true, a
   * "style" type whose child "text" holds "OK" stores "style/text" = "OK".
   */
  protected void initializeFor(String relativeXPath, CompositeType type, boolean useTagName) {
    List<Type> iterator = type.getComposites();
    Type childType = null;
    SimpleType st = null;
    StringBuffer xpath = null;
    String qName = type.getName();

    if(iterator != null) {
      int s = iterator.size();
      for(int i=0; i<s; i++) {
        childType = iterator.get(i);
        if(childType.isSimple()) {
          st = (SimpleType)childType;
          String stValue = st.getValue();
          // Children without a value add nothing, so the default lookup still applies to them.
          if(stValue != null) {
            String stDefValue = st.getDefaultValue();
            if((stDefValue != null) && stValue.equals(stDefValue)) {
              continue;
            }
            xpath = new StringBuffer();
            if(relativeXPath != null) {
              xpath.append(relativeXPath);
              xpath.append("/");
            }
            if(useTagName) {
              xpath.append(qName);
              xpath.append("/");
            }
            xpath.append(st.getName());
            Object value = getValue(st, stValue);
            setProperty(xpath.toString(), value);
          }
        } else if(childType.isComposite()) {
          // The prefix grows by this type's name before recursing. A "size" value inside a "font"
          // child of "style" therefore lands at "style/font/size" when useTagName is true.
          initializeFor(relativeXPath != null ? relativeXPath + "/" + qName : qName, (CompositeType)childType, useTagName);
        }
      }
    }
  }


  protected void initializeFor(CompositeType type) {
    // Keys include the composite's own name as their first segment.
    initializeFor(type, true);
  }


  protected void initializeFor(CompositeType type, boolean useTagName) {
    initializeFor(null, type, useTagName);
  }


  protected Object clone() throws CloneNotSupportedException {
    // Field-by-field copy: the clone shares the same properties table, definition and change
    // support as the original.
    return super.clone();
  }
}
