package com.brirelin.core.util;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.jep.ArrayResult;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.xui.NLS;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.apache.xerces.xni.parser.XMLParseException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class handles brirelin.xml for the running instance.
 * <p>Multiple instances of BrireLinProperties based on unique context-ids can coexist at a time.</p>
 * <p>
 * The following properties can be used to control the runtime behaviour of BrireLin
 * <UL>
 * <LI>DIRECTORY_LOCATION: URL pointing to a directory structure providing additional entities</LI>
 * <LI>LANGUAGES = ISO 639 codes to indicate form-languages:
 *      English: en
 *      German: de
 *      French: fr
 * </LI>
 * <LI>PROPERTY_FILE: <P>location of a custom property-file,
 * based on the user.home property, i.e. $(user.home)/brirelin/user.xml</P></LI>
 * <LI>URL_BASE: The URL Base used as a base for all properties containing only relative URLs.</LI>
 * <LI>URLResolver: The java className for custom URLResolver</LI>
 * <LI>dateTime.pattern: The datetime format pattern for the current locale.</LI>
 * <LI>date.pattern: The date format pattern for the current locale.</LI>
 * <LI>time.pattern: The time format pattern for the current locale.</LI>
 * <LI>number.pattern: The number format pattern for the current locale.</LI>
 * </UL>
 * </p>
 */


public final class BrireLinProperties
{
	public static String _formServiceName = null;

	private static final String CONST_VERSION_VARIABLE = "$version";
	private static final String CONST_DEPLOYMENT_TYPE = "$deployment";
  /**
   * Splits one stored value into several value elements on save.
   */
  public static final String CONST_FIELD_SEPARATOR = ";";
  /**
   * Separates the URLs within one stored table-layout value.
   */
  public static final String CONST_FIELD_PARAM_SEPARATOR = ",";

	private static final String CONST_LICENCE_TXT = "licence.txt";

	private static final String XML_CONST_VALUE_END = "</value>";
	private static final String XML_CONST_VALUE = "<value>";
	private static final String XML_CONST_KEY = "<key>";
	private static final String XML_CONST_KEY_END = "</key>";
	private static final String XML_CONST_PROPERTY_END = "</property>";
	private static final String XML_CONST_PROPERTIES_END = "</properties>";
	private static final String CONST_TRUE = "true";
  private static final String CONST_VALUE = "value";
  private static final String CONST_MUTABLE = "mutable";
  private static final String CONST_KEY = "key";
  private static final String CONST_PROPERTY = "property";
  private static final String CONST_PROPERTIES = "properties";
  private static final String CONST_NEWLINE = System.getProperty("line.separator");

  private static final String CONST_USER_DIR = System.getProperty("user.dir");
  private static final String CONST_USER_HOME = System.getProperty("user.home");


	private static String _license;
	private static Hashtable _nls;
	private boolean _isRunningAsXuiEditor = false;
	private boolean _ignoreNamespace = false;
  /**
   * -1 means not yet read; otherwise 0 for false and 1 for true.
   */
  private int _handleOnlySpacesAsNull = -1;

  // should be used in combination with ignoreNamespace
  private boolean _ignoreXMLNamespaceDeclaration = false;

	private static BrireLinProperties _singleton;
	private static Hashtable _singletons;

	private LanguageEnhancedProperties _userProperties;
	private Hashtable _properties;
	private Hashtable _mutableProperties;
	/**
	 * Filled only from the localized date, time, dateTime and number pattern keys.
	 */
	private DoubleKeyHashtable _localizedProperties = new DoubleKeyHashtableUnsynced();

	private Vector _lastFiles;
	private String _context;
	private URL _lastOpenedFolder;
	private String[] _languages;
	private char _nLSTagDelimiter = '%';

  private Hashtable _guiMetrics = new Hashtable();

  private String[] _nlsLangSequence;

  public static final String PROPERTY_JQUERY_VERSION = "jqueryVersion";
  public static final String DEFAULT_FORMS_BRIRELIN_CSS = "eforms?action=getCSS&id=brirelin.css";
  public static final String DEFAULT_FORMS_JAXFORMS_CSS = "eforms?action=getCSS&id=jaxforms.css";
  public static final String DEFAULT_FORMS_BRIRELIN_JS = "eforms?action=getJavaScript&id=brirelin.js";
  public static final String DEFAULT_FORMS_JAXFORMS_JS = "eforms?action=getJavaScript&id=jaxforms.js";
  public static final String PROPERTY_JAXFORMS_SYSTEM_URL = "systemURL";
  public static final String PROPERTY_HTML_JAVASCRIPT_BRIRELIN = "jaxforms.html.brirelinJavaScript";
  public static final String PROPERTY_HTML_JAVASCRIPT_JAXFORMS = "jaxforms.html.jaxformsJavaScript";
  public static final String PROPERTY_HTML_STYLE_NAME_BRIRELIN = "jaxforms.html.brirelinStyleName";

  // amount decimal/group sep
  public static final String PROPERTY_AMOUNT_GROUP = "brirelin.amount.group";
  public static final String PROPERTY_AMOUNT_DEC = "brirelin.amount.dec";

  
	//Properties
	/*
	 * Name of the runtime property file.
	 */
	public static final String BRIRELIN_PROPERTY_LOCATION = "brirelin.properties";

  /*
   * location of a resource base, only used for ressources, not files
   */
  public static final String BRIRELIN_RESOURCE_BASE = "brirelin.resourceBase";

	/*
	 * Property location
	 */
	public static final String PROPERTY_PROPERTY_FILE = "brirelin.propertyFile";

	/*
	 * Id of the URL Base used as a base for all properties containing only relative URLs (except PROPERTY_PROPERTY_FILE)
	 */
	public static final String PROPERTY_URL_BASE = "brirelin.urlbase";

  /*
   * currently only used for DB-Schemes those KEY/KEYREFs are parsed which are construced for this purpose 
   */
  public static final String PROPERTY_SUPPORTING_KEY_KEYREF = "brirelin.supportKeyKeyRef";

  public static final String PROPERTY_USE_THREESTATE_CB = "brirelin.useThreeStateCheckBox";

	/*
	 * Property name to define if the namespace-information contained in the xml document
	 * has to be ignored
	 */
	public static final String PROPERTY_IGNORE_NAMESPACE = "brirelin.ignoreNameSpace";

	/*
	 * Property used to define a custom URL-resolver class-name
	 */
	public static final String PROPERTY_URL_RESOLVER = "brirelin.urlResolver";

	public static final String PROPERTY_USE_EMBEDDED_NLS = "brirelin.useEmbeddedNLS";

	/*
	 * Id for the languages supported
	 */
	public static final String PROPERTY_LANGUAGES = "brirelin.languages";

	/*
	 * Id for the NLS-Tag Delimiter which encloses NLS-keys
	 */
	public static final String PROPERTY_NLS_TAGDELiMITER = "brirelin.nlsTagDelimiter";

	/*
	 * Id for the datetime pattern
	 */
	public static final String PROPERTY_PATTERN_DATE_TIME = "brirelin.dateTime.pattern";

	/*
	 * Id for the date pattern
	 */
	public static final String PROPERTY_PATTERN_DATE = "brirelin.date.pattern";

	/*
	 * Id for the time pattern
	 */
	public static final String PROPERTY_PATTERN_TIME = "brirelin.time.pattern";

	/*
	 * Id for the number pattern
	 */
	public static final String PROPERTY_PATTERN_NUMBER_FORMAT = "brirelin.number.pattern";

	/*
	 * PRoperties for the current language countryISO
	 */
	public static final String PROPERTY_LANGUAGE_COUNTRY = "brirelin.language.country";

	/*
	 * PRoperties for the current language ISO
	 */
	public static final String PROPERTY_LANGUAGE = "brirelin.language";

	/*
	 * PRoperties for the Forced language
	 */
	public static final String PROPERTY_FORCEDLANGUAGE = "brirelin.forcedLanguage";

	/*
	 * This property defines if the binding is creating nodes if they don't exist
	 * or if the bindingprocess of BrireLin is creating these nodes in the binding-tree
	 * retrieved from the UIFactory.
	 * If this property is set true a node and its sub-nodes is created based on the bindingURL (xpath).
	 *
	 * If this property is set to false, for every bindingURL part of the xpath a binding in 
	 * the UIFactory-Bindingtree is created, which is based on the Schema informations.
	 * 
	 * ATTENTION: if using this methodology no events like value-changes can appear as long as the
	 * path until the final bindingnode is not existing.
	 */
	public static final String PROPERTY_BIND_ONLY_AVAILABLE = "brirelin.bindOnlyAvailable";

	/*
	 * Property used to define the character encoding used to stream
	 * the generated HTML code.
	 */
	public static final String PROPERTY_DEFAULT_FILE_ENCODING = "brirelin.defaultFileEncoding";

	/*
	 * Property used to define the character encoding used to stream
	 * the generated XML code.
	 */
	public static final String PROPERTY_DEFAULT_XMLFILE_ENCODING = "brirelin.defaultXMLFileEncoding";

	/*
	 * Property used to define if NLS-Files should be used.
	 */
	public static final String PROPERTY_USE_NLS = "brirelin.useNLS";

	/*
	 * Property used to define if the NLS files of all languages are read (field scope: a text
	 * missing in the preferred language is taken from another one) instead of only the first
	 * complete language.
	 */
	public static final String PROPERTY_NLS_READING_FIELD_SCOPE = "brirelin.nlsReadingFieldScope";

	/*
	 * Property used to define the class name of the GUI uifactory.
	 */
	public static final String PROPERTY_UI_FACTORY = "brirelin.uiFactory";

	/*
	 * Property used to define the location of the default dir.
	 */
	public static final String PROPERTY_DIRECTORY_LOCATION = "brirelin.directory.location";

	/*
	 * Property used to define the location of the default dir for offlinereading.
	 */
	public static final String PROPERTY_DIRECTORY_LOCATION_OFFLINE = "brirelin.directory.location.offline";

	/*
	 * Property used to define default offline xsdfolder.
	 */
	public static final String PROPERTY_DIRECTORY_XSD = "brirelin.directory.xsd";

	/*
	 * Property to use global UI definitions. Global UI definitions must be located in the UIFactory directory.
	 * The locale name are coded according to java.util.Locale definition. 'global' indicates a global UI definition file:
	 * 		eg. equipment_global.xml
	 * 		or equipment_en.xml
	 */
	public static final String PROPERTY_UI_USEGLOBALUIDEFINITIONS = "brirelin.ui.useGlobalUIDefinitions";

	/*
	 * Property used to define if the runtime is using the caching mechanism.
	 */
	public static final String PROPERTY_UI_USE_XUICACHE = "brirelin.ui.useXUICache";

	/*
	 * Property used to define if the runtime is a xuieditor.
	 */
	public static final String PROPERTY_UI_IS_XUIEDITOR = "brirelin.ui.isXUIEditor";

	/*
	 * Property used to define if the runtime is using the XSD caching mechanism.
	 */
	public static final String PROPERTY_UI_USE_XSDCACHE = "brirelin.ui.useXSDCache";

	/*
	 * Property used to serialize generated xml relative to the xsd.
	 */
	public static final String PROPERTY_SERIALIZE_XSD_URL_RELATIVE = "brirelin.serialize.xsdURLRelative";

	/*
	 * Property used to define if the runtime is using XUI name lookup
	 */
	public static final String PROPERTY_UI_USE_XUI_NAME_LOOKUP = "brirelin.ui.useXUINameLookup";

	/*
	 * Property used to define if the runtime is using the Editing-Type caching mechanism.
	 */
	public static final String PROPERTY_UI_USE_EDITINGTYPE_CACHE = "brirelin.useEditingTypeCache";

	/*
	 * Property used to define if the runtime is using the Cache for SQLQuery-Results.
	 */
	public static final String PROPERTY_UI_USE_SQL_QUERY_CACHE = "brirelin.useSQLQueryCache";

	/*
	 * Property used to define if browser functionalities are used to cache files.
	 */
	public static final String PROPERTY_UI_USE_BROWSER_CACHE = "brirelin.useBrowserCache";

	/*
	 * Property used to define if local file functionalities are used to cache files on the server side of html renderer in the current user tmp dir.
	 */
	public static final String PROPERTY_UI_USE_FILE_CACHE = "brirelin.useFileCache";

	/*
	 * Property used to define if system clipboard should be used or not
	 */
	public static final String PROPERTY_USE_SYSTEM_CLIPBOARD = "brirelin.useSystemClipboard";

	/*
	 * Property used to define max file upload size, default is 10MB = 10485760 bytes
	 */
	public static final String PROPERTY_MAXFILEUPLOADSIZE = "brirelin.maxFileUploadSize";

	/*
	 * Property used to define the lifecycle of the stored SQLQuery-Results.
	 * in seconds. Default is 180.
	 */
	public static final String PROPERTY_UI_SQL_QUERY_CACHE_SURVIVE_TIME = "brirelin.SQLQueryCacheSurviveTime";

	/*
	 * Property used to define if the runtime is using the persistent id generator mechanism.
	 */
	public static final String PROPERTY_UI_USE_PERSISTENTIDGENERATOR = "brirelin.usePersistentIdGenerator";

	/*
	 * Property used to define if the runtime is using the optimized xpath engine.
	 */
	public static final String PROPERTY_UI_USE_OPTIMIZED_XPATH_ENGINE = "brirelin.useOptimizedXPathEngine";

	/*
	 * Property used to define if the runtime is using XUI name lookup
	 */
	public static final String PROPERTY_UI_USE_XUI_PI_NAME_LOOKUP = "brirelin.ui.useXUIPiNameLookup";

	/*
	 * Property used to disable the version-check of xui and schema.
	 */
	public static final String PROPERTY_XUI_VERSION_CHECK_DISABLED = "brirelin.xuiVersionCheckDisabled";

	
  /**
	 * Location of CSS style-file
	 */
	public static final String PROPERTY_HTML_STYLE_NAME = "brirelin.html.styleName";


	/*
	 * Defines whether error-texts are shown on the UI-Components
	 */
	public static final String PROPERTY_UI_DISPLAY_ERROR_TEXT = "brirelin.ui.displayErrorText";
	public static final String PROPERTY_UI_DISPLAY_ERROR_TEXT_TOP = "brirelin.ui.displayErrorTextTop";

	/**
	 * Defines whether the MDI is used
	 */
	public static final String PROPERTY_HTML_USE_MDI = "brirelin.html.useMDI";

	/*
	 * Property used to show the uiManager on startup
	 */
	public static final String PROPERTY_HTML_SHOW_MDI = "brirelin.html.showMDI";

	/*
	 * Property used to look up the controller by the xsd
	 */
	public static final String PROPERTY_HTML_USE_XSD_CONTROLLER_LOOKUP = "brirelin.html.useXSDControllerLookup";

	/**
	 * ServletImage-RootPath
	 */
	public static final String PROPERTY_HTML_SERVLET_IMAGE_ROOTPATH = "brirelin.html.servletImageRootPath";

	/**
	 * Location of the introduction-html-file
	 */
	public static final String PROPERTY_HTML_INTRO_LOCATION = "brirelin.html.introLocation";
	
	/**
	 *  the key configuration file
	 */	
	public static final String PROPERTY_HTML_SHORTCUTS_KEYCONFIGURATION = "brirelin.html.shortcuts.keyConfiguration";
	
	/**
	 *  Key Bindings configured for toolbar buttons
	 */	
	public static final String PROPERTY_HTML_SHORTCUTS_KEYBINDINGS = "brirelin.html.shortcuts.keyBindings";

	public static final String PROPERTY_XPATH_ENCODING_MODE = "brirelin.html.xpathEncodingMode";

	/**
	 * HTML MaxLength for Tooltips. The default is 150.
	 */
	public static final String PROPERTY_UI_TOOLTIP_MAX_LENGTH = "brirelin.ui.tooltipMaxLength";

	/**
	 * Property used to allow the introduction of custom XUI-files
	 */

	public static final String PROPERTY_UI_ALLOW_CUSTOM_XUI = "brirelin.allowCustomXUI";

	/**
	 * Should be set to false in case HTML renderer was not built to support resource javascripts
	 */

	public static final String PROPERTY_MINIMIZE_SCRIPT_RESOURCES = "brirelin.minimizeScriptResources";

	/**
	 * Should be set to true if file import should persist CodeSets in the CodeSet tables
	 */

	public static final String IMPORT_CODESETS_TO_DB = "brirelin.importCodeSetsToDb";

