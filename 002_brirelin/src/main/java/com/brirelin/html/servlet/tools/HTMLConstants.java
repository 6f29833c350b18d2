package com.brirelin.html.servlet.tools;

/**
 * This interface contains all Constants used by the client
 */
public interface HTMLConstants
{
  /** Meta header declaring the content type and charset of generated HTML pages */
  public static final String HTML_PAGE_META_HEADER = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />";

  /** Base path of all images */
  public static final String IMAGE_BASE = "_images/";
  
  /** variable name for usage in template engine <br />
   *  Currently used by NewXHtmlWriterUtil.includeTemplate() */
  public static final String TEMPLATE_IMAGE_BASE_VAR = "IMAGE_BASE";
  
  /** variable name of placeholder for the form content<br />
   *  Does not define the id of the content div */
  public final static String FORM_CONTENT_DIV = "FORM_CONTENT";
  /** variable name of placeholder for the form content of the parent form<br />
   *  Does not define the id of the content div */
  public final static String PARENT_FORM_CONTENT_DIV = "PARENT_FORM_CONTENT";
  
  /** variable name for custom areas within the template. Used to integrate content in an existing html page
   * e.g. <br />
   * ${CUSTOM_AREA:CUSTOM_AREA_LOGIN}<br />
   * to integrate a login dialog at this place<br/>
   * Evaluate toplevel subform definition embedded in the other html page*/
  public final static String CUSTOM_AREA = "CUSTOM_AREA";
  
  /** Keyword to define the attachment filename for a binary property */
  public static final String ATTACHMENT_FILENAME = "attachment.filename";
  
  /** & separates parameter values for Ajax Responses*/
  public static final String BRIRELIN_HTML_AJAX_PROTOKOL_SEP = "&";
  /**
   * Separates a key from its value within one SEP-delimited pair, e.g. "a=1&b=2". Since '&' and
   * '=' are both delimiters, a literal one inside a value must first go through
   * BRIRELIN_PROTOKOL_SPECIAL_ENC. That table maps them by index to their percent-encoded forms
   * "%26" and "%3D", so the two arrays must keep the same length and order.
   */
  public static final String BRIRELIN_HTML_AJAX_PROTOKOL_ASSIGN = "=";
  /** Characters given here will be converted when read and only then replaced */
  public static final char[] BRIRELIN_PROTOKOL_SPECIAL_ENC = new char[] {'&','='};
  
  /** these are the replacements for the input characters above */
  public static final String[] BRIRELIN_PROTOKOL_SPECIAL_ENC_DEST = new String[] {"%26","%3D"};
  
  /** Allows to set a general Title for the HTML target frames */
  public static final String BRIRELIN_HTML_TITLE = "";
  
  /** This String is used to realize a workaround for tree handling.<br />
   * It was found that a string value with "---"s does not work correctly on all browsers on the client side.<br />
   * This variable holds the replacement for the given setting<br />
   * @see RESTFullJAXDataConstants.BRIRELIN_HTML_ATTR_GROUPNODE<br />
   */
  public static final String ARRAY_DELIMITER = "_;_";
  /**
   * Holds the same string as ARRAY_DELIMITER, "_;_". Keep the two equal so that a value joined
   * with one can be split with the other. ESC_ARRAY_PARAM_DELIMITER below is a different token
   * with different text.
   */
  public static final String ARRAY_PARAM_DELIMITER = "_;_";
  /** Second variant: may be on the serverline escaped, but not as single entitiy. 
   *  therefore build 3 tokens */
  public static final String ESC_ARRAY_PARAM_DELIMITER = "&_Semi_";
  
  /** MIME types of the delivered content */
  public static final String MIME_TYPE_PDF = "application/pdf";
  /**
   * Every interface field is implicitly public static final. These String values are compile-time
   * constants that javac inlines into each class using them, so changing a value means recompiling
   * those classes too.
   */
  public static final String MIME_TYPE_XML = "application/xml";
  public static final String MIME_TYPE_KML = "application/vnd.google-earth.kml+xml";
  public static final String MIME_TYPE_CSS = "text/css";
  public static final String MIME_TYPE_JS = "text/javascript";
  public static final String MIME_TYPE_GIF = "image/gif";
  public static final String MIME_TYPE_JPEG = "image/jpeg";
  public static final String MIME_TYPE_PNG = "image/png";
  public static final String MIME_TYPE_ICO = "image/ico";
  public static final String MIME_TYPE_CSV = "text/comma-separated-values";
  public static final String MIME_TYPE_HTML = "text/html; charset=\"utf-8\"";
  public static final String MIME_TYPE_FONT_WOFF = "font/woff";
  public static final String MIME_TYPE_FONT_WOFF2 = "font/woff2";
  public static final String MIME_TYPE_FONT_SVG = "image/svg+xml";
  public static final String MIME_TYPE_FONT_EOT = "font/eot";
  public static final String MIME_TYPE_FONT_TTF = "font/ttf";
  
  /** URL parameter definition */
  public static final String URL_PARAM_GROUP = "group";
  
  /** BrireLin determine the path of the file */
  public static final String PATH = "";
  
  /** HTML Frame related */
  public static final String FRAME_HANDLER = "frameHandler";
  /**
   * Frame names are exact strings. The leading underscore on some of them is part of the name, so
   * "_treeFrame" and "treeFrame" are different.
   */
  public static final String FRAME_EDITOR = "editorFrame";
  public static final String FRAME_REPRESENTATIONS = "representationsFrame";
  public static final String FRAME_ERROR = "errorFrame";
  public static final String FRAME_CONTROL = "controlFrame";
  public static final String FRAME_HELPER = "helperFrame";
  public static final String FRAME_TREE = "_treeFrame";
  public static final String FRAME_VISUALIZER = "_visualizerFrame";
  
  /** Multiple Visualizer frame */
  public static final String FRAME_TAB_SIMPLEVISUALIZER = "_tabSimpleVisualizerFrame";
  public static final String FRAME_TAB_VISUALIZER = "_tabVisualizerFrame";
  public static final String FRAME_TAB = "_tabFrame";

  /** TreeVisualizer Frames */ 
  public static final String FRAME_INNERTREE_EDITOR = "_innerTreeEditorFrame";
  public static final String FRAME_INNERTREE_VISUALIZER = "_innerTreeVisualizerFrame";

  /*** Floating Window definitions The folder button image */
  public static final String FRAME_CGL_CONTROL_ADDBUTTON = "_images/new16.gif";
  /*** Floating Window definitions The delete button image */
  public static final String FRAME_CGL_CONTROL_DELETEBUTTON = "_images/delete16.gif";
  /*** Floating Window definitions Common picture attributes 
   * CAUTION: This positions should not be changed without with out changing JAXFormConstants also*/ 
  public static final String FRAME_CGL_CONTROL_BUTTON_WIDTH = "20";
  /**
   * A unit-less string equal to the width. The CAUTION above says JAXFormConstants depends on
   * these same sizes.
   */
  public static final String FRAME_CGL_CONTROL_BUTTON_HEIGHT = "20";
  /*** Floating Window definitions General Form Name */
  public static final String FRAME_CGL_CONTROL_FORM_NAME = "cglButtonForm";
  /**
   * Same value as FORM_METHOD_TYPE.
   */
  public static final String FRAME_CGL_CONTROL_FORM_METHOD_TYPE = "post";
  
  public static final String FRAME_ACTION = "userActionFrame";
  public static final String FRAME_ACTION_CLOSE = "closeFrame";
  
  /** A special frame may be defined for the sub action results */
  public static final String FRAME_ACTION_CONTENT = "actionContentFrame";
  
  /**
   * Additional to the frame_action a dialog window can be opened in a new window 
   * if a hyperlink is clicked. See method openNewWindowClick in BrireLinXHTMLHtmlAdapter
   * 
   */
  public static final String FRAME_TARGET_BLANK = "_blank";
  
  /** Used to block the JAXBody (cm:workbench) during a requests is processed on the server */ 
  public static final String DIV_TARGET_BLOCKUI = "jaxBlockUIDiv";

  /** HTML Frameset related */
  public static final String FRAMESET_MAIN = "mainFrameSet";
  /**
   * A separate name from FRAMESET_MAIN, not a suffixed form of it.
   */
  public static final String FRAMESET_MAIN_PLAIN = "mainFrameSetPlain";
  public static final String FRAMESET_HELPER = "helperFrameSet"; // treeVisualizer
  public static final String FRAMESET_CONSOLE = "consoleFrameSet";
  public static final String FRAMESET_EDITOR = "_editorFrameSet";
  public static final String FRAMESET_TAB = "_tabFrameSet";
  public static final String FRAMESET_INNERTAB = "_innerTabFrameSet";
  public static final String FRAMESET_INNERTREE = "_innerTreeFrameSet";

