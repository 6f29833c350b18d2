/*
 * Turns an HTTP request into a response by way of a BrireLinSession stored in the HTTP session.
 * handle first forwards static resource actions. Otherwise it makes sure the license has been
 * checked for the context path, picks the content type from action names registered through
 * registerMimeTypeMapping, and lets BrireLinSession.load produce the result, which is written as
 * PDF bytes, CSV, XML or text. An AJAXResponse created up front is serialized and released in a
 * finally block. Static helpers around this keep shared per-JVM state: a thread-local current
 * request, cached host data, license flags keyed by context path, the server sync time and the
 * developer login flag. They also resolve mandant names, real paths and image bases, and write,
 * flush and close response output.
 */
package com.brirelin.html.servlet;

import com.alvibex.lic.License;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.html.action.DefaultDOMActionController;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.html.servlet.tools.response.ContentCaptureServletResponse;
import com.brirelin.html.visualizers.HTMLFactory;
import com.brirelin.html.visualizers.divareas.AbstractDivArea;

import freemarker.template.Template;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;

/**
 * Only instance comes from getInstance, because the constructor is private; almost all members are
 * static and shared by every request and thread.
 */
public final class BrireLinServletAdapter implements HTMLConstants {

    /**
     * The content encoding used for responses.
     */
    public static final String CONTENT_ENCODING = "UTF-8";

    /**
     * Mandant name used when neither a classified user nor a "mandant" parameter gives one; the
     * image base methods treat it as "images live in the context's own _images/ folder".
     */
    public static final String DEFAULT_CONTEXT = "SYSTEM";

    /**
     * Set lazily by getInstance; being public and non-final, other code can replace it.
     */
    public static BrireLinServletAdapter _singleton = null;

    /**
     * Action name to mime type, filled by registerMimeTypeMapping and read by getMimeType; created
     * on first use.
     */
    private static Map<String, String> _mimeTypeMapping = null;

    /**
     * Keys are context paths, and the value put is always the empty string, so only the presence
     * of a key matters: it marks that checkLicense has already been triggered for that path.
     */
    private static Map<String, String> _licenseCheckedMap = new Hashtable<String, String>();

    /**
     * Result of checkLicense, keyed by the servlet context path.
     */
    private static Map<String, Boolean> _hasValidLicenseMap = new Hashtable<String, Boolean>();

    /**
     * Community license flag per servlet context path; hasCommunityLicense treats a missing entry
     * as true.
     */
    private static Map<String, Boolean> _hasCommunityLicenseMap = new Hashtable<String, Boolean>();

    /**the parameter which indicates if files from the file system must be used for processing*/
    public final static String FILE_RESOURCE_MODE = "fileResourceMode";

    public static final String UTF_8 = "UTF-8";
    
    /**name of the token used to mark a form as being in ticket usage mode*/
    public final static String FORM_IS_IN_TICKET_MODE = "isTicketMode";

    public final static String BOOLEAN_FALSE = "false";

    /**
     * Cached by getServerAddress; setServerAddress also clears SERVER_NAME so the name is looked
     * up again.
     */
    private static String SERVER_ADDRESS = null;
    private static String SERVER_NAME = null;
    /**
     * Returned unchanged by getJMXNodeName; null until some code assigns it.
     */
    public static String JMXNODE_NAME = null;

    /**
     * Request parameter name; needsPostExecuteProtocol requires this parameter to be absent.
     */
    public final static String SEND_REQUEST_TYPE = "sendRequestType";

    /**
     * Static, so it applies to every session in the JVM; while true, hasCommunityLicense returns
     * false.
     */
    protected static boolean DEVELOPER_LOGIN = false;

    /**
     * Per-thread slot holding only a weak reference, so the request can be garbage collected and
     * getCurrentRequest may return null even after setCurrentRequest; call removeCurrentRequest
     * when the thread finishes so pooled threads do not keep the entry.
     */
    private static ThreadLocal<WeakReference<ServletRequest>> currentRequest = new ThreadLocal<WeakReference<ServletRequest>>();
    
    /**
     * 
     * @return a snapshot of the current thread's request object.
     */
    public static ServletRequest getCurrentRequestCopy(){
    	// Throws ClassCastException if the stored request is not an HttpServletRequest; when
    	// nothing is stored, null is passed on to getRequestCopy.
    	return getRequestCopy((HttpServletRequest)getCurrentRequest());
    }
    
    public static HttpServletRequest getRequestCopy(HttpServletRequest request){
    	// Returns an existing HttpRequestCopy unchanged, so copying a copy never wraps it twice.
    	return (request instanceof HttpRequestCopy ? request : new HttpRequestCopy(request));
    }

    /**
     * 
     * @return the current thread's request object.
     */
    public static ServletRequest getCurrentRequest() {
        // Null either when nothing was set on this thread or when the weak reference has been
        // cleared.
        WeakReference<ServletRequest> wr = currentRequest.get();
        if (wr != null) {
            return wr.get();
        } else {
            return null;
        }
    }

    /**
     * Stores the request object for the current thread.
     */
    public static void setCurrentRequest(ServletRequest request) {
        // Each call replaces the previous reference for this thread.
        currentRequest.set(new WeakReference<ServletRequest>(request));
    }
    
    public static void removeCurrentRequest(){
    	// Drops the entry itself, not just its referent; without it a container thread reused for
    	// the next request keeps the old entry.
    	currentRequest.remove();
    }

    private BrireLinServletAdapter() {
        super();

        // Creating the singleton switches the global visualizer factory to HTML output unless an
        // HTMLFactory is already installed; getInstance being synchronized means this runs once.
        if (!(TypeVisualizerFactory.getInstance() instanceof HTMLFactory)) {
            TypeVisualizerFactory.setInstance(new HTMLFactory());
            
        }
    }

