/*
 * Keeps the server-side state of one browser user's HTTP session for the form engine and offers
 * static helpers that find these objects again, through the HTTP session attribute named by
 * SESSION_NAME or by scanning the listener's list of running HTTP sessions. Each instance owns a
 * key-to-representation map, a list of open dialogs, context-keyed property maps that also hold
 * polling listeners, AJAX responses and the recent-representation stack, plus the current user and
 * tenant data. The request handler load resolves the representation from the domId parameter,
 * blocks its release while it runs an action and unblocks it in a finally block. release tears all
 * of this down once, and the static kick methods mark or destroy matching sessions anywhere on the
 * server.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.access.AccessScope;
import com.brirelin.core.util.RollingStack;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DebugListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.IDOMHandler;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.jep.DateTools;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.impl.FormBuildConfig;
import com.brirelin.core.type.ErrorController;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ClipBoard;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.DateCalculator;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.core.util.MandantInfo;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.PollingListener;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.util.io.cache.SemaphoreLockManager;
import com.brirelin.core.util.tree.GenericNodePathFacade;
import com.brirelin.core.util.tree.GenericTree;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.html.navigation.WorkbenchNavigation;
import com.brirelin.html.servlet.form.FormInfo;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.BrowserInformation;
import com.brirelin.html.servlet.tools.DebugPollingListener;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.HTTPDebugPollingListener;
import com.brirelin.html.servlet.tools.HTTPPollingListener;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.html.servlet.tools.lock.AbstractResourceLockManager;
import com.brirelin.html.servlet.tools.response.action.JavaScriptProtokolAction;
import com.brirelin.html.servlet.tools.response.action.MandantService;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.divareas.EmptyPage;
import com.brirelin.html.visualizers.divareas.MainDiv;
import com.brirelin.objectivehtml.htmlwidget.HTMLTreeUL;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;

import freemarker.template.Template;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.nfunk.jep.type.NULL;

/**
 * Implementing HttpSessionBindingListener makes the servlet container call valueBound and
 * valueUnbound whenever this object is stored in or removed from an HTTP session attribute; both
 * callbacks here only write log entries.
 */
public class BrireLinSession implements HTMLConstants, HttpSessionBindingListener {

	/**
	 * Upper bound in seconds for the HTTP session's inactivity timeout, 86400 being 24 hours;
	 * setUserObject and setSessionTimeout pass tenant timeouts through Math.min with it, so a
	 * configured 100000 seconds becomes 86400.
	 */
	private static final int MAX_SESSION_TIME = 86400;
	/**
	 * Prefix for the keys under which polling listeners sit in the default user-property map, so a
	 * listener with id "upload" is stored as "polling:upload" and cannot clash with the
	 * "lastRepresentation" or "AJAXResponse:" entries kept in the same map.
	 */
	private static final String POLLING_ID_TRAIL = "polling:";

	/**
	 * Reasons recorded together with the destruction mark by setMarkedForDestruction and by
	 * kickUser, readable later through getMarkedForDestructionReason.
	 */
	public enum DESCTRUCTION_REASON {
		ADMIN_KICK, CONCURRENT_LOGIN, REMOVED, LOGOUT
	}
	public static final String SESSION_ID = "id";
	public static final String SERVER_SESSION_ID = "serverSessionId";
	/**
	 * Name of the HTTP session attribute that holds this object, read by getBrireLinSession and by
	 * the session scans and removed in release; the constructor also reads the servlet context
	 * attribute of this name to get the system name.
	 */
	public static final String SESSION_NAME = "brirelin";
	/**
	 * Static and shared by every session: setCallTime adds call durations here while the same DOM
	 * id keeps arriving and restarts the sum when another DOM id is reported, under a lock on the
	 * class.
	 */
	private static long SESSION_CALLTIME = 0;
	/**
	 * Running total that setUsedServiceTime adds to; performLogout hands it to the user and toJSON
	 * shows it as UsedServiceTime.
	 */
	private AtomicLong usedServiceTime = new AtomicLong(0);
	private static String SESSION_CALLTIME_DOMID= null;
	/**
	 * Static prefix that getAbsoluteServletLocation puts in front of relative names; it stays null
	 * until setServletLocation is called.
	 */
	private static String _servletLocation;
	private Object _userObject;
	/**
	 * Static registry of representations from all sessions, created lazily over a synchronized
	 * WeakHashMap, so an entry disappears once its representation is no longer strongly reachable;
	 * registerSessionRepresenation adds to it and the removal paths take entries out.
	 */
	private static Set<RepresentationUnit> _allUsrRepresentations = null;
	/**
	 * Static request counters per tenant name, filled by increaseMandantCall and read by
	 * getMandantCallCount and getCallsPerMandantsInfo.
	 */
	private static Map<String, Long> _overallMandantCalls = null;
	/**
	 * Representations that removeRepresentation could not release because they were visualizing at
	 * that moment; release drops the set without releasing its members.
	 */
	private HashSet<RepresentationUnit> _postReleaseRepresentations = null;
	/**
	 * Key-to-representation map of this session, created lazily as a ConcurrentHashMap by
	 * getSessionRepresentationsInt and set to null in release; the same representation may sit
	 * under more than one key.
	 */
	private Map<String, RepresentationUnit> _sessionRepresentations = null;
	private List<ShowDialogAction> _sessionDialogs = null;
	/**
	 * Map from context name to a per-context property map; getUserProperties creates both levels
	 * on demand and the default context is named "defaultContext".
	 */
	private Map _userProperties = null;
	/**
	 * Switches isUserAuthorized between two modes: when false the authorization handler decides,
	 * when true only a user id set through setAuthorizedUser counts.
	 */
	private boolean _checkAuthentication = false;
	private boolean _destroyed = false;
	/**
	 * User that was active before switchUser installed another one; null means no switch is in
	 * effect.
	 */
	private IUser _switchedFromUsr;
	private boolean _readNotifications = false;
	private String _authorizedUser;
	/**
	 * Id of the representation addressed by the last load call, null when that request had none;
	 * findSession matches on it.
	 */
	private String _currentDomId = null;
	private String _systemName;
	private String _mandantName;
	private ClipBoard _sessionClipBoard;
	private String _mandantID;
	private String _imageBase;
	private AuthorizationHandler _authorizatonHandler = null;
	private Boolean _showMDI;
	private String _targetServlet;
	private String _sessionID;
	private long _creationTime;
	/**
	 * Strong reference to the HTTP session used for timeouts, validity checks and attribute
	 * removal; release clears it together with the weak reference below.
	 */
	private HttpSession _session;
	/**
	 * Weak reference returned by getHTTPSession, which therefore yields null once the session
	 * object was collected or after release.
	 */
	private WeakReference<HttpSession> _httpSession;
	/**
	 * Static count of registrations under keys that were not present in the owning session's map;
	 * getCreatedRepresentationCount exposes it.
	 */
	private static long _createRepCount = 0;
	private List _notifications = null;
	private RepresentationUnit _currentRep;
	private boolean _isDirty = false;
	/**
	 * Set by setMarkedForDestruction; while true, isAutoSaveEnabled returns false and the static
	 * kickSession with killIfMarked will kill the session.
	 */
	private boolean _markedForDestruction = false;
	private DESCTRUCTION_REASON _markedForDestructionReason;
	private Date _lastRequestTime;
	private boolean _supportRequested = false;
	private String _meteorUUID;
	private BrowserInformation _browserInformation = null;
	private boolean _shortURL = false;
    private Object _messageBroadCaster = null;
    private DebugListener _debugListener;
    private String _initialQuery;

	/**
	 * Constructor with given system-name.
	 * if the given system name is null - the systemname will be taken from the servlet context
	 * attribute or extracted from the request URL
	 */
	public BrireLinSession(String systemName, HttpServletRequest request) {
		// Initialises from the first request: the HTTP session, browser data, the tenant name from
		// the HTML-escaped "mandant" parameter and then the system name, which comes from the
		// argument, else from the servlet context attribute, else from the request URL.
		_session = request.getSession();
		_browserInformation = BrowserInformation.build(request);
		_mandantName = getParameter(request, "mandant");
		if(systemName != null) {
			_systemName = systemName;
		}
		else {
			_systemName = (String) BrireLinServletContext.getContext().getAttribute(SESSION_NAME);
			if(_systemName == null) {
				// Last fallback: the second-to-last segment of the request URL, see
				// extractWebAppName.
				_systemName = extractWebAppName(request);
			}
		}
		try {
			// Registers the web application's "/brirelin.xml" once per system name;
			// hasBeenRegistered keeps later sessions of the same system from registering it again,
			// and a missing resource leaves nothing registered.
			URL propertyURL = BrireLinServletContext.getContext().getResource("/brirelin.xml");
			if(propertyURL != null && !BrireLinProperties.hasBeenRegistered(_systemName)) {
				BrireLinProperties.registerProperties(_systemName, propertyURL);
			}
		} catch (MalformedURLException ex) {
		    if(LogRegistry.getInstance().logWarnings()) {
		        LogRegistry.getInstance().warn(getClass(), "There is no 'brirelin.xml' configuration file available for this webApp (" +BrireLinServletContext.getContext().getServletContextName() + ").");
		    }
		}
		// The container's session id is copied into a string here; getSessionID, the kick methods
		// and the lock managers all use this copy.
		setSessionID(request.getSession().getId());
		setHTTPSession(request.getSession());
		setCreationTime(System.currentTimeMillis());
		// The raw query string of the first request is kept for the InitialQuery column of toJSON.
		_initialQuery = request.getQueryString();
	}
	
	/**
	 * Scans every running session and returns the first whose meteor UUID equals the argument, or
	 * null when none matches.
	 */
	public static BrireLinSession getSessionByMeteorID(String meteorUUID) {
        for (BrireLinSession s : getAllJAXSessions()) {
            if (meteorUUID.equals(s.getMeteorUUID())) {
                return s;
            }
        }
        return null;
    }
	/**
	 * Returns the BrireLinSession of the given request.
	 *
	 * @return BrireLinSession the currently active BrireLinSession.
	 */
	public static BrireLinSession getSession(HttpServletRequest request) {
		// Thin wrapper over the servlet adapter lookup, passing false as its flag, as the static
		// getUser(request) does.
		return BrireLinServletAdapter.getBrireLinSession(request, false);
	}

	public void setSupportRequested(boolean supportRequested) {
	    _supportRequested = supportRequested;
	}
	
	public boolean getSupportRequested() {
            return _supportRequested;
        }
	
	/**
	 * Sets up a debug polling listener.
	 * @param request The currently active http request
	 */
	public void enableDebugPolling(HttpServletRequest request) {
	    // One HTTP debug listener serves twice: it is stored as the polling listener "debug" (key
	    // "polling:debug") and wrapped in a DebugPollingListener that getDebugListener then
	    // returns.
	    HTTPDebugPollingListener dbPollListener = new HTTPDebugPollingListener(request, null, true, true);
	    addPollingListener("debug", dbPollListener);
        setDebugListener(new DebugPollingListener(request, dbPollListener));
    }

	
	
	private void setHTTPSession(HttpSession session) {
		_httpSession = new WeakReference<HttpSession>(session);
	}

	public HttpSession getHTTPSession() {
		if(_httpSession != null) {
			return _httpSession.get();
		}
		return null;
	}
	/**
	 * Extract the web application name from the request object.
	 *
	 * @param request The http request holding the information object
	 * @return String the second last token of the request URL
	 */
	public static String extractWebAppName(HttpServletRequest request) {
		// Returns the second-to-last "/"-separated token of the request URL, so a URL ending in
		// ".../forms/BrireLinServlet" yields "forms"; the URL needs at least two tokens for the
		// index to be valid.
		String webAppName = "";
		String[] tokens = TextTools.tokenize(getRequestURL(request),"/");
		webAppName = tokens[tokens.length - 2];

		return webAppName;
	}

	/**
	 * Removes the representation from the set of session representations.
	 *
	 * @param rep the representation to remove from the session
	 * @return RepresentationUnit the removed representation.
	 */
	public RepresentationUnit removeRepresentation(RepresentationUnit rep) {
		// Delegates by the representation's own key; a null argument returns null without touching
		// the map.
		if (rep!=null) {
			return removeRepresentation(rep.getRepresentationKey());
		}
		else {
			return null;
		}
	}

	/**
	 * Removes the representation from the set of session representations.
	 *
	 * @param key               The identifying key of the representation
	 * @return RepresentationUnit the removed representation.
	 */
	public RepresentationUnit removeRepresentation(String key) {
		// Removal order matters: the entry leaves the global set and the key map first so later
		// lookups no longer find it, then any resource lock this session holds on the form is
		// released, and only afterwards the representation itself is released or, if still
		// visualizing, parked for later; the removed representation is returned, null when the key
		// was unknown.
		RepresentationUnit rep = null;

		if(key != null) {

			// getSessionRepresentation already drops released entries, so a key whose
			// representation was released ends in the warning branch and returns null.
			if(getSessionRepresentation(key) != null) {

				rep = getSessionRepresentation(key);
				getAllRepresentations().remove(rep);
				doRemoveRepresentation(key);
				if (rep != null) {
					FormInfo fi = rep.getFormInfo();
					// The lock id is built from the form id and its UUID, and this session's id is
					// passed as owner, matching what release hands to releaseOwner for the whole
					// session.
					if (fi != null && AbstractResourceLockManager.getManagerInstance(_mandantID)!=null) {
						AbstractResourceLockManager.getManagerInstance(_mandantID).unlock(getSessionID(), AbstractResourceLockManager.createLockID(fi.getFormID(),fi.getUuid()));
					}
					// A representation that is busy visualizing is not released here; it goes into
					// the post-release set and stays out of the key map.
					if (rep.isVisualizing()) {
						if(LogRegistry.getInstance().logInfos()) LogRegistry.getInstance().info(getClass(), "can't release representation while visualizing");
						getPostReleaseRepresentations().add(rep);
					}
					else {
						// Dialogs owned by the representation are released before the
						// representation, then MapHelper removes entries by value rather than by
						// key, covering a representation registered under more than one key.
						releaseRepresentationDialogs(rep);
						rep.release();
						MapHelper.removeValue(_sessionRepresentations, rep);
						getAllRepresentations().remove(rep);
					}
				}
			}
			else {
				if(LogRegistry.getInstance().logWarnings()) {
					LogRegistry.getInstance().warn(getClass(), "Can not find HTMLJAXFrontDOMRepresentation with key (" + key + ")");
				}
			}
		}
		return rep;
	}
	
	private  void doRemoveRepresentation(String key) {
		// Drops only the map entry; no release, no lock handling and no dialog cleanup happens
		// here.
		_sessionRepresentations.remove(key);	    
	}	

	/**
	 * Releases the session dialogs that also appear in the representation's dialog list; the loop
	 * only releases, and the removal happens afterwards in one removeAll, so the list is not
	 * changed while it is walked by index.
	 */
	private void releaseRepresentationDialogs(RepresentationUnit rep) {
		if(rep.getDialogs() != null && rep.getDialogs().size() > 0) {
			List<ShowDialogAction> dialogs = getDialogs();
			for(int index = 0; index < dialogs.size(); index++) {
				if(rep.getDialogs().contains(dialogs.get(index))) {
					dialogs.get(index).release();
				}
			}
			getDialogs().removeAll(rep.getDialogs());
		}
	}

	/**
	 * Creates the representation for the given application context and the
	 * given XSD, XML and XUI description.
	 *
	 * @param applicationContext The servlet context name to address
	 *                           the right configuration from the
	 *                           restricted classesor not
	 * @param request            The request data.
	 * @param xsd                The current XML Schema
	 * @param xml                The current XML data
	 * @param xui                The XMLUI declaration
	 * @param root               The product tag
	 * @param targetFrame        The frame the result should deliver to
	 * @param targetPath         The server path of the resulting request
	 * @return HTMLJAXFrontDOMRepresentation the resulting representation
	 */
	public HTMLJAXFrontDOMRepresentation build(String applicationContext, HttpServletRequest request, String xsd, String xml, String xui,
			String root, String targetFrame, String targetPath) {
		// Builds from XSD, XML and XUI strings without registering the result;
		// createRepresentation registers it afterwards under its id.
		HTMLJAXFrontDOMRepresentation representation = new HTMLJAXFrontDOMRepresentation(applicationContext,this, request, xsd, xml, xui, root, targetFrame, targetPath);
		return representation;
	}

	public HTMLJAXFrontDOMRepresentation build(HttpServletRequest request, FormBuildConfig config) {
		// Variant driven by a FormBuildConfig that names temp files; like the string variant it
		// does not register the representation.
		HTMLJAXFrontDOMRepresentation representation = new HTMLJAXFrontDOMRepresentation(this,request, config);
		return representation;
	}

	@Deprecated
	public HTMLJAXFrontDOMRepresentation build(String applicationContext,
			HttpServletRequest request, DOMHandler domHandler, boolean releaseRepresentations) {
		// Passes no representation key, no target frame or path, and the caller's release flag to
		// the seven-argument form.
		return build(null, applicationContext, request, domHandler, null, null, releaseRepresentations);
	}

	@Deprecated
	public HTMLJAXFrontDOMRepresentation build(String applicationContext, HttpServletRequest request, DOMHandler domHandler) {
		return build(applicationContext,request,domHandler,null,null);
	}

	@Deprecated
	public HTMLJAXFrontDOMRepresentation build(String applicationContext, HttpServletRequest request, DOMHandler domHandler,
			String targetFrame, String targetPath) {
		// Releases non-MDI representations by default and leaves the key to be derived later.
		return build(null, applicationContext, request, domHandler, targetFrame, targetPath, true);
	}


