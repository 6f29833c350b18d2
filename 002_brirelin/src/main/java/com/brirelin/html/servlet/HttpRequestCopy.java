/*
 * Takes a snapshot of an HttpServletRequest at construction time and serves the HttpServletRequest
 * API from the stored copy. Parameters go into a mutable map that setParameter can extend or
 * overwrite, headers keep only their first value per name, and the body keeps either the original
 * reader or the original input stream, never both. Paths, addresses, ports and the session are
 * copied into fields. Attributes, cookies, locales, user, async, part and dispatcher methods are
 * not backed by the copy and answer null, false or nothing.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.log.LogRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;

/**
 *
 * HttpRequest wrapper to save most important parameters in a Map
 */
public class HttpRequestCopy implements HttpServletRequest {

	/**
	 * Maps each name to its String[] values, like the servlet parameter map; the arrays are shared
	 * with the original map, not copied.
	 */
	private Map params;
	private HttpSession _session;
	private String _servletPath;
	private String _scheme;
	private String _serverName;
	private String _remoteAddr;
	private String _remoteHost;
	private boolean _isSecure;
	private String _authType;
	private int _localPort;
	private String _localAddr;
	private String _locName;
	private int _remotePort;
	private StringBuffer _reqURL;
	private String _reqURI;
	private String _reqSessionID;
	private String _queryString;
	private String _contextPath;
	private String _pathTranslated;
	private String _pathInfo;
	private String _method;
	private int _intHeader;
	private String _charEncoding;
	private String _contentType;
	private String _protocol;
	private int _serverPort;
	private ServletInputStream _is;
	private BufferedReader _reader;
	/**
	 * Maps each header name to its first value, keyed exactly as the container reported the name.
	 */
	private HashMap<String, Object> _headers;
	/**
	 * The original request's hash code, so callers can relate this copy to it via
	 * getOrigRequestID.
	 */
	private int _origRequestID;

	/**
	 * Constructor for the HttpRequestCopy object
	 * 
	 * @param request
	 *            the request to copy
	 * @param useReader
	 *            keep the reader of the request instead of its input stream
	 */
	public HttpRequestCopy(HttpServletRequest request,
			boolean useReader ) {
		try {
			// A shallow copy, so later setParameter calls change only this map, not the original
			// request.
			params = new HashMap( request.getParameterMap() );
		}
		catch( Exception ex ) {
			// If the original map cannot be read, the copy starts with no parameters.
			params = new HashMap();
		}
		
		// Per the servlet API, getSession() creates a session when none exists, so this step can
		// create one on the original request.
		if( request.getSession() != null )
			_session = request.getSession();
		
		_origRequestID = request.hashCode();
		copyHeader(request);
		_servletPath = request.getServletPath();
		_scheme = request.getScheme();
		_serverName = request.getServerName();
		_remoteAddr = request.getRemoteAddr();
		_remoteHost = request.getRemoteHost();
		_isSecure = request.isSecure();
		_authType	= request.getAuthType();
		_localPort	= request.getLocalPort();
		_localAddr	= request.getLocalAddr();
		_locName = request.getLocalName();
		_remotePort = request.getRemotePort();
		try {
			// If the URL cannot be built the field stays null, and getRequestURL then returns
			// null.
			_reqURL = request.getRequestURL();
		}
		catch (Exception ex) {}

		_reqURI = request.getRequestURI();
		_reqSessionID = request.getRequestedSessionId();
		_queryString = request.getQueryString();
		_contextPath = request.getContextPath();
		_pathTranslated = request.getPathTranslated();
		_pathInfo = request.getPathInfo();
		_method = request.getMethod();
		_charEncoding = request.getCharacterEncoding();
		_contentType = request.getContentType();
		_protocol = request.getProtocol();
		_serverPort = request.getServerPort();
		// The servlet API allows only one of getReader and getInputStream per request, so the flag
		// picks which body accessor stays usable on the copy.
		try {
			if( useReader)
				_reader = request.getReader();
			else
				_is = request.getInputStream();
		} catch (IOException e) {
			// On failure the error is logged and both body fields stay null, so getReader and
			// getInputStream both throw.
			LogRegistry.getInstance().printStackTrace(e);
		}
	}

	/**
	 * Keeps the input stream, so getReader on this copy throws.
	 */
	public HttpRequestCopy(HttpServletRequest request ) {
		this( request, false );
	}
	
	public int getOrigRequestID() {
		return _origRequestID;
	}
	
	private void copyHeader(HttpServletRequest request) {
		_headers = new HashMap<String, Object>();
		Enumeration<String> headers = request.getHeaderNames();
		while(headers.hasMoreElements()) {
			String header = headers.nextElement();
			// getHeader yields only the first value of a repeated header, so any later values are
			// not kept.
			_headers.put(header, request.getHeader(header));
		}
	}

