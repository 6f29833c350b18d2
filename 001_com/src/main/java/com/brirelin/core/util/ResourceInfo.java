/*
 * Describes one form resource: the locations of its schema (XSD), data (XML), UI (XUI), PDF layout
 * and database mapping (DBM) files, together with form metadata such as mandant, version, validity
 * dates and free-form properties. Relative locations become system IDs under
 * "resources/<mandant>/<formID>/" through createID and buildSystemID. The synchronized get...Input
 * methods build each DBDOMInput once and cache it, so mandant, system context, version and base
 * URI must be set before the first such call, and paths under the system resource folder always
 * load with the SYSTEM mandant. An instance travels with a document as a client property, and
 * buildDBMURL, getXmlInput and getNLS add fallbacks: the shared base DBM, XML built from a form
 * definition, and per-language NLS texts.
 */
package com.brirelin.core.util;

import com.brirelin.core.dom.DBDOMInput;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.xpath.W3CXPathExecuterImpl;
import com.brirelin.core.xui.NLS;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.xerces.dom.DOMInputImpl;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ls.LSInput;

public final class ResourceInfo implements Cloneable {

	/**
	 * The extension names serve as the type passed to getDBDOMInput, and CONST_SLASH is the
	 * separator in every path built here.
	 */
	private static final String CONST_DBM = "dbm";

	private static final String CONST_XML = "xml";

	private static final String CONST_UUID = "UUID";

	private static final String CONST_PDF = "pdf";

	private static final String CONST_XUI = "xui";

	private static final String CONST_SLASH = "/";

	private static final String CONST_XSD = "xsd";

	public static final String EFORM_BASE_DBM = "eform_base.dbm";

	public static final String DOM_PROPERTY_RESOURCE_INFO = "resourceInfo";

	public static final String DOM_PROPERTY_INFO_LINK = "infoLink";

	public static final String FORM_INFO_HTML = "formInfo.html";

	/**
	 * Mandant name and ID that the input builders put in place of the form's own mandant for any
	 * system ID under RESOURCES_INTERNAL, so shipped resources load as SYSTEM.
	 */
	public static final String SYSTEM_USER_ID = "SYSTEM";
	public static final String SYSTEM_MANDANT = "SYSTEM";
	public static final String SYSTEM_MANDANT_ID = "0";

	public static final String DEFAULT_MANDANT = "DEFAULT";
	public static final String DEFAULT_MANDANT_ID = "-1";

	/**
	 * Root segment of every ID built by createID and createResourcePath; getXsdInput and
	 * getXuiInput use a location that already contains "resources/" as it stands instead of
	 * prefixing it.
	 */
	public static final String RESOURCES = "resources";
	public static final String RESOURCES_INTERNAL = "resources/SYSTEM";
	/**
	 * Gives "resources/SYSTEM/eform_base.dbm", the same value as RESOURCES_SYSTEM_EFORM_BASE_DBM;
	 * isJAXFormsDBM compares the DBM location against this exact string.
	 */
	public static final String EFORM_BASE_DBM_LOCATION = RESOURCES_INTERNAL
			+ CONST_SLASH + EFORM_BASE_DBM;
	public static final String IS_ESURVEY_FORM = "isEsurveyForm";
	public static final String ESURVEY_PROPERTY_SHOWLASTSAVEINFORMATION = "SHOWLASTSAVEINFORMATION";

	/**
	 * Keys of the resource properties (see getProperties) read by the getters of the same name.
	 */
	public static final String PROPERTY_MDI_SESSION_RESISTENT = "isMDISessionResistent";
	public static final String PROPERTY_USE_FIELD_HISTORY = "isUseFieldHistory";
	public static final String PROPERTY_WORKFLOW_ID = "workflowID";
	public static final String PROPERTY_TICKET_MODE = "isTicketMode";

	public static final String UI_COMPONENT_FORM = "UI_COMPONENT_FORM";

	/**
	 * The IDs of the forms that ship with the system.
	 */
	public static final List<String> SYSTEM_FORMS = Collections.unmodifiableList(Arrays.asList(
			"FORM_DEFINITION_FORM", "ESURVEY_DEFINITION_FORM", UI_COMPONENT_FORM, "FORM_RESOURCES_FORM", "FEEDBACK_FORM"));