  /** Key to use inline error texts */
  public static final String USE_ERROR_INLINETEXT = "USE_ERROR_INLINETEXT";

  /** Parameters used for the client side Brirelin Server Request */
  public static final String SRV_REQ_ATT_USER_CONTEXT = "userContext";
  public static final String SRV_REQ_ATT_CONTEXT = "context";
  public static final String SRV_REQ_ATT_CLIENT_SESSIONID = "clientSessionId";
  public static final String SRV_REQ_ATT_PERSIST_FORM_REMOTELY = "persistFormRemotely";
  /** Servlet context name of the client */
  public static final String SRV_REQ_ATT_CLIENT_SERVLET_CONTEXTNAME = "clientServletContextName";
  /** the absolute image base path to be used by the server<br /> e.g. for PDF generation*/
  public static final String SRV_REQ_ATT_IMAGE_BASE_PATH = "imageBasePath";
  /** absolute server location without a context name */
  public static final String SRV_REQ_ATT_SERVER_ABSOLUTE_LOCATION = "serverAbsoluteLocation";
  
  /* Parameter value for boolean attributes */
  public static final String SRV_REQ_ATT_TRUE = "true";
  /**
   * Boolean flags travel as these strings. An exact string compare rejects "TRUE", "1" or "yes".
   */
  public static final String SRV_REQ_ATT_FALSE = "false";

  /**
   * Request key for a DOM element id. SRV_REQ_PARAM_DOM_ID below embeds the same text.
   */
  public static final String SRV_REQ_ATT_DOM_ID = "domId";
  /**
   * Ready-made query fragment equal to SEP + SRV_REQ_ATT_DOM_ID + ASSIGN. Appending "row7" gives
   * "&domId=row7". It is a separate literal, so renaming the domId key means changing this line as
   * well.
   */
  public static final String SRV_REQ_PARAM_DOM_ID = "&domId=";
  
  /** use a workbench id */
  public static final String SRV_REQ_ATT_WORKBENCH = "wb";
  
  /** BrireLin Server Request Parameters */
  public static final String SRV_REQ_ATT_ACTION = "action";
  /** Gives the ID of the JSON elements to be looked up */
  public static final String SRV_REQ_ACT_LOOKUP_JSON_DATA = "lookupJSONData";
  
  /** return lazy loaded element */
  public static final String SRV_REQ_ACT_LAZYLOAD = "lazyLoad";

  /**
   * The dialog action block describes all the attributes neccessary to invoke a
   * dialog.
   */
  public static final String SRV_REQ_ATT_DIALOG_ACTION = "dialogAction";
  /**
   * SRV_REQ_ATT_FLUSHCACHE relates to the action SRV_REQ_ATT_DIALOG_ACTION.
   * If set to "true" it will prevent setting the portal dialogs cache flag.
   * As a result, the requested dialog action (poplists only) will not be cached
   * in the user's client browser.
   */
  public static final String SRV_REQ_ATT_FLUSHCACHE = "flushCache";
  /**
   * SRV_REQ_ATT_BLOCKING relates to the action SRV_REQ_ATT_DIALOG_ACTION.
   * If set to "true" it indicates that the requested dialog is modal.
   */
  public static final String SRV_REQ_ATT_BLOCKING = "blocking";
  /**
   * forwards actions to retrieve a list of elements aka xpathNode.
   * this parameter is used by portal tree (lazyLoad) requests.
   */
  public static final String SRV_REQ_ATT_POST_ACTIONS = "postActions";
  
  /* Action names */
  /**
   * SRV_REQ_ATT_ACTION_NAME explicitly defines the action name.
   * <br /><br />
   * This is often used to discriminate between "submit buttons" / links of a form. the parameter allows
   * to identify the triggered functionality an the server side. 
   * <br/><br/>
   * @see SRV_REQ_ATT_LIST_ACTION <br />
   * @see SRV_REQ_ATT_PAGE
   */
  public static final String SRV_REQ_ATT_ACTION_NAME = "actionName";
  /**
   * an higher level action name, which may be executed<br />
   * Can be evaluated to discriminate between different parameter processing of different actions. Needed by
   * the FrameControllerAction to perform different actions on the received data<br />
   */
  public static final String SRV_REQ_ATT_LIST_ACTION = "listAction";
  /**
   * Current implementation: tells if the received data describes a tree representation. Therefore the request
   * should be handled like a tree requests.<br/>
   */
  public static final String SRV_REQ_ATT_IS_TREE = "isTree";
  public static final String SRV_REQ_ATT_XPATH = "xpath";
  
  /** Target field Name */
  public static final String SRV_REQ_ATT_HTML_TARGET_NAME = "HTML_TARGET_NAME";
  
  /* Pre Selected array for <br /> XUI_MultiSelect <br /> Combobox (search in selection),<br /> post
   * data and the target name for the pre select paramaters <br />*/
  public static final String SRV_REQ_ATT_PRE_SEL = "preSel";
  /**
   * Sent together with SRV_REQ_ATT_PRE_SEL, according to the comment above it.
   */
  public static final String SRV_REQ_ATT_POSTDATA = "postData";
  
  /** Any file that that is handled should be delivered by an html page */
  public static final String SRV_REQ_ATT_PAGE = "page";
  /** inner frame: used by connectedWindows */
  public static final String SRV_REQ_ATT_INNER_FRAME = "innerFrame";

  /** Defines the application to which the access should be granted */
  public static final String SRV_REQ_ATT_APP = "app";
  
  /** Defines the current selected value, needed e.g. for treeSelect and similar */
  public static final String SRV_REQ_ATT_VALUE = "value";
  /** Defines the current selected value, that should be looked up (e.g. within a select tree or a value select component) */
  public static final String SRV_REQ_ATT_FIND_VALUE = "value";
  
  /** Extra parameter used to define, that a HTML Node with the name for the element should be returned
   * this is useful for non JS based HTML frontends*/
  public static final String SRV_REQ_ATT_NODENAME = "name";
  
  /** Parameter to define which servlet should handle the request */
  public static final String SRV_REQ_ATT_TARGET_SERVLET = "TARGET_SERVLET";
  
  /** Parameter to define which application should be loaded */
  public static final String SRV_REQ_ATT_TARGET_APP = "TARGET_APP";
  
  /** clears all existing errors */
  public static final String SRV_REQ_ATT_CLEARERRORS = "clearErrors";
  
  /** returns the markup for the MDI elements */
  public static final String SRV_REQ_ATT_DRAW_MDI = "drawMDI";
  
  /************************************************************************
   * Brirelin message specifiers.
   ***********************************************************************/
  /** Visualize request */
  public static final String SRV_REQ_ATT_VISUALZE = "visualize";

  /** Message in visualizer context to tell that the xml data was sent as
   * a big text object to the server */
  public static final String SRV_REQ_ATT_COMPLETEVISUALIZER = "completeVisualizer";

  /** Messages within the form context */
  public static final String SRV_REQ_ATT_PERFORM_DIALOGACTION = "performDialogAction";
  /** flag indicating whether the performDialogAction on the client is already taking place */
  public static final String SRV_REQ_ATT_PERFORM_DIALOG_OK_ACTION = "performDialogOKAction";
  /** flag indicating whether the performDialogAction on the client is already taking place */
  public static final String SRV_REQ_ATT_PERFORM_DIALOG_CANCEL_ACTION = "performDialogCancelAction";
  /**
   * flag indicating whether the performDialogClose action on the client is already taking place.
   * performDialogCloseAction is invoked, if a dialog is closed by the user without using
   * one of the dialog buttons. It should close the dialog without storing the values.
   */
  public static final String SRV_REQ_ATT_PERFORM_DIALOG_CLOSE_ACTION = "performDialogCloseAction";
  public static final String SRV_REQ_ATT_PERFORM_RESET_FORM = "performResetForm";
  public static final String SRV_REQ_ATT_TOUCH = "touch";

  /**
   * Check errors in RowList context
   */
  public static final String SRV_REQ_ATT_GET_ERRORS = "getErrors";
  
  /** Value set for class attributes and some more */
  public static final String SRV_REQ_ATT_CLASS_UIACTION = "uiAction";