	/**
	 * Gets the parameter attribute of the HttpRequestCopy object
	 * 
	 * @param name
	 *            the parameter name
	 * @return The first parameter value
	 */
	public String getParameter(String name) {
		String returnValue = null;
		// Returns the first element, or null when the name is missing or its array is empty.
		String[] paramArray = getParameterValues(name);
		if (paramArray != null && paramArray.length > 0) {
			returnValue = paramArray[0];
		}
		return returnValue;
	}

	public Map getParameterMap() {
		if (params != null) {
			// Callers get a read-only view; changes must go through setParameter.
			return Collections.unmodifiableMap(params);
		}
		return null;
	}

	public Enumeration getParameterNames() {
		if (params != null) {
			return Collections.enumeration(params.keySet());
		}
		return null;
	}

	/**
	 * Gets the parameterValues attribute of the HttpRequestCopy object
	 * 
	 * @param name
	 *            the parameter name
	 * @return A copy of the parameter values
	 */
	public String[] getParameterValues(String name) {
		String[] result = null;
		String[] temp = (String[]) params.get(name);
		if (temp != null) {
			result = new String[temp.length];
			// Copying keeps callers from changing the stored values, e.g. editing a returned
			// {"a","b"} leaves the stored array as it was.
			System.arraycopy(temp, 0, result, 0, temp.length);
		}
		return result;
	}

	/**
	 * Sets the parameter attribute of the HttpRequestCopy object
	 * 
	 * @param name
	 *            The parameter name
	 * @param value
	 *            The new parameter value
	 */
	public void setParameter(String name, String value) {
		// Replaces any earlier values of that name with a one-element array.
		String[] oneParam = { value };
		setParameter(name, oneParam);
	}

	public void setParameter(Map params) {

		// The argument shadows the field here; each entry is copied into the field through
		// setParameter(String, String[]). A value that is not a String[] makes the cast throw
		// ClassCastException partway, with earlier entries already stored.
		Iterator entries = params.entrySet().iterator();
		while (entries.hasNext()) {

			Map.Entry aEntry = (Map.Entry) entries.next();
			setParameter((String) aEntry.getKey(), (String[]) aEntry.getValue());
		}
	}

	/**
	 * Sets the parameter attribute of the HttpRequestCopy object
	 * 
	 * @param name
	 *            The parameter name
	 * @param values
	 *            The new parameter values
	 */
	public void setParameter(String name, String[] values) {
		// Overwrites existing values; a null array is stored as null, which getParameterValues
		// reports like a missing name while getParameterNames still lists it.
		params.put(name, values);
	}

	/**
	 * Attributes are not copied: reads return null and writes are ignored.
	 */
	public Object getAttribute(String name) {
		return null;
	}

	public Enumeration getAttributeNames() {
		return null;
	}

	public String getCharacterEncoding() {
		return _charEncoding;
	}

	/**
	 * The encoding captured at construction stays fixed; calls here change nothing.
	 */
	public void setCharacterEncoding(String env)
			throws UnsupportedEncodingException {
	}

	public int getContentLength() {
		// The body length is not captured, so 0 is reported; getContentLengthLong reports the
		// same.
		return 0;
	}

	public String getContentType() {
		return _contentType;
	}

	public ServletInputStream getInputStream() throws IOException {
		// Null when the copy was built with useReader true or the stream could not be obtained.
		if (_is == null) {
			throw new IOException(getClass()
					+ " is copy only. (getReader() already called)");
		}
		return _is;
	}

	public String getProtocol() {
		return _protocol;
	}

	public String getScheme() {
		return _scheme;
	}

	public String getServerName() {
		return _serverName;
	}

	public int getServerPort() {
		return _serverPort;
	}

	public BufferedReader getReader() throws IOException {
		// Null when the copy was built with useReader false or the reader could not be obtained.
		if (_reader == null) {
			throw new IOException(getClass()
					+ " is copy only. (getStream() already called)");
		}

		return _reader;
	}

	public String getRemoteAddr() {
		return _remoteAddr;
	}

	public String getRemoteHost() {
		return _remoteHost;
	}

	public void setAttribute(String name, Object o) {

	}

	public void removeAttribute(String name) {

	}

	public Locale getLocale() {
		return null;
	}

	public Enumeration getLocales() {
		return null;
	}

	public boolean isSecure() {
		return _isSecure;
	}

	public RequestDispatcher getRequestDispatcher(String path) {
		return null;
	}

	public String getRealPath(String path) {
		return BrireLinServletContext.getContext().getRealPath(path);
	}

	public int getRemotePort() {
		return _remotePort;
	}

	public String getLocalName() {
		return _locName;
	}

	public String getLocalAddr() {
		return _localAddr;
	}

	public int getLocalPort() {
		return _localPort;
	}

	public String getAuthType() {
		return _authType;
	}