	private String _formID = null;
	private String _esurveyID = null;
	private String _esurveyPeriodID = null;
	private String _groupUUID = null;
	private String _groupID = null;
	private String _appGroupID = null;
	private String _rootNode = null;
	/**
	 * Locations of the resource files; they are read when an input is first built, so changing one
	 * afterwards has no effect on an input already cached.
	 */
	private String _xsd = null;
	private String _xml = null;
	private String _xui = null;
	private String _xuiPDF = null;
	private String _dbm = null;
	private String _domActionControllerClass = null;
	/**
	 * Inputs cached by the get...Input methods; each is built at most once unless its setter
	 * replaces or clears it.
	 */
	private LSInput _xsdInput = null;
	private LSInput _xmlInput = null;
	private LSInput _xuiInput = null;
	private LSInput _xuiPdfInput = null;
	private LSInput _dbmInput = null;
	private XMLEntityResolver _entityResolver = null;
	private String _name = null;
	private String _formVersion = null;
	private String _category = null;
	private String _customController = null;
	private String _resourceMandant = null;
	private String _resourceMandantID = null;
	private String _resourceSystemContext = null;
	private String _basePath = null;
	private String _systemBaseURI = null;
	private boolean _active = false;
	private boolean _checkReleaseVeto = false;
	private Date _startDate = null;
	private Date _expirationDate = null;
	/**
	 * Source of the form definition pages for getXmlInput and of the UUID element for
	 * getFormIDFromResourceDOM; may be null.
	 */
	private Document _resourceDOM = null;
	/**
	 * Only ever set to true, by buildDBMURL when it falls back to the system base DBM.
	 */
	private boolean _useStandardDBM = false;
	private boolean _isSystemForm = false;
	private boolean _isPublicForm = false;
	private boolean _autoSavePDF = false;
	private boolean _showInfoBanner = false;
	private String _infoBanner = null;
	private String[][] _fieldAccessRights = null;
	private boolean _pessimisticLock = false;
	private boolean _useCustomButtonControls = false;
	private String _notificationSourceGroup = null;
	private String _imageBase = null;
	private HashMap<String, String> _names;
	private HashMap<String, String> _descriptions;
	private String[] _css = null;
	/**
	 * Set as a side effect of getDbmInput when no DBM location was given and one was derived from
	 * the XSD.
	 */
	private boolean _isAutoCreatedDBMLoction = false;
	private XMLRef _xmlRef = null;
	/**
	 * Starts true, unlike the other flags of this class.
	 */
	private boolean _useSubmappings = true;
	private HashMap<String, String> _properties;
	private boolean _useFormDefinition = false;
	private boolean _useFormHistory = false;
	private String _formHistoryLogLevel = null;
	private String _formHistoryMinDocState = null;
	/**
	 * Per-language cache filled by getNLS; a null value records that no text was found, so the
	 * lookup is not repeated.
	 */
	private HashMap<String, NLS> _nlsByLanguage = null;

	/**
	 * Constructor for a new ResourceInfo.
	 */
	public ResourceInfo(Document dom, String formID, String groupUUID,
			String groupID, LSInput xsdInput, LSInput xmlInput,
			LSInput xuiInput, LSInput xuiPdfInput, LSInput dbmInput,
			boolean isFileSystemLocation) {
		this._resourceDOM = dom;
		this._formID = formID;
		this._groupUUID = groupUUID;
		this._groupID = groupID;
		this._xsdInput = xsdInput;
		this._xmlInput = xmlInput;
		this._xuiInput = xuiInput;
		this._xuiPdfInput = xuiPdfInput;
		this._dbmInput = dbmInput;
		// The base path is fixed here from getID and the mandant known at this point; the other
		// constructor leaves it to getBasePath, which computes it on first call.
		_basePath = getID();
	}

	/**
	 * Constructor for a new ResourceInfo.
	 */
	public ResourceInfo(Document dom, String formID, String groupUUID,
			String groupID, String xsd, String xml, String xui, String xuiPDF,
			String dbm) {
		this._resourceDOM = dom;
		this._formID = formID;
		this._groupUUID = groupUUID;
		this._groupID = groupID;
		// Locations are kept as given; inputs are built from them lazily by the get...Input
		// methods.
		this._xsd = xsd;
		this._xml = xml;
		this._xui = xui;
		this._xuiPDF = xuiPDF;
		this._dbm = dbm;
	}

	public void setGeneratedXSD(String xsd) {
		// Prefixes the location with the form ID, e.g. form "F1" and "gen.xsd" give "/F1/gen.xsd";
		// a null xsd clears the location.
		_xsd = getLocation(getFormID(), xsd);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so a clone shares the DOM, the maps, the arrays
		// and any cached inputs and entity resolver with the original.
		return super.clone();
	}

	/**
	 * Method getLocation.
	 * 
	 * @param formID
	 * @param resource
	 * @return the resource prefixed with the form ID, or null if there is no
	 *         resource
	 */
	public String getLocation(String formID, String resource) {
		// A null resource gives null whatever the form ID; a null or empty form ID returns the
		// resource unchanged.
		if (resource != null) {
			if ((formID != null) && (formID.length() != 0)) {
				return CONST_SLASH + formID + CONST_SLASH + resource;
			}
			return resource;
		}
		return null;
	}

	/**
	 * Method getFormID.
	 * 
	 * @return
	 */
	public String getFormID() {
		return _formID;
	}

	/**
	 * Returns the UUID element value of the resource DOM, or null if there is
	 * no resource DOM.
	 * 
	 * @return
	 */
	public String getFormIDFromResourceDOM() {
		if (_resourceDOM != null) {
			return DOMHelper.getDocElementValue(_resourceDOM, CONST_UUID);
		}
		return null;
	}

	/**
	 * Method getDBM.
	 * 
	 * @return
	 */
	public String getDBM() {
		return _dbm;
	}

	/**
	 * Method getXML.
	 * 
	 * @return
	 */
	public String getXML() {
		return _xml;
	}

	/**
	 * Returns null if not present
	 */
	public Document getResourceDOM() {
		return _resourceDOM;
	}

	/**
	 * Returns the XSD location; forms using a form definition use the global
	 * form schema.
	 * 
	 * @return
	 */
	public String getXSD() {
		// Every form built from a form definition ignores its own XSD location and uses the shared
		// schema.
		if (_useFormDefinition) {
			return RESOURCES_INTERNAL + "/global/form.xsd";
		}
		return _xsd;
	}

	/**
	 * Mehtod getXUI.
	 * 
	 * @return
	 */
	public String getXUI() {
		// Derives the UI location from the XSD when none is set and caches it, e.g.
		// "resources/M/F1/a.xsd" gives "resources/M/F1/a.xui"; once cached, later XSD changes do
		// not update it.
		if (_xui == null && getXSD() != null) {
			_xui = TextTools.replace(getXSD(), ".xsd", ".xui");
		}
		return _xui;
	}

	/**
	 * Method getXUIPDF.
	 * 
	 * @return
	 */
	public String getXUIPDF() {
		return _xuiPDF;
	}