    public static String getServerAddress() {
        // InetAddress.toString gives "hostname/address"; any lookup failure stores "not known"
        // instead, and both paths also null SERVER_NAME through setServerAddress.
        if (SERVER_ADDRESS == null) {
            try {
                InetAddress addr = InetAddress.getLocalHost();
                setServerAddress(addr.toString());
            } catch (Exception e) {
                setServerAddress("not known");
            }
        }
        return SERVER_ADDRESS;
    }

    public static String getServerName() {
        // Calling getServerAddress after this resets SERVER_NAME, so the name is looked up again
        // on its next call.
        if (SERVER_NAME == null) {
            try {
                InetAddress addr = InetAddress.getLocalHost();
                SERVER_NAME = addr.getHostName();
            } catch (Exception e) {
                // This sets SERVER_ADDRESS, not SERVER_NAME, so after a failed lookup this method
                // returns null and retries on the next call.
                setServerAddress("not known");
            }
        }
        return SERVER_NAME;
    }

    public static String getJMXNodeName() {
        return JMXNODE_NAME;
    }

    public static void setServerAddress(String address) {
        SERVER_ADDRESS = address;
        SERVER_NAME = null;
    }

    public static HttpServletRequest getHTTPRequest(Document dom) {
        // Null when the document has no "http-request" client property; any other type there
        // throws ClassCastException.
        return (HttpServletRequest) dom.getClientProperty("http-request");
    }

    public static boolean callIsInitiatedBySearch(HttpServletRequest request) {
        // Only the exact lowercase value "true" counts; "TRUE" or a missing parameter gives false.
        return "true".equals(BrireLinSession.getParameter(request, "initiatedBySearch"));
    }

    public static String getRealPath(String targetPath) {
        return getRealPath(null, targetPath);
    }

    /**
     * Order: ServletContext.getRealPath, then the path part of getResource's URL. A non-null
     * systemBasePath then overrides both as base + separator + target. Last, if nothing was found
     * and the target lacks a leading slash, both lookups are retried with "/" prepended. Example:
     * "lic" with no direct match is retried as "/lic". Null is returned when every step fails.
     */
    public static String getRealPath(String systemBasePath, String targetPath) {
        ServletContext context = BrireLinServletContext.getContext();
        String path = context.getRealPath(targetPath);
        if (path == null) {
            URL url = null;
            try {
                url = context.getResource(targetPath);
                if (url != null) {
                    path = url.getPath();
                }
            } catch (MalformedURLException e) {
                path = null;
            }
        }
        if (systemBasePath != null) {
            // Overrides any path found above, and because the result is then non-null the slash
            // retry below never runs.
            path = systemBasePath + File.separator + targetPath;
        }
        if (path == null && targetPath != null && !targetPath.startsWith("/")) {
            targetPath = "/" + targetPath;
            path = context.getRealPath(targetPath);
            if (path == null) {
                URL url = null;
                try {
                    url = context.getResource(targetPath);
                    if (url != null) {
                        path = url.getPath();
                    }
                } catch (MalformedURLException e) {
                    path = null;
                }
            }
        }
        return path;
    }

    /**
     * Synchronized, so concurrent first calls cannot create two adapters or install the
     * HTMLFactory twice.
     */
    public static synchronized BrireLinServletAdapter getInstance() {
        if (_singleton == null) {
            _singleton = new BrireLinServletAdapter();
        }
        return _singleton;
    }

    public static boolean doesConcern(HttpServletRequest request) {
        String app = BrireLinSession.getParameter(request, "app");
        // True only for the exact value "brirelin"; a missing parameter gives false.
        return app != null && app.equals("brirelin");
    }

    private static Map<String, String> getMimeTypeMapping() {
        if (_mimeTypeMapping == null) {
            _mimeTypeMapping = new Hashtable<String, String>();
        }
        return _mimeTypeMapping;
    }

    /**
     * Only a classified user's mandant counts and is upper-cased, e.g. "north" becomes "NORTH"; a
     * null document, a missing or unclassified user, or a null mandant yields "SYSTEM".
     */
    public static String getMandantName(Document dom) {
        String mandantName = DEFAULT_CONTEXT;
        if (dom != null) {
            com.brirelin.core.access.IUser user = dom.getUser();
            String reqMandantName = null;
            if (user != null && user.isClassified()) {
                reqMandantName = user.getMandantName();
            }
            if (reqMandantName != null) {
                return reqMandantName.toUpperCase();
            }
        }
        return mandantName;
    }

    /**
     * Creates the BrireLinSession if needed, which can also trigger the once-per-context license
     * check. Order: classified user's mandant, then the HTML-escaped "mandant" parameter, both
     * upper-cased. After that comes the mandant of an unclassified user, and finally "SYSTEM".
     */
    public static String getMandantName(HttpServletRequest request) {
        String mandantName = DEFAULT_CONTEXT;
        if (request != null) {
            BrireLinSession jaxSession = getBrireLinSession(request, true);
            IUser user = null;
            if (jaxSession != null) {
                user = jaxSession.getUser();
            }
            String reqMandantName = null;
            if (user != null && user.isClassified()) {
                reqMandantName = user.getMandantName();
            }
            if (reqMandantName == null) {
                reqMandantName = getEscapedParameter(request, "mandant");
            }
            if (reqMandantName != null) {
                return reqMandantName.toUpperCase();
            }
            if (jaxSession != null && user != null) {
                // Reached only when neither source above gave a value; this value is not
                // upper-cased and is whatever the user returns, including null.
                mandantName = user.getMandantName();
            }
        }
        return mandantName;
    }

    public static void registerMimeTypeMapping(String actionName, String mimeType) {
        // A later registration for the same action replaces the earlier one; since the map is a
        // Hashtable, a null action or mime type throws NullPointerException.
        getMimeTypeMapping().put(actionName, mimeType);
    }