	public Cookie[] getCookies() {
		return null;
	}

	/**
	 * Missing gives -1. The value is read as an HTTP date or, failing that, a plain number; any
	 * other text makes Long.valueOf throw NumberFormatException.
	 */
	public long getDateHeader(String name) {
		Object header = getHeader(name);
		if (header != null) {
			try {
				// A new formatter per call avoids sharing a SimpleDateFormat, which is not
				// thread-safe, across threads.
				SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
				format.setTimeZone(TimeZone.getTimeZone("GMT"));
				return format.parse(header.toString()).getTime();
			} catch (ParseException ex) {
				// Example: a header value 1000 fails date parsing and becomes 1000L.
				return Long.valueOf(header.toString());
			}
		} 
		else {
			return -1;
		}
	}

	public String getHeader(String name) {
		// Lookup is case-sensitive, unlike the container's getHeader: a header stored as
		// Content-Type is not found under content-type.
		Object header = _headers.get(name);
		if (header != null) {
			return header.toString();
		} else {
			return null;
		}
	}

	public Enumeration getHeaders(String name) {
		Object header = getHeader(name);
		if (header != null) {
			// At most one value, because only the first was copied.
			return Collections.enumeration(Collections.singletonList(header));
		} 
		else {
			return Collections.enumeration(Collections.emptyList());
		}
	}

	public Enumeration getHeaderNames() {
		// Names as the container reported them at copy time.
		Enumeration enumeration = Collections.enumeration(_headers.keySet());
		return enumeration;
	}

	public int getIntHeader(String name) {
		Object header = getHeader(name);
		if (header != null) {
			// Example: value 42 gives 42, a missing header gives -1, and non-numeric text throws
			// NumberFormatException.
			return Integer.valueOf(header.toString());
		} 
		else {
			return -1;
		}
	}

	public String getMethod() {
		return _method;
	}

	public String getPathInfo() {
		return _pathInfo;
	}

	public String getPathTranslated() {
		return _pathTranslated;
	}

	public String getContextPath() {
		return _contextPath;
	}

	public String getQueryString() {
		return _queryString;
	}

	/**
	 * No user or role information is copied, so these report null or false.
	 */
	public String getRemoteUser() {
		return null;
	}

	public boolean isUserInRole(String role) {
		return false;
	}

	public Principal getUserPrincipal() {
		return null;
	}

	public String getRequestedSessionId() {
		return _reqSessionID;
	}

	public String getRequestURI() {
		return _reqURI;
	}

	public StringBuffer getRequestURL() {
		return _reqURL;
	}

	public String getServletPath() {
		return _servletPath;
	}

	public HttpSession getSession(boolean create) {
		// The create flag is ignored; no session is made, and the stored session, possibly null,
		// is returned.
		if (_session != null) {
			return _session;
		} 
		else {
			return null;
		}
	}

	public HttpSession getSession() {
		if (_session != null) {
			return _session;
		} 
		else {
			return null;
		}
	}

	/**
	 * Session id checks are not copied and report false.
	 */
	public boolean isRequestedSessionIdValid() {
		return false;
	}

	public boolean isRequestedSessionIdFromCookie() {
		return false;
	}

	public boolean isRequestedSessionIdFromURL() {
		return false;
	}

	public boolean isRequestedSessionIdFromUrl() {
		return false;
	}

	/**
	 * Async processing is not supported on the copy.
	 */
	public AsyncContext getAsyncContext() {
		return null;
	}

	public DispatcherType getDispatcherType() {
		return null;

	}

	public ServletContext getServletContext() {
		return BrireLinServletContext.getContext();
	}

	public boolean isAsyncStarted() {
		return false;
	}

	public boolean isAsyncSupported() {
		return false;
	}

	public AsyncContext startAsync() {
		return null;
	}

	public AsyncContext startAsync(ServletRequest servletRequest, ServletResponse servletResponse) {
		return null;
	}

	public boolean authenticate(HttpServletResponse response) throws IOException,
			ServletException {
		return false;
	}

	public Part getPart(String name) throws IOException, IllegalStateException,
			ServletException {
		return null;
	}

	public Collection<Part> getParts() throws IOException,
			IllegalStateException, ServletException {
		return null;
	}

	public void login(String username, String password) throws ServletException {
	}

	public void logout() throws ServletException {
	}

	public long getContentLengthLong() {
		return getContentLength();
	}

	/**
	 * A copy is detached from the container, so it cannot change the session id.
	 */
	public String changeSessionId() {
		throw new IllegalStateException("The session id of a copied request cannot be changed.");
	}

	/**
	 * A copy is detached from the connection, so it cannot be upgraded.
	 */
	public <T extends HttpUpgradeHandler> T upgrade(Class<T> handlerClass) throws IOException, ServletException {
		throw new ServletException("A copied request cannot be upgraded.");
	}
}