	/**
	 * Method toString.
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		// Reads the fields directly, so a UI location that getXUI has not yet derived is left out;
		// only non-null parts are appended.
		StringBuffer infoString = new StringBuffer();
		infoString.append("formID:");
		infoString.append(_formID);
		if (_esurveyID != null) {
			infoString.append("  esurveyID:");
			infoString.append(_esurveyID);
		}
		if (_esurveyPeriodID != null) {
			infoString.append("  esurveyPeriodID:");
			infoString.append(_esurveyPeriodID);
		}
		if (_xsd != null) {
			infoString.append("  xsd:");
			infoString.append(_xsd);
		}
		if (_xml != null) {
			infoString.append("  xml:");
			infoString.append(_xml);
		}
		if (_xui != null) {
			infoString.append("  xui:");
			infoString.append(_xui);
		}
		if (_xuiPDF != null) {
			infoString.append("xuiPDF:");
			infoString.append(_xuiPDF);
		}
		if (_dbm != null) {
			infoString.append("  DBM:");
			infoString.append(_dbm);
		}
		if (_basePath != null) {
			infoString.append("  Base Path:");
			infoString.append(_basePath);
		}
		if (_resourceDOM != null) {
			infoString.append("  hasResourceDom:");
			infoString.append(true);
		}
		return infoString.toString();
	}

	/**
	 * A multi-line description of the resource for info views: one "name: value" line per
	 * property that is set.
	 */
	public StringBuilder getInfo() {
		// Mandant and version are read through their getters, all other values straight from the
		// fields.
		StringBuilder info = new StringBuilder();
		appendInfo(info, "formID", _formID);
		appendInfo(info, "name", _name);
		appendInfo(info, "category", _category);
		appendInfo(info, "mandant", getResourceMandant());
		appendInfo(info, "formVersion", getFormVersion());
		appendInfo(info, "esurveyID", _esurveyID);
		appendInfo(info, "esurveyPeriodID", _esurveyPeriodID);
		appendInfo(info, "xsd", _xsd);
		appendInfo(info, "xml", _xml);
		appendInfo(info, "xui", _xui);
		appendInfo(info, "xuiPDF", _xuiPDF);
		appendInfo(info, "DBM", _dbm);
		appendInfo(info, "basePath", _basePath);
		appendInfo(info, "startDate", _startDate);
		appendInfo(info, "expirationDate", _expirationDate);
		// _properties is read directly rather than through getProperties, so no line appears until
		// the map has been created.
		appendInfo(info, "properties", _properties);
		if (_resourceDOM != null) {
			appendInfo(info, "hasResourceDom", Boolean.TRUE);
		}
		return info;
	}

	/**
	 * Null values are skipped, so unset properties produce no line.
	 */
	private static void appendInfo(StringBuilder info, String name, Object value) {
		if (value != null) {
			info.append(name).append(": ").append(value).append('\n');
		}
	}

	public void setName(String name) {
		_name = name;
	}

	public void setCategory(String category) {
		_category = category;
	}

	public String getName() {
		return _name;
	}

	public String getCategory() {
		return _category;
	}

	public void initFromProcessingInstructions() {
	}

	public String getGroupUUID() {
		return _groupUUID;
	}

	public String getGroupID() {
		return _groupID;
	}

	public String getApplicationGroupID() {
		return _appGroupID;
	}

	public void setApplicationGroupID(String id) {
		_appGroupID = id;
	}

	/**
	 * Resolves the DBM to a URL, preferring the form's own DBM location, else one named after the
	 * XSD, and falling back to the system base DBM under realPath, in which case _useStandardDBM
	 * is set. With a resourceBase the candidate must also pass urlResourceExist; without one, only
	 * a null URL from getUserURL triggers the fallback.
	 */
	public URL buildDBMURL(String realPath, String resourceBase) {
		URL DBMURL = null;
		String relDBMLocation = getDBM();
		if (resourceBase != null) {
			if (relDBMLocation == null) {
				// first try xsd
				String xsdToDBM = getXSD();
				// Example: XSD "/F1/a.xsd" gives the candidate "/F1/a.dbm", appended to
				// resourceBase.
				xsdToDBM = StringUtil.replace(xsdToDBM, ".xsd", ".dbm");
				DBMURL = URLHelper.getUserURL(resourceBase + xsdToDBM);
				// if not found, serve default
				if (DBMURL == null || !URLHelper.urlResourceExist(DBMURL)) {
					DBMURL = URLHelper
							.getUserURL(realPath + CONST_SLASH + RESOURCES_SYSTEM_EFORM_BASE_DBM);
					_useStandardDBM = true;
				}
			} else {
				// first try dbm
				URL posDBMURL = URLHelper.getUserURL(resourceBase
						+ relDBMLocation);
				if (posDBMURL == null || !URLHelper.urlResourceExist(posDBMURL)) {
					DBMURL = URLHelper
							.getUserURL(realPath + CONST_SLASH + RESOURCES_SYSTEM_EFORM_BASE_DBM);
					_useStandardDBM = true;
				} else {
					DBMURL = posDBMURL;
				}
			}
		}
		else {
			if (relDBMLocation == null) {
				// first try xsd
				String xsdToDBM = getXSD();
				xsdToDBM = StringUtil.replace(xsdToDBM, ".xsd", ".dbm");
				// No existence check on this branch: any non-null URL is returned even if nothing
				// is found at that path.
				DBMURL = URLHelper.getUserURL(realPath + xsdToDBM);
				if (DBMURL == null) {
					DBMURL = URLHelper
							.getUserURL(realPath + CONST_SLASH + RESOURCES_SYSTEM_EFORM_BASE_DBM);
					_useStandardDBM = true;
				}
			} else {
				// first try dbm
				DBMURL = URLHelper.getUserURL(realPath + relDBMLocation);
				if (DBMURL == null) {
					DBMURL = URLHelper
							.getUserURL(realPath + CONST_SLASH + RESOURCES_SYSTEM_EFORM_BASE_DBM);
					_useStandardDBM = true;
				}
			}
		}
		return DBMURL;
	}