    public String handle(HttpServletRequest request, HttpServletResponse response) {
        if (LogRegistry.getInstance().logInfos()) {
            // request.getSession() inside the log statement creates an HTTP session if none
            // exists, but only while info logging is enabled.
            LogRegistry
            .getInstance()
            .info(
                    getClass(),
                    "+++ service-method: session("
                    + request.getSession().getId()
                    + ") req: "
                    + request.getQueryString()
                    + " from remote addr:"
                    + request.getRemoteAddr()
                    + " host:"
                    + request.getRemoteHost()
                    + " is sessionid from cookie:"
                    + request.isRequestedSessionIdFromCookie(), LogFilterContext.Request);
        }
        // Delegates with a null application context, which is passed on to BrireLinSession.load.
        return handle(null, request, response);
    }

    /**
     * Answers action=getCSS, getJavaScript and getImage: the file id (without its server sync
     * stamp) is taken from style/default/css, js or style/default of the web application.
     * Returns false for all other requests.
     */
    private static boolean forwardResource(HttpServletRequest request, HttpServletResponse response) {
        // Returns true whenever the action is one of the three and an id is present, even if
        // forwarding throws (the error is only logged), so handle stops without touching the
        // session. Example: action getJavaScript with id "/app.js" targets "/js/" plus "app.js"
        // after removeServerSyncTS. Paths rejected by isPublicResourcePath get 404 and are not
        // forwarded.
        String action = request.getParameter("action");
        String id = request.getParameter("id");
        String base = SRV_REQ_ATT_GETCSS.equals(action) ? "/style/default/css/"
                : SRV_REQ_ATT_GETJAVASCRIPT.equals(action) ? "/js/" : SRV_REQ_ATT_GETIMAGE.equals(action) ? "/style/default/" : null;
        if (base == null || id == null) {
            return false;
        }
        String target = base + BrireLinProperties.removeServerSyncTS(id.startsWith("/") ? id.substring(1) : id);
        try {
            if (BrireLinRequestFilter.isPublicResourcePath(target)) {
                // Cache headers are set before the forward, because a forwarded resource may
                // commit the response.
                applyCacheControl(response, BrireLinRequestFilter._htmlContentSurviveTime, false);
                request.getRequestDispatcher(target).forward(request, response);
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } catch (Exception e) {
            LogRegistry.getInstance().error(BrireLinServletAdapter.class, e);
        }
        return true;
    }

    private static boolean hasLicenseBeenChecked(HttpServletRequest request) {
    	// Recreates the map if it was nulled; the check is per context path, not per session.
    	if (_licenseCheckedMap == null) {
    		_licenseCheckedMap = new Hashtable<String, String>();
    	}
        return _licenseCheckedMap.get(request.getContextPath()) != null;
    }

    public String handle(String applicationContext, HttpServletRequest request, HttpServletResponse response) {

        // Resource actions return before a BrireLinSession or AJAXResponse exists; null means no
        // dom id.
        if (forwardResource(request, response)) {
            return null;
        }

        String mimeType = getMimeType(request);

        // Set before anything is written; branches below may still change it, as the XML save
        // branch does.
        response.setContentType(mimeType);
        BrireLinSession jaxSession = getBrireLinSession(request, true);



        // An AJAXResponse is registered only when none exists yet for this request ID.
        // serializeAJAX records that this call created it, so only this call writes and releases
        // it in the finally block; a call finding one already registered leaves it alone.
        String requestID = AJAXResponse.createID(request);
        boolean serializeAJAX = false;
        AJAXResponse ajaxResp = null;
        if (jaxSession != null 
                && jaxSession.getAJAXResponse(requestID) == null) {
            serializeAJAX = true;
            ajaxResp = new AJAXResponse(request, requestID);
            jaxSession.putAJAXResponse(ajaxResp);

        }

        try {

            if (!hasLicenseBeenChecked(request)) {
                TemplateHelper.createTemplateConfiguration(request);
                _licenseCheckedMap.put(request.getContextPath(), "");
                checkLicense();
            }

            // The measured time covers authorization, load and writing the result, and is stored
            // per current dom id.
            long startTime = System.currentTimeMillis();
            long stopTime = 0;

            // check authorization for last domId:
            if (!jaxSession.isUserAuthorized(request)) {
                // The not-authorized page is written and null returned, but the finally block
                // still appends any AJAX actions.
                showNotAuthorizedPage(request, response);
                return null;
            }

            // The actual request work happens here; the dom id is read afterwards because load
            // decides the current dom.
            Object responseFromCall = jaxSession.load(applicationContext, request, response);

            String domId = jaxSession.getCurrentDomId();

            if (responseFromCall != null) {
                // Needs both the exact registered type "application/pdf" and a
                // ByteArrayOutputStream result. Because the output stream is taken here, getWriter
                // in the finally block's writeToResponse throws IllegalStateException, so it falls
                // back to the stream path, whose errors are swallowed.
                if (mimeType.equals("application/pdf") && responseFromCall instanceof ByteArrayOutputStream) {
                    String pdfFilename = (String) jaxSession.getDom(jaxSession.getCurrentDomId()).getClientProperty(
                    "attachment.filename");
                    // The dom's "attachment.filename" client property, when non-empty, turns the
                    // PDF into a named download.
                    if (pdfFilename != null && !"".equals(pdfFilename))
                        response.setHeader("Content-disposition", "attachment;filename=" + pdfFilename);

                    ByteArrayOutputStream pdf = (ByteArrayOutputStream) responseFromCall;
                    response.setContentLength(pdf.size());
                    ServletOutputStream sos = getStream(response);
                    sos.write(pdf.toByteArray());
                    close(sos);
                } else {
                    String respEncoding = CONTENT_ENCODING;
                    // CSV is sent as a download named "csv-data-<millis>.csv" and encoded as
                    // cp1252 instead of UTF-8.
                    if (mimeType.equals("text/comma-separated-values")) {
                        String csvName = "csv-data-" + System.currentTimeMillis() + ".csv";
                        response.addHeader("Content-Disposition", "attachment; filename=" + csvName);
                        respEncoding = "cp1252";
                    } else if (mimeType.equals("application/xml")) {
                        String actionName = BrireLinSession.getParameter(request, "performUserAction");
                        // Only the saveXMLAs action turns XML into a download, named after the dom
                        // root type (e.g. root "Order" gives "Order.xml"), or "test.xml" when the
                        // dom is missing.
                        if (actionName != null && actionName.equals("saveXMLAs")) {
                            String fileName = "test.xml";
                            Document dom = getDOM(request, jaxSession.getCurrentDomId());
                            if (dom != null)
                                fileName = dom.getRootType().getName() + ".xml";

                            response.setContentType("text/xml; name=" + fileName + "");
                            response.setHeader("Content-disposition", "attachment;filename=" + fileName);
                        }
                    } else if (responseFromCall instanceof ResultObject) { // Insert status line in the response:
                        // The result is replaced by the object returned from
                        // setClientStatusBarMessage, so the status bar message is part of what is
                        // printed.
                        responseFromCall = DefaultDOMActionController.setClientStatusBarMessage(request, null, (ResultObject) responseFromCall, null, null, null, true).getObject();
                    }
                    try {
                        // Errors are ignored; per the servlet API this has no effect once a writer
                        // was obtained or the response is committed.
                        response.setCharacterEncoding(respEncoding);
                    } catch (Throwable t) {
                    }
                    PrintWriter out = getWriter(response);
                    // The result is printed via its string form.
                    out.print(responseFromCall);
                }

            }

            stopTime = System.currentTimeMillis();
            jaxSession.setCallTime(
                    stopTime - startTime,
                    jaxSession.getCurrentDomId());

            return domId;
        } catch (Throwable t) {
            // Any failure, including one from load, is logged and null returned; output already
            // written stays in the response.
            LogRegistry.getInstance().error(getClass(), t.getLocalizedMessage());
            t.printStackTrace();
            return null;
        } finally {

            try {
                // The AJAX actions go after the main content, in the format chosen by
                // needsPostExecuteProtocol; failures here are only logged.
                if (jaxSession != null && serializeAJAX) {
                    writeAJAXResponse(request, response, jaxSession, requestID, ajaxResp, needsPostExecuteProtocol(request));
                }
            } catch (Throwable e2) {
                LogRegistry.getInstance().error(getClass(), "Error setting responseTimes: " + e2.toString());
            }
        }
    }

    public static boolean needsPostExecuteProtocol(HttpServletRequest request) {
        String actionName = BrireLinServletAdapter.getEscapedParameter(request, "action");
        String reqType = BrireLinServletAdapter.getEscapedParameter(request, BrireLinServletAdapter.SEND_REQUEST_TYPE);

        // True only for action "loadjaxfront" (any case) with no sendRequestType parameter; then
        // the AJAX actions are wrapped in a post-execute script tag instead of a comment.
        if (reqType == null && ("loadjaxfront".equalsIgnoreCase(actionName))) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * This method performs a check of the available license.<br>
     * <br>
     * The Base location of the JAX-Front License is either set as JAX-Front HTML property "licenseLocation".<br>
     * If no such location is known, /lic, then the context root is checked for valid JAX-Front licenses.
     */
    public static synchronized void checkLicense() {
        boolean hasValidLicense = false;
        // When a license is already loaded and valid, the search below and initializeLicenseInfo
        // are skipped.
        if (LicenseChecker.getLicense() != null && LicenseChecker.getInstance().hasValidLicense()) {
            hasValidLicense = true;
        } else {

            // check configured license directory first
            String manualLicenseLocation = BrireLinProperties.getInstance().getLicenseLocation();

            License lic = null;
            if (manualLicenseLocation != null && !manualLicenseLocation.equals("")) {
                // A configured location counts only if it yields a license and that license covers
                // the "HTML" context.
                lic = LicenseChecker.verifyLicense(manualLicenseLocation);
                if (lic != null) {
                    hasValidLicense = LicenseChecker.getInstance().hasValidLicenseContext("HTML");
                }
            }

            // check default location then
            if (!hasValidLicense) {
                // Next come the "/lic" folder of the web application and then the context root,
                // both through getRealPath, each checked for "HTML".
                String licDir = getRealPath("/lic");
                hasValidLicense = LicenseChecker.getInstance().hasValidLicense(licDir, "HTML");

                if (!hasValidLicense) {
                    if (LogRegistry.getInstance().logWarnings()) {
                        LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "No License found in Directory: " + licDir);
                    }
                    // check the context root
                    licDir = BrireLinServletAdapter.getRealPath("");
                    hasValidLicense = LicenseChecker.getInstance().hasValidLicense(licDir, "HTML");
                }
            }

            if (!hasValidLicense) {
                // Last resort: whatever license the checker already holds for "HTML".
                hasValidLicense = LicenseChecker.getInstance().hasValidLicenseContext("HTML");
            }

            LicenseChecker.getInstance();
            // Runs after the search whether or not a valid license was found.
            LicenseChecker.initializeLicenseInfo();
        }
        // Results are keyed by the servlet context's path, and the community flag is taken from
        // the checker in both branches.
        _hasValidLicenseMap.put(BrireLinServletContext.getContext().getContextPath(), new Boolean(hasValidLicense));
        getHasCommunityLicenseMap().put(
                BrireLinServletContext.getContext().getContextPath(),
                new Boolean(LicenseChecker.getInstance().hasCommunityLicense()));
    }

    public boolean hasCommunityLicense(String servletContextName) {

        // A developer login always reports no community license; an unknown context path reports
        // true, so before checkLicense has run for it, a context counts as community licensed.
        if (isDeveloperLogin() ) {return false; }
        Boolean hasLic = getHasCommunityLicenseMap().get(servletContextName);
        return (hasLic != null ? hasLic.booleanValue() : true);
    }

    public Document getDOM(HttpServletRequest request, String domId) {
        // Never creates a session; null when the request has no BrireLinSession.
        BrireLinSession brirelin = getBrireLinSession(request, false);
        if (brirelin != null) {
            return brirelin.getDom(domId);
        }
        return null;
    }

    /**
     * Retrieves mime type matching the action name in the request. Default: text/html
     * 
     * @param request
     * @return String
     */
    public static String getMimeType(HttpServletRequest request) {
        // Priority: performUserAction, then performUserActionWithResponse, then action. For
        // action=performVisualizerAction the key is the actionName parameter, and for
        // actionName=performListAction with listAction present, listAction is the key. Example:
        // listAction=exportCSV looks up "exportCSV". Without a mapping the result stays HTML in
        // UTF-8.
        String mimeType = "text/html; charset=\"utf-8\"";
        // .. check for action requests
        if (BrireLinSession.getParameter(request, "performUserAction") != null) {
            String action = BrireLinSession.getParameter(request, "performUserAction");
            String regMimeType = getMimeTypeMapping().get(action);
            if (regMimeType != null) {
                mimeType = regMimeType;
            }
        } else if (BrireLinSession.getParameter(request, "performUserActionWithResponse") != null) {
            String action = BrireLinSession.getParameter(request, "performUserActionWithResponse");
            String regMimeType = getMimeTypeMapping().get(action);
            if (regMimeType != null) {
                mimeType = regMimeType;
            }
        } else if (BrireLinSession.getParameter(request, "action") != null) {
            String action = BrireLinSession.getParameter(request, "action");

            if ("performVisualizerAction".equals(action)) {
                // Check for list actions
                action = BrireLinSession.getParameter(request, "actionName");
                if ("performListAction".equals(action) && BrireLinSession.getParameter(request, "listAction") != null) {
                    action = BrireLinSession.getParameter(request, "listAction");
                }
            }
            String regMimeType = getMimeTypeMapping().get(action);
            if (regMimeType != null) {
                mimeType = regMimeType;
            }
        }

        return mimeType;
    }

    private StringBuffer printLicenseKeyErrorPage() {
        return BrireLinSession.printServerInfo(null, null);
    }

    public static BrireLinSession getBrireLinSession(HttpServletRequest request, boolean createIfNotExist) {
        return getBrireLinSession(null, request, createIfNotExist);
    }

    public static BrireLinSession getBrireLinSession(String systemName, HttpServletRequest request, boolean createIfNotExist) {
        return getBrireLinSession(systemName, request, createIfNotExist, false);
    }

    /**
     * request.getSession() creates an HTTP session if needed, so createIfNotExist only governs the
     * BrireLinSession. markNewAsDirty applies to newly created ones only. The license check runs
     * here even when null is returned.
     */
    public static BrireLinSession getBrireLinSession(String systemName, HttpServletRequest request, boolean createIfNotExist, boolean markNewAsDirty) {
        if (request != null) {
            HttpSession session = request.getSession();
            if (session != null) {
                BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute("brirelin");
                if (brirelinSession == null && createIfNotExist) {
                    brirelinSession = new BrireLinSession(systemName, request);
                    if (markNewAsDirty) {
                        brirelinSession.setDirty(true);
                    }
                    session.setAttribute("brirelin", brirelinSession);
                }
                // check the license once per context path
                if (!hasLicenseBeenChecked(request)) {
                    _licenseCheckedMap.put(request.getContextPath(), "");
                    checkLicense();

                }
                return brirelinSession;
            }
        }
        return null;
    }

    public static BrireLinSession getBrireLinSession(HttpSession session) {
        if (session != null) {
            // Never creates a BrireLinSession; null when the attribute is missing.
            BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute("brirelin");
            return brirelinSession;
        }
        return null;
    }

    /**
     * All failures are swallowed, so callers such as handle return normally.
     */
    public void showNotAuthorizedPage(HttpServletRequest request, HttpServletResponse response) {
        PrintWriter out = null;
        try {

            out = getWriter(response);

            out.print(getNotAuthorizedPageContent(request));
        } catch (Throwable t) {
            // no action:
        }
    }

    public static void writeToResponse(HttpServletResponse response, StringBuffer respActions, boolean flush) throws IOException {
        if (respActions != null) {
            writeToResponse(response, respActions.toString(), flush);
        }
    }

    public static void writeToResponse(HttpServletResponse response, String respActions, boolean flush) throws IOException {
        if (respActions != null) {
            // Writer availability is probed first; getWriter throws IllegalStateException after
            // the output stream was used, and then the text goes to the stream as UTF-8 bytes.
            boolean useWriter = true;
            try {
                getWriter(response);
            } catch (Exception e) {
                useWriter = false;
            }
            if (useWriter) {
                // The flush flag is applied here rather than passed on, so flushing happens once,
                // on whichever channel was written.
                writeToWriter(respActions, false, false, getWriter(response));
                if (flush) {
                    flush(getWriter(response));
                }
            } else {
                writeToResponseStream(response, respActions, false, false);
                if (flush) {
                    flush(getStream(response));
                }
            }
        }

    }

    public static PrintWriter getWriter(ServletResponse response) throws IOException {
        return response.getWriter();
    }

    public static ServletOutputStream getStream(HttpServletResponse response) throws IOException {
        return response.getOutputStream();
    }

    /** checks for response already committed */
    public static void writeToResponse(HttpServletResponse response, String content, boolean flush, boolean doClose) throws IOException {
        if (response.isCommitted()) {
            LogRegistry.getInstance()
                    .debug(BrireLinServletAdapter.class, "Response already committed. Nothing written to response.");
        } else {
            PrintWriter out = getWriter(response);
            writeToWriter(content, flush, doClose, out);
        }
    }

    public static void writeToResponseStream(HttpServletResponse response, String content, boolean flush, boolean doClose) throws IOException {
        // Encodes as UTF-8 before writing bytes.
        writeToResponseStream(response, content.getBytes(CONTENT_ENCODING), flush, doClose);
    }

    public static void writeToResponseStream(HttpServletResponse response,  byte[] content, boolean flush, boolean doClose) throws IOException {
        try {
	    	// Exceptions from obtaining the stream, such as IllegalStateException after getWriter,
	    	// are swallowed too.
	    	ServletOutputStream out = getStream(response);
	        writeToStream(content, flush, doClose, out);
        }catch (Exception e) {
        		// write errors are ignored
		}
    }

    public static void writeToResponseStream(HttpServletResponse response,  InputStream content, boolean flush, boolean doClose) throws IOException {
        try {
        	ServletOutputStream out = getStream(response);
        	// The stream is closed without a second flush because flushing is governed by the
        	// flush flag above.
        	FileHelper.write(content, out);
	        if (flush){
	            flush(out);
	        }

	        if (doClose) {
	            close(out, false);
	        }
        }catch (Exception e) {
		}
    }

    /**
     * Prints and optionally flushes; this method never closes the writer.
     */
    public static void writeToWriter(String content, boolean flush, boolean doClose, PrintWriter out) {
        out.print(content);

        if (flush)
            out.flush();
    }

    /**
     * Order is write, then flush, then close, each only when asked.
     */
    public static void writeToStream(byte[] content, boolean flush, boolean doClose, ServletOutputStream out) throws IOException {
        out.write(content);

        if (flush) {
            out.flush();
        }

        if (doClose) {
            out.close();
        }
    }

    /**
     * Renders the mandant's NotAuthorized.html template with "url" and the style variables;
     * returns null on any failure.
     */
    public String getNotAuthorizedPageContent(HttpServletRequest request) {
        String content = null;
        String mandantName = BrireLinServletAdapter.getMandantName(request);
        try {
            Template template = TemplateHelper.getTemplate(mandantName, "NotAuthorized.html");
            Map data = new HashMap();
            data.put("url", BrireLinSession.getRequestURL(request));

            addStyleFTLVars(mandantName, request, data);

            content = TemplateHelper.process(request,template, data, null);
        } catch (Throwable t) {
            // no action:
        }
        return content;
    }

    public static boolean isInTicketMode(Document dom) {
        // True only when ticket mode is activated, the user is not classified and the resource is
        // not an e-survey; e.g. ticket mode on with an anonymous user on an e-survey gives false.
        boolean isTickeMode = dom.getResourceInfo().getTicketModeConfig().isActivated();

        if (isTickeMode && !dom.getUser().isClassified()) {
            if (dom.getResourceInfo().isEsurvey()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    public static IUser getUser(HttpServletRequest request) {
        IUser user = null;
        BrireLinSession jaxSession = getBrireLinSession(request, false);
        if (jaxSession != null) {
            user = jaxSession.getUser();
            // initialize the user with the current request
            if (user != null) {
                // init runs on every call, so the session's user is refreshed from whichever
                // request asks.
                user.init(request);
            }
        }
        return user;
    }

    public static IUser getUser(Document dom) {
        return (IUser) dom.getUser();
    }

    /**
    * File resource mode is not supported; always returns false.
    * 
    * @param request
    * @return
    */
    public static boolean isFileResourceMode(HttpServletRequest request) {
    	return false;
    }

    public static String getImageBase(HttpServletRequest request) {
        return getImageBase(getMandantName(request), request, true);
    }

    /**
     * 
     * @param request
     * @param imageName
     * @return the image base of the request's mandant followed by the image name.
     */
    public static String getImageLocation(HttpServletRequest request, String imageName){
    	return getImageBase(getMandantName(request), request, true)+imageName;
    }
    
    public static String getImageLocation(Document dom, String imageName){
    	// With no stored request, the mandant resolves to "SYSTEM" and getImageBase returns
    	// "_images/".
    	HttpServletRequest request = getHTTPRequest(dom);
    	return getImageBase(getMandantName(request), request, true)+imageName;
    }
    
    public static String getImageBase(String mandantName, HttpServletRequest request) {
        return getImageBase(mandantName, request, true);
    }
    /**
     * A null request gives "_images/". Otherwise the first base computed is cached on the
     * BrireLinSession and returned on later calls regardless of the mandantName passed.
     */
    public static String getImageBase(String mandantName, HttpServletRequest request, boolean checkExist) {

        String imgBase = null;
        if (request == null) {
            return "_images/";
        }
        BrireLinSession jaxSession = getBrireLinSession(request, false);

        if (jaxSession != null) {
            imgBase = jaxSession.getImageBase();
        }

        if (imgBase == null) {
            imgBase = getFileSystemImageBase(mandantName, request, checkExist);
            if (jaxSession != null) {

                jaxSession.setImageBase(imgBase);
            }
        }

        return imgBase;
    }

    public static String getDBImageBase(String mandantName, HttpServletRequest request) {
        String imageLocation;

        if (mandantName == null) {
            mandantName = getMandantName(request);
        }

        // "SYSTEM" or a mandant equal to the request URI means context images. Otherwise the
        // result is "<request URL>?action=getImage&amp;id=" with an empty id. The ampersand is
        // written as an HTML entity, so the value suits HTML output.
        if (mandantName.equals(DEFAULT_CONTEXT) || (request!=null ? mandantName.equals(request.getRequestURI()) : false)) {
            // images are located in the context
            imageLocation = "_images/";
        } else {
            // images are served via the getImage action
            String location = "";
            imageLocation = ((request!=null ? BrireLinSession.getRequestURL(request): "")
                    + "?action=getImage&amp;id="
                    + location);
        }
        return imageLocation;
    }

    public static String getFileSystemImageBase(String mandantName, HttpServletRequest request, boolean checkExist) {
        String imageLocation;

        if (mandantName == null) {
            mandantName = getMandantName(request);
        }

        // As in getDBImageBase, "SYSTEM" or a mandant equal to the request URI gives the context's
        // _images/ folder.
        if (mandantName.equals(DEFAULT_CONTEXT) || mandantName.equals(request.getRequestURI())) {
            // images are located in the context
            imageLocation = "_images/";
        } else {
            // get the images from the file system:

            String imageBasePath = BrireLinSession.getParameter(request, "imageBasePath");

            // A non-empty imageBasePath parameter wins. Its ${SESSION_ID} placeholder becomes
            // ";jsessionid=<id>?mandant=<user mandant>&id=_images/", e.g. "img${SESSION_ID}"
            // becomes "img;jsessionid=AB12?mandant=NORTH&id=_images/".
            if (imageBasePath != null && imageBasePath.length() > 0) {
                if (imageBasePath.indexOf("${SESSION_ID}") != -1) {
                    String sessionID = request.getSession().getId();
                    imageBasePath = StringUtil.replace(imageBasePath, "${SESSION_ID}", ";jsessionid=" + sessionID + "?mandant="
                            + getUser(request).getMandantName() + "&id=_images/");
                }
                imageLocation = imageBasePath;
            } else {

                String location = AbstractDivArea.getMandantLocation(mandantName);
                imageLocation = location + "_images/";

                // With checkExist, a mandant folder missing on disk falls back to the context's
                // "_images/".
                if (checkExist && !FileHelper.fileExist(getRealPath(imageLocation))) {
                    imageLocation = "_images/";
                }

            }
        }
        return imageLocation;
    }

    private static Map<String, Boolean> getHasCommunityLicenseMap() {
        if (_hasCommunityLicenseMap == null) {
            _hasCommunityLicenseMap = new Hashtable<String, Boolean>();
        }
        return _hasCommunityLicenseMap;
    }

    /**
     * Fills template data with the mandant's style names and "mandantParam", e.g.
     * "&mandant=NORTH"; a null mandant is resolved from the request first.
     */
    public static void addStyleFTLVars(String mandantName, HttpServletRequest request, Map data) {
        if (mandantName == null) {
            mandantName = getMandantName(request);
        }
        data.put("styleNameMandant", BrireLinProperties.getInstance(mandantName).getHTMLMandantStyleName());
        data.put("styleName", BrireLinProperties.getInstance(mandantName).getBrireLinCSS());
        data.put("styleJAXFormsNameMandant", BrireLinProperties.getInstance(mandantName).getJAXFormsMandantHTMLStyleName());
        data.put("styleJAXFormsName", BrireLinProperties.getInstance(mandantName).getJAXFormsCSS());
        data.put("mandantParam", "&mandant=" + mandantName);
    }
    
    
    public static String getEscapedParameter(HttpServletRequest request, String name){
    	if (request == null){
    		return null;
    	}else {
    		// Returns the parameter after StringUtil.escapeHTML.
    		return StringUtil.escapeHTML(request.getParameter(name));
    	}
    }
    
    
    /**
     * Values come from BrireLinSession.getParameter, not getEscapedParameter; the map is a fresh
     * copy keyed by parameter name.
     */
    public static Map getEscapedParameters(HttpServletRequest request){
    	Enumeration paramNames = request.getParameterNames(); 
    	Map result = new HashMap(10);
    	String paramValue = null;
    	while (paramNames.hasMoreElements()){
    		String parameterName = (String)paramNames.nextElement();
    		result.put(parameterName,BrireLinSession.getParameter(request,parameterName));
    	}
    	return result;
    }
    
    public static Integer getEscapedParameterAsInteger(HttpServletRequest request, String name){
    	Integer intValue;
		try {
			// A missing parameter makes Integer.valueOf throw NumberFormatException, so both
			// missing and non-numeric values give null; e.g. "42" gives 42, "4x" gives null.
			intValue = Integer.valueOf(getEscapedParameter(request, name));			
		} catch (NumberFormatException e) {
			intValue = null;
			}
		return intValue;

    }
    

	/**
	 * Returns the value of the first parameter whose name starts with the prefix; enumeration
	 * order is up to the container, so with several matches the winner is not fixed, and null
	 * means no match.
	 */
	public static String findRequestParameter(HttpServletRequest request, String startWith) {
        Enumeration paramNames = request.getParameterNames(); 
        String paramValue = null;
        while (paramNames.hasMoreElements()){
        	String parameterName = (String)paramNames.nextElement();
        	if(parameterName.startsWith(startWith)) {
        		paramValue = BrireLinSession.getParameter(request,parameterName);
        		break;
        	}
        }
        return paramValue;
    }
    
	/**
	 * Prints the servlet path, query and every parameter to standard output; the returned value is
	 * always null.
	 */
	public static String printRequestParameters(HttpServletRequest request) {
		System.out.println(request.getServletPath()+" "+request.getQueryString());
        Enumeration paramNames = request.getParameterNames(); 
        String paramValue = null;
        while (paramNames.hasMoreElements()){
        	String parameterName = (String)paramNames.nextElement();
        	if(parameterName!=null) {
        		System.out.println("Name: "+parameterName+" Value: "+request.getParameter(parameterName));
        	}
        }
        return paramValue;
    }

    
	/**
	 * Same search as findRequestParameter but returns the matching name instead of its value.
	 */
	public static String findRequestParameterKey(HttpServletRequest request, String startWith) {
        Enumeration paramNames = request.getParameterNames(); 
        String paramValue = null;
        while (paramNames.hasMoreElements()){
        	String parameterName = (String)paramNames.nextElement();
        	if(parameterName.startsWith(startWith)) {
        		paramValue = parameterName;
        		break;
        	}
        }
        return paramValue;
    }
    
    public static StringBuffer getResponseActions(HttpServletRequest request, HttpServletResponse response, BrireLinSession jaxSession, String requestID, AJAXResponse ajaxResp, boolean needsPostExecuteProtocol) throws IOException {
        StringBuffer result = null;
        // Null when there is no AJAX response or it has no actions. The isIFrame parameter only
        // affects the post-execute form; the other form is the comment serialization.
        if (ajaxResp != null && ajaxResp.hasActions()) {
            boolean isIFrameCall = StringUtil.isTrue(getEscapedParameter(request, "isIFrame"));
            if (needsPostExecuteProtocol) {
                StringBuffer respActions = new StringBuffer();
                ajaxResp.serializeToHMLResponse(true).toString(respActions);
                String postEx = AbstractAJAXHTMLResponse.createPostExecuteJSTag(isIFrameCall, respActions.toString());
                result = new StringBuffer(postEx);
            } else {
                result = new StringBuffer(ajaxResp.serializeToHMLResponseAsComment());

            }
        }
        return result;
    }

    /**
     * Writes the actions of the AJAX response to the response, either as post-execute tag or as comment, and then
     * removes and releases the AJAX response.
     * 
     * @param request
     * @param response
     * @param jaxSession
     * @param requestID
     * @param ajaxResp
     * @throws IOException
     */
    public static void writeAJAXResponse(HttpServletRequest request, HttpServletResponse response, BrireLinSession jaxSession, String requestID, AJAXResponse ajaxResp, boolean needsPostExecuteProtocol) throws IOException {
        if (ajaxResp != null) {
            try {
                // Nothing is written once the HTTP session is gone, e.g. invalidated during the
                // request.
                if (request.getSession(false) != null) {
                    StringBuffer respActions = BrireLinServletAdapter.getResponseActions(request, response, jaxSession, requestID, ajaxResp, needsPostExecuteProtocol);
                    if (respActions != null) {
                        BrireLinServletAdapter.writeToResponse(response, respActions, true);
                    }
                }
            } catch (Exception e) {
                LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Error write AJAX response. Reason: " + e.getLocalizedMessage());
            }
            // Removal and release run whether or not writing succeeded, so the response never
            // stays registered under this request ID.
            jaxSession.removeAJAXResponse(requestID);
            ajaxResp.release();
        }
    }

    /**
     * Starts at class load time; -1 marks that a new value is taken on the next read, e.g. the
     * string form becomes "sst_" followed by that new millisecond count.
     */
    public static long _serverSyncTime = System.currentTimeMillis();

    public static long getServerSyncTime() {
        if (_serverSyncTime == -1) {
            _serverSyncTime = System.currentTimeMillis();
        }
        return _serverSyncTime;
    }

    public static String getServerSyncTimeAsString() {
        return ("sst_" + getServerSyncTime());

    }
    /**
     * Only resets; the new time is chosen lazily by the next getServerSyncTime call.
     */
    public static void renewServerSyncTime() {
        _serverSyncTime = -1;
    }

	/**
	 * Applies the cache control headers to the response.
	 * 
	 * @param response
	 */
	public static void applyCacheControl(HttpServletResponse response, long ageInSec, boolean noStore) {
		BrireLinServletAdapter.applyCacheControl(response,true,ageInSec, noStore);    
	}
	/**
	 * Caching headers are sent only when generalDoCache and the browser cache property are both
	 * on. Example: ageInSec 3600 without noStore sets Expires to now plus 3,600,000 ms and
	 * "max-age=3600". A negative age with noStore gives just "no-store", and neither gives no
	 * Cache-Control header. Otherwise caching is forbidden outright.
	 */
	public static void applyCacheControl(HttpServletResponse response, boolean generalDoCache, long ageInSec, boolean noStore) {
		HttpServletResponse httpResponse = response;
        if (generalDoCache && BrireLinProperties.getInstance().useBrowserCache() ) {
    		StringBuilder cacheControl = new StringBuilder();
    		if (ageInSec>=0){
    			long expiry = new Date().getTime() + ageInSec * 1000L;
                httpResponse.setDateHeader("Expires", expiry);
                cacheControl.append("max-age="+ageInSec);
    		}
    		if (noStore) {
    			if (cacheControl.length() > 0) {
    				cacheControl.append(", ");
    			}
                cacheControl.append("no-store");
    		}
    		if (cacheControl.length() > 0) {
    	        httpResponse.setHeader("Cache-Control", cacheControl.toString());
    		}
        } else {	            
            httpResponse.setHeader("Cache-Control", "max-age=0, no-store, no-cache");
        }
	}
	
	
	public static void close(OutputStream sos) throws IOException {
		close(sos, true);
	}

	/**
	 * Flushes before closing unless told otherwise; the one-argument overload always flushes.
	 */
	public static void close(OutputStream sos, boolean flush) throws IOException {
		if (flush) {
			flush(sos);
		}
		sos.close();
	}

	public static void flush(OutputStream sos) throws IOException {
		sos.flush();
	}

	public static void close(PrintWriter sow, boolean flush) {
		if (flush) {
			flush(sow);
		}
		sow.close();
	}

	public static void close(PrintWriter sow) {
		close(sow, true);
	}

	public static void flush(PrintWriter sow) {
		sow.flush();
	}

	/**
	 * The passed-in response is never returned when it is itself a wrapper, even if it is a
	 * ContentCaptureServletResponse. Example: wrapper A around capture C around base R returns C,
	 * and with no capture layer the innermost R is returned.
	 */
	public static ServletResponse getWrappedResponse(ServletResponse response) {
		// unwrap until a ContentCaptureServletResponse is found or no wrapper is left
		while (response instanceof HttpServletResponseWrapper) {
			response = ((HttpServletResponseWrapper) response).getResponse();
			if (response instanceof ContentCaptureServletResponse) {
				return response;
			}
		}
		return response;
	}

    /**
     * @param isDeveloperLogin
     *            whether the login is a developer login.
     */
    public static void setDeveloperLogin(boolean isDeveloperLogin) {
        // Static, so it applies to every session and thread in the JVM, not just the current
        // login.
        DEVELOPER_LOGIN = isDeveloperLogin;
    }
    
    public static boolean isDeveloperLogin() {
       return DEVELOPER_LOGIN;
    }
    
    public static EventSource createEventSource(XPathEncoder.ComponentKey compKey, HttpServletRequest request) {
    // The model key is null when no component key is given, and the event carries the parameter
    // map built by getEscapedParameters.
    EventSource result = new EventSource(true
    		, 2
    		, compKey != null ? compKey.getModelKey() : null
            , compKey
            , request
            , null
            , getEscapedParameters(request));
    	return result;
    }
}