	@Deprecated
	public HTMLJAXFrontDOMRepresentation build(String representationKey, String applicationContext,
			HttpServletRequest request, DOMHandler domHandler,
			String targetFrame, String targetPath, boolean releaseRepresentations) {
		// Takes the workbench item from the request and builds as non-MDI-resistant through the
		// config-based build.
		final IWorkbenchItem workbenchItem = WorkbenchNavigation.getWorkBenchItem(request);
	return build(representationKey,applicationContext,request,domHandler,targetFrame,targetPath,releaseRepresentations, false, workbenchItem);
	}
	/**
	 * Creates the representation for the given application context and the
	 * given DOM handler.
	 *
	 * @param representationKey  used as key for SessionRepresentations registration
	 * @param applicationContext The servlet context name to address
	 *                           the right configuration from the
	 *                           restricted classesor not
	 * @param request            The request data.
	 * @param domHandler         The handler of the DOM to represent
	 * @param targetFrame        The frame the result should deliver to
	 * @param targetPath         The server path of the resulting request
	 * @param releaseRepresentations     If set, any existing non-MDI representation will be released
	 * @param isMDISessionResistent      If set, the representation is kept when non-MDI representations are released
	 * @param wbItem             The workbench item the representation belongs to
	 * @return HTMLJAXFrontDOMRepresentation the resulting representation
	 * @deprecated use {@link #build(RepresentationBuildConfig, IWorkbenchItem)}
	 */
	@Deprecated
	public HTMLJAXFrontDOMRepresentation build(final String representationKey, final String applicationContext, final HttpServletRequest request, final DOMHandler domHandler,
			final String targetFrame, final String targetPath, final boolean releaseRepresentations, final boolean isMDISessionResistent,
			final IWorkbenchItem wbItem) {
		// Packs the arguments into a RepresentationBuildConfig and hands over to build(config,
		// wbItem), which does the scope resolution and registration.
		RepresentationBuildConfig config = new RepresentationBuildConfig(representationKey,applicationContext,request,domHandler,targetFrame,targetPath, releaseRepresentations, isMDISessionResistent, true);
		return build(config,wbItem);
	}
	
	/**
	 * Order: release old non-MDI representations first, so the new one, not yet registered, is
	 * untouched; then stamp the image base into the DOM, resolve the access scope, tag handler and
	 * representation with the same key, and register the representation, as current when the
	 * config says so.
	 */
	public HTMLJAXFrontDOMRepresentation build(RepresentationBuildConfig config, IWorkbenchItem wbItem) {
    
    if (config.isReleaseRepresentations())	    
        releaseNonMDIRepresentations(config.getApplicationContext());

    if (config.getDomHandler() != null) {
	// Stored as the DOM application property IMAGE_BASE, which the static getImageBase(Document)
	// and getImageLocation(Document, String) read, falling back to "_images/" when it is absent.
	config.getDomHandler().getDOM().putApplicationProperty("IMAGE_BASE", getImageBase());
    }

    //Update AccessScope

    //If there is no AccessScope set in the DOMHandler
    if (config.getDomHandler().getAccessScope() == null) {
	//If there is a WorkbenchItem and the WorkbenchItems
	//EditScope is set.
	if (wbItem != null && wbItem.getEditScope() != null)
	    //Use the WorkBenchItem's EditScope
	    config.getDomHandler().setAccessScope(wbItem.getEditScope());
	//If there is a WorkbenchItem and the WorkbenchItems
	//EditScope is NOT set.
	else if (wbItem != null && wbItem.getScope() != null)
	    //Use the WorkBenchItem's Scope
	    config.getDomHandler().setAccessScope(wbItem.getScope());
	//If there is NO WorkbenchItem
	else {
	    //Get the DOMHandler's parent
	    IDOMHandler parent = config.getDomHandler().getParent();
	    // Scope is resolved in this order: the handler's own scope if already set, then the
	    // workbench item's edit scope, then its scope, and only when neither applies the parent
	    // handler, used when it reports itself as a search.
	    if (parent != null) {
		//If the parent is a ISearchHandler (a search)
		if (parent.isSearch()) {
		    //Use the parents EditScope
		    AccessScope editScope = ((ISearchHandler) parent).getEditScope();
		    // The search's edit scope wins; without one its search scope is used, and if both are
		    // null the handler keeps no access scope.
		    if (editScope == null) {
			editScope = ((ISearchHandler) parent).getSearchScope();
		    }
		    if (editScope != null) {
			config.getDomHandler().setAccessScope(editScope);
		    }
		}
	    }
	}
    }

    // Handler and representation get the same key, so later lookups through either side agree with
    // the session map.
    config.getDomHandler().setRepresentationKey(config.getRepresentationKey());

    HTMLJAXFrontDOMRepresentation representation = new HTMLJAXFrontDOMRepresentation(config.getApplicationContext(),this,
	    config.getRequest(),config.getDomHandler(),config.getTargetFrame(),config.getTargetPath());
    representation.setRepresentationKey(config.getRepresentationKey());
    representation.setMDISessionResistent(config.isMDI());
    representation.setWorkbenchItem(wbItem);

    // With a null key registerSessionRepresenation still adds the representation to the global set
    // and may make it current, but puts nothing into the key map, so it cannot be found by key.
    registerSessionRepresenation(config.getRepresentationKey(),representation,config.isRegisterAsCurrent());

    return representation;
}

	/**
	 * Creates the representation for the given application context and the
	 * given DOM handler.
	 * @param representationKey used as key for SessionRepresentations registration
	 * @param applicationContext The servlet context name to address
	 *                           the right configuration from the
	 *                           restricted classesor not
	 * @param request            The request data.
	 * @param domHandler         The handler of the DOM to represent
	 * @param targetFrame        The frame the result should deliver to
	 * @param targetPath         The server path of the resulting request
	 * @param releaseRepresentations     If set, any existing non-MDI representation will be released
	 * @param isMDISessionResistent If set, the representation is kept when non-MDI representations are released
	 * @param registerAsCurrent if set the current SessionRepresentation will be replaced with this one
	 * @return HTMLJAXFrontDOMRepresentation the resulting representation
	 */
	public HTMLJAXFrontDOMRepresentation build(String representationKey, String applicationContext,
			HttpServletRequest request, DOMHandler domHandler,
			String targetFrame, String targetPath, boolean releaseRepresentations, boolean isMDISessionResistent, boolean registerAsCurrent) {
	    // Fills defaults from the handler: a null context becomes the handler's application
	    // context and a null key becomes the DOM's document id, so registering the same DOM twice
	    // without a key reuses its document id and triggers the double-register warning.
	    if(applicationContext == null) {
	    	applicationContext = domHandler.getApplicationContext();
	    }
	    if(releaseRepresentations)
			releaseNonMDIRepresentations(applicationContext);
	    if (domHandler != null)
		domHandler.getDOM().putApplicationProperty("IMAGE_BASE", getImageBase());
	    if(representationKey == null) {
	    	representationKey = domHandler.getDOM().getDocumentID();
	    }
	    domHandler.setRepresentationKey(representationKey);
		HTMLJAXFrontDOMRepresentation representation = new HTMLJAXFrontDOMRepresentation(applicationContext,this, request, domHandler, targetFrame, targetPath);
		representation.setRepresentationKey(representationKey);
		representation.setMDISessionResistent(isMDISessionResistent);
		registerSessionRepresenation(representationKey,representation,registerAsCurrent);
		return representation;
	}

	/**
	 * Only units that are DOMRepresentationUnit carry a DOM; any other unit, an unknown key or a
	 * released entry returns null.
	 */
	public Document getDom(String key) {
		RepresentationUnit repUnit = getSessionRepresentation(key);
		if(repUnit != null && repUnit instanceof DOMRepresentationUnit) {
			return ((DOMRepresentationUnit)repUnit).getDOM();
		}
		return null;
	}

	/**
	 * Wraps the request and id in a new HTTPPollingListener stored under "polling:" plus id in the
	 * default context, replacing a listener already stored under that id.
	 */
	public void addPollingListener(String id, HttpServletRequest request, HttpServletResponse response) {
		getUserProperties().put(POLLING_ID_TRAIL + id, new HTTPPollingListener(request, id));
	}

	/**
	 * True when a listener is stored under the prefixed id in the default context.
	 */
	public boolean hasPollingListener(String id){
		return getUserProperties().containsKey(POLLING_ID_TRAIL + id);
	}

	/**
	 * A null id is ignored; otherwise an existing listener with the same id is replaced.
	 */
	public void addPollingListener(String id, PollingListener listener) {
		if(id != null) {
			getUserProperties().put(POLLING_ID_TRAIL + id, listener);
		}
	}

	/**
	 * Before dropping the entry it asks the AJAX response helper for the browser-side removal
	 * action built from the listener's polling message; that string is returned, or null when no
	 * listener was stored, and an IOException only leaves the result null while the entry is still
	 * removed.
	 */
	public String removePollingListener(String id) {
		HTTPPollingListener pl = (HTTPPollingListener) getUserProperties().get(POLLING_ID_TRAIL + id);
		String removeAction = null;

		if(pl != null) {
			try {
				removeAction = AbstractAJAXHTMLResponse.removePollingListenerFromBrowserAction(id, null, pl.getPollingMessage());
			} catch (IOException e) {
				// ignore ...
			}
		}
		getUserProperties().remove(POLLING_ID_TRAIL + id);
		return removeAction;
	}

	/**
	 * Finds the request's session and removes the listener there; false for a null listener, a
	 * missing session or nothing removed.
	 */
	public static boolean removePollingListener(HttpServletRequest request, PollingListener pl) {
		if(pl != null) {
			BrireLinSession jaxSession = BrireLinServletAdapter.getBrireLinSession(request, false);
			if(jaxSession != null) {
				return jaxSession.removePollingListener(pl);
			}
		}
		return false;
	}

	/**
	 * Uses the listener's own id, or when it has none, the key under which the listener value is
	 * found in the default property map; returns true only when a map entry was actually removed,
	 * and any exception is logged and yields false.
	 */
	public boolean removePollingListener(PollingListener pl) {
		boolean removeAction = false;
		try {
			if(pl != null && getUserProperties() != null) {
				String id = pl.getID();
				if(id == null) {
					Object key = MapHelper.getKeyForValue(getUserProperties(), pl);
					if(key != null) {
						id = key.toString();
					}
				}
				if(id != null) {
					removeAction = getUserProperties().remove(POLLING_ID_TRAIL + id) != null;
				}
			}
		} catch(Exception e) {
			LogRegistry.getInstance().error(getClass(), "error removing polling listener:" + e.getMessage());
		}

		return removeAction;
	}

	public HTTPPollingListener getPollingListener(String id) {
		return getPollingListener(id, false);
	}

	/**
	 * With doAcknowledge the found listener is marked acknowledged before it is returned; a
	 * missing listener returns null.
	 */
	public HTTPPollingListener getPollingListener(String id, boolean doAcknowledge) {
		HTTPPollingListener pl = (HTTPPollingListener) getUserProperties().get(POLLING_ID_TRAIL + id);
		if(doAcknowledge && pl != null) {
			pl.setAcknowledged(true);
		}
		return pl;
	}

	public static HTTPPollingListener getPollingListener(HttpServletRequest request) {
		return getPollingListener(request, false);
	}

	/**
	 * The listener id comes from the HTML-escaped "progressID" parameter and the session from the
	 * request's HTTP session; null when either is missing.
	 */
	public static HTTPPollingListener getPollingListener(HttpServletRequest request, boolean doAcknowledge) {
		String progID = getParameter(request, "progressID");
		if(progID != null) {
			BrireLinSession jSession = BrireLinServletAdapter.getBrireLinSession(request.getSession());
			if(jSession != null) {
				return jSession.getPollingListener(progID, doAcknowledge);
			}
		}
		return null;
	}

	/**
	 * Builds a DummyUser from the "user" object of the JSON and installs it through setUserObject,
	 * which also clears the recent-representation stack and takes over the user's tenant data;
	 * org.json throws for a missing key, so any absent field leaves the current user unchanged and
	 * only logs the error.
	 */
	public void initFormMetaData(String formMetaJSON) {
		if(formMetaJSON != null) {
			try {
				// Das sind die Daten, die der JAVA-Backend kriegt (property formMetaData)
				JSONObject meta = new JSONObject(formMetaJSON);
				if(meta != null) {
					// user parsen
					JSONObject user = meta.getJSONObject("user");
					if(user != null) {

						String fName = user.getString("firstName");
						String userID = user.getString("id");
						String lName = user.getString("lastName");
						String lang = user.getString("language");
						String eMail = user.getString("eMail");
						String isInA11yMode = user.getString("isInA11yMode");

						DummyUser dummyUser = new DummyUser();
						dummyUser.setID(userID);
						dummyUser.setFirstName(fName);
						dummyUser.setLastName(lName);
						dummyUser.setLanguage(lang);
						dummyUser.setEmail(eMail);
						// The accessibility flag arrives as a string and is read through
						// StringUtil.isTrue.
						dummyUser.setInA11yMode(StringUtil.isTrue(isInA11yMode));
						setUserObject(dummyUser);
					}

				}
			} catch(Exception e) {
				LogRegistry.getInstance().error(getClass(), "wrong formMetaData:" + e);
			}

		}

	}

	/**
	 * Creates the representation for the given application context and the
	 * given XSD, XML and XUI description.
	 *
	 * @param applicationContext The servlet context name
	 * @param request            HTTPRequest
	 * @return HTMLJAXFrontDOMRepresentation the resulting representation
	 */
	private HTMLJAXFrontDOMRepresentation createRepresentation(String applicationContext, HttpServletRequest request) {
		// Two input styles per document: the ...Doc parameters are URL-decoded references, while
		// the ...Data parameters carry the content inline, which is XML-unescaped and written to a
		// temp file; inline data replaces the reference string of the same kind.
		String xsd = "";
		String xml = "";
		String inhXML = "";
		String xui = "";
		File xsdFile = null;
		File xmlFile = null;
		File inhXMLFile = null;
		File xuiFile = null;
		String root = "";
		String lang = null;
		String formMetaData = null;
		if(getParameter(request, "formMetaData") != null) {
			formMetaData = StringUtil.unescapeHTML(getParameter(request, "formMetaData"));
			// Form metadata is applied before anything else, so the user it installs is the one
			// whose language is set further down.
			initFormMetaData(formMetaData);
		}
		if (getParameter(request, "xsdDoc") != null)
		{
			xsd = StringUtil.decodeURL(getParameter(request, "xsdDoc"));
		}
		if (getParameter(request, "xmlDoc") != null)
		{
			xml = StringUtil.decodeURL(getParameter(request, "xmlDoc"));
		}
		if (getParameter(request, "xuiDoc") != null)
		{
			xui = StringUtil.decodeURL(getParameter(request, "xuiDoc"));
		}

		// Data passed directly is saved to temp files.
		if (getParameter(request, "xsdData") != null)
		{
			// Unlike the other inline parameters, xsdData is written to a temp file even when it
			// is empty or the text "null".
			xsd = getParameter(request, "xsdData");
			try {
				xsd = StringUtil.unEscapeXML(xsd);
				xsdFile = FileHelper.saveTempFile(xsd,"data_",".xsd",null,true);
			}catch(Exception e) {
				LogRegistry.getInstance().error(getClass(), "can't load xsd data:" + e.getMessage(),LogFilterContext.ErrorResources);
			}
		}
		if (getParameter(request, "xmlData") != null)
		{
			xml = getParameter(request, "xmlData");
			// Empty values and the literal text "null" are skipped, leaving no temp file for this
			// part.
			if (!StringUtil.isEmpty(xml) && !"null".equalsIgnoreCase(xml)) {
				try {
					xml = StringUtil.unEscapeXML(xml);
					xmlFile = FileHelper.saveTempFile(xml,"data_",".xml",null,true);
				}catch(Exception e) {
					LogRegistry.getInstance().error(getClass(), "can't load xml data:" +e.getMessage(),LogFilterContext.ErrorResources);
				}
			}
		}
		if (getParameter(request, "inheritedXMLData") != null)
		{
			inhXML = getParameter(request, "inheritedXMLData");
			if (!StringUtil.isEmpty(inhXML) && !"null".equalsIgnoreCase(inhXML)) {
				try {
					inhXML = StringUtil.unEscapeXML(inhXML);
					inhXMLFile = FileHelper.saveTempFile(inhXML,"inheritedData_",".xml",null,true);
				}catch(Exception e) {
					LogRegistry.getInstance().error(getClass(), "can't load xml data:" +e.getMessage(),LogFilterContext.ErrorResources);
				}
			}
		}
		if (getParameter(request, "xuiData") != null)
		{
			// Parameters are escaped by getParameter, thus we have to
			// undo this by calling the unescape-method
			xui = getParameter(request, "xuiData");
			if (!StringUtil.isEmpty(xui) && !"null".equalsIgnoreCase(xui)) {
				try {
					xui = StringUtil.unEscapeXML(xui);
					xuiFile = FileHelper.saveTempFile(xui,"data_",".xui",null,true);
				}catch(Exception e) {
					LogRegistry.getInstance().error(getClass(), "can't load xui data:" +e.getMessage(),LogFilterContext.ErrorResources);
				}
			}
		}

		if (getParameter(request, "root") != null)
		{
			root = getParameter(request, "root");
			root = StringUtil.decodeURL(root);
		}

		if(getParameter(request, "language") != null) {
			lang = getParameter(request, "language");
		}
		// Guarantees a user object so the language can be set; the language stays null when no
		// "language" parameter was sent.
		if(getUser() == null) {
			IUser dummyUser = new DummyUser();
			setUserObject(dummyUser);
		}
		getUser().setLanguage(lang);


		HTMLJAXFrontDOMRepresentation rep = null;
		if(LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(getClass(), "Initialize BrireLin-DOM (xsd=" + xsd + ", xml=" + xml + ", xui=" + xui + ", root=" + root + ")");
		}

		// The temp-file path is chosen only when the XSD file exists: a request with xsdData plus
		// xmlDoc builds from the XSD temp file alone, because no XML temp file was written and the
		// xml string is not used on this path. Without an XSD file, the strings (references or
		// inline text) go to the string-based build.
		if(xsdFile != null) {
			FormBuildConfig config = new FormBuildConfig(false, xsdFile, xmlFile, xuiFile);
			config.setInhXMLFile(inhXMLFile);
			config.setRoot(root);
			config.setApplicationContext(applicationContext);
			config.setUsingTempFileData(true);
			rep = build(request,config);
		}
		else {
			rep = build(applicationContext,request, xsd, xml, xui, root, null, null);
		}
		// Registered under its own id and made the current representation.
		registerSessionRepresenation(rep.getId(),rep);
		return rep;
	}