  /** Parameter to set the inner HTML of an element */
  public static final String SRV_REQ_ATT_SETINNERHTML = "setInnerHTML";

  /** Message to close a modal dialog on the HTML representation */
  public static final String SRV_REQ_ATT_CLOSEREPRESENTATION = "closeRepresentation";

  /** Request a GUI frameset markup without any representation */
  public static final String SRV_REQ_ATT_GET_EMPTY_HTML = "getEmptyHTML";

  /** OPEN NOTE PIN Concept URLs */
  public static final String SRV_REQ_ATT_OPEN_NOTEPIN = "openNotePin";
  public static final String SRV_REQ_ATT_ADD_NOTES = "addNotes";
  public static final String SRV_REQ_ATT_REMOVE_NOTES = "removeNotes";
  public static final String SRV_REQ_ATT_GET_NOTES = "getNotes";
  
  /** Close the window
   * @see SRV_REQ_ATT_CLOSEREPRESENTATION 
   */
  public static final String SRV_REQ_ATT_CLOSEWINDOW = "closeWindow";

  /** EVENT URL */
  public static final String SRV_REQ_ATT_INFO = "info";
  /* Event : User Event  */
  /** This attribute will always be in use. It notifies
   * workbench, that user events (to be send on the event dispatcher
   * need to be created */
  public static final String SRV_REQ_ATT_PERFORM_USERACTION = "performUserAction";
  /** Attribute available within #performUserAction. It 
   * indicates, that a workbench action (aka software action event) should be sent to the workbench  */
  public static final String SRV_REQ_ATT_PERFORM_WORKBENCHACTION = "performWorkbenchAction";
  /**
   * The value ends in "WithResponse", the same pattern as SRV_REQ_ATT_PERFORM_SESSION_ACTION,
   * while the constant name ends in RESPONSE.
   */
  public static final String SRV_REQ_ATT_PERFORM_USERACTION_RESPONSE = "performUserActionWithResponse";;
  
  /* Visualizer related */ 
  public static final String SRV_REQ_ATT_PERFORM_VISUALIZER_ACTION = "performVisualizerAction";
  /* Specifies, that a visualizer is used stateless */
  public static final String SRV_REQ_ATT_PERFORM_VISUALIZER_STATELESS = "performStateLess";
  public static final String SRV_REQ_ATT_PERFORM_VISUALIZER_SUB_ACTION = "subAction";
  
  
  public static final String SRV_REQ_ATT_SERIALIZE_XML = "serializeXML";
  
  
  public static final String SRV_REQ_ATT_PERFORM_LIST_ACTION = "performListAction";
  
  /** Should be returned to the client with every update for visualizer rendering purposes
   * @see RESTfulPortalContext#setConcernAllVisualizer
   * @see BrireLinConfiguration#supportsVisualizerReadOnly
   * @see HTMLFrontendRequestHandler#determineConcernAllVisualizers */
  public static final String SRV_REQ_ATT_CONCERN_ALL_VISUALIZER = "concernAllVisualizer";
  
  /** Message used to define, that a session action block should be performed */
  public static final String SRV_REQ_ATT_PERFORM_SESSION_ACTION = "performSessionActionWithResponse";
  
  
  /** FileUpload Services */
  /** ID of the row in which the file should be handled */
  public static final String SRV_REQ_ATT_FORM_ID = "FORM_ID";
  
  /**
   * @see HTMLConstants.SRV_REQ_ATT_FORM_ID<br/>
   * Alternative name for the same property
   */
  public static final String SRV_REQ_ATT_FORM_REF_ID = "FORM_REF_ID";
  
  /** Upload/Download: State of the operation */
  public static final String SRV_REQ_ATT_UPLOAD_STATE = "UPLOAD_STATE";
  
  /** Request parameter for versioned requests */
  public static final String SRV_REQ_ATT_VERSION = "version";
  /** Request parameter for the target in a plain HTML request */
  public static final String SRV_REQ_ATT_TARGET = "target";
  
  /** The servlet context to access BrireLin */
  public static final String SRV_REQ_BRIRELIN = "brirelin";
  
  /** Get me the show error section */
  public static final String SRV_REQ_SHOW_ERROR = "showError";
  /** Open a frame to find a content */
  public static final String SRV_REQ_FIND_TYPE = "findType";
  /** get me a mainFrame template without resolving abstract datatypes */
  public static final String SRV_REQ_MAINFRAME = "mainFrame";
  /** Get me a mainFrame for file upload */
  public static final String SRV_REQ_UPLOAD_FILE = "uploadFile";
  /** Get me a mainFrame for file upload to db */
  public static final String SRV_REQ_UPLOAD_FILE_TO_DB = "uploadFileToDB";
  /** Get me a mainFrame for multiple file upload */
  public static final String SRV_REQ_UPLOAD_MULTIPLE_FILE = "uploadMultipleFile";
  /** get me a mainFrame with all the files belong to the logical id */
  public static final String SRV_REQ_GET_MULTIPLE_FILE = "getMultipleFile";
  
  /** Requests for data retrieving methods */
  public static final String SRV_REQ_ATT_ID = "id";
  public static final String SRV_REQ_ATT_DIALOG_ID = "dialogID";
  /** Is this used in special contexts (embedded GUI) */
  public static final String SRV_REQ_ATT_EMBEDDED = "embedded";
  /** Logical id of the attached files */
  public static final String SRV_REQ_ATT_LOGICAL_ID = "logicID";
  /**
   * The values use "Resource" while the names say ATTACHED_FILE. Requests carry the values, so
   * those are what must match.
   */
  public static final String SRV_REQ_OPEN_ATTACHED_FILE = "openResource";
  public static final String SRV_REQ_DOWNLOAD_ATTACHED_FILE = "downloadResource";
  public static final String SRV_REQ_DELETE_ATTACHED_FILE = "deleteResource";
  
  /** Should be used only, if an 'internal' application (Mobile), which internally performs A GUI usage */
  public static final String SRV_REQ_USE_SHORT_URL = "shortURL";
  
  /** Used for WSDL handling<br />
   * WebServices Related Strings<br />
   */
  public static final String SRV_REQ_ATT_XSDDOC = "xsdDoc";
  public static final String SRV_REQ_ATT_XMLDOC = "xmlDoc";
  public static final String SRV_REQ_ATT_XUIDOC = "xuiDoc";
  public static final String SRV_REQ_ATT_XSD_DATA = "xsdData";
  public static final String SRV_REQ_ATT_XML_DATA = "xmlData";
  /**
   * The value is "inheritedXMLData", with the word order reversed from the constant name.
   */
  public static final String SRV_REQ_ATT_XML_DATA_INHERITED = "inheritedXMLData";
  public static final String SRV_REQ_ATT_XUI_DATA = "xuiData";
  /* The selected root node in the Xml Data */
  public static final String SRV_REQ_ATT_ROOTNODE = "root";
  
  /** Generic attributes */
  public static final String SRV_REQ_ATT_HREF = "href";
  /**
   * Same key as SRV_REQ_ATT_NODENAME and ATTRIBUTE_TAG_NAME. A request parameter "name" is
   * therefore read by any code that asks for either constant.
   */
  public static final String SRV_REQ_ATT_NAME = "name";

  /** Login/Logout */
  public static final String SRV_REQ_ATT_LOGIN = "login";
  public static final String SRV_REQ_ATT_LOGOUT = "logout";
  
  public static final String SRV_REQ_ATT_CHANGE_PWD = "changePWD";
  
  /** Public Form Publication - start form creation */
  public static final String SRV_REQ_ATT_CREATE_PUBLIC_FORM = "createPublicForm";
  
  /** Request from the client to generate a new e-survey */
  public static final String SRV_REQ_ATT_CREATE_ESURVEY = "createEsurvey";
  
  /** Public Form Publication - lost password of id*/
  public static final String SRV_REQ_ATT_PASSWORD_OR_IDLOST = "passwordOrIDLost";
  public static final String SRV_REQ_ATT_SEND_PASSWORD_OR_IDLOST_REQUEST = "sendLostPasswordOrIDRequest";
  public static final String SRV_REQ_ATT_CONTACT_ADMINISTRATORS = "contactAdministrators";
  
  /** Public Form Publication - Request the intro given by the class factory */
  public static final String SRV_REQ_ATT_SHOWINTRO = "showIntro";
  
  /** Request to load the application framework */
  public static final String SRV_REQ_ATT_LOADJAXFRONT = "loadjaxfront";
  
