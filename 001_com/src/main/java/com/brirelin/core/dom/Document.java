package com.brirelin.core.dom;

import com.brirelin.core.access.IUser;
import com.brirelin.core.help.DefaultHelpURLResolver;
import com.brirelin.core.help.HelpURLResolver;
import com.brirelin.core.keyRef.KeyKeyRefManager;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rights.DOMRightsHandler;
import com.brirelin.core.rights.RightsHandler;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.ActionPerformListener;
import com.brirelin.core.dom.lock.LockItem;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.rule.ScopeChecker;
import com.brirelin.core.rule.SimpleRuleImpl;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.schema.impl.XMLSchemaImpl;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.DuplicateVarException;
import com.brirelin.core.type.ErrorController;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.ClipBoard;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.StyleModifier;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.DoubleKeyHashtable;
import com.brirelin.core.util.DoubleKeyHashtableUnsynced;
import com.brirelin.core.util.FieldNote;
import com.brirelin.core.util.ImageHelper;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.JAXHashMap;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.StopWatch;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.TypeToXPathStringConverter;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.util.io.IConnectionManager;
import com.brirelin.core.util.io.cache.XUICache;
import com.brirelin.core.util.io.classloader.DBClassLoader;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.core.util.tree.GenericTree;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.util.undo.BrireLinUndoManager;
import com.brirelin.core.variable.DOMVariableHelper;
import com.brirelin.core.variable.IDOMVarIDHandler;
import com.brirelin.core.xpath.XPathExecuterImpl;
import com.brirelin.core.xpath.XPathTree;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.LayoutInfo;
import com.brirelin.core.xui.NLS;
import com.brirelin.core.xui.PluginBean;
import com.brirelin.core.xui.TableCell;
import com.brirelin.core.xui.XUIDefinition;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.transform.TransformerException;