	/**
	 * Creates a plain HTML representation for the given application context.
	 *
	 * @param applicationContext The servlet context name to address
	 *                           the right configuration from the
	 *                           restricted classesor not
	 * @param request            The request data.
	 * @return HTMLPlainRepresentation the resulting representation
	 */
	private HTMLPlainRepresentation getRepresentationPlainHTML(String applicationContext, HttpServletRequest request) {
		// Both values come HTML-escaped from getParameter; the resulting plain representation is
		// registered under its id and made current.
		String htmlLink = getParameter(request, "href");
		String name = getParameter(request, "name");

		HTMLPlainRepresentation rep = new HTMLPlainRepresentation(applicationContext,this, request, name, htmlLink);
		registerSessionRepresenation(rep.getId(),rep);
		return rep;

	}

	/**
	 * Stores a copy of the request as the DOM client property "http-request" and returns that
	 * copy; null when either argument is null.
	 */
	public static HttpRequestCopy putHTTPRequest(Document dom, HttpServletRequest request) {
		if(dom != null && request != null) {
			request = new HttpRequestCopy(request);
			dom.putClientProperty("http-request", request);
			return (HttpRequestCopy) request;
		}
		return null;
	}
	/**
	 * Loads the HTML product stream in accordance with the given request.
	 *
	 * @param applicationContext The servlet context name to address
	 *                           the right configuration from the
	 *                           restricted classesor not
	 * @param request            The request data.
	 * @param httpResponse       The http response to answer to
	 * @return Object the response content
	 */
	public Object load(String applicationContext, HttpServletRequest request, HttpServletResponse httpResponse) {
		// Dispatches one request by parameter, checked in this order: "info", "performUserAction",
		// "performUserActionWithResponse", then "action", else the representation's own task. The
		// representation addressed by domId is release-blocked under the tag
		// "BrireLinSession.load" while this runs, and the finally block clears that tag.
		String action = null;
		HTMLJAXFrontDOMRepresentation representation = null;
		// Tracks whether this call set the release block, so the finally block only clears a block
		// it set itself.
		boolean repWasBlocked = false;
		IUser user =BrireLinServletAdapter.getUser(request);
		        try {
		            String domID = getParameter(request,"domId");
		            String repID = null;

		            representation = getDOMRepresentation(request);
		            if(representation != null) {
		        	repID = representation.getId();
		                representation.setReleaseBlocked("BrireLinSession.load",true);
		                repWasBlocked = true;
		                _currentDomId  = representation.getId();

		                //Add the HTTPRequest in the DOM so it can be accessed by the binders
		                if (representation.getDOM() != null) {
		                    putHTTPRequest(representation.getDOM(), request);
		                    // Each request stamps the DOM with a new rendering id taken from the
		                    // current time in milliseconds.
		                    representation.getDOM().setRenderingID(System.currentTimeMillis());
		                }
		            }
		            else {
		                _currentDomId = null;
		            }

		            // The server information page is answered before any action, even when a
		            // representation was found.
		            if ((getParameter(request, "info") != null)) {
		                return printServerInfo(_systemName,request);
		            }

		            // A dispatched result returns null; otherwise the result object is returned
		            // with its result actions appended as text, so a null object with actions "X"
		            // returns "X" and an object with no actions is returned unchanged.
		            if (getParameter(request, "performUserAction") != null) {
		                if (representation != null) {
		                    String uAction = getParameter(request, "performUserAction");
		                    ResultObject result = representation.performUserAction(uAction, request, httpResponse);
		                    if(result != null && !result.isDispatched()) {
		                    	Object resultObj = result.getObject();
		                    	if(result.getResultActions() != null && result.getResultActions().length() > 0) {
		                    		return ((resultObj != null ? resultObj : "") + result.getResultActions());
		                    	}
		                    	else {
		                    		return resultObj;
		                    	}
		                    }
		                    else {
		                    	return null;
		                    }
		                }
		            }
		            else if (getParameter(request, "performUserActionWithResponse") != null) {
		                if (representation != null) {
		                    String uAction = getParameter(request, "performUserActionWithResponse");
		                    ResultObject result = representation.performUserActionWithResponse(uAction, request, httpResponse);
		                    if(result != null && !result.isDispatched()) {
		                    	Object resultObj = result.getObject();
		                    	if(result.getResultActions() != null && result.getResultActions().length() > 0) {
		                    		return ((resultObj != null ? resultObj : "") + result.getResultActions());
		                    	}
		                    	else {
		                    		return resultObj;
		                    	}
		                    }
		                    else {
		                    	return null;
		                    }
		                }
		            }
		            else if (getParameter(request, "action") != null) {
		                action = getParameter(request, "action");

		                // Builds a new representation from the request parameters instead of using
		                // the one from domId, renders it into the Root or RootEmbedded template
		                // and appends the response listener's changes, serialized as a comment,
		                // after the HTML in the MAIN slot.
		                if (action.equals("loadjaxfront")) {
		                    boolean isEmbedded = StringUtil.isTrue(getParameter(request, "embedded"));
		                    String templateName = isEmbedded ? "RootEmbedded.html" : "Root.html";
		                    boolean realPage = true;
		                    if (realPage) {

		                        representation = createRepresentation(applicationContext, request);
		                        if (representation.getDOM() == null) {
		                            // no form could be built (e.g. a missing XSD): its error page
		                            return representation.getStream(request);
		                        }

		                        // The response listener is created on the DOM root type and tagged
		                        // with the originating action before the representation is
		                        // streamed.
		                        AJAXHTMLResponse respListener = AbstractAJAXHTMLResponse.createResponseListener(representation.getDOM().getRootType());
		                        respListener.setOriginAction(action);

		                        _currentDomId = representation.getId();
		                        Template template = TemplateHelper.getTemplate(user, templateName);

		                        Map data = new HashMap();
		                        String htmlData = representation.getStream(request);
		                        StringBuffer resp = respListener.serializeToHMLResponseAsComment(false,true,respListener.changedDuringProcessing(),false,true,false);

		                        data.put("MAIN", htmlData+resp.toString());

		                        return TemplateHelper.process(template, data);
		                    }
		                } else if(action.equals("loadEnvironment")) {
		                	// Writes the environment page straight to the response, so the method
		                	// then returns null.
		                	loadEnvironment(request,httpResponse);
		                } else if(action.equals("openJAXForm")) {
		                	openJAXForm(request, httpResponse);
		                } else {
		                    if (action.equals("info")) {
		                        return printServerInfo(_systemName,request);
		                    }
		                    else if (action.equals("loadResource")) {
		                        // Resolves the resource relative to the request URL and reads it
		                        // only when scheme, host and effective port match the request;
		                        // anything else, including a read failure, returns the not-found
		                        // text.
		                        String resource = getParameter(request,"resource");
		                        if(resource != null) {
		                            URL servletBaseURL = URLHelper.getUserURL(getRequestURL(request));
		                            URL resourceURL = URLHelper.getUserURL(servletBaseURL, resource);
		                            if(resourceURL != null && isSameOrigin(servletBaseURL, resourceURL)) {
		                                try {
		                                    return FileHelper.readFileAsString(resourceURL);
		                                } catch (IOException e) {
		                                    LogRegistry.getInstance().error(getClass(), e);
		                                }
		                            }
		                        }
		                        return "Resource (" + resource + ") not found in base path: " + BrireLinServletAdapter.getRealPath("");
		                    }
		                    else if(action.equals("showHTML")) {
		                        // Plain HTML pages are built fresh from "href" and "name" and
		                        // become the current DOM id.
		                        representation = getRepresentationPlainHTML(applicationContext,request);
		                        _currentDomId  = representation.getId();
		                        return representation.getStream(request);
		                    }
		                    else if(action.equals("getEmptyHTML")) {
		                        StringBuffer result = new StringBuffer(getEmptyPage(request));
		                        return result;
		                    }
		                    else if (action.equals("openNotePin")) {
		                        // The three note actions pass 1 for addNotes, 2 for removeNotes
		                        // and 3 for getNotes, and only getNotes returns what handleNote
		                        // gives back.
		                        if (representation != null) representation.handleNotePin(getParameter(request,"xpath"), request);
		                        return null;
		                    }
		                    else if (action.equals("addNotes")) {
		                        if (representation != null) representation.handleNote(getParameter(request,"xpath"), request, 1);
		                        return null;
		                    }
		                    else if (action.equals("removeNotes")) {
		                        if (representation != null) representation.handleNote(getParameter(request,"xpath"), request, 2);
		                        return null;
		                    }
		                    else if (action.equals("getNotes")) {
		                        return representation != null ? representation.handleNote(getParameter(request,"xpath"), request, 3) : null;
		                    }
		                    else if (action.equals("closeRepresentation")) {
		                        // Closes only when the representation raises no release veto; the
		                        // removal uses the domId parameter, and the closed event carries
		                        // the id captured before removal. A vetoed close falls through and
		                        // returns null.
		                        if (representation != null && !representation.handleRepresenationReleaseVeto(request, null)) {
		                            removeRepresentation(domID);
		                            representation = null;
		                            StringBuffer result = new StringBuffer(getEmptyPage(request));

		                            JavaScriptProtokolAction.dispatchBrireLinEventMessage(request, repID, "representationClosed", null);


		                            return result;
		                        }
		                    }
		                    else if (action.equals("closeErrors")) {
		                        if (representation != null) {
		                            ((MainDiv)representation.getMainFrame()).setErrorsDisplayed(false);
		                        }
		                    }
		                    else if (action.equals("saveData")) {
		                        if (representation != null) {
		                            return representation.saveData(request);
		                        }
		                    }
		                    else if (action.equals("toggleFieldMarker")) {
		                        if (representation != null) {
		                            representation.getDOM().toggleFieldMarker();                            
		                        }
		                    }
		                    else if (action.equals("getFieldInfo")) {
		                        if (representation != null) {
		                            return representation.getFieldInfo(request);
		                        }
		                    }
		                    else if (action.equals("nodeVisited")) {
		                        // The xpath is mapped to a component key; nothing happens for an
		                        // unknown or released model. Otherwise a node-visited event is
		                        // fired, the mandatory check runs, and the response listener's
		                        // changes are returned as a comment.
		                        if(representation != null) {
		                            String xpath = getParameter(request,"xpath");	                        
		                            XPathEncoder.ComponentKey compKey = representation.correctXPath(xpath);
		                            if (compKey!=null && compKey.getModel() != null && !compKey.getModel().isReleased()) {
		                                AJAXHTMLResponse respListener = AbstractAJAXHTMLResponse.createResponseListener(compKey);
		                                respListener.setOriginAction(action);
		                                representation.getDOM().fireDOMChanged(DOMChangeEvent.DOM_NODE_VISITED(compKey.getModel()));
		                                handleNodeVisited(request,compKey,respListener);
		                                return respListener.serializeToHMLResponseAsComment(true,true,respListener.changedDuringProcessing(),false,true,false);
		                            }

		                        }
		                    }
		                    else if (action.equals("nodeDropped")) {
		                        // Same flow as nodeVisited, including the node-visited event, but
		                        // the mandatory check goes through handleNodeDropped.
		                        if(representation != null) {
		                            String xpath = getParameter(request,"xpath");	                        
		                            XPathEncoder.ComponentKey compKey = representation.correctXPath(xpath);
		                            if (compKey!=null && compKey.getModel() != null && !compKey.getModel().isReleased()) {
		                                AJAXHTMLResponse respListener = AbstractAJAXHTMLResponse.createResponseListener(compKey);
		                                respListener.setOriginAction(action);
		                                representation.getDOM().fireDOMChanged(DOMChangeEvent.DOM_NODE_VISITED(compKey.getModel()));
		                                handleNodeDropped(request,compKey,respListener);
		                                return respListener.serializeToHMLResponseAsComment(true,true,respListener.changedDuringProcessing(),false,true,false);
		                            }

		                        }
		                    }
		                    else if (action.equals("saveSQLData")) {
		                        if (representation != null) {
		                            return representation.saveSQLData(request);
		                        }
		                    }
		                    else if (action.equals("performDialogAction")) {
		                        // With a representation the dialog action is delegated to it;
		                        // otherwise the lookup below goes through the session the adapter
		                        // returns for the request.
		                        if (representation != null) {
		                            return representation.performDialogAction(request);
		                        }

		                        // without representation the dialog is looked up in the session
		                        String dialogID = getParameter(request,"id");
		                        BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request,false);
		                        ShowDialogAction dialog = session.getDialog(dialogID);
		                        if(dialog != null) {


		                            AJAXHTMLResponse respListener = null;
		                            if(dialog.getBaseType() != null) {
		                                respListener = AbstractAJAXHTMLResponse.createResponseListener(dialog.getBaseType());
		                                respListener.setOriginAction(action);
		                            }

		                            // The dialog result is returned as text, with the listener's
		                            // changes appended only when the dialog has a base type to
		                            // create a listener on.
		                            StringBuffer result = HTMLJAXFrontDOMRepresentation.performDialogAction(request, dialog);
		                            if(respListener != null) {
		                                result.append(respListener.serializeToHMLResponseAsComment(true,true));
		                            }
		                            return result.toString();
		                        }
		                    }
		                    else if (action.equals("performDialogOKAction")) {
		                        if (representation != null) {
		                            return representation.performDialogOKAction(request);
		                        }
		                    }
		                    else if (action.equals("performDialogCancelAction")) {
		                        if (representation != null) {
		                            return representation.performDialogCancelAction(request);
		                        }
		                    }
		                    else if (action.equals("performDialogCloseAction")) {
		                        if (representation != null) {
		                            return representation.performDialogCloseAction(request);
		                        }
		                    }
		                    else if (action.equals("performResetForm")) {
		                        if (representation != null) {
		                            // The reset event is dispatched before the reset itself runs.
		                            JavaScriptProtokolAction.dispatchBrireLinEventMessage(request, repID, action, null);
		                            return representation.performResetForm(request);
		                        }
		                    }
		                    else if (action.equals("touch")) {
		                    	// Answers a keep-alive by dispatching "touched" with the session
		                    	// id both as target and in the JSON payload.
		                    	String sessionID = getBrireLinSession(request).getSessionID();
		                    	JavaScriptProtokolAction.dispatchBrireLinEventMessage(request, sessionID, "touched", new JSONObject().put("sessionID", sessionID));
		                    	return null;
		                    }
		                    else if (action.equals("getErrors")) {
		                    	// Sends the representation's serialized errors, or an empty array
		                    	// without a representation, as a "setErrors" event and then
		                    	// returns null.
		                    	JSONArray errors = new JSONArray();
		                    	if(representation != null) {
		                    		errors = AbstractAJAXHTMLResponse.serializeErrors(representation.getDOM(), null);
		                    	}
		                    	JavaScriptProtokolAction.dispatchBrireLinEventMessage(request, repID, "setErrors", errors);
		                    }
		                    else if (action.equals("performVisualizerAction")) {
		                        if (representation != null) {
		                            String userAction = getParameter(request, "actionName");
		                            return representation.performVisualizerAction(userAction, request, httpResponse);
		                        }
		                    }
		                    else if (action.equals("serializeXML")) {
		                    	if(representation != null) {
		                    		// Each serialization option is optional: a missing or
		                    		// unparsable parameter becomes null, which is passed on as is.
		                    		Boolean prettyPrint = StringUtil.parseBooleanValue(BrireLinServletAdapter.getEscapedParameter(request, "prettyPrint"), null);
		                    		Boolean serializeDefaults = StringUtil.parseBooleanValue(BrireLinServletAdapter.getEscapedParameter(request, "serializeDefaults"), null);
		                    		Boolean serializeEmptyContent = StringUtil.parseBooleanValue(BrireLinServletAdapter.getEscapedParameter(request, "serializeEmptyContent"), null);
		                    		Boolean serializeSimpleDefNull = StringUtil.parseBooleanValue(BrireLinServletAdapter.getEscapedParameter(request, "serializeSimpleDefNull"), null);
		                        	JSONObject paramJSON = new JSONObject();
		                            paramJSON.put("xmlData",representation.serializeXML(prettyPrint, serializeDefaults, serializeEmptyContent, serializeSimpleDefNull).toString());
		                           
		                            JavaScriptProtokolAction.dispatchBrireLinEventMessage(request, repID, action, paramJSON);
		                    	}
		                    }
		                    else {
		                        // Unknown actions go to a representation's performTask; without
		                        // domId and without a resolved representation the first entry of
		                        // the session's map snapshot is used, and as the map is a
		                        // ConcurrentHashMap which entry comes first is not fixed.
		                        if (domID == null && representation == null) {
		                            // take the first representation of the session
		                            RepresentationUnit[] reps = getSessionRepresentations();
		                            if(reps.length > 0) {
		                                representation = (HTMLJAXFrontDOMRepresentation) reps[0];
		                            }
		                        }
		                        if (representation != null) {
		                            String response = representation.performTask(request);
		                            return response;
		                        } else {
		                            if(LogRegistry.getInstance().logWarnings()) {
	                                    LogRegistry.getInstance().warn(getClass(), "Received request with action, but session was timeouted");
	                                }
		                            // No representation at all answers with status 404 and the
		                            // adapter's not-authorized page.
		                            httpResponse.setStatus(HttpServletResponse.SC_NOT_FOUND);
		                            return BrireLinServletAdapter.getInstance().getNotAuthorizedPageContent(request);
		                        }
		                    }
		                }
		            } else {
		                // A request without any recognised parameter is passed to the
		                // representation's performTask, or returns null without one.
		                if (representation != null) {
		                    String response = representation.performTask(request);
		                    return response;
		                }
		            }
		            return null;
		        }
		        finally {
		            // Clears the block set at the start; a representation that was not blocked
		            // here is left alone.
		            if (representation != null && repWasBlocked) {
		                representation.setReleaseBlocked("BrireLinSession.load",false);
		            }
		        }

	}

	/**
	 * Renders the "environment.html" template for the request's user with the style variables into
	 * the response writer; any Throwable is logged and nothing is rethrown.
	 */
	public void loadEnvironment(HttpServletRequest request, HttpServletResponse response) {
		try {
			IUser user = BrireLinServletAdapter.getUser(request);
			Template template = TemplateHelper.getTemplate(user, "environment.html");
			HashMap data = new HashMap();
			BrireLinServletAdapter.addStyleFTLVars(null,request, data);
			TemplateHelper.process(request, template, data,BrireLinServletAdapter.getWriter(response),null);
		} catch (Throwable t) {
			LogRegistry.getInstance().error(getClass(), t,LogFilterContext.ResourcesTemplate,null);
		}
	}

	/**
	 * postData is read without HTML escaping. For radio-rendered non-boolean fields the posted
	 * value does not decide emptiness; the model's plain value does. An empty mandatory field gets
	 * a validation error; otherwise an existing error for the type is removed through the response
	 * listener, so the browser learns about the removal.
	 */
	private void handleNodeVisited(HttpServletRequest request, XPathEncoder.ComponentKey compKey, AJAXHTMLResponse respListener) {
		Type aType = compKey.getModel();

		String newValue = getParameter(request,"postData",false);
		boolean isEmpty = StringUtil.isEmpty(newValue);	                	                    	                            


		if (aType.isSimple() && aType.isRequired()) {
			if (aType.getStyle().renderAsRadioView() && !((SimpleType)aType).isBoolean()) {
				isEmpty = StringUtil.isEmpty(((SimpleType)aType).getPlainValue()); 
			}
			if (aType.isMandatoryAxis() && isEmpty) {
				com.brirelin.core.error.Error error = ErrorController.validateSimpleRequiredElement((SimpleType)aType,isEmpty);
				if (error!=null) {
					aType.getDOM().getErrorController().addError(error);            	                    		
				}	                    			
			}	                    	                    				                   
			else if (aType.getDOM().getErrorController().getErrorsForType(aType) != null) {
				// A fresh mandatory ValidationError for the same type stands in for the stored one
				// when asking the listener to remove it.
				com.brirelin.core.error.Error oldError = new ValidationError(ValidationException.createMandatoryException(aType), aType);
				respListener.removeError(oldError,compKey.getContextModel());
			}
		}
	}
	/**
	 * Mirrors handleNodeVisited; the radio-view check here runs before the required test, but
	 * isEmpty is only used inside the required branch, so both methods reach the same outcome.
	 */
	private void handleNodeDropped(HttpServletRequest request, XPathEncoder.ComponentKey compKey, AJAXHTMLResponse respListener) {
		Type aType = compKey.getModel();

		String newValue = getParameter(request,"postData",false);
		boolean isEmpty = StringUtil.isEmpty(newValue);	                	                    	                            

		if (aType.getStyle().renderAsRadioView() && aType.isSimple() && !((SimpleType)aType).isBoolean()) {
			isEmpty = StringUtil.isEmpty(((SimpleType)aType).getPlainValue()); 
		}
		if (aType.isRequired() && aType.isSimple()) {
			if (aType.isMandatoryAxis() && isEmpty) {
				com.brirelin.core.error.Error error = ErrorController.validateSimpleRequiredElement((SimpleType)aType,isEmpty);
				if (error!=null) {
					aType.getDOM().getErrorController().addError(error);            	                    		
				}	                    			
			}	                    	                    				                   
			else if(aType.getDOM().getErrorController().getErrorsForType(aType) != null) {
				// remove the obsolete mandatory error via the response listener
				com.brirelin.core.error.Error oldError = new ValidationError(ValidationException.createMandatoryException(aType), aType);
				respListener.removeError(oldError,compKey.getContextModel());
			}
		}
	}

	/**
	 * Serves the file named by the "jax" parameter, resolved against the request URL, as an
	 * attachment with content type application/jax, but only when scheme, host and effective port
	 * match the request; otherwise nothing is written. On an exception the message text is written
	 * to the response instead.
	 */
	private void openJAXForm(HttpServletRequest request, HttpServletResponse response) {
		String id = getParameter(request, "jax");
		PrintWriter out;
		try {
			out = BrireLinServletAdapter.getWriter(response);
			if(id != null) {
				URL requestedURL = URLHelper.getUserURL(getRequestURL(request));
				URL jaxURL = URLHelper.getUserURL(requestedURL, id);
				if(jaxURL != null && isSameOrigin(requestedURL, jaxURL)) {
					String jaxContent = FileHelper.readFileAsString(jaxURL);
					String jaxName = URLHelper.getFileName(jaxURL);
					response.addHeader("Content-Disposition", "attachment; filename=" + jaxName);
					response.setContentType("application/jax"); 
					out.print(jaxContent);
				}
			}
		} catch (Exception e) {
			try {
				out = BrireLinServletAdapter.getWriter(response);
				out.write(e.getMessage());
				LogRegistry.getInstance().printStackTrace(e);
			} catch (Exception ee) {
				// ignore
			}
		}
	}

	/**
	 * Compares scheme and host without regard to case and ports after defaulting: a URL without a
	 * port takes its protocol's default, so an http URL with explicit port 80 matches one without
	 * a port, while http against https is rejected.
	 */
	private static boolean isSameOrigin(URL base, URL target) {
		if(base == null || target == null || base.getProtocol() == null || base.getHost() == null) {
			return false;
		}
		int basePort = base.getPort() != -1 ? base.getPort() : base.getDefaultPort();
		int targetPort = target.getPort() != -1 ? target.getPort() : target.getDefaultPort();
		return base.getProtocol().equalsIgnoreCase(target.getProtocol())
				&& base.getHost().equalsIgnoreCase(target.getHost())
				&& basePort == targetPort;
	}

	/**
	 * The id "-1" counts as no id; a wrapping HTMLRepresentation is unwrapped, a direct
	 * HTMLJAXFrontDOMRepresentation is returned as is, and any other unit type gives null.
	 */
	public HTMLJAXFrontDOMRepresentation getDOMRepresentation(HttpServletRequest request) {
		String domID = getParameter(request, "domId");
		RepresentationUnit rep = null;
		
		if(domID != null && !("-1".equals(domID))) {
			rep = getSessionRepresentation(domID);
		}
		
		if(rep instanceof HTMLRepresentation) {
			return (HTMLJAXFrontDOMRepresentation) ((HTMLRepresentation)rep).getRepresetation();
		}
		else if(rep instanceof HTMLJAXFrontDOMRepresentation) {
			return (HTMLJAXFrontDOMRepresentation) rep;
		}
		return null;
	}


	/**
	 * Runs once, guarded by _destroyed. References are cleared before the objects behind them are
	 * released, then the current representation, session-owned locks, the session attribute, all
	 * registered representations and all dialogs follow; failures of single representations are
	 * swallowed so the rest still gets released.
	 */
	public void release() {
		if(!_destroyed) {

			HttpSession session = _session;
			_session = null;
			_messageBroadCaster = null;
			_httpSession = null;
			_notifications = null;
			IUser user = (IUser) _userObject;
			_userObject = null;
			if(user != null) {
				user.release();
			}

			RepresentationUnit currRep = _currentRep;
			_currentRep = null;
			if(currRep != null) {
				try {
					// The current representation is finalized directly when it is an
					// AbstractRepresentation and released otherwise; any Throwable is ignored.
					if(currRep instanceof AbstractRepresentation) {
						((AbstractRepresentation)currRep).finalize();
					}
					else {
						currRep.release();
					}
				}
				catch(Throwable t) {
					// do nothing
				}
			}
			// Both lock managers key ownership by this session's id, so all semaphores and
			// resource locks held by the session are freed together.
			SemaphoreLockManager.getInstance().release(getSessionID());
			if(_mandantID!=null && AbstractResourceLockManager.getManagerInstance(_mandantID)!=null) {
			    AbstractResourceLockManager.getManagerInstance(_mandantID).releaseOwner(getSessionID());
			}
			
			if(session != null) {
				// Removing the attribute makes the container call valueUnbound on this object,
				// since it is a binding listener.
				session.removeAttribute(SESSION_NAME);
			}
			if(_userProperties != null) {
				_userProperties = null;
			}
			if(_sessionRepresentations != null) {
				// The entries are copied while holding the map's monitor, the field is nulled, and
				// the release work happens on the copy, so a representation's release cannot
				// change the collection being walked.
				Map.Entry[] all = new Map.Entry[0];
				synchronized (_sessionRepresentations) {
					all = _sessionRepresentations.entrySet().toArray(all);
				}
				_sessionRepresentations = null;
				for(int i = 0; i < all.length; i++) {
					if(all[i] != null) {
						try {
							Map.Entry aEntry = all[i];
							if(aEntry != null) {
								RepresentationUnit repUnit = (RepresentationUnit) aEntry.getValue();
								String key = (String) aEntry.getKey();
								getAllRepresentations().remove(repUnit);
								if (repUnit!=null && !repUnit.isReleased()) {		                    
									// A representation still blocked from release, for example by
									// a running load call, is finalized instead of released.
									if(repUnit.isReleaseBlocked()) {
										if(repUnit instanceof AbstractRepresentation) {
											try {
												((AbstractRepresentation)repUnit).finalize();
											}
											catch(Throwable t) {
												// do nothing
											}
										}
									}
									else {
										repUnit.release();
									}
								}
							}
						} catch (Exception e) {
							// ignore ...
						}
					}
				}
				// Parked post-release representations are dropped without being released here.
				_postReleaseRepresentations = null;
			}
			if(_sessionDialogs != null) {
				// Dialogs are released from the end of the list backwards.
				for(int i=_sessionDialogs.size()-1; i >= 0; i--) {
					ShowDialogAction aDialog = _sessionDialogs.get(i);
					if(aDialog != null) {
						aDialog.release();
					}
				}
				_sessionDialogs = null;
			}
			_switchedFromUsr = null;
			_destroyed = true;
		}
	}

	/**
	 * Prefixes the key with the session's identity hash code, so hash 12345 and key "form1" give
	 * "12345form1", keeping equal keys of different sessions apart.
	 */
	public static String buildGlobalRepKey(BrireLinSession session, String key) {
		return session.hashCode() + key;
	}

	/**
	 * Walks backwards because removeDialog takes each dialog out of the list; every dialog is
	 * cancelled and then released.
	 */
	public void cancelDialogs() {
		List<ShowDialogAction> dialogs = getDialogs();
		for(int i= dialogs.size()-1; i >= 0; i--) {
			ShowDialogAction aDialog = dialogs.get(i);
			if(aDialog != null) {
				removeDialog(aDialog,true);
			}
		}
	}

	/**
	 * Re-registering the same instance does nothing; another dialog with the same id is released
	 * without cancel and the new one is appended.
	 */
	public void registerDialog(ShowDialogAction action) {
		ShowDialogAction old = getDialog(action.getID());
		if(old != action) {
			removeDialog(action.getID());
			getDialogs().add(action);
		}
	}

	public void removeDialog(String id) {
		ShowDialogAction toRemove = getDialog(id);
		removeDialog(toRemove,false);
	}

	/**
	 * When requested the dialog's cancel runs before its release; a null dialog is ignored.
	 */
	public void removeDialog(ShowDialogAction toRemove,boolean doCancel) {
		if(toRemove != null) {
			getDialogs().remove(toRemove);
			if(doCancel) {
				toRemove.doCancel();
			}
			toRemove.release();
		}
	}

	/**
	 * Created lazily with room for two dialogs.
	 */
	public List<ShowDialogAction> getDialogs() {
		if(_sessionDialogs == null) {
			_sessionDialogs = new ArrayList<ShowDialogAction>(2);
		}
		return _sessionDialogs;
	}


	/**
	 * Searches from the newest dialog backwards, so among equal ids the latest wins; a null id
	 * returns null.
	 */
	public ShowDialogAction getDialog(String id) {
		if(id != null) {
			List<ShowDialogAction> dialogs = getDialogs();
			for(int i= dialogs.size()-1; i >= 0; i--) {
				ShowDialogAction aDialog = dialogs.get(i);
				if(id.equals(aDialog.getID())) {
					return aDialog;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the newest dialog; the list must not be empty, since index -1 throws.
	 */
	public ShowDialogAction getLastDialog(){
		return getDialogs().get(getDialogs().size() -1);
	}

	/**
	 * Clearing the DOM's changed flag means checkRepresentationReleaseVeto no longer vetoes for
	 * this DOM.
	 */
	public static void resetReleaseVeto(Document dom) {
		if(dom != null && !dom.isReleased()) {
			dom.getController().hasChanged(false);
		}
	}

	public boolean checkRepresentationReleaseVeto() {
		RepresentationUnit repUnit = getCurrentRepresentationUnit();
		return checkRepresentationReleaseVeto(repUnit);
	}

	/**
	 * A veto needs all of: an HTMLJAXFrontDOMRepresentation whose own veto check is on, a handler
	 * with a DOM, no search handler, and a DOM that is not released and has changes.
	 */
	public boolean checkRepresentationReleaseVeto(RepresentationUnit repUnit) {
		boolean veto = false;
		if(repUnit!=null && repUnit instanceof HTMLJAXFrontDOMRepresentation && repUnit.checkReleaseVeto()) {
			HTMLJAXFrontDOMRepresentation htmlRep = (HTMLJAXFrontDOMRepresentation)repUnit;
			if(htmlRep.getDOMHandler()!=null && htmlRep.getDOMHandler().getDOM()!=null) {
				boolean isSearch = htmlRep.getDOMHandler().isSearch();
				if(!isSearch) {
					veto = (!htmlRep.getDOM().isReleased() && htmlRep.getDOM().hasChanged()) ;
				}
			}
		}
		return veto;
	}

	/**
	 * Remove any existing non-mdi representations
	 * @param context
	 */
	public void releaseNonMDIRepresentations(String context) {
	    releaseNonMDIRepresentations(context,null);
	}

	/**
	 * Remove any existing non-mdi representations
	 * @param context
	 */
	public void releaseNonMDIRepresentations(String context, RepresentationUnit excluded) {
		// Nothing happens when the context uses MDI. The entries are copied to an array first
		// because removeRepresentation changes the map; MDI-resistent units and the excluded unit
		// survive.
		if(!BrireLinProperties.getInstance(context).isUsingMDI() && _sessionRepresentations != null) {
			Object[] sessionReps = _sessionRepresentations.entrySet().toArray();
			for(int index = 0; index < sessionReps.length; index++) {
				Map.Entry aEntry = (Map.Entry) sessionReps[index];
				String key = (String) aEntry.getKey();
				RepresentationUnit repUnit =(RepresentationUnit) aEntry.getValue() ;
				if (repUnit!=null) {
					if ((excluded==null || excluded!=repUnit) && !repUnit.isMDISessionResistent()) {
						removeRepresentation(key);
					}
				}
				else {
					removeRepresentation(key);
				}
			}
		}
	}

	/**
	 * Unlike releaseNonMDIRepresentations this ignores MDI flags and removes everything except the
	 * excluded unit, working on a copy taken under the map's monitor.
	 */
	public void removeAllRepresentations(RepresentationUnit excluded) {
		if(_sessionRepresentations != null) {
			Map.Entry[] sessionReps = new Map.Entry[0];
			synchronized(_sessionRepresentations) {
				sessionReps = _sessionRepresentations.entrySet().toArray(sessionReps);
			}
			for(int index = 0; index < sessionReps.length; index++) {
				Map.Entry aEntry = sessionReps[index];
				String key = (String) aEntry.getKey();
				RepresentationUnit repUnit =(RepresentationUnit) aEntry.getValue() ;
				if (repUnit!=null && repUnit!=excluded) {
					removeRepresentation(key);
				}
			}
		}
	}

	public void removeAllRepresentations() {
		removeAllRepresentations(null);
	}

	/**
	 * Same effect as release, including its run-once guard.
	 */
	public void destroy() {
		release();
	}

	public boolean isDestroyed() {
		return _destroyed;
	}

	/**
	 * Defaults: no application version, jump-start link and logo shown.
	 */
	public static StringBuffer printServerInfo(String webAppName, HttpServletRequest request) {
		return printServerInfo(webAppName, null, true, request, true);
	}

	/**
	 * @param webAppName Name of the web application need, when accessed
	 *                   at current context
	 * @param showJumpStart can display an extra link to jump-field sample-site
	 * @return StringBuffer the information visulalized in HTML formatting
	 */
	public static StringBuffer printServerInfo(String webAppName, String applicationVersion, boolean showJumpStart, HttpServletRequest request, boolean printLogo) {
		// Builds the page in one buffer: versions from the document class and servlet context, the
		// license block, optional jump-start link and then one table row per JVM system property.
		StringBuffer response = new StringBuffer();
		BrireLinProperties jaxProps = BrireLinProperties.getInstance();

		response.append("<html>");

		response.append("<head>");
		response.append("<title>BrireLin HTML Server Information</title>");
		response.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">");
		if(printLogo) {
			response.append("<link type=\"text/css\" href=\"" + jaxProps.getBrireLinCSS()
					+ "\" rel=\"stylesheet\"/>");
		}

		response.append("</head>");

		response.append("<body style=\" font-family: verdana,Arial,Helvetica,Sans-serif;font-size: 9px;\">");

		if(printLogo) {
			response.append("<br/><br/>");
			response.append("<a href=\"http://www.vendor.example\" target=\"_blank\"> <img align=\"right\" src=\"" + BrireLinServletAdapter.getImageLocation(request,"brirelin.gif")
					+ "\" align=\"left\" border=0 alt=\"BrireLin Logo\"/></a>");
			response.append("<br/><br/>");
			response.append("<br/><br/>");
		}
		response.append("<table style=\"font-size: 11px;\" cellpadding=\"3\" class=\"type_holder_table\" width=\"100%\">");


		response.append("  <tr>");
		response.append("<td width=\"100px\"/>");
		response.append("<td width=\"400px\"/>");
		response.append("  </tr>");
		response.append("  <tr><th colspan=\"2\" class=\"workbenchBody\" scope=\"row\"><div align=\"left\"><font size=4 ><b>BRIRELIN SERVER INFORMATION</b></font></div></th></tr>");
		response.append("  <tr>");
		response.append("<td class=\"workbenchBody\" scope=\"row\"><div align=\"right\"><font style=\"size:9px;\"><b><i style=\"white-space:nowrap;\">Core Engine</i></b></font></div></td>");
		response.append("    <td style=\"text-indent:3px\" width=\"71%\">V" + Document.getXUIVersionNo() + "</td>");
		response.append("  </tr>");
		response.append("  <tr>");
		// The application row is only emitted when a version string is supplied.
		if(applicationVersion != null) {
			response.append("<td class=\"workbenchBody\"scope=\"row\"><div align=\"right\"><font style=\"size:9px;\"><b><i style=\"white-space:nowrap;\">Application</i></b></font></div></td>");
			response.append("    <td style=\"text-indent:3px\">V" + applicationVersion + "</td>");
			response.append("  </tr>");
		}
		response.append("<td class=\"workbenchBody\"scope=\"row\"><div align=\"right\"><font style=\"size:9px;\"><b><i style=\"white-space:nowrap;\">Server Info</i></b></font></div></td>");
		response.append("    <td style=\"text-indent:3px\">" + BrireLinServletContext.getContext().getServerInfo() + "</td>");
		response.append("  </tr>");
		response.append("<td class=\"workbenchBody\"scope=\"row\"><div align=\"right\"><font style=\"size:9px;\"><b><i style=\"white-space:nowrap;\">Servlet API</i></b></font></div></td>");
		response.append("    <td style=\"text-indent:3px\">V" + BrireLinServletContext.getContext().getMajorVersion()  +"."
				+ BrireLinServletContext.getContext().getMinorVersion()  + "</td>");
		response.append("  </tr>");
		response.append("  <tr>");
		response.append("    <td class=\"workbenchBody\"scope=\"row\" valign=\"top\"><div align=\"right\"><font style=\"size:9px;\"><b><i style=\"white-space:nowrap;\">License Information</i></b></font></div></td>");
		response.append("    <td style=\"text-indent:3px\">" +  getLicenseInfo() + "</td>");
		response.append("  </tr>");
		response.append("  <tr>");
		response.append("    <td class=\"workbenchBody\"scope=\"row\"><div align=\"right\"></div></td>");
		response.append("    <td>&nbsp;</td>");
		response.append("  </tr>");
		if(showJumpStart) {
			response.append("  <tr>");
			response.append("    <td scope=\"row\"><div align=\"right\"></div></td>");
			response.append("    <td><img src=\"" + getImageLocation(request, "arrow_right.gif") + "\"/> Jump-Start your BrireLin development now. Click <a href=\"jumpStart.html\">here.</a></td>");
			response.append("  </tr>");
		}
		response.append("  <tr>");
		response.append("    <td valign=\"top\" align=\"top\" class=\"workbenchBody\" scope=\"row\"><div valign=\"top\" align=\"right\"><font style=\"size:9px;\"><b><i style=\"white-space:nowrap;\">System Properties</i></b></font></div></td>");
		response.append("  <td>");
		response.append("  <div style=\"overflow:auto;\">");
		response.append("	<table class=\"type_holder_table\">");
		response.append("  <tr>");
		response.append("<td width=\"160px\"/>");
		response.append("<td width=\"400px\"/>");
		response.append("  </tr>");
		Enumeration keys = System.getProperties().keys();
		String key = null;
		String value = null;
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			value = (String) System.getProperties().get(key);
			response.append("  <tr>");
			response.append("    <td valign=\"top\"><font size=\"1\"><i>" + key + "</i></font></td>");
			response.append("    <td><font size=\"1\">" + value + "</font></td>");
			response.append("  </tr>");
		}

		response.append("	</table>");
		response.append("  </div>");
		response.append("  </td>");
		response.append("  <tr>");
		response.append("	</table>");
		response.append("To get more information, visit one of the following links:");
		response.append("	  <ul><li><a href=\"http://www.vendor.example/pages/overview_whitepapers.html\" target=\"_blank\">BrireLin Documentation</a></li>");
		response.append("	    <li><a href=\"http://www.vendor.example/pages/support.html\" target=\"_blank\">BrireLin Support Page</a> </li>");
		response.append("</ul>");

		response.append("____________________________________________________");
		response.append("<table style=\"font-size: 9px;\" class=\"type_holder_table\" width=\"100%\"  border=\"0\">");
		response.append("<tr><td>");
		response.append("<br/>Copyright (C) 2001-" + DateTools.getCurrentYear() + " by Sample Vendor Ltd.");
		response.append("All rights reserved.<br><br>");
		response.append("This software is the confidential and proprietary information");
		response.append("of Sample Vendor Ltd. (&quot;Confidential Information&quot;). ");
		response.append("You shall not disclose such Confidential Information and shall use");
		response.append("it only in accordance with the terms of the license agreement");
		response.append("you entered into with Sample Vendor.");
		response.append("<br/><a href=\"http://www.vendor.example\" target=\"_blank\">www.vendor.example</a>");
		response.append("</td></tr>");
		response.append("</table>");

		response.append("</body>");

		response.append("</html>");
		return response;
	}

	/**
	 * Null when the request has no session object.
	 */
	public static IUser getUser(HttpServletRequest request) {
		BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request,false);
		if(session != null) {
			return session.getUser();
		}
		return null;
	}

	/**
	 * Splits the license customer string on commas: the first part is shown bold, later parts go
	 * into one paragraph separated by line breaks, and a part starting with "(" or ending with ")"
	 * gets extra breaks before each "(". For "Name, Unit, (Trial)" this yields bold "Name", then
	 * "Unit" and "(Trial)" inside the paragraph, the latter preceded by two more breaks.
	 */
	public static String getLicenseInfo(){
		StringBuffer info = new StringBuffer();
		String customer = LicenseChecker.getLicense() != null ? LicenseChecker.getLicense().Customer : null;
		if(customer != null) {

			String[] lines = TextTools.tokenize(customer, ",");
			for(int i = 0; i < lines.length; i++) {
				if(i>0) {
					info.append("<br/>");
				}
				String line = lines[i].trim();
				// Zeilen mit Klammern auf oberster Ebene
				if (i>0 && (line.startsWith("(") || line.endsWith(")"))) {
					line = TextTools.replace(line,"(","<br/><br/>(");
				}
				if(i == 0) {
					info.append("<font size=2><b>" + line + "</b></font>");
				}
				else {
					if(i == 1) {
						info.append("<p>");
					}
					info.append(line);
					if(i == lines.length -1) {
						info.append("</p>");
					}
				}
			}
		}
		// When nothing was appended, because there is no license or customer, an upload form is
		// shown instead.
		if(info.length() == 0) {
			info.append("<font size=2><b>No or bad license installed.</b></font>");
			info.append("<form name=\"myform\" action=\"?action=uploadLicense\"");
			info.append("method=\"post\" enctype=\"multipart/form-data\">");
			info.append("	    Specify your Licence File:<br />");
			info.append("<input type=\"file\" name=\"myfile\"><br /><br />");
			info.append("<input type=\"submit\" name=\"Submit\" value=\"Submit your license\"/>");
			info.append("</form>");
			info.append("<br/>");
			info.append("Contact <mailto>BrireLin</mailto> to get a valid license");
		}
		return info.toString();
	}

	/**
	 * With location "/app/" and name "x.gif" the result is "/app/x.gif"; without a location the
	 * name comes back unchanged, or the empty string when it is null.
	 */
	public static String getAbsoluteServletLocation(String relativeFileName) {
		if(_servletLocation != null) {
			if(relativeFileName != null) {
				return _servletLocation + relativeFileName;
			}
			else {
				return _servletLocation;
			}
		}
		if(relativeFileName == null) {
			relativeFileName = "";
		}

		return relativeFileName;
	}

	public static void setServletLocation(String servletLocation) {
		_servletLocation = servletLocation;
	}

	/**
	 * Null DOM gives "", a DOM without the IMAGE_BASE property gives "_images/".
	 */
	public static String getImageBase(Document dom) {
	    return (dom != null
		    ? (dom.getApplicationProperty("IMAGE_BASE") != null ? (String)dom.getApplicationProperty("IMAGE_BASE") : "_images/")
		    : "");
	}

	/**
	 * Same base rules with the file name appended, so a null DOM returns just the file name.
	 */
	public static String getImageLocation(Document dom, String relativeFileName) {
	    return (dom != null
		    ? (dom.getApplicationProperty("IMAGE_BASE") != null ? dom.getApplicationProperty("IMAGE_BASE") : "_images/")
		    : "") + relativeFileName;
	}

	public static String getImageLocation(HttpServletRequest request, String relativeFileName) {
		return BrireLinServletAdapter.getImageLocation(request, relativeFileName);
	}

	/**
	 * Probes the demo suite by opening a stream on "../brirelin-demo/index.html" relative to the
	 * request URL; success shows the demo links, while an unresolvable URL or any Throwable shows
	 * the not-installed note.
	 */
	private static String getExampleSuiteInfo(HttpServletRequest request) {
		StringBuffer info = new StringBuffer();
		boolean exampleSuiteInstalled = false;

		try {
			String urlName = "../brirelin-demo/index.html";
			URL targetURL = URLHelper.getUserURL(URLHelper.getUserURL(getRequestURL(request)), urlName);
			if (targetURL == null) {
			    if(LogRegistry.getInstance().logWarnings()) {
			        LogRegistry.getInstance().warn(BrireLinSession.class, "Unable to resolve URL (" + urlName + ") for base: " + getRequestURL(request));
			    }
			}
			else {
				URLHelper.openStream(targetURL);
				exampleSuiteInstalled = true;
			}
		} catch (Throwable t) {

		}

		if(exampleSuiteInstalled) {
			info.append("<img src=\"" + BrireLinServletAdapter.getImageLocation(request, "greenBall.gif") + "\" alt=\"green\" align=\"left\" border=0></img><font size=2><b>Example-Suite installed.</b> Click on a link below to start demo.</font>");
			info.append("<br/>");
			info.append("<br/><br/><a href=\"BrireLinServlet?app=brirelin&amp;action=loadjaxfront&amp;xsdDoc=../brirelin-demo/examples/purchaseOrder/po.xsd&amp;xmlDoc=../brirelin-demo/examples/purchaseOrder/po.xml&amp;xuiDoc=../brirelin-demo/examples/purchaseOrder/po-html.xui&amp;cache=false\" target=\"_blank\"> PO-Example (Purchase Order), po.xsd,po.xml,po.xui</a>");
			info.append("<br/><a href=\"BrireLinServlet?app=brirelin&amp;action=loadjaxfront&amp;xsdDoc=../brirelin-demo/examples/purchaseOrder/po.xsd&amp;xmlDoc=../brirelin-demo/examples/purchaseOrder/po.xml&amp;cache=false\" target=\"_blank\"> PO-Example (Purchase Order), po.xsd,po.xml</a>");
			info.append("<br/><a href=\"BrireLinServlet?app=brirelin&amp;action=loadjaxfront&amp;xsdDoc=../brirelin-demo/examples/purchaseOrder/po.xsd&amp;xuiDoc=../brirelin-demo/examples/purchaseOrder/po-html.xui&amp;cache=false\" target=\"_blank\"> PO-Example (Purchase Order), po.xsd,po.xui</a>");
			info.append("<br/><a href=\"BrireLinServlet?app=brirelin&amp;action=loadjaxfront&amp;xsdDoc=../brirelin-demo/examples/purchaseOrder/po.xsd&amp;cache=false\" target=\"_blank\"> PO-Example (Purchase Order), po.xsd</a>");
			info.append("<br/><br/>");
			info.append("<a href=\"../brirelin-demo/examples/purchaseOrder/po.xsd\" target=\"_blank\"> po.xsd</a>, ");
			info.append("<a href=\"../brirelin-demo/examples/purchaseOrder/po.xml\" target=\"_blank\"> po.xml</a>, ");
			info.append("<a href=\"../brirelin-demo/examples/purchaseOrder/po.xui\" target=\"_blank\"> po.xui</a>");
			info.append("<br>____________________________________________________");
			info.append("<br/><br/><a href=\"BrireLinServlet?app=brirelin&amp;action=loadjaxfront&amp;xsdDoc=../brirelin-demo/examples/claimAdvice/claimAdvice.xsd&amp;xmlDoc=../brirelin-demo/examples/claimAdvice/claimAdvice.xml&amp;xuiDoc=../brirelin-demo/examples/claimAdvice/claimAdvice.xui&amp;cache=false\" target=\"_blank\"> ClaimAdvice-Example (xsd,xml,xui)</a>");
			info.append("<br/><br/>");
			info.append("<a href=\"../brirelin-demo/examples/claimAdvice/claimAdvice.xsd\" target=\"_blank\"> claimAdvice.xsd</a>, ");
			info.append("<a href=\"../brirelin-demo/examples/claimAdvice/claimAdvice.xml\" target=\"_blank\"> claimAdvice.xml</a>, ");
			info.append("<a href=\"../brirelin-demo/examples/claimAdvice/claimAdvice.xui\" target=\"_blank\"> claimAdvice.xui</a>");
		}
		else {
			info.append("<img src=\"" + getImageLocation(request, "redBall.gif") + "\" alt=\"red\" align=\"left\" border=0></img><font size=2><b>Example-Suite NOT installed.</b></font>");
		}
		return info.toString();
	}

	/**
	 * Created lazily; backed by a synchronized map with weak keys, so entries vanish when their
	 * representation is collected.
	 */
	public static Set<RepresentationUnit> getAllRepresentations() {
		if(_allUsrRepresentations == null) {
			_allUsrRepresentations = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<RepresentationUnit, Boolean>()));
		}
		return _allUsrRepresentations;
	}

	/**
	 * Created lazily on the first deferred removal.
	 */
	public HashSet<RepresentationUnit> getPostReleaseRepresentations() {
		if(_postReleaseRepresentations == null) {
			_postReleaseRepresentations = new HashSet<RepresentationUnit>();
		}
		return _postReleaseRepresentations;
	}

	public String getCurrentDomId() {
		return _currentDomId ;
	}

	private String getEmptyPage(HttpServletRequest request) {
		return EmptyPage.printHTML(request);
	}

	public Map getUserProperties() {
		return getUserProperties(null);
	}

	/**
	 * Peeks at the newest entry of the recent-representation stack without removing it; null when
	 * the stack is empty.
	 */
	public Object getLastRepresentation() {
		if(!getLastRepresentations().empty()) {
			return getLastRepresentations().peek();
		}
		else {
			return null;
		}
	}
	/**
	 * Removing the entry lets getLastRepresentations rebuild the stack, so its depth follows the
	 * user present at that time.
	 */
	public void clearLastRepresentations() {
		getUserProperties().remove("lastRepresentation");
	}

	/**
	 * Created on demand in the default context with a capacity argument of 2 for a classified user
	 * and 1 otherwise.
	 */
	public RollingStack getLastRepresentations() {
		RollingStack lastReps = (RollingStack)getUserProperties().get("lastRepresentation");
		if(lastReps == null) {
			lastReps = new RollingStack((getUser() != null && getUser().isClassified()) ? 2 : 1);
			getUserProperties().put("lastRepresentation", lastReps);
		}
		return lastReps;
	}

	/**
	 * Only acts when a user is set; the unit becomes current and is pushed uniquely, and with a
	 * null unit the content string is pushed instead.
	 */
	public void storeLastRepresentation(RepresentationUnit unit, String content) {
		IUser user = getUser();
		if(user != null ) {
			setCurrentRepresentationUnit(unit);

			if(unit != null) {
				getLastRepresentations().pushUnique(unit);
			}
			else if(content != null) {
				getLastRepresentations().pushUnique(content);
			}
		}
	}

	public RepresentationUnit getCurrentRepresentationUnit() {
		return _currentRep;
	}

	public void setCurrentRepresentationUnit(RepresentationUnit unit) {
		_currentRep = unit;
	}

	public RepresentationUnit registerSessionRepresenation(RepresentationUnit rep) {
		return registerSessionRepresenation(rep.getId(),rep,true);
	}

	public RepresentationUnit registerSessionRepresenation(String key, RepresentationUnit rep)  {
		return registerSessionRepresenation(key, rep, true);
	}

	/**
	 * The lookup below also purges a released entry, so re-registering over a released
	 * representation counts as new, while a live one only triggers the double-register warning;
	 * put then replaces the old value and returns it.
	 */
	public RepresentationUnit registerSessionRepresenation(String key, RepresentationUnit rep, boolean setAsCurrent) {
		if(LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(getClass(), "registerSessionRepresenation ->  representationKey:" + key,LogFilterContext.Visualize, (String)null);
		}
		// Added to the global set even when the key is null.
		getAllRepresentations().add(rep);
		if (getSessionRepresentation(key)!=null) {
			LogRegistry.getInstance().warn(getClass(), "double register representation:"+key);
		}
		else {
			_createRepCount++;
		}
		if (setAsCurrent) {
			setCurrentRepresentationUnit(rep);
		}
		// ConcurrentHashMap rejects null keys, so a null key skips the map and returns null.
		if(key != null) {
			return getSessionRepresentationsInt().put(key, rep);
		}
		return null;
	}

	public static long getCreatedRepresentationCount() {
		return _createRepCount;
	}

	/**
	 * Lazy cleanup: an entry whose representation was released is removed from both registries and
	 * reported as missing.
	 */
	public RepresentationUnit getSessionRepresentation(String key) {
		if(key != null) {
			RepresentationUnit rep = getSessionRepresentationsInt().get(key);
			if (rep!=null && rep.isReleased()) {
				getAllRepresentations().remove(rep);
				doRemoveRepresentation(key);	                
				return null;
			}
			return rep;
		}
		return null;
	}

	/**
	 * Returns a snapshot array taken under the same monitor that release and
	 * removeAllRepresentations use.
	 */
	public RepresentationUnit[] getSessionRepresentations() {
		synchronized (getSessionRepresentationsInt()) {	        
			RepresentationUnit[] res = new RepresentationUnit[0];
			res = getSessionRepresentationsInt().values().toArray(res);
			return res;
		}	    
	} 

	/**
	 * Created lazily, also after release nulled it, so calls after release see a new empty map.
	 */
	private Map<String, RepresentationUnit> getSessionRepresentationsInt() {
		if(this._sessionRepresentations == null) {
			this._sessionRepresentations = new ConcurrentHashMap<String, RepresentationUnit>();
		}
		return this._sessionRepresentations;
	}


	/**
	 * Drops a whole context map; null context or no properties do nothing.
	 */
	public void removeUserProperties(String context) {
		if(_userProperties != null && context != null) {
			_userProperties.remove(context);
		}
	}

	/**
	 * The context is the "clientSessionId" parameter, falling back to the default context when it
	 * is missing; the result is that context's "accessKey" entry or null.
	 */
	public String getAccessKey(HttpServletRequest request) {
		return (String)getUserProperties(getParameter(request, "clientSessionId")).get("accessKey");
	}

	/**
	 * Double-checked lazy creation on this object's monitor for both the outer map and each
	 * context map; a null context means "defaultContext", where polling listeners, AJAX responses
	 * and the recent-representation stack live.
	 */
	public Map getUserProperties(String context) {
		Map contextHashtable = null;
		if(context == null) {
			context = "defaultContext";
		}

		// lazy initialization with double check

		if(_userProperties == null) {
			synchronized (this) {
				if(_userProperties == null) {
					_userProperties = new ConcurrentHashMap();
				}
			}
		}

		if((contextHashtable = (Map)_userProperties.get(context)) == null) {
			synchronized (this) {
				if((contextHashtable = (Map)_userProperties.get(context)) == null) {
					contextHashtable = new ConcurrentHashMap();
					_userProperties.put(context,contextHashtable);
				}
			}
		}
		return contextHashtable;
	}

	/**
	 * Static sum across all sessions, locked on the class: calls (100,"d1") and (50,"d1") leave
	 * 150, then (30,"d2") restarts at 30; a null domID changes nothing.
	 */
	public synchronized void setCallTime(long lastMS, String domID) {
	    if (domID != null) {                    
	        synchronized (BrireLinSession.class) {
                if(domID.equals(SESSION_CALLTIME_DOMID)) {
                    SESSION_CALLTIME += lastMS;
                }
                else {
                    SESSION_CALLTIME_DOMID = domID;
                    SESSION_CALLTIME = lastMS;
                }
	        }
	    }
	}

	/**
	 * Adds rather than sets: calls with 200 and 300 give a total of 500.
	 */
	public synchronized void setUsedServiceTime(long time) {
		usedServiceTime.addAndGet(time);
	}

	public long getUsedServiceTime() {
		return usedServiceTime.get();
	}
	public String getSystemName() {
		return _systemName;
	}

	public static BrireLinSession getBrireLinSession(HttpServletRequest request) {
		if (request != null) {
			return getBrireLinSession(request.getSession());
		}
		return null;
	}

	/**
	 * Reads the attribute named by SESSION_NAME; null for a null session or when the attribute is
	 * absent.
	 */
	public static BrireLinSession getBrireLinSession(HttpSession session) {
		if(session != null) {
			BrireLinSession  brirelinSession = (BrireLinSession)session.getAttribute(SESSION_NAME);
			return brirelinSession;
		}
		return null;
	}


	public String getMandantName() {
		return _mandantName;
	}

	public String getMandantID() {
		return _mandantID;
	}
	public void setCheckAuthentication(boolean checkAuthentication) {
		_checkAuthentication = checkAuthentication;
	}

	/**
	 * Without authentication checking, a missing authorization handler admits everyone and
	 * otherwise the handler decides; with checking on, only a non-null id from setAuthorizedUser
	 * counts, and since setAuthorizedUser also turns checking off, later calls go back to the
	 * handler path.
	 */
	public boolean isUserAuthorized(HttpServletRequest request) {
		if(!_checkAuthentication) {
			//Do not check server properties, when there is not configured any authorization class
			if (getAuthorizatonHandler() == null) {
				return true;
			}
			return checkAuthorization(request);
		}
		else {
			return _authorizedUser != null;
		}
	}

	/**
	 * A classified user counts as authenticated, otherwise any user that is not anonymous; no user
	 * means false.
	 */
	public boolean isAuthenticated() {
		boolean authenticated = false;
		if (_userObject !=null) {
			authenticated = ((IUser) _userObject).isClassified();
			if (!authenticated) {
				authenticated = !((IUser) _userObject).isAnonymousUser();
			}
		}
		return authenticated;
	}

	public String getAuthorizedUser() {
		return _authorizedUser;
	}

	/**
	 * False without a request or without a configured handler.
	 */
	public boolean checkAuthorization(HttpServletRequest request) {
		if(request != null && getAuthorizatonHandler() != null){
			return getAuthorizatonHandler().isAuthorized(request);
		}
		return false;
	}

	public boolean shouldCheckAuthentication() {
		return _checkAuthentication;
	}

	/**
	 * Also drops the user object without releasing it and turns authentication checking off.
	 */
	public void setAuthorizedUser(String userID) {
		_authorizedUser = userID;
		_userObject = null;
		_checkAuthentication = false;
	}

	public void setAuthorizatonHandler(AuthorizationHandler authorizaton) {
		_authorizatonHandler = authorizaton;
	}

	private AuthorizationHandler getAuthorizatonHandler() {
		return _authorizatonHandler;
	}

	public IUser getUser() {
		return (IUser) _userObject;
	}

	/**
	 * Switching back to the user recorded as switched-from clears the record: from A,
	 * switchUser(B) records A, and switchUser(A) then clears it; switching on to C while switched
	 * records B, the user active at that moment.
	 */
	public void switchUser(IUser user) {
		if(_switchedFromUsr == user) {
			_switchedFromUsr = null;
		}
		else {
			_switchedFromUsr = getUser();
		}
		setUserObject(user);
	}

	public boolean isUserSwitched() {
		return _switchedFromUsr != null;
	}

	public IUser getSwitchedFromUser() {
		return _switchedFromUsr;
	}

	/**
	 * A null user only clears the field. A real user clears the recent-representation stack, takes
	 * over tenant name and id, and applies the tenant's session timeout capped at
	 * MAX_SESSION_TIME; only -1 skips it here, whereas setSessionTimeout ignores every value up to
	 * 0.
	 */
	public void setUserObject(IUser user) {
		_userObject = user;
		if(user != null) {

			// Clear last representations
			clearLastRepresentations();
			_mandantName = user.getMandantName();
			_mandantID = user.getMandantID();
			int sessionTimeout = BrireLinProperties.getInstance(user.getMandantName()).getSessionTimeoutSeconds();
			if(_session != null && sessionTimeout != -1) {
				_session.setMaxInactiveInterval(Math.min(sessionTimeout,MAX_SESSION_TIME));
			}
		}
	}

	/**
	 * Prefers the full request URL and falls back to the URI; null request gives null.
	 */
	public static String getRequestURL(HttpServletRequest request) {
		String requestURL = null;
		if(request != null) {
			if (request.getRequestURL() == null) {
				requestURL = request.getRequestURI();
			} else {
				requestURL = request.getRequestURL().toString();
			}
		}
		return requestURL;
	}

	/**
	 * Derived once from the "systemURL" property: everything up to its last "/" plus "/_images/",
	 * so "/app/BrireLinServlet" gives "/app/_images/"; without the property the result stays null
	 * and is recomputed on the next call.
	 */
	public String getImageBase() {
		if (_imageBase == null) {
			String systemURL = BrireLinProperties.getInstance().getStringProperty("systemURL");
			if (systemURL != null)
				_imageBase = systemURL.substring(0, systemURL.lastIndexOf("/")) + "/_images/";
		}
		return _imageBase;
	}

	public void setImageBase(String imageBase) {
		this._imageBase = imageBase;
	}

	/**
	 * Needs non-empty user and tenant ids. Every running, still valid session other than the
	 * excepted one whose user matches id, tenant id and context string is handled; the DOM is
	 * saved first because isAutoSaveEnabled stops returning true once the session is marked, then
	 * it is either killed at once with the reason recorded or only marked.
	 */
	public static void kickUser(String userId, String mandantID, String exceptSessionId, String context, boolean directKill, DESCTRUCTION_REASON reason) {
		if(LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(BrireLinSession.class, "kickUser mandantName:" + mandantID + " context:" + context + " userID:" + userId + " directKill:" + directKill + " reason:" + reason,LogFilterContext.SessionHandling,(String)null);
		}
		if(userId != null && !(userId.length() ==0) && mandantID != null && !(mandantID.length() ==0)) {
			List<HttpSession> sessions = BrireLinSessionListener.getAllRunningHTTPSessions();
			for (int index=sessions.size()-1; index >=0; index--) {
				HttpSession session = sessions.get(index);
				try {
				    if (isSessionValid(session)) {
					BrireLinSession brirelinSession = (BrireLinSession)session.getAttribute(SESSION_NAME);
					if((exceptSessionId == null || !exceptSessionId.equals(session.getId())) && brirelinSession != null) {
					    IUser usr = brirelinSession.getUser();
					    if(usr != null && usr.getId().equals(userId) && usr.getMandantID().equals(mandantID) && StringUtil.equals(context,usr.getContext() != null ? usr.getContext().toString() : null)) {
					    	brirelinSession.checkSaveSessionDOM();
						if(directKill) {
							brirelinSession.kickSession();
							brirelinSession.setMarkedForDestructionReason(reason);
						}
						else {
							brirelinSession.setMarkedForDestruction(true, reason);
						}
					}
					}
				    }
				} catch(Exception e) {
					LogRegistry.getInstance().error(BrireLinSession.class, e);
				}
			}
		}
	}

	/**
	 * Saves the current representation's DOM through the user, only when autosave applies and the
	 * DOM has changes.
	 */
	public void checkSaveSessionDOM() {
	    IUser user = getUser();
	    if(user!=null && isAutoSaveEnabled(user)) {
		if(_currentRep!=null) {
		    Document dom = getDom(_currentRep.getRepresentationKey());
		    if(dom!=null && dom.hasChanged()) {
			user.saveDOM(dom);
			if(LogRegistry.getInstance().logInfos()) {
			    LogRegistry.getInstance().info(getClass(), "Saved current DOM upon session termination");
			}
		    }
		}
	    }
	}
	
	/**
	 * True only for a user in the e-survey context while the session is not marked for
	 * destruction.
	 */
	public boolean isAutoSaveEnabled(IUser user) {
	    boolean enabled = false;
	    if(!isMarkedForDestruction() && user!=null && user.getContext() == com.brirelin.core.access.IUser.Context.ESURVEY) {
		enabled = true;
	    }
	    return enabled;
	}

	/**
	 * Check whether a given Session is still valid and has not been invalidated by the
	 * application server.
	 *
	 *
	 * @param session the session to check
	 * @return boolean if the session is valid or not.
	 */
    public static final boolean isSessionValid(HttpSession session) {
        // Under the Servlet API getCreationTime throws IllegalStateException on an invalidated
        // session, which makes it a cheap validity probe.
        try {
            session.getCreationTime();
            return true;
        } catch (IllegalStateException ise) {
            return false;
        }
    }

    /**
     * False after release, since the session reference is then null.
     */
    public boolean isValid() {
    	boolean valid = false;
    	if(_session != null) {
    		valid = isSessionValid(_session);
    	}
        return valid;
    }

	/**
	 * The caller's tenant id "0" may reach any session; any other id only reaches sessions whose
	 * user has that tenant, so a session without user is only reachable with "0". directKill
	 * kills, killIfMarked kills sessions already marked and marks the rest, and otherwise the
	 * session is only marked; the scan stops at the first handled match with a non-null id.
	 */
	public static void kickSession(String callerMandantID, String sessionID, boolean directKill, boolean killIfMarked, DESCTRUCTION_REASON reason) {
		List<HttpSession> sessions = BrireLinSessionListener.getAllRunningHTTPSessions();
		for (int index=sessions.size()-1; index >=0; index--) {
			HttpSession session = sessions.get(index);
			try {
				BrireLinSession brirelinSession = (BrireLinSession)session.getAttribute(SESSION_NAME);
				if(brirelinSession != null) {
					String aSessionID = brirelinSession.getSessionID();
					if(StringUtil.equals(aSessionID, sessionID)) {
						IUser usr = brirelinSession.getUser();
						if("0".equals(callerMandantID) || (usr != null && callerMandantID.equals(usr.getMandantID()))) {
							if(LogRegistry.getInstance().logInfos()) {
								if(usr!=null) {
									LogRegistry.getInstance().info(BrireLinSession.class, "kickUser sessionID:" + aSessionID + " mandantName:" + brirelinSession.getMandantName() + " context:" + usr.getContext() + " userID:" + usr.getId() + " directKill:" + directKill+" killIfMarked:"+killIfMarked,LogFilterContext.SessionHandling, usr);
								}
								else {
									LogRegistry.getInstance().info(BrireLinSession.class, "kickSession sessionID:" + aSessionID + " mandantName:" + brirelinSession.getMandantName() + " directKill:" + directKill+" killIfMarked:"+killIfMarked,LogFilterContext.SessionHandling,brirelinSession.getMandantName());
								}
							}
							if(directKill) {
								brirelinSession.kickSession();
							}
							else if(killIfMarked && brirelinSession.isMarkedForDestruction()){
								brirelinSession.kickSession();
							}
							else {
								brirelinSession.setMarkedForDestruction(true, reason);
							}
							if (aSessionID!=null) {
								break;
							}
						}
					}
				}
			} catch(Exception e) {
				LogRegistry.getInstance().error(BrireLinSession.class, e);
			}
		}
	}

	/**
	 * The "forcedKill" attribute is set first. Only a session with a user gets its DOM saved, the
	 * user released, authorization and properties cleared and the object destroyed; the HTTP
	 * session is invalidated either way, which makes the container unbind this object.
	 */
	public void kickSession() {
		IUser usr = getUser();
		HttpSession session = getHTTPSession();
		if (session!=null) {
			session.setAttribute("forcedKill", "true");
		}
		if(usr != null) {
			if(LogRegistry.getInstance().logInfos()) {
				LogRegistry.getInstance().info(BrireLinSession.class, "user kicked! mandantName:" + usr.getMandantName() + " context:" + usr.getContext() + " userID:" + usr.getId(),LogFilterContext.ReleaseCache,usr);
			}
			checkSaveSessionDOM();
			usr.release();
			setAuthorizedUser(null);
			getUserProperties().clear();
			destroy();
		}
		if (session!=null) {
			session.invalidate();
		}
	}

	/**
	 * Records both the flag and the reason; passing false clears the flag but still overwrites the
	 * reason.
	 */
	public void setMarkedForDestruction(boolean destruct, DESCTRUCTION_REASON reason) {
		_markedForDestruction = destruct;
		setMarkedForDestructionReason(reason);
	}

	public void setMarkedForDestructionReason(DESCTRUCTION_REASON markedForDestructionReason) {
		_markedForDestructionReason = markedForDestructionReason;
	}

	public boolean isMarkedForDestruction() {
		return _markedForDestruction;
	}

	public DESCTRUCTION_REASON getMarkedForDestructionReason() {
		return _markedForDestructionReason;
	}

	/**
	 * Returns the first session, scanning from the end of the listener's list, whose last load
	 * addressed the given DOM id; sessions that fail during the check are skipped.
	 */
	public static HttpSession findSession(String id) {
		List<HttpSession> sessions = BrireLinSessionListener.getAllRunningHTTPSessions();
		for (int index=sessions.size()-1; index >=0; index--) {
			HttpSession session = sessions.get(index);
			try {
				BrireLinSession jaxSession = (BrireLinSession)session.getAttribute(SESSION_NAME);

				if(jaxSession != null && jaxSession.getCurrentDomId() != null && jaxSession.getCurrentDomId().equals(id)) {
					return session;
				}
			} catch(Exception e) {
				// a session could have been expired ...
			}
		}
		return null;
	}

	/**
	 * A null tenant on either side matches. Users are keyed by id plus tenant id, so user "u1" of
	 * tenant "7" seen in two sessions appears once as "u17"; sessions that throw
	 * IllegalStateException are removed from the listener's list.
	 */
	public static List<IUser> getAllUsers(String mandantID) {
		List<HttpSession> sessions = BrireLinSessionListener.getAllRunningHTTPSessions();
		Hashtable usrs = new Hashtable(sessions.size());
		for (int index=sessions.size()-1; index >=0; index--) {
			HttpSession session = sessions.get(index);
			try {
				BrireLinSession brirelinSession = (BrireLinSession)session.getAttribute(SESSION_NAME);
				if(brirelinSession != null) {
					IUser usr = brirelinSession.getUser();
					if(usr != null) {
						String usrMandant = usr.getMandantID();
						if((usrMandant == null || mandantID == null) || usrMandant.equals(mandantID)) {
							if(brirelinSession != null) {
								usrs.put(usr.getId() + (usrMandant == null ? "" : usrMandant), usr);
							}
						}
					}
				}
			} catch(IllegalStateException ex) {
				try {
					BrireLinSessionListener.removeRunninSession(session);
				}
				catch(Exception e) {
					// ignore ...
				}
			}
		}
		return ArrayUtil.toList(usrs.values().iterator());
	}

	/**
	 * Releases and reloads the language resources of every user with a workbench in the given
	 * tenant.
	 */
	public static void reinitUserNLS(String mandantID) {
		List users = getAllUsers(mandantID);
		for (int index = 0; index < users.size(); index++) {
			IUser user = (IUser)users.get(index);
			if(user != null && user.getWorkbench() != null) {
				user.getWorkbench().releaseNLS(user.getMandantName());
				user.getWorkbench().reInitNLS(user);
			}
		}
	}

	/**
	 * Walks the listener's list backwards, so the result is in reverse order; sessions without
	 * this attribute or already invalidated are skipped.
	 */
	public static List<BrireLinSession> getAllJAXSessions() {
		List<HttpSession> sessions = BrireLinSessionListener.getAllRunningHTTPSessions();
		List<BrireLinSession> jaxSessions = new ArrayList<BrireLinSession>(sessions.size());
		for (int index=sessions.size()-1; index >=0; index--) {
			HttpSession session = sessions.get(index);
			try {
				BrireLinSession brirelinSession = (BrireLinSession)session.getAttribute(SESSION_NAME);
				if(brirelinSession != null) {
					jaxSessions.add(brirelinSession);
				}
			} catch(IllegalStateException ex) {
				// no session ... do nothing.
			}
		}
		return jaxSessions;
	}


	/**
	 * True also switches MDI on in the context's properties; false only changes this session's
	 * flag.
	 */
	public void setShowMDI(String context, boolean showMDI){
		_showMDI = new Boolean(showMDI);
		if(showMDI){
			BrireLinProperties.getInstance(context).setUsingMDI(true);
		}
	}

	/**
	 * Cached on first use from the context properties and kept for the session's lifetime.
	 */
	public boolean showMDI(String context){
		if(_showMDI == null) {
			_showMDI = new Boolean(BrireLinProperties.getInstance(context).isShowingMDI());
		}
		return _showMDI.booleanValue();
	}

	public void setTargetServlet(String targetServlet) {
		this._targetServlet = targetServlet;
	}

	public String getTargetServlet() {
		return _targetServlet;
	}

	/**
	 * Case-insensitive role match on the snapshot; the first match wins and a null role gives
	 * null.
	 */
	public RepresentationUnit getSessionRepresentationForRole(String role) {
		if(role == null) {
			return null;
		}
		RepresentationUnit[] reps = getSessionRepresentations();
		for(int index = 0; index < reps.length; index++) {
			RepresentationUnit repUnit = reps[index];
			if(role.equalsIgnoreCase(repUnit.getUserRole())) {
				return repUnit;
			}
		}
		return null;
	}

	private void setSessionID(String _sessionid) {
		this._sessionID = _sessionid;
	}

	/**
	 * Returns the _sessionid.
	 * @return String
	 */
	public String getSessionID() {
		return _sessionID;
	}

	private void setCreationTime(long time) {
		this._creationTime = time;
	}

	/**
	 * Returns the _creationTime.
	 * @return long
	 */
	public long getCreationTime() {
		return _creationTime;
	}

	/**
	 * The request's session supplies the user when none is given, and that user must then be
	 * non-null for the public-parameter step. A "language" parameter moves that language to the
	 * front of NLS_LANGUAGE_SEQUENCE, tenant-public parameters join domArgs, and WORKBENCH_ITEM
	 * and IMAGE_BASE are added; Properties, being a Hashtable, cannot hold null, hence NULL._null
	 * for a missing "wb".
	 */
	public static Properties evaluateUserProperties(HttpServletRequest request, IUser user,boolean langFromRequest) {
		BrireLinSession session = null;
		if(request != null) {
			session = BrireLinServletAdapter.getBrireLinSession(request, true);
			if (user==null) {
				user = session.getUser();
			}
		}
		Properties xuiProperties = evaluateUserProperties(user, (session != null ? session.getHTTPSession() : null));
		if(request != null) {
			Enumeration reqParms;
			Hashtable domArgs = (Hashtable) xuiProperties.get("domArgs");
			if(domArgs != null) {
				String key;
				String value;
				boolean addParam;
				reqParms = request.getParameterNames();
				while(reqParms.hasMoreElements()) {
					key = (String) reqParms.nextElement();
					value = getParameter(request,key);
					// Values longer than 100 characters are skipped, see checkMaxReqParamSize.
					addParam = checkMaxReqParamSize(value);

					if(addParam && "language".equalsIgnoreCase(key) && langFromRequest) {
						String requestLanguage = getParameter(request,key);
						String[] nlsLanguageSeq = (String[]) domArgs.get("NLS_LANGUAGE_SEQUENCE");
						if(nlsLanguageSeq != null) {
							if (requestLanguage!=null) {
								nlsLanguageSeq = computeNLSLanguageSequence(nlsLanguageSeq, requestLanguage);
							}
							domArgs.put("NLS_LANGUAGE_SEQUENCE",nlsLanguageSeq);
						}
					}
				}
				// only add public request params to dom args
				checkPublicRequestParams(request, user.getMandantID(), domArgs);
			}
			String wbItem = getParameter(request,"wb");
			xuiProperties.put("WORKBENCH_ITEM", wbItem != null ? wbItem : NULL._null);
			xuiProperties.put("IMAGE_BASE",BrireLinServletAdapter.getImageBase(request));

		}
		if (user!=null && user.getSystemName()!=null && session != null) {
			xuiProperties.put("JAX_SYSTEM_NAME", session.getSystemName());
		}
		return xuiProperties;
	}

	/**
	 * Copies into domArgs only the parameters the tenant's information marks public and that pass
	 * the 100-character limit; no tenant id or no tenant information adds nothing.
	 */
	private static void checkPublicRequestParams(HttpServletRequest request, String mandantID, Hashtable domArgs) {
		if (mandantID != null) {
			MandantInfo mInfo = MandantService.getMandantInformation(mandantID);
			if (mInfo != null) {
				Enumeration reqParms;
				String key;
				String value;
				boolean addParam;
				reqParms = request.getParameterNames();
				while (reqParms.hasMoreElements()) {
					key = (String) reqParms.nextElement();
					value = getParameter(request, key);
					addParam = checkMaxReqParamSize(value);
					if (addParam && mInfo.isPublicRequestParam(key)) {
						domArgs.put(key, value);		    
					}
				}
			}
		}
	}

	/**
	 * Each accepted parameter is stored twice, so "wb=3" yields "REQ_PARAM_wb" and "wb", both with
	 * the HTML-escaped value.
	 */
	public static Map<String, String> evaluateRequestParams(HttpServletRequest request) {
		Map<String, String> reqProps = new HashMap<String, String>();
		if(request != null) {
			Enumeration reqParms;
			String key;
			String value;
			boolean addParam;
			reqParms = request.getParameterNames();
			while (reqParms.hasMoreElements()) {
				key = (String) reqParms.nextElement();
				value = getParameter(request, key);
				addParam = checkMaxReqParamSize(value);
				if (addParam) {
					reqProps.put("REQ_PARAM_" + key, value);
					reqProps.put(key, value);
				}
			}
		}
		return reqProps;
	}

	/**
	 * 100 characters pass and 101 fail; null passes.
	 */
	public static boolean checkMaxReqParamSize(String value) {
		if(value != null && value.length() > 100)
		{
			return false;
		}
		return true;
	}

	/**
	 * The request language always ends up first: ["de","en","fr"] with "fr" becomes
	 * ["fr","de","en"], and with "it" becomes ["it","de","en","fr"]; presence is checked ignoring
	 * case.
	 */
	public static String[] computeNLSLanguageSequence(String[] nlsLanguageSeq,String requestLanguage) {
		if (nlsLanguageSeq!=null && requestLanguage!=null) {
			if (ArrayUtil.containsIgnoreCase(nlsLanguageSeq, requestLanguage)==-1) {
				nlsLanguageSeq = ArrayUtil.addAtStartToArray(nlsLanguageSeq,requestLanguage);
			}
			else {
				nlsLanguageSeq = ArrayUtil.removeFromArray(nlsLanguageSeq, requestLanguage);
				nlsLanguageSeq = ArrayUtil.addAtStartToArray(nlsLanguageSeq,requestLanguage);
			}
		}
		return nlsLanguageSeq;
	}

	public static Properties evaluateUserProperties(IUser user, HttpSession session) {
		// The base properties come from the math evaluator for the user.
		Properties xuiProperties = MathEvaluator.evaluateUserProperties(user);
		xuiProperties.put("SESSION", (session != null ? session : NULL._null)); // we put the session at top level - makes xpath-evaluations more easies

		return xuiProperties;
	}

	/**
	 * Exceptions are logged and give null; by default the value is HTML-escaped, so callers that
	 * need the raw text pass false.
	 */
	public static String getParameter(HttpServletRequest httpServletRequest,
			String name, boolean shouldEscape) {
		String param = null;
		try {
		    if(httpServletRequest!=null) {
			param = httpServletRequest.getParameter(name);
			if (shouldEscape)
			    param = StringUtil.escapeHTML(param);
		    }
		}
		catch(Exception e) {
			LogRegistry.getInstance().error(BrireLinSession.class, e);
		}
		return param;

	}
	
	/**
	 * Splits on "&" and at the first "=", without URL decoding: "a=1&b=x=y&c" gives a to "1", b to
	 * "x=y" and c to "", and a repeated name keeps its last value. The query must not be null.
	 */
	public static Map<String, String> getQueryMap(String query)
	{    
	    String[] params = query.split("&");
	    Map<String, String> map = new HashMap<String, String>();
	    for (String param : params)
	    {
	        String[] pair = param.split("=", 2);
	        String name = pair[0];
		String value = pair.length > 1 ? pair[1] : "";
	        map.put(name, value);
	    }
	    return map;
	}

	public static String getParameter(HttpServletRequest httpServletRequest,
			String name) {
		return getParameter(httpServletRequest, name, true);

	}

	/**
	 * One entry per parameter name holding its first value, HTML-escaped.
	 */
	public static Map getParameterMap(HttpServletRequest httpServletRequest){
		Map pMap = new HashMap();
		Enumeration pars = httpServletRequest.getParameterNames();
		while(pars.hasMoreElements()){
			Object par = pars.nextElement();
			pMap.put(par, getParameter(httpServletRequest,(String)par));
		}
		return pMap;
	}

	/**
	 * Stored in the default context under "AJAXResponse:" plus the response id, the same key the
	 * getters and the remover build.
	 */
	public void putAJAXResponse(AJAXResponse ajaxResponse) {
		getUserProperties().put("AJAXResponse:" + ajaxResponse.getID(), ajaxResponse);
	}

	public void removeAJAXResponse(String id) {
		getUserProperties().remove("AJAXResponse:" + id);
	}

	public AJAXResponse getAJAXResponse(String id) {
		return (AJAXResponse) getUserProperties().get("AJAXResponse:" + id);
	}

	public AJAXResponse getAJAXResponse(HttpServletRequest request) {
		// The id is derived from the request by AJAXResponse.createID, so it must match the id the
		// response was stored with.
		String requestID = AJAXResponse.createID(request);
		return getAJAXResponse(requestID);
	}

	public AJAXResponse getAJAXResponse(int id) {
		return getAJAXResponse(String.valueOf(id));
	}

	public boolean readNotifications() {
		return _readNotifications ;
	}

	public void setReadNotifications(boolean read) {
		_readNotifications = read;
	}

	/**
	 * -1 when no HTTP session reference is held, for example after release.
	 */
	public long getLastAccessedTime() {
		if(_session != null) {
			return _session.getLastAccessedTime();
		}
		return -1;

	}

	public void addNotification(Object noti) {
		getNotifications().add(noti);
	}

	public List getNotifications() {
		if(_notifications == null) {
			_notifications = new ArrayList(5);
		}
		return _notifications;
	}

	/**
	 * Switching tenant drops the current representation unless it is a login representation,
	 * clears the recent stack, updates the user and applies the new tenant's timeout, where values
	 * up to 0 are ignored.
	 */
	public void updateMandant(String mandantID, String mandantName, String language) {
		_mandantID = mandantID;
		_mandantName = mandantName;
		if(getCurrentRepresentationUnit() != null && !getCurrentRepresentationUnit().isLogin()) {
			setCurrentRepresentationUnit(null);
		}
		getLastRepresentations().clear();

		if(getUser() != null) {
			getUser().updateMandant(_mandantID, _mandantName, language);
		}
		setSessionTimeout(BrireLinProperties.getInstance(_mandantName).getSessionTimeoutSeconds());
	}

	/**
	 * Capped at MAX_SESSION_TIME, so 90000 becomes 86400; values up to 0 and a missing session
	 * leave the timeout unchanged.
	 */
	public void setSessionTimeout(int timeoutSeconds) {
		if (_session!=null && timeoutSeconds>0) {
			_session.setMaxInactiveInterval(Math.min(timeoutSeconds, MAX_SESSION_TIME));
		}
	}
	
	/**
	 * A null name is counted under "Null Mandant"; the counter map is created on first use and a
	 * tenant goes from no entry to 1 on its first call.
	 */
	public static void increaseMandantCall(String mandantName) {
		try {
			if(mandantName == null) {
				mandantName = "Null Mandant";
			}
			if(_overallMandantCalls == null) {
				_overallMandantCalls = new ConcurrentHashMap<String, Long>();
			}
			Long countL = _overallMandantCalls.get(mandantName);
			if(countL == null) {
				countL = new Long(0);
			}
			long count = countL.longValue();
			_overallMandantCalls.put(mandantName, new Long(++count));
		} catch (Exception e) {
			// counting errors are ignored
		}
	}

	/**
	 * 0 for a tenant never counted or before any counting; a null name reads the "Null Mandant"
	 * counter.
	 */
	public static long getMandantCallCount(String mandantName) {
		long count = 0;
		try {
			if(mandantName == null) {
				mandantName = "Null Mandant";
			}
			if(_overallMandantCalls == null) {
				return 0;
			}
			Long countL = _overallMandantCalls.get(mandantName);
			if(countL == null) {
				countL = new Long(0);
			}
			count = countL.longValue();
		} catch (Exception e) {
			// counting errors are ignored
		}

		return count;

	}

	public static String getCallsPerMandantsInfo() {
		if(_overallMandantCalls == null) {
			return "";
		}
		return MapHelper.toString(_overallMandantCalls);
	}

	public BrowserInformation getBrowserInformation() {
		return _browserInformation;
	}

    /**
     * Only a non-anonymous user is told about the timeout.
     */
    public void timeout() {
        IUser usr = getUser();
        if(usr != null && !usr.isAnonymousUser()){
            usr.timeout(this);
        }
    }

    /**
     * Order matters: the "logoutByUser" marker is set first, the user gets the service time and a
     * first UI persistence save before destroy, and a second save and its release afterwards.
     * Clearing properties after destroy acts on a freshly created empty map, and the HTTP session
     * is invalidated last; the result is always true.
     */
    public boolean performLogout(HttpServletRequest request,HttpServletResponse response) {
    	        
	request.getSession().setAttribute("logoutByUser", "true");
	    
	IUser user = getUser();
	if(user!=null) {
	    user.setUsedServiceTime(getUsedServiceTime());
	    user.saveUIPersistency(true);
	}
	    
	destroy();    
	    
	if(user!=null) {
	    user.saveUIPersistency(false);
	    user.release();
	}
	
	getUserProperties().clear();
	setAuthorizedUser(null);
	    
	request.getSession().invalidate();
	  
	return true;
    }
    
    /**
     * Any value of "systemInternalLogin", even empty, marks the request.
     */
    public static boolean isMarkedAsSystemInternalLogin(HttpServletRequest request) {
        return (getParameter(request, "systemInternalLogin") != null);
    }
    
    /**
     * Incremented on every setLastRequestTime and reported as RequestCounter.
     */
    private int _requestCounter = 0;
        /**
         * Column names for the session overview: toJSON emits these names, except USER_ID and
         * LastRequestTime, and getValueFor resolves each name to a string.
         */
        public static final String FIELD_USER_ID = "USER_ID";
        public static final String FIELD_MANDANT_ID = "MANDANT_ID";
        public static final String FIELD_MANDANT_NAME = "MANDANT_NAME";
        public static final String FIELD_SID = "SID";
        public static final String FIELD_ID = "ID";
        public static final String FIELD_BROWSER = "BROWSER";
        public static final String FIELD_IP = "IP";
        public static final String FIELD_ROLE = "ROLE";
        public static final String FIELD_CREATED = "CREATED";
        public static final String FIELD_IdleTime = "IdleTime";
        public static final String FIELD_SessionTimeout = "SessionTimeout";
        public static final String FIELD_LastRequestTime = "LastRequestTime";
        public static final String FIELD_RequestCounter = "RequestCounter";
        public static final String FIELD_IsDirty = "IsDirty";
        public static final String FIELD_MarkedForDestruction = "MarkedForDestruction";
        public static final String FIELD_NAME = "NAME";
        public static final String FIELD_FIRSTNAME = "FIRSTNAME";
        public static final String FIELD_EMAIL = "EMAIL";
        public static final String FIELD_GROUP_ID = "GROUP_ID";
        public static final String FIELD_INITIALQUERY = "InitialQuery";
        public static final String FIELD_UsedServiceTime = "UsedServiceTime";
        public static final String FIELD_Destroyed = "Destroyed";
        public static final String FIELD_HasHTTPSession = "HasHTTPSession";
        public static final String FIELD_NodeName = "NodeName";
        public static final String FIELD_MeteorUUID = "MeteorUUID";
        public static final String FIELD_SupportRequested = "SupportRequested";
        
        public DebugListener getDebugListener() {
            return _debugListener;
        }

        private void setDebugListener(DebugPollingListener debugListener) {
            _debugListener = debugListener;
        }
        
        public String getInitialQuery() {
            return _initialQuery;
        }

        public boolean isDirty() {
            return _isDirty;
        }
        
        public void setDirty(boolean isDirty) {
            _isDirty = isDirty;
        }

        public Date getLastRequestTime() {
            return _lastRequestTime;
        }
        
        public void setLastRequestTime(Date lastRequestTime) {
            // Each recorded request time also counts one request.
            _lastRequestTime = lastRequestTime;
            _requestCounter++;
        }
        
        public int getRequestCounter() {
            return _requestCounter;
        }
    
        /**
         * Exact match on the stored session id; null when no running session has it.
         */
        public static BrireLinSession findJAXSession(String sessionID) {
            List<BrireLinSession> sessions = getAllJAXSessions();
            BrireLinSession found = null;
            for (BrireLinSession session : sessions) {
        	if(session.getSessionID().equals(sessionID)) {
        	    found = session;
        	    break;
        	}
            }
            return found;
        }
        
        public static List<BrireLinSession> findJAXSessions(IUser user) {
            return BrireLinSessionListener.getRunningSessions(user);
        }
        
        public String getMeteorUUID() {
            return _meteorUUID;
        }

        public void setMeteorUUID(String uuid) {
            _meteorUUID = uuid;
        }

        /**
         * Collects one string per column through getValueFor, with the user's language, or "en"
         * without a user, for the relative-time texts.
         */
        public JSONObject toJSON() {
            
            JSONObject res = new JSONObject();
            IUser user = getUser();
            String lang = (user != null ? user.getLanguage() : "en");
            
            res.put(FIELD_ID, getValueFor(FIELD_ID, user, lang));
            res.put(FIELD_IP, getValueFor(FIELD_IP, user, lang));
            res.put(FIELD_BROWSER, getValueFor(FIELD_BROWSER, user, lang));
            res.put(FIELD_ROLE, getValueFor(FIELD_ROLE, user, lang));
            res.put(FIELD_FIRSTNAME, getValueFor(FIELD_FIRSTNAME, user, lang));
            res.put(FIELD_NAME, getValueFor(FIELD_NAME, user, lang));
            res.put(FIELD_EMAIL, getValueFor(FIELD_EMAIL, user, lang));
            res.put(FIELD_GROUP_ID, getValueFor(FIELD_GROUP_ID, user, lang));
            res.put(FIELD_SID, getValueFor(FIELD_SID, user, lang));
            res.put(FIELD_CREATED, getValueFor(FIELD_CREATED, user, lang));
            res.put(FIELD_MarkedForDestruction, getValueFor(FIELD_MarkedForDestruction, user, lang));
            res.put(FIELD_IsDirty, getValueFor(FIELD_IsDirty, user, lang));
            res.put(FIELD_RequestCounter, getValueFor(FIELD_RequestCounter, user, lang));
            res.put(FIELD_INITIALQUERY, getValueFor(FIELD_INITIALQUERY, user, lang));
            res.put(FIELD_MANDANT_ID, getValueFor(FIELD_MANDANT_ID, user, lang));
            res.put(FIELD_MANDANT_NAME, getValueFor(FIELD_MANDANT_NAME, user, lang));
            res.put(FIELD_IdleTime, getValueFor(FIELD_IdleTime, user, lang));
            res.put(FIELD_SessionTimeout, getValueFor(FIELD_SessionTimeout, user, lang));
            res.put(FIELD_UsedServiceTime, getValueFor(FIELD_UsedServiceTime, user, lang));
            res.put(FIELD_Destroyed, getValueFor(FIELD_Destroyed, user, lang));
            res.put(FIELD_HasHTTPSession, getValueFor(FIELD_HasHTTPSession, user, lang));
            res.put(FIELD_NodeName, getValueFor(FIELD_NodeName, user, lang));
            res.put(FIELD_MeteorUUID, getValueFor(FIELD_MeteorUUID, user, lang));
            res.put(FIELD_SupportRequested, getValueFor(FIELD_SupportRequested, user, lang));

            return res;
        }
        
        /**
         * User columns are resolved only when a user is given and stay "" otherwise; session
         * columns follow; NodeName returns the server name directly, and any column name that
         * matches no branch gives "".
         */
        public String getValueFor(String colName, IUser user, String lang) {
            
            String val = "";

            if(user != null) {
        	if(FIELD_ID.equals(colName)) {
        	    val = (user == null ? "anonymous" : user.getId());
        	}
        	else if(FIELD_NAME.equals(colName)) {
        	    val = (user == null ? "anonymous" : user.getName());
        	}
        	else if(FIELD_ROLE.equals(colName)) {
        	    val = (user == null ? "anonymous" : user.getRole());
        	}
        	else if(FIELD_GROUP_ID.equals(colName)) {
        	    val = (user == null ? "anonymous" : ArrayUtil.toString(user.getBaseGroupNames()));
        	}
        	else if(FIELD_MANDANT_ID.equals(colName)) {
        	    val = (user == null ? "anonymous" : user.getMandantID());
        	}
        	else if(FIELD_CREATED.equals(colName)) {
        	    // Shows the login time followed by how long ago it was, in the given language.
        	    val = (user == null ? "anonymous" : user.getLoginTime() + " (" + DateCalculator.computeAgo(user.getLogin(), System.currentTimeMillis(), lang) + ")");
        	}
        	else if(FIELD_IP.equals(colName)) {
        	    val = user.getIP();
        	}
            }
            if(FIELD_SID.equals(colName)) {
        	val = getSessionID();
            }
            else if(FIELD_UsedServiceTime.equals(colName)) {
        	    val = DateCalculator.displayAgo(getUsedServiceTime(), lang);
            }
            else if(FIELD_Destroyed.equals(colName)) {
        	    val = isDestroyed() ? "true" : "false";
            }
            else if(FIELD_MeteorUUID.equals(colName)) {
        	    val = getMeteorUUID();
            }
            else if(FIELD_HasHTTPSession.equals(colName)) {
        	    val = (getHTTPSession() != null ? "true" : "false");
            }
            else if(FIELD_INITIALQUERY.equals(colName)) {
        	val = getInitialQuery();
            }
            else if(FIELD_RequestCounter.equals(colName)) {
                val = String.valueOf(getRequestCounter());
            }
            else if(FIELD_IdleTime.equals(colName)) {
                val = DateCalculator.computeAgo(getLastRequestTime(), System.currentTimeMillis(), lang);
            }
            else if(FIELD_BROWSER.equals(colName)) {
        	val = _browserInformation.getQualifier();
            }
            else if(FIELD_SessionTimeout.equals(colName)) {
                val = "?";
                if(getMandantName() != null) {
                    Date lrTime = getLastRequestTime();
                    long idleTime = System.currentTimeMillis() - (lrTime != null ? lrTime.getTime() : 0);
                    HttpSession httpSession = getHTTPSession();
                    // The inactivity interval comes in seconds and is turned into whole minutes;
                    // results of 0 or -1 fall back to 20 minutes. With 1800 seconds the remaining
                    // time is 1800000 ms minus the idle time, and no tenant name leaves "?".
                    int timeoutMin = httpSession.getMaxInactiveInterval() / 60;
                    if(timeoutMin == -1 || timeoutMin == 0) {
                    	timeoutMin = 20;
                    }
                    
                    timeoutMin = timeoutMin * 60 * 1000;
                    
                    val = DateCalculator.displayAgo(timeoutMin - idleTime, lang);
                }
            }
            else if(FIELD_LastRequestTime.equals(colName)) {
                if(getLastRequestTime() != null) {
		    // Formats with the language's short date-time pattern plus ":ss" and appends the
		    // relative age when there is one; without a recorded request the value is "anonymous".
		    SimpleDateFormat formatter = new SimpleDateFormat(GlobalDefinition.getDefaultDateTimeFormatShortStringPattern(lang) + ":ss");
    		    val = formatter.format(getLastRequestTime());
    		
                    Date lastRequest = getLastRequestTime();
                    String ago = DateCalculator.computeAgo(lastRequest, System.currentTimeMillis(), lang);
    		    if(ago.length() > 0) {
    	    		val += " (" + ago + ")";
    		    }
                }
                else {
                    val = "anonymous";
                }
            }
            else if(FIELD_IsDirty.equals(colName)) {
        	    val = Boolean.toString(isDirty());
            }
            else if(FIELD_MarkedForDestruction.equals(colName)) {
        	    val = Boolean.toString(isMarkedForDestruction());
            }
            else if(FIELD_SupportRequested.equals(colName)) {
        	    val = Boolean.toString(getSupportRequested());
            }
            else if(FIELD_NodeName.equals(colName)) {
                String serverName = BrireLinServletAdapter.getJMXNodeName();
                if(serverName == null) {
                    serverName = BrireLinServletAdapter.getServerName();
                }
                return serverName;
            }
            
            
            return val;
        }

	@Override
	public void valueBound(HttpSessionBindingEvent bindEvent) {
		Object value = bindEvent.getValue();
		if (value instanceof BrireLinSession) {
			BrireLinSession jaxSess = (BrireLinSession)value;
			LogRegistry.getInstance().info(BrireLinSession.class, "bound jaxSession to httpSession:"+jaxSess.getSessionID()+" for user:"+(jaxSess.getUser()!=null?jaxSess.getUser().getId():"no user set!"),LogFilterContext.SessionHandlingAdd);
		}
		else {
			LogRegistry.getInstance().info(BrireLinSession.class, "bound jaxSession to httpSession:"+(value!=null?value.toString():"no value"),LogFilterContext.SessionHandlingAdd);
		}
	}

	@Override
	public void valueUnbound(HttpSessionBindingEvent bindEvent) {
		Object value = bindEvent.getValue();
		if (value instanceof BrireLinSession) {
		    BrireLinSession jaxSess = (BrireLinSession)value;
		    LogRegistry.getInstance().info(BrireLinSession.class, "unbound jaxSession from httpSession:"+jaxSess.getSessionID()+" for user:"+(jaxSess.getUser()!=null?jaxSess.getUser().getId():"no user set!"),LogFilterContext.SessionHandlingRemove);
		}
		else {
		    LogRegistry.getInstance().info(BrireLinSession.class, "unbound jaxSession from httpSession:"+(value!=null?value.toString():"no value"),LogFilterContext.SessionHandlingRemove);
		}
	}

	/**
	 * The context checks need a user to be set.
	 */
	public boolean isInPublicFormContext() {
		return getUser().getContext().equals(com.brirelin.core.access.IUser.Context.PUBLIC_FORM);
	}


	public boolean isInEsurveyContext() {
		return getUser().getContext().equals(com.brirelin.core.access.IUser.Context.ESURVEY);
	}
	

	public boolean isInAnonymousEsurveyContext() {
		return getUser().getContext().equals(com.brirelin.core.access.IUser.Context.ANONYMOUS_ESURVEY);
	}

	public boolean isUsingShortURL() {
	    return _shortURL;
	}

	public void setUsingShortURL(boolean useShortURL) {
	    _shortURL = useShortURL;
	}

    public void setMessageBroadCaster(Object messageBroadCaster) {
    	_messageBroadCaster = messageBroadCaster;
    }

    public Object getMessageBroadCaster() {
    	return _messageBroadCaster;
    }

    /**
     * Created lazily with the system clipboard switched off, so each session keeps its own
     * clipboard.
     */
    public ClipBoard getSessionClipBoard() {
        if(_sessionClipBoard == null) {
            _sessionClipBoard = new ClipBoard();
            _sessionClipBoard.setUseSystemClipboard(false);
        }
        return _sessionClipBoard;
    }
    
    public void setSessionClipBoard(ClipBoard sessionClipBoard) {
        this._sessionClipBoard = sessionClipBoard;
    }

	/**
	 * Writes the selection list HTML for the request user's workbench; an IOException is ignored.
	 */
	public static void buildRepresentationSelectionList(HttpServletRequest request,
			HttpServletResponse response) {
		PrintWriter writer = null;
		try {

			boolean isInitial = StringUtil.isTrue(getParameter(request, "initial"));

			writer = BrireLinServletAdapter.getWriter(response);
			writer.write(getHTML(getUser(request).getWorkbench(), request, isInitial));
			BrireLinServletAdapter.flush(writer);
		} catch (IOException e) {

		}

	}





	/**
	 * Renders the template tree into "templateChooser.html". A non-initial call returns that HTML;
	 * an initial call places it in a 600 by 600 OK/Cancel dialog with a fixed id and returns "",
	 * as does any exception.
	 */
	public static String getHTML(IWorkbench workBench, HttpServletRequest request, boolean initial) {
		try {
			String DIALOG_ID = "RepresentationSelectionListID";
			IUser user = getUser(request);
			HTMLTreeUL newTree = getHTMLTree(workBench, request);
			HashMap data = new HashMap();
			data.put("templateTree", newTree.toString(1));

			String templateContent = TemplateHelper.process(request,
					TemplateHelper.getTemplate(user, "templateChooser.html"), data,null);

			if(!initial){
				return templateContent;
			}

			ShowDialogAction dAction = ShowDialogAction.showOKCancelMessage(request, user,
					user.getNLS("templateManager_header"), templateContent, 600, 600, "DEF_OK_ACT", null);
			dAction.setId(DIALOG_ID);
			dAction.setAnimated(false);

		}catch (Exception e) {
			LogRegistry.getInstance().error(BrireLinSession.class, e);
		}


		return "";
	}

	/**
	 * Releases the workbench template cache, takes the representations of the request user's
	 * current session and arranges them in a tree by their ids split on "/", so "forms/a/b"
	 * becomes forms, then a, then b.
	 */
	public static HTMLTreeUL getHTMLTree(IWorkbench workBench,
			HttpServletRequest request) {

		workBench.releaseTemplateCache();
		List<RepresentationUnit> pTemplates = new ArrayList<RepresentationUnit>(Arrays.asList(
				getUser(request).getCurrentSession().getSessionRepresentations()));
		HTMLTreeUL newTree = new HTMLTreeUL(new HtmlDiv(), "TEMPLATE_CHOOSER_TREE_CONTAINER_ID", "false", "false");

		GenericTree<RepresentationUnit, Object> tree = new GenericTree<RepresentationUnit, Object>();
		// Tells the generic tree how to derive the path of each representation from its id.
		tree.addPaths(new GenericNodePathFacade<RepresentationUnit>(){
			@Override
			public String[] buildPath(RepresentationUnit aElement) {
				return aElement.getId().split("/");
			}

		},pTemplates);

		newTree.buildHTMLTree(null, tree.getRoot(), null);
		return newTree;
	}


}