  /** Request environment from the server */
  public static final String SRV_REQ_ATT_LOAD_ENV = "loadEnvironment";
  
  public static final String SRV_REQ_ATT_OPENJAXFORM = "openJAXForm";
  
  /** called to provide resources (GIF,JPG) */
  public static final String SRV_REQ_ATT_LOADRESOURCE = "loadResource";
  /** called to provide resources (opened in separate Window) */
  public static final String SRV_REQ_ATT_RESOURCE = "resource";
  
  /** The representation should be evaluated, since a new markup is requested */
  public static final String SRV_REQ_ATT_SHOW_PLAIN_HTML = "showHTML";
 
  /** reload the Xsd schema information and request markup */
  public static final String SRV_REQ_ATT_RELOAD_XSD = "reloadXSD";
  /** reload the Xui schema information and request markup */
  public static final String SRV_REQ_ATT_RELOAD_XUI = "reloadXUI";
  
  /**
   * [BrireLin ClientScript] save all details and data
   * */ 
  public static final String SRV_REQ_ATT_SAVE = "saveAll";
  /** save the form */
  public static final String SRV_REQ_ATT_SAVE_FORM = "saveForm";
  /**
   * [BrireLin ClientScript] save xml data only
   * */
  public static final String SRV_REQ_ATT_SAVE_XML = "saveXML";
  
  /** Validate the received data without performing a remote save */
  public static final String SRV_REQ_ATT_VALIDATE = "validate";
  
  /**
   * Validate the page without updating the whole datasource<br/>
   * In contrast to {@link #SRV_REQ_ATT_VALIDATE}
   */
  public static final String SRV_REQ_ATT_VALIDATE_PAGE = "validatePage";
  
  public static final String SRV_REQ_ATT_SAVE_DATA = "saveData";
  /**
   * A field info should be retrieved<br />
   */ 
  public static final String SRV_REQ_ATT_FIELD_INFO = "getFieldInfo";
  /**
   * [BrireLin ClientScript] Immediately commit all data to the
   * database
   * */
  public static final String SRV_REQ_ATT_SAVE_DATA_SQL = "saveSQLData";

  public static final String SRV_REQ_ATT_SAVETODB = "saveToDB";

  public static final String SRV_REQ_ATT_SETFORMCOUNT = "setFormCount";

  public static final String SRV_REQ_ATT_FORMCOUNT = "formCount";
  
  /** [BrireLin ClientScript]Call hybrid Rule Processor */
  public static final String SRV_REQ_ATT_PERFORM_RULE = "performRule";

  /** [BrireLin ClientScript] Instruct the Portal to toggle the mandatory marker */
  public static final String SRV_REQ_ATT_TOGGLE_FIELD_MARKER = "toggleFieldMarker";

  /** [BrireLin ClientScript] Retrieve MUTABLE sub nodes */
  public static final String SRV_REQ_ATT_MUTABLENODE = "mutableNode";
  
  /** [BrireLin ClientScript] Edit list node */
  public static final String SRV_REQ_ATT_EDIT_LISTNODE = "editListNode";
  
  /** [BrireLin ClientScript] Flips the list of nodes (e.g. latest field first) */
  public static final String SRV_REQ_ATT_FLIP_LISTNODE = "flipList";
  
  /** [BrireLin ClientScript] Add list node */
  public static final String SRV_REQ_ATT_ADD_LISTNODE = "addListNode";
  
  /** [BrireLin ClientScript] Add it with the defined ListNode strategy */
  public static final String SRV_REQ_ATT_ADD_LISTNODE_STRATEGY = "addStrategy";
  
  /** [BrireLin ClientScript] Create a recursion */
  public static final String SRV_REQ_ATT_CREATE_RECURSION = "createRecursion";
  
  /** [BrireLin ClientScript] Delete a recursion */
  public static final String SRV_REQ_ATT_DELETE_RECURSION = "deleteRecursion";
  
  /** [BrireLin ClientScript] Delete a specified ListNode */
  public static final String SRV_REQ_ATT_DELETE_LISTNODE = "deleteListNode";
  
  /** [BrireLin ClientScript]<br/>
   * Copy a ListNode: <br /> create a new new instance of the child belonging selected STL item.<br />
   * All attributes (pure data) should be conserved. */
  public static final String SRV_REQ_ATT_COPY_LISTNODE = "copyListNode";

  /** [BrireLin ClientScript] Add STL element (STL_object) */
  public static final String SRV_REQ_ATT_ADD_STL_ELEMENT = "addSTLElement";
  /** [BrireLin ClientScript] Used to add the selected option directly to the new STL element */
  public static final String SRV_REQ_ATT_SELECTED_STL_ELEMENT = "selectedSTLElement";
  /** [BrireLin ClientScript] Delete STL element (STL_object) */
  public static final String SRV_REQ_ATT_DELETE_STL_ELEMENT = "deleteSTLElement";
  
  /** [BrireLin ClientScript] Copy the content of the selected node to a quasi node clipboard */
  public static final String SRV_REQ_ATT_COPYNODECONTENT = "copyNodeContent";
  /** [BrireLin ClientScript] Paste the content of the selected node into an existing node */
  public static final String SRV_REQ_ATT_PASTENODECONTENT = "pasteNodeContent";
  
  /** [BrireLin ClientScript] Undo the last change */
  public static final String SRV_REQ_ATT_UNDO = "undo";
  /** [BrireLin ClientScript] Redo the last undone change */
  public static final String SRV_REQ_ATT_REDO = "redo";

  /** [BrireLin ClientScript] Copy the selected node */
  public static final String SRV_REQ_ATT_COPYNODE = "copyNode";

  /** [BrireLin ClientScript] Move node up */
  public static final String SRV_REQ_ATT_MOVE_NODE_UP = "moveNodeUp";

  /** [BrireLin ClientScript] Flip the list */
  public static final String SRV_REQ_ATT_FLIP_LIST = "flipList";

  /** [BrireLin ClientScript] Move node down */
  public static final String SRV_REQ_ATT_MOVE_NODE_DOWN = "moveNodeDown";

  /** [BrireLin ClientScript] Select the previous sibling node */
  public static final String SRV_REQ_ATT_SELECT_NODE_PREVIOUS = "selectPreviousNode";

  /** [BrireLin ClientScript] Select the next sibling node */
  public static final String SRV_REQ_ATT_SELECT_NODE_NEXT = "selectNextNode";
  
  /** Uplaod a free configurable JAX to the public portal instance, see PublicFormPublicationMethods
   */
  public static final String SRV_REQ_ATT_UPLOAD_PUBLIC_JAX = "uploadPublicJAX";

  /** get me the binary image of this URL */
  public static final String SRV_REQ_ATT_GETIMAGE = "getImage";
  /** get me the binary PDF of this URL */
  public static final String SRV_REQ_ATT_GETPDF = "getPDF";
  /** get me the binary KML of this URL */
  public static final String SRV_REQ_ATT_GETKML = "getKML";
  
  /** Keep-alive request */
  public static final String SRV_REQ_ATT_PING = "ping";
  /** Show the timeout information page */
  public static final String SRV_REQ_ATT_SHOW_TIMEOUT = "showTimeout";
  /** Show the information page */
  public static final String SRV_REQ_ATT_SHOW_SESSION_KICKED = "showSessionKicked";
  
  /**
   * Get me the CSS
   */
  public static final String SRV_REQ_ATT_GETCSS = "getCSS";
  /** Request the CSS include section and the formatted HTML Body */
  public static final String SRV_REQ_ATT_GET_GENERAL_STATE_HTML= "getGeneralStateHTML";
  
  /** Get me the external JAVAScript concern of that */
  public static final String SRV_REQ_ATT_GETJAVASCRIPT = "getJavaScript";
  /** Get me the addtional resource */
  public static final String SRV_REQ_ATT_GETRESOURCE = "getResource";
  
  /** Uplaod an image file to database */
  public static final String SRV_REQ_ATT_UPLOAD_FILE_TODB = "uploadFileToDB";

  /** The old XPath of the middle Node */
  public static final String SRV_REQ_ATT_MIDDLENODE_XPATH = "middleNodeXpath";
  /** The old NodeName of the middle Node */
  public static final String SRV_REQ_ATT_MIDDLENODE_NODENAME = "middleNodeName";
  /** Delete this single node from any tree */
  public static final String SRV_REQ_ATT_DELETE_SINGLENODE = "deleteSingleNode";