import org.apache.commons.collections.list.SetUniqueList;
import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLParseException;
import org.magicwerk.brownies.collections.GapList;
import org.nfunk.jep.type.NULL;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public final class Document {

    /**
     * Detail codes carried by the generic typeVarChanged event: addVarToTypeMapping fires it with
     * 1, removeVarToTypeMapping with 2.
     */
    public static final int GENERIC_EVENT_NAME_TYPE_VAR_CHANGED_REMOVED = 2;

    public static final int GENERIC_EVENT_NAME_TYPE_VAR_CHANGED_ADDED = 1;

    public static final String GENERIC_EVENT_NAME_TYPE_VAR_CHANGED = "typeVarChanged";

    public static final String XUI_VERSION = "2.99.6";
	
    /**
     * PI target prefix: PI strings starting with '<?' plus this value update the fingerprint, are
     * left out when serializeXMLHeader copies stored PIs, and are removed from the list by setPID.
     */
    public static final String TARGET_PI = "brirelin";
    
    /**
     * Constructor parameter key whose Map value is merged into the application properties.
     */
    public static final String DOM_ARGS = "domArgs";
    
    public static final String CLIENT_PROPERTY_HTTP_REQUEST = "http-request";	

    public static final String CLIENT_PROPERTY_HTTP_PARAM_MAP_INITIAL = "initial-http-param-map";

    /**
     * The constructor stores the document itself under this application property as its last step.
     */
    public static final String APPLICATION_PROPERTY_DOCUMENT = "Document";
    
    /**
     * Constructor parameter key for a ClassLoader; when absent and a connection manager is passed,
     * a DBClassLoader is created instead.
     */
    public static final String APPLICATION_PROPERTY_CUSTOM_CLASSLOADER = "customClassloader";
    
    /**
     * Constructor parameter key for an int[] of initialization level flags that replaces the
     * default mask.
     */
    public static final String APPLICATION_PROPERTY_XUI_INITIALIZATION_LEVEL = "xuiInitializationLevel";

    /**
     * Client property read during initUISpecification; a W3C document found there is loaded as
     * global code set.
     */
    public static final String GLOBAL_CODESET_DOC = "codeSetDoc";

    /**
     * Constructor parameter key for a Map copied into the global definition properties on each
     * initUISpecification.
     */
    public static final String GLOBAL_XUI_PROPERTIES = "gobalXuiProperties";

    
    /**
     * Constructor parameter key; its String value is parsed with StringUtil.isTrue.
     */
    public static final String ISRUNNINGASXUIEDITOR = "isRunningAsXUIEditor";
    

	/**
	 * Taken from the constructor params or, lazily, from the domHandler client property.
	 */
	private IDOMHandler _domHandler;

    
    private String _appContext = null;

    /**
     * Created on first use; getController registers the controller with it.
     */
    private transient BrireLinPropertyChangeSupport _propertyChangeSupport;

    private String _schemaLocation;

    /**
     * False while initUISpecification applies components; set to true only after list
     * auto-creation.
     */
    private boolean _isXUIInitialized;

    /**
     * True while bind runs, up to just before DOM_FINISHED_BINDING is fired.
     */
    private boolean _isBinding;

    /**
     * Once set by release(), getController throws instead of creating a new controller.
     */
    private boolean _isReleased = false;
    
    private boolean _isSCReleased = false;
    
    private boolean _isSerializing = false;
    
    /**
     * Set in schema init mode; this instance then serves as the schema's cache DOM.
     */
    private boolean _isSchemaCacheDom = false;

    /**
     * Only stored and reported; initUISpecification leaves it false.
     */
    private boolean _blockRuleEngine = false;

    private BrireLinUndoManager _undoManager = null;

    /**
     * The attached XUI document; initUISpecification detaches it at its end unless
     * keepXUIDOMinMemory is set.
     */
    private transient Document _uiDOM;

    /**
     * The document's own fingerprint, created lazily by getFingerPrint.
     */
    private transient FingerPrint _fingerPrint;

    /**
     * Fingerprint of the applied XUI, stored by initializeNLS; reinitializeNLS prefers it over the
     * own one.
     */
    private transient FingerPrint _fingerPrintXUI;

    private transient NLS _nls;

    /**
     * Language-dependent lookup cache; cleared by setLanguage and null while disabled by
     * setUseNLSLookupCache.
     */
    private MultiKeyMap _nlsLookupCache = null;
    
    private boolean _useNLSLookupCache = true;

    private transient XMLSchema _schema;

    private ClassLoader _customClassLoader;

    // --------- model data --------------------

    private transient TypeController _controller;

    /**
     * Deep clone of the root type passed to the constructor; the document owns and finally
     * releases it.
     */
    private Type _rootType;

    /**
     * One String[] per XUI variable declaration: name, namePrefix, namePostfix, xpath, condition,
     * isDynamic.
     */
    private List<String[]> _xuiVarDefinitions;

    /**
     * Synchronized list wrapped in SetUniqueList, created by getDOMListeners.
     */
    protected transient List<DOMChangeListener> _domListeners;

    // formulas ..
    // all formula are also added as domChangeListener
    private transient Map<FormulaExpression, FormulaExpression> _formulas = null;
  
    /**
     * Plain list without synchronization or duplicate check.
     */
    protected transient List<ActionPerformListener> _actionListeners;
    
    /**
     * Raw PI strings read from the bound XML; serializeXMLHeader writes them back except the
     * TARGET_PI one.
     */
    private List _processingInstructions;

    // ---------- global def. model data ---------

    private GlobalDefinition _globalDefinition;

    /**
     * XPath caches, present only between setXPathCached(true) and setXPathCached(false); code
     * reading them must check isXPathCached or null.
     */
    public DoubleKeyHashtable itCache = null;

    public DoubleKeyHashtable parentCache = null;

    public DoubleKeyHashtable xpCache = null;

    /**
     * Hashtable, so null keys and values are rejected; putClientProperty filters them.
     */
    private Hashtable _clientProperties;

    /**
     * Values put through putApplicationProperty are also set as evaluator variables.
     */
    private Hashtable _applicationProperties;

    /**
     * Copied into the global definition properties on each initUISpecification, after the XUI's
     * own properties.
     */
    private Map _globalXUIProperties;

    /**
     * Global XUI definitions under three keys: qualified first-step name, xpath and context.
     */
    private MultiKeyMap _xuiDefinitions;

    /**
     * Global rules by id, filled from the XUI rule list.
     */
    private Hashtable _globalRulesImpls;

    /**
     * Namespace URI to prefix, as initGlobalUISpecification reads it; null when namespace
     * declarations are ignored.
     */
    private Hashtable _xmlNamespaceMapping;

    private Hashtable _xuiNamespaceMapping;

    /**
     * Inverse of the XUI map (prefix to URI), built once by getXUIPrefixNamespaceMappings.
     */
    private Hashtable _xmlPrefixNamespaceMapping;

    private String _defaultXMLNamespace;

    /**
     * XUI components that matched no type, reapplied by reApplyLostComponents.
     */
    private HashSet _lostComponents;

    /**
     * Pending initialization rules per target; insertion order is kept.
     */
    private LinkedHashMap _notFiredInitializationRules;

    private boolean _immutable;

    /**
     * Defaults to the configured XML file encoding and is replaced by the bound document's
     * declared encoding.
     */
    private String _encoding = BrireLinProperties.getDefaultXMLFileEncoding();

    /**
     * Header attributes read from the bound XML; copy() shares the same object with the copy.
     */
    private Hashtable _originalXmlHeaderAttributes = null;

    // local vars

    private Map<String, Type> _varToTypeMapping = null;

    /**
     * When true, the XUI document stays attached after initialization and release leaves it alone.
     */
    private boolean _keepXUIDOMinMemory = false;

    /**
     * Cached answer of isXUIDOMInstance: -1 not yet computed, 0 no, 1 yes.
     */
    private short _XUIDOMInstance = -1;
    
    private SerializationModifier serializationModifier = null;
    private ValidationModifier _validationModifier = null;
    private LockItem _readLock = null;
    private List<FieldNote> _notes = null;
    
    /**
     * Public flag read by isEnforcePrefixSerialization.
     */
    public boolean _enforcePrefixSerialization = false;
    
    private boolean _isRunningAsXuiEditor;

	private ClipBoard _clipBoard = null;

	private KeyKeyRefManager _keyRefManager = null;

	/**
	 * From the DOM handler or, lazily, derived by getResourceInfo.
	 */
	private ResourceInfo _resourceInfo;
	
	//------------performance monitoring	
	private long _bindingTime = -1;
	/**
	 * Timing fields in milliseconds start at -1 and are reported by getInfos and the timing
	 * getters.
	 */
	private long _copyTime = -1;
	private long _varProcessing = -1;
	
	/**
	 * When set and its doHandleVars returns true, it replaces the XUI variable processing
	 * entirely.
	 */
	private IDOMVarIDHandler _varIDHandler = null;
	
	private long _initUITime = -1;
	private long _serializationTime = -1;
	private long _xuiComponentCount = 0;
	
	/**
	 * Local clock at construction, or the connection manager's common server time.
	 */
	private long _createdTime;
	
    //long counter
    public long _lastDomUpdateTime = 0;
    private boolean _pasteMode = false;
    
	/**
	 * While set, release() only records the request in _releaseAfterUnblock and returns.
	 */
	private boolean _blockRelease=false;
	/**
	 * Number of outstanding release blocks; see setReleaseBlocked.
	 */
	private AtomicInteger _blockCounter = new AtomicInteger(0);
	
	/**
	 * Owner of the first active block, used only in log messages.
	 */
	private String _blockOwner=null;

	/**
	 * Set by a release() call made while blocked; setReleaseBlocked performs the release when the
	 * last block ends.
	 */
	private boolean _releaseAfterUnblock = false; 
	
	/**
	 * False when no XUI was applied or the bare XUI schema DOM itself was applied.
	 */
	private boolean _hasXUI = false;

	private XPathEncoder _xpEncoder = null;

	/**
	 * Single reusable FormulaExpression filled by lookupFormula for map lookups.
	 */
	private FormulaExpression _formulaLookupDummy = new FormulaExpression();

	private HelpURLResolver _helpUrlResolver;

	private String _lastLoadedNLSLanguage;
	
	/**
	 * Optional factory; getRenderRequestVisualizerFactory falls back to the shared instance.
	 */
	private TypeVisualizerFactory _renderRequestFacotry = null;
	
	private Hashtable _editingTypeCache;
	
	/**
	 * No-target variables keyed by variable name, or by xpath when the name is null.
	 */
	private HashMap<String, String[]> _noTargetVars;

	private IUser _user;

	/**
	 * Listeners called at the start and end of initUISpecification.
	 */
	private List<InitUIListener> _uiInitListener;

	/**
	 * True only while the constructor clones the root type in schema init mode.
	 */
	private boolean _isSchemaInitMode;

    private String _rootName = null;

    /**
     * Hash code as String, computed once by getDocumentID.
     */
    private String _docID;

	private boolean _xuiDebugMode = false;

	private DebugListener _debugListener;
	
	/**
	 * Per-document counter behind incrementAndGetUID.
	 */
	private final AtomicLong liveTypeIDs = new AtomicLong(0);
	
    public static int _instanceCount = 0;


    /**
     * Same as the full constructor without parameters.
     */
    public Document(XMLSchema schema, Type rootType) {
        this(schema, rootType, null);
    }
        
    /**
     * Current initialization phase; the STATE_ constants below are numbered in the order the
     * phases are reached.
     */
    private int _initState = 0;
    public final static int STATE_CONSTRUCTOR = 0;
    public final static int STATE_BINDING = 1;
    public final static int STATE_PREPARE_INIT_UI = 2;
    public final static int STATE_INIT_UI_COMPONENT = 3;    
    public final static int STATE_AUTOCREATE_LISTENTRIES = 4;
    public final static int STATE_APPLY_STYLE_MODIFIERS = 5;
    public final static int STATE_FIRING_INIT_EVENTS = 6;
    public final static int STATE_CLEANUP_INIT_UI = 7;
    public final static int STATE_DOM_READY = 8;

	/**
	 * Initialization level flags are single bits: 2, 4, 8, 16, 32 and 64 for style, 128 to 1024
	 * for behaviour; bit value 1 is not used.
	 */
	public final static int XUI_INITIALIZATION_LEVEL_STYLE_PLUGIN = (int) Math.pow(2, 1);
	public final static int XUI_INITIALIZATION_LEVEL_STYLE_LIST = (int) Math.pow(2, 2);
	public final static int XUI_INITIALIZATION_LEVEL_STYLE_USER_ACTIONS = (int) Math.pow(2, 3);
	public final static int XUI_INITIALIZATION_LEVEL_STYLE_PRINTING = (int) Math.pow(2, 4);
	public final static int XUI_INITIALIZATION_LEVEL_STYLE_LAYOUT = (int) Math.pow(2, 5);
	public final static int XUI_INITIALIZATION_LEVEL_STYLE_TREE = (int) Math.pow(2, 6);
    /**
     * Style levels combined: 2|4|8|16|32|64 = 126.
     */
    public final static int XUI_INITIALIZATION_LEVEL_STYLE = XUI_INITIALIZATION_LEVEL_STYLE_LAYOUT | XUI_INITIALIZATION_LEVEL_STYLE_PLUGIN | XUI_INITIALIZATION_LEVEL_STYLE_LIST | XUI_INITIALIZATION_LEVEL_STYLE_USER_ACTIONS | XUI_INITIALIZATION_LEVEL_STYLE_PRINTING | XUI_INITIALIZATION_LEVEL_STYLE_TREE;
	
	public final static int XUI_INITIALIZATION_LEVEL_BEHAVIOUR_ACTION_UI = (int) Math.pow(2, 7);
	public final static int XUI_INITIALIZATION_LEVEL_BEHAVIOUR_ACTION_PROPERTY_CHANGE = (int) Math.pow(2, 8);
	public final static int XUI_INITIALIZATION_LEVEL_BEHAVIOUR_ACTION_JAVA = (int) Math.pow(2, 9);
	public final static int XUI_INITIALIZATION_LEVEL_BEHAVIOUR_ACTION_GENERAL = (int) Math.pow(2, 10);
    /**
     * Behaviour levels combined: 128|256|512|1024 = 1920.
     */
    public final static int XUI_INITIALIZATION_LEVEL_BEHAVIOUR = XUI_INITIALIZATION_LEVEL_BEHAVIOUR_ACTION_UI | XUI_INITIALIZATION_LEVEL_BEHAVIOUR_ACTION_PROPERTY_CHANGE | XUI_INITIALIZATION_LEVEL_BEHAVIOUR_ACTION_JAVA | XUI_INITIALIZATION_LEVEL_BEHAVIOUR_ACTION_GENERAL;
    
    
    /**
     * All levels: 126 | 1920 = 2046.
     */
    public final static int XUI_INITIALIZATION_LEVEL_ALL = XUI_INITIALIZATION_LEVEL_BEHAVIOUR | XUI_INITIALIZATION_LEVEL_STYLE;

    
    /**
     * Every level is active unless the constructor params give an explicit list.
     */
    private int _currentXUIInitializationLevel = XUI_INITIALIZATION_LEVEL_ALL;

    
    /**
     * 
     * @param schema
     * @param rootType
     * @param params optional settings, e.g. domHandler (supplies form id and resource info) or "domArgs" (map added to the application properties)
     */
    
	public Document(XMLSchema schema, Type rootType, Hashtable params) {
		_initState = STATE_CONSTRUCTOR;
		// Blocks release for the whole construction; the count goes to 1 here and back in the
		// finally block, so a release() requested meanwhile is only recorded and then performed
		// when the block is lifted.
		this.setReleaseBlocked(Document.class.getName(), true);
        try {
        	
        	_rootName = rootType.getName();
        	// Local clock by default; replaced below by the server time when a connection manager
        	// is passed.
        	_createdTime = System.currentTimeMillis();
            // The schema must be set before any getFingerPrint call, since the lazily created
            // fingerprint takes the schema URL.
            this._schema = schema;
           
            // Without params the document keeps its defaults: no handler, default class loader and
            // all initialization levels.
            if (params != null) {
            	
                // Schema init mode registers this instance as the schema's cache DOM; the key is
                // removed so it is not copied into the client properties, and the flag is cleared
                // again after the root type is cloned.
                if (params.containsKey("isSchemaInitMode")) {
                    params.remove("isSchemaInitMode");
                	_isSchemaInitMode = true;
                	_isSchemaCacheDom = true;
                    schema.setSCDom(this);
                }
                // Removed for the same reason: everything left in params is copied into the client
                // properties next.
                if (params.containsKey(DebugListener.class.getName())) {
                    	setDebugListener((DebugListener)params.get(DebugListener.class.getName()));
                    	params.remove(DebugListener.class.getName());
                }
                //store client params 
                
                this.getClientProperties().putAll(params);

                // The merged arguments are visible to the language setup and the user lookup
                // further down.
                if (params.containsKey(DOM_ARGS)) {
                    //in case of application handover the arguments:
                    this.getApplicationProperties().putAll((Map) params.get(DOM_ARGS));
                }
                
                if (params.containsKey(GLOBAL_XUI_PROPERTIES)) {
                    _globalXUIProperties = (Map) params.get(GLOBAL_XUI_PROPERTIES);
                }
                
                // A non-empty int[] replaces the default mask with the OR of its entries, e.g.
                // {STYLE_LAYOUT, BEHAVIOUR_ACTION_JAVA} gives 32 | 512 = 544; a missing or empty
                // array keeps 2046.
                int [] xuiInitLevels = (int[])params.get(APPLICATION_PROPERTY_XUI_INITIALIZATION_LEVEL);
                if (xuiInitLevels != null && xuiInitLevels.length>0) {
                    _currentXUIInitializationLevel = 0;
                    for (int x = 0; xuiInitLevels != null && x < xuiInitLevels.length; x++) {
                        addXUIInitializationLevel(xuiInitLevels[x]);
                    }
                }

                
                // Must run before the root type is cloned, because the clone of a non-XUI schema
                // receives this editor flag.
                boolean isRunningAsXUIEditor = StringUtil.isTrue((String) params.get(ISRUNNINGASXUIEDITOR));
                this.setRunningAsXUIEditor(isRunningAsXUIEditor);

                IConnectionManager conMan = (IConnectionManager) params.get("IConnectionManager");
                
                
                ClassLoader customClassLoader = (ClassLoader)params.get(Document.APPLICATION_PROPERTY_CUSTOM_CLASSLOADER);
                
                // With a connection manager the creation time comes from the server and, unless a
                // class loader was passed, a DBClassLoader for the MANDANT_NAME parameter is
                // created and wired to the manager; the manager is also stored as application
                // property for getConnectionManager.
                if (conMan != null) {
                	_createdTime = conMan.getCommonServerTime();
                	
                	if (customClassLoader == null) {
                    	String mandantName = (String)params.get("MANDANT_NAME");
                    	customClassLoader = DBClassLoader.getInstance(mandantName);
                    	((DBClassLoader)customClassLoader).setConnectionManager(conMan);
                	}
                	this.getApplicationProperties().put("IConnectionManager", conMan);
                }
                // May store null; getCustomClassloader then falls back to the loader of this
                // class.
                this.setCustomClassloader(customClassLoader);
                
                // The handler supplies the form id written into the fingerprint and the resource
                // info; without it _resourceInfo stays null and getResourceInfo derives it later.
                IDOMHandler domHandler = (IDOMHandler)params.get("domHandler"); 
                if (domHandler != null) {
                	_domHandler = domHandler; 
                	
                	if (domHandler.getFormID() != null) {
                		getFingerPrint().setFormID(domHandler.getFormID());
                	}
                	else
                	if (LogRegistry.getInstance().logInfos()) {
                        LogRegistry.getInstance().info(this.getClass(),"no formid provided");                		
                	}
                	_resourceInfo = domHandler.getResourceInfo();                	
                }
                else
                	if (LogRegistry.getInstance().logInfos()) {
                        LogRegistry.getInstance().info(this.getClass(),"no formid provided");                		
                	}
            }
	
            // store the document id in the application properties
            this.getApplicationProperties().put("domId", getDocumentID());
            
            try {
                // XUI schemas clone with fixed flags, other schemas with the editor flag set
                // above. A CloneNotSupportedException only logs a warning and leaves _rootType
                // null.
                if ( schema.isXUISchema()) {
                    this._rootType = rootType.deepClone(this, true, false, true, null, null);
                    
                }
                else {
                	
                    
                    this._rootType = rootType.deepClone(this, isRunningInXUIEditor(), false);
                }
                _isSchemaInitMode = false;
                
                
            } catch (CloneNotSupportedException e) {
                if (LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn(getClass(), "Unable to create BrireLin DOM, rootType (" + rootType.getName() + ") not clonable.");
                }
            }
                        
            // set the user if one is given as application property
            if (getApplicationProperties().containsKey("IUser") && getApplicationProperties().get("IUser") instanceof IUser) {
            	// Read after DOM_ARGS were merged, so a user handed over in those arguments is
            	// picked up here.
            	setUser((IUser)getApplicationProperties().get("IUser"));
            }
            
            
            // Only reads NLS_LANGUAGE_SEQUENCE from the application properties filled above.
            initializeLanguage();

            ((XMLSchemaImpl)this.getSchema()).initializeXSDKeySystem(this);

            // No W3C DOM yet, so the default namespace becomes the schema's target namespace
            // unless declarations are ignored; bind calls this again with the real DOM.
            initializeNameSpaces(null);
            // Registered last, after namespaces and key system are set up.
            this.getApplicationProperties().put(Document.APPLICATION_PROPERTY_DOCUMENT, this);
            
        } finally {
            // Lifting the block also runs a release() requested during construction, even when
            // construction threw.
            this.setReleaseBlocked(Document.class.getName(), false);
        }
    }    
    
    /**
     * Language from the application properties, nothing forced.
     */
    private void initializeLanguage() {
        initializeLanguage(null);
    }
    
    /**
     * With no forced language only the NLS_LANGUAGE_SEQUENCE property can change the language;
     * without it the global definition keeps its own. getGlobalDefinition may create the
     * definition from the root type here.
     */
    private void initializeLanguage(String forcedLanguage) {
        if (forcedLanguage == null) {
            
            String language = null;
            if (this.getApplicationProperties().get("NLS_LANGUAGE_SEQUENCE") != null) {
                // The first entry of the sequence is taken as the language.
                language = ((String[])this.getApplicationProperties().get("NLS_LANGUAGE_SEQUENCE"))[0];
                
            }
            if (language != null) {
                getGlobalDefinition().setLanguageWithoutReinitialize(language);
            }
             
            
        }
        else {
            //forced by the user...
            getGlobalDefinition().setLanguageWithoutReinitialize(forcedLanguage);
        }
        
    }

    // ----------- DOM Change Related Stuff ----------------------

    public void addDOMChangeListener(DOMChangeListener newListener) {
        
    	// The list is a SetUniqueList, so adding keeps each listener once and at its existing
    	// position.
    	if (!containsDOMChangeListener(newListener)) { 
        	getDOMListeners().add(newListener);
        }
    }
    
    public boolean containsDOMChangeListener(DOMChangeListener listener) {
        
        return this.getDOMListeners().contains(listener);
        
    }

    /**
     * Inserts a listener at a given index, e.g. 0 to be notified before all others.
     */
    public void addDOMChangeListener(DOMChangeListener newListener, int pos) {
    	// SetUniqueList ignores an insert of an element it already holds, so an existing listener
    	// is removed first; pos is then an index into the shortened list.
    	if (containsDOMChangeListener(newListener)) {
    		getDOMListeners().remove(newListener);
    	}
    	getDOMListeners().add(pos,newListener);
    }
    
    /**
     * Delegates to the controller, created on first use; after release this throws.
     */
    public void fireDirtyChange() {
        this.getController().fireDirtyChange();
    }

    public void addDirtyChangeListener(DirtyChangeListener newListener) {
        this.getController().addDirtyChangeListener(newListener);
    }

    public void removeDirtyChangeListener(DirtyChangeListener listener) {
        this.getController().removeDirtyChangeListener(listener);
    }

    /**
     * Formulas are keyed by themselves, so an equal formula replaces the stored one and the
     * previous instance is returned; equality is FormulaExpression's equals and hashCode.
     */
    public FormulaExpression addFormula(FormulaExpression formula) {
        FormulaExpression old = this.getFormulas().put(formula, formula);
        return old;
    }

    public FormulaExpression lookupFormula(Type source, String expression) {
        return lookupFormula(source, expression, false, null);
    }

    /**
     * Fills the shared dummy with the search fields and asks the source's own document
     * (source.getDOM()), which need not be this one. Only source and expression are reset
     * afterwards; the table cell and the serializable flag stay on the dummy until the next
     * lookup.
     */
    public FormulaExpression lookupFormula(Type source, String expression, boolean includeOnlySerializableNodes, TableCell cell) {
        _formulaLookupDummy.setSource(source);
        _formulaLookupDummy.setExpression(expression);
        _formulaLookupDummy.setTableCell(cell); //may be null is ok. this is a marker for the containing rule to use the first table cell in range as operand...
        _formulaLookupDummy.setDoesIncludeOnlySerializableNodes(includeOnlySerializableNodes);
        FormulaExpression result = source.getDOM().hasFormula(_formulaLookupDummy);
        _formulaLookupDummy.setSource(null);
        _formulaLookupDummy.setExpression(null);
        return  (result);
    }

    /**
     * Returns the stored formula equal to the given one, or null.
     */
    public FormulaExpression hasFormula(FormulaExpression formula) {
        FormulaExpression old = this.getFormulas().get(formula);
        return old;
    }

    public void removeAllFormulas() {
        // Works on a snapshot because removeFormula changes the map; formulas whose source is null
        // are neither released nor removed.
        Object[] formulas = this.getFormulas().values().toArray();
        for(int i=formulas.length-1;i>=0;i--) {
            FormulaExpression fe = (FormulaExpression)formulas[i];
            Type fSource = fe.getSource();
            if (fSource != null) {
                fe.release();
                removeFormula(fe);
            }
        }

    }

    /**
     * Returns the removed formula, or null when it was not stored.
     */
    public FormulaExpression removeFormula(FormulaExpression formula) {
        if (this.getFormulas() != null) // could be released in the meanwhile ...
            return this.getFormulas().remove(formula);
        return null;
    }

    /**
     * Releases and removes every formula whose source is forType or derived from it, iterating a
     * snapshot from last to first.
     */
    public void removeFormulaExpressions(Type forType) {
        Object[] formulas = this.getFormulas().values().toArray();
        //we remove from last to first
        for(int i=formulas.length-1;i>=0;i--) {
            FormulaExpression fe = (FormulaExpression) formulas[i];
            Type fSource = fe.getSource();
            // formulas of the type itself and of types derived from it are removed
            if (fSource != null && (fSource == forType) || fSource != null && fSource.isDerivedFrom(forType)) {
                fe.release();
                removeFormula(fe);
            }
        }
    }


    public void addActionPerformListener(ActionPerformListener newListener) {
        // Unlike DOM listeners, action listeners are not de-duplicated; a listener added twice is
        // called twice.
        this.getActionListeners().add(newListener);
    }
    
    private List<DOMChangeListener> getDOMListeners() {
        // Duplicates are rejected and single calls are synchronized, but iteration needs a copy,
        // which is why fireDOMChanged works on toArray().
        if (_domListeners == null) {
        	//ArrayList is not thread safe on sort etc, so we use a syncList
        	_domListeners = (List<DOMChangeListener>)SetUniqueList.decorate(Collections.synchronizedList(new GapList<DOMChangeListener>()));
        }
        return _domListeners;
    }
    
    private List<ActionPerformListener> getActionListeners() {
    	if (_actionListeners == null) {
    		_actionListeners=new GapList<ActionPerformListener>();
    	}
    	return _actionListeners;
    }
    
    /**
     * The iterator runs over the live list, not a copy.
     */
    public Iterator<ActionPerformListener> getActionListenerIterator() {
    	return getActionListeners().iterator();
    }

    // ---------------------------------------------------

    public void cancelInstance() {
        // Notifies listeners and formulas that editing was cancelled; no state is reset.
        fireDOMChanged(DOMChangeEvent.DOM_CANCELLED(this));
    }

    /**
     * Creates an empty instance from the same schema and carries over settings, not values:
     * namespaces, app context, client properties, editor flag, variable declarations, user,
     * language, and the fingerprint's NLS sequence, XUI source and form id. Application properties
     * are copied only by the five-argument copy on request.
     */
    public Document copy() throws DocumentCreationException {
        // The new document runs through the full constructor via the schema.
        Document aCopy = _schema.createDocument();
        aCopy.setDefaultNamespace(_defaultXMLNamespace);
        aCopy.setAppContext(_appContext);
        // Hashtable.clone is shallow: the copy has its own table but shares the values.
        if (this._clientProperties != null)
            aCopy._clientProperties = (Hashtable) this._clientProperties.clone();

        // Shared by reference, not cloned.
        aCopy._originalXmlHeaderAttributes = _originalXmlHeaderAttributes;
        if (this._xmlNamespaceMapping != null)
            aCopy._xmlNamespaceMapping = (Hashtable) this._xmlNamespaceMapping.clone();
        if (this._xuiNamespaceMapping != null)
            aCopy._xuiNamespaceMapping = (Hashtable) this._xuiNamespaceMapping.clone();

        aCopy._isRunningAsXuiEditor = this._isRunningAsXuiEditor;

        if (_xuiVarDefinitions != null) {
            // New list holding the same String[] entries.
            aCopy._xuiVarDefinitions = new ArrayList(_xuiVarDefinitions);

        }

        aCopy.setUser(getUser());
        // setLanguage also clears the copy's NLS lookup cache.
        aCopy.setLanguage(this.getLanguage());
        
        String[] languages = this.getFingerPrint().getNLSReadingSequence(null);
        aCopy.getFingerPrint().setNLSReadingSequence(languages);
        aCopy.getFingerPrint().setXUIInput(this.getFingerPrint().getXUIInput());
        aCopy.getFingerPrint().setXuiURL(this.getFingerPrint().getXUIURL());
        aCopy.getFingerPrint().setFormID(this.getFingerPrint().getFormID());
        //initialize with the old variables
        if (hasController()) {
            // Evaluator state is copied only when this document already has a controller, so
            // copying does not create one here.
            aCopy.getController().getMathEvaluator().initFromCopy(this.getController().getMathEvaluator(), false);
        }
        return aCopy;
    }
    
    /**
     * Full copy: settings via copy(), then encoding, processing instructions and schema location,
     * optionally properties and values, optionally a status, then initAfterBind on the copy and
     * key registration. A given language is set before initAfterBind and passed into it as well.
     */
    public Document copy(boolean withValue,  boolean reinitXUI,boolean copyProperties, Integer targetStatus,String language) throws DocumentCreationException {
        long start = System.currentTimeMillis();
        
        Document aCopy = copy();
        
        if (language != null) {
        	aCopy.setLanguage(language);
        }
        aCopy.setEncoding(this.getEncoding());
        if (this.getFingerPrint().getProcessingInstructions() != null) {
        	aCopy.getFingerPrint().getProcessingInstructions().putAll(this.getFingerPrint().getProcessingInstructions());
        }
        aCopy.setSchemaLocation(this.getSchemaLocation());
        if (copyProperties) {
            //client and application properties are only copied when explicitly requested
            aCopy.getClientProperties().putAll(this.getClientProperties());
            aCopy.getApplicationProperties().putAll(this.getApplicationProperties());
            // Evaluator variables are copied too, since application properties are mirrored into
            // them.
            aCopy.getController().getMathEvaluator().getVariables().putAll(this.getController().getMathEvaluator().getVariables());
        }
        if (withValue) {
            // Values are bound type-to-type from this root into the copy's root, without going
            // through XML.
            aCopy.getRootType().bind(this.getRootType());
        }
        // setStatus also sets the STATUS application property and the copy's last update time.
        if (targetStatus != null) {
            aCopy.setStatus(targetStatus);
            aCopy.getFingerPrint().putProcessingInstructions("STATUS", targetStatus.toString());
        }
        aCopy.initAfterBind(reinitXUI,language);
        this.getErrorController().validateIntegrity(); // check if dependent errors from other types will be put now marked 
        aCopy.getKeyKeyRefManager().registerAllKeyAndKeyRefs(aCopy.getRootType());
        long stop = System.currentTimeMillis();
        // Adds the elapsed milliseconds to the copy's _copyTime, reported by getInfos and
        // getCopyTime.
        aCopy._copyTime += (stop-start);
        
        return aCopy;
    }

    /**
     * Convenience overloads of the five-argument copy with status or language left null.
     */
    public Document copy(boolean withValue, boolean reinitXUI, boolean copyProperties, String language) throws DocumentCreationException {
        return copy(withValue,reinitXUI,copyProperties,null,language);
    }

    public Document copy(boolean withValue, boolean reinitXUI, boolean copyProperties, Integer status) throws DocumentCreationException {
    	return copy(withValue,reinitXUI,copyProperties,status,null);
    }
    
    
    public Document copy(boolean withValue, boolean reinitXUI, boolean copyProperties) throws DocumentCreationException {
        return copy(withValue,reinitXUI,copyProperties,null,null);
    }

    public void bind(org.w3c.dom.Document dom) {
        // Rebinding reinitializes the XUI by default.
        this.bind(dom, true);        
    }
    
    /**
     * Rebuilds the XML namespace map (URI to prefix) and the default namespace from the DOM, or
     * from the schema when dom is null.
     */
    private void initializeNameSpaces(org.w3c.dom.Document dom) {
        // With declarations ignored the map is null and no default namespace is kept; readers of
        // getXMLNamespaceMappings must handle null.
        if ( BrireLinProperties.getInstance().ignoreXMLNamespaceDeclaration() ) {
            this._xmlNamespaceMapping = null;
            //no serialization of namespaces...
            setDefaultNamespace(null);
        }
        else {
            // Schema mappings go in first and the instance document's after, so for the same URI
            // the prefix used in the XML wins.
            this._xmlNamespaceMapping = new Hashtable();
            Map xsdNamespaceMapping = this.getSchema().getNamespaceMapping();
            Hashtable xmlNamespaceMapping = null;
            if (dom != null) {
                // Header attributes are only refreshed when a DOM is given.
                xmlNamespaceMapping = DOMHelper.getNameSpaceToPrefixMapping(dom);
                _originalXmlHeaderAttributes = DOMHelper.getXMLHeaderAttributes(dom);
                //important - we also maintain the default namespace -> we need it for non prefix serialization etc ...
                String xmlDefaultNs =DOMHelper.getDefaultNameSpace(dom);
                if (xmlDefaultNs == null ) {
                    //in case we have a doc with ns defined by schema but no defaultNs definition in instance doc - 
                    xmlDefaultNs = this.getSchema().getTargetNamespace();
                    
                }
                setDefaultNamespace(xmlDefaultNs);
            }
            else {
                //editing a form from scratch ...
                setDefaultNamespace(getSchema().getTargetNamespace());

            }
            if (xsdNamespaceMapping != null)
                this._xmlNamespaceMapping.putAll(xsdNamespaceMapping);
            
            if (xmlNamespaceMapping != null)
                //be carefull: we overwrite existing mappings which may be important...
                this._xmlNamespaceMapping.putAll(xmlNamespaceMapping);

        }
        
    }
    
    /**
     * The XUI map is the XML map overlaid with the mappings declared in the XUI fingerprint; for
     * the same key the XUI entry wins.
     */
    private void initializeXUINameSpaces(Document xuiDom) {
        _xuiNamespaceMapping = new Hashtable();
        Hashtable importFromXUI = xuiDom.getFingerPrint().getXUINamespaceMapping();
        Hashtable xmlNamespaceMapping = getXMLNamespaceMappings(); 
        if (xmlNamespaceMapping != null)
            this._xuiNamespaceMapping.putAll(xmlNamespaceMapping);
        
        if (importFromXUI != null)
            //be carefull: we overwrite existing mappings which may be important...
            this._xuiNamespaceMapping.putAll(importFromXUI);
    	
    }
    
    public void bind(org.w3c.dom.Document dom, boolean reinitializeXUI,Hashtable processingInstructions) {
        this.bind(dom, reinitializeXUI, processingInstructions,false);
    }
    
    public void bind(org.w3c.dom.Document dom, boolean reinitializeXUI,Hashtable processingInstructions, boolean clearFingerprintProcessingInstructions) {    	  
    	this.bind(dom, reinitializeXUI, processingInstructions, clearFingerprintProcessingInstructions, false);
    }
     
    /**
     * Binds values from a W3C DOM or, with null, binds the root to no element. Controller errors
     * and rules and all formulas are released, namespaces, PIs and encoding are reloaded, the root
     * is bound, initAfterBind runs and DOM_FINISHED_BINDING is fired. bindOnlyAvailable only
     * reaches the root's bind when dom is given.
     */
    public void bind(org.w3c.dom.Document dom, boolean reinitializeXUI,Hashtable processingInstructions, boolean clearFingerprintProcessingInstructions, boolean bindOnlyAvailable) {    	  
	    // The stopwatch key includes the hash code so documents binding at the same time keep
	    // separate timers.
	    StopWatch.start("bind"+hashCode());
        _isBinding = true;
        // clear controller if any (rebinding)
        if (_controller != null) {
            // The controller is kept on rebind, but errors and rules from the previous binding are
            // released.
            _controller.getErrorController().release();
            _controller.releaseRules();
        }
        //remove all document bound formulas
        removeAllFormulas();
        
        this.initializeNameSpaces(dom);
        
        // Null when the DOM declares no encoding; the configured default is used below.
        String documentEncoding = DOMHelper.getEncoding(dom);

        // Reads the PI strings from the DOM and updates the fingerprint from the first TARGET_PI
        // one; with no DOM only the PID is cleared.
        initializePI(dom);
        // Explicit PIs replace the list just read from the DOM, so those strings are not written
        // back by serializeXMLHeader; the fingerprint has already taken its values from them.
        if (processingInstructions != null) {
            if (_processingInstructions != null) {
                _processingInstructions.clear();                
            }
            // With this flag the fingerprint's PIs are dropped before the given map is merged in;
            // otherwise the map is merged over them.
            if (clearFingerprintProcessingInstructions) {
            	getFingerPrint().getProcessingInstructions().clear();
            }
            getFingerPrint().getProcessingInstructions().putAll(processingInstructions);
            // add app properties so the xmlfiledatasource also gets em (for extended fields etc)
            getApplicationProperties().putAll(processingInstructions);            
            //store as application property, too - we may need it later on for example during application handover signature etc..
            MapHelper.putAll(getApplicationProperties(), getFingerPrint().getProcessingInstructions(),"FINGERPRINT_",false);
        }
        else {
        	//store as application property, too - we may need it later on for example during application handover
        	MapHelper.putAll(getApplicationProperties(), getFingerPrint().getProcessingInstructions(),"FINGERPRINT_",false);
        	
        	
        }
        // set default encoding (if any)
        if (documentEncoding == null) {
            documentEncoding = BrireLinProperties.getDefaultXMLFileEncoding();
        }
        
        this.setEncoding(documentEncoding);
        
        // set the schema location
        
        if (dom != null) {
            // noNamespaceSchemaLocation is preferred, the namespaced schemaLocation is the
            // fallback; with neither the previous location stays.
            String schemaLocationDefinedInXML = DOMHelper.getNoNameSpaceSchemaLocation(dom); 
            
            if (schemaLocationDefinedInXML == null) {
                schemaLocationDefinedInXML = DOMHelper.getNameSpaceSchemaLocation(dom);
                
            }
            
            if (schemaLocationDefinedInXML != null ) {
            	
                this.setSchemaLocation(schemaLocationDefinedInXML);
            }
            
	        // Values are bound from the document element into the cloned type tree.
	        this.getRootType().bind(this, dom.getDocumentElement(),bindOnlyAvailable);
        } else {
        	this.getRootType().bind(this, (Element)null);
        }
        // initAfterBind runs while isBinding() still reports true.
        initAfterBind(reinitializeXUI);
       	_bindingTime = StopWatch.stop("bind"+hashCode());
        _isBinding = false;
        // Fired after _isBinding is cleared, so listeners see isBinding() false.
        this.fireDOMChanged(DOMChangeEvent.DOM_FINISHED_BINDING(getRootType()));
    }
    
    
    /**
     * With reinitializeXUI, flagged list entries are created first and the XUI is reapplied
     * through DOMBuilder, preferring the fingerprint's XUI input over its URL; without either
     * nothing is applied. Integrity validation and key registration always run.
     */
    private void initAfterBind(boolean reinitializeXUI, String language) {
        if (reinitializeXUI) { 
            this.checkAutoCreateListItems(this.getRootType()); 
            
            if (this.getFingerPrint().getXUIInput() != null) {
	            DOMBuilder.getInstance().initializeXUI(this.getAppContext(), this, this.getFingerPrint().getXUIInput(), true, language);
            }
            else
            if (this.getFingerPrint().getXUIURL() != null) {
                DOMBuilder.getInstance().initializeXUI(this.getAppContext(), this, null, this.getFingerPrint().getXUIURL(), true); 
            }
                            
        }
        
        this.getErrorController().validateIntegrity(); // check if dependend errors from other types will be put now marked
        this.getKeyKeyRefManager().registerAllKeyAndKeyRefs(this.getRootType());
    }
    
    public void initAfterBind(boolean reinitializeXUI) {
    	initAfterBind(reinitializeXUI,null);
    }
    
    public void bind(org.w3c.dom.Document dom, boolean reinitializeXUI) {
        this.bind(dom, reinitializeXUI, null);

    }


    /**
     * Falls back to the loader of Document when none was set, also when the constructor stored
     * null.
     */
    public ClassLoader getCustomClassloader() {
        if (_customClassLoader == null)
            return this.getClass().getClassLoader();

        return _customClassLoader;
    }

    public void setCustomClassloader(ClassLoader aClassLoader) {
        _customClassLoader = aClassLoader;
    }

    /**
     * Caching on creates three fresh unsynchronized tables with initial size 1000, discarding
     * earlier entries; off drops them. initUISpecification keeps it on only around the component
     * loop.
     */
    public void setXPathCached(boolean cache) {
        if (cache) {
            this.itCache = new DoubleKeyHashtableUnsynced(1000);
            this.xpCache = new DoubleKeyHashtableUnsynced(1000);
            this.parentCache = new DoubleKeyHashtableUnsynced(1000);
        }
        else {
            this.itCache = null;
            this.xpCache = null;
            this.parentCache = null;
        }
    }

    /**
     * True only when all three tables exist.
     */
    public boolean isXPathCached() {
        return (itCache != null && xpCache != null && parentCache != null);
    }


    /**
     * Just validate KeyRef of Value Changed !!! Not for general Validation!
     * @param notifyErrorController
     */
    public void validateKeyRefIntegrity(boolean notifyErrorController) {
        this.getErrorController().validateKeyRefIntegrity(notifyErrorController);
    }
    
    /**
     * Created on first use; release and releaseForSchemaCache drop it, so a later call creates a
     * new, empty manager.
     */
    public KeyKeyRefManager getKeyKeyRefManager() {
		if (_keyRefManager == null) {
			_keyRefManager = new KeyKeyRefManager(this);
		}		
    	return _keyRefManager;
    }

    public void setEncoding(String encoding) {
        this._encoding = encoding;
    }

    public String getEncoding() {
        return _encoding;
    }

    public void fireDOMChanged(DOMChangeEvent event) {
    	fireDOMChanged(event,false);
    }
    
    /**
     * Structural events (add, remove, swap, sort) stamp _lastDomUpdateTime; value changes do not.
     * The temporary flag is set before any listener sees the event.
     */
    public void fireDOMChanged(DOMChangeEvent event, boolean isTemporary) {
        if (event.isAddingNode() || event.isRemovingNode() || event.isSwappingNode() || event.isSorted()) {
            this._lastDomUpdateTime = System.currentTimeMillis();
        }
        event.setIsTemporary(isTemporary);
                

        //we iterate over a copy because of the synchronized list
        Object[] ap =  getDOMListeners().toArray();
       
        // Listeners are called in list order from a snapshot, so listeners added or removed during
        // the loop take effect with the next event; null entries are skipped.
        int s = ap.length; 
        for (int i = 0; i < s; i++) {
            DOMChangeListener chgLsnr = (DOMChangeListener) ap[i];
            if (chgLsnr != null) { 
                chgLsnr.domChanged(event);
            }
        }
        
        //formulas are notified last, after all other listeners
        Iterator formulas = this.getFormulas().values().iterator();
        // Formulas are not in the listener list; the concurrent map's iterator tolerates formulas
        // added or removed during the loop.
        while (formulas.hasNext()) {
            ((DOMChangeListener) formulas.next()).domChanged(event);
        }
    }
    
    /**
     * The listeners are copied before the loop, so a listener may remove itself while handling
     * the event.
     */
    public void fireActionPerformed(ActionPerformEvent event) {
        // The cast fails for an entry that is not an ActionPerformListener; null entries are not
        // skipped here.
        Object[] ap = this.getActionListeners().toArray();
        int s = ap.length;
        for (int i = 0; i < s; i++) {
            ((ActionPerformListener) ap[i]).actionPerformed(event);
        }
    }

    /**
     * Weak reference: the tables can be collected when nothing else holds them and are fetched
     * again from the schema on the next call.
     */
    private WeakReference<CodeTables> _codeTables;

    /**
     * Returns null once release has cleared the schema.
     */
    public CodeTables getCodeTables() {
        if (this.getSchema() != null) {
            if (_codeTables == null || _codeTables.get() == null ) {
	            CodeTables ct = this.getSchema().getCodeTables(this.getSchema(), null, null);
	            _codeTables = new WeakReference<CodeTables>(ct);
            }
            return _codeTables.get();
        }

        return null;
    }

    /**
     * Creates the controller on first use and wires it as DOM change, property change and undoable
     * edit listener, so all three event sources reach it. After release() this throws; after
     * releaseController or releaseForSchemaCache a new controller is created.
     */
    public TypeController getController() {
        if (_controller == null) {
        	if (_isReleased) {
        		//this should never happen, but if you want to trace down users of doms...
        		throw new NullPointerException("Document is released!");
        	}        	
            _controller = new TypeController(this);
            addDOMChangeListener(_controller);
            this.getPropertyChangeSupport().addPropertyChangeListener(_controller);
            getUndoManager().addUndoableEditListener(_controller);
        }
        return _controller;
    }
    
    public boolean hasController() {
        return (_controller != null);
    }

    public float getDividerLocation() {
        return getGlobalDefinition().getDividerLocation();
    }

    public Color getErrorMarkingColor() {
        return getGlobalDefinition().getErrorMarkingColor();
    }

    public float getGlobalLabelIndent() {
        return getGlobalDefinition().getGlobalLabelIndent();
    }

    /**
     * Created lazily from the root type alone, without XUI root; initGlobalDefinition replaces it
     * when an XUI is applied. The view and color getters around it delegate here.
     */
    public GlobalDefinition getGlobalDefinition() {
        if (_globalDefinition == null)
            _globalDefinition = new GlobalDefinition(this.getRootType(), null);
        return _globalDefinition;
    }

    /**
     * Returns null when nothing matches or the first match is not a SimpleType; the
     * ClassCastException is logged, not thrown.
     */
    public SimpleType getLeafType(String xpath) {
        SimpleType leafType = null;
        try {
            leafType = (SimpleType) this.getType(xpath);

        } catch (ClassCastException e) {

            if (BrireLinProperties.LOG_ENABLED) {
                LogRegistry.getInstance().error(getClass(), e);
            }
        }

        return leafType;
    }

    public String getLanguage() {
        return getGlobalDefinition().getLanguage();
    }

    public Color getSchemaRequiredFieldColor() {
        return getGlobalDefinition().getSchemaRequiredFieldColor();
    }

    /**
     * This color will be set as default to an application field.
     * @return
     */
    public Color getApplicationFieldColor() {
        return getGlobalDefinition().getApplicationFieldColor();
    }

    public Color getOptionalFieldColor() {
        return getGlobalDefinition().getOptionalFieldColor();
    }

    public Type getRootType() {
        return this._rootType;
    }

    public XMLSchema getSchema() {
        return this._schema;
    }


    public Dimension getScreenSize() {
        return getGlobalDefinition().getScreenSize();
    }

    public List getTreeRoot() {
        return getGlobalDefinition().getTreeRoot();
    }

    /**
     * First type matched by xpath from the root, or null.
     */
    public Type getType(String xpath) {
        List types = getTypes(xpath);

        if (types.size() > 0) {
            try {
                return (Type) types.get(0);
            } catch (ClassCastException e) {

                if (BrireLinProperties.LOG_ENABLED) {
                    LogRegistry.getInstance().error(getClass(), e);
                }
            }
        }

        return null;
    }

    /**
     * convenience...
     * @param xpath
     * @return
     */
    public String getTypeValue(String xpath) {
        return getTypeValue(getRootType(), xpath);
    }

    /**
     * convenience...
     * @param base
     * @param xpath
     * @return
     */
    public String getTypeValue (Type base, String xpath) {
        // Resolved from base, not from the root; simple types give their raw value, others their
        // display value, and no match gives null.
        Type found = getType(xpath, base);
        if (found != null) {
            if (found.isSimple()) {
                return ((SimpleType)found).getValue();
            }
            else {
                return found.getDisplayValue();
            }
        }
        return null;
    }

    /**
     * Static variant resolving from an explicit base type; null when nothing matches.
     */
    public static Type getType(String xpath, Type baseType) {
        List types = getTypes(xpath, baseType);

        if (types.size() > 0) {
            try {
                return (Type) types.get(0);
            } catch (ClassCastException e) {
                if (BrireLinProperties.LOG_ENABLED) {
                    LogRegistry.getInstance().error(Document.class, e);
                }
            }
        }
        return null;
    }

    public List<Type> getTypes(String xpath) {
        return getTypes(xpath, getRootType());
    }

    /**
     * Returns the types addressed by the given XPath below the given root type.
     * 
     * @param xpath
     * @return a List of Types
     */
    public static List<Type> getTypes(String xpath, Type rootType) {
        return TypePathExecuter.getInstance().processXPath(rootType, xpath);
    }

    /**
     *
     * Process the given XPath and return the corresponding types within the given root type
     *
     * @param xpath
     * @return
     */
    public List<Type> getTypes(String xpath, Type rootType, boolean serializableOnly) {
        // Same evaluation with the serializableOnly filter; the other flags are fixed.
        return TypePathExecuter.getInstance().processXPath(rootType,xpath, false, true, false, serializableOnly);
    }

    public boolean isRunningInXUIEditor() {
        return _isRunningAsXuiEditor;
    }

    public void setRunningAsXUIEditor(boolean isEditorMode) {
        this._isRunningAsXuiEditor = isEditorMode;
    }

    public int getVerticalScrollBarPolicy() {
        return getGlobalDefinition().getVerticalScrollBarPolicy();
    }

    public Document getXUIDocument() {
        return _uiDOM;
    }
    
    public void setXUIDocument(Document xuiDocument) {
    	_uiDOM = xuiDocument;
    }

    /**
     * The attached XUI document's root when one is kept, otherwise the own root when it is named
     * XUI, else null. After initUISpecification the XUI document is detached unless
     * keepXUIDOMinMemory is set.
     */
    public Type getXUIRootType() {
        if (this.getRootType() != null) {
            if (this.getXUIDocument() != null) {
                return this.getXUIDocument().getRootType();
            }
            else {
            	if (this.getRootType().getName().equals("XUI")) {
            		return this.getRootType();
            	}
            }
        }
        return null;
    }

    public static String getXUIVersionNo() {
        return XUI_VERSION;
    }

    /**
     * Loads an XUI from a URL into a copy of the XUI schema DOM and applies it fully. Parse
     * IOException and SAXException are wrapped in DocumentCreationException.
     */
    public void initUISpecification(URL xuiURL) throws DocumentCreationException {        

        try {
            //we clone, so it works in block- and INSTANCE mode! 
            Document xuiDOM = DOMBuilder.getInstance().getXUISchemaDOM(getAppContext()).copy();
            org.w3c.dom.Document xuiW3CDOM = DOMHelper.createDocument(xuiURL);

            // A null parse result leaves the copy unbound, but it is still applied.
            if (xuiW3CDOM != null)
                xuiDOM.bind(xuiW3CDOM, false);
            // URL and entity resolver (application property keyed by the XMLEntityResolver class
            // name) are stored on the XUI fingerprint so later loads resolve the same way.
            xuiDOM.getFingerPrint().setXuiURL(xuiURL);
            
            // we must cache the real client xui resolver...
            xuiDOM.getFingerPrint().setEntityResolver((XMLEntityResolver)getApplicationProperty(XMLEntityResolver.class.getName()));            
            
            initUISpecification(xuiDOM);
        } catch (IOException ioEx) {
            throw new DocumentCreationException(ioEx);
        } catch (SAXException saxEx) {
            throw new DocumentCreationException(saxEx);
        }
    }
    
    /**
     * Binds the given XUI into a copy of the XUI schema DOM without reinitializing the copy's own
     * XUI, then applies it without releasing the definitions already attached, so it adds to the
     * current specification.
     */
    public void attachUISpecification(org.w3c.dom.Document xuiW3CDOM, boolean reinitializeGlobalDefinitions) throws DocumentCreationException {    	        
    	        
        //we clone, so it works in block- and INSTANCE mode! 
        Document xuiDOM = DOMBuilder.getInstance().getXUISchemaDOM(getAppContext()).copy();
       
        if (xuiW3CDOM != null)
        	xuiDOM.bind(xuiW3CDOM, false);
        initUISpecification(xuiDOM,false,reinitializeGlobalDefinitions);        
    }

    public void initUISpecification(org.w3c.dom.Document xuiW3CDOM) throws DocumentCreationException {
        initUISpecification(xuiW3CDOM,null);
    }
    
    /**
     * Binds with XUI reinitialization and applies with old definitions released and the global
     * definition rebuilt; a null language keeps the one from the properties.
     */
    public void initUISpecification(org.w3c.dom.Document xuiW3CDOM, String language) throws DocumentCreationException {    	        
        //we clone, so it works in block- and INSTANCE mode! 
        Document xuiDOM = DOMBuilder.getInstance().getXUISchemaDOM(getAppContext()).copy();
        
        if (xuiW3CDOM != null)
        	xuiDOM.bind(xuiW3CDOM, true);
        // we must cache the real client xui resolver...
        xuiDOM.getFingerPrint().setEntityResolver((XMLEntityResolver)getApplicationProperty(XMLEntityResolver.class.getName()));
        initUISpecification(xuiDOM, language);        
    }
    
    public void initUISpecification(Document uiDoc) throws DocumentCreationException {    	         
    	initUISpecification(uiDoc,true,true,null);
    }
    
    public void initUISpecification(Document uiDoc,String language) throws DocumentCreationException {    	         
    	initUISpecification(uiDoc,true,true,language);
    }
    
    /**
     * Each entry under resources has an id and base64 zipped content; decoded images go into the
     * shared ImageHelper under the id. A decode failure is logged and the remaining entries are
     * still processed.
     */
    private void extractXUIResources(Document uiDoc) {
    	
    	ListType resourcesList = (ListType)uiDoc.getRootType().getChild("resources");    	
    	int dChildSize = resourcesList.getDirectChildrenSize();
    	if (dChildSize > 0)	{
    		List resources = resourcesList.getDirectChildren();
    		for (int r=0;r<dChildSize; r++) {

    			Type aResource = (Type)resources.get(r);
    			String id = aResource.getDirectChildValue("id");
    			String content = aResource.getDirectChildValue("content");
        		try {
    				ImageHelper.getInstance().putImage(id,TextTools.decodeBase64Ziped(content),true);
    			} 
        		catch (IOException e) {
    				LogRegistry.getInstance().printStackTrace(e);
    			}
    		}
    	}
    }
    public void initUISpecification(Document uiDoc,boolean releaseOldUISpecification, boolean reinitializeGlobalDefinitions) throws DocumentCreationException {
    	initUISpecification(uiDoc,releaseOldUISpecification,reinitializeGlobalDefinitions,null);
    }
    
    /**
     * initUISpecification
     * @param   uiDoc   The document with the xui
     * @param   releaseOldUISpecification   flag if existing xui should be removed first
     */
    public void initUISpecification(Document uiDoc,boolean releaseOldUISpecification, boolean reinitializeGlobalDefinitions,String language) throws DocumentCreationException {
        // Initialization starts; getInitState reports the later phases as they are reached.
        _initState = STATE_PREPARE_INIT_UI;
	    // Standard edition path: only variables and the init listeners run, with no components,
	    // namespaces, rules or NLS, yet the document is reported initialized and ready.
	    if (LicenseChecker.getInstance().isStandardEdition()) {
            Type xuiRootType = uiDoc.getRootType();
            // An XMLDBMapping root gets an extra dynamic variable over //field, declared before
            // the XUI variables.
            if (this.getRootType().getName().equals("XMLDBMapping")) {
            	initializeVar("id,value", (String)null, (String)null ,"//field",null, "true");
            }
            initializeVars(xuiRootType);
            fireInitUIListener(uiDoc, releaseOldUISpecification,  reinitializeGlobalDefinitions, true);
            fireInitUIListener(uiDoc, releaseOldUISpecification,  reinitializeGlobalDefinitions, false);
            _isXUIInitialized = true;
            this.setReady(true);
            this.fireDOMChanged(DOMChangeEvent.DOM_READY(getRootType()));
            _initState = STATE_DOM_READY;
            return;
	    }
        
        // Reset so isXUIInitialized() is false while the specification is applied.
        _isXUIInitialized = false;
        if (uiDoc != null) {
            // Applying the bare XUI schema DOM itself counts as having no XUI.
            _hasXUI = DOMBuilder.getInstance().getXUISchemaDOM(getAppContext()) != uiDoc;
            // A released XUI ends the call early: the state stays STATE_PREPARE_INIT_UI and the
            // document is not marked ready.
            if (uiDoc.isReleased()) {
                // a released xui can not be used for initialization
                if (BrireLinProperties.LOG_ENABLED) {
                    LogRegistry.getInstance().error(this.getClass(),"try to init with a released xui");
                }
                return;
            }
            // The XUI inherits this document's app context when it has none.
            if (uiDoc.getAppContext() == null) {
                uiDoc.setAppContext(this.getAppContext());
            }
        }
        else {
           _hasXUI = false; 
        }
        StopWatch.start("initUI");
        // Remembers whether undo input and dirty notifications were already blocked, so the
        // finally block only unblocks what this call blocked.
        boolean isAlreadyBlocked = this.getUndoManager().isBlocked();
        //the undomanager is blocked during init
        
        this.getUndoManager().blockInput(true);
        boolean wasBlocked = getController().isBlockDirtyChange(); 
        getController().blockDirtyChange(true);
        try {
            if (LogRegistry.getInstance().logInfos()) {
                LogRegistry.getInstance().info(this.getClass(), "*** (initialize UI Specification " + uiDoc.getFingerPrint().getXUIURL() + ") *** START ***");
            }
            
            // Global XUI definitions, per-type definitions, global properties and controller rules
            // are dropped before the new ones are attached.
            if (releaseOldUISpecification) {
                this.releaseXUIDefintions();
            }
            // The XUI namespace map built here is later handed to NLS.
            this.initializeXUINameSpaces(uiDoc);
            this.setXUIDocument(uiDoc);
            
            extractXUIResources(uiDoc);
            
            Type xuiRootType = uiDoc.getRootType();
            // The global definition is rebuilt from the XUI root when requested or missing; this
            // also applies the language.
            if (reinitializeGlobalDefinitions || _globalDefinition==null) {
                initGlobalDefinition(language, xuiRootType);
            }
            // Refreshes the fingerprint from the stored PI strings, if any.
            this.updateFingerPrint(); // update default values from xui..
                        
            // setRuleEngineBlocked only stores a flag, so the pair leaves the rule engine
            // unblocked whatever it was before.
            this.setRuleEngineBlocked(true);
            this.setRuleEngineBlocked(false);
            
			if (this.getRootType().getName().equals("XMLDBMapping")) {
				initializeVar("id,value", (String)null, (String)null, "//field",null, "true");
			}
            // Variables are initialized before any component is processed.
            initializeVars(xuiRootType);
            
            // Constructor-supplied global properties override those read from the XUI.
            if (_globalXUIProperties != null) {
            	getGlobalDefinition().getProperties().putAll(_globalXUIProperties);
            }
            
            // Start listeners run after variables and before any component is applied.
            fireInitUIListener(uiDoc, releaseOldUISpecification,  reinitializeGlobalDefinitions, true);
            ListType xuiComponents = (ListType)xuiRootType.getDirectChild("component");
            // Counted before damaged components are removed; isUsingDefaultRendering treats 0 as
            // no XUI components.
            _xuiComponentCount = xuiComponents.size();
            // Snapshot of the schema's global entities, passed on to each component's
            // initialization.
            List globalTypes = new ArrayList<Type>();
            globalTypes.addAll(getSchema().getGlobalEntities().values());
                    
            
            if (xuiComponents != null) {
                // XPath caching is on only for the component phase and switched off after it.
                this.setXPathCached(true);
                // Components without xpath are removed from the XUI list itself, walking backwards
                // so removals do not shift indexes still to be visited; getSortedXUIComponents
                // relies on every remaining component having an xpath. The logged index is
                // 1-based.
                for (int i = xuiComponents.size()-1;i>=0;i--) {
                	//remove damaged components without xpath
                	Type aType = (Type) xuiComponents.get(i);
                	if (aType.getDirectChildValue("xpath") == null) {
            			if (LogRegistry.getInstance().logWarnings()) {
                				LogRegistry.getInstance().warn(getClass(), "found a damaged component at index!" + (i+1));
            			}
            			xuiComponents.remove(i);
                	}
                }
                
                // Components are applied in the order built by getSortedXUIComponents, where
                // duplicates by xpath and context were already removed.
                Iterator components = getSortedXUIComponents(xuiComponents).iterator(); 
                
                String xpath = null;
                // NLS is built before any component, and the language actually loaded is kept for
                // getLastLoadedNLSLanguage.
                initializeNLS(uiDoc, uiDoc.getFingerPrint());
                _lastLoadedNLSLanguage = uiDoc.getFingerPrint().getLastLoadedLanguage();
                
                
                // Code sets come from three sources in turn: the global code set URL of the global
                // definition, a W3C document in the codeSetDoc client property, and a code name
                // derived from the XSD system id when an entity resolver is set.
                initializeGlobalCodeSet(_globalDefinition.getGlobalCodeSetURL());
                // Global rules are registered before the components, keyed by id.
                initializeGlobalRulesToReference(uiDoc.getRootType().getDirectChild("rule"));
                
                //maybe via client property we can set a global codeset now as well
                if (this.getClientProperties() != null ) {
                	// A missing codeSetDoc property yields null, and setGlobalCodeSet then does
                	// nothing.
                	org.w3c.dom.Document codeSetDoc = (org.w3c.dom.Document)this.getClientProperties().get(GLOBAL_CODESET_DOC);
                    setGlobalCodeSet(codeSetDoc, null);
                }
                
                // or via entityresolver .... but do only if necessary
                if (this.getFingerPrint().getEntityResolver() != null && this.getFingerPrint().getXSDInput() != null  ) {
                    // Only the global code set URL is replaced by the derived name; nothing is
                    // loaded here.
                    String codeName = CodeTables.createCodeNameFromXSDLoc(this.getFingerPrint().getXSDInput().getSystemId());
                    this.getGlobalDefinition().setGlobalCodeSetURL(codeName);
                }
                
        	    _initState = STATE_INIT_UI_COMPONENT;
                while (components.hasNext()) {
                	
                    Type component = (Type) components.next();

                    xpath = component.getDirectChildValue("xpath");
                    
                    //skip the global pseudo component
                    if (xpath!=null && xpath.equals("global:")) {
                    	continue;
                    }                    	                    
                    
                	// Errors of one component are logged with their stack trace and the loop
                	// continues with the next component.
                	try {
                		//just to be safe we catch all errors...
            		    initUISpecification(xpath, component, globalTypes);
                	} catch (Exception e) {
                		LogRegistry.getInstance().error(this.getClass(),"Error initializing UI Specification at:" + xpath + " ->"+ StringUtil.getStackTrace(e));
                	}
                }

            }
            
            // Unless lazy initialization is configured, a definition is created now for every type
            // in the tree.
            if (!this.getGlobalDefinition().isLazyXUIInitialization()) {
            	//initialize the xui definitions of all types
                initAllXUIDefinitions(getRootType());
            }
            this.setXPathCached(false);
            // Rules collected from the components are sorted once, after all of them are
            // processed.
            this.getController().sortRules(true); // do sort rules
            _initState = STATE_AUTOCREATE_LISTENTRIES;
            // Flagged list entries are created after the definitions are attached.
            checkAutoCreateListItems(this.getRootType()); // create list entries flagged for auto creation
            this._isXUIInitialized = true;
            _initState = STATE_APPLY_STYLE_MODIFIERS;
            if (this.getStyleModifier() != null) {
                this.getStyleModifier().uiInitialized(this); //the UI is initialized now, so the modifier can manipulate xui definitions
            }                    
            _initState = STATE_FIRING_INIT_EVENTS;
            // DOM_INITIALIZED is fired unless the FIRE_INIT_EVENT client property is a String that
            // StringUtil.isTrue rejects; a missing property means fire.
            String fireInitEventProp = (String)this.getClientProperty("FIRE_INIT_EVENT");
            boolean fireInitEvent = true;
            if (fireInitEventProp != null && !StringUtil.isTrue(fireInitEventProp)) {
            	fireInitEvent = false;
            }            
            if (fireInitEvent) {
            	fireDOMChanged(DOMChangeEvent.DOM_INITIALIZED(this.getRootType()));
            }
            // End listeners run after DOM_INITIALIZED, before the XUI document is detached and
            // before DOM_READY.
            fireInitUIListener(uiDoc, releaseOldUISpecification,  reinitializeGlobalDefinitions, false);
            // Unless kept, the XUI document is detached; it is released only when no XUI cache is
            // in use, since cached XUI documents are shared.
            if (!keepXUIDOMinMemory()) {
                if (!BrireLinProperties.getInstance(this.getAppContext()).isUsingXUICache()) {
                    this.getXUIDocument().release();
                }
                setXUIDocument(null);
            }
            if (LogRegistry.getInstance().logInfos()) {
                LogRegistry.getInstance().info(getClass(), "*** (initialize UI Specification) *** END ***");
            }
            // fire error notifications if any             
            if (_controller != null) {
                // Validation exceptions collected during initialization are reported now, if a
                // controller exists.
                _controller.getErrorController().fireUnhandledValidationExceptions();
            }
        }
        finally {
        	// Runs also when initialization throws, so the blocks taken above are always restored.
        	_initState = STATE_CLEANUP_INIT_UI;
        	((AbstractType)getRootType()).initNullViewCTX(false);
        	
        	//we unblock the undomanager
            if (!isAlreadyBlocked) {
        	   this.getUndoManager().blockInput(false);
            }
            if (!wasBlocked) {
                this.getController().blockDirtyChange(false);
            }
        	// The stopwatch result is stored as _initUITime.
        	_initUITime= StopWatch.stop("initUI");
        	//initialization changes should not affect the undomanager
            this.getUndoManager().discardAllEdits();
        }
        
        // Readiness and DOM_READY come after the finally block, so they are skipped when
        // initialization threw.
        this.setReady(true);
        this.fireDOMChanged(DOMChangeEvent.DOM_READY(getRootType()));
        _initState = STATE_DOM_READY;
        // A var handler is told last, after DOM_READY.
        if (getVarIDHandler() != null) {
        	getVarIDHandler().uiInitialized();
        }
        
    }    
    
    /**
     * Calls each registered listener's start or end hook depending on isStart; null entries are
     * skipped and exceptions reach the caller.
     */
    public void fireInitUIListener(Document uiDoc, boolean releaseOldUISpecification, boolean reinitializeGlobalDefinitions, boolean isStart) throws DocumentCreationException {
		if (getUIInitListener() != null) {
			for (InitUIListener uiL:getUIInitListener()){
				if (uiL != null) {
					if (isStart) {
						uiL.initUISpecificationStart(uiDoc, this, releaseOldUISpecification, reinitializeGlobalDefinitions);
					}
					else {
		        		uiL.initUISpecificationEnd(uiDoc, this, releaseOldUISpecification, reinitializeGlobalDefinitions);
					}
				}
			}
		}
    }
    
    /**
     * Only ever set to true, at the end of initUISpecification.
     */
    boolean _isReady = false;
    
    private void setReady(boolean ready) {
    	_isReady = ready;
    }
    
    public boolean isReady() {
    	return _isReady;
    }

    /**
     * Replaces the global definition with one built from the root and XUI roots; with a language
     * the definition is created for it and that language is forced, otherwise the first
     * NLS_LANGUAGE_SEQUENCE entry applies.
     */
    public void initGlobalDefinition(String language, Type xuiRootType) {
        if (language == null) {
        _globalDefinition = new GlobalDefinition(this.getRootType(), xuiRootType);
        initializeLanguage();
        }
        else {
        	
            _globalDefinition = new GlobalDefinition(this.getRootType(), xuiRootType,language);
            initializeLanguage(language);
        }
    }

    
    /**
     * A var handler takes over completely when doHandleVars returns true; otherwise the
     * declarations are rebuilt from the XUI var children.
     */
    private void initializeVars(Type xuiRootType) {
    	boolean varsHandled = false;
    	
    	if (getVarIDHandler() != null) {
			varsHandled = getVarIDHandler().doHandleVars(this,"initialize");
			
    	}

    	if (!varsHandled) {	
	        List<Type> xuiComponents = (List)xuiRootType.getDirectChild("var");
	        
	        // The list is replaced, so declarations of a previous XUI do not remain;
	        // reinitializeVars replays exactly this list.
	        _xuiVarDefinitions = new ArrayList(xuiComponents.size());
	        
	        for (int x = 0; x < xuiComponents.size(); x++) {
	        	Type type = xuiComponents.get(x);
	            String xpath = type.getDirectChildValue("xpath");
	            String name = type.getDirectChildValue("name");
	            String condition = type.getDirectChildValue("condition");
	            String namePrefix = type.getDirectChildValue("namePrefix");
	            String namePostfix = type.getDirectChildValue("namePostfix");
	            String isDynamic = type.getDirectChildValue("isDynamic");
	            initializeVar(name, namePrefix, namePostfix ,xpath,condition, isDynamic);
	        }
    	}
    	
    }

    /**
     * Records the declaration in the six-entry layout read by reinitializeVars, updateVarRefs and
     * getInfos, then creates it: isDynamic true per StringUtil.isTrue makes a variable collection,
     * otherwise a single variable. A duplicate name is skipped silently.
     */
    private void initializeVar(String name, String namePrefix, String namePostfix ,String xpath,String condition,String isDynamic) {
        //we store these data now in a list of string[] at dom...       
        if ( _xuiVarDefinitions == null) {
            _xuiVarDefinitions = new ArrayList();
        }
        _xuiVarDefinitions.add(new String[]{name, namePrefix, namePostfix, xpath, condition, isDynamic});

        
        if (StringUtil.isTrue(isDynamic)) {
        	initializeVarCollection(name,xpath,condition, namePrefix,  namePostfix);
        }
        else {
        	try {
        		initializeVar(name,xpath,condition,namePrefix,namePostfix);
        	} catch (DuplicateVarException e) {
				//just ignore
			}
        }
    }

    /**
     * The parameter order differs from the six-argument overload: xpath before condition, prefixes
     * last. Nothing happens when name or xpath is null; otherwise only the first match of xpath is
     * passed on, and that may be null.
     */
    private void initializeVar(String name,String xpath,String condition, String namePrefix, String namePostfix) throws DuplicateVarException {
        if (name != null && xpath != null) {
        	Type targetType = this.getType(xpath);
        	initializeVar(name, targetType, xpath, condition, namePrefix, namePostfix);
        }
    }
    
    /**
     * 
     * @param name
     * @param targetType
     * @param xpath the xpath stored with the mapping
     * @param condition
     * @param namePrefix
     * @param namePostfix
     * @throws DuplicateVarException
     */
    private void initializeVar(String name, Type targetType, String xpath,String condition, String namePrefix, String namePostfix) throws DuplicateVarException {
        // Elapsed milliseconds accumulate in _varProcessing.
        long start = System.currentTimeMillis();
        DOMVariableHelper.initializeVar(this, name, targetType, xpath,condition, namePrefix, namePostfix);
        long stop = System.currentTimeMillis();
        _varProcessing += (stop-start);
    }
    
    
    /**
     * Same timing for variable collections created over all matches of xpath.
     */
    private void initializeVarCollection(String names,String xpath,String condition,String namePrefix,String namePostfix) {
        long start = System.currentTimeMillis();
        DOMVariableHelper.initializeVarCollection(this, names,xpath,condition,namePrefix,namePostfix);
        long stop = System.currentTimeMillis();
        _varProcessing += (stop-start);
    }
    
    
    /**
     * Shorthand with the update level.
     */
    public void updateVarRefs() {
    	updateVarRefs(IDOMVarIDHandler.INIT_LEVEL.update);
    }

    /**
     * Updates the variable references; the level (the reason of the update) is handed to the
     * variable handler.
     */
    public void updateVarRefs(IDOMVarIDHandler.INIT_LEVEL level) {
    	// The var handler gets the level's name; if it does not handle it, variables whose target
    	// was missing are tried again.
    	boolean varsHandled = false;
    	
    	if (getVarIDHandler() != null) {
			varsHandled = getVarIDHandler().doHandleVars(this,level.name());
			
    	}

    	if (!varsHandled) {

	    	// Iterates a copy, so changes to the no-target map while variables are created do not
	    	// affect this loop.
	    	Map entryMap = new HashMap(getNoTargetVars());
	    	Iterator pEntries=entryMap.entrySet().iterator();
	    	while (pEntries.hasNext()) {
	    		Map.Entry<String, String[]> pEntry = (Map.Entry<String, String[]>)pEntries.next();
	    		String name = pEntry.getValue()[0];
	    		String namePrefix = pEntry.getValue()[1];
	    		String namePostfix = pEntry.getValue()[2];
	    		String xPath = pEntry.getValue()[3];
	    		String condition = pEntry.getValue()[4];
	    		String isDynamic = pEntry.getValue()[5];
	    		
	            if (StringUtil.isTrue(isDynamic)) {
		        	initializeVarCollection(name,xPath,condition, namePrefix,  namePostfix);
		        }
		        else {
		        	try {
		        		initializeVar(name,xPath,condition,namePrefix,namePostfix);
		        	} catch (DuplicateVarException e) {
						//just ignore
					}
		        }
	        }
    	}
    }
    
    
    /*
     * 
     * for autoupdate of xui based on dom changes (pasting fields deleting, etc)
     */
    
    public void reinitializeVars() {

    	// Replays every stored declaration unless a var handler takes over with the reinit key.
    	boolean varsHandled = false;
    	
    	if (getVarIDHandler() != null) {
			varsHandled = getVarIDHandler().doHandleVars(this,"reinit");
			
    	}
    	
    	// Without stored declarations (no XUI applied yet) nothing happens.
    	if (!varsHandled && _xuiVarDefinitions != null) {
    		
    		for (String[] varEntry:_xuiVarDefinitions) {
    			String name = varEntry[0];
    			String namePrefix = varEntry[1];
    			String namePostfix = varEntry[2];
    			String xPath = varEntry[3];
    			String condition = varEntry[4];
    			String isDynamic = varEntry[5];
    			
    			if (StringUtil.isTrue(isDynamic)) {
    	        	initializeVarCollection(name,xPath,condition, namePrefix,  namePostfix);
    	        }
    	        else {
    	        	try {
    	        		initializeVar(name,xPath,condition,namePrefix,namePostfix);
    	        	} catch (DuplicateVarException e) {
    					//just ignore
    				}
    	        }
    		}
    	}        
    }
    
    
    /**
     * Keyed as putNoTargetVar does: by name, or by xpath for unnamed variables; created lazily.
     */
    public Map<String, String[]> getNoTargetVars() {
    	if (_noTargetVars == null)
    		_noTargetVars = new HashMap<String, String[]>();
    	return _noTargetVars;
    }

    /**
     * True when the last applied XUI had no components, and also before any XUI was applied, since
     * the count starts at 0.
     */
    public boolean isUsingDefaultRendering() {
    	return (_xuiComponentCount == 0);
    }
    
    /**
     * Orders components for application: global-included first, then included, then global, then
     * normal. Each group is ordered by an XPathTree built from it and read out as a sequence; the
     * normal group is reversed. A group whose tree fails is logged and left out. Finally
     * duplicates by xpath plus context are removed so the last occurrence remains, except in the
     * XUI editor.
     */
    private List getSortedXUIComponents(List<Type> xuiComponents) {

        int xCount = xuiComponents.size();

        // split the components into global, included, global included and normal ones
        List<Type> globals = new ArrayList<Type>();
        List<Type> included = new ArrayList<Type>();
        List<Type> globalIncluded = new ArrayList<Type>();
        List<Type> normal = new ArrayList<Type>();
        String xuiXpath = null;
        
        for (int i = 0; i < xuiComponents.size(); i++) {
            Type aXuiType = xuiComponents.get(i);
            xuiXpath = aXuiType.getDirectChildValue("xpath");
            // Global means the type says so or its xpath starts with global:; the caller removed
            // components without xpath, so xuiXpath is set.
            boolean isGlobal = aXuiType.isGlobal() || xuiXpath.startsWith("global:");
            boolean isIncluded = aXuiType.isIncluded();
            
            if (isGlobal && isIncluded) globalIncluded.add(aXuiType);
            else if (isGlobal) globals.add(aXuiType);
            else if (isIncluded) included.add(aXuiType);
            else normal.add(aXuiType);
        }

        List<Type> sequence = new ArrayList<Type>();
        
        if (globalIncluded.size() > 0) {
	        // A failure while ordering global-included components is logged. As with the groups
	        // below, that group's components may be missing from the result.
	        try {
	            XPathTree tree = XPathTree.createTree(globalIncluded,false);        
	            tree.getRootNode().extractUserNodesAsSequence(sequence);
	        } catch (Exception e) {
	            if (BrireLinProperties.LOG_ENABLED) {
	                LogRegistry.getInstance().error(getClass(), e.toString());
	            }
	        }
        }
        
    
        if (included.size() > 0) {        
            try {
                XPathTree tree = XPathTree.createTree(included,false);        
                tree.getRootNode().extractUserNodesAsSequence(sequence);
            } catch (Exception e) {
                if (BrireLinProperties.LOG_ENABLED) {
                    LogRegistry.getInstance().error(getClass(), e.toString());
                }
            }    
        
        
        }
        
        
        
        if (globals.size() > 0) {        
            try {
                XPathTree tree = XPathTree.createTree(globals,false);        
                tree.getRootNode().extractUserNodesAsSequence(sequence);
            } catch (Exception e) {
                if (BrireLinProperties.LOG_ENABLED) {
                    LogRegistry.getInstance().error(getClass(), e.toString());
                }
            }    
        
        
        }
        
        if (normal.size() > 0 ) {
            try {
                
                XPathTree tree = XPathTree.createTree(normal,false);
                
                List temp = new ArrayList();
                tree.getRootNode().extractUserNodesAsSequence(temp);
    
                // Only the normal group is inverted before it is appended.
                ArrayUtil.invert(temp);
                sequence.addAll(temp);
            } catch (Exception e) {
                if (BrireLinProperties.LOG_ENABLED) {
                    LogRegistry.getInstance().error(getClass(), e.toString());
                }
            }
        }
        
        
        // now filter the components since we have it in the sequence which is the right one...
        HashMap baseCompH = new HashMap(xCount);

        Type bComp;
        String xpath;
        String context;
        int b;
        int s = sequence.size();
        //we go down here because we reference the higher 0 indexed with the earlier sequence nr...
        for (b = s - 1; b >= 0; b--) {
            bComp = sequence.get(b);
            xpath = bComp.getDirectChildValue("xpath");
            context = bComp.getDirectChildValue("context");
            // The key is the xpath, plus _ and the context when given; e.g. xpath /a with context
            // b gives /a_b, without context /a.
            String key = xpath + (context != null? "_" + context : "");
            // Walking from the end keeps the last occurrence of each key: for [A(/x), B(/y),
            // C(/x)], C is registered first and A at index 0 is removed, giving [B, C]. Removing
            // at index b does not move the lower indexes still to be visited.
            if (xpath != null && xpath.length() > 0) {
                if (baseCompH.containsKey(key)) {
                    if (LogRegistry.getInstance().logInfos()) {
                        LogRegistry.getInstance().info(getClass(), "double definex xui component found:" + key + " remove it!", LogRegistry.FILTER_CONTEXT.FormXUIComponent);
                    }
                    // In the XUI editor duplicates are only logged and kept.
                    if (!isRunningInXUIEditor()) {
                        sequence.remove(b);
                    }
                }
                else {
                    baseCompH.put(key,"");
                    
                }
            }
        }
        
        
        return sequence;
        
    }
    
    /**
     * Stores the XUI fingerprint for reinitializeNLS and refreshes the own fingerprint from it.
     * Immutable documents get an empty NLS; otherwise NLS is built from the schema URL, the XUI,
     * the current language, the NLS_LANGUAGE_SEQUENCE property, the resource info and the XUI
     * namespace map.
     */
    public void initializeNLS(Document uiDoc, FingerPrint fingerprint) {
        this._fingerPrintXUI = fingerprint;
        this.getFingerPrint().refresh(fingerprint);
        if (this.isImmutable()) {
            _nls = new NLS();
        } else {
			String[] nlsLanguageSeq = (String[])getApplicationProperties().get("NLS_LANGUAGE_SEQUENCE");
			
			
			// The sequence is pushed into the XUI fingerprint only when uiDoc and fingerprint are
			// both given.
			if (nlsLanguageSeq != null && uiDoc != null && fingerprint != null ) {
				fingerprint.setNLSReadingSequence(nlsLanguageSeq);
			}
			Map<String, String> nsMapping = getXUINamespaceMappings();		
			_nls = new NLS(this.getSchema().getURL(), uiDoc, fingerprint, getLanguage(),nlsLanguageSeq,true,false, getResourceInfo(),nsMapping);
        }
        
    }

    /**
     * Derived from the document on first use when no DOM handler supplied it.
     */
    public ResourceInfo getResourceInfo() {
    	if (_resourceInfo == null) {
    		_resourceInfo = ResourceInfo.getResourceInfoFrom(this);
    		
    	}
    	return _resourceInfo;
    }
    	
    
    /**
     * Null or empty URLs are skipped; otherwise the schema's code tables load the set.
     */
    private void initializeGlobalCodeSet(String globalCodeSetUrl) {
        if (globalCodeSetUrl != null && globalCodeSetUrl.length() > 0) {
            this.getSchema().getCodeTables().initialize(this.getSchema(), globalCodeSetUrl);
        }
    }
    
    public void setGlobalCodeSet(org.w3c.dom.Document codesetDoc,String resourceName) {
        if (codesetDoc != null) {        
            this.getSchema().getCodeTables().initialize(codesetDoc,resourceName);
        }
    }

    /**
     * Never null: an empty NLS is created when none was built.
     */
    public NLS getNLS() {
        if (_nls == null)
            _nls = new NLS();
        return _nls;
    }

    /**
     * Applies a single component by its own xpath, without global types.
     */
    public void initUISpecification(Type xuiType) {
        this.initUISpecification(xuiType.getDirectChildValue("xpath"), xuiType,null);
    }

    /**
     * Applies one component. global: components go into the global definition map; others are
     * evaluated from the root, and components without target are remembered as lost unless the XUI
     * DOM is kept. Indexed xpaths are also registered with their list for items created later, and
     * xpaths containing // are registered with the controller. Each target then gets a definition,
     * bound to the context's first match when a context is given.
     */
    private void initUISpecification(String xpath, Type xuiType,List globalTypes) {

        boolean isIndexedXPath = false;
        if (LogRegistry.getInstance().logInfos()) {
            LogRegistry.getInstance().info(this.getClass(), "init ui Specification" + xpath , LogRegistry.FILTER_CONTEXT.FormXUIComponent);
        }

		List<Type> types = null;
		if (xpath.startsWith("global:")) {
			initGlobalUISpecification(xpath, xuiType, globalTypes);
		}
		else {
	        // The editing type is included in the match unless the last step is indexed.
	        boolean editingTypeIncluded = !TypePathExecuter.isLastAddressingIndexedComponent(xpath);
	        try {
	        	// Evaluation errors are logged; types stays null and the component counts as
	        	// having no target.
	        	types = XPathExecuterImpl.getInstance().processXPath(xpath, this.getRootType(), editingTypeIncluded ,false,false,false,true,false,false,true);
	        } catch (Exception e) {
	            if (BrireLinProperties.LOG_ENABLED) {
	                LogRegistry.getInstance().error(this.getClass(), e);
	            }
	        }
	        // The root type is stored as the lost component's user object.
	        if ((types == null || types.size() == 0) && !keepXUIDOMinMemory()) {
	            // remember the component without target
	            xuiType.setUserObject(this.getRootType());
	            getLostComponents().add(xuiType);
	        }
	        isIndexedXPath = TypePathExecuter.isAddressingIndexedComponent(xpath);
	        if (isIndexedXPath) {
	            ListType listType = TypePathExecuter.getIndexedComponentListType(getRootType(), xpath);
	            if (listType != null) {
	                listType.addNoTargetXUIDefinition(xuiType); // bidirectional reference, so if items be deleted, the xui definition is alway accessable
	            }
	        }
        }
        // Checked for global: xpaths too.
        if (xpath.indexOf("//") >= 0) {
            this.getController().addIndeterminateXPath(getRootType(), xpath, xuiType);
        }
        //we do a loop for upwards compatibility etc , but we should have one component per XPath
        //otherwise the XUI does not really make sense...
        if (types != null) {
            String context = xuiType.getDirectChildValue("context");
            int ts = types.size();
            for (int t = 0; t < ts; t++) {
                Type contextType = null;
                if (context != null && contextType == null) {
                    try {
                        // The context is evaluated relative to each target; only its first match
                        // is used, and a target without match gets a null context type.
                        List<Type> contextTypes =  XPathExecuterImpl.getInstance().processXPath(context, types.get(t), true ,false,false,false,true,false,false,true);
                        //just the first is important for XUI to resolve in real applicationform ..
                        if (contextTypes != null && contextTypes.size() > 0) {
                            contextType = contextTypes.get(0);
                        }
                    } catch (TransformerException e) {
                        LogRegistry.getInstance().printStackTrace(e);
                    }
                }
                initUITarget(xpath, xuiType, context, contextType, isIndexedXPath, types.get(t));
            }
        }
    }

    /**
     * Creates and attaches one XUIDefinition. For an editing type under an indexed xpath, each
     * list's editing type is replaced by a fresh clone and the xpath is evaluated again, each
     * match getting its own definition through a recursive call; on success the method returns
     * there. If that path throws, the error is logged and the type is handled like any other.
     */
    private void initUITarget(String xpath, Type xuiType, String context, Type contextType, boolean isIndexedXPath, Type type) {
        boolean isEdType = type.isEditingType() || type.isDerivedFromEditingType();

        XUIDefinition xuiDefinition = new XUIDefinition();

        if (isEdType && isIndexedXPath) {
            //the xui definition addressed by the index is applied to the editing types of all list items
            List<String> edTypePath = DOMHelper.getEditingTypePath(type, true);
            if (edTypePath.size() > 0) {
                //we first fetch the base list using the path to the index and the name of the indexed list/editingtype
                String indexedTypeXPath = StringUtil.removeIfLast(xpath, "/" + ArrayUtil.toString(edTypePath,"/"));
                try {
                    List<Type> idxTypes = XPathExecuterImpl.getInstance().processXPath(indexedTypeXPath, this.getRootType(), true ,false,false,false,true,false,false,true);
                    for(int i = 0;idxTypes != null && i<idxTypes.size();i++) {
                        Type idxType = idxTypes.get(i);
                        AbstractListType parentList = (AbstractListType)idxType.getChild(edTypePath.get(0));

                        Type clonedEdType = parentList.resolveEditingType(this,false,false,null,false);
                        parentList.setEditingType(clonedEdType);
                        clonedEdType.setParent(parentList);
                        AbstractCompositeType.setEditingTypes(clonedEdType, parentList);

                        //then do the whole thing now for all available types
                        List<Type> types2 = null;
                        // Evaluated again after the clone is in place; every match is processed
                        // with its own location and isIndexedXPath false, so the recursion does
                        // not enter this branch again.
                        types2 = XPathExecuterImpl.getInstance().processXPath(xpath, this.getRootType(), true ,false,false,false,true,false,false,true,false, false);
                        int ts = types2.size();
                        for (int t = 0; t < ts; t++) {
                            initUITarget(types2.get(t).getXPathLocation(), xuiType, context, contextType, false, types2.get(t));
                        }

                    }
                    return;

                }
                catch (Exception e) {
                    LogRegistry.getInstance().error(getClass(), "initUITarget: " + xpath + " Message" + e.getMessage(), LogRegistry.FILTER_CONTEXT.ErrorXUI);
                }
            }
        }

        // Without context the definition becomes the type's own: attached with flag false before
        // init and with flag true after it, an order to keep when changing this. With a context it
        // is only added as a view context keyed by the context type, and the type's own definition
        // stays.
        if (context == null) {
            ((AbstractType)type).setUIDefinition(xuiDefinition, false);
            xuiDefinition.init(type, xuiType, false, isEdType, keepXUIDOMinMemory(), false);
            ((AbstractType)type).setUIDefinition(xuiDefinition, true);
        }
        else {
            xuiDefinition.init(type, xuiType, false, isEdType, keepXUIDOMinMemory(), false);
            xuiDefinition.setContextPath(context);
            xuiDefinition.setContext(contextType);
            ((AbstractType)type).addXUIViewContext(contextType, xuiDefinition);
        }
    }

    /**
     * Registers a global: component under three keys: the first step's name qualified by namespace
     * URI, the xpath with global: turned into /, and the context converted the same way or null.
     * E.g. global:Address/street with default namespace D gives key1 D:Address and key2
     * /Address/street.
     */
    private void initGlobalUISpecification(String xpath, Type xuiType, List globalTypes) {
//      we maintain here with a string cache ...
        
        String cacheXPath = TextTools.replace(xpath, "global:", "/");
        // A leading // produced by the replacement is cut to a single /.
        if (cacheXPath.startsWith("//")) {
            cacheXPath = cacheXPath.substring(1, cacheXPath.length());
        }
        
        String globalStartName = cacheXPath.substring(1);
        if (globalStartName.indexOf("/") != -1) {
            globalStartName = globalStartName.substring(0, globalStartName.indexOf("/"));
        }
        // With a prefix, its URI is searched by value in the XML namespace map (URI to prefix); an
        // unknown prefix leaves the bare local name.
        if (globalStartName.indexOf(":") != -1) {
            String nsPrefix = globalStartName.substring(0, globalStartName.indexOf(":"));
            globalStartName = globalStartName.substring(globalStartName.indexOf(":")+1,globalStartName.length());
            String nsURI = null;
            Enumeration entries = this.getXMLNamespaceMappings().keys();
            
            while (entries.hasMoreElements()) {
                Object uri = entries.nextElement();
                Object prefix = this.getXMLNamespaceMappings().get(uri);
                if (prefix.equals(nsPrefix)) {
                    nsURI = uri.toString();
                    break;
                }
            }
            if (nsURI != null) {
                globalStartName = nsURI + ":" + globalStartName;
            }
            
        }
        else {
            // Without a prefix the default namespace qualifies the name when one is set.
            if (this.getDefaultNamespace() != null) {
                globalStartName = this.getDefaultNamespace() + ":" + globalStartName;                
            }
        }
        
        String context = xuiType.getDirectChildValue("context");
        // The definition is built against the root type, not a matched type.
        XUIDefinition xuiDef = new XUIDefinition(this.getRootType(), xuiType, false, true,false,true);
        
        xuiDef.setContextPath(context);
        
        String globalXUIKey1 = globalStartName;
        String globalXUIKey2 = cacheXPath;
        String globalXUIKey3 = (context != null ? TextTools.replace(context, "global:", "/") : null);
            
        // Null keys are stored as empty strings; an equal key triple replaces the previous
        // definition.
        this.getGlobalXUIDefinitions().put((globalXUIKey1 != null ? globalXUIKey1 : ""),  (globalXUIKey2 != null ? globalXUIKey2 : ""),globalXUIKey3,xuiDef);
        
    }

    /**
     * Used for lost and no-target components: each current match gets a new definition unless it
     * already has one from an XUI setting, and a given context is added as view context.
     */
    private void maintainListUISpecification(String xpath, Type xuiType) {
        boolean editingTypeIncluded = !TypePathExecuter.isLastAddressingIndexedComponent(xpath);
        List types = TypePathExecuter.getInstance().processXPath(this.getRootType(), xpath, editingTypeIncluded);
        if (types != null) {
            Iterator typesIterator = types.iterator();
            Type type;
            while (typesIterator.hasNext()) {
                type = (Type) typesIterator.next();
                XUIDefinition def = type.getXUIDefinition();
                //check if we must add one ....
                if (def == null || !def.hasBeenInitializedByXUISetting()) {
                    def = new XUIDefinition(type, xuiType, false, type.isEditingType()|| type.isDerivedFromEditingType());
                    type.setUIDefinition(def);
                }

                String context = xuiType.getDirectChildValue("context");
                Type contextType = null;
                if (context != null && contextType == null) {
                    try {
                        List<Type> contextTypes =  XPathExecuterImpl.getInstance().processXPath(context, type, true ,false,false,false,false,false,false,true);
                        //just the first is important for XUI to resolve in real applicationform ...
                        if (contextTypes != null) {
                            contextType = contextTypes.get(0);
                        }
                        def.setContextPath(context);
                        ((AbstractType)type).addXUIViewContext(contextType, def);
                    } catch (TransformerException e) {
                        LogRegistry.getInstance().printStackTrace(e);
                    }
                }
            }
        }

    }

    /**
     * Processed from last to first.
     */
    public void maintainNoTargetXPathDefinitions(List definitions) {
        if (definitions != null) {
            Type xuiComponent;
            for (int i = definitions.size() - 1; i >= 0; i--) {
                xuiComponent = (Type) definitions.get(i);
                maintainLostXUIComponent(xuiComponent);
            }
        }
    }

    /**
     * Register a hidden component
     *
     * @param xuiComponent
     */
    public void maintainLostXUIComponent(Type xuiComponent) {

        String xpath = null;
        // Only types named component with a schema element and an xpath value are reapplied.
        if (xuiComponent.getSchemaElement() != null && xuiComponent.getName().equals("component")) {
            Type xpathType = xuiComponent.getDirectChild("xpath");
            if (xpathType != null) {
                xpath = ((SimpleType) xpathType).getValue();
            }
            if (xpath != null) {
                maintainListUISpecification(xpath, xuiComponent);
            }
        }

    }

    /**
     * Tries every lost component again against the current tree, e.g. after list items were added;
     * the set itself is not changed.
     */
    public void reApplyLostComponents() {
        Iterator losts = getLostComponents().iterator();
        Type xuiType;
        while (losts.hasNext()) {
            xuiType = (Type) losts.next();
            maintainLostXUIComponent(xuiType);
        }
    }

    public boolean isAllowingSavingWithErrors() {
        return getGlobalDefinition().isAllowingSavingWithErrors();
    }
    
    public boolean isAllowingSubmitWithWarnings() {
        return getGlobalDefinition().isAllowingSubmitWithWarnings();
    }

    public EditablePanel getEditor() {
        return TypeVisualizerFactory.getInstance().getEditor(this);
    }

    public boolean isEditable() {
        return getGlobalDefinition().isEditable();
    }

    /**
     * Walks to the topmost ancestor; the node is an orphan when that ancestor is not a Document
     * node. A Document node itself is not an orphan, a detached element is.
     */
    public boolean isOrphan(Node node) {
        boolean isOrphan = false;
        Node uppermostParent = node;
        while ((node = node.getParentNode()) != null) {
            uppermostParent = node;
        }

        if (uppermostParent.getNodeType() != Node.DOCUMENT_NODE) {
            isOrphan = true;
        }

        return isOrphan;
    }


    public boolean isSerializingDefaults() {
        if (getGlobalDefinition() != null)
            return getGlobalDefinition().isSerializingDefaults();
        return false;
    }

    public boolean isShowingTreeListContainer() {
        return getGlobalDefinition().isShowingTreeListContainer();
    }

    public boolean isUsingBackwardButton() {
        return getGlobalDefinition().isUsingBackwardButton();
    }

    public boolean isUsingButtonBar() {
        return getGlobalDefinition().isUsingButtonBar();
    }

    public boolean isUsingForwardButton() {
        return getGlobalDefinition().isUsingForwardButton();
    }

    public boolean isUsingPlugins() {
        return getGlobalDefinition().isUsingPlugins();
    }

    public boolean isUsingStatusBar() {
        return getGlobalDefinition().isUsingStatusBar();
    }


    /**
     * Logs the tree at warning level, one line per type with one dot per depth level; lists
     * recurse into their items, composites into their children.
     */
    private void printTypes(Type smartType, int indent) {
        String indentString = "";
        for (int i = 0; i < indent; i++) {
            indentString += ".";
        }

        if(LogRegistry.getInstance().logWarnings()) {
            LogRegistry.getInstance().warn(getClass(), indentString + "Type: " + smartType.getName() + " (ST:" + smartType.hashCode() + " UID:" + smartType.getUID() + ") ");
        }
        if (smartType.isList()) {
            indent++;
            ListType listType = (ListType) smartType;
            Iterator iterator = listType.getList().iterator();
            while (iterator.hasNext()) {
                printTypes((Type) iterator.next(), indent);
            }
        } else if (smartType.isComposite()) {
            CompositeType listType = (CompositeType) smartType;
            Iterator iterator = listType.getComposites().iterator();
            indent++;
            while (iterator.hasNext()) {
                printTypes((Type) iterator.next(), indent);
            }

        }
        indent--;
    }

    public void printTypeTree() {
        printTypes(this.getRootType(), 0);
    }

    /**
     * Drops the controller and all DOM and action listeners, including externally registered ones,
     * rebinds without reapplying the XUI and then applies uiDOM. The next getController call
     * creates a fresh controller.
     */
    public void refresh(org.w3c.dom.Document dom, Document uiDOM) throws DocumentCreationException {
        if (_controller != null) {
            _controller.release();
        }

        _controller = null;
        _domListeners = null;
        _actionListeners=null;
        this.bind(dom,false);
        this.refreshUISpecification(uiDOM);
    }

    /**
     * Attaches uiDOM and, when not null, clears the visualizer cache and applies it fully; null
     * only detaches.
     */
    public void refreshUISpecification(Document uiDOM) throws DocumentCreationException {
    	setXUIDocument(uiDOM);
        if (this.getXUIDocument() != null) {
            TypeVisualizerFactory.getInstance().releaseCache(this);
            initUISpecification(this.getXUIDocument());
        }

    }

    /**
     * An unreleased document is released on finalization with any block cleared first, since
     * release() would otherwise only record the request.
     */
    protected void finalize() throws Throwable {
    	_instanceCount--;
    	if (!_isReleased) {
    		_blockRelease = false;
    		_blockOwner = null;
    		
    		release();
    	}
    	else {
    		if (LogRegistry.getInstance().logInfos()) {
    			LogRegistry.getInstance().info(this.getClass(),"finalizing Document("+hashCode()+") owner:"+_blockOwner, LogRegistry.FILTER_CONTEXT.ReleaseDOM);
    		}    		
    	}
    }

    /**
     * Frees the document's state. While blocked, only the request is recorded and
     * setReleaseBlocked performs it later. The cached XUI schema DOM of the app context only loses
     * its properties and evaluator state. Otherwise the document is marked released, controller,
     * listeners and caches are cleared, the XUI document is released unless kept or cached, and
     * the root tree is released.
     */
    public synchronized void release() {
    	
		if (_blockRelease) {
			if (LogRegistry.getInstance().logInfos()) {
				LogRegistry.getInstance().info(this.getClass(),"releasing Document("+hashCode()+") blocked! owner:"+_blockOwner+" count:"+_blockCounter, LogRegistry.FILTER_CONTEXT.ReleaseDOM);
			}
			_releaseAfterUnblock = true;
			return;
		}

    	if (LogRegistry.getInstance().logInfos()) {
    		LogRegistry.getInstance().info(this.getClass(),"releasing Document("+hashCode()+") owner:"+_blockOwner, LogRegistry.FILTER_CONTEXT.ReleaseDOM);
    	}
        
        // Identity check against the cached XUI schema DOM; it is not marked released and stays
        // usable.
        if (this == DOMBuilder.getInstance().getXUISchemaDOM(getAppContext())) {
            _clientProperties = null;
            _applicationProperties = null;
            if (_controller != null) {
                _controller.getMathEvaluator().release();
            }

            //we do'nt release the base dom !!! is cached !!!!
            return;
        }
        
        
		_resourceInfo = null;
        _globalTypesPool = null;

        // Set early, so getController cannot create a new controller during the rest of this
        // method.
        this._isReleased = true;
        _formulaLookupDummy = null;
        // The visualizer cache is cleared here and again at the end, after the root type was
        // released.
        TypeVisualizerFactory.getInstance().releaseCache(this);
        
        // The controller is unhooked from DOM and property change events before it is released.
        if (_controller != null) {        	        	
        	removeDOMChangeListener(_controller);
        	getPropertyChangeSupport().removePropertyChangeListener(_controller);
        	_controller.release();        	
        }
        if (_clipBoard != null){
        	_clipBoard.release();
			_clipBoard = null;
		}

        // The XUI document's evaluator is released even when the XUI DOM itself is kept.
        if (this.getXUIDocument() != null) {
            if (this.getXUIDocument().hasController()) {
                this.getXUIDocument().getController().getMathEvaluator().release();
            }
            if (!keepXUIDOMinMemory()) {	
                //dont release cached xui "base dom"
                if (!BrireLinProperties.getInstance(this.getAppContext()).isUsingXUICache() ) {
                    this.getXUIDocument().release();
                }
                _uiDOM = null;
            }
        }
        if (_notFiredInitializationRules != null) {
            _notFiredInitializationRules.clear();
            _notFiredInitializationRules = null;
        }
        _originalXmlHeaderAttributes = null;
        if (_lostComponents != null) {
            _lostComponents.clear();
            _lostComponents = null;
        }
        if (_nlsLookupCache != null) {
            _nlsLookupCache.clear();
            _nlsLookupCache = null;
        }
        _codeTables = null;
        if (_globalRulesImpls != null) {
            _globalRulesImpls.clear();
            _globalRulesImpls = null;
        }
        if (_varToTypeMapping != null) {
            _varToTypeMapping.clear();
            _varToTypeMapping = null;
        }
        if (_editingTypeCache != null) {
            _editingTypeCache.clear();
            _editingTypeCache=null;
        }
        
        if (_globalDefinition != null) {
            _globalDefinition.release();
        }
        if (_processingInstructions != null) {
            _processingInstructions.clear();
        }
        if (this._xuiDefinitions != null) {
            this._xuiDefinitions.clear();
        }
        
        if (this._undoManager != null) {
        	_undoManager.release();
        	_undoManager = null;
        }
        
		if (_keyRefManager != null) {
			_keyRefManager.release();
			_keyRefManager = null;
		}
		_uiInitListener = null;
        // Without a schema, getCodeTables returns null and a new fingerprint gets no schema URL.
        _schema = null;
        if (_nls != null) {
            _nls.clearSmallCash();
            _nls = null;
        }
        
        
        _controller = null;
        if (_rootType != null)
            _rootType.release();
        _rootType = null;
        _globalDefinition = null;
        _xuiDefinitions = null;
        _processingInstructions = null;
        _domListeners = null;
        _formulas = null;
        _actionListeners=null;
        _fingerPrint = null;
        _fingerPrintXUI = null;
        _applicationProperties = null;
        _clientProperties = null;
        _xmlPrefixNamespaceMapping = null;
        _customClassLoader = null;
        _xmlNamespaceMapping = null;
        _xuiNamespaceMapping = null;
        _propertyChangeSupport = null;
        if (itCache != null) {
            itCache.clear();
            itCache = null;
        }
        if (xpCache != null) {
            xpCache.clear();
            xpCache = null;
        }
        if (_xpEncoder != null) {
            _xpEncoder.release();
            _xpEncoder = null;
        }

        if (parentCache != null) {
            parentCache.clear();
            parentCache = null;
        }
		_debugListener = null;
		_domHandler = null;
        
		TypeVisualizerFactory.getInstance().releaseCache(this);
	}

    
	/**
	 * Forwards to the debug listener from the constructor params or setDebugListener; ignored
	 * without one.
	 */
	public void notifyDebug(int type, String message) {
		if (_debugListener!=null) {
			_debugListener.debug(type, message);
		}	
		
	}

	/**
	 * Drops per-instance state of a schema cache DOM without marking it released: most references
	 * are only cleared, the key manager is released, and the visualizer and editing-type caches
	 * are cleared. Lazy getters recreate what is needed later.
	 */
	public void releaseForSchemaCache() {
		this._isSCReleased = true;
		if (_controller != null) {
			_controller = null;
		}
		if (_clipBoard != null) {
			_clipBoard = null;
		}

		if (_notFiredInitializationRules != null) {
			_notFiredInitializationRules = null;
		}
		if (_lostComponents != null) {
			_lostComponents = null;
		}
		if (_varToTypeMapping != null) {
			_varToTypeMapping = null;
		}
		if (_undoManager != null) {
			_undoManager = null;
		}
		if (_keyRefManager != null) {
			_keyRefManager.release();
			_keyRefManager = null;
		}
		
		_uiInitListener = null;
		//important - do release controller - rules, formulas ...
		this.releaseController();
		_domListeners = null;
		_formulas = null;
		_actionListeners = null;
		_applicationProperties = null;
		_clientProperties = null;
		_propertyChangeSupport = null;
		if (itCache != null) {
			itCache = null;
		}
		if (xpCache != null) {
			xpCache = null;
		}
		if (_xpEncoder != null) {
			_xpEncoder = null;
		}

		if (parentCache != null) {
			parentCache = null;
		}
		
		TypeVisualizerFactory.getInstance().releaseCache(this);
		if (_editingTypeCache != null) {
			_editingTypeCache.clear();
			_editingTypeCache = null;
		}
	}
    
    /**
     * Releases and drops the controller; getController creates a new one unless the document is
     * released.
     */
    public void releaseController() {
        if (this._controller != null) {
            _controller.release();
        }

        _controller = null;
    }
    
    /**
     * Only the global definition's properties are released; the definition itself stays.
     */
    public void releaseProperties() {
    	if (this._globalDefinition != null) {
    		_globalDefinition.releaseProperties();
    	}
    }

    /**
     * rules must be a ListType of XUI rule entries; each becomes a rule built with its index.
     * Rules with an id are stored by id, a later rule replacing an earlier one with the same id;
     * rules without id are only logged.
     */
    public void initializeGlobalRulesToReference(Type rules) {
        ListType gRules = (ListType) rules;
        Type aGRule;

        for (int i = 0; i < gRules.size(); i++) {
            aGRule = (Type) gRules.get(i);
            Rule aGRuleImpl = SimpleRuleImpl.initializeRule(i, aGRule);
            if (aGRuleImpl.getId() != null)
                getGlobalRules().put(aGRuleImpl.getId(), aGRuleImpl);
            else {
				if(LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn(getClass(), "global rule (" + aGRuleImpl.getRuleType() + ") has no id!");
                }
            }
        }
    }

    /**
     * Created lazily, filled by initializeGlobalRulesToReference.
     */
    public Hashtable getGlobalRules() {
        if (_globalRulesImpls == null) {
            _globalRulesImpls = new Hashtable();
        }

        return _globalRulesImpls;
    }


    /**
     * Null when no variable of that name is mapped.
     */
    public Type getVarType(String varName) {
        return getVarToTypeMapping().get(varName);
    }
    
    /**
     * Display value of the mapped type, or null for an unknown variable.
     */
    public String getVarValue(String varName) {
        Type varType = getVarType(varName);
        if (varType != null) {
            return varType.getDisplayValue();
        }

        return null;
    }

    /**
     * Insertion order is kept, so listings follow the order in which variables were declared.
     */
    public Map<String,Type> getVarToTypeMapping() {
        if (_varToTypeMapping == null) {
            //keeps the insertion order of the variables
            _varToTypeMapping = new LinkedHashMap<String,Type>();
        }

        return _varToTypeMapping;
    }

    public boolean hasVarToTypeMapping() {
        return (_varToTypeMapping != null) && (_varToTypeMapping.size() > 0);
    }

    /**
     * Removes the name from the evaluator variables and the map, clears the name on the type that
     * carried it and fires a removed typeVarChanged event. Nothing happens for a null name or
     * before any mapping was created.
     */
    public Type removeVarToTypeMapping(String varName) {
        Type removed = null;
        if (varName != null && this._varToTypeMapping != null) {
            getController().getMathEvaluator().getVariables().remove(varName);
            removed = this._varToTypeMapping.remove(varName);
            if (removed != null) {
            	((AbstractType)removed).clearVarName();
            }
            fireDOMChanged(DOMChangeEvent.DOM_GENERIC(removed,GENERIC_EVENT_NAME_TYPE_VAR_CHANGED,GENERIC_EVENT_NAME_TYPE_VAR_CHANGED_REMOVED));
        }
        return removed;
    }
	    
	/**
	 * Maps the name in the evaluator and the map. A different type previously mapped loses its
	 * variable name and is returned; an added typeVarChanged event is fired for aType. A null name
	 * does nothing.
	 */
	public Type addVarToTypeMapping(String varName, Type aType) {
	    Type removed = null;
	    if (varName != null) {
	        getController().getMathEvaluator().getVariables().put(varName, aType);
	        removed = getVarToTypeMapping().put(varName, aType);
	        if (removed != null && aType != removed) {
	        	((AbstractType)removed).clearVarName();
	        }
            fireDOMChanged(DOMChangeEvent.DOM_GENERIC(aType, GENERIC_EVENT_NAME_TYPE_VAR_CHANGED,GENERIC_EVENT_NAME_TYPE_VAR_CHANGED_ADDED ));
	    }
	    return removed;
	}

    public Rule getGlobalRule(Object id) {
        return (Rule) this.getGlobalRules().get(id);
    }

    /**
     * Recursively releases and removes definitions on the type and its subtree; lists visit their
     * editing type as well as their items.
     */
    private void releaseXUIDefintion(Type type) {
        if (type.hasUIDefinition()) {
        	((AbstractType)type).getXUIDefinition(false,true).release();
        	type.setUIDefinition(null);
        }

        List children = null;
        if (type.isList()) {
            children = (List) type;
            //we ensure to remove xui defs in "deleted" editing units...                                                                                                                       
            releaseXUIDefintion(((ListType)type).getEditingType());
        } else if (type.isComposite()) {
            children = ((CompositeType) type).getComposites();
        }

        if (children != null) {
            int cc = children.size();
            for (int c = 0; c < cc; c++) {
                releaseXUIDefintion((Type) children.get(c));
            }
        }
    }

    /**
     * Clears the global XUI map, all per-type definitions, global properties and, with a
     * controller, its rules.
     */
    private void releaseXUIDefintions() {
        //just for internal methods - clean old xui data ...
        getGlobalXUIDefinitions().clear();
        this.releaseXUIDefintion(this.getRootType());
        //release global properties as well ...
        this.releaseProperties();
        if (this._controller != null) {
            this.getController().releaseRules();
        }
    }

    public void removeDOMChangeListener(DOMChangeListener newListener) {
        getDOMListeners().remove(newListener);
    }

    public void removeActionPerformListener(ActionPerformListener newListener) {
        getActionListeners().remove(newListener);
    }

    /**
     * Writes the pretty-printed XML with header to the file in the document's encoding.
     */
    public void saveAs(File file) throws ValidationException, IOException {
        StringBuffer buffer = this.serialize(true);

        if (buffer != null)
            DOMHelper.write(buffer, file, getEncoding());
    }


    /**
     * Writes the pretty-printed XML as base64 text of its zipped bytes; both the XML text and the
     * base64 string use the platform default charset for getBytes. The stream is closed even when
     * writing fails.
     */
    public void saveAsZip(File file) throws ValidationException, IOException {
        StringBuffer buffer = this.serialize(true);

        if (buffer != null) {
            String zipped = TextTools.encodeBase64Ziped(buffer.toString().getBytes());
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(zipped.getBytes());
                fos.flush();
            } finally {
                fos.close();
            }
        }
    }
    
    public StringBuffer serialize() throws ValidationException {
        return this.serialize(true);
    }
    
    /**
     * The visitor sees visitStart with the document, then the root type's visit, then visitEnd.
     */
    public void visit(TypeTreeVisitor visitor) {
    	visitor.visitStart(this);
    	getRootType().visit(visitor);
    	visitor.visitEnd(this);
    }
    
    public byte[] serializeToByteArray() throws ValidationException,UnsupportedEncodingException {
    	return serializeToByteArray(getEncoding());
    }
    
    /**
     * An unknown charset name throws UnsupportedEncodingException.
     */
    public byte[] serializeToByteArray(String encoding) throws ValidationException,UnsupportedEncodingException {
        byte[] serializedByteArray = null;
    	StringBuffer xml = serialize();
        if (xml != null) {
            serializedByteArray = xml.toString().getBytes(encoding);
        }
        return serializedByteArray;
    }

    public StringBuffer serialize(boolean makeIndents) throws ValidationException {
        return serialize(makeIndents, true);
    }
    
    /**
     * Listeners receive DOM_IS_ABOUT_TO_SERIALIZE before and DOM_SERIALIZED after the text is
     * written.
     */
    public StringBuffer serialize(boolean makeIndents, boolean serializeHeader) throws ValidationException {    	
    	boolean hasErrors=false;
        final StringBuffer stringBuffer;
        hasErrors=this.getErrorController().hasValidationErrors();
        if (hasErrors && !this.isAllowingSavingWithErrors()) {
        }
        
        this.fireDOMChanged(DOMChangeEvent.DOM_IS_ABOUT_TO_SERIALIZE(this));
        stringBuffer = serializeInternal(makeIndents, serializeHeader);
        this.fireDOMChanged(DOMChangeEvent.DOM_SERIALIZED(this));
        return stringBuffer;
    }
    
    /**
     * Writes the XML declaration with the document encoding, then every stored PI except those
     * starting with '<?' plus TARGET_PI, each on its own line when indenting, then the
     * fingerprint's serialization, which supplies the TARGET_PI instruction.
     */
    public void serializeXMLHeader(StringBuffer sb, boolean makeIndents) {
    	
    	sb.append("<?xml version=\"1.0\" encoding=\"" + this.getEncoding() + "\"?>");
        String brirelinPI = null;
        if (_processingInstructions != null) {
            Iterator piIterator = _processingInstructions.iterator();
            String pi = null;

            while (piIterator.hasNext()) {
                pi = (String) piIterator.next();                
                if (pi.startsWith("<?"+TARGET_PI)) {
                    brirelinPI = pi;
                }
                else {                
                	if (makeIndents) {
                        sb.append("\n");
                    }
                    sb.append(pi);
                }
            }
        }

        StringBuffer fingerprint = getFingerPrint().serialize(this);

        if ((fingerprint != null) && makeIndents) {
            sb.append("\n");
        }
        if (fingerprint != null) {
            sb.append(fingerprint);
        }
    }
    
    public String getSchemaLocation() {
    	return _schemaLocation;
    }

    public Hashtable getOriginalXmlHeaderAttributes() {
        return _originalXmlHeaderAttributes;
    }
    
    public void serializeInternal(StringBuffer sb, boolean makeIndents, boolean serializeHeader) {
    	serializeInternal(sb, makeIndents, serializeHeader, true); 
    }
    
    /**
     * Appends the optional header and the root element. Namespace attributes go on the root unless
     * namespaces are ignored, and nothing is written for a root that is not serializable. The
     * root's content uses indent 1 when pretty-printing, 0 otherwise; the last argument is true
     * when no header is written.
     */
    public void serializeInternal(StringBuffer sb, boolean makeIndents, boolean serializeHeader,boolean includeOriginalXMLHeaderAttributes) {
    
    	StopWatch.start("serialize");
        _isSerializing = true;
        
        // Computed once per document and cached by isXUIDOMInstance.
        boolean isXuiDOM = isXUIDOMInstance();
        
        if (serializeHeader) {
        	serializeXMLHeader(sb,makeIndents);
        }
                
        if (this.getRootType() != null) {
            if (makeIndents) {
                sb.append("\n");
            }
	       	StringBuffer headerAttribs = new StringBuffer();
	      	// serialize namespace attributes only for the root object
	       	if (!BrireLinProperties.getInstance(this.getAppContext()).ignoreNamespace() ) {
	        	buildSerializationHeader(includeOriginalXMLHeaderAttributes, isXuiDOM, headerAttribs,true);
	       	}
        	String name = ((AbstractType)this.getRootType()).getSerializationName();
            
            if (this.getRootType().isSerializable()) {
            	sb.append("<");                
                sb.append(name);
                sb.append(headerAttribs);
                
                int indent = 0;
                if (makeIndents) {
                    indent = 1;
                }                
                this.getRootType().serialize(sb, indent, false, true, false, !serializeHeader);
                if (makeIndents) {
                    sb.append("\n");
                }
                sb.append("</");
                sb.append(name);
                sb.append(">");
            }
        }
        _isSerializing = false;
        // Kept for getInfos and getSerializationTime.
        _serializationTime = StopWatch.stop("serialize");
    }
    
    
    /**
     * Builds the root element's attributes. An XUI DOM gets its namespace declarations plus extra
     * XUI attributes; a regular document with stored header attributes gets those back, without
     * separate declarations; otherwise its declarations plus, on request, extra XML attributes.
     * With outBuf the text is appended there and null returned; without it the text is returned.
     */
    public String buildSerializationHeader(boolean includeOriginalXMLHeaderAttributes, boolean isXuiDOM, StringBuffer outBuf, boolean appendAdditionalXMLHeaderAttribs) {
        StringBuffer headerAttribs = outBuf;
        if (outBuf == null ) {
        	headerAttribs = new StringBuffer();
        }
        
        List<String> allNS = null;
        if (isXuiDOM) { 
        	allNS = DOMHelper.getNamespaceDeclarations(this);
        	headerAttribs.append(DOMHelper.getAdditionalXUIHeaderAttribs(this));
        }
        else
        if(includeOriginalXMLHeaderAttributes && _originalXmlHeaderAttributes != null) {
        	//recreate xml header attributes if any
        	headerAttribs.append(DOMHelper.getXMLHeaderAttribs(this,this.getOriginalXmlHeaderAttributes()));
        }
        else {
        	allNS = DOMHelper.getNamespaceDeclarations(this);
        	if (appendAdditionalXMLHeaderAttribs) {
        		headerAttribs.append(DOMHelper.getAdditionalXMLHeaderAttribs(this));
        	}
        }
       
        
       // Each declaration is preceded by a space, e.g. declarations a and b append ' a b'.
       if (allNS != null) {
    	   Iterator<String> it = allNS.iterator();
    	   while (it.hasNext()) {
    		   headerAttribs.append(" ");
    		   headerAttribs.append(it.next());
    	   }
       }
       
       if (outBuf==null) {
    	   return headerAttribs.toString();
       }
       return null;
    }
    
   
    /**
     * Serializes like serialize(boolean, boolean), with the pretty print, header and header
     * attribute flags of the configuration. Its modifier, if any, is used for this call only.
     */
    public StringBuffer serialize(com.brirelin.core.type.SerializationConfiguration serConfig) {
        // The finally block restores this modifier even when serialization throws.
        SerializationModifier oldModifier = getSerializationModifier();
        if (serConfig.getModifier() != null) {
            setSerializationModifier(serConfig.getModifier());
        }
        try {
            final StringBuffer sb = new StringBuffer();
            this.fireDOMChanged(DOMChangeEvent.DOM_IS_ABOUT_TO_SERIALIZE(this));
            serializeInternal(sb, serConfig.isPrettyPrint(), serConfig.isSerializeXMLHeader(), serConfig.isIncludeOriginalXMLHeaderAttributes());
            this.fireDOMChanged(DOMChangeEvent.DOM_SERIALIZED(this));
            return sb;
        } finally {
            setSerializationModifier(oldModifier);
        }
    }

    /**
     * Serializes without firing the serialize events.
     */
    public StringBuffer serializeInternal(boolean makeIndents, boolean serializeHeader) {
        final StringBuffer sb = new StringBuffer();
        this.serializeInternal(sb, makeIndents, serializeHeader);
        return sb;
    }

    public void setSchemaLocation(String schemaLocation) {
        _schemaLocation = schemaLocation;
    }


    public boolean systemExitOnClose() {
        return getGlobalDefinition().systemExitOnClose();
    }

    public boolean useOptionalCheckBox() {
        return getGlobalDefinition().useOptionalCheckBox();
    }
	    
    public void validate() {
        this.validate(false);
    }
    
    public Hashtable<Type, List<com.brirelin.core.error.Error>> validateTemporary() {
        return getErrorController().validateTemporary();
    }
    
    public List<com.brirelin.core.error.Error> validatePageErrors(Type type, int pageIndex) {
        return getErrorController().validatePageErrors(type, pageIndex);
    }

    /**
     * Creates the controller if needed, so this throws after release.
     */
    public ErrorController getErrorController() {
        return getController().getErrorController();
    }
    
    /**
     * Falls back to the shared factory unless one was set.
     */
    public TypeVisualizerFactory getRenderRequestVisualizerFactory() {
    	if (_renderRequestFacotry == null) {
    		return TypeVisualizerFactory.getInstance();
    	}
    	return _renderRequestFacotry;
    }
    
    public void setRenderRequestVisualizerFactory(TypeVisualizerFactory factory) {
    	_renderRequestFacotry = factory;
    }
    

    /**
     * Created on first use; cleared by both release variants.
     */
    public Map getEditingTypeCache() {
    	if (_editingTypeCache == null) {
    		_editingTypeCache = new Hashtable();
    	}
		return _editingTypeCache;
	}

	public void putEditingTypeCache(String cacheName, Type edType) {
		getEditingTypeCache().put(cacheName, edType);
	}

	/**
	 * Full validation is done by the error controller.
	 */
	public void validate(boolean isRunningOnServer) {
        getErrorController().validate(isRunningOnServer);
    }
    
    /**
     * Epoch milliseconds of the last structural change or status change; 0 until one happens.
     */
    public long getLastDomUpdateTimeStamp() {
        return _lastDomUpdateTime;
    }

    /**
     * The live list of PI strings read by bind; null before binding with a DOM.
     */
    public List getProcessingInstructions() {
        return _processingInstructions;
    }    

    public void setProcessingInstructions(List pi) {
        _processingInstructions = pi;
    }


    /**
     * this will also create a ui def. using this should at least be controlled at client side, for serialization
     * @param type
     */
    public void initAllXUIDefinitions(Type type) {
        // Lists recurse only into their items, not their editing type; composites into their
        // children.
        type.getXUIDefinition();
        
        List children = null;
        if (!type.isSimple()) {
            if (type.isComposite()) {
                CompositeType composite = (CompositeType) type;
                children = composite.getComposites();
            } else {
                ListType listType = (ListType) type;
                if (listType.size() > 0) {
                    children = listType.getList();
                }
            }
        }

        if (children != null) {
            Iterator iterator = children.iterator();
            Type child;
            while (iterator.hasNext()) {
                child = (Type) iterator.next();
                initAllXUIDefinitions(child);
            }
        }
    }


    /**
     * Created on first use, with the schema URL when a schema is present; setFingerPrint applies
     * the stored PIs and the language sequence.
     */
    public FingerPrint getFingerPrint() {
        if (_fingerPrint == null) {
            FingerPrint defaultFingetPrint = null;
            if ( this.getSchema() == null ) {
                defaultFingetPrint = new FingerPrint(this,null,(URL)null,(URL)null);
            }
            else{
            	defaultFingetPrint = new FingerPrint(this,null,this.getSchema().getURL(),(URL)null);
            }
            this.setFingerPrint(defaultFingetPrint);
        }
        return _fingerPrint;
    }

    /**
     * Sets the PID on the fingerprint and drops the TARGET_PI strings from the list, walking
     * backwards so removals do not skip entries.
     */
    public void setPID(String pid) {
    	this.getFingerPrint().setPID(pid);
    	if (_processingInstructions != null) {
	    	for (int i=_processingInstructions.size()-1;i>=0 ;i--) {    		
	    		String aPI	= (String)_processingInstructions.get(i);			
				if (aPI != null && aPI.startsWith("<?" + TARGET_PI)) {
					_processingInstructions.remove(i);
				}	
			}
    	}
    }

    /**
     * Creates the controller if needed; its change tracking answers.
     */
    public boolean hasChanged() {
        return (this.getController().hasChanged());
    }

    public String getAppVersionNo() {
        return getFingerPrint().getAppVersionNo();
    }
    
    /**
     * With stored PI strings the first TARGET_PI one updates the new fingerprint; the NLS sequence
     * is always reset from the application property, null when absent.
     */
    public void setFingerPrint(FingerPrint fingerPrint) {
        _fingerPrint = fingerPrint;
        if (_processingInstructions != null) {
            this.updateFingerPrint();
        }
		String[] nlsLanguageSeq = (String[])getApplicationProperties().get("NLS_LANGUAGE_SEQUENCE");
        _fingerPrint.setNLSReadingSequence(nlsLanguageSeq);
    }

    /**
     * Only the first PI with the TARGET_PI target is applied.
     */
    private void updateFingerPrint() {
        if (_processingInstructions != null) {
            Iterator iterator = _processingInstructions.iterator();
            String pi;
            while (iterator.hasNext()) {
                pi = (String) iterator.next();
                if (pi.startsWith("<?"+TARGET_PI))  {
                    getFingerPrint().update(pi);
                    break;
                }
            }
        }

    }

    public void setNLS(NLS nls) {
        _nls = nls;
    }

    public void setLanguage(String language) {        
    	if (_nlsLookupCache != null) {
    		_nlsLookupCache.clear();
    	}
        this.getGlobalDefinition().setLanguage(language);
    }
    
    /**
     * used by the client. calling getClient property does never return null (lazy creation)
     * @return
     */
    public Hashtable getClientProperties() {
     	if (_clientProperties == null) {
            _clientProperties = new Hashtable();
        }    	
    	return _clientProperties;
    }
    
    /**
     * Returns a property kept for internal use (such as debug information) under a composed key
     * in the client properties, or null.
     */
    public Object getInternalProperty(org.apache.commons.collections4.keyvalue.MultiKey key) {
    	// Keys are commons-collections4 MultiKey objects, so they never equal the String keys of
    	// client properties.
    	return getClientProperties().get(key);
    }

    /**
     * Hashtable rejects nulls, so a null key or value is ignored and returns null; otherwise the
     * previous value is returned.
     */
    public Object putClientProperty(String key, Object value) {
    	if (key != null && value != null) {
    		return getClientProperties().put(key, value);
    	}
    	return null;
    }    

    /**
     * arguments passed to the document by the application.
     * NULL._null as value removes the property.
     */
    public void putApplicationProperty( String key, Object value ) {
       // Values are mirrored into the evaluator variables. NULL._null removes both the property
       // and the variable; a null key or value does nothing.
       if (key != null && value != null) {
	       if (value == NULL._null) {
	    	   	removeApplicationProperty(key);
	    	   	getController().getMathEvaluator().getVariables().remove(key);
	       }
	       else {
		       	getApplicationProperties().put(key, value);
		       	//the property is also made available as variable to the math evaluator
		       	getController().getMathEvaluator().setVariable(key, value);
	       }
       }
   }

    /**
     * convenience
     * @param source
     */
    public void putApplicationProperties(Map source, boolean overwriteExisting ) {
    	// With overwriteExisting every entry replaces the current one and becomes a variable;
    	// otherwise only keys not yet present (compared as toString()) are added, and skipped ones
    	// are logged.
    	if (overwriteExisting) {
    		getApplicationProperties().putAll(source);
    		getController().getMathEvaluator().setVariables(source);
    	}
    	else {
			Iterator entries = source.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry object = (Map.Entry)entries.next();
				String key = (object.getKey().toString());
				Object val = object.getValue();
				if (!getApplicationProperties().containsKey(key)) {
		    		getApplicationProperties().put(key, val);
		    		getController().getMathEvaluator().setVariable(key, val);
				}
				else {
					if(LogRegistry.getInstance().logInfos()) {
		                LogRegistry.getInstance().info(getClass(), "don't insert app property: skip:"+object.getKey()+" "+val+" existing value:"+getApplicationProperties().get(key));
		            }
				}
				
			}
    	}
    }

    
    public Object getApplicationProperty( String key ) {
        return getApplicationProperties().get(key);
    }

    public Object removeApplicationProperty( String key ) {
        return getApplicationProperties().remove(key);
    }

    public Object removeClientProperty( String key ) {
        return getClientProperties().remove(key);
    }
    
    public Object getClientProperty( String key ) {
        return getClientProperties().get(key);
    }

    /**
     * Three-key map over a LinkedMap, so iteration follows insertion order; created on first use.
     */
    public MultiKeyMap getGlobalXUIDefinitions() {
        if (_xuiDefinitions == null) {
            _xuiDefinitions = MultiKeyMap.decorate(new LinkedMap());
        }

        return _xuiDefinitions;
    }

    /**
     * URI to prefix; null when namespace declarations are ignored.
     */
    public Hashtable getXMLNamespaceMappings() {
        return this._xmlNamespaceMapping;
    }
    
    /**
     * Falls back to the XML map itself, the same object, when no XUI map was built.
     */
    public Hashtable getXUINamespaceMappings() {
        if (this._xuiNamespaceMapping == null ) {
            this._xuiNamespaceMapping = this.getXMLNamespaceMappings();
        }
        return this._xuiNamespaceMapping;
    }
    
    /**
     * Prefix to URI, built once from the XUI map and cached; later changes to the XUI map do not
     * reach it until release clears the field. When two URIs share a prefix, the one iterated last
     * wins.
     */
    public Map getXUIPrefixNamespaceMappings() {
        if (this._xmlPrefixNamespaceMapping == null) {
            if (this.getXUINamespaceMappings() != null) {
                this._xmlPrefixNamespaceMapping = new Hashtable(this.getXUINamespaceMappings().size());
                Iterator maps = this.getXUINamespaceMappings().entrySet().iterator();
                Map.Entry entry;
                while (maps.hasNext()) {
                    entry = (Map.Entry) maps.next();
                    _xmlPrefixNamespaceMapping.put(entry.getValue(),entry.getKey());
                }
            }
            else {
                this._xmlPrefixNamespaceMapping = new Hashtable();
                
            }
                
        }
        return this._xmlPrefixNamespaceMapping;
    }

    public void setXUINamespaceMappings(Hashtable mapping) {
        this._xuiNamespaceMapping = mapping;
    }
    
    public void setXMLNamespaceMappings(Hashtable mapping) {
        this._xmlNamespaceMapping = mapping;
    }


    public boolean isXUIInitialized() {
        return this._isXUIInitialized;
    }


    public boolean keepXUIDOMinMemory() {
        return _keepXUIDOMinMemory;
    }
    
    public boolean isXUIDOMInstance() {
        return isXUIDOMInstance(this.getRootType());
    }
    
    /**
     * Cached in _XUIDOMInstance on the first call, so later calls return that answer even for
     * another rootType. True only for a root named XUI whose schema element's target namespace is
     * the XUI namespace.
     */
    public boolean isXUIDOMInstance(Type rootType) {
        if (_XUIDOMInstance < 0 ) {
            if (rootType != null && rootType.getName().equals("XUI") && "http://www.brirelin.com/xui".equals(rootType.getSchemaElement().getSchema().getTargetNamespace())) {
                _XUIDOMInstance = 1; 
            }
            else {
                _XUIDOMInstance = 0;
            }
        }
        return (_XUIDOMInstance  == 0? false : true);
    }

    /**
     * Kept XUI documents are neither detached after initialization nor released by release, and
     * components without target are then not recorded as lost.
     */
    public void keepXUIDOMinMemory(boolean isXuiDom) {
        _keepXUIDOMinMemory = isXuiDom;
    }

    /**
     * True for a root named PDF_XUI.
     */
    public boolean isPDFXUIDOM() {
    	  return (this.getRootType() != null && this.getRootType().getName().equals("PDF_XUI"));
    }

    /**
     * Reloads language texts: the XUI fingerprint is preferred over the own one; when it names an
     * XUI URL, the XUI comes from the XUI cache or is parsed, expanded and bound into a copy of
     * the XUI schema DOM, and NLS is rebuilt. Then code set values are refreshed over the whole
     * tree. Exceptions are logged.
     */
    public void reinitializeNLS() {
        FingerPrint fingerPrint = this.getFingerPrint();
        if (_fingerPrintXUI != null) {
            fingerPrint = _fingerPrintXUI;
        }
        try {
            if (fingerPrint.getXUIURL() != null ) {
                Document uiDom = null;
                if (BrireLinProperties.getInstance(this.getAppContext()).isUsingXUICache()) {
                    uiDom = XUICache.getInstance().getCached(fingerPrint.getXUIURL());
                }
                else {
                    org.w3c.dom.Document w3CDOM = DOMHelper.createDocument(fingerPrint.getXUIURL());
                    uiDom = DOMBuilder.getInstance().getXUISchemaDOM(getAppContext()).copy();
                    // The expansion is told whether this runs outside the XUI editor.
                    uiDom.bind(DOMBuilder.getInstance().getExpandedXUIDOM(getAppContext(),w3CDOM,fingerPrint,false,!isRunningInXUIEditor()),true);
                }
                initializeNLS(uiDom, fingerPrint);

            }
            reinitializeNLS(this.getRootType());            
        } catch (Exception e) {
            if (BrireLinProperties.LOG_ENABLED) {
                LogRegistry.getInstance().error(getClass(),"can't reinitializeNLS for:"+ (fingerPrint.getXUIURL() != null ? fingerPrint.getXUIURL().toExternalForm() : "null"));
            }
        }

    }
    
    public void reinitializeUISpecification() {
       this.reinitializeUISpecification(this.getRootType());
    }
    
    /**
     * Drops definitions not set from the XUI so they are recreated on demand, rebuilds table
     * layouts from a clone bound to this type, and recurses. Lists first let each item's
     * definitions be maintained, then take a new iterator for recursion because the first one is
     * used up.
     */
    public void reinitializeUISpecification(Type type) {        
        if (type.hasUIDefinition()) {
            XUIDefinition xuiDef = type.getXUIDefinition();
            if (!xuiDef.hasBeenInitializedByXUISetting()) {
            	type.setUIDefinition(null);
            }
            // we now have to take care about "invalid" indexed layouts - already removed units  
            if (xuiDef.getStyle().isTableLayout()) {
            	LayoutInfo tempInfo = xuiDef.getStyle().getTableLayoutManager();
            	if (tempInfo instanceof FormLayoutInfo) {
            		xuiDef.getStyle().updateLayoutManager(((FormLayoutInfo)tempInfo).clone(type));
            	}        	
            }
        }
		Iterator childIterator = null;
		if (type.isComposite()) {
			childIterator = ((CompositeType) type).getComposites().iterator();
		}
		else if (type.isList()) {
			ListType listType = (ListType)type;
			List list = listType.getList();
			childIterator = list.iterator();
			while(childIterator.hasNext()) {
				listType.maintainXUIDefinitions((Type)childIterator.next());
			}
			childIterator = list.iterator();
		}
        if (childIterator != null) {
            while (childIterator.hasNext()) {
                this.reinitializeUISpecification((Type) childIterator.next());
            }
        }
    }

    public void setImmutable(boolean immutable) {
        _immutable = immutable;
    }

    public boolean isImmutable() {
        return _immutable;
    }

    /**
     * Created on first use; getController registers the controller with it.
     */
    public BrireLinPropertyChangeSupport getPropertyChangeSupport() {
    	if (_propertyChangeSupport == null) {
    		_propertyChangeSupport = new BrireLinPropertyChangeSupport(this);
    	}    	
        return _propertyChangeSupport;
    }
    
    public boolean isBinding() {
        return _isBinding;
    }

    /**
     * Refreshes code set values of simple types with a definition that uses a code set, then
     * recurses; lists visit their editing type first, then their items.
     */
    private void reinitializeNLS(Type type) {
        if (type.isSimple() && type.hasUIDefinition() && (type.getStyle().isUsingCodeSet())) {
            type.getStyle().reinitializeCodeSetValues();
        }

        List<Type> children = new GapList();

        if (type.isList()) {
            children.add(((ListType) type).getEditingType());          
            children.addAll(((ListType) type).getList());
        } else if (type.isComposite()) {
            CompositeType composite = (CompositeType) type;
            children = composite.getComposites();
        }

        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            reinitializeNLS((Type) iterator.next());
        }
    }

    public void setIsBinding(boolean isBinding) {
        _isBinding = isBinding;
    }

    /**
     * Creates the controller if needed; true when no validation errors are recorded.
     */
    public boolean isValid() {
        return !getErrorController().hasValidationErrors();
    }

    /**
     * Insertion-ordered map from target type, or rule source, to its pending initialization rules.
     */
    public LinkedHashMap getNotFiredInitializationRules() {
        if (_notFiredInitializationRules == null) {
            _notFiredInitializationRules=new LinkedHashMap();
        }

        return _notFiredInitializationRules;
    }

    /**
     * Records an initialization rule that could not run yet under target, or the rule's source
     * when target is null; each key keeps a list without duplicates.
     */
    public void addNotFiredInitializationRule(Type target, Rule initializationRule) {
        Object ruleKey = (target != null ? target : initializationRule.getSource());
        List rules = (List)getNotFiredInitializationRules().get(ruleKey);
        if (rules == null) {
            rules = new GapList(3);
            getNotFiredInitializationRules().put(ruleKey, rules);
        }
        if (!rules.contains(initializationRule)) {
            rules.add(initializationRule);
        }

        if(LogRegistry.getInstance().logInfos()) {
            LogRegistry.getInstance().info(getClass(), "Execution of initialization method not successfully now delegate it to visualizer instance! location is:" + initializationRule.getSource().getXPathLocation());
        }
    }

    /**
     * Finds the type whose view shows smartType; types that are their own view holder return
     * themselves. Otherwise, in order: a tab finds its tab holder (recursing when it differs), a
     * child of a tab-list parent gets the parent, a header gets its parent when that has a tree
     * node parent, a type in a table layout gets the tree node parent of the table's parent. If
     * none applies the search moves to the parent, and the root returns itself. Null gives null.
     */
    public Type getViewHolderType(Type smartType) {
    	Type viewHolderType = null; 
    	if (smartType != null) {
    		if (smartType.getStyle().isParentViewHolder()) {
	            if (smartType.isRepresentedAsTab()) {
	                Type representedTabHolder = getRepresentedTabHolder(smartType);
	                if (representedTabHolder == smartType) {
	                    // must have tabholder parent
	                    viewHolderType = smartType;
	                }
	                else {
		                viewHolderType = getViewHolderType(representedTabHolder);
	                }
	            } else if ( smartType.getParent() != null && smartType.getParent().getStyle().isUsingTabList() ) {
	            	viewHolderType = smartType.getParent();
	            } else if (smartType.isRepresentedAsHeader()) {
	                // header for for ListEntries of type Type
	                if (smartType.getParent() != null) {
	                    // check for treeholder to find out root of view
	                    Type parent = smartType.getParent();
	                    if (parent.getRepresentedTreeNodeParent() != null) {
	                        viewHolderType = parent;
	                    }
	                }
	            } else if ((viewHolderType = checkTableLayoutParentVisualizer(smartType)) != null) {
	            }            
	            if (viewHolderType == null) {
	                if (smartType.getParent() != null) {
	                    viewHolderType = getViewHolderType(smartType.getParent());
	                }
	                else {
	                    viewHolderType = smartType;
	                }
	            }
	        } else if (!smartType.getStyle().isParentViewHolder()) {
	            // view holder is the type itself
	            viewHolderType = smartType;
	        }
    	}
    	return viewHolderType;
    }

    /**
     * Walks up through tab-holder parents that are tabs themselves; at the first tab-holder parent
     * that is not a tab, its tree node parent is returned when present. Otherwise the given type
     * comes back, which getViewHolderType treats as its own holder.
     */
    private Type getRepresentedTabHolder(Type tabbedType) {
        if (tabbedType != null && tabbedType.getParent() != null) {
            Type parent = tabbedType.getParent();
            if (parent.getStyle().isTabHolder()) {
                if (parent.isRepresentedAsTab()) {
                    return getRepresentedTabHolder(parent);
                }
                else {
                    if (parent.getRepresentedTreeNodeParent() != null) {
                        return parent.getRepresentedTreeNodeParent();
                    }
                }
            }
        }
        return tabbedType;
    }

    /**
     * Tree node parent of the table layout parent's parent, or null.
     */
    private Type checkTableLayoutParentVisualizer(Type type) {
        Type tableParent = type.getRepresentedTableLayoutParent();

        if (tableParent != null && tableParent.getParent() != null) {
            Type treeParent = tableParent.getParent().getRepresentedTreeNodeParent();
            if (treeParent != null) {
                return treeParent;
            }
        }
        return null;
    }
 
    /**
     * Reads PI strings from the DOM and applies the first TARGET_PI one to the fingerprint;
     * without a DOM only the PID is cleared and the list stays as it was.
     */
    private void initializePI(org.w3c.dom.Document dom) {
        if (dom != null) {
            _processingInstructions = DOMHelper.getProcessingInstructions(dom);
            if (_processingInstructions != null) {
                this.updateFingerPrint();
            }
        }
        else {
        	this.getFingerPrint().setPID(null);
        }
    }
    
    /**
     * Components that matched no type; created on first use.
     */
    public HashSet getLostComponents() {
        if (_lostComponents == null) {
            _lostComponents = new HashSet();
        }

        return _lostComponents;
    }

    public void lock(String[] fieldsToUnlock) {
    	lock(fieldsToUnlock,true,false);
    }
    
    /**
     * A null array does nothing; names are resolved to types by DOMHelper.evalLockedTypes.
     */
    public void lock(String[] fieldsToUnlock,boolean lockGlobal, boolean unlockIfNotNull) {
        if (fieldsToUnlock != null) {
            List<Type> targetTypes = DOMHelper.evalLockedTypes(fieldsToUnlock, this.getRootType());    
            lock(targetTypes,lockGlobal,unlockIfNotNull);
        }
    }
    
    /**
     * Locks every visualizer of this document except those whose model is to be unlocked, then
     * unlocks those targets. A null list locks everything; an empty list locks everything and
     * unlocks nothing. With unlockIfNotNull a simple target is unlocked only when it has a value,
     * a complex one only when isSerializable(true).
     */
    public void lock(List<Type> fieldsToUnlock, boolean lockGlobal, boolean unlockIfNotNull) {
        //whole document will be locked if no targets given...
        Hashtable targetHash = null;
        // Used as a set of the types to unlock.
        if (fieldsToUnlock != null) {
            targetHash = new Hashtable();
            for(int i=0;i<fieldsToUnlock.size();i++) {
                targetHash.put(fieldsToUnlock.get(i), fieldsToUnlock.get(i));
            }
        }
        if (lockGlobal) {
            getGlobalDefinition().setEditable(true);
        }
        
        Iterator<Object> visualizers = TypeVisualizerFactory.getInstance().getVisualizers(this).values().iterator();
        
        //mark the types which are not editable or read only
        this.markNotEditableTypes(getRootType(), false, true);
        
        while (visualizers.hasNext()) {
        	Object cached = visualizers.next();
        	
        	Visualizer visualizer = (Visualizer) cached;
            // lock every visualizer whose model is not to be unlocked
            if (targetHash == null || (!targetHash.containsKey(visualizer.getModel()))) {
                // JComponents are told to refresh their look.
                visualizer.setEditable(false);
                if (visualizer instanceof javax.swing.JComponent) {
    				((javax.swing.JComponent) visualizer).updateUI();
                }
            }
        }
        //now we enable the given fields...
        if (targetHash != null && targetHash.size() > 0) {
            Enumeration targetList = targetHash.keys();
            boolean unlock = true;
            while (targetList.hasMoreElements()) {
                Type target = (Type)targetList.nextElement();
                if (unlockIfNotNull) {
	                	if (target.isSimple()) {
	                		unlock = ((SimpleType)target).getValue() != null;
	                	}
	                	else {
	                		unlock = target.isSerializable(true);
	                	}
                }
                else {
                	unlock = true;
                }
                
                if (unlock) {
                	target.setEnabled(true); //not just visualizer (to expand trees and so on )
                	target.setEditable(true);
                	target.getStyle().setEditableAtRuntime(true);
                	target.getStyle().markAsUnlockedField();
	                // Every visualizer of the target becomes editable, and a setEnabled action
	                // event is fired for its model so action listeners see the change.
	                List<Visualizer> possibleTargetVis = TypeVisualizerFactory.getInstance().getAllVisualizers(target);
	                for (int pt = 0;pt < possibleTargetVis.size();pt++) {
	                    Visualizer targetVisualizer = possibleTargetVis.get(pt);
	                    if (targetVisualizer != null) { 
	                        targetVisualizer.setEditable(true);
	                        this.fireActionPerformed(new ActionPerformEvent(targetVisualizer.getModel(),null,"setEnabled",new String[]{String.valueOf(true)}));
	                        if(targetVisualizer instanceof javax.swing.JComponent) {
	                        	((javax.swing.JComponent)targetVisualizer).invalidate();
	                        }
	                    }
	                }
                }
            }
        }
    }    
    
    /**
     * Makes the document editable and every visualizer except those of locked models, then removes
     * the lock markers from the whole tree.
     */
    public void unlock() {
        getGlobalDefinition().setEditable(true);
        Iterator<Object> visualizers = TypeVisualizerFactory.getInstance().getVisualizers(this).values().iterator();
        
        Visualizer visualizer;  
        while (visualizers.hasNext()) {
        	visualizer = (Visualizer) visualizers.next();
            // visualizers of locked types stay locked
            if (!visualizer.getModel().isLocked()) {
                visualizer.setEditable(true);
                if (visualizer instanceof javax.swing.JComponent) {
                    ((javax.swing.JComponent) visualizer).invalidate();
                }
            }
        }
        
        //we remove this property again...        
        this.markNotEditableTypes(getRootType(), true, true);
        
    }
    
    
    /**
     * Puts or removes two client-property markers through the tree: locked&notEditable on types
     * whose XUI style is not editable or is read-only, lockedExistingListItem on direct list items
     * when handleListItems. Lists recurse into items, composites into children.
     */
    public void markNotEditableTypes(Type type, boolean unmark, boolean handleListItems) {
    	
    	if (unmark) {
    		type.removeClientProperty("locked&notEditable");
    		type.removeClientProperty("lockedExistingListItem");
    	}
    	else {
	        if (type.isUIDefinied() && (!type.getXUIDefinition().getStyle().isEditable() || type.getXUIDefinition().getStyle().isReadOnly())) {
	    		type.putClientProperty("locked&notEditable",Boolean.TRUE);	
	        }
	        if (handleListItems && type.getParent() != null && type.getParent().isList()) {
	        	type.putClientProperty("lockedExistingListItem","");
	        }
    	}
               
        List subTypes = null;
        if (type.isList()) {
            if (((ListType)type).size() > 0) {
                subTypes = ((ListType)type).getList();
            }
        }
        else if (type.isComposite()) {
             subTypes = ((CompositeType)type).getComposites();
        }
        if (subTypes != null) {
            Iterator iterator = subTypes.iterator();
            while (iterator.hasNext()) {
                markNotEditableTypes((Type)iterator.next(),unmark,handleListItems);
            }
        }
		
	}

	/**
	 * Lets each list create its flagged entries before its children are read, so newly created
	 * entries are visited too. For a choice only the chosen branch is visited.
	 */
	public void checkAutoCreateListItems(Type type) {
        if (type.isList()) {
            ((ListType) type).autoCreateEntries();
        }

        List<Type> childs = null;
        if (type.isComposite()) {
        	if (type.isChoice()) {
        		if (type.getChoosenType() != null) {
        			childs = new ArrayList<Type>();
        			childs.add(type.getChoosenType());
        		}
        	}
        	else {
       			childs = ((CompositeType) type).getComposites();    			
        	}
        } else if (type.isList()) {
            ListType aList = (ListType) type;
            if (aList.size() > 0) {
                childs = aList.getList();
            }
        }
        if (childs != null) {
	        for (int c = 0; c < childs.size(); c++) {
	            checkAutoCreateListItems(childs.get(c));
	        }
        }
    }

    /**
     * Only stores the flag.
     */
    public void setRuleEngineBlocked(boolean blockRuleEngine) {
        this._blockRuleEngine = blockRuleEngine;
    }

    public boolean isRuleEngineBlocked() {
        return _blockRuleEngine;
    }


    /**
     * Serialized without indents and parsed again, so the result is a separate W3C document.
     */
    public org.w3c.dom.Document serializeToW3CDocument() throws XMLParseException, SAXException, IOException, ValidationException {
        org.w3c.dom.Document w3cDoc = DOMHelper.createDocument(serialize(false).toString());
        return w3cDoc;
    }

    
    public String getAppContext() {
        return _appContext;
    }

	public void setAppContext(String appContext) {
		this._appContext = appContext;
	}
	
	public void setSerializationModifier(SerializationModifier serializationModifier) {
		this.serializationModifier  = serializationModifier;
	}
	
	public SerializationModifier getSerializationModifier() {
		return serializationModifier;
	}

	public ValidationModifier getValidationModifier() {
		return _validationModifier;
	}

	public LockItem getReadLock() {
		return _readLock;
	}

	public boolean isReadLock() {
		return _readLock != null;
	}

	/**
	 * Returns the field notes read from the document (created on first use).
	 */
	public List<FieldNote> getNotes() {
		if (_notes == null) {
			_notes = new ArrayList<FieldNote>();
		}
		return _notes;
	}

	/**
	 * Returns the variable declarations of the XUI (name, prefix, postfix, xpath, condition,
	 * dynamic flag), or null before the XUI is applied.
	 */
	public List<String[]> getXuiVarDefinitions() {
		return _xuiVarDefinitions;
	}

	/**
	 * Returns the expression evaluator of this document.
	 */
	public MathEvaluator getMathEvaluator() {
		return getController().getMathEvaluator();
	}


	public void setDefaultNamespace(String defaultXMLNamespace) {
		this._defaultXMLNamespace  = defaultXMLNamespace;
		
	}

	public String getDefaultNamespace() {
		return _defaultXMLNamespace;
	}

	public Hashtable getApplicationProperties() {
		if (_applicationProperties == null) {
			_applicationProperties = new Hashtable();
		}		
		return _applicationProperties;
	}


	public BrireLinUndoManager  getUndoManager() {
		if (_undoManager == null) {
			_undoManager = new BrireLinUndoManager(this);
		}
		return _undoManager ;
	}

    public void setUndoManager(BrireLinUndoManager undoManager) {
        _undoManager = undoManager;
    }
	
    /**
     * Writes the status into the STATUS PI and the STATUS application property, thus also the
     * evaluator variable, and counts as an update for getLastDomUpdateTimeStamp.
     */
    public void setStatus(int status) {
    	this.getFingerPrint().putProcessingInstructions("STATUS", String.valueOf(status));
    	this.putApplicationProperty("STATUS", String.valueOf(status));
    	_lastDomUpdateTime =  System.currentTimeMillis();
    }
    
    /**
     * -1 when the STATUS PI is missing, empty or not an integer; e.g. 7 gives 7, x gives -1.
     */
    public int getStatus() {
    	int status = -1;
        String piValue = this.getFingerPrint().getProcessingInstruction("STATUS");
        if (piValue != null && piValue.length() > 0) {
	    	try {
	    		status = Integer.valueOf(this.getFingerPrint().getProcessingInstruction("STATUS"));
	    	} catch (Throwable t) {
	    		status = -1;
	    	}
    	}
    	return status;
    }
        
    /**
     * Created on first use; use of the system clipboard comes from the global properties.
     */
    public ClipBoard getClipBoard() {
    	if (_clipBoard == null) {
    		_clipBoard = new ClipBoard();
            _clipBoard.setUseSystemClipboard(BrireLinProperties.getInstance().useSystemClipboard());
    	}
    	return _clipBoard;
    }
    

    /**
     * One line per getInfos entry as key, space, value.
     */
    public String getInfo() {
    	StringBuffer info = new StringBuffer();
    	Iterator infos = this.getInfos().entrySet().iterator();
    	while (infos.hasNext()){
    		Map.Entry entry = (Map.Entry) infos.next();
    		info.append(entry.getKey() + " " + entry.getValue());
    		info.append(StringUtil.newLine);
    	}
    	
		return info.toString();
    }
    
    /**
     * Diagnostic snapshot in insertion order; section headers are keys with empty values. Building
     * it creates the controller, global definition and key manager when missing, so it throws
     * after release.
     */
    public Map getInfos() {
    	
        LinkedHashMap info= new LinkedHashMap();
		
        info.put("***** Document Properties *****", "");
		
		info.put("XUI_VERSION",getXUIVersionNo());
		info.put("XSD",this.getFingerPrint().getXsdLocation());
		info.put("XUI",this.getFingerPrint().getXuiLocation());
		info.put("keepXUIDOMinMemory",keepXUIDOMinMemory()+"");
		info.put("XML",this.getFingerPrint().getXmlLocation());
		
		info.put("APPLICATON CONTEXT", _appContext);		
		info.put("Country", this.getGlobalDefinition().getCountry().toString());
		info.put("Language", this.getLanguage());
		info.put("LocaleFormat",this.getGlobalDefinition().getCurrentLocale().toString());
		
		info.put("Default DateFormat",this.getGlobalDefinition().getDateFormat().format(new Date()));
		info.put("Default DateTimeFormat",this.getGlobalDefinition().getDateTimeFormat().format(new Date()));
		info.put("Default TimeFormat",this.getGlobalDefinition().getTimeFormat().format(new Date()));
				
		info.put("***** Runtime Information *****", "");	
		info.put("Total DOM nodes",DOMHelper.countSubNodes(getRootType(),true,false,false,false)  + "");
		info.put("Total Simple DOM nodes",DOMHelper.countSubNodes(getRootType(),false,false,true,false)  + "");
		info.put("Total filled Simple DOM nodes",DOMHelper.countSubNodes(getRootType(),false,true,true,false) + "");
		// Process-wide type instance counters, not specific to this document.
		long created = AbstractType.getInstanceCount();
		long finalized = AbstractType.getFinalizedCount();
		
		info.put("Types Created", String.valueOf(created) + " Finalized: " + String.valueOf(finalized) + " Diff: " +String.valueOf(created-finalized));
		info.put("Total Schema nodes",DOMHelper.countSubNodes(getRootType().getSchemaElement())  + "");
		info.put("MathEvaluator calls (current DOM)", (this.getController().getMathEvaluator().getCalls() + ""));
		info.put("MathEvaluator time consumption (current DOM)", (this.getController().getMathEvaluator().timeConsumption + ""));
		info.put("XPathExecuterImpl calls",(XPathExecuterImpl.counter + ""));
        info.put("XPathExecuterImpl cacheHits",(XPathExecuterImpl.cacheHitCounter + ""));
        info.put("XPathExecuterImpl naviCacheHits",(XPathExecuterImpl.naviCacheHitCounter + ""));
		info.put("XPathExecuterImpl time consumption (overall)", ( XPathExecuterImpl.timeConsumption + ""));
		info.put("Global initUI time consumption (overall)", ( AbstractType._globalInitUITime + ""));
		info.put("XUICache cachedObjects", (XUICache.getInstance().getCacheCount() + ""));		
		info.put("ImageHelper cachedObjects", (ImageHelper.getInstance().getLoadedImages() + ""));		
		info.put("ImageHelper cachedObjectsSize (byte)", (ImageHelper.getInstance().getLoadedImagesSize() + ""));		
		info.put("Formula Listeners:",(getFormulas().size()+""));
		info.put("Action Listeners:", getActionListeners().size()+"");
		info.put("Active Rules:",(getController().getRules().size()+""));
		info.put("Global Rules (to reference):", (this.getGlobalRules().size() + ""));
		
		info.put("***** Creation Timings *****", "");	
		info.put("BindTime", _bindingTime + "");
		info.put("CopyTime", _copyTime + "");
		info.put("InitUITime", _initUITime + "");
		info.put("XUI Components", _xuiComponentCount + "");
		info.put("InitVarTime:", _varProcessing + "");
		info.put("SerializationTime", _serializationTime + "");
		
		info.put("***** KeyKeyRef Information *****", "");		
		info.put("Structure:",getKeyKeyRefManager().getInfo());
		
		info.put("***** Variable Information *****", "");
		StringBuffer varDecl = new StringBuffer();
		if (_xuiVarDefinitions != null) {
			for (String[] varEntry:_xuiVarDefinitions) {
				varDecl.append("\n Decl:");
				varDecl.append(varEntry[0]);
    			varDecl.append(" : ");
    			varDecl.append(varEntry[1]);
    			varDecl.append(" : ");
    			varDecl.append(varEntry[2]);
    			varDecl.append(" : ");
    			varDecl.append(varEntry[3]);
    			varDecl.append(" : ");
    			varDecl.append(varEntry[4]);
    			varDecl.append(" : ");
    			varDecl.append(varEntry[5]);
			}
		}
		info.put("VariableDeclarations:",varDecl);
		
		// Variables are listed as xpath strings of their types, sorted.
		List varEntries =(List) MapHelper.toList(this.getVarToTypeMapping(),true,true,",",new TypeToXPathStringConverter(),"=",null,"\n");
		FastQSort.sortList(varEntries, FastQSort.getStringComparator());		
		info.put("Variables:",(ArrayUtil.toString(varEntries)));
		
		return info;
	}

    public boolean isPasteMode() {
        return this._pasteMode;
    }

    public void setPasteMode(boolean pasting) {
        this._pasteMode = pasting;
    }

    /**
     * Keys are the type's global name, its qualified name and no context; returns the removed
     * definition or null.
     */
    public XUIDefinition removeXUIDefinition(Type type) {
    	String globalXUIKey1 = DOMHelper.getGlobalNameFromXPath(type.getXPathLocation());
    	String globalXUIKey2 = type.getQName();
    	String globalXUIKey3 = null;
    	return (XUIDefinition)this.getGlobalXUIDefinitions().remove(globalXUIKey1,globalXUIKey2,globalXUIKey3);
    }

	public long getCreatedTime() {
		return _createdTime;
	}
	
	public void setCreatedTime(long created) {
		this._createdTime = created;		
	}
	
	public boolean isHistoryMode() {
		return this.getController().isHistoryMode();
	}

    /**
     * Computed once; the constructor also stores it as application property domId.
     */
    public String getDocumentID() {
		if (_docID == null) {
			_docID = Integer.toString(hashCode());
		}
		return _docID;
	}

    /**
     * Without serializeLog the controller's logging listeners are cleared; with it, one covering
     * all changes of the root is added when none exists. When enabled, a history listener is
     * installed; a null mask is taken from the root's XUI behaviour log level when available, and
     * without serializeLog only metadata is logged.
     */
    public void setHistoryMode(String logTypeMask, boolean enable, boolean serializeLog, List processingInstructions, int minDocState) {
		if (!serializeLog) {
			getController().getLoggingListeners().clear();
		}
		else {
			if (getController().getLoggingListeners().size() == 0) {
				getController().addLogListener(this.getRootType(), "all", "1", minDocState);
			}
		}
		
		if (enable) {
			if (logTypeMask == null) {
				if (getRootType().getXUIDefinition().getBehaviour() != null) {
					logTypeMask = getRootType().getXUIDefinition().getBehaviour().getLogLevel();
				}
			}
			HistoryLoggingListener historyListener = new HistoryLoggingListener(this, "all", logTypeMask, processingInstructions);
			historyListener.setLogOnlyMetaData(!serializeLog);
			this.getController().setHistoryListener(historyListener);
		}

	}

	public LoggingListener getHistoryListener() {
			return this.getController().getHistoryListener();
	}
	
    /**
     * Concurrent map, so fireDOMChanged can iterate while formulas are added or removed.
     */
    public Map<FormulaExpression, FormulaExpression> getFormulas() {
        if (_formulas == null) {
            _formulas = new ConcurrentHashMap<FormulaExpression, FormulaExpression>();
        }
        return _formulas;
    }

	public boolean hasXUI() {
		return _hasXUI;
	}

	/**
	 * Created on first use with a prefix from the uppercased root name, e.g. a root named order
	 * gives JIDORDER_.
	 */
	public XPathEncoder getXPathEncoder() {
		if (_xpEncoder == null) {
			_xpEncoder = new XPathEncoder(this,"JID"+ this.getRootType().getName().toUpperCase()+ "_",XPathEncoder.MODE.STATIC);	
		}
		return _xpEncoder;		
	}

	public boolean isReleased() {
		return _isReleased;
	}
	
    public void setHelpUrlResolver(HelpURLResolver helpUrlResolver) {
    	_helpUrlResolver = helpUrlResolver;
	}
    
    public HelpURLResolver getHelpUrlResolver() {
    	if (_helpUrlResolver == null) {
    		_helpUrlResolver = new DefaultHelpURLResolver();
    	}
		return _helpUrlResolver;
	}

	public String getLastLoadedNLSLanguage() {
		return _lastLoadedNLSLanguage;
	}

    /**
     * Falls back to the IUser application property and caches it; a null result is looked up again
     * on the next call.
     */
    public IUser getUser() {
    	IUser user = null;
    	if (_user == null) {
    		user = (IUser)getApplicationProperty("IUser");
    		setUser(user);
    	}
    	else {
    		user = _user;
    	}
		return user;
	}
    
    public void setUser(IUser user) {
    	_user = user;
	}   
    
    /**
     * Applies the rights matrix through a DOMRightsHandler for this document.
     */
    public void setRights(String[][] aRights) {
    	RightsHandler.setRights(aRights,new DOMRightsHandler(this));
    }
    

	public IConnectionManager getConnectionManager() {
		return (IConnectionManager)getApplicationProperty("IConnectionManager");
	}
    
    /**
     * Appends the types of the trimmed names to result; null or unknown names are skipped, and the
     * same list is returned.
     */
    public List<Type> getVarsFor(String[] varNames,List<Type> result) {
    	if (varNames == null) {
    		return result;
    	}
    	for(int v=0;v<varNames.length;v++) {
    		String varName = varNames[v];
    		if (varName != null) {
    			varName = varName.trim();
	    		Type found = this.getVarType(varName);
	    		if (found != null) {
		    		result.add(found);
	    		}
	    	}
    	}
    	return result;
    }

	/**
	 * Counted release block. Each blocked=true call increments the counter and sets the flag,
	 * recording the owner only when no block was held; each blocked=false call decrements it,
	 * never below 0. At 0 the flag is cleared and a release requested meanwhile is performed. E.g.
	 * block, block, unblock leaves count 1 with release deferred; the second unblock releases.
	 */
	public synchronized void setReleaseBlocked(String blockOwner,boolean blocked) {
		if (LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(this.getClass(),"block document:"+blocked+"  currentLock:"+_blockRelease+ " owner:"+(_blockOwner != null ? _blockOwner : blockOwner)+ " blockCounter:"+_blockCounter);
		}
		if (blocked) { 			
			if (!_blockRelease) {
				_blockOwner = blockOwner;
			}
			_blockRelease = blocked;
		}		
		if (blocked) {
			_blockCounter.incrementAndGet();
		}
		else {
			if (_blockCounter.get() > 0) {
				_blockCounter.decrementAndGet();
			}
		}
		if (!blocked && _blockCounter.get() == 0) {
			_blockRelease = false;
			if (_releaseAfterUnblock) {
				release();
			}
		}		
	}
	
	public boolean isReleaseAfterUnblock() {
		return _releaseAfterUnblock;
	}
	
	public boolean isReleaseBlocked() {
		return _blockRelease;
	}

	public void addInitUIListener(InitUIListener listener) {
		this.getUIInitListener().add(listener);
	}

    /**
     * Created on first use; release drops it.
     */
    public List<InitUIListener> getUIInitListener() {
    	if (_uiInitListener == null) {
    		_uiInitListener = new ArrayList<InitUIListener>(2);
    	}
		return _uiInitListener;
	}
    
    public boolean isSchemaInit() {
    	return _isSchemaInitMode;
    }

	public boolean isSCDom() {
		return _isSchemaCacheDom;
	}
	
	public boolean isSCReleased() {
		return _isSCReleased;
	}
	
	public boolean isXUIDebugMode() {
		return _xuiDebugMode;
	}
	
	public void setXUIDebugMode(boolean debugMode) {
		_xuiDebugMode = debugMode;
	}
	
	public void setDebugListener(DebugListener listener) {
		_debugListener = listener;
	}

	public DebugListener getDebugListener() {
		return _debugListener;
	}
	
	/**
	 * Registered actions live in the application properties under user-actions; the map is created
	 * there on first use, so a copy made with copied properties shares it.
	 */
	public HashMap<String, PluginBean> getRegisteredActions() {
		HashMap<String,PluginBean> map = (HashMap<String,PluginBean>)getApplicationProperties().get("user-actions");
		if (map == null) {
			map = new HashMap<String, PluginBean>();
			getApplicationProperties().put("user-actions", map);
		}
		return map;
	}
	
	public boolean isSerializing() {
		return _isSerializing;
	}
	
	long _renderingID = -1;
	public void setRenderingID(long id) {
		_renderingID  = id;
		
	}
	
	public long getRenderingID() {
		return _renderingID;
	}

	/**
	 * Diagnostic printed to standard output: every property change, controller and DOM listener,
	 * flagging visualizers and table models whose views were released.
	 */
	public void checkForReleasedListeners() {
		
		System.out.println("**** start Listenercheck");
		PropertyChangeListener[] listeners = getPropertyChangeSupport().getPropertyChangeListeners();
		for (PropertyChangeListener l: listeners) {
			if (l instanceof Visualizer) {
				if (((Visualizer)l).isViewReleased()) {
					System.out.println("released domChangeListeners:"+l);
				}
			}
			else {
				System.out.println(l != null ? l.getClass() : null);
			}
		}
		listeners = getController().getPropertyChangeListeners();
		for (PropertyChangeListener l: listeners) {
			if (l instanceof Visualizer) {
				if (((Visualizer)l).isViewReleased()) {
					System.out.println("released controlerChangeListeners:"+l);
				}
			}
			else {
				System.out.println(l != null ? l.getClass() : null);
			}
		}
		
		Object[] dListeners = getDOMListeners().toArray();
		for (Object dl: dListeners) {
			if (dl instanceof Visualizer) {
				if (((Visualizer)dl).isViewReleased()) {
					System.out.println("released getDOMListeners:"+dl);
				}
			}
			else
			if (dl instanceof FlipOrientationTableModel) {
				if (((FlipOrientationTableModel)dl).isReleased()) {
					System.out.println("released getDOMListeners:"+dl);
				}
			}
			else {
				System.out.println(dl != null ? dl.getClass() : null);
			}
		}
		
		
		
		System.out.println("**** stop Listenercheck");
		
	}

	/**
	 * Null while the cache is disabled; otherwise created on first use.
	 */
	public MultiKeyMap getNlsLookupCache() {
		if (_useNLSLookupCache && _nlsLookupCache == null) {
			_nlsLookupCache = new MultiKeyMap();
		}
		return _nlsLookupCache;
	}
	
	/**
	 * Disabling also drops the current cache.
	 */
	public void setUseNLSLookupCache(boolean useCache) {
		_useNLSLookupCache = useCache;
		if (!useCache) {
			_nlsLookupCache = null;
		}
	}

	/**
	 * Writes the type tree as XML to type-tree.xml in the system temporary directory.
	 */
	public void printTypeTreeInfo() {
		GenericTreeNode<String,Object> rootNode = new GenericTreeNode<String,Object>();
        ((AbstractType)this.getRootType()).getTypeInfo(rootNode,0,Integer.MAX_VALUE);
        GenericTree<String,Object> tree = new GenericTree<String,Object>();
        tree.setRoot(rootNode);
        
        String tmpFilePath = System.getProperty("java.io.tmpdir")+File.separator;
        
        File file = new File(tmpFilePath+"type-tree.xml");
        FileHelper.save(tree.toXML(), file);
        
		
	}

	/**
	 * Reads a ResourceInfo from the resourceInfo client property, not the field used by
	 * getResourceInfo; without it the answer is false.
	 */
	public boolean isFormDefinitionDesigner() {
		if (getClientProperty("resourceInfo") != null) {
			ResourceInfo rinfo = (ResourceInfo) getClientProperty("resourceInfo");
			if (rinfo != null) {
				return rinfo.isFormDefinitionForm();
			}
		}
		return false;
	}
	
	public boolean isUsingFormDefinition() {
		if (getClientProperty("resourceInfo") != null) {
			ResourceInfo rinfo = (ResourceInfo)getClientProperty("resourceInfo");
			if (rinfo != null) {
				return rinfo.isUsingFormDefinition();
			}
		}
		return false;
	}
	
	/**
	 * Falls back to the domHandler client property, which the constructor also fills from its
	 * params.
	 */
	public IDOMHandler getDOMHandler() {
		if (_domHandler == null) {
			_domHandler = (IDOMHandler)getClientProperty("domHandler");
		}
		return _domHandler;
	}
	
	private StyleModifier _styleModifier;
	public void setStyleModifier(StyleModifier modifier) {
		_styleModifier = modifier;
	}
	
	/**
	 * When a form definition is in use, a style modifier is created by reflection with the custom
	 * class loader and the designer flag; otherwise it stays null and the check repeats on each
	 * call.
	 */
	public StyleModifier getStyleModifier() {
		if (_styleModifier == null) {
			if (isUsingFormDefinition() || isFormDefinitionDesigner()){
			_styleModifier = (StyleModifier)IntroSpectionHelper.createObject("com.brirelin.eforms.formwizard.WizardStyleModifier",
					new Class[]{Boolean.class},
					new Object[]{isFormDefinitionDesigner()},this.getCustomClassloader());
			}
		}
		return _styleModifier;
	}

	public int getInitState() {
		return _initState;
	}
	
    public boolean isDebugMode() {
		return "true".equals(getClientProperty("debugModus"));
    }
    
    public void setDebugMode(boolean debug) {
    	putClientProperty("debugModus", Boolean.toString(debug));
    }
	
    private JAXHashMap<List<String>, List<Type>> _globalTypesPool = null;
    
    /**
     * Created on first use; release drops it.
     */
    public JAXHashMap<List<String>, List<Type>> getGlobalTypesPool() {
        if (_globalTypesPool == null) {
        	_globalTypesPool = new JAXHashMap<List<String>, List<Type>>();
        }
        
        return _globalTypesPool;        
    }
    
	/**
	 * Thread-safe; the first call returns 1.
	 */
	public long incrementAndGetUID() {
		long nextID = liveTypeIDs.incrementAndGet();
		return nextID;
	}

	private boolean _showFieldMarker;
	/**
	 * Flips the flag read by showFieldMarker.
	 */
	public void toggleFieldMarker() {
		_showFieldMarker =! _showFieldMarker;
	}
	
	public boolean showFieldMarker() {
		return _showFieldMarker;
	}

	public long getBindingTime() {
		return _bindingTime;
	}
	
	public long getCopyTime() {
		return _copyTime;
	}

	public long getVarProcessingTime() {
		return _varProcessing;
	}

	public long getInitUITime() {
		return _initUITime;
	}
	
	public long getSerializationTime() {
		return _serializationTime;
	}
	
    public int getCurrentXUIInitializationLevel() {
        return _currentXUIInitializationLevel;
    }
        
    /**
     * ORs a flag into the current mask and returns it; e.g. mask 126 plus BEHAVIOUR_ACTION_UI
     * (128) gives 254.
     */
    public int addXUIInitializationLevel(int level) {
        int resultFilter = _currentXUIInitializationLevel;
        resultFilter |= level;
        _currentXUIInitializationLevel = resultFilter;
        return resultFilter;
        
    }
    
    /**
     * Clears the given bits; e.g. ALL (2046) without STYLE (126) gives 1920.
     */
    public long removeXUIInitializationLevel(int eventToRemove) {
        int resultFilter = _currentXUIInitializationLevel;
        resultFilter &= ~(eventToRemove);
        _currentXUIInitializationLevel = resultFilter;
        return resultFilter;
    }
    
	/**
	 * The test itself is ScopeChecker.matchMask on the current mask.
	 */
	public boolean matchesXUIInitLevel(int level) {
		return ScopeChecker.matchMask(_currentXUIInitializationLevel, level);
	}
	
	private boolean _isHTMLToPDF = false;
	public boolean isHTML2PDF(){
		return _isHTMLToPDF;
	}
	public void setHTMLToPDF(boolean isHTMLToPDF){
		_isHTMLToPDF = isHTMLToPDF;
	}
    
	private String _tempUIFactoryName = null;
	public String getTempUIFactoryName() {
        return _tempUIFactoryName;
    }
    public void setTempUIFactoryName(String tempUIFactoryName) {
        _tempUIFactoryName = tempUIFactoryName;
    }
    
	/**
	 * Keeps the field and the domHandler client property in step; null removes the property.
	 */
	public void setDOMHandler(IDOMHandler domHandler) {
		_domHandler = domHandler;
		if (domHandler == null) {
			getClientProperties().remove("domHandler");
		}
		else {
			getClientProperties().put("domHandler", domHandler);
		}
		
	}
	
    public boolean isEnforcePrefixSerialization() {
		return this._enforcePrefixSerialization;
	}

	/**
	 * Created by reflection with this document when a form definition is in use; otherwise null,
	 * and variables come from the XUI declarations.
	 */
	public IDOMVarIDHandler getVarIDHandler() {
		if (_varIDHandler == null) {
			if (isUsingFormDefinition() || isFormDefinitionDesigner()) {		
				_varIDHandler = (IDOMVarIDHandler)IntroSpectionHelper.createObject("com.brirelin.eforms.formwizard.FormDevVarHandler",
						new Class[]{Boolean.class,Document.class},
						new Object[]{isFormDefinitionDesigner(),this},this.getCustomClassloader());
			}
		}
		return _varIDHandler;
	}

	public void setVarIDHandler(IDOMVarIDHandler varIDHandler) {
		this._varIDHandler = varIDHandler;
	}

	/**
	 * Stores a declaration whose target was missing, keyed by name or by xpath when the name is
	 * null; the value uses the six-entry declaration layout, and the same key replaces an earlier
	 * entry.
	 */
	public void putNoTargetVar(String varName, String namePrefix, String namePostfix, String varXPath, String condition, String isDynamic) {
		String key = varName;
		
		if (varName == null) {
			key = varXPath;
		}
		getNoTargetVars().put(key,new String[]{varName,namePrefix,namePostfix,varXPath,condition,isDynamic});
	}
    
}