	public boolean isUsingStandardDBM() {
		return _useStandardDBM;
	}

	/**
	 * Method setXUI.
	 * 
	 * @param xui
	 */
	public void setXUI(String xui) {
		// Overrides the location getXUI would derive; a UI input already cached is kept.
		_xui = xui;
	}

	/**
	 * Method setXSD.
	 * 
	 * @param xsd
	 */
	public void setXSD(String xsd) {
		// Does not reset the cached XSD input or a UI location already derived from the old XSD.
		_xsd = xsd;
	}

	public void setDOMActionControllerClass(String domActionControllerClassname) {
		_domActionControllerClass = domActionControllerClassname;
	}

	public String getDOMActionControllerClass() {
		return _domActionControllerClass;
	}

	/**
	 * @return Returns the _useFormDefinition.
	 */
	public boolean isUsingFormDefinition() {
		return _useFormDefinition;
	}

	/**
	 * A form built from a form definition runs as a wizard.
	 */
	public boolean isWizardMode() {
		return isUsingFormDefinition();
	}

	/**
	 * Builds the DBM input once; without a DBM location it swaps the last ".xsd" of the XSD
	 * location for ".dbm" and marks the location as auto-created. The system ID is built under
	 * getID, so the mandant must be set before the first call.
	 */
	public synchronized LSInput getDbmInput() {
		String dbmLoc = getDBM();
		if (_dbmInput == null) {
			if (getDBM() != null) {
				dbmLoc = getDBM();
			} else {
				dbmLoc = convertPathExtension(getXSD(), ".xsd", ".dbm");
				_isAutoCreatedDBMLoction = true;
			}
			_dbmInput = getDBDOMInput(buildSystemID(getID(), dbmLoc), CONST_DBM);
		}
		return _dbmInput;
	}

	public boolean isAutoCreatedDBMLoction() {
		// getDbmInput runs first because the flag is set only while the input is being built.
		getDbmInput();
		return _isAutoCreatedDBMLoction;
	}

	/**
	 * The input must not be null; it counts as present when it offers a character stream or string
	 * data, and byte streams are not checked.
	 */
	public static boolean inputExist(LSInput input) {
		Reader aReader = input.getCharacterStream();
		return aReader != null || input.getStringData() != null;
	}

	/**
	 * For form-definition forms the XML is built from the resource DOM: each child element of
	 * /FormDefinition/Definition is serialized inside a <form> root, with _systemBaseURI as system
	 * ID and base URI. Otherwise it is loaded from the XML location, typed by its file extension
	 * or "xml" when it has none.
	 */
	public synchronized LSInput getXmlInput() {
		if (_useFormDefinition && _xmlInput == null) {
			StringBuffer sb = new StringBuffer();
			sb.append("<form>");
			try {
				List<Node> pageNodes = W3CXPathExecuterImpl
						.getInstance()
						.processXPath(
								_resourceDOM,
								"/FormDefinition/Definition/*");
				for (Iterator<Node> iterator = pageNodes.iterator(); iterator
						.hasNext();) {
					Node page = iterator.next();
					// The cast holds because the XPath wildcard * selects element nodes only.
					sb.append(DOMHelper.serializeElement((Element) page));
				}
				sb.append("</form>");
				DOMInputImpl domInput = new DOMInputImpl(null, _systemBaseURI,
						_systemBaseURI, sb.toString(), null);
				_xmlInput = domInput;
			} catch (TransformerException e) {
				// On an XPath failure the error is logged and _xmlInput stays null, so the next
				// call tries again and callers must handle a null result.
				LogRegistry.getInstance().printStackTrace(e);
			}
		} else if (_xmlInput == null && getXML() != null) {
			final String extension = FileHelper.getFileNameExtension(getXML(),
					false);
			_xmlInput = getDBDOMInput(buildSystemID(getID(), getXML()),
					extension != null ? extension : CONST_XML);
		}
		return _xmlInput;
	}

	/**
	 * A location without "resources/" is relative and is placed under the form's ID; one with it
	 * is used unchanged. For such full paths the mandant becomes SYSTEM when the path starts with
	 * RESOURCES_INTERNAL or TextTools.countCharBetween returns 1; otherwise the form's own
	 * mandant, system context, version and base URI are passed on.
	 */
	public synchronized LSInput getXsdInput() {
		if (_xsdInput == null && getXSD() != null) {
			final String systemID;
			String mandantID = getResourceMandantID();
			String mandantName = getResourceMandant();
			if (getXSD() == null || getXSD().indexOf(RESOURCES + CONST_SLASH) == -1) {
				systemID = buildSystemID(getID(), getXSD());
			} else {
				systemID = getXSD();
				if (TextTools.countCharBetween(getXSD(), 0, getXSD().length(),
						CONST_SLASH.charAt(0), 'U') == 1
						|| getXSD().startsWith(RESOURCES_INTERNAL)) {
					mandantID = ResourceInfo.SYSTEM_MANDANT_ID;
					mandantName = ResourceInfo.SYSTEM_MANDANT;
				}
			}
			DBDOMInput input = getDBDOMInput(systemID, CONST_XSD, mandantID,
					mandantName, getResourceSystemContext(), _formVersion,
					_systemBaseURI);
			// Keeps the raw XSD location on the input next to the resolved system ID.
			input.setXSDResourceItemName(getXSD());
			_xsdInput = input;
		}
		return _xsdInput;
	}