  /**
   * Changes the collapse state of a tree node
   */
  public static final String SRV_REQ_ATT_CHANGE_COLLAPSE = "changeCollapse";
  
  /** Open any form resource from any XMLObject */
  public static final String SRV_REQ_OPEN_FORMRESOURCE = "openFormResource";
  
  /** Get me the progress percentage (steps done) */
  public static final String SRV_REQ_ATT_GET_PROGRESS = "getProgress";

  /** unblock a dialog */
  public static final String SRV_REQ_ATT_UNBLOCK_DIALOG = "unblockDialog";
  
  /** Switch expand state of a node */
  public static final String SRV_REQ_ATT_EXPAND = "expand";
  
  /**
   * Services for the captcha generation<br/>
   * @see {@link CaptchaServlet} */
  public static final String SRV_REQ_ATT_GET_CAPTCHA_IMAGE = "getCaptchaImage";
  public static final String SRV_REQ_ATT_GET_CAPTCHA_SOUND = "getCaptchaSound";
  /** factor to invoke confirmed action */
  public static final String SRV_REQ_ATT_CONFIRMED = "confirmed";
  
  /** Workflow action params - node visited: see WorkflowLifecycleController */
  public static final String SRV_REQ_ATT_NODE_VISITED = "nodeVisited";
  /** Workflow action params - node dropped: see WorkflowLifecycleController */
  public static final String SRV_REQ_ATT_NODE_DROPPED = "nodeDropped";
  
  /** returns the HTML frame in which the request handler should return the response */
  public static final String SRV_REQ_ATT_RETURNFRAMEID = "returnFrameID";
  
  /** base path of the target to be queried */
  public static final String SRV_REQ_ATT_TARGETPATH = "targetPath";
  
  /** Path to the control frame, that should handle the request */
  public static final String SRV_REQ_ATT_RELCONTROLFRAMEPATH = "controlFramePath";
  
  /** FeedURL concern 
   *  @see RESTFullJAXDataConstants#BRIRELIN_HTML_ATTR_FEED_URL_LABEL  */
  public static final String SRV_REQ_ATT_SHOW_PAGE = "showPage";
  
  /** Open Fulltext filtering form (SEARCH)
   * */
  /** Open next page */
  public static final String SRV_REQ_ATT_SEARCH_NEXT = "searchNext";
  /** Open previous page <br/> */
  public static final String SRV_REQ_ATT_SEARCH_PREV = "searchPrevious";
  /** Start Search <br /> */
  public static final String SRV_REQ_ATT_SEARCH = "search";
  /** Reset Filter <br /> */
  public static final String SRV_REQ_ATT_CLEAR_SEARCH_FILTER = "clearFilter";
  /** Resets all active search columns <br /> */
  public static final String SRV_REQ_ATT_RESET_SEARCH_COLUMN = "resetSearchColumns";
  /** Reset Sort <br /> */
  public static final String SRV_REQ_ATT_CLEAR_SEARCH_SORT = "clearSort";
  
  /**
   * Request the error section
   */
  public static final String SRV_REQ_ATT_SHOW_ERROR = "showError";
  
  /**
   * Close all errors at once
   */
  public static final String SRV_REQ_ATT_CLOSE_ERRORS = "closeErrors";
  
  /**<br />
   * for a given app<br/>
   * e.g. JAXPortal searchPage<br />
   * 
   * @see {@link FrontOfficeFormContext controlGetFormdefinitionIdsForGroup}<br />
   * Retrieves the search page definitions matching the provided group or application name from the ControlFormDefinition XML*/
  public static final String SRV_REQ_ATT_GET_FORM_DEFINITION_IDS_FORGROUP = "getFormDefinitionIDsForGroup";
  
  /**
   * Goto next dynamic search tree (search)<br />
   *  @see HiddenTreeFrameContentLayerGenerator#writeJumpSearchTransport()<br />
   */
  public static final String SRV_REQ_ATT_SEARCH_GOTO_NEXT = "searchGotoNext";
  
  /** When no image is found, the server should return the HTML_EMPTY_IMAGE
   * For the jump treeSearch, the client needs to know which image domID
   * was the origin for the image request */
  public static final String SRV_REQ_ATT_ORIGIN_DOM_ID = "originDomID";
  
  /** parameter to query for the empty image defined in brireLinConstants
   * @see {@link BrireLinConstants#HTML_EMPTY_IMAGE} */
  public static final String SRV_REQ_ATT_USE_EMPTYIMAGE = "useEmptyImage";
  
  /** TreeSelect and multiple select handling */
  /** POPList identifier : List of Selections ASC_SEPARATED */
  public static final String SRV_REQ_ATT_SELECTION = "selection";
  /** defines, that the selection should be performed as tree select */
  public static final String SRV_REQ_ATT_TREE_SELECT = "isTreeSelect";
  /** a single selected option ONLY! */
  public static final String SRV_REQ_ATT_SELECTEDOPTION = "option";
  /** An Xpath expression to be executed at the client */
  public static final String SRV_REQ_ATT_OPTIONXPATH = "selectionXPath";
  
  /**
   * Frameset and Frame related
   */
  /** the ID of the frame to return the response to <br />
   * @see BrireLinUtil#SRV_REQ_ATT_FRAMEID<br />
   * @see BrireLinConstants#SRV_REQ_ATT_SHOWERROR<br/>
   */
  public static final String SRV_REQ_ATT_FRAMEID = "frameID";
  
  /** 
   * Name of the form to be addressed<br/>
   *  (if machtes FORM_ID usage is obsolete)
   */
  public static final String SRV_REQ_ATT_FORMNAME = "formName";
  
  /** Button marker: Opens the selected main frame element as target */
  public static final String SRV_REQ_ATT_REFRESHMAINFRAMESET = "refreshMainFrameSet";
  
  /** Request Parameter that should be used to explicitly notify the JAX server to refresh the whole form */
  public static final String SRV_REQ_ATT_REFRESH_FORM = "refreshForm";
 
  /** Request Parameters to open a XUI in the Visualizer and in the Editor */
  public static final String SRV_REQ_ATT_OPEN_XUI = "openXUI";
  
  /** Request parameter that expresses that only a refresh should take place on this data representation
   */
  public static final String SRV_REQ_ATT_REFRESH = "refresh";

  /**
   * Request parameter to refresh the tree
   */
  public static final String SRV_REQ_ATT_REFRESH_TREE = "refreshTree";
  
  /**
   * Optional field & group query
   */
  /** get me the optional fields for this row context */
  public static final String SRV_REQ_ATT_SHOWOPTIONALFIELDS = "showOptionals";
  /** optional: Used for unhide e.g. of fields */
  public static final String SRV_REQ_ATT_OPTIONALFIELD = "optional";
  /** get me the optional related fields for this row context */
  public static final String SRV_REQ_ATT_SHOWOPTIONALELEMENTS = "showElements";
  
  public static final String SRV_REQ_ATT_SOURCE = "source";

  /** class caption to be looked up */
  public static final String SRV_REQ_ATT_ACTIONCLASS = "actionclass";
  /** current typeAhead value */
  public static final String SRV_REQ_ATT_TYPEAHEADVALUE = "typeAheadValue";
  
  /** Close the window, if there is no error */
  public static final String SRV_REQ_ATT_VALIDATE_ONCLOSE = "validateOnClose";
  /** closes all windows, which are basic of type Modal */
  public static final String SRV_REQ_ATT_MODAL = "modal";
  /** provide me this node here */
  public static final String SRV_REQ_ATT_NODE = "node";
  
  public static final String SRV_REQ_ATT_SIMPLE_POPUP = "simplePopUp";
  
  public static final String SRV_REQ_ATT_NESTED_DIALOG = "nestedDialog";
  /* Show a OK button / do not show a OK button */
  public static final String SRV_REQ_ATT_SHOW_OK = "showOK";
  /* Show a cancel button / do not show a cancel button */
  public static final String SRV_REQ_ATT_SHOW_CANCEL = "showCancel";
  
  /**
   * Defines a global server viewID, that should be requested<br/>
   */
  public static final String SRV_REQ_ATT_TEMPLATE = "template";
  
  /**
   * Workflow processing concern: commit, cancel, skip...
   */
  public static final String SRV_REQ_ATT_WORKFLOW_COMMIT_ACTION = "commitAction";
  /** commit an action workflow action */
  public static final String SRV_REQ_ATT_WORKFLOW_COMMIT_OK = "ok";
  /**
   * A value for the commitAction parameter, sent as an alternative to
   * SRV_REQ_ATT_WORKFLOW_COMMIT_OK.
   */
  public static final String SRV_REQ_ATT_WORKFLOW_COMMIT_CANCEL = "cancel";