	/**
	 * Support conditional XPath expressions
	 */
	public static final String PROPERTY_CONDITIONALXPATHSUPPORTED = "brirelin.conditionalXPathSupported";
	
	/**
	 * Use recursive view on GridLayouts, i.e. layout all children until a recursion is found
	 */
	public static final String PROPERTY_USE_RECURSIVE_VIEW = "brirelin.ui.useRecursiveView";
	
	/**
	 * Append children to existing content within a container in a custom layout like gridlayout
	 */
	public static final String PROPERTY_APPEND_CHILDS_IN_CUSTOMLAYOUT = "brirelin.ui.appendChildsInCustomLayout";


	/**
	 * Full qualified class name for the MessageTableCellRenderer
	 */

	public static final String PROPERTY_MESSAGE_TABLE_CELL_RENDERER = "brirelin.messageTableCellRenderer";

	//FONTS
	/**
	 * Property which defines the label-font used in java
	 */
	public static final String PROPERTY_FONT_LABEL = "brirelin.labelFont";

  /**
   * Property which defines the caption-font used in java
   */
  public static final String PROPERTY_FONT_CAPTION = "brirelin.captionFont";

  /**
   * Property which defines the header-font used in java
   */
  public static final String PROPERTY_FONT_HEADER = "brirelin.headerFont";

  /**
   * Property which defines the modern header-font used in java
   */
  public static final String PROPERTY_FONT_HEADER_MODERN = "brirelin.headerFontModern";

  /**
   * Property which defines the classic header-font used in java
   */
  public static final String PROPERTY_FONT_HEADER_CLASSIC = "brirelin.headerFontClassic";

	/**
	 * Property which defines the tree-entry-font used in java
	 */
	public static final String PROPERTY_FONT_TREEENTRY = "brirelin.treeEntryFont";

	/**
	 * Property which defines the tree-folder-font used in java
	 */
	public static final String PROPERTY_FONT_TREE_FOLDER = "brirelin.treeFolderFont";


	/**
	 * Property which defines the tab-font used in java
	 */
	public static final String PROPERTY_FONT_TAB = "brirelin.tabFont";

	/**
	 * Property which defines the text-font used in java
	 */
	public static final String PROPERTY_FONT_TEXT = "brirelin.textFont";

	/**
	 * Property which defines the hint-font used in java
	 */
	public static final String PROPERTY_FONT_HINT = "brirelin.hintFont";

	/**
	 * Property which defines the message-dialog-font used in java
	 */
	public static final String PROPERTY_FONT_MESSAGE = "brirelin.messageFont";

	/**
	 * Property which defines the combobox-font used in java
	 */
	public static final String PROPERTY_FONT_COMBOBOX = "brirelin.comboboxFont";

	/**
	 * Property which defines the checkbox-font used in java
	 */
	public static final String PROPERTY_FONT_CHECKBOX = "brirelin.checkboxFont";

	/**
	 * Property which defines the checkboxItem-font used in java
	 */
	public static final String PROPERTY_FONT_CHECKBOX_ITEM = "brirelin.checkboxItemFont";

	/**
	 * Property which defines the button-font used in java
	 */
	public static final String PROPERTY_FONT_BUTTON = "brirelin.buttonFont";

	/**
	 * Property which defines the radiobutton-font used in java
	 */
	public static final String PROPERTY_FONT_RADIOBUTTON = "brirelin.radioButtonFont";

	/**
	 * Property which defines the list-font used in java
	 */
	public static final String PROPERTY_FONT_LIST = "brirelin.listFont";

	/**
	 * Property which defines the titleborder-font used in java
	 */

	public static final String PROPERTY_FONT_TITLEBORDER = "brirelin.titleBorderFont";

	/**
	 * Property which defines the table-font used in java
	 */

	public static final String PROPERTY_FONT_TABLE = "brirelin.tableFont";

	/**
	 * Property which defines the popup-font used in java
	 */

	public static final String PROPERTY_FONT_POPUP = "brirelin.popupFont";

	/**
	 * Property which defines the optionPane-font used in java
	 */

	public static final String PROPERTY_FONT_OPTIONPANE = "brirelin.optionPaneFont";

	/**
	 * Property which defines the menu-font used in java
	 */

	public static final String PROPERTY_FONT_MENU = "brirelin.menuFont";

	/**
	 * Property which defines the menuItem-font used in java
	 */

	public static final String PROPERTY_FONT_MENU_ITEM = "brirelin.menuItemFont";


  public static final String PROPERTY_GUI_PERSISTENCY = "brirelin.guiPersistency";

  /**
   * time after which a tooltip should be shown (in ms)
   */
  public static final String PROPERTY_GUI_TOOLTIP_DELAY_TIME = "brirelin.tooltipDelayTime";

  /**
   * time how long a tooltip should be shown (in ms) 
   */
  public static final String PROPERTY_GUI_TOOLTIP_DISCARD_TIME = "brirelin.tooltipDiscardTime";


  /**
 * Class of the DOMHandler (for the HTML-Renderer)
 */
public static final String PROPERTY_HTML_CONTROLLER = "brirelin.html.controller";

	/**
	 * Link to the html server
	 */
	public static final String PROPERTY_HTML_SERVER_LINK = "brirelin.html.serverLink";

	/**
	 * The Javascript-function which is called by links to open popup-windows
	 */
	public static final String PROPERTY_HTML_POPUP_ACTION = "brirelin.html.popUpAction";

	/**
	 * The Javascript-function which is called by links to open popup-windows
	 */
	public static final String PROPERTY_HTML_POPUPANCHOR_ACTION = "brirelin.html.popUpAnchorAction";

	/**
	 * System-exit when closing the JFrame
	 */
	public static final String PROPERTY_SYSTEM_EXIT = "brirelin.systemExit";

	/**
	 * Ask for system-exit Save on try to close the JFrame
	 */
	public static final String PROPERTY_ASK_FOREXIT = "brirelin.askForExit";

	/**
	 * URL pointing to a custom function file url
	 */
	public static final String PROPERTY_FUNCTIONS_FILE = "brirelin.functionsFile";

	public static final String PROPERTY_CUSTOM_FUNCTIONS_FILE = "brirelin.customFunctionsFile";
  
	public static String PROPERTY_DOC_URL = "brirelin.xml";

	/**
	 * Names of the log levels to write (WARN, ERROR, FATAL, INFO, LOG); see getLogLevels.
	 */
	public static final String PROPERTY_LOG_LEVELS = "brirelin.logLevels";

	/**
	 * Switches the logging calls of LogRegistry on or off (fatals are always logged).
	 */
	public static boolean LOG_ENABLED = true;



	/**
	 * Location of the license file
	 */
	public static final String PROPERTY_LICENSE_LOCATION = "brirelin.license.location";

	/**
	 * Location of the html-servlet-directory
	 */
	public static final String PROPERTY_HTML_LOCATION = "brirelin.html.location";

	public static final String PROPERTY_FILESHARE_TEMP_LOCATION = "brirelin.html.fileshare.templocation";

	  
	/**
	 * HTML-Renderer-Server directory
	 */
	public static final String PROPERTY_HTML_SERVER = "brirelin.html.server";

	/**
	 * Used to define the XUI-Editor Setting to use a new-serialized schema.
	 */
	public static final String XUIEDITOR_RELEASE_SCHEMA_CACHE = "xuiEditor.releaseSchemaCache";

	/**
	 * Indicates wether global types are shown in an extra tree
	 */
	public static final String XUIEDITOR_GLOBAL_TYPE_SETTINGS = "xuiEditor.showGlobalTypes";

	/**
	 * Indicates wether the rules are shown in an extra tree
	 */
	public static final String XUIEDITOR_SHOW_RULES_TREE = "xuiEditor.showRulesTree";

	/**
	 * Used to define the Look'n'Feel of the visual tool
	 */
	public static final String XUIEDITOR_LOOK_AND_FEEL = "xuiEditor.lookAndFeel";

	/**
	 * Used to define the bounds of the used frame
	 */
	public static final String XUIEDITOR_FRAME_BOUNDS = "xuiEditor.frameBounds";

	/**
	 * Used to define role of the user
	 */
	public static final String XUIEDITOR_EXPERT_MODE = "xuiEditor.expertMode";

	/**
	 * Used to define sorting method for imported xui defintions.
	 * <ul>
	 * <li> true: Add to the existing document in alphabetical order
	 * <li> false: Add to the existing document in the order they appear.
	 * </ul>
	 */
	public static final String XUIEDITOR_SORT_XUICOMPONENTS = "xuieditor.sortXUIDefinitions";

	/**
	 * Used to define presentation format for the tree nodes
	 * <ul>
	 * <li> true: show instance data element value in the tree
	 * <li> false: show only the Element name in the tree.
	 * </ul>
	 */
	public static final String XUIEDITOR_TREE_SHOW_INSTANCE_DATA = "xuiEditor.tree.showInstanceData";

	/**
	 * Used to define presentation format for the tree nodes
	 * <ul>
	 * <li> true: Use the element name only to create the tree leaves
	 * <li> false: If the definition contains a name use it, else use the element name.
	 * </ul>
	 */
	public static final String XUIEDITOR_TREE_USE_ELEMENT_NAME_ONLY = "xuiEditor.tree.useElementNameOnly";


	/**
	 *	Formlayout defaults
	 */

	public static final String XUIEDITOR_FORMLAYOUT_ROW_DEF = "xuiEditor.formlayout.rowDef";
	public static final String XUIEDITOR_FORMLAYOUT_COL_DEF = "xuiEditor.formlayout.colDef";
	public static final String XUIEDITOR_FORMLAYOUT_HEADER_DEF = "xuiEditor.formlayout.headerDef";
  public static final String XUIEDITOR_FORMLAYOUT_SEPCLASS_DEF = "xuiEditor.formlayout.sepClassicDef";
  public static final String XUIEDITOR_FORMLAYOUT_SEPMODERN_DEF = "xuiEditor.formlayout.sepModernDef";

  /**
	 * SMTP Server host name
	 */
	public static final String PROPERTY_SMTP_SERVER = "brirelin.mail.smtpServer";

	/**
	 * SMTP Server port number
	 */
	public static final String PROPERTY_SMTP_PORT = "brirelin.mail.smtpPort";

	/**
	 * SMTP Sender address
	 */
	public static final String PROPERTY_SMTP_SENDER_EMAIL = "brirelin.mail.smtpSenderEmail";

	/**
	 * SMTP ReplyTo address
	 */
	public static final String PROPERTY_SMTP_REPLY_TO_ADDRESS = "brirelin.mail.smtpReplyToAddress";

	/**
	 * SMTP User
	 */
	public static final String PROPERTY_SMTP_USER = "brirelin.mail.smtpUser";
  public static final String PROPERTY_DEFAULT_VALUE_STARTMARKER = "brirelin.defaultValue.startMarker";
  public static final String PROPERTY_DEFAULT_VALUE_ENDMARKER = "brirelin.defaultValue.endMarker";

  /**
	 * SMTP password
	 */
	public static final String PROPERTY_SMTP_PWD = "brirelin.mail.smtpPWD";

	/**
	 * JNDI entry name of JNDI mail session
	 */
	public static final String PROPERTY_JNDI_MAIL_LOOKUP = "brirelin.jndiMailLookup";
  
	/**
	 * HTML session timeout (in minutes)
	 */
	public static final String PROPERTY_SESSION_TIMEOUT = "brirelin.html.sessionTimeout";


	/**
	 * Defines the xml schema used by the xml ui editor
	 */
	public static final String XUIEDITOR_XUI_SCHEMA = "xuiEditor.schema";

	/**
	 * Defines the xml adf used by the xml ui editor
	 */
	public static final String XUIEDITOR_XUI_XUI = "xuiEditor.xui";

	/**
	 * Defines the xml root used by the xml ui editor
	 */
	public static final String XUIEDITOR_XUI_ROOT = "xuiEditor.root";

	/**
	 * Used to store Last files
	 */
	public static final String PROPERTY_LAST_FILE = "brirelin.lastFile";

	/**
	 * Property which is used to store the last opened table-layouts
	 */
	public static final String PROPERTY_LAST_TABLELAYOUTS = "brirelin.lastTableLayouts";

	/**
	 * This constant defines the property file character-encoding.
	 */
	public static final String BRIRELIN_PROPERTIES_FILE_ENCODING = "UTF-8";

	
	/**
	 * Used to store the number of last opened files
	 */
	public static final String PROPERTY_LAST_FILE_COUNTER = "brirelin.lastFileCounter";

	private final String DEFAULT_FACTORY_CLASS_NAME = "com.brirelin.swing.ui.visualizers.JavaSwingFactory";

  public final static String JAX_GPROP_DBM_BASE_LOCATION="JAX_GPROP_DBM_BASE_LOCATION";

  private static String _oSSystemEncoding = null;

  public static final String PROPERTY_INFO_PANE_AT_END = "eclipse.infoPaneAtEnd";


	private URL _brirelinXMLURL;

 	private static Boolean _isRunningAsServer;
	private Boolean _useGlobalUIDefinitions;
	private Boolean _useElementNameOnly;
	private Boolean _useEmbeddedNLS;
	private Boolean _useOptimizedXpathEngine = null;
	private Boolean _useEdTypeCache = null;
	private Boolean _usePersistentIDGenerator = null;
	private Boolean _useSQLQueryCache;
	private int _sQLQueryCacheSurviveTime = -1;
    private int _sQLQueryCacheSurviveShortTime = -1;
	private Boolean _useBrowserCache;
	private Boolean _useFileCache;
        
	private Boolean _conditionalXPathSupported = null;
  private Boolean _useRecursiveView = null;
  private Boolean _appendChildsInCustLayout = null;


  public static final String PROPERTY_SERIALIZEPREVIEW_INSAMEWINDOW = "brirelin.serializePreviewInSameWindow";


  public final static String PROPERTY_URL_COMMON_ADDITION="url.common.addition";
        

	public final static String PROPERTY_USE_SECURE_PWD="jaxforms.user.useSecurePWD";

	public final static String PROPERTY_PWD_PASSWORD_VALIDITY="jaxforms.user.pwdValidity";

	public final static String PROPERTY_LOGIN_TRAILS_BEFOREBLOCK="jaxforms.user.loginTrailsBeforeBlock";

  
	public static final String PROPERTY_HTML_STYLE_NAME_JAXFORMS = "jaxforms.html.styleName";

	public static final String PROPERTY_USE_FEEDBACK = "jaxforms.useFeedback";

	/**
	 * Property which defines declaration CSS used for all pages
	 */
	public static final String PROPERTY_SYSTEM_CSS = "jaxforms.system.css";

	/**
	 * Property which defines declaration Javascript used for all pages
	 */
	public static final String PROPERTY_SYSTEM_JS = "jaxforms.system.js";

	/**
	 * Property which defines declaration of jquery libs used for all pages
	 */
	public static final String PROPERTY_SYSTEM_JS_JQUERY = "jaxforms.system.js.jquery";

	/**
	 * Property which defines declaration of jquery libs used for all pages
	 */
	public static final String PROPERTY_SYSTEM_JS_BACKEND_JQUERY = "jaxforms.system.js.backend.jquery";


	/**
	 * Property which defines declaration Javascript used for all pages
	 */
	public static final String PROPERTY_SYSTEM_JS_BRIRELIN = "jaxforms.system.js.brirelin";

	/**
	 * Property which defines the declaration tables from the DB to be used in export, in JSON format:
	 * {"SYSTEM_USER":{"FIRST_NAME":"surname", "LAST_NAME": "givenname"}, ...}
	 */
	public static final String PROPERTY_SYSTEM_EXPORT_CUSTOMTABLES = "jaxforms.system.export.customTables";

	public static final String PROPERTY_ACTIVE = "jaxforms.active";

	/**
	 * Property which defines the maximum number of form instances in the same browser session
	 */
	public static final String PROPERTY_MAX_FORM_INSTANCES = "jaxforms.form.maxInstances";

	/** Property which defines if empty strings (no length or containing only white spaces)
	 * should be considered null on all DB backends */
	private static final String PROPERTY_HANDLE_ONLY_SPACES_AS_NULL = "brirelin.handleOnlySpacesAsNull";

	/**
	 * null means the plain default instance. Once set, getInstance() returns that context's
	 * instance.
	 */
	private static String DEFAULT_CONTEXT = null;

	private boolean _exposeSessionID = false;

	public static final String PROPERTY_SYSTEM_HTML2PDF_SERVICE_URL = "jaxforms.system.html2pdf.service.url";

	public BrireLinProperties()
	{
		this((String)null);
	} 