	/**
	 * Needs an XSD input to exist and reads its whole character stream; getXUIData does the same
	 * for the UI file.
	 */
	public String getXSDData() throws IOException {
		final Reader xsdReader = getXsdInput().getCharacterStream();
		return FileHelper.readAsString(xsdReader);
	}

	public String getXUIData() throws IOException {
		final Reader xuiReader = getXuiInput().getCharacterStream();
		return FileHelper.readAsString(xuiReader);
	}

	/**
	 * The name must not be null. Example: prefix "resources/M/F1/" and "a.xsd" give
	 * "resources/M/F1/a.xsd", and prefix "resources/M/F1" gets the slash added. A name already
	 * under the prefix or under "resources/SYSTEM/" is returned unchanged, and "xmlDBMapping.xsd"
	 * in any letter case maps to the system copy.
	 */
	public static String buildSystemID(String pathPrefix, String name) {
		if ("xmlDBMapping.xsd".equalsIgnoreCase(name)) {
			return RESOURCES_INTERNAL + CONST_SLASH + "xmlDBMapping.xsd";
		}
		if (name.startsWith(pathPrefix)
				|| name.startsWith(RESOURCES_INTERNAL + CONST_SLASH)) {
			return name;
		}
		if (pathPrefix.endsWith(CONST_SLASH)) {
			return pathPrefix + name;
		}
		return pathPrefix + CONST_SLASH + name;
	}

	/**
	 * Example: mandant "M" and "a.xsd" give "resources/M/a.xsd"; unlike createID there is no form
	 * segment.
	 */
	public static String createResourcePath(String mandantName, String fileName) {
		return RESOURCES + CONST_SLASH + mandantName + CONST_SLASH + fileName;
	}

	/**
	 * Cuts at the last occurrence of the old extension and drops anything after it, so "a.xsd"
	 * becomes "a.dbm"; a path without it is returned unchanged. The path must not be null.
	 */
	private String convertPathExtension(String path, String oldExtension,
			String newExtension) {
		int lastI = path.lastIndexOf(oldExtension);
		if (lastI >= 0) {
			path = path.substring(0, lastI) + newExtension;
		}
		return path;
	}

	public String getID() {
		return createID(getFormID(), getResourceMandant());
	}

	/**
	 * The ID always ends with a slash so buildSystemID can append names directly, e.g. ("F1", "M")
	 * gives "resources/M/F1/" and a null form ID gives "resources/M/". A null mandant is
	 * concatenated as the text "null".
	 */
	public static String createID(String formID, String resourceMandant) {
		if (formID != null) {
			return RESOURCES + CONST_SLASH + resourceMandant + CONST_SLASH
					+ formID + CONST_SLASH;
		}
		return RESOURCES + CONST_SLASH + resourceMandant + CONST_SLASH;
	}

	/**
	 * Resolves the UI file the same way getXsdInput resolves the schema, including the switch to
	 * the SYSTEM mandant, but does not record the raw location on the input.
	 */
	public synchronized LSInput getXuiInput() {
		if (_xuiInput == null && getXUI() != null) {
			final String systemID;
			String mandantID = getResourceMandantID();
			String mandantName = getResourceMandant();
			if (getXUI() == null || getXUI().indexOf(RESOURCES + CONST_SLASH) == -1) {
				systemID = buildSystemID(getID(), getXUI());
			} else {
				systemID = getXUI();
				if (TextTools.countCharBetween(getXUI(), 0, getXUI().length(),
						CONST_SLASH.charAt(0), 'U') == 1
						|| getXUI().startsWith(RESOURCES_INTERNAL)) {
					mandantID = ResourceInfo.SYSTEM_MANDANT_ID;
					mandantName = ResourceInfo.SYSTEM_MANDANT;
				}
			}
			DBDOMInput input = getDBDOMInput(systemID, CONST_XUI, mandantID,
					mandantName, getResourceSystemContext(), _formVersion,
					_systemBaseURI);
			_xuiInput = input;
		}
		return _xuiInput;
	}

	/**
	 * The PDF layout location always goes through buildSystemID under the form's ID; only the
	 * static getDBDOMInput can switch its mandant.
	 */
	public synchronized LSInput getXuiPdfInput() {
		if (_xuiPdfInput == null && getXUIPDF() != null) {
			DBDOMInput input = getDBDOMInput(
					buildSystemID(getID(), getXUIPDF()), CONST_PDF);
			_xuiPdfInput = input;
		}
		return _xuiPdfInput;
	}

	/**
	 * Fills in this resource's mandant, system context, form version and base URI.
	 */
	public DBDOMInput getDBDOMInput(String systemID, String type) {
		return ResourceInfo.getDBDOMInput(systemID, type,
				getResourceMandantID(), getResourceMandant(),
				getResourceSystemContext(), _formVersion, _systemBaseURI);
	}

	/**
	 * Creates the input reflectively from the persistence implementation class named here, then
	 * sets all context fields. Any system ID under RESOURCES_INTERNAL replaces the given mandant
	 * with SYSTEM, and a null type falls back to the extension FileHelper reads from the system
	 * ID.
	 */
	public static DBDOMInput getDBDOMInput(String systemID, String type,
			String mandantID, String mandantName, String systemContext,
			String version, String baseURI) {
		if (systemID != null && systemID.startsWith(RESOURCES_INTERNAL)) {
			mandantID = SYSTEM_MANDANT_ID;
			mandantName = SYSTEM_MANDANT;
		}
		DBDOMInput input = (DBDOMInput) IntroSpectionHelper
				.createObject(
						"com.brirelin.persistency.connection.DBDOMInputImpl",
						(List) null);
		input.setMandantId(mandantID);
		input.setMandant(mandantName);
		input.setSystemContext(systemContext);
		input.setVersion(version);
		input.setBaseURI(baseURI);
		input.setSystemId(systemID);
		if (type == null) {
			type = FileHelper.getFileNameExtension(systemID, false);
		}
		input.setType(type);
		return input;
	}