  public static final String SRV_REQ_ATT_WORKFLOW_COMMIT_COMMENT_ACTION = "commitCommentAction";
  /**
   * Same "ok" value as SRV_REQ_ATT_WORKFLOW_COMMIT_OK. The two are told apart only by the
   * parameter they are sent under, commitAction or commitCommentAction.
   */
  public static final String SRV_REQ_ATT_WORKFLOW_COMMIT_COMMENT_OK = "ok";
  /**
   * Hyphenated, unlike the camel-case keys around it. Read and write it exactly as spelled.
   */
  public static final String SRV_REQ_ATT_WORKFLOW_COMMIT_COMMENT_TEXT = "jax-comment-commit-text";
  
  /** access key used for access to the rest api by different applications */
  public static final String SRV_REQ_ATT_ACCESS_KEY = "accessKey";
  /** access password to be connected with the accesskey (optional > only in call of single request) */
  public static final String SRV_REQ_ATT_ACCESS_PASSWORD = "accessPassword";

/**
   * NOTIFY CLASS
   */ 
  public static enum NOTIFY_CLASSES
  {
    /**
     * INFO maps to the type "notice", which is the value of NOTIFY_CLASS_WARNING, not
     * NOTIFY_CLASS_INFO ("info"). The enum types and the NOTIFY_CLASS_* strings below are not
     * interchangeable, and get("info") returns null.
     */
    INFO("notice"),
    WARNING("warning"),
    ERROR("error");
 
    /**
     * Set only in the constructor and never reassigned in the code shown, so each constant keeps
     * the type it was declared with.
     */
    private String _type;
 
    NOTIFY_CLASSES(String type)
    {
      _type = type;
    }
 
    /**
     * Case-insensitive lookup by type string, not by constant name: get("NOTICE") returns INFO and
     * get("warning") returns WARNING. A null or unknown argument returns null, because
     * equalsIgnoreCase(null) is false, so callers must check the result.
     */
    public static NOTIFY_CLASSES get( String type )
    {
      // values() returns a fresh array on each call. With three entries the linear scan is cheap.
      for( NOTIFY_CLASSES t : NOTIFY_CLASSES.values() )
      {
        if (t.getType().equalsIgnoreCase(type))
        {
          return t;
        }
      }
      // No match gives null, never an exception. This differs from valueOf(), which throws for an
      // unknown name.
      return null;
    }
 
    public String getType()
    {
      return _type;
    }
 
    /**
     * Returns the type string instead of the constant name, so concatenation and String.valueOf
     * give "notice" for INFO. Use name() to get "INFO". valueOf() parses constant names, not these
     * strings.
     */
    @Override
    public String toString()
    {
      return _type;
    }
  }
  
  /**
   * There is no NOTIFY_CLASSES counterpart for "success", so get("success") returns null.
   */
  public static final String NOTIFY_CLASS_SUCCESS = "success";
  public static final String NOTIFY_CLASS_INFO = "info";
  public static final String NOTIFY_CLASS_WARNING = "notice";
  public static final String NOTIFY_CLASS_ERROR = "error";
  
  public static final String SRV_REQ_ATT_DIALOG_TITLE = "title";
  /**
   * Same key as SRV_REQ_ATT_TEMPLATE, so a dialog template and a global view template share one
   * request parameter.
   */
  public static final String SRV_REQ_ATT_DIALOG_TEMPLATE = "template";
  public static final String SRV_REQ_ATT_DIALOG_WIDTH = "width";
  public static final String SRV_REQ_ATT_DIALOG_HEIGHT = "height";
  
  /** Every request should close a frame? */
  public static final String SRV_REQ_ATT_ACTIONCLOSEFRAME = "closeframe";
  
  public static final String SRV_REQ_ATT_LOADINLINE = "loadInline";
  
  /** Generic Form Name */
  public static final String FORM_NAME = "form";
  public static final String FORM_METHOD_TYPE = "post";
  /** Heading: closed and open figure */
  public static final String FORM_LEGEND_PICTURE_OPENED = "expand_16x16.gif";
  /**
   * These are bare file names without IMAGE_BASE, unlike the FRAME_CGL_CONTROL_*BUTTON paths,
   * which already begin with "_images/". OPENED holds "expand_16x16.gif" and CLOSED holds
   * "collapse_16x16.gif", so go by the file name, not the constant name.
   */
  public static final String FORM_LEGEND_PICTURE_CLOSED = "collapse_16x16.gif";
  /**
   * Sizes have no unit, so they fit HTML width and height attributes. HELP_ICON_HEIGHT and
   * HELP_ICON_WIDTH carry "px" instead.
   */
  public static final String FORM_LEGEND_PICTURE_WIDTH = "16";
  public static final String FORM_LEGEND_PICTURE_HEIGHT = "16";

  public static final String FORM_LEGEND_PICTURE_COPYCONTENT = "copy_16x16.gif";
  /**
   * A prefix, not a file name, although FORM_LEGEND_PICTURE_PASTECONTENT on the next line starts
   * with the same text.
   */
  public static final String FORM_PASTECONTENT = "pasteContent_";
  public static final String FORM_LEGEND_PICTURE_PASTECONTENT = "pasteContent_16x16.gif";
  
  public static final String TRANSPARENT_ICON = "transp.gif";
  /** Standard help icon on the client side  */
  public static final String HELP_ICON = "fieldHelp_12x12.gif";
  /** size of the help icon */
  public static final String HELP_ICON_HEIGHT = "16px";
  /**
   * Carries the "px" unit, so it suits a CSS declaration rather than a bare attribute.
   */
  public static final String HELP_ICON_WIDTH = "16px";
  
  public static final String NEW_ICON = "new.png";
  public static final String DELETE_ICON = "delete.png";
  public static final String COPY_ICON = "copy.png";
  public static final String UP_ICON = "moveUp.png";
  public static final String DOWN_ICON = "moveDown.png";
  public static final String EDIT_ICON = "edit.png";
  public static final String FLIP_ICON = "flip_16x16.gif";
  
 
  /** Window settings of the window showing the XML */
  public static final String WINDOW_SETTINGS_SHOWXML = "width=600,height=800,toolbar=0,"   +
  "status=0,scrollbars=1,resizable=1,location=0,menubar=1";
  
  public static final String HTML_CSS = "css";
  
  /** A message to show all currently open windows / forms / views */
  public static final String SHOW_MDI = "showMDI";

  /************************************************************************
   * VALIGN values for CSS construction
   * 
   * three options exist (1) explicit (2) short (3) translated
   ***********************************************************************/
  /** VALIGN Values for HTML TABLE */
  public static final String   TABLE_VALIGN_TOP           = "top";
  public static final String   TABLE_VALIGN_MIDDLE        = "middle";
  public static final String   TABLE_VALIGN_BOTTOM        = "bottom";

  /** see above */
  public static final String   TABLE_VALIGN_TOP_SHORT     = "T";
  /**
   * The short key for middle is "C", not "M", and it is the same letter as
   * TABLE_ALIGN_CENTER_SHORT. "F" also appears in both sets, so a short key alone does not tell a
   * vertical setting from a horizontal one.
   */
  public static final String   TABLE_VALIGN_MIDDLE_SHORT  = "C";
  public static final String   TABLE_VALIGN_BOTTOM_SHORT  = "B";
  /**
   * Fill exists only as a short key. There is no long CSS value for it in this set.
   */
  public static final String   TABLE_VALIGN_FILL_SHORT    = "F";

  public static final String   TABLE_VALIGN_BASELINE      = "baseline";

  /************************************************************************
   * ALIGN values for CSS construction
   ***********************************************************************/
  public static final String   TABLE_ALIGN_LEFT           = "left";
  public static final String   TABLE_ALIGN_CENTER         = "center";
  public static final String   TABLE_ALIGN_RIGHT          = "right";
  /* short keys */
  public static final String   TABLE_ALIGN_LEFT_SHORT     = "L";
  /**
   * Same letter as TABLE_VALIGN_MIDDLE_SHORT. The axis comes only from where the key is used.
   */
  public static final String   TABLE_ALIGN_CENTER_SHORT   = "C";
  public static final String   TABLE_ALIGN_RIGHT_SHORT    = "R";
  public static final String   TABLE_ALIGN_FILL_SHORT     = "F";

