package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.IDOMHandler;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.SharedDomhandlerData;
import com.brirelin.html.action.HTMLAction;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet-side contract for a handler that owns a document, its user, session, URLs and action
 * controller.
 */
public interface HTMLDOMHandler extends IDOMHandler
{
   public final static String TARGET_URL = "targetURL";
   
   public Document getDOM();
    
   public void reinializeDOM();
   
   public HttpSession getHttpServletSession();

   public String getRootName();

   public String[] getXMLIdentification();

   public String getXSDIdentification();

   public String getXUIIdentification();

   public void setRepresentation(RepresentationUnit representation);

   public Map getURLParameters();

   public String getURLParameter(String key);

   /**
    * Performs an action that has been verified from a user input.
    *
    * @param actionID
    * @param httpServletRequest
    * @param httpServleteResponse
    */
   public ResultObject performUserAction(String actionID, HttpServletRequest httpServletRequest, HttpServletResponse httpServleteResponse);

   /**
    * Commits the input of the current process object to the visualizer. The method will
    * search for the first visualizer instance constructed by a visualizer for the current
    * element. It will perform the current user action determined by the process object.
    * Will return a ResultObject that will contain after the call an object that indicate
    * the result of the commit operation.
    * @param encodedXPathID encoded xpath describing the currently performed commit action
    * @param httpServletRequest
    */
   @Deprecated
   public ResultObject performVisualizerAction(String encodedXPathID, HttpServletRequest httpServletRequest);

   /**
    * Commits the input of the current process object to the visualizer. The method will
    * search for the first visualizer instance constructed by a visualizer for the current
    * element. It will perform the current user action determined by the process object.
    * Will return a ResultObject that will contain after the call an object that indicate
    * the result of the commit operation.
    * @param encodedXPathID encoded xpath describing the currently performed commit action
    * @param httpServletRequest
    * @param response
    */
   public ResultObject performVisualizerAction(String encodedXPathID, HttpServletRequest httpServletRequest, HttpServletResponse response);

   /**
    * DefaultDOMHandler only delegates this to DOMHandler.release.
    */
   public void release();

   /**
	 * Get the name of the CSS to be used with the DOM to be rendered
	 * in html. The css will be only used if the URI is relative.
	 */
	public String getCSSName();
	
	/**
	 * DefaultDOMHandler.getUserLanguage accepts a null user here and falls back to "en".
	 */
	public IUser getUser();

	/**
	 * DefaultDOMHandler builds its temp-folder URL from this request URL.
	 */
	URL getRequestURL();

	/**
	 * Actions are stored by ID through putUserAction. The lookup also receives the type the action
	 * applies to.
	 */
	HTMLAction getUserAction(Type type, String actionID);

	void putUserAction(String actionID, HTMLAction action);

	BrireLinSession getBrireLinSession();

	/**
	 * Evaluates and provides the correct URL to a location that can be used by
	 * a client for a link. Cases that will be handled by this method are:
	 * <br/><br/>** Application Context is used and an additional application context is applied to the URL
	 * <br/><br/>** A system context is used and the request is taken to determine the URL context.
	 * <br/><br/>** No system context is available, only a classpath resource will be found.
	 *
	 * @param imagePath path to the resource
	 * @return an URL that represents the path URI translated to a URL defined by the different application contexts
	 * If the needed application context is not found, the method will return null;
	 */
	public URL resolveURL(String imagePath);

	public URL getImageURLRelativeToRequest(String imageName);

	public URL getXSDURL();

	public URL getXMLURL();

	public URL getXUIURL();

	public RepresentationUnit getRepresentation();

   /**
    * User properties are kept apart from the per-request client properties below.
    */
   public void setUserProperties(Properties properties);
   
   public Properties getUserProperties();
	/**
	 * Returns the client side properties that are based on the state
	 * of the client during the current request/response cycle.
	 */
	public Properties getClientProperties();

   /**
    * Sets the properties of the client for the last http request cycle.
    * Implementations may provide getter methods to the properties. The
    * semantically of the contents is evaluated by each client supported
    * by the dom handler. Implementations are free to include values that
    * are set as default for all clients and distinguish between different
    * clients by an ID using a key naming.
    * 
    * @param properties - a list of values that is related to the current
    * clients configuration and state
    *
    */
   public void setClientProperties(Properties properties);

	/**
	 * DefaultDOMHandler asks this controller for the button controls it renders as workflow
	 * controls.
	 */
	public DOMActionController getActionController();

	public void setApplicationContext(String applicationContext);
	
	public String getApplicationContext();
	
	public String getSystemContext();
	
	/**
	 * Prudently get the form id for the given html document.
	 * If a document is not provided in the URL, the method will
	 * backward to using the getRootname() method.
	 */
	public String getFormID();

	public ResourceInfo getResourceInfo();
	
	public boolean isSearch();
    
	/**
	 * Use only if you have deeply understood all internal mechanics.
	 * Set's a new ActionController. Note that this may
	 * cause errors if not used properly.
	 */
	public void setActionController(DOMActionController actionController);

	/**
	 * Unlike DOMCreator.initializeDOM, this may throw IOException while the sources are loaded.
	 */
	public Document initializeDOM() throws IOException;
	
	/**
	 * Use the default controller built on top of binding-action relationship.
	 * Otherwise you have to set your own implementation and take care of 
	 * implementing your logic.
	 * @return a boolean if we must construct our default Action controller
	 */
	public boolean isUsingDefaultActionController();

	/**
	 * The data this handler shares with the handlers opened from it (see DOMHandler.getSharedDataFromParent).
	 */
	public SharedDomhandlerData getSharedDataPool();

	/**
	 * Builds the html of the given controls (pairs of control ID and html).
	 */
	public String createControlsString(String[][] controls);

	/**
	 * Returns a flag whether the current {@link DOMHandler} is to save 
	 * its state automatically most of the interactions and operations with 
	 * the {@link DOMHandler} object
	 * @return a boolean flag indicating if this {@link DOMHandler} is to save state automatically
	 */
	public boolean isAutoSaveState();
}