	public String[] getCSS() {
		return _css;
	}

	public void setCSS(String[] css) {
		_css = css;
	}

	/**
	 * These setters replace or clear cached inputs; after a null, the matching getter rebuilds
	 * from the current location on its next call.
	 */
	public void setDbmInput(LSInput input) {
		_dbmInput = input;
	}

	public void setXmlInput(LSInput input) {
		_xmlInput = input;
	}

	public void setXsdInput(LSInput input) {
		_xsdInput = input;
	}

	public boolean isSystemForm() {
		return _isSystemForm;
	}

	public void setXuiInput(LSInput input) {
		_xuiInput = input;
	}

	public void setXuiPdfInput(LSInput pdfInput) {
		_xuiPdfInput = pdfInput;
	}

	private void setEntityResolver(XMLEntityResolver resolver) {
		_entityResolver = resolver;
	}

	/**
	 * Built once: the resolver class is instantiated reflectively with this ResourceInfo as its
	 * constructor argument, then wrapped in a catalog resolver.
	 */
	public synchronized XMLEntityResolver getEntityResolver() {
		if (_entityResolver == null) {
			Class[] params = { this.getClass() };
			Object[] parVals = { this };
			BrireLinBaseEntityResolver resolver = (BrireLinBaseEntityResolver) IntroSpectionHelper
					.createObject(
							"com.brirelin.persistency.BrireLinEntityResolver",
							params, parVals);

			setEntityResolver(new BrireLinXMLCatalogResolver(resolver));
		}
		return _entityResolver;
	}

	public void setActive(boolean active) {
		_active = active;
	}

	/**
	 * @param checkReleaseVeto
	 *            The _checkReleaseVeto to set.
	 */
	public void setCheckReleaseVeto(boolean checkReleaseVeto) {
		this._checkReleaseVeto = checkReleaseVeto;
	}

	public boolean isCheckReleaseVeto() {
		return this._checkReleaseVeto;
	}

	public void setExpirationDate(Date expiryDate) {
		_expirationDate = expiryDate;
	}

	public void setStartDate(Date startDate) {
		_startDate = startDate;
	}

	public HashMap<String, String> getNames() {
		return _names;
	}

	public HashMap<String, String> getDescription() {
		return _descriptions;
	}

	public void setNames(HashMap<String, String> names) {
		_names = names;
	}

	public void setDescriptions(HashMap<String, String> descriptions) {
		_descriptions = descriptions;
	}

	public boolean isActive() {
		return _active;
	}

	public Date getExpirationDate() {
		return _expirationDate;
	}

	/**
	 * @return true if the resource has an expiration date that lies in the past
	 *         or a start date that lies in the future
	 */
	public boolean isExpired() {
		// Equivalent to "start date in the future, or expiration date in the past", with either
		// date allowed to be null. Example: a start tomorrow with no expiration gives true, and an
		// expiration yesterday gives true even when the start has passed.
		if (_expirationDate != null) {
			// has any start date that lies in the future => expired
			if (_startDate != null && _startDate.after(new Date())) {
				return true;
			}
			// has some expiration date that lies in the past => expired
			if (_expirationDate.before(new Date())) {
				return true;
			}
		}// has a start date that lies in the future => expired
		else if (_startDate != null && _startDate.after(new Date())) {
			return true;
		}
		return false;
	}

	public String getResourceMandant() {
		return _resourceMandant;
	}

	public String getResourceMandantID() {
		return _resourceMandantID;
	}

	public void setResourceMandant(String mandant) {
		// Write-once: setting from null or repeating the same value is allowed, but changing an
		// existing mandant throws NullPointerException, since getID and the cached inputs depend
		// on it.
		if (_resourceMandant != null && !_resourceMandant.equals(mandant)) {
			throw new NullPointerException("not modifiable" + _resourceMandant);
		}
		_resourceMandant = mandant;
	}

	public void setResourceMandantID(String id) {
		// Same write-once rule as setResourceMandant.
		if (_resourceMandantID != null && !_resourceMandantID.equals(id)) {
			throw new NullPointerException("not modifiable"
					+ _resourceMandantID);
		}
		_resourceMandantID = id;
	}

	public void setResourceSystemContext(String systemContext) {
		// A null context is ignored rather than clearing the stored one; otherwise the same
		// write-once rule applies.
		if (systemContext != null) {
			if (_resourceSystemContext != null
					&& !_resourceSystemContext.equals(systemContext)) {
				throw new NullPointerException("not modifiable"
						+ _resourceSystemContext);
			}
			_resourceSystemContext = systemContext;
		}
	}

	public String getResourceSystemContext() {
		return _resourceSystemContext;
	}

	public String getBasePath() {
		// Computed on first call from getID, so it reflects the mandant set at that time and stays
		// fixed unless setBasePath replaces it.
		if (_basePath == null) {
			_basePath = getID();
		}
		return _basePath;
	}

	public void setBasePath(String basePath) {
		_basePath = basePath;
	}

	public void setSystemForm(boolean isSystemForm) {
		_isSystemForm = isSystemForm;
	}