  public static final String   TABLE_ALIGN_JUSTIFY        = "justify";
  public static final String   TABLE_ALIGN_CHAR           = "char";
  
  /**
   * The only int in this block. It is inlined into callers just like the strings, and no unit is
   * given for it here.
   */
  public static final int TABLE_DEFAULT_ROW_HEIGHT_I = 32;
  
  
  /** ON/OFF values */
  public static final String ON = "on";
  public static final String OFF = "off";

  /*** A list of prefix strings for all elements */
  /**
   * Form specific properties
   */
  public static final String   PREFIX_FIELD_SET     = "fieldSet_";
  /**
   * Prefixes go in front of an element identifier to form distinct HTML ids, e.g. "label_" +
   * "street" gives "label_street". Each must stay distinct from the others so that ids of
   * different kinds cannot collide.
   */
  public static final String   PREFIX_TABLE         = "table_";
  public static final String   PREFIX_TABLE_LAYOUT  = "grid_";
  public static final String   PREFIX_CAPTION       = "caption_";
  public static final String   PREFIX_LABEL         = "label_";
  public static final String   PREFIX_LABEL_HOLDER  = "labelHolder_";
  public static final String   PREFIX_DESCRIPTION   = "description_";
  public static final String   PREFIX_TIME          = "time_";
  public static final String   PREFIX_DATE_TIME_TIME= "dateTime_time_";
  /**
   * PREFIX_DATE_TIME_TIME on the line above starts with this prefix. A startsWith test on
   * "dateTime_" therefore also matches "dateTime_time_..." ids, so test the longer prefix first.
   */
  public static final String   PREFIX_DATE_TIME	    = "dateTime_";
  public static final String   PREFIX_DATE          = "date_";
  public static final String   PREFIX_OPTION        = "option_";
  /**
   * Postfixes go after the identifier, e.g. "date_" + "start" + "_from" gives "date_start_from",
   * with "_to" for the other end of a range.
   */
  public static final String   POSTFIX_FROM         = "_from";
  public static final String   POSTFIX_TO           = "_to";
  public static final String   PREFIX_MULTIPLE      = "multiple_";
  public static final String   POSTFIX_FREETEXT     = "_freetext";

  /**
   * DIV Support
   */
  public static final String   PREFIX_DIV           = "div_";
  /**
   * Starts with PREFIX_DIV, so an id like "div_codeSetHelp_x" also passes a "div_" prefix test.
   * Check this prefix first when the two must be told apart.
   */
  public static final String   PREFIX_CODESET_HELP  = "div_codeSetHelp_";

  /**
   * TD Support
   */
  public static final String   PREFIX_TDC           = "tdc_";
  public static final String   PREFIX_TDL           = "tdl_";
  public static final String   PREFIX_TDR           = "tdr_";

  /**
   * Error 
   */
  public static final String   PREFIX_ERROR_SMALL   = "error_text_";

  /**
   * Misc: Prefix Postfix for ON, OFF and CHOICE Alternatives
   */
  public static final String   PREFIX_ON            = "on_";
  /**
   * PREFIX_ON is ON plus "_" and PREFIX_OFF is OFF plus "_". Keep each pair aligned if ON or OFF
   * changes.
   */
  public static final String   PREFIX_OFF           = "off_";
  public static final String   PREFIX_NONE          = "none_";
  public static final String   PREFIX_CHOICE        = "choice_";
  public static final String   PREFIX_INFO          = "info_";
  public static final String   PREFIX_TAB           = "tab_";
  public static final String   PREFIX_PAGE          = "page_";
  public static final String	 PREFIX_SELECT        = "select_";
  public static final String	 PREFIX_TREENODE      = "treenode_";
  
  
  /**
   * List of tags for all elements
   */
  public static final String   TAGNAME_FIELDSET     = "fieldset";
  public static final String   TAGNAME_LEGEND       = "legend";
  public static final String   TAGNAME_DIV          = "div";
  public static final String   TAGNAME_A            = "a";
  public static final String   TAGNAME_BUTTON       = "button";
  // headings for portal and other GUI decorations - not only forms
  public static final String   TAGNAME_H1           = "h1";
  public static final String   TAGNAME_H2           = "h2";
  public static final String   TAGNAME_H3           = "h3";
  public static final String   TAGNAME_H4           = "h4";
  public static final String   TAGNAME_H5           = "h5";
  
  /**
   * List of tag attributes
   */
  public static final String   ATTRIBUTE_TAG_ALIGN       = "align";
  public static final String   ATTRIBUTE_TAG_ID          = "id";
  public static final String   ATTRIBUTE_TAG_HREF        = "href";
  public static final String   ATTRIBUTE_TAG_SRC         = "src";
  public static final String   ATTRIBUTE_TAG_ALT         = "alt";
  /**
   * The value is the tag name "img", not an attribute, even though the constant carries the
   * ATTRIBUTE_TAG prefix.
   */
  public static final String   ATTRIBUTE_TAG_IMAGE       = "img";
  public static final String   ATTRIBUTE_TAG_BORDER      = "border";
  public static final String   ATTRIBUTE_TAG_NAME        = "name";
  public static final String   ATTRIBUTE_TAG_SIZE        = "size";
  public static final String   ATTRIBUTE_TAG_MAXLENGTH   = "maxlength";
  public static final String   ATTRIBUTE_TAG_TARGET      = "target";
  public static final String   ATTRIBUTE_TAG_TITLE       = "title";
  public static final String   ATTRIBUTE_TAG_LABEL       = "label";
  /**
   * The value is a CSS property name, not an HTML attribute.
   */
  public static final String   ATTRIBUTE_TAG_PADDING     = "padding";

  /**
   * Same string as BACKGROUND_COLOR_KEY_NAME.
   */
  public static final String   ATTRIBUTE_TAG_BACKGROUND_COLOR     = "background-color";
  public static final String   ATTRIBUTE_TAG_BORDER_COLOR = "border-color";
  public static final String   ATTRIBUTE_TAG_COLOR     = "color";

  public static final String   ATTRIBUTE_STYLE_HEIGHT    = "height";
  public static final String   ATTRIBUTE_STYLE_WIDTH     = "width";
  /**
   * vertical-align takes the long TABLE_VALIGN_* values such as "top" or "baseline". The
   * one-letter short keys are not valid here.
   */
  public static final String   ATTRIBUTE_STYLE_VALIGN    = "vertical-align";
  public static final String   ATTRIBUTE_STYLE_TEXT_INDENT    = "text-indent";
  
  public static final String   ATTRIBUTE_TAG_NOWRAP      = "nowrap";

  public static final String   ATTRIBUTE_STYLE_DISPLAY   = "display";
  public static final String   ATTRIBUTE_STYLE_TABLE_LAYOUT   = "table-layout";
  public static final String   ATTRIBUTE_STYLE_OVERFLOW  = "overflow";
  /**
   * Upper-case, unlike the other style names. CSS property names are case-insensitive, so inline
   * styles still apply, but a case-sensitive compare against "padding-right" will not match.
   */
  public static final String   ATTRIBUTE_STYLE_PADDING_RIGHT = "PADDING-RIGHT";
  public static final String   ATTRIBUTE_STYLE_PADDING_LEFT = "PADDING-LEFT";
  public static final String   ATTRIBUTE_STYLE_WHITESPACE = "white-space";
  public static final String   ATTRIBUTE_STYLE_MARGIN_RIGHT  = "margin-right";
  public static final String   ATTRIBUTE_STYLE_MARGIN_LEFT  = "margin-left";
  public static final String   ATTRIBUTE_STYLE_MARGIN  = "margin";
  public static final String   ATTRIBUTE_STYLE_MARGIN_TOP  	= "margin-top";
  public static final String   ATTRIBUTE_STYLE_MARGIN_BOTTOM  	= "margin-bottom";
  
  public static final String   ATTRIBUTE_AUTO  = "auto";
  /**
   * "_self" and "_top" are reserved HTML target keywords and must keep this exact spelling.
   */
  public static final String   ATTRIBUTE_TARGET_SELF  = "_self";
  public static final String   ATTRIBUTE_TARGET_TOP  = "_top";
  
  public static final String   ATTRIBUTE_FOR  = "for";
  public static final String   ATTRIBUTE_TAG_SCOPE = "scope";