	/**
	 * A null context means the default instance. Properties are not read here but on first access.
	 */
	public BrireLinProperties(String context)
	{
		super();
		_context = context;
    System.out.println(" Create BrireLinProperties instance for context:"+context);
		init();
	}

	public URL getBrireLinXMLURL()
	{
		return _brirelinXMLURL;
	}

	/**
	 * Reads the per-user file when it exists. In XUI editor mode without one, "3_25.xml" in the
	 * file name is swapped for a name built from the version 0.1 lower, and that file, if present,
	 * is copied over and loaded. All failures are caught and only printed.
	 */
	private void initLocalProperties()
	{
    try
    {
  		File propertiesFile = getLocalPropertyLocation();
  
      if (propertiesFile != null && propertiesFile.exists())
  		{
  			try
  			{
  				System.out.println("BrireLin Property URL:" + propertiesFile.toString());
  				initProperties(propertiesFile.toURL());
  			}
  			catch (Exception ex)
  			{
  				System.err.println(ex.getMessage());
  			}
  		}
      else if(isRunningAsXUIEditor())
  		{
   
  			float version = Float.parseFloat("3.25");
  
  			double previousVersion = version - .1;
  
  			String newVersion = TextTools.replace("3.25", ".", "_")+".xml";
  
  			String oldVersion = TextTools.replace(String.valueOf(previousVersion), ".", "_") + "0.xml";
  
        String oldFileName  = TextTools.replace( propertiesFile.toURL().toExternalForm(), newVersion, oldVersion );
  
        URL oldURL = URLHelper.getUserURL( oldFileName );
  
        File oldFile = new File( oldURL.getFile() );
  			if (oldFile.exists())
  			{
  				try
  				{
  					FileHelper.copy(oldFile, propertiesFile);
  					System.out.println("BrireLin Property URL:" + propertiesFile.toString());
  					initProperties(propertiesFile.toURL());
  				}
  				catch (Exception ex)
  				{
  					System.err.println(ex.getMessage());
  				}
  			}
  		}
    }
    catch ( java.lang.Throwable t )
    {
      System.out.println("can't initLocalProperties:");
    }

	}

  public static String getDefaultValuePostFix()
  {
    return "";
  }

  public static String getDefaultValuePreFix()
  {
    return "";
  }

	/**
	 * "3.25" becomes "3_25", the form used in the per-user file name.
	 */
	public static String getFileVersion()
	{
		String version = "3.25";
		version = StringUtil.replace(version, ".", "_");
		return version;
	}

  /**
   * The brirelin.propertyFile system property takes precedence over the configured value, and the
   * path is always under user.home. "$version" becomes getFileVersion, and "$deployment" becomes
   * the system property of that name, or nothing. For example, "brirelin/user_$version.xml"
   * becomes user.home/brirelin/user_3_25.xml. Returns null when neither source names a file.
   */
  public File getLocalPropertyLocation() {
    File propertyFile = null;

    String localPropertyLocation = null;
    String systemProperty = System.getProperty(PROPERTY_PROPERTY_FILE);
    if (systemProperty == null) {
      localPropertyLocation = getValue(PROPERTY_PROPERTY_FILE);
    }
    else {
      localPropertyLocation = systemProperty;
    }

    if (localPropertyLocation != null) {
      String fileName = localPropertyLocation;

      if (fileName.indexOf(CONST_VERSION_VARIABLE) >= 0) {
        fileName = StringUtil.replace(fileName, CONST_VERSION_VARIABLE, getFileVersion());
      }
      
      if (fileName.indexOf(CONST_DEPLOYMENT_TYPE) >= 0) {
        String systemDeploymentProperty = System.getProperty(CONST_DEPLOYMENT_TYPE);
        if (systemDeploymentProperty == null) {
          systemDeploymentProperty = "";
        }
        fileName = StringUtil.replace(fileName, CONST_DEPLOYMENT_TYPE, systemDeploymentProperty);
      }
      String pathName = CONST_USER_HOME + File.separator + fileName;
      propertyFile = new File(pathName);
    }
    return propertyFile;
  }


	public void addProperty(String key, Object value)
	{
		addProperty(key, value, false);
	}

	/**
	 * Values are kept as a Vector per key, and this appends to it. isMutable marks the key for
	 * save; passing false does not unmark a key that is already marked.
	 */
	public void addProperty(String key, Object value, boolean isMutable)
	{
		Vector temp;
		if (getProperties().containsKey(key))
		{
			temp = (Vector)getProperties().get(key);
		}
		else
		{
			temp = new Vector();
		}
		temp.addElement(value);

		getProperties().put(key, temp);

		if (isMutable)
		{
			getMutableProperties().put(key, key);
		}
	}

	/**
	 * Returns the part after the first '_', e.g. "de_CH" gives "CH". Without '_', en, de, fr and
	 * it map to US, DE, FR and IT, and any other code maps to US. A null argument throws
	 * NullPointerException.
	 */
	public static String parseCountry(String languageDefinition)
	{
		int uSPos = languageDefinition.indexOf("_");
		String country = null;
		if (uSPos >= 0)
		{
			country = languageDefinition.substring(uSPos + 1);
		}
		else if (languageDefinition.equals("en"))
		{
			country = java.util.Locale.US.getCountry();
		}
		else if (languageDefinition.equals("de"))
		{
			country = java.util.Locale.GERMANY.getCountry();
		}
		else if (languageDefinition.equals("fr"))
		{
			country = java.util.Locale.FRANCE.getCountry();
		}
		else if (languageDefinition.equals("it"))
		{
			country = java.util.Locale.ITALY.getCountry();
		}
		else
		{
			country = java.util.Locale.US.getCountry();
		}
		return country;
	}

	/**
	 * Returns the text before the first '_', e.g. "de_CH" gives "de"; without '_', the whole
	 * string.
	 */
	public static String parseLanguage(String languageDefinition)
	{
		int uSPos = languageDefinition.indexOf("_");
		String language = null;
		if (uSPos >= 0)
		{
			language = languageDefinition.substring(0, uSPos);
		}
		else
		{
			language = languageDefinition;
		}
		return language;
	}



	/**
	 * Serialises one stored key as a mutable property element. Each value is split at ';', so
	 * "a;b" is written as two value elements and reads back as two values. StringTokenizer drops
	 * empty pieces, so "a;;b" also gives two.
	 */
	private String createPropertyString(String key)
	{
		String indent = "        ";
		StringBuffer buffer = new StringBuffer();
    buffer.append("<").append(CONST_PROPERTY).append(" ").append(CONST_MUTABLE).append("=\"true\">");
    buffer.append(CONST_NEWLINE);

    buffer.append(indent);
		buffer.append(XML_CONST_KEY);
		buffer.append(escapeXMLText(key));
		buffer.append(XML_CONST_KEY_END);
    buffer.append(CONST_NEWLINE);

    List values = (List)getProperties().get(key);
		for (int i = 0; values != null && i < values.size(); i++)
		{
      Object aValue = values.get(i);
      if ( aValue != null )
      {
        java.util.StringTokenizer valueTokenizer = new java.util.StringTokenizer(aValue.toString(), CONST_FIELD_SEPARATOR);

        while (valueTokenizer.hasMoreElements())
        {

          buffer.append(indent);
          buffer.append(XML_CONST_VALUE);
          buffer.append(escapeXMLText(valueTokenizer.nextElement().toString()));
          buffer.append(XML_CONST_VALUE_END);

          buffer.append(CONST_NEWLINE);
        }
      }
		}
    buffer.append("</").append(CONST_PROPERTY).append(">");
    
		buffer.append(CONST_NEWLINE);
		return buffer.toString();
	}