	public String getSystemBaseURI() {
		return _systemBaseURI;
	}

	public void setSystemBaseURI(String basePath) {
		this._systemBaseURI = basePath;
	}

	public String getFormVersion() {
		return _formVersion;
	}

	public void setFormVersion(String version) {
		_formVersion = version;
	}

	public void setIsPublic(boolean isPublic) {
		_isPublicForm = isPublic;
	}

	public boolean isPublicForm() {
		return _isPublicForm;
	}

	public void setShowInfoBanner(boolean showBanner) {
		_showInfoBanner = showBanner;
	}

	public boolean showInfoBanner() {
		return _showInfoBanner;
	}

	public String getInfoBanner() {
		return _infoBanner;
	}

	public void setInfoBanner(String banner) {
		_infoBanner = banner;
	}

	/**
	 * These checks also require the system-form flag, so a form that is not marked as a system
	 * form never matches, whatever its ID.
	 */
	public boolean isFormDefinitionForm() {
		return isSystemForm()
				&& isFormDefinitionForm(getFormID());
	}

	/**
	 * True when formID is the ID of the form definition form (in any letter case).
	 */
	public static boolean isFormDefinitionForm(String formID) {
		return "FORM_DEFINITION_FORM".equalsIgnoreCase(formID);
	}

	public boolean isEsurveyDefinitionForm() {
		return isSystemForm()
				&& "ESURVEY_DEFINITION_FORM"
						.equalsIgnoreCase(getFormID());
	}

	/**
	 * Like isFormDefinitionForm, for the form that edits UI components.
	 */
	public boolean isUIComponentForm() {
		return isSystemForm() && isUIComponentForm(getFormID());
	}

	/**
	 * True when formID is the ID of the UI component form (in any letter case).
	 */
	public static boolean isUIComponentForm(String formID) {
		return UI_COMPONENT_FORM.equalsIgnoreCase(formID);
	}

	/**
	 * The isMDISessionResistent resource property; false when it is not set.
	 */
	public Boolean isMDISessionResistent() {
		// The result is never null; StringUtil.isTrue decides which property texts count as true,
		// and a missing entry gives false.
		return Boolean.valueOf(StringUtil.isTrue(getProperties().get(PROPERTY_MDI_SESSION_RESISTENT)));
	}

	/**
	 * The isUseFieldHistory resource property; false when it is not set.
	 */
	public boolean isUseFieldHistory() {
		return StringUtil.isTrue(getProperties().get(PROPERTY_USE_FIELD_HISTORY));
	}

	/**
	 * The workflowID resource property, or null when it is not set.
	 */
	public String getWorkflowID() {
		return getProperties().get(PROPERTY_WORKFLOW_ID);
	}

	/**
	 * The ticket mode of this resource, read from the isTicketMode resource property.
	 */
	public TicketModeConfig getTicketModeConfig() {
		// A new config is built on each call from the current property value.
		return new TicketModeConfig(StringUtil.isTrue(getProperties().get(PROPERTY_TICKET_MODE)));
	}

	/**
	 * Whether a form runs in ticket mode.
	 */
	public static final class TicketModeConfig {
		private final boolean _activated;

		public TicketModeConfig(boolean activated) {
			_activated = activated;
		}

		public boolean isActivated() {
			return _activated;
		}
	}

	/**
	 * The NLS texts of this resource in the given language, read once from the NLS file beside the
	 * XUI (for example "a_de.nls" for "a.xui"). Null when there is no XUI or no such file.
	 */
	public synchronized NLS getNLS(String language) {
		// Results, including null, are cached per language, so a missing file is looked up only
		// once per instance, and the cache keeps what the first call found even if the XUI
		// location changes later.
		if (_nlsByLanguage == null) {
			_nlsByLanguage = new HashMap<String, NLS>();
		}
		if (!_nlsByLanguage.containsKey(language)) {
			NLS nls = null;
			if (getXUI() != null) {
				String nlsName = URLHelper.createFileNameWithSuffix(getXUI(), language, ".nls");
				try {
					LSInput input = getDBDOMInput(buildSystemID(getID(), nlsName), "nls");
					Reader reader = input.getCharacterStream();
					// Falls back to string data when the input has no character stream; with
					// neither, no NLS is created and null is cached.
					String content = reader != null ? FileHelper.readAsString(reader) : input.getStringData();
					if (content != null) {
						nls = new NLS(content, nlsName);
					}
				} catch (IOException ex) {
					// A read failure is logged as a warning, and null is cached for the language.
					LogRegistry.getInstance().warn(this.getClass(), "NLS " + nlsName + " not read: " + ex.getMessage());
				}
			}
			_nlsByLanguage.put(language, nls);
		}
		return _nlsByLanguage.get(language);
	}

	public void setCustomController(String customController) {
		_customController = customController;
	}

	public String getCustomController() {
		return _customController;
	}

	public String getNotificationSourceGroup() {
		return _notificationSourceGroup;
	}

	public void setNotificationSourceGroup(String group) {
		_notificationSourceGroup = group;
	}

	public String[][] getFieldAccessRights() {
		return _fieldAccessRights;
	}

	public void setFieldAccessRights(String[][] fieldAccessRights) {
		_fieldAccessRights = fieldAccessRights;
	}

	public void setPessimisticLock(boolean isPessimisticLock) {
		_pessimisticLock = isPessimisticLock;
	}

	public boolean isPessimisticLock() {
		return _pessimisticLock;
	}

	public void setRootNode(String rootNode) {
		_rootNode = rootNode;
	}

	public String getRootNode() {
		return _rootNode;
	}

	public void setUseCustomButtonControls(boolean useCustomButtonControls) {
		_useCustomButtonControls = useCustomButtonControls;
	}