  /****
   * COLOR handling: used in CSS generation 
   */
  public static final String BACKGROUND_COLOR_KEY_NAME = "background-color"; 
  /**
   * Uses an underscore, so unlike BACKGROUND_COLOR_KEY_NAME this value is not a CSS property name.
   */
  public static final String FOREGROUND_COLOR_KEY_NAME = "foreground_color";
  /**
   * Values for the valid changed state of the form elements
   */
  /** Color definition and keys currently used by multiple Visualizers */
  public static final String BORDERCOLOR_ERROR = "#FF0000";
  /**
   * Hex values and named colors are mixed in this block. Both are valid CSS color values.
   */
  public static final String BORDERCOLOR_NON_ERROR = "#FFFFFF";
  public static final String COLOR_CCCCCC = "#CCCCCC";
  public static final String COLOR_GREEN = "green";
  public static final String COLOR_GRAY = "gray";
  
  /** Sometimes width of components need to be defined independent of input fields used for HTMLFormGenerator */
  public static final String COMPONENT_WIDTH_5PERCENT = "5%";
  public static final String COMPONENT_WIDTH_10PERCENT = "10%";
  public static final String COMPONENT_WIDTH_35PERCENT = "35%";
  /** Currently used to add a width definition for DateTimeComponentGeneratorConstants#CSS_TABLE_CLASS */
  public static final String COMPONENT_WIDTH_55PERCENT = "55%";
  public static final String COMPONENT_WIDTH_60PERCENT = "60%";
  public static final String COMPONENT_WIDTH_100PERCENT = "100%";
  /** Some times pixel values need to be given */
  public static final String COMPONENT_WIDTH_0PX = "0px";
  /**
   * Pixel widths include the unit, so they can follow COMPONENT_WIDTH_KEY_NAME directly, e.g.
   * "width:" + "35px".
   */
  public static final String COMPONENT_WIDTH_20PX = "20px";
  public static final String COMPONENT_WIDTH_30PX = "30px";
  public static final String COMPONENT_WIDTH_35PX = "35px";
  public static final String COMPONENT_WIDTH_40PX = "40px";
  public static final String COMPONENT_WIDTH_66PX = "66px";
  public static final String COMPONENT_WIDTH_100PX = "100px";
  /**
   * Same string as ATTRIBUTE_STYLE_WIDTH and SRV_REQ_ATT_DIALOG_WIDTH.
   */
  public static final String COMPONENT_WIDTH_KEY_NAME = "width"; // this should always be combined with one of the values above

 
  /** Some properties to generate forms and represent XML data
   * the standard size of a multiline */
  public static final String DEFAULT_MULTILINE_ROWSIZE = "3";
  /**
   * A select element with size "1" renders as a drop-down rather than a list box.
   */
  public static final String DEFAULT_COMBOBOX_SIZE     = "1";
  
  /**
   * CSS keywords: "none" is a display value and "visible" a visibility or overflow value.
   */
  public static final String NONE = "none";
  public static final String VISIBLE = "visible";
  
  public static final String MANDATORY_IDENTIFIER_CHAR = "*";
  
  /** Set the file indicator, that should be used buffer the string <br />
   * Currently multiple ordered file fields are supported<br />
   * Should be set in webfrontend.properties<br /><br />*/
  public static final String FILE_INDICATOR_INFO = "${FILE}";
  /**
   * Uses the same ${NAME} placeholder form as FILE_INDICATOR_INFO. The placeholder is matched as
   * literal text, so the spelling must not change.
   */
  public static final String MESSAGE_INDICATOR_INFO = "${MESSAGE}";
  
  /** void JavaScript execution: Used for file upload and other functions */
  public static final String JAVASCRIPT_VOID = "javascript:void(0);";
    
  /** Public Group Handling */
  /** Some parameters that used to indicate, that a mandant, group should be used */
  public static final String URL_PARAM_MANDANT = "mandant";
  public static final String URL_PARAM_PUBLIC_GROUP_CONTEXT = "grpContext";
  /** language to be used at startup */
  public static final String URL_PARAM_LANGUAGE = "language";
  
  /** In some cases, the reason of the removal should be sent to the client,
   * add this paramter to the URL to see the reason on the client side*/
  public static final String URL_PARAM_SESSION_REMOVE_REASON = "sessionRemoveReason";
  
  /** The ESURVEY identifier used to recognise requests of esurvey */
  public static final String URL_PARAM_ISESURVEY = "isEsurvey";
  
  /** The AUTHORIZED Boolean */
  public static final String URL_PARAM_AUTHORIZED = "authorized";
  
  /** APP ID (Portal, EFORM, ESURVEY...) */
  public static final String URL_PARAM_APP = "app";
  
  /** Marks a system internal login */
  public static final String IS_SYSTEM_INTERNAL_LOGIN = "systemInternalLogin";
  
  /**
   * ESURVEY related strings
   */
  /**  RestfulPortalContext's property like this would keep the 
   *   delegatorID, which the delegate is representing */
  public static final String ESURVEY_DELEGATOR_ID = "delegatorID";
  /** key for delegates list in Subject's properties */
  public static final String ESURVEY_DELEGATES_PROP = "ESURVEY_DELEGATES";
  
  
  /**
   * Here, private server request constants for esurvey are added...
   */
  public static final String SRV_REQ_ATT_ESURVEY_ID = "esurvey";
  /** period identifier */
  public static final String SRV_REQ_ATT_PERIOD_ID = "period";
  /**
   * Short key "aid", separate from SRV_REQ_ATT_ID.
   */
  public static final String SRV_REQ_ATT_ANONYMOUS_ID = "aid";
  public static final String SRV_REQ_ATT_SKIPINTRO = "skipIntro";

  
  /**
   * Task handling 
   */
  public static final String SRV_REQ_ATT_TASK = "task";
  
  /************************************************************************
   * JQuery UI Constants : Always use a specified version !!!
   ***********************************************************************/
  public static final String JQUERY_VERSION = "jquery-1.11.3";
  
  /************************************************************************
   * Names of the jQuery instance used by BrireLin
   ***********************************************************************/
  @SuppressWarnings("javadoc")
  public static final String JQUERY_JAX = "$jax";
  /**
   * A second name for the jQuery instance alongside JQUERY_JAX. Both values are valid JavaScript
   * identifiers.
   */
  @SuppressWarnings("javadoc")
  public static final String JQUERY_JAX_L = "jQueryJAX";

  /** independent of the identifier, which are constructed <br/>
   * This prefix should always be added, to relate that html element to the html screen reader concern */
  public static final String ID_PREFIX_ARIA = "aria-";
  /** The ID of the element containing the error message */
  public static final String JAX_ARIA_ERROR = ID_PREFIX_ARIA+"error";
  
  /** Define, if HTML used in A11y mode */
  public static final String URL_PARAM_A11YMODE_VALUE = "value";
  /** Aria widget roles */  
  public static final String ROLE_RADIOGROUP = "radiogroup";
  /**
   * Same string as URL_PARAM_GROUP. Only the context tells the ARIA role from the URL parameter.
   */
  public static final String ROLE_GROUP = "group"; 
  public static final String ROLE_LISTBOX = "listbox";
  /** Role for Heading for UI sections:<br/>
   *  e.g: section validation for messages ROLE_GROUP doesn't work, but ROLE_ALERT */
  public static final String ROLE_ALERT = "alert";
  /** Aria: Role for tab management */
  public static final String ROLE_TABLIST = "tablist";
  public static final String ROLE_TAB = "tab";
  public static final String ROLE_PRESENTATION = "presentation";
  
  /** Aria: Rolefor the main menu bar (not in MDI Tab)*/
  public static final String ROLE_MENUBAR = "menubar";
  public static final String ROLE_MENUITEM = "menuitem";
  
  /** Aria landmark roles */
  public static final String LANDMARK_ROLE_NAVIGATION = "navigation";
  /**
   * Same string as FORM_NAME. Only the context tells the landmark role from the form name.
   */
  public static final String LANDMARK_ROLE_FORM = "form";
  public static final String LANDMARK_ROLE_MAIN = "main";
  public static final String LANDMARK_ROLE_COMPLEMENTARY="complementary";
  public static final String LANDMARK_ROLE_REGION = "region";
  
  /**
   * Used for static rendering.<br/>
   * - if array parent minExceeded or maxExceeded == true, lookup the XSD data<br/>
   * - Retrieve a rowIndentifier from XUIElement, lookup the corresponding element<br/> *
   */
  public final static String SRV_REQ_ATT_PARENT_IDENTIFIER = "rowIdentifier";
}