  private static String escapeXMLText(String text)
  {
    StringBuffer escaped = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '&') escaped.append("&amp;");
      else if (c == '<') escaped.append("&lt;");
      else if (c == '>') escaped.append("&gt;");
      else escaped.append(c);
    }
    return escaped.toString();
  }

  /**
   * Writes the GUI metrics as one mutable property whose values are name:rectangle lines, the
   * format dispatchSpezial reads back. The names come from _guiMetrics; save passes _guiMetrics
   * itself. Returns an empty string when the table is empty, so no empty property is written.
   */
  private String createPropertyString( Hashtable properties, String key )
  {
    if (properties.size() > 0)
    {
      String indent = "        ";
      StringBuffer buffer = new StringBuffer();
      buffer.append("<").append(CONST_PROPERTY).append(" ").append(CONST_MUTABLE).append("=\"true\">");
      buffer.append(CONST_NEWLINE);
  
      buffer.append(indent);
  		buffer.append(XML_CONST_KEY);
  		buffer.append(key);
  		buffer.append(XML_CONST_KEY_END);
      buffer.append(CONST_NEWLINE);

      for ( Enumeration guiKeys = _guiMetrics.keys(); guiKeys.hasMoreElements(); )
      {
        String propertyKey = (String) guiKeys.nextElement();
        Object valObje = properties.get( propertyKey );

        buffer.append(indent);
        buffer.append(XML_CONST_VALUE);
        buffer.append(propertyKey);
        buffer.append(":");
        buffer.append( createPropertyRepresentationFromMem( valObje ) );
        buffer.append(XML_CONST_VALUE_END);

        buffer.append(CONST_NEWLINE);
      }

      buffer.append("</").append(CONST_PROPERTY).append(">");
			buffer.append(CONST_NEWLINE);

			return buffer.toString();
    }

		return "";
	}


  /**
   * Writes rectangles in the form createRectangleFromFile reads back; other values use toString.
   */
  public String createPropertyRepresentationFromMem( Object property )
  {
    if ( property instanceof Rectangle )
    {
      Rectangle rprop = (Rectangle)property;
      return "x="+rprop.x+","+"y="+rprop.y+","+"width="+rprop.width+","+"height="+rprop.height;
    }

    return property.toString();
  }

  /**
   * Expects four comma-separated name=value fragments in the order x, y, width, height. Only the
   * position counts; the names before '=' are ignored. Fewer fragments throw
   * NoSuchElementException, and non-integers throw NumberFormatException.
   * "x=10,y=20,width=800,height=600" gives Rectangle(10, 20, 800, 600).
   */
  public Rectangle createRectangleFromFile( String fileDefinition )
  {
    java.util.StringTokenizer rectDef = new java.util.StringTokenizer( fileDefinition, "," );

    String defFragment = rectDef.nextToken();
    String x = defFragment.substring(defFragment.indexOf("=")+1);

    defFragment = rectDef.nextToken();
    String y = defFragment.substring(defFragment.indexOf("=")+1);

    defFragment = rectDef.nextToken();
    String width = defFragment.substring(defFragment.indexOf("=")+1);

    defFragment = rectDef.nextToken();
    String height = defFragment.substring(defFragment.indexOf("=")+1);

    return new Rectangle( Integer.parseInt(x), Integer.parseInt(y), Integer.parseInt(width), Integer.parseInt(height) );
  }


	/**
	 * Only the exact lowercase text "true" gives true; "TRUE", "yes" and a missing key give false.
	 */
	public boolean getBooleanProperty(String key)
	{
		String value = getStringProperty(key);
		if (value != null && value.equals("true"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public String getLabelFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_LABEL);
	}

	public String getTabFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_TAB);
	}

	public String getCheckboxFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_CHECKBOX);
	}

	public String getCheckboxItemFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_CHECKBOX_ITEM);
	}

	public String getTableFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_TABLE);
	}

	public String getPopupFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_POPUP);
	}

	public String getOptionPaneFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_OPTIONPANE);
	}

	public String getMenuFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_MENU);
	}

	public String getMenuItemFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_MENU_ITEM);
	}

	public String getComboboxFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_COMBOBOX);
	}

	public String getButtonFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_BUTTON);
	}

	public String getListFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_LIST);
	}

	public char getNLSTagDelimiter()
	{
		return _nLSTagDelimiter;
	}

	public String getRadioButtonFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_RADIOBUTTON);
	}

	public String getHeaderFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_HEADER);
	}

  public String getHeaderFontModernDefinition()
  {
    return getStringProperty(PROPERTY_FONT_HEADER_MODERN);
  }

  public String getHeaderFontClassicDefinition()
  {
    return getStringProperty(PROPERTY_FONT_HEADER_CLASSIC);
  }

	public String getTitleBorderFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_TITLEBORDER);
	}

	public String getHintFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_HINT);
	}

	public String getMessageFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_MESSAGE);
	}

	public String getCaptionFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_CAPTION);
	}

	public String getTreeEntryFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_TREEENTRY);
	}

	public String getTreeEntryFolderFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_TREE_FOLDER);
	}

	public String getTextFieldFontDefinition()
	{
		return getStringProperty(PROPERTY_FONT_TEXT);
	}

	/**
	 * Removes the dots and pads to three digits: "3.25" gives "325", and a two-digit result such
	 * as "32" would become "320".
	 */
	public String getDBVersionStoreName()
	{
		String version = TextTools.replace("3.25", ".", "");
		if (version.length() == 2)
		{
			version = version + "0";
		}
		return version;
	}

	/**
	 * While a default context is set, the default instance is the one registered under that
	 * context and _singleton is not used. Like the other getInstance methods, this synchronises on
	 * the class.
	 */
	public static synchronized BrireLinProperties getInstance()
	{
		if (DEFAULT_CONTEXT != null)
    {
			return getInstance(DEFAULT_CONTEXT);
    }
		if (_singleton == null)
		{
			_singleton = new BrireLinProperties();
	}
		return _singleton;
	}

	/**
	 * Affects later getInstance() calls only; an existing _singleton stays but is no longer
	 * returned.
	 */
	public static void setDefaultContext(String defaultContext) {
		DEFAULT_CONTEXT = defaultContext;
	}

	private static Hashtable getSingletons()
	{
		if (_singletons == null)
		{
			_singletons = new Hashtable();
		}
		return _singletons;

	}

	/**
	 * A null user, or one without a mandant ID, gets the default instance. Otherwise the mandant
	 * ID is the key in the same table getInstance(String) uses, so a context name equal to a
	 * mandant ID shares one instance.
	 */
	public static synchronized BrireLinProperties getInstance(IUser user)
	{
		if (user == null || user.getMandantID() == null)
    {
			return getInstance();
    }

		BrireLinProperties props =
			(BrireLinProperties)getSingletons().get(user.getMandantID());

		if (props == null)
		{
			props = new BrireLinProperties(user.getMandantID());
			getSingletons().put(user.getMandantID(), props);
		}
		return props;
	}

  /**
   * A new context instance starts with no entries and loads the default sources on first access.
   */
  public static synchronized BrireLinProperties getInstance(String context)
  {
    if (context == null)
    {
      return getInstance();
    }

    BrireLinProperties props =
        (BrireLinProperties)getSingletons().get(context);

    if (props == null)
    {
      props = new BrireLinProperties(context);
      getSingletons().put(context, props);
    }
    return props;
  }

  /**
   * DO NOT USE EXCEPT YOU KNOW THAT YOU ARE REALLY DOING SO
   * @param context
   */
  private void setContext( String context )
  {
    _context = context;
  }

	/**
	 * Stores the class name as a plain String under "xsd__xml", e.g. "a.xsd__b.xml"; it is not
	 * saved.
	 */
	public void registerDOMHandler(String xsd, String xml, String className)
	{
		String key = xsd + "__" + xml;
		getProperties().put(key, className);
	}

	public String getDOMHandler(String xsd, String xml)
	{
		String key = xsd + "__" + xml;
		return (String)getProperties().get(key);
	}

	private static boolean _registered = false;

	public static boolean hasBeenRegistered(String context)
	{
    // true if the default properties were registered or an instance for the context already exists
    return _registered || getSingletons().get(context) != null;
  }

	/**
	 * Errors are logged, not thrown. For the default context the instance is rebuilt from dom;
	 * while a default context is set, getInstance() returns that context's instance instead. For
	 * another context, the entries of the default and form-service instances are copied first and
	 * dom is laid on top, so dom keys win. With no form service name, getInstance(null) is the
	 * default instance, and its entries are copied twice.
	 */
	public static void registerProperties(String context, Document dom)
	{
		try
		{
			if (dom != null)
			{
				if (context == null)
				{
					_singleton = null;
					getInstance().initProperties(dom);
				}
				else
				{
					BrireLinProperties properties = getInstance(context);
					// copy all entries from default context and form service context
					properties.addPropertyEntries(getInstance().getProperties());
					properties.addPropertyEntries(getInstance(getFormServiceName()).getProperties());
					properties.initProperties(dom);
				}
			}
		}
		catch (Exception ex)
		{
			LogRegistry.getInstance().printStackTrace(ex);
		}
	}

	/**
	 * putAll copies references, so both instances share the value Vectors. addProperty appends
	 * into a shared Vector and changes both instances; setProperty replaces the Vector in this
	 * instance only.
	 */
	public void addPropertyEntries(Map props)
	{
		getProperties().putAll(props);
	}

  /**
   * Leaves an empty but non-null table, so nothing is reloaded on the next access. Mutable marks
   * are kept.
   */
  public void clearProperties()
  {
    if ( _properties != null )
		  _properties.clear();
  }

	/**
	 * Same as the Document variant, but for the default context _registered is set first. The new
	 * instance then skips the configured brirelin.xml lookup.
	 */
	public static void registerProperties(String context, URL url)
	{
		try
		{
			if (url != null)
			{
				// _registered is set before the singleton is created, so getProperties() won't load the default brirelin.xml
				if (context == null)
				{
					_singleton = null;
					_registered = true;
					getInstance().initProperties(url);
				}
				else
				{
					BrireLinProperties properties = getInstance(context);
					// copy all entries from default context and form service context
					properties.addPropertyEntries(getInstance().getProperties());
					properties.addPropertyEntries(getInstance(getFormServiceName()).getProperties());
					properties.initProperties(url);
				}
			}
		}
		catch (Exception ex)
		{
			LogRegistry.getInstance().printStackTrace(ex);
		}
	}
	/**
	 * Returns the first entry whose XSD URL in external form equals key, or null.
	 */
	public LastFile getLastFile(String key)
	{
		Iterator iterator = getLastFiles().iterator();

		LastFile found = null;
		LastFile toCompare = null;

		while (iterator.hasNext() && found == null)
		{
			toCompare = (LastFile)iterator.next();
      if ( toCompare.getXsdURL() != null )
			{
        if (toCompare.getXsdURL().toExternalForm().equals(key))
				{
					found = toCompare;
				}
			}
		}
		return found;
	}

	/**
	 * Defaults to 5 when the value is missing or not a number.
	 */
	public int getLastFileCounter()
	{
		String counter = getStringProperty(PROPERTY_LAST_FILE_COUNTER);
		if (counter != null)
		{
			try
			{
				return Integer.parseInt(counter);
			}
			catch (NumberFormatException ex)
			{
				return 5;
			}
		}
		return 5;
	}

	/**
	 * Created empty on first use; kept oldest first.
	 */
	public Vector getLastFiles()
	{
		if (_lastFiles == null)
		{
			_lastFiles = new Vector();
		}

		return _lastFiles;
	}

	/**
	 * Any value under the key that is not a Queue is replaced by a new Queue(10), which is stored
	 * in the table.
	 */
	public Queue getLastTableLayouts()
	{
		Object object = getProperties().get(PROPERTY_LAST_TABLELAYOUTS);
		Queue lastTLs = null;
		if (object instanceof Queue)
		{
			lastTLs = (Queue)object;
		}
		else
		{
			lastTLs = new Queue(10);
			getProperties().put(PROPERTY_LAST_TABLELAYOUTS, lastTLs);
		}
		return lastTLs;
	}

	public String getLicenseLocation()
	{
		return getStringProperty(PROPERTY_LICENSE_LOCATION);
	}

	/**
	 * The table is assigned before getProperties runs, so the load, which records mutable keys
	 * through this method, reuses it instead of recursing. Calling getProperties here makes the
	 * keys marked in the loaded files present.
	 */
	private Hashtable getMutableProperties()
	{
		if (_mutableProperties == null)
		{
			_mutableProperties = new Hashtable();
			getProperties();
		}
		return _mutableProperties;
	}

	/**
	 * True only when the language key is marked mutable, that is, set through setLanguage or
	 * loaded with mutable="true".
	 */
	public boolean hasLanguageBeenChoosen()
	{
		return getMutableProperties().get(PROPERTY_LANGUAGE) != null;
	}

  /**
   * Returns the first element when the entry is a List, null for an empty List, and otherwise the
   * raw object.
   */
  public Object getPropertyObject(String key)
  {
    Object p = getProperties().get(key);
    if (p instanceof List)
    {
      if (((List)p).size() > 0)
      {
        return ((List)p).get(0);
      }
      else
      {
        return null;
      }
    }
    else
    {
      return p;
    }
  }

	/**
	 * Loads lazily on first access. The table is assigned before anything is parsed, so the nested
	 * getProperties and getMutableProperties calls made while parsing get the half-filled table
	 * and do not start a second load. One document is chosen: the brirelin.properties system
	 * property location, else the configured document name as a user URL, else the same name as an
	 * internal URL. The per-user file is then laid on top, so its keys win.
	 */
	private Hashtable getProperties()
	{
		if (_properties == null)
		{
			_properties = new Hashtable();

			URL brirelinXML = null;
			String systemProperty = System.getProperty(BRIRELIN_PROPERTY_LOCATION);

			try {
				if (null != systemProperty) {
					brirelinXML = URLHelper.getUserURL(systemProperty);
					// The stream is opened and closed only as a probe; the document is read
					// further below.
					InputStream tempStream = brirelinXML.openStream();
					tempStream.close();
					System.out.println("brirelin.xml loaded from: " + systemProperty);
				}
			} catch (Exception e) {
				System.out.println("Unable to load brirelin.xml from: " + systemProperty);
			}

			// Once registerProperties has marked a default document as registered, the configured
			// document name is no longer looked up.
			if (!_registered && brirelinXML == null)
			{
				try {
					brirelinXML = URLHelper.getUserURL(BrireLinProperties.getPROPERTY_DOC_URL());
					InputStream tempStream = brirelinXML.openStream();
					tempStream.close();
				} catch (Exception e1) {}
			}

			try
			{
    		  if (!_registered && brirelinXML == null)
              {
                  brirelinXML = URLHelper.getInternalURL(PROPERTY_DOC_URL);
              }


				if (brirelinXML != null)
				{

					System.out.println("BrireLin Property URL:" + brirelinXML.toExternalForm());
					initProperties(brirelinXML);
				}

				// Server instances never read the per-user file under user.home.
				// setIsRunningAsServer must run before the first property access to have any
				// effect.
				if ( !isRunningAsServer())
					initLocalProperties();

			}
			catch (Exception ex)
			{
				LogRegistry.getInstance().printStackTrace(ex);
				LogRegistry.getInstance().error(getClass(), "unable to locate brirelin.xml properties");
			}
		}

		return _properties;
	}

	/**
	 * Tries the path as a URL first; if that fails, it looks up the extracted file name on the
	 * class path. MalformedURLException is an IOException, so bad URLs also fall through. Returns
	 * null when neither works.
	 */
	public static InputStream getRessource(String propertyPath)
	{
		InputStream ressourceStream = null;
		
		try
		{
			ressourceStream = URLHelper.openStream(new URL(propertyPath));
		}
		catch (IOException e)
		{
			
		}
		
		if(ressourceStream ==  null)
			ressourceStream = BrireLinProperties.class.getClassLoader().getResourceAsStream(URLHelper.extractFileName(propertyPath));
		
		return ressourceStream;
	}

	public String getStringProperty(String key)
	{
		return getValue(key);
	}

	/**
	 * A missing factory is set to the Swing default without marking it mutable, so save does not
	 * write it.
	 */
	public String getUIFactoryClassName()
	{
		if (getStringProperty(PROPERTY_UI_FACTORY) == null)
		{
			setProperty(PROPERTY_UI_FACTORY, DEFAULT_FACTORY_CLASS_NAME, false);
		}
		return getStringProperty(PROPERTY_UI_FACTORY);
	}

	public String getURLBase()
	{
		return getStringProperty(PROPERTY_URL_BASE);
	}

	/**
	 * The resolver is cached in the property table under "brirelin.urlResolver_resolved" as a raw
	 * object; a List holding it is also accepted. The configured class needs a public no-argument
	 * constructor. On any failure the default resolver is created and cached, so the class is not
	 * tried again until the table is rebuilt.
	 */
	public URLResourceResolver getURLResolver()
	{
		Object urlResolverObj = getProperties().get(PROPERTY_URL_RESOLVER + "_resolved");
		URLResourceResolver urlResolver = null;

		if (urlResolverObj instanceof List && ((List)urlResolverObj).size() > 0)
		{
			urlResolverObj = ((List)urlResolverObj).get(0);
		}

		if (urlResolverObj instanceof URLResourceResolver)
		{
			urlResolver = (URLResourceResolver)urlResolverObj;
		}

		if (urlResolver == null)
		{
			String urlResolverClassName = getStringProperty(PROPERTY_URL_RESOLVER);
			try
			{
				if (urlResolverClassName != null)
				{
					Class urlResolverClass = Class.forName(urlResolverClassName);
					urlResolver = (URLResourceResolver)urlResolverClass.newInstance();
				}
				else
				{
					urlResolver = new DefaultURLResourceResolver();
				}

			}
			catch (Throwable t)
			{
				if (LogRegistry.getInstance().logWarnings())
				{
					LogRegistry.getInstance().warn(
						getClass(),
						"Unable to instantiate own urlResolver: " + urlResolverClassName +
						" --> reason: " + t.getLocalizedMessage());
				}
				urlResolver = new DefaultURLResourceResolver();
			}
			getProperties().put(PROPERTY_URL_RESOLVER + "_resolved", urlResolver);
		}

		return urlResolver;
	}

	public String getDirectoryXSD()
	{

		return getStringProperty(PROPERTY_DIRECTORY_XSD);
	}

	public String getDirectoryLocation()
	{
		return getStringProperty(PROPERTY_DIRECTORY_LOCATION);
	}

	public String getDirectoryLocationOffline()
	{
		return getStringProperty(PROPERTY_DIRECTORY_LOCATION_OFFLINE);
	}

	/**
	 * Cached on the first call; defaults to {"de"} when none are configured. clearInstance does
	 * not reset it.
	 */
	public String[] getLanguages()
	{
		if (_languages == null)
		{
			Vector languages = getValues(PROPERTY_LANGUAGES);

			if (languages != null && languages.size() > 0)
			{
				_languages = new String[languages.size()];
				languages.toArray(_languages);
      }
      else
      {
        _languages = new String[]{"de"};  //$NON-NLS-1$
      }
		}
		return _languages;
	}

	public DoubleKeyHashtable getLocalizedProperties()
	{
		return _localizedProperties;
	}

	public void setLanguages(String[] languages)
	{
		_languages = languages;
	}

	public String getLanguage()
	{
		return getStringProperty(PROPERTY_LANGUAGE);
	}

	public String getLanguageCountry()
	{
		return getStringProperty(PROPERTY_LANGUAGE_COUNTRY);
	}

	public String getForcedLanguage()
	{
		return getStringProperty(PROPERTY_FORCEDLANGUAGE);
	}

	/**
	 * Defaults to 150 characters; a value that cannot be read keeps the default.
	 */
	public int getToolTipMaxLength(){
		int max = 150;
		try
		{
			String toolTipMaxLengthString = getStringProperty(PROPERTY_UI_TOOLTIP_MAX_LENGTH);
			if(toolTipMaxLengthString != null)
				max = Integer.parseInt(toolTipMaxLengthString);
		}
		catch (Exception e) {
		}

		return max;
	}

  public String getHTMLMandantStyleName()
  {
    return getStringProperty(PROPERTY_HTML_STYLE_NAME);
  }

  public String getJAXFormsMandantHTMLStyleName()
  {
    String style = getStringProperty(PROPERTY_HTML_STYLE_NAME_JAXFORMS);

    return style;
  }

	public boolean showTreeInstanceData()
	{
		return getBooleanProperty(XUIEDITOR_TREE_SHOW_INSTANCE_DATA);
	}

  /**
   * Get the relative xsdURL Mode, default is relative and therefore return false
   * @return boolean
   */
  public boolean serializeXSDUrlRelative()
  {
    return getBooleanProperty(PROPERTY_SERIALIZE_XSD_URL_RELATIVE);
  }

  /**
   * Set the new mode for the relativeXSDUrl
   * @param relative boolean
   */
  public void setSerializeXSDUrlRelative( boolean relative )
  {
    setProperty(PROPERTY_SERIALIZE_XSD_URL_RELATIVE, Boolean.toString( relative ), false );
  }

	public boolean sortXUIDefinitions()
	{
		return getBooleanProperty(XUIEDITOR_SORT_XUICOMPONENTS);
	}
	
	public void setSortXUIDefinitions(boolean sort)
	{
		setProperty(XUIEDITOR_SORT_XUICOMPONENTS,sort+"", false);
	}


	public boolean useElementNameOnly()
	{
		if (_useElementNameOnly == null)
		{
			_useElementNameOnly = new Boolean(getBooleanProperty(XUIEDITOR_TREE_USE_ELEMENT_NAME_ONLY));
		}
		return _useElementNameOnly.booleanValue();
	}

	public boolean useEmbeddedNLS()
	{
		if (_useEmbeddedNLS == null)
		{
			_useEmbeddedNLS = new Boolean(getBooleanProperty(PROPERTY_USE_EMBEDDED_NLS));
		}
		return _useEmbeddedNLS.booleanValue();
	}

	/**
	 * GZIP-compresses value in 1 KB chunks. Closing the GZIP stream writes its trailer, so the
	 * close must come before toByteArray. Closing a ByteArrayOutputStream does not affect its
	 * content.
	 */
	public static byte[] zip(byte[] value) throws IOException
	{
		int read = 0;
		byte[] data = new byte[1024];
		ByteArrayInputStream byteIn = new ByteArrayInputStream(value);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bos);

		while ((read = byteIn.read(data, 0, 1024)) != -1)
		{
			out.write(data, 0, read);
		}


		byteIn.close();
		out.close();
		bos.close();
		bos.flush();

		return bos.toByteArray();
	}

	/**
	 * Reverses zip. Input that is not GZIP data throws ZipException from the constructor, and
	 * truncated data throws while reading.
	 */
	public static byte[] unZip(byte[] value) throws IOException
	{

		ByteArrayInputStream byteIn = new ByteArrayInputStream(value);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		GZIPInputStream zipIn = new GZIPInputStream(byteIn);

		byte[] rgb = new byte[1024];

		int readCounter = 0;

		while ((readCounter = zipIn.read(rgb)) > -1)
		{
			bos.write(rgb, 0, readCounter);
    }

		bos.flush();

		return bos.toByteArray();
	}

	public static void printSwingDefaults()
	{
    String lineSep = java.lang.System.getProperty("line.separator"); //$NON-NLS-1$

		UIDefaults uid = UIManager.getDefaults();
		Enumeration uidKeys = uid.keys();
		StringBuffer buff = null;

		buff = new StringBuffer();

    String str;

		while (uidKeys.hasMoreElements())
		{
			Object aKey = uidKeys.nextElement();
			Object aValue = uid.get(aKey);
      str = "KEY: " + aKey + ", VALUE: " + aValue+ lineSep ; //$NON-NLS-1$
			buff.append(str);
		}
		System.out.println(buff.toString());
	}

	public static void printSystemProperties()
	{
    String lineSep = java.lang.System.getProperty("line.separator"); //$NON-NLS-1$

		Properties props = System.getProperties();
		Enumeration uidKeys = props.keys();
		StringBuffer buff = null;

		buff = new StringBuffer();

		while (uidKeys.hasMoreElements())
		{
			Object aKey = uidKeys.nextElement();
			Object aValue = props.get(aKey);
      String str = "KEY: " + aKey + ", VALUE: " + aValue + lineSep; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			buff.append(str);
		}
		System.out.println(buff.toString());
	}

	public String getHTMLServletLocation(){
		return getStringProperty(BrireLinProperties.PROPERTY_HTML_LOCATION);
	}
	
	public String getFileShareTempLocation() {
		return getStringProperty(BrireLinProperties.PROPERTY_FILESHARE_TEMP_LOCATION);
	}
	
	public void setFileShareTempLocation(String tempLocation) {
		setMutableProperty(BrireLinProperties.PROPERTY_FILESHARE_TEMP_LOCATION, tempLocation);
	}
	
	public String getServletImageRootPath(){
		return getStringProperty(BrireLinProperties.PROPERTY_HTML_SERVLET_IMAGE_ROOTPATH);
	}
	public String getHTMLController()
	{
		return getStringProperty(PROPERTY_HTML_CONTROLLER);
	}

	public String getSMTPServer()
	{
		return getStringProperty(PROPERTY_SMTP_SERVER);
	}

	public String getSMTPPort()
	{
		return getStringProperty(PROPERTY_SMTP_PORT);
	}

	public String getSMTPSenderEmail()
	{
		return getStringProperty(PROPERTY_SMTP_SENDER_EMAIL);
	}

	public String getSMTPReplyToAddress()
	{
		return getStringProperty(PROPERTY_SMTP_REPLY_TO_ADDRESS);
	}

	public String getSMTPUser()
	{
		return getStringProperty(PROPERTY_SMTP_USER);
	}

	public String getSMTPPWD()
	{
		return getStringProperty(PROPERTY_SMTP_PWD);
	}

	public String getHTMLPopUpAction()
	{
		return getStringProperty(PROPERTY_HTML_POPUP_ACTION);
	}
  
	public String getHTMLPopUpAnchorAction()
	{
		return getStringProperty(PROPERTY_HTML_POPUPANCHOR_ACTION);
	}
  
	/**
	 * Falls back to user.dir/html-renderer.
	 */
	public String getHTMLServerLocation()
	{
		String location = getStringProperty(PROPERTY_HTML_SERVER);

		if (location == null)
		{
			location = System.getProperty("user.dir") + File.separator + "html-renderer";
		}
		return location;
	}

	/**
	 * Created with BRIRELIN_VERSION and JAX_LANGUAGES as they are at that moment.
	 * releaseUserProperties drops the object, so the next call picks up the current languages.
	 */
	public LanguageEnhancedProperties getUserProperties()
	{
		if (_userProperties == null)
		{
			_userProperties = new LanguageEnhancedProperties();
			_userProperties.put("BRIRELIN_VERSION","3.25");
			_userProperties.put("JAX_LANGUAGES", new ArrayResult(getLanguages()));
		}
		return _userProperties;
	}

	public String getUserProperty(String key)
	{
		return getUserProperties().getProperty(key);
	}

	/**
	 * Returns the toString of the first value, or null when the key is absent or has no values.
	 */
	public String getValue(String key)
	{
		Vector values = (Vector)getProperties().get(key);

		if (values != null && values.size() > 0)
		{
			return values.get(0).toString();
		}
		return null;
	}

	/**
	 * The configured log level names (values of brirelin.logLevels); null when none are set.
	 */
	public Vector getLogLevels()
	{
		return getValues(PROPERTY_LOG_LEVELS);
	}

	/**
	 * Returns the stored Vector itself, so changes to it change the property.
	 */
	public Vector getValues(String key)
	{
		return (Vector)getProperties().get(key);
	}

	/**
	 * Editor mode only. The entry first in the list is set aside and appended after the loaded
	 * ones, so it ends up newest. setLastFile drops an older entry with the same XSD URL.
	 */
	private void initLastFiles(Vector values)
	{
		if (isRunningAsXUIEditor()&& values != null)
		{
			LastFile defaultLastFile = null;
			if (getLastFiles().size() > 0)
			{
				defaultLastFile = (LastFile)getLastFiles().remove(0);
			}
			for (int i = 0; i < values.size(); i++)
			{
				LastFile lastFile = new LastFile((String)(values.get(i)));
				setLastFile(lastFile);
			}

			if (defaultLastFile != null)
			{
				setLastFile(defaultLastFile);
			}
		}
	}

	/**
	 * Editor mode only. A stored value may hold several URLs separated by ',';
	 * "file:/a.xml,file:/b.xml" gives two entries. A malformed URL ends parsing of that value, and
	 * the URLs read before it are kept. The result is marked mutable so save writes it back.
	 */
	private void initLastTableLayouts(Vector values)
	{
		if (isRunningAsXUIEditor())
		{
			Queue lastTLs = new Queue(10);
			if (values != null)
			{
				for (int i = 0; i < values.size(); i++)
				{
					try
					{
						String tll = (String)values.get(i);
						java.util.StringTokenizer st = new java.util.StringTokenizer(tll, CONST_FIELD_PARAM_SEPARATOR);
						while (st.hasMoreElements())
						{
							lastTLs.enqueue(new URL(st.nextToken()));
						}
					}
					catch (MalformedURLException e)
					{
					}
				}
			}
			getProperties().put(PROPERTY_LAST_TABLELAYOUTS, lastTLs);
			getMutableProperties().put(PROPERTY_LAST_TABLELAYOUTS, PROPERTY_LAST_TABLELAYOUTS);
		}
	}

	/**
	 * Sets the JVM-wide org.xml.sax.driver to the Xerces parser only when it is unset, so an
	 * explicit choice is kept. This affects every later XMLReaderFactory lookup in the process.
	 * Failures are ignored.
	 */
	private void init()
	{
    String saxDriverProperty = null;
    try
    {
        saxDriverProperty = System.getProperty("org.xml.sax.driver");
    }
    catch ( Throwable t )
    {
    }

    if ( saxDriverProperty == null )
    {
      try
      {
				java.lang.Class stringClass = java.lang.Class.forName("java.lang.String");
				java.lang.Class.forName("java.lang.System").
						  getMethod("setProperty",new Class[]{stringClass,stringClass}).
						  invoke(null, new Object[]{"org.xml.sax.driver","org.apache.xerces.parsers.SAXParser"});
      }
      catch ( Exception e )
      {
      }
    }
	}

	/**
	 * Reads only the first properties element, but takes its property descendants at any depth. A
	 * key repeated later replaces all earlier values of that key. Each key goes through
	 * getProperties, so parsing into an instance whose table is null first loads the default
	 * sources and then lays this document on top.
	 */
	private synchronized void initProperties(Document dom) throws XMLParseException, SAXException, IOException
	{
		NodeList nodes = null;

		if (dom != null)
		{
			nodes = dom.getElementsByTagName(CONST_PROPERTIES);
			if (nodes != null && nodes.getLength() > 0)
			{
				Element properties = (Element)nodes.item(0);
        
					NodeList childs = properties.getElementsByTagName(CONST_PROPERTY);

					for (int i = 0; i < childs.getLength(); i++)
					{
						Node property = childs.item(i);
						if (property.getNodeType() == Node.ELEMENT_NODE)
						{

							NodeList keys = (((Element)property).getElementsByTagName(CONST_KEY));
							String mutable = ((Element)property).getAttribute(CONST_MUTABLE);

							NodeList values =
                (((Element)property)
									.getElementsByTagName(CONST_VALUE));

							Vector temp = new Vector();
              Vector tempLangs = new Vector();

							for (int j = 0; j < values.getLength(); j++)
							{
                // Empty value elements are skipped. The language attribute and the text are added
                // together, so both vectors stay index-aligned for initLocalizedPatterns. A
                // missing language attribute gives an empty string.
                if ( values.item(j) != null )
                {
                  if(values.item(j).getFirstChild() != null)
                  {
                		tempLangs.addElement(((Element)values.item(j)).getAttribute("language"));
                    temp.addElement(values.item(j).getFirstChild().getNodeValue());
                  }
                }
							}
							if (keys != null && keys.getLength() > 0)
							{

                String keyValue = keys.item(0).getFirstChild().getNodeValue();
                // password values are not written to the log
                Object loggedValue = keyValue.endsWith("PWD") ? "****" : temp;

                // Keys taken over by dispatchSpezial go to fields or side tables and are not
                // stored here, so getStringProperty does not see them.
                if ( !dispatchSpezial( keyValue, temp, tempLangs) )
                {
                  System.out.println("Initialize context:"+(_context != null?_context:"default")+" BrireLin Property: "
                    + keyValue + " value: " + loggedValue);
  								getProperties().put(keyValue, temp);
                }

								// The flag must be exactly "true". Only keys marked this way are
								// written back by save, and the mark is recorded even for
								// dispatched keys.
								if (mutable != null && mutable.equals(CONST_TRUE))
								{
  								System.out.println("Initialize context:"+(_context != null?_context:"default")+" Mutable BrireLin Property: "
											+ keyValue + " value: " + loggedValue);
									getMutableProperties().put(keyValue, keyValue);
								}
							}
						}
					}
			}

			// Makes sure the last-file key holds a Vector, because a non-empty last-file entry is
			// dispatched and never stored from the document.
			Vector lastFiles = (Vector)_properties.get(PROPERTY_LAST_FILE);
			if ( lastFiles == null )
			{
				_properties.put(PROPERTY_LAST_FILE, new Vector());
			}
		}
	}

	private synchronized void initProperties(URL propertyLocation) throws XMLParseException, SAXException, IOException
	{
		System.out.println("init properties from:"+propertyLocation.toExternalForm()+" hashCode:"+hashCode());

    Document dom=null;
    InputStream is=URLHelper.openStream(propertyLocation);
    if (is!=null) {
      dom=DOMHelper.createDocument(is);
    }
		initProperties(dom);
	}

  /**
   * Stores each value under the key and its language: <value language="de">dd.MM.yyyy</value> puts
   * "dd.MM.yyyy" under (brirelin.date.pattern, "de"). Values without a language attribute go under
   * "".
   */
  private void initLocalizedPatterns( String key, Vector values, Vector langs )
  {
    for ( int i = 0; i < values.size(); i++ )
    {
      String entry = (String)values.get(i);
      String langEntry = (String)langs.get(i);
      _localizedProperties.put( key, langEntry, entry );
    }
  }

  /**
   * Handles keys that set fields or side tables and returns true for them. It returns false for an
   * empty value list, for any other key, and when a step throws. The caller then stores the raw
   * values as an ordinary property. For example, a malformed guiPersistency line logs an error and
   * leaves the raw strings under that key, and metrics parsed before the failure are kept.
   */
  private boolean dispatchSpezial(String keyValue, Vector values, Vector langs)
  {
    boolean dispatched = false;

		try
		{
      if ( values.size() > 0 )
      {
        if ( keyValue.equals(PROPERTY_NLS_TAGDELiMITER) )
        {
          // Only the first character is used; an empty value keeps the current delimiter, '%' by
          // default.
          if ( values.firstElement().toString().length() > 0 )
            _nLSTagDelimiter = values.firstElement().toString().charAt(0);

          dispatched = true;
        }
        else
  			if ( keyValue.equals(PROPERTY_IGNORE_NAMESPACE) )
  			{
  				// Case-insensitive here, unlike getBooleanProperty.
  				_ignoreNamespace = "true".equalsIgnoreCase(values.get(0).toString());
          dispatched = true;
  			}
        else  if ( keyValue.equals(PROPERTY_LAST_FILE) )
        {
          initLastFiles(values);
          dispatched = true;
        }
        else  if ( keyValue.equals(PROPERTY_PATTERN_DATE) )
        {
          initLocalizedPatterns( keyValue, values, langs );
          dispatched = true;
        }
        else  if ( keyValue.equals(PROPERTY_PATTERN_TIME) )
        {
          initLocalizedPatterns( keyValue, values, langs );
          dispatched = true;
        }
        else  if ( keyValue.equals(PROPERTY_PATTERN_DATE_TIME) )
        {
          initLocalizedPatterns( keyValue, values, langs );
          dispatched = true;
        }
        else  if ( keyValue.equals(PROPERTY_PATTERN_NUMBER_FORMAT) )
        {
          initLocalizedPatterns( keyValue, values, langs );
          dispatched = true;
        }
        else  if ( keyValue.equals(PROPERTY_SYSTEM_CSS) || keyValue.equals(PROPERTY_SYSTEM_JS) || keyValue.equals(PROPERTY_SYSTEM_JS_JQUERY)
            || keyValue.equals(PROPERTY_SYSTEM_JS_BACKEND_JQUERY) || keyValue.equals(PROPERTY_SYSTEM_JS_BRIRELIN) )
        {
          // the declarations are read as one String (getSystemDeclarationCSS ...)
          getProperties().put( keyValue, values.firstElement() );
          dispatched = true;
        }
        else  if ( keyValue.equals(PROPERTY_LAST_TABLELAYOUTS) )
        {
          initLastTableLayouts(values);
          dispatched = true;
        }
        else if ( keyValue.equals(PROPERTY_GUI_PERSISTENCY) )
        {
          for (int i = 0; i < values.size(); i++)
          {
            String propLine = (String)values.get(i);
            // Each line is a name and a rectangle split at the first colon, e.g.
            // "mainFrame:x=10,y=20,width=800,height=600". A line without a colon throws
            // StringIndexOutOfBoundsException.
            int valueStartPos = propLine.indexOf(":");
            String key = propLine.substring( 0, valueStartPos );
            _guiMetrics.put( key, createRectangleFromFile( propLine.substring(valueStartPos+1) ) );
          }

          dispatched = true;
        }
      }
    }
    catch (Exception e)
    {
      LogRegistry.getInstance().error(getClass(), e );
    }

    return dispatched;
  }

	public boolean isRunningAsXUIEditor()
	{
		return _isRunningAsXuiEditor;
	}
    
    public boolean isUsingDefaultUIFactory()
    {
        return getUIFactoryClassName().equals(DEFAULT_FACTORY_CLASS_NAME);
    }

	/**
	 * Deletes the per-user file and unmarks all keys. In-memory values stay until the next reload.
	 */
	public void cleanupUserProperties()
	{
		try
		{
			File propertyFile = getLocalPropertyLocation();
			removeFile(propertyFile);
    }
    catch (IOException e)
    {
      LogRegistry.getInstance().printStackTrace(e);
    }

		getMutableProperties().clear();

	}

	public void releaseUserProperties()
	{
    _userProperties = null;
	}

  /**
   * Acts only on the default instance (null context), and then clears the GUI metrics of every
   * context instance, not its own.
   */
  public void releaseSystemDeclaration()
  {
    if (getContext() == null)
    {
      Map<String, BrireLinProperties> props = getSingletons();
      for (Iterator<Map.Entry<String, BrireLinProperties>> entries = props.entrySet().iterator(); entries.hasNext();)
      {
        Map.Entry<String, BrireLinProperties> aEntry = entries.next();
        aEntry.getValue().releaseGUIMetrics();
      }
    }
  }


	/**
	 * An existing file that is not writable throws IOException; a missing file is not an error.
	 */
	public void removeFile(File file) throws IOException
	{
		if (file.exists())
		{
			if (!file.canWrite())
			{
				throw new IOException("Can't write file:" + file.toURL().toExternalForm());
			}

			file.delete();
		}
	}
	
	/**
	 * Writes only keys marked mutable, plus the GUI metrics, to the per-user file; values set with
	 * setProperty alone are not saved. The old file is deleted first, so an unwritable file stops
	 * the save with an IOException before anything is written. Property order follows Hashtable
	 * enumeration and can differ between saves.
	 */
	public void save() throws IOException
	{
		File propertyFile = getLocalPropertyLocation();

    LogRegistry.getInstance().debug(getClass(), "UPDATE PROPERTIES: " + propertyFile.getPath());

		removeFile(propertyFile);

		// Brings the last-file entry up to date before the mutable keys are enumerated.
		updateProperties();

		StringBuffer buffer = new StringBuffer();
		// The encoding is taken from the default instance, not from this context.
		buffer.append("<?xml version=\"1.0\" encoding=\"" + getDefaultXMLFileEncoding() + "\"?>\n");
		buffer.append("<properties xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"property.xsd\">");
		buffer.append(CONST_NEWLINE);

		Enumeration mutableProps = getMutableProperties().keys();

		while (mutableProps.hasMoreElements())
		{
			Object keyObject = mutableProps.nextElement();
      if ( keyObject != null )
      {
        buffer.append(createPropertyString(keyObject.toString()));
      }
		}

    buffer.append( createPropertyString( _guiMetrics, PROPERTY_GUI_PERSISTENCY ));

    buffer.append(XML_CONST_PROPERTIES_END);

		DOMHelper.write(buffer, propertyFile);
	}

	/**
	 * Moves the file to the end of the list, the newest position, after removing any entry with
	 * the same XSD URL. Entries without an XSD URL are never matched and are always appended.
	 */
	public void setLastFile(LastFile lastFile)
	{
		if ( lastFile != null )
		{
      if ( lastFile.getXsdURL() != null )
			{
				LastFile found = getLastFile(lastFile.getXsdURL().toExternalForm());

				if (found != null)
				{
					getLastFiles().remove(found);
        }
			}

			getLastFiles().add(lastFile);
		}
	}

	public void setLicenseLocaction(String fileLocation)
	{
		setProperty(PROPERTY_LICENSE_LOCATION, fileLocation, false, true);
	}

	/**
	 * Turning embedded NLS on also turns the XUI cache on; turning it off leaves the cache as it
	 * is.
	 */
	public void setUseEmbeddedNLS(boolean useEmbeddedNLS)
	{
		_useEmbeddedNLS = new Boolean(useEmbeddedNLS);
		setProperty(PROPERTY_USE_EMBEDDED_NLS, String.valueOf(useEmbeddedNLS), false, false);
		if (useEmbeddedNLS == true)
		{
			setUsingXUICache(true);
		}
	}

	public void setRunningAsXUIEditor(boolean runningAsXUIEditor)
	{
		_isRunningAsXuiEditor = runningAsXUIEditor;
	}

	/**
	 * Not marked mutable: the value lives in memory only and is not written by save.
	 */
	public void setProperty(String key, Object value)
	{
		setProperty(key, value, false);
	}

	private void setProperty(String key, Object value, boolean allowMultiple)
	{
		setProperty(key, value, allowMultiple, false);
	}

	/**
	 * Without allowMultiple, the key gets a new single-element Vector and earlier values are
	 * discarded. The key is saved only if it is marked mutable, here or earlier.
	 */
	private void setProperty(String key, Object value, boolean allowMultiple, boolean isMutable)
	{
		if (allowMultiple)
		{
			addProperty(key, value);
		}
		else
		{
			Vector tempVector = new Vector();
			tempVector.add(value);
			getProperties().put(key, tempVector);
		}

		if (isMutable)
		{
			getMutableProperties().put(key, key);
		}
	}

	public void setUIFactoryClassName(String className)
	{
		setProperty(PROPERTY_UI_FACTORY, className, false);
	}
	
	public boolean allowCustomXUI()
	{
		return getBooleanProperty(PROPERTY_UI_ALLOW_CUSTOM_XUI);
	}
	
	public boolean minimizeScriptResources()
	{
		return getBooleanProperty(PROPERTY_MINIMIZE_SCRIPT_RESOURCES);
	}

	public boolean importCodeSetsToDb()
	{
		return getBooleanProperty(IMPORT_CODESETS_TO_DB);
	}

	public void setURLBase(String urlBase)
	{
		setProperty(PROPERTY_URL_BASE, urlBase, false);
	}

	/**
	 * A null folder is ignored; the URL is rebuilt through File so it is a file URL.
	 */
	public void setLastOpenedFolder(URL lastOpenedFolder)
	{
		if (lastOpenedFolder != null)
		{
			try
			{
				_lastOpenedFolder = new File(new File(lastOpenedFolder.getFile()).getPath()).toURL();
      }
      catch (MalformedURLException e)
      {
        LogRegistry.getInstance().error(getClass(), e );
      }
		}
	}

	/**
	 * Defaults to user.dir.
	 */
	public URL getLastOpenedFolder()
	{
		if (_lastOpenedFolder == null)
		{
			try
			{
				_lastOpenedFolder = new File(new File(CONST_USER_DIR).getPath()).toURL();
      }
      catch (MalformedURLException e)
      {
        LogRegistry.getInstance().error(getClass(), e );
      }
		}
		return _lastOpenedFolder;
	}

	public void setUserProperty(String key, String value)
	{
		getUserProperties().setProperty(key, value);
	}

	public void setUserProperties(Map values)
	{
		getUserProperties().putAll(values);
	}

	/**
	 * Defaults to true when the key is absent. A present value is true only for "true" in any
	 * case. Reads _properties directly, so the properties must already be loaded.
	 */
	public boolean systemExitOnClose()
	{
		if (_properties.containsKey(PROPERTY_SYSTEM_EXIT))
		{
			String value = getStringProperty(PROPERTY_SYSTEM_EXIT);
			if (value != null)
			{
				return new Boolean(value).booleanValue();
			}
		}
		return true;
	}

	/**
	 * Same defaults and preconditions as systemExitOnClose.
	 */
	public boolean askForExit()
	{
		if (_properties.containsKey(PROPERTY_ASK_FOREXIT))
		{
			String value = getStringProperty(PROPERTY_ASK_FOREXIT);
			if (value != null)
			{
        Boolean booleanValue = new Boolean(value);
				return booleanValue.booleanValue();
			}
		}
		return true;
	}
    
    public void setAskForExit( boolean ask )
    {
        setProperty( PROPERTY_ASK_FOREXIT, ask+"", false );
    }

	/**
	 * Last files are kept oldest first in memory; this writes them newest first and cuts the list
	 * to getLastFileCounter. With seven files A to G and the default counter 5, the saved order is
	 * G, F, E, D, C. With no files, the key stops being saved. A Vector already under the key is
	 * refilled in place, and createPropertyString reads that Vector.
	 */
	private void updateLastFileProperties()
	{
		if (! getLastFiles().isEmpty())
		{
			Vector sort = new Vector();
			for (int i = getLastFiles().size() - 1; i >= 0; i--)
			{
				sort.add(getLastFiles().get(i));
			}

			Vector lastFiles = (Vector)_properties.get(PROPERTY_LAST_FILE);

			if (lastFiles == null)
			{
				lastFiles = new Vector(5);
			}

			lastFiles.removeAllElements();

			int index = Math.min(getLastFileCounter(), sort.size());
			for (int i = 0; i < index; i++)
			{
				lastFiles.add(sort.get(i));
			}

			getMutableProperties().put(PROPERTY_LAST_FILE, lastFiles);
		}
		else
		{
			getMutableProperties().remove(PROPERTY_LAST_FILE);
		}
	}

	private void updateProperties()
	{
		updateLastFileProperties();
	}

	public NLS getNLS()
	{
		return getNLS(null);
	}

	/**
	 * A null language means the configured one. Loads xui_<language>.nls and merges
	 * xui_<language>_custom.nls on top, e.g. xui_de.nls and xui_de_custom.nls. The result is
	 * cached per language only when the base file loaded; otherwise it is rebuilt on every call.
	 */
	public NLS getNLS(String language)
	{
		if (language == null)
    {
			language = getLanguage();
    }

		// _nls is static, so the cache is shared by all contexts.
		if (_nls == null)
		{
			_nls = new Hashtable();
		}

		NLS nls = (NLS)_nls.get(language);
		if (nls == null)
		{

			nls = new NLS();

			// always try to open NLS
      String nlsFileName = "xui_" + language + ".nls";

			URL nlsURL = URLHelper.getInternalURL(nlsFileName);
			if (nlsURL != null)
			{
				try
				{
          nls.load( new InputStreamReader(BrireLinProperties.getRessource( nlsURL.toString()),getDefaultFileEncoding()));
					_nls.put(language, nls);
        }
        catch (IOException ex)
        {
          if ( LogRegistry.getInstance().logWarnings() )
          {
            LogRegistry.getInstance().warn(com.brirelin.core.util.BrireLinProperties.class, "unable to load NLS (" + nlsFileName + ") --> using default language (en) instead");
          }
        }
			}

      String nlsCustomFileName = "xui_" + language + "_" + "custom" + ".nls";

      URL nlsCustomURL = URLHelper.getInternalURL(nlsCustomFileName);
      if ( nlsCustomURL != null )
      {
        try
        {
          nls.addNLSEntries(new InputStreamReader(BrireLinProperties.getRessource( nlsCustomURL.toString()),getDefaultFileEncoding()));
        }
        catch (IOException ex)
        {
        }
      }
		}
		return nls;
	}

	/**
	 * Cached after the first read. While licence.txt is missing from the class path, the result
	 * stays null and is retried on the next call. A read error caches the fallback text.
	 */
	public static String getLicenceText()
	{
		if (_license == null)
		{
			ClassLoader cl = BrireLinProperties.class.getClassLoader();

			URL textURL = cl.getResource(CONST_LICENCE_TXT);

			if (textURL != null)
			{
				try
				{
					InputStream is = URLHelper.openStream(textURL);
					BufferedReader in = new BufferedReader(new InputStreamReader(is));

					char[] data = new char[is.available()];

					int index = 0;
					do
					{
						int ch = in.read();
						if (ch == -1)
						{
							_license = new String(data, 0, index);
							in.close();
							break;
						}
						data[index] = (char)ch;
						index++;
					}
					while (true);
				}
				catch (IOException ex)
				{
					_license = "no licence text available.";
				}
			}

		}
		return _license;
	}

	/**
	 * Replaces the value and marks the key, so save writes it to the per-user file.
	 */
	public void setMutableProperty(String key, String value)
	{
		setProperty(key, value, false, true);
	}

	/**
	 * Only stops the key from being saved; its value stays in memory.
	 */
	public void removeMutableProperty(String key)
	{
		getMutableProperties().remove(key);

	}

	public boolean isUsingGlobalUIDefinitions()
	{
		if (_useGlobalUIDefinitions == null)
		{
			_useGlobalUIDefinitions = new Boolean(getBooleanProperty(PROPERTY_UI_USEGLOBALUIDEFINITIONS));
		}
		return _useGlobalUIDefinitions.booleanValue();
	}

	public void setUsingGlobalUIDefinitions(boolean use)
	{
		_useGlobalUIDefinitions = new Boolean(use);
	}

	private static boolean GLOBAL_USE_XUI_CACHE = true;
	private static boolean GLOBAL_USE_XSD_CACHE = true;
  private static boolean GLOBAL_USE_CODES_CACHE = true;

	/**
	 * Always false while the global switch is off.
	 */
	public boolean isUsingXUICache()
	{
		if ( !GLOBAL_USE_XUI_CACHE )
		{
			return false;
		}
		return getBooleanProperty(PROPERTY_UI_USE_XUICACHE);
	}

	public boolean isXUIEditor()
	{
		return getBooleanProperty(PROPERTY_UI_IS_XUIEDITOR);
	}

  public static boolean isUsingCodesCacheGlobal()
  {
    return GLOBAL_USE_CODES_CACHE;
  }

	/**
	 * Defaults to true when unset; any value other than exact "true" turns it off. The global
	 * switch overrides both.
	 */
	public boolean isUsingXSDCache()
	{
		if ( !GLOBAL_USE_XSD_CACHE)
    {
			return false;
    }
		String value = getStringProperty(PROPERTY_UI_USE_XSDCACHE);
		if ((value != null) && !value.equals(CONST_TRUE))
		{
			return false;
		}
		return true;
	}

	/**
	 * MDI is also used whenever more than one form instance is allowed.
	 */
	public boolean isUsingMDI()
	{

		return getBooleanProperty(PROPERTY_HTML_USE_MDI) || getMaxFormInstances() > 1;
	}

	public boolean displayErrorText()
	{

		return getBooleanProperty(PROPERTY_UI_DISPLAY_ERROR_TEXT);
	}

	public boolean displayErrorTextTop()
	{
		return getBooleanProperty(PROPERTY_UI_DISPLAY_ERROR_TEXT_TOP);
	}

	public boolean isUsingFeedback()
	{
		return getBooleanProperty(PROPERTY_USE_FEEDBACK);
	}


	public boolean isShowingMDI()
	{

		return getBooleanProperty(PROPERTY_HTML_SHOW_MDI);
	}

	public boolean isUsingXSDControllerLookup()
	{

		return getBooleanProperty(PROPERTY_HTML_USE_XSD_CONTROLLER_LOOKUP);
	}

	public static void setUsingXUICacheGlobal( boolean useCache )
	{
		 GLOBAL_USE_XUI_CACHE = useCache;
	}

	public static void setUsingCODESCacheGlobal( boolean useCache )
	{
		 GLOBAL_USE_CODES_CACHE = useCache;
	}

	public static void setUsingXSDCacheGlobal( boolean useCache )
	{
		 GLOBAL_USE_XSD_CACHE = useCache;
	}

	public void setUsingXUICache(boolean useXUICache)
	{
		setProperty(PROPERTY_UI_USE_XUICACHE, String.valueOf(useXUICache), false);
	}

	public void setIsXUIEditor(boolean isXUIEditor)
	{
		setProperty( PROPERTY_UI_IS_XUIEDITOR, String.valueOf(isXUIEditor), false);
	}

	public void setUsingXSDCache(boolean useCache)
	{
		setProperty(PROPERTY_UI_USE_XSDCACHE, String.valueOf(useCache), false);
	}

	public void setUsingMDI(boolean useMDI)
	{
		setProperty(PROPERTY_HTML_USE_MDI, String.valueOf(useMDI), false);
	}

	public void setDisplayErrorText(boolean display)
	{
		setProperty(PROPERTY_UI_DISPLAY_ERROR_TEXT, String.valueOf(display), false);
	}

	public void setShowingMDI(boolean show)
	{
		setProperty(PROPERTY_HTML_SHOW_MDI, String.valueOf(show), false);
	}

	public void setHTMLController(String domHandlerClass)
	{
		setProperty(PROPERTY_HTML_CONTROLLER,domHandlerClass,false);
	}

	public void setUsingXSDControllerLookup(boolean useXSDControllerLookup)
	{
		setProperty(PROPERTY_HTML_USE_XSD_CONTROLLER_LOOKUP,String.valueOf(useXSDControllerLookup),false);
	}

	public void setNLSTagDelimiter( char tagDelimiter )
	{
		_nLSTagDelimiter = tagDelimiter;
	}

  /**
   * The platform default encoding as reported by an InputStreamReader without a charset; cached
   * for the process.
   */
  public static String getOSSystemEncoding()
  {
    if (_oSSystemEncoding == null)
    {
      _oSSystemEncoding = new InputStreamReader(new ByteArrayInputStream(new byte[0])).getEncoding();
    }
    return _oSSystemEncoding;
  }

  /**
   * Read from the default instance whatever the context; UTF-8 when unset.
   */
  public static String getDefaultFileEncoding()
  {
    String encoding = getInstance().getStringProperty(BrireLinProperties.PROPERTY_DEFAULT_FILE_ENCODING);
    encoding = (encoding != null ? encoding : BRIRELIN_PROPERTIES_FILE_ENCODING);
     return encoding;
  }

	public String getServerLink()
	{
		String link = getStringProperty(PROPERTY_HTML_SERVER_LINK);
		return link;
	}

  /**
   * Windows are stored with their own bounds. Other components are stored relative to their
   * parent, with negative offsets clamped to 0: a component at (120, 80) in a parent at (100, 100)
   * stores (20, 0). The component name is the key; a null name throws NullPointerException because
   * Hashtable rejects null keys.
   */
  public void putGUIMetrics(Component comp) {
    Rectangle compBounds = comp.getBounds();
    if (! (comp instanceof Window)) {
      if (comp.getParent() != null) {
        Rectangle parentBounds = comp.getParent().getBounds();
        int minX = compBounds.x - parentBounds.x;
        int minY = compBounds.y - parentBounds.y;
        int width = compBounds.width;
        int height = compBounds.height;
        compBounds = new Rectangle(minX < 0 ? 0 : minX,minY < 0 ? 0 : minY,width,height);
        System.out.println(compBounds);
      }
    }
    
		_guiMetrics.put(comp.getName(), compBounds);
	}

	public Rectangle getGUIMetrics(Component comp)
	{
    Rectangle rect = getGUIMetrics(comp.getName());
		return rect;
	}
  
	public void removeGUIMetrics(Component comp)
	{
    _guiMetrics.remove(comp.getName());
	}

	public Rectangle getGUIMetrics(String compName)
	{
    return (Rectangle)_guiMetrics.get(compName);
	}
  
  public void releaseGUIMetrics()
  {
    _guiMetrics.clear();
    _guiMetrics = new Hashtable();
  }

  public static String getDefaultXMLFileEncoding()
  {
    String encoding = getInstance().getStringProperty(BrireLinProperties.PROPERTY_DEFAULT_XMLFILE_ENCODING);
    encoding = (encoding != null ? encoding : BRIRELIN_PROPERTIES_FILE_ENCODING);
     return encoding;
  }

	public boolean isUsingNLS()
	{

		return getBooleanProperty(PROPERTY_USE_NLS);
	}

	public boolean isNLSReadingFieldScope()
	{
		return getBooleanProperty(PROPERTY_NLS_READING_FIELD_SCOPE);
	}

	public boolean isReleaseSchemaChache()
	{
		return getBooleanProperty(XUIEDITOR_RELEASE_SCHEMA_CACHE);
	}

	public String getFunctionFileLocation()
	{
		return getStringProperty(PROPERTY_FUNCTIONS_FILE);
}


  public String getCustomFunctionFileLocation()
  {
		return getStringProperty(PROPERTY_CUSTOM_FUNCTIONS_FILE);
	}

  public void setCustomFunctionFileLocation(String location)
  {
    setProperty(PROPERTY_CUSTOM_FUNCTIONS_FILE, location);
	}

	public boolean isShowingGloablTree()
	{
		return getBooleanProperty(XUIEDITOR_GLOBAL_TYPE_SETTINGS);
	}

	public boolean isShowingRulesTree()
	{
		return getBooleanProperty(XUIEDITOR_SHOW_RULES_TREE);
	}

	public boolean isBindingOnlyAvailable()
	{
		return getBooleanProperty(PROPERTY_BIND_ONLY_AVAILABLE);
	}

	public boolean isExpertMode()
	{
		return getBooleanProperty(XUIEDITOR_EXPERT_MODE);
	}

	public void setExpertMode(boolean expert)
	{
		setMutableProperty(XUIEDITOR_EXPERT_MODE, String.valueOf(expert));
	}

	public String getLookAndFeel()
	{
		return getStringProperty(XUIEDITOR_LOOK_AND_FEEL);
	}

  public JFrame createDialogFrame()
  {
    JFrame _dialogFrame = new JFrame();

    ImageIcon iconWhite = ImageHelper.getInstance().getImageIcon("com/brirelin/core/images/files/xcentric_16x16.gif");
    _dialogFrame.setIconImage( iconWhite.getImage() );

    return _dialogFrame;
  }

	/**
	 * Expects exactly four comma-separated integers "x,y,width,height", e.g. "10,20,1024,768". Any
	 * other count, including the empty string stored by setFrameBounds(null), gives 800x600 at the
	 * origin. Non-integers throw NumberFormatException.
	 */
	public Rectangle getFrameBounds(String bounds)
	{
		if (bounds != null)
		{
			java.util.StringTokenizer st = new java.util.StringTokenizer(bounds, ",");
			String[] boundArray = new String[st.countTokens()];
			int counter = 0;
			while (st.hasMoreElements())
			{
				boundArray[counter] = st.nextToken();
				counter++;
			}
			if (boundArray.length == 4)
			{
				int x = Integer.valueOf(boundArray[0]).intValue();
				int y = Integer.valueOf(boundArray[1]).intValue();
				int width = Integer.valueOf(boundArray[2]).intValue();
				int height = Integer.valueOf(boundArray[3]).intValue();
				return new Rectangle(x, y, width, height);
			}
		}
		return new Rectangle(0, 0, 800, 600);
	}

	public Rectangle getFrameBounds()
	{
		return getFrameBounds(getStringProperty(XUIEDITOR_FRAME_BOUNDS));
	}

	/**
	 * null stores an empty string, which getFrameBounds reads as the default.
	 */
	public void setFrameBounds(Rectangle bounds)
	{
		if (bounds != null)
		{
			String frameBounds = bounds.x+","+bounds.y+","+bounds.width+","+bounds.height;
			setMutableProperty(XUIEDITOR_FRAME_BOUNDS, frameBounds);
		}
		else
		{
			setMutableProperty(XUIEDITOR_FRAME_BOUNDS, "");
		}
	}

	public void setStateReleaseSchemaCache(boolean state)
	{

		setMutableProperty(XUIEDITOR_RELEASE_SCHEMA_CACHE, String.valueOf(state));
	}

	public void setShowingGlobalTree(boolean state)
	{
		setMutableProperty(XUIEDITOR_GLOBAL_TYPE_SETTINGS, String.valueOf(state));
  }

	public void setShowingInstanceDataInTree(boolean state)
	{
		setMutableProperty(XUIEDITOR_TREE_SHOW_INSTANCE_DATA, String.valueOf(state));
}

	public void setShowingRulesTree(boolean state)
	{
		setMutableProperty(XUIEDITOR_SHOW_RULES_TREE, String.valueOf(state));

	}

	public void setLanguage(String language)
	{
		setMutableProperty(PROPERTY_LANGUAGE, language);
	}

	public void setHTMLServerLocation(String location) {
		setMutableProperty(PROPERTY_HTML_LOCATION,location);
	}

	public void setForcedLanguage(String language)
	{
		setMutableProperty(PROPERTY_FORCEDLANGUAGE, language);
	}
	public void setLookAndFeel(String lookAndFeel)
	{
		setMutableProperty(XUIEDITOR_LOOK_AND_FEEL, lookAndFeel);
	}
	public boolean isUsingXUINameLookup()
	{
		return getBooleanProperty(PROPERTY_UI_USE_XUI_NAME_LOOKUP);
  }
	/**
	 * Defaults to "xui.xsd"; otherwise the last path segment of the resolved schema URL, e.g.
	 * ".../schemas/my.xsd" gives "my.xsd".
	 */
	public String getXUIXsdName()
	{
			String xuiXsdName = "xui.xsd";
			String xuiXsdPath = getStringProperty(XUIEDITOR_XUI_SCHEMA);
			if (xuiXsdPath != null && xuiXsdPath.length() > 0) {
				URL xuiXsdUrl = URLHelper.getInternalURL(xuiXsdPath);
				if(xuiXsdUrl != null) {
					String filePath = xuiXsdUrl.getFile();
					xuiXsdName = filePath.substring(filePath.lastIndexOf("/") + 1);
				}
			}
			return xuiXsdName;
	}

	public String getXuiXsdPath() {
		return getStringProperty(XUIEDITOR_XUI_SCHEMA);
	}

	/**
	 * Static and shared by all contexts; false until set.
	 */
	public static boolean isRunningAsServer()
	{
    if (_isRunningAsServer == null)
    {
      _isRunningAsServer = Boolean.FALSE;
    }
		return _isRunningAsServer.booleanValue();
	}

	public static void setIsRunningAsServer(boolean isRunningAsServer)
	{
		_isRunningAsServer = new Boolean(isRunningAsServer);
	}

	public String getXuiXsdUrl()
	{
		return getStringProperty(XUIEDITOR_XUI_SCHEMA);
	}

	public String getXuiXuiUrl()
	{
		return getStringProperty(XUIEDITOR_XUI_XUI);
	}
  
	public String getXuiRootName()
	{
		return getStringProperty(XUIEDITOR_XUI_ROOT);
	}


  public static String getPROPERTY_DOC_URL() {
    return PROPERTY_DOC_URL;
  }

  public static void setPROPERTY_DOC_URL(String propertyDocURL) {
    PROPERTY_DOC_URL = propertyDocURL;
  }


	public String getMessageTableCellRenderer()
{
		return getStringProperty(PROPERTY_MESSAGE_TABLE_CELL_RENDERER);
}

	public String getXuiEditorFormLayoutRowDefaults()
{
		return getStringProperty(XUIEDITOR_FORMLAYOUT_ROW_DEF);
 }

	public String getXuiEditorFormLayoutColDefaults()
{
		return getStringProperty(XUIEDITOR_FORMLAYOUT_COL_DEF);
 }

	public String getXuiEditorFormLayoutHeaderDefaults()
{
		return getStringProperty(XUIEDITOR_FORMLAYOUT_HEADER_DEF);
 }

  public String getXuiEditorFormLayoutSepClassicDefaults()
{
    return getStringProperty(XUIEDITOR_FORMLAYOUT_SEPCLASS_DEF);
 }

	public String getXuiEditorFormLayoutSepModernDefaults()
{
    return getStringProperty(XUIEDITOR_FORMLAYOUT_SEPMODERN_DEF);
 }

  public boolean isSerializePreviewInSameWindow()
{
		return getBooleanProperty(PROPERTY_SERIALIZEPREVIEW_INSAMEWINDOW);
 }

	public boolean isVersionCheckDisabled()
	{
		return getBooleanProperty(PROPERTY_XUI_VERSION_CHECK_DISABLED);
	}

	public void setVersionCheckDisabled(boolean disabled)
	{
		setProperty( PROPERTY_XUI_VERSION_CHECK_DISABLED, String.valueOf(disabled));
	}

  public static Image getImage( String imageName )
  {
	return ImageHelper.getInstance().getImage( imageName );
  }

  public static ImageIcon getImageIcon( URL baseURL, String imageName )
  {
	return ImageHelper.getInstance().getImageIcon( baseURL, imageName );
  }

  public static ImageIcon getImageIcon( String imageName )
  {
	return getImageIcon(null, imageName);
  }

  public boolean ignoreNamespace()
	{
		return _ignoreNamespace;
	}

  public void setIgnoreNamespace( boolean ignore )
  {
    _ignoreNamespace=ignore;
  }

  public boolean ignoreXMLNamespaceDeclaration()
  {
		return _ignoreXMLNamespaceDeclaration;
	}

  public void setIgnoreXMLNamespaceDeclaration( boolean ignore )
  {
    _ignoreXMLNamespaceDeclaration=ignore;
  }

  /**
   * Drops the property tables and cached flags so the next access loads from scratch. Languages,
   * GUI metrics, last files, the NLS delimiter and the namespace flags are kept.
   */
  private void clearInstance()
  {
    _useGlobalUIDefinitions = null;
    _useElementNameOnly = null;
    _useEmbeddedNLS = null;
    _useOptimizedXpathEngine = null;
    _useEdTypeCache = null;
    _usePersistentIDGenerator = null;
    _useSQLQueryCache = null;
    _useBrowserCache = null;
    _sQLQueryCacheSurviveTime = -1;
    _properties = null;
    _mutableProperties = null;
  }

  /**
   * The tables are cleared first, so parsing the URL triggers a full load of the default sources
   * and the per-user file, and this document is laid on top. Load errors are swallowed; a null URL
   * leaves the instance to reload lazily.
   */
  public void reload(URL propertyURL)
  {
    clearInstance();

    try
    {
      if (propertyURL != null)
      {
        initProperties(propertyURL);
      }
    }
    catch (Exception ex)
    {
    }
  }

  /**
   * A null document only clears; the next access reloads from the default sources.
   */
  public void reload(Document dom)
  {
    clearInstance();

    try
    {
      initProperties(dom);
    }
    catch (Exception ex)
    {
    }
  }

  public void setUseOptimizedXpathEngine( boolean optimized )
  {
     _useOptimizedXpathEngine = optimized;
  }

	/**
	 * Cached on first read. setUseOptimizedXpathEngine changes only the cache, not the stored
	 * property.
	 */
	public boolean useOptimizedXpathEngine()
	{
		if (_useOptimizedXpathEngine == null)
		{
			_useOptimizedXpathEngine = new Boolean(getBooleanProperty(PROPERTY_UI_USE_OPTIMIZED_XPATH_ENGINE));
		}
		return _useOptimizedXpathEngine.booleanValue();
	}

	/**
	 * Defaults to true when the key is missing; otherwise only exact "true" enables it. Cached
	 * until clearInstance or setUseEditingTypeCache.
	 */
	public boolean useEditingTypeCache()
	{
		if (_useEdTypeCache == null)
		{
			_useEdTypeCache = new Boolean(getBooleanProperty(PROPERTY_UI_USE_EDITINGTYPE_CACHE));

			 if (getStringProperty(PROPERTY_UI_USE_EDITINGTYPE_CACHE) == null)
      {
        _useEdTypeCache = Boolean.TRUE;
      }
		}

		return _useEdTypeCache.booleanValue();
	}

	public boolean useSQLQueryCache()
	{
		if (_useSQLQueryCache == null)
		{
			_useSQLQueryCache = new Boolean(getBooleanProperty(PROPERTY_UI_USE_SQL_QUERY_CACHE));
		}
		return _useSQLQueryCache.booleanValue();
	}

	/**
	 * Configured in seconds, returned in milliseconds; -1 means not yet computed. A value of 0
	 * becomes 180 s, i.e. 180000 ms, and "300" gives 300000 ms. setSQLQuerySurviveTime stores
	 * milliseconds directly, and storing -1 forces a new computation.
	 */
	public int getSQLQuerySurviveTime()
	{
		if (_sQLQueryCacheSurviveTime == -1)
		{
			_sQLQueryCacheSurviveTime = StringUtil.getInt(getStringProperty(PROPERTY_UI_SQL_QUERY_CACHE_SURVIVE_TIME));
			if (_sQLQueryCacheSurviveTime == 0)
      {
        _sQLQueryCacheSurviveTime = 180; // three minutes
      }
      _sQLQueryCacheSurviveTime = _sQLQueryCacheSurviveTime * 1000;
    }
		return _sQLQueryCacheSurviveTime;
	}

	/**
	 * Reads the same property as getSQLQuerySurviveTime; only the fallback differs: 60 s, i.e.
	 * 60000 ms.
	 */
	public int getSQLQuerySurviveShortTime()
	{
		if (_sQLQueryCacheSurviveShortTime == -1)
		{
			_sQLQueryCacheSurviveShortTime = StringUtil.getInt(getStringProperty(PROPERTY_UI_SQL_QUERY_CACHE_SURVIVE_TIME));
			if (_sQLQueryCacheSurviveShortTime == 0)
      {
        _sQLQueryCacheSurviveShortTime = 60; // one minute
      }
      _sQLQueryCacheSurviveShortTime = _sQLQueryCacheSurviveShortTime * 1000;
    }
		return _sQLQueryCacheSurviveShortTime;
	}

	public boolean usePersistentIDGenerator()
	{
		if (_usePersistentIDGenerator == null)
		{
			_usePersistentIDGenerator = new Boolean(getBooleanProperty(PROPERTY_UI_USE_PERSISTENTIDGENERATOR));
		}
		return _usePersistentIDGenerator.booleanValue();
	}

  public void setUseEditingTypeCache(boolean cache)
  {
    _useEdTypeCache = new Boolean(cache);
  }

  public boolean validateOptimizedXpathEngine()
  {
    return false;
  }
  
  public boolean isDBMode()
  {
    return true;
  }

	public String getJNDIMailLookup()
	{
		return getStringProperty(PROPERTY_JNDI_MAIL_LOOKUP);
}

	/**
	 * Looks the property up once and caches it as 0 or 1.
	 */
	public boolean handleOnlySpacesAsNull()
	{
    if ( _handleOnlySpacesAsNull == -1 )
		{
      _handleOnlySpacesAsNull = getBooleanProperty(PROPERTY_HANDLE_ONLY_SPACES_AS_NULL) ? 1 : 0;
		}
    return _handleOnlySpacesAsNull == 1;
}

  public void setHandleOnlySpacesAsNull( boolean asNull )
  {
    _handleOnlySpacesAsNull = asNull ? 1:0;
  }

  public void setNLSReadingSequence(String[] langSeq)
  {
    _nlsLangSequence = langSeq;
  }

  /**
   * Unless setNLSReadingSequence has set one, the sequence is derived from getLanguages and
   * defaultLang on every call and is not cached.
   */
  public String[] getNLSReadingSequence(String defaultLang)
  {
    if (_nlsLangSequence == null)
    {
      String[] availableLanguages = getLanguages();
      availableLanguages = ArrayUtil.removeFromArray(availableLanguages, defaultLang);
      return ArrayUtil.addAtStartToArray(availableLanguages, defaultLang);
    }
    return _nlsLangSequence;
  }

  public int getToolTipDelayTime() {
    int delayTime = 500;
    String delay = getStringProperty(PROPERTY_GUI_TOOLTIP_DELAY_TIME);

    if (delay != null) {
      try {
        delayTime = Integer.valueOf(delay);
      }
      catch (NumberFormatException ex) {
        // OK use default
      }
    }

    return delayTime;
  }

  public int getToolTipDiscardTime() {
    int discardTime = 2000;
    String discard = getStringProperty(PROPERTY_GUI_TOOLTIP_DISCARD_TIME);

    if (discard != null) {
      try {
        discardTime = Integer.valueOf(discard);
      }
      catch (NumberFormatException ex) {
        // OK use default
      }
    }

    return discardTime;
  }

	public String getJAXFormsCSS() {
		String style = getStringProperty(BrireLinProperties.PROPERTY_HTML_STYLE_NAME_JAXFORMS);
		if (style==null) {
			style="style/default/css/jaxforms.css";
		}
    return style;
  }

	/**
	 * 
	 * @return the validity of the password in days
	 */
	public String getPasswordValidity() {
		String pwdValidity = getStringProperty(BrireLinProperties.PROPERTY_PWD_PASSWORD_VALIDITY);
		if (pwdValidity==null) {
			pwdValidity="90";
		}
    return pwdValidity;
  }

	/**
	 * 
	 * @return the number of login attempts before the user is blocked, 5 if not set
	 */
	public int getLoginTrailsBeforeBlock() {
		String trailsString = getStringProperty(BrireLinProperties.PROPERTY_LOGIN_TRAILS_BEFOREBLOCK);
		int trails=-1;
		if (trailsString!=null) {
			trails=Integer.parseInt(trailsString);
		}
		if (trails<=0) {
			trails=5;
		}
    return trails;
  }

	public String getBrireLinCSS() {
		String style = getStringProperty(BrireLinProperties.PROPERTY_HTML_STYLE_NAME_BRIRELIN);
		if (style==null) {
			style="style/default/css/brirelin.css";
		}
    return style;
  }

	public String getBrireLinJavaScript() {
		String style = getStringProperty(BrireLinProperties.PROPERTY_HTML_JAVASCRIPT_BRIRELIN);
		if (style==null) {
			style="js/brirelin.js";
		}
    return style;
  }

	public String getJAXFormsJavaScript() {
		String style = getStringProperty(BrireLinProperties.PROPERTY_HTML_JAVASCRIPT_JAXFORMS);
		if (style==null) {
			style="js/jaxforms.js";
		}
    return style;
  }

	public void setJAXFormsCSS(String value) {
		if (value==null) {
			this.getProperties().remove(BrireLinProperties.PROPERTY_HTML_STYLE_NAME_JAXFORMS);
		} else {
			setProperty(BrireLinProperties.PROPERTY_HTML_STYLE_NAME_JAXFORMS,value,false);
		}
  }

	public void setBrireLinCSS(String value) {
		if (value==null) {
			this.getProperties().remove(BrireLinProperties.PROPERTY_HTML_STYLE_NAME_BRIRELIN);
		} else {
			setProperty(BrireLinProperties.PROPERTY_HTML_STYLE_NAME_BRIRELIN,value,false);
		}
  }

	public void setBrireLinJavaScript(String value) {
		if (value==null) {
			this.getProperties().remove(BrireLinProperties.PROPERTY_HTML_JAVASCRIPT_BRIRELIN);
		} else {
			setProperty(BrireLinProperties.PROPERTY_HTML_JAVASCRIPT_BRIRELIN,value,false);
		}
  }

	public void setJAXFormsJavaScript(String value) {
		if (value==null) {
			this.getProperties().remove(BrireLinProperties.PROPERTY_HTML_JAVASCRIPT_JAXFORMS);
		} else {
			setProperty(BrireLinProperties.PROPERTY_HTML_JAVASCRIPT_JAXFORMS,value,false);
		}
  }

	/**
	 * -1 when unset; it is the fallback passed to StringUtil.getInt.
	 */
	public int getSessionTimeout() {
		int timeout = StringUtil.getInt(getStringProperty(PROPERTY_SESSION_TIMEOUT), -1);
		return timeout;
}

  /**
   * Converts minutes to seconds, e.g. 30 gives 1800. Zero and the -1 returned when unset pass
   * through unchanged.
   */
  public int getSessionTimeoutSeconds()
  {
    int timeout = getSessionTimeout();
    if (timeout > 0)
    {
      timeout = timeout * 60;
    }
    return timeout;
  }
  
  public void setSQLQuerySurviveTime(int time)
  {
    _sQLQueryCacheSurviveTime = time;
  }

  public void setSQLQueryShortSurviveTime(int time)
  {
    _sQLQueryCacheSurviveShortTime = time;
  }

  /**
   * For each key JMX_CLUSTER_<name>_URL, e.g. JMX_CLUSTER_A_URL, the four-character "_URL" is
   * stripped to look up JMX_CLUSTER_A_USER and JMX_CLUSTER_A_PWD. The result holds groups of four:
   * key, URL, user, password. Order follows Hashtable iteration.
   */
  public String[] getJMXClusterURLs()
  {
    String[] names = new String[0];
    for (Iterator jaxProps = getProperties().entrySet().iterator(); jaxProps.hasNext();)
    {
      java.util.Map.Entry propEntry = (java.util.Map.Entry)jaxProps.next();
      String pName = (String)propEntry.getKey();
      if (pName.startsWith("JMX_CLUSTER_") && pName.endsWith("_URL"))
      {
        String url = getValue(pName);
        String user = getValue(pName.substring(0, pName.length()-4)+"_USER");
        String pwd = getValue(pName.substring(0, pName.length()-4)+"_PWD");
        names = ArrayUtil.addToArray(names, new String[] {pName, url, user, pwd});
      }
    }
    return names;
  }

  public void setUseBrowserCache(boolean cache)
  {
    setProperty(PROPERTY_UI_USE_BROWSER_CACHE, String.valueOf(cache), false);
    _useBrowserCache = cache;
  }

  /**
   * Defaults to true when unset; the setter updates both the property and the cache.
   */
  public boolean useBrowserCache()
  {
    if (_useBrowserCache == null)
    {
      if (getStringProperty(PROPERTY_UI_USE_BROWSER_CACHE) != null)
      {
        _useBrowserCache = getBooleanProperty(PROPERTY_UI_USE_BROWSER_CACHE);
      }
      else
      {
        _useBrowserCache = true;
      }
    }
    return _useBrowserCache.booleanValue();
  }

  public void setUseFileCache(boolean cache)
  {
    setProperty(PROPERTY_UI_USE_FILE_CACHE, String.valueOf(cache), false);
    _useFileCache = cache;
  }

  /**
   * Defaults to true when unset; the setter updates both the property and the cache.
   */
  public boolean useFileCache()
  {
    if (_useFileCache == null)
    {
      if (getStringProperty(PROPERTY_UI_USE_FILE_CACHE) != null)
      {
        _useFileCache = getBooleanProperty(PROPERTY_UI_USE_FILE_CACHE);
      }
      else
      {
        _useFileCache = true;
      }
    }
    return _useFileCache.booleanValue();
  }
  
  /**
   * Declarations are stored as plain Strings, not Vectors, and are not saved. A context other than
   * null or the default context falls back to the default instance when it has no value of its
   * own. Returns an empty string when neither has one.
   */
  public String getSystemDeclarationCSS() {
  	String css=(String)getProperties().get(PROPERTY_SYSTEM_CSS);
  	if ((css==null) && (_context!=null) && (!_context.equals(DEFAULT_CONTEXT)))  {
  		return getInstance().getSystemDeclarationCSS();
  	}
  	return (css!=null?css:"");
  }

  /**
   * Cuts from the first "sst_" toward the following '.', as StringUtil.remove bounds it. Ids
   * without "sst_" are returned unchanged.
   */
  public static String removeServerSyncTS(String id) {
    int ssti = id.indexOf("sst_");
    if (ssti>=0) {
      id=StringUtil.remove(id, ssti, id.indexOf(".", ssti));
    }
    return id;
  }

  /**
   * Replaces each ${serverSyncTime} in text; a null or empty stamp leaves text unchanged.
   */
  public static String injectServerSyncTs(String text, String serverSyncTS) {
    if (StringUtil.isEmpty(serverSyncTS)) {
      return text;
    }
    return StringUtil.replace(text,"${serverSyncTime}", serverSyncTS);
  }

  public String getSystemDeclarationJS() {
  	String js=(String)getProperties().get(PROPERTY_SYSTEM_JS);
  	if ((js==null) && (_context!=null) && (!_context.equals(DEFAULT_CONTEXT)))  {
  		return getInstance().getSystemDeclarationJS();
  	}
  	return (js!=null?js:"");
  }

  public String getSystemDeclarationJQUERY() {
  	String js=(String)getProperties().get(PROPERTY_SYSTEM_JS_JQUERY);
  	if ((js==null) && (_context!=null) && (!_context.equals(DEFAULT_CONTEXT)))  {
  		return getInstance().getSystemDeclarationJQUERY();
  	}
  	return (js!=null?js:"");
  }

  public String getSystemDeclarationBackendJQUERY() {
  	String js=(String)getProperties().get(PROPERTY_SYSTEM_JS_BACKEND_JQUERY);
  	if ((js==null) && (_context!=null) && (!_context.equals(DEFAULT_CONTEXT)))  {
  		return getInstance().getSystemDeclarationBackendJQUERY();
  	}
  	return (js!=null?js:"");
  }

  public String getSystemDeclarationBRIRELIN() {
  	String js=(String)getProperties().get(PROPERTY_SYSTEM_JS_BRIRELIN);
  	if ((js==null) && (_context!=null) && (!_context.equals(DEFAULT_CONTEXT)))  {
  		return getInstance().getSystemDeclarationBRIRELIN();
  	}
  	return (js!=null?js:"");
  }

  /**
   * Stores a plain String; null removes the key.
   */
  public void setSystemDeclarationCSS(String css) {
  	if (css==null) {
  		this.getProperties().remove(PROPERTY_SYSTEM_CSS);
  	} else {
  		this.getProperties().put(PROPERTY_SYSTEM_CSS,css);
  	}
  }

  public void setSystemDeclarationJS(String js) {
  	if (js==null) {
  		this.getProperties().remove(PROPERTY_SYSTEM_JS);
  	} else {
  		this.getProperties().put(PROPERTY_SYSTEM_JS,js);
  	}
  }

  public void setSystemDeclarationJQUERY(String js) {
  	if (js==null) {
  		this.getProperties().remove(PROPERTY_SYSTEM_JS_JQUERY);
  	} else {
  		this.getProperties().put(PROPERTY_SYSTEM_JS_JQUERY,js);
  	}
  }

  public void setSystemDeclarationBackendJQUERY(String js) {
  	if (js==null) {
  		this.getProperties().remove(PROPERTY_SYSTEM_JS_BACKEND_JQUERY);
  	} else {
  		this.getProperties().put(PROPERTY_SYSTEM_JS_BACKEND_JQUERY,js);
  	}
  }

  public void setSystemDeclarationBRIRELIN(String js) {
  	if (js==null) {
  		this.getProperties().remove(PROPERTY_SYSTEM_JS_BRIRELIN);
  	} else {
  		this.getProperties().put(PROPERTY_SYSTEM_JS_BRIRELIN,js);
  	}
  }

	/**
	 * Three states: null while the key is unset; once read or set, the value is cached.
	 */
	public Boolean isConditionalXPathSupported()
	{
		if( (this._conditionalXPathSupported == null) && (getStringProperty(PROPERTY_CONDITIONALXPATHSUPPORTED)!=null) ){
			this._conditionalXPathSupported = new Boolean(getBooleanProperty(PROPERTY_CONDITIONALXPATHSUPPORTED));
		}
		return _conditionalXPathSupported;
	}

	public void setConditionalXPathSupported(boolean support)
	{
		setProperty(PROPERTY_CONDITIONALXPATHSUPPORTED,String.valueOf(support),false);
		this._conditionalXPathSupported = new Boolean(support);
	}

	/**
	 * null while the key is unset; cached once read or set.
	 */
	public Boolean isUseRecursiveView()
  {
    if ((this._useRecursiveView == null) && (getStringProperty(PROPERTY_USE_RECURSIVE_VIEW) != null))
    {
      this._useRecursiveView = new Boolean(getBooleanProperty(PROPERTY_USE_RECURSIVE_VIEW));
    }
    return _useRecursiveView;
  }

  public void setUseRecursiveView(boolean use)
  {
    setProperty(PROPERTY_USE_RECURSIVE_VIEW, String.valueOf(use), false);
    this._useRecursiveView = new Boolean(use);
  }

  /**
   * null while the key is unset; cached once read or set.
   */
  public Boolean isAppendChildsInCustomLayout()
  {
    if ((this._appendChildsInCustLayout == null) && (getStringProperty(PROPERTY_APPEND_CHILDS_IN_CUSTOMLAYOUT) != null))
    {
      this._appendChildsInCustLayout = new Boolean(getBooleanProperty(PROPERTY_APPEND_CHILDS_IN_CUSTOMLAYOUT));
    }
    return _appendChildsInCustLayout;
  }


  public void setAppendChildsInCustomLayout(boolean append)
  {
    setProperty(PROPERTY_APPEND_CHILDS_IN_CUSTOMLAYOUT, String.valueOf(append), false);
    this._appendChildsInCustLayout = new Boolean(append);
  }

  boolean _conditionDoesConcernCheckTargets = false;
  public boolean isConditionDoesConcernCheckTargets()
  {
    // the flag is always forced to true
   return _conditionDoesConcernCheckTargets = true;
  }
  public void setConditionDoesConcernCheckTargets(boolean check)
  {
    _conditionDoesConcernCheckTargets = check;
  }

  boolean _modelActionCanUseTargetAsBase = true;
  private IPropertyInitializer _propertyInitializer;

  public boolean modelActionCanUseTargetAsBase()
  {
    return _modelActionCanUseTargetAsBase;
  }
  public void setModelActionCanUseTargetAsBase(boolean canUse)
  {
    _modelActionCanUseTargetAsBase = canUse;
  }


  public String getCustomExportTables() {
    return getStringProperty(PROPERTY_SYSTEM_EXPORT_CUSTOMTABLES);
  }

  public void setCustomExportTables(String config) {
    setProperty(PROPERTY_SYSTEM_EXPORT_CUSTOMTABLES, config, false);
  }

	public String getShortcutKeyConfiguration()
	{
		return getStringProperty(PROPERTY_HTML_SHORTCUTS_KEYCONFIGURATION);
}

	public String getKeyBindings()
	{
		return getStringProperty(PROPERTY_HTML_SHORTCUTS_KEYBINDINGS);
	}
	
  /**
   * Expects a JSON object of objects, table name to column-to-mapping, as in the example on the
   * constant. Returns null when unset or empty. Column maps are HashMaps, so column order is not
   * kept.
   */
  public LinkedHashMap<String, LinkedHashMap<String, String>> getCustomExportTablesMap() {
    LinkedHashMap customExportTables = null;
    String json = getCustomExportTables();
    if (!StringUtil.isEmpty(json)) {
      customExportTables = new LinkedHashMap<String, LinkedHashMap<String, String>>();
      HashMap<String, String> columns = null;
      JSONObject jsonObj = new JSONObject(json);

      Iterator<String> tableIter = jsonObj.keys();
      while (tableIter.hasNext()) {
        String tableName = tableIter.next();
        JSONObject table = jsonObj.getJSONObject(tableName);
        columns = new HashMap<String, String>();
        Iterator<String> columnIter = table.keys();
        while (columnIter.hasNext()) {
          String columnName = columnIter.next();
          String columnMapping = table.getString(columnName);
          columns.put(columnName, columnMapping);
        }
        customExportTables.put(tableName, columns);
      }
    }
    return customExportTables;
  }

	public String getContext()
	{
		return _context;
	}

  public boolean isDefaultContext() {
    return _context == null ? DEFAULT_CONTEXT == null : _context.equals(DEFAULT_CONTEXT);
  }

  public String getXPathEncodingMode()
	{
		String encMode = getStringProperty(PROPERTY_XPATH_ENCODING_MODE);
		return encMode;
	}

  public boolean isSupportingKeyKeyRefs() {
    return getBooleanProperty(PROPERTY_SUPPORTING_KEY_KEYREF);
  }

  public static String getFormServiceName() {
    return _formServiceName;
  }

  public static void setFormServiceName(String name) {
    _formServiceName = name;
  }

  public void setUseSystemClipboard(boolean use)
	{
    setProperty(PROPERTY_USE_SYSTEM_CLIPBOARD, String.valueOf(use), true);
	}

  /**
   * null when unset or empty; otherwise true only for "true" in any case.
   */
  public Boolean useSystemClipboard()
	{
    String useS = getStringProperty(PROPERTY_USE_SYSTEM_CLIPBOARD);
    if (!StringUtil.isEmpty(useS))
    {
      return Boolean.valueOf(useS);
		}
    return null;
	}

  public boolean exposeSessionID() {
    return _exposeSessionID;
  }

  public void setExposeSessionID(boolean exposeSessionID)
	{
     _exposeSessionID = exposeSessionID;
	}

  public Boolean useThreeStateCheckBox() {
    return getBooleanProperty(PROPERTY_USE_THREESTATE_CB);
  }

  /**
   * 10485760 bytes is 10 x 1024 x 1024, the 10 MB default. It is also passed as the fallback for
   * values that cannot be read as a number.
   */
  public int getMaxFileUploadSize() {
    String ms = getStringProperty(PROPERTY_MAXFILEUPLOADSIZE);
    if (ms == null) {
      return 10485760;
    }
    else
    {
      return StringUtil.getInt(ms, 10485760);
    }
  }

  public void setPropertyInitializer(IPropertyInitializer propertyInitializer) {
    _propertyInitializer = propertyInitializer;
  }

  public IPropertyInitializer getPropertyInitializer() {
    return _propertyInitializer;
  }

  /**
   * -1 is the fallback passed to StringUtil.getInt when the value is unset.
   */
  public int getMaxFormInstances() {
    String max = getStringProperty(PROPERTY_MAX_FORM_INSTANCES);
    return StringUtil.getInt(max, -1);
  }
}