	public boolean useCustomButtonControls() {
		return _useCustomButtonControls;
	}

	/**
	 * An e-survey is any resource whose e-survey ID StringUtil.isEmpty does not count as empty.
	 */
	public boolean isEsurvey() {
		return !StringUtil.isEmpty(_esurveyID);
	}

	public Date getStartDate() {
		return _startDate;
	}

	/**
	 * The document must not be null; one without an attached ResourceInfo is not an e-survey.
	 */
	public static boolean isEsurvey(com.brirelin.core.dom.Document dom) {
		if (dom.getResourceInfo() != null) {
			return dom.getResourceInfo().isEsurvey();
		}
		return false;
	}

	public void setXMLRef(XMLRef xmlRef) {
		_xmlRef = xmlRef;
	}

	public XMLRef getXMLRef() {
		return _xmlRef;
	}

	public boolean useSubmappings() {
		return _useSubmappings;
	}

	public void setUseSubmappings(boolean use) {
		_useSubmappings = use;
	}

	/**
	 * Created on first access and returned live, so entries callers put into it are seen by the
	 * property getters above.
	 */
	public HashMap<String, String> getProperties() {
		if (_properties == null) {
			_properties = new HashMap<String, String>();
		}
		return _properties;
	}

	/**
	 * @param usingFormDefinition
	 *            The usingFormDefinition to set.
	 */
	public void setUsingFormDefinition(boolean usingFormDefinition) {
		// Switching this changes what getXSD and getXmlInput return, but inputs and a UI location
		// already cached keep their old values.
		this._useFormDefinition = usingFormDefinition;
	}

	public boolean isJAXFormsDBM() {
		// True only when the DBM location is exactly the system base DBM path; a fallback chosen
		// by buildDBMURL leaves getDBM unchanged and shows only through isUsingStandardDBM.
		return EFORM_BASE_DBM_LOCATION.equals(getDBM());
	}

	/**
	 * Returns what addResourceInfoTo stored under DOM_PROPERTY_RESOURCE_INFO, or null for a null
	 * document.
	 */
	public static ResourceInfo getResourceInfoFrom(
			com.brirelin.core.dom.Document dom) {
		if (dom != null) {
			return (ResourceInfo) dom
					.getClientProperty(DOM_PROPERTY_RESOURCE_INFO);
		}
		return null;

	}

	public void addResourceInfoTo(com.brirelin.core.dom.Document dom) {
		ResourceInfo.addResourceInfoTo(this, dom);
	}

	/**
	 * A null document is ignored.
	 */
	public static void addResourceInfoTo(ResourceInfo ri,
			com.brirelin.core.dom.Document dom) {
		if (dom != null) {
			dom.putClientProperty(DOM_PROPERTY_RESOURCE_INFO, ri);
		}
	}

	/**
	 * @param autoSavePDF
	 *            The autoSavePDF to set.
	 */
	public void setAutoSavePDF(boolean autoSavePDF) {
		_autoSavePDF = autoSavePDF;
	}

	/**
	 * @return Returns the autoSavePDF.
	 */
	public boolean isAutoSavePDF() {
		return _autoSavePDF;
	}

	/**
	 * @return Returns the esurveyID.
	 */
	public String getEsurveyID() {
		return _esurveyID;
	}

	/**
	 * @param esurveyID
	 *            The esurveyID to set.
	 */
	public void setEsurveyID(String esurveyID) {
		this._esurveyID = esurveyID;
	}

	/**
	 * @return Returns the esurveyPeriodID.
	 */
	public String getEsurveyPeriodID() {
		return _esurveyPeriodID;
	}

	/**
	 * @param periodID
	 *            The esurveyPeriodID to set.
	 */
	public void setEsurveyPeriodID(String periodID) {
		this._esurveyPeriodID = periodID;
	}

	/**
	 * @return Returns the imageBase.
	 */
	public String getImageBase() {
		return _imageBase;
	}

	/**
	 * @param imageBase
	 *            The imageBase to set.
	 */
	public void setImageBase(String imageBase) {
		this._imageBase = imageBase;
	}

	/**
	 * @return Returns the enableFormHistory.
	 */
	public boolean isUseFormHistory() {
		return _useFormHistory;
	}

	/**
	 * @param enableFormHistory
	 *            The enableFormHistory to set.
	 */
	public void setUseFormHistory(boolean enableFormHistory) {
		this._useFormHistory = enableFormHistory;
	}

	/**
	 * @return Returns the formHistoryLogLevel.
	 */
	public String getFormHistoryLogLevel() {
		return _formHistoryLogLevel;
	}

	/**
	 * @param formHistoryLogLevel
	 *            The formHistoryLogLevel to set.
	 */
	public void setFormHistoryLogLevel(String formHistoryLogLevel) {
		this._formHistoryLogLevel = formHistoryLogLevel;
	}

	/**
	 * @return Returns the formHistoryMinDocState.
	 */
	public String getFormHistoryMinDocState() {
		return _formHistoryMinDocState;
	}

	/**
	 * @param formHistoryMinDocState
	 *            The formHistoryMinDocState to set.
	 */
	public void setFormHistoryMinDocState(String formHistoryMinDocState) {
		this._formHistoryMinDocState = formHistoryMinDocState;
	}

	/**
	 * Same value as EFORM_BASE_DBM_LOCATION; as a constant expression it is inlined, so
	 * buildDBMURL can use it even though it is declared last.
	 */
	public static final String RESOURCES_SYSTEM_EFORM_BASE_DBM = RESOURCES_INTERNAL
			+ CONST_SLASH + EFORM_BASE_DBM;

}
