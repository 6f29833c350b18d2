/*
 * Manages one lazily built document model for a servlet user: it holds the schema, data and UI
 * locations, the request parameters, the user and a weak session reference, then builds the model
 * on the first getDOM call. initializeDOM first asks an optional DOMCreator delegate and otherwise
 * resolves the locations to URLs and calls DOMBuilder. After a build, getDOM applies
 * initialization values, registers the lazily created action controller as change listener and
 * clears undo history. Visualizer actions are dispatched by reflection and merged into one
 * ResultObject. release clears the state unless blocked, and a blocked release runs when
 * setReleaseBlocked(false) is called.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.access.AccessScope;
import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.DocumentCreationException;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.IDOMHandler;
import com.brirelin.core.dom.InitUIListener;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.ListActionResult;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.SharedDomhandlerData;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.VisualizerActionResult;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.io.classloader.DBClassLoader;
import com.brirelin.html.action.DefaultDOMActionController;
import com.brirelin.html.action.HTMLAction;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.response.action.StatusBarMessageAction;
import com.brirelin.html.visualizers.HTMLVisualizer;

import java.io.Reader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;
import org.nfunk.jep.ParseException;

/**
 * This is the abstract base implementation for the DOM Handler interface. This
 * class handles all the underlying methods for DOM handling (loading the DOM
 * creation). Subclasses of this implementation can extend the loading process
 * or initialize the DOM handler after creation.<br>
 * 
 */
public abstract class DOMHandler implements HTMLConstants, HTMLDOMHandler
{
    /**
     * Client-property key for the Boolean that initializeDOM parses from the "cache" URL parameter
     * before it calls DOMBuilder.
     */
    private static final String PROPERTY_USE_XUI_CACHE = "useXUICache";
    
    /** Request parameter name for target URL */
	public static final String TARGET_URL	= "targetURL";
	public static final String SELECT_ID_SPLITTER = "__";
	
	/**
	 * Set through setRepresentation and cleared by release.
	 */
	private RepresentationUnit _representation;
	/**
	 * Built on demand by getActionController; release nulls it, so the next access creates a new
	 * controller.
	 */
	protected DOMActionController _actionController;
	/**
	 * Optional delegate that initializeDOM asks first; edit-right and enabled state are forwarded
	 * to it when it is itself a DOMHandler.
	 */
	private DOMCreator _domCreator;

	/**
	 * Own copy of the request parameter map; values may be a String or a String[], and
	 * getURLParameter handles both.
	 */
	private Map _paramProperties;

	/**
	 * Stays null until registerWorkflowID adds the first entry.
	 */
	private List _wfIDs;

	/**
	 * Merged with any "domArgs" from the client properties and stored back under "domArgs" by
	 * handleDOMInitProperties.
	 */
	private Properties _userProperties;
	
	/**
	 * Passed to DOMBuilder.build; carries "domArgs", "domHandler", the XUI cache flag and the
	 * init-UI listeners.
	 */
	private Properties _clientProperties;
	
	/**
	 * Held weakly so this handler does not keep the HTTP session reachable; getHttpServletSession
	 * returns null once it is collected.
	 */
	protected WeakReference<HttpSession> _session;
	protected IUser _user;
	
	/**
	 * Base for the last fallback in resolveURL and the first lookup in
	 * getImageURLRelativeToRequest.
	 */
	private URL _requestURL;
	
	protected String _xsd;
	/**
	 * Several entries exist only through the filter-value constructor; getXMLURL resolves only the
	 * first entry.
	 */
	protected String[] _xml;
	protected String _xui;
	protected String _rootName;
	
	/**
	 * When preset by the URL constructor, the getters return these directly; otherwise each is
	 * resolved from its identification on first use and cached.
	 */
	protected URL _xsdURL,_xmlURL ,_xuiURL;
	private Document _dom;
	
	/**
	 * Cache of HTMLAction instances keyed by action class name; getUserAction also looks entries
	 * up by a type's prefixed XPath location.
	 */
	private Hashtable _userActions;
    private String _systemContext;
    private String _applicationContext;
    
    private AccessScope _accessScope;
    private String _imageBase=null;
    private String _serverBase=null;
    /**
     * Consumed by the first build and then nulled, so a rebuild after reinializeDOM falls back to
     * the XML identification.
     */
    protected Reader _xmlInput;
    /**
     * Both flags default to true and are shadowed by the delegate's values when the delegate is a
     * DOMHandler.
     */
    private boolean _hasEditRight=true;
    private boolean _isEnabled=true;
    private String _representationKey;
    private Throwable _errorCause;
    /**
     * While true, release only records a pending release in _releaseAfterUnblock and does nothing
     * else.
     */
    private boolean _blockRelease=false;
    private boolean _releaseAfterUnblock=false;
    /**
     * Entries are applied to a freshly built document through DOMHelper.setTypeValues, key and
     * value as given.
     */
    private Map<String, String> _initializationTypeValues=null;
    /**
     * Set by release and not reset by any method of this class.
     */
    private boolean _released;
    private boolean _autoSaved;
    /**
     * Created on first access; child handlers read rows from their parent's pool through
     * getSharedDataFromParent.
     */
    private SharedDomhandlerData _sharedDataPool;
    /**
     * Set from the "originDomID" request parameter, with _parentIdentifier taken from
     * "rowIdentifier".
     */
    private IDOMHandler _parent;
    private String _parentIdentifier;
    
    
    /**
     * Wraps the single XML identification in a one-element array, because the XML identification
     * is always handled as an array.
     */
    public DOMHandler(String systemContext,String applicationContext,HttpServletRequest request,String xsd,String xml,String xui,String rootName) {
        this(systemContext,applicationContext,request);
        _xsd = xsd;
        _xml = new String[] { xml };
        _xui = xui;
        _rootName = rootName;
    }

    /**
     * With a null request only the two contexts are set. The parent is resolved before the
     * parameters are copied, and the parameter map is copied into a new HashMap so that it can be
     * changed later.
     */
    public DOMHandler(String systemContext,String applicationContext,HttpServletRequest request) {
        _systemContext=systemContext;
        _applicationContext=applicationContext;
        if(request != null) {
            evalParentDomHandler(request);
            _paramProperties = new HashMap(request.getParameterMap());
            setHttpServletSession(request.getSession());
            this._requestURL = URLHelper.getUserURL(BrireLinSession.getRequestURL(request));
            // The user is taken from the framework session only when one is already attached to
            // the request.
            if(BrireLinServletAdapter.getBrireLinSession(request,false)!=null) {
            	this._user = BrireLinServletAdapter.getBrireLinSession(request,false).getUser();
            }
            // Absolute location of the request's image directory, exposed through getImageBase.
            _imageBase=BrireLinSession.getAbsoluteServletLocation(
                    BrireLinSession.getImageLocation(request,""));
            
            
        }
    }
    
    /**
     * Leaves _xml null; initializeDOM then builds from the reader, which can be read only once.
     */
    public DOMHandler(String systemContext,String applicationContext,HttpServletRequest request,String xsd,Reader xmlInput,String xui,String rootName) {
        this(systemContext,applicationContext,request);
        _xsd = xsd;
        _xmlInput=xmlInput;
        _xui = xui;
        _rootName = rootName;
    }
    
    /**
     * The user is also pushed into a document that is already built; a later reader-based build
     * receives it through getUser.
     */
    public void setUser(IUser user){
        this._user=user;
        if(this._dom!=null)this._dom.setUser(user);
    }
    
    /**
     * Keeps the external forms as identifications, because initializeDOM checks the identification
     * strings before it uses the preset URLs.
     */
    public DOMHandler(String systemContext,String applicationContext,HttpServletRequest request,URL xsdURL,URL xmlURL,URL xuiURL,String rootName) {
        this(systemContext,applicationContext,request);
        _xsdURL=xsdURL;
        _xmlURL=xmlURL;
        _xuiURL=xuiURL;
        if(xsdURL!=null)_xsd = _xsdURL.toExternalForm();

        if(xmlURL!=null)_xml = new String[] {_xmlURL.toExternalForm() };
        if(xuiURL!=null)_xui = _xuiURL.toExternalForm();
        _rootName = rootName;
    }
    
    
    
/** {@inheritDoc} */
	@Override
	public SharedDomhandlerData getSharedDataPool() {
		// Lazily created and never replaced afterwards; release does not clear it.
		if(_sharedDataPool==null)_sharedDataPool=new SharedDomhandlerData();
		return _sharedDataPool;
	}
	
	

	/**
	 * Tries to read its shared data-entry from the parent-domhandler
	 * @param <K> data Key K
	 * @param <V> data Value V
	 * @return data Value V
	 */
	public  <K,V> V getSharedDataFromParent(K key){
		V value=null;
		// Returns null without a parent. Otherwise it casts the parent to HTMLDOMHandler and reads
		// the row stored under this handler's parent identifier.
		if(getParent()!=null){
			 value =(V) ((HTMLDOMHandler) getParent()).getSharedDataPool().getRowData(getParentIdentifier(), key) ;
		}
		return value;
	}
	
	
	  
	
	
    /**
     * Stores the filter values as the XML identification array; only the first value is resolved
     * as an XML URL.
     */
    public DOMHandler(String systemContext,String applicationContext,HttpServletRequest request,String xsd,String[] filterValues,String xui,String rootName) {
        this(systemContext,applicationContext,request);
        _xsd = xsd;
        _xml = filterValues;
        _xui = xui;
        _rootName = rootName;
    }
	
	
	/**
	 * Reads the "domHandler" client property of the document; returns null for a null document or
	 * when no handler is stored.
	 */
	public static DOMHandler getDOMHandler(Document dom) {
        DOMHandler domHandler = null;
        if(dom != null) {
        	domHandler = (DOMHandler)dom.getClientProperty("domHandler");
        }
        return domHandler;
    }
	
	/**
     * Gets the action controller of document. 
     * @see DefaultDOMActionController
     * @param dom The DOM to get the action controller from. 
     * @return The action controller.
     */
    public static DOMActionController getActionController(Document dom)
    {
        // Precondition: the document must carry a handler under "domHandler", because the lookup
        // result is dereferenced without a check.
        return getDOMHandler(dom).getActionController();
    }	
	
	

    @Override
	public HttpSession getHttpServletSession() {
		return _session!=null?_session.get():null;
	}

    public void setHttpServletSession(HttpSession session) {
    	// A null session is ignored, so the previous reference stays in place.
    	if(session!=null) this._session = new WeakReference<HttpSession>(session);
	}

    /**
     * Returns the DOM as it is, without building it.
     */
    protected Document getDOMDirect() {
    	return _dom;
    }

    /**
     * Sets the DOM as it is.
     */
    protected void setDOMDirect(Document dom) {
    	_dom = dom;
    }

    /** {@inheritDoc} */
    public synchronized Document getDOM() {
    	// Synchronized so that concurrent callers build the document only once. When initializeDOM
    	// returns null, nothing is set up and the build is tried again on the next call.
    	if(getDOMDirect()==null){
            setDOMDirect(initializeDOM());
            if(getDOMDirect()!=null)
            {
            	// Initialization values are applied before the listener is registered, and the
            	// undo history is cleared last, so none of this setup can be undone by the user.
            	handleInitializationTypeValues();
                getDOMDirect().addDOMChangeListener(getActionController());
                getDOMDirect().setDOMHandler(this);
                getDOMDirect().putClientProperty("css",getCSSName());
                if(getApplicationContext()!=null){
                    getDOMDirect().setAppContext(getApplicationContext());
                }
                getDOMDirect().getUndoManager().discardAllEdits();
            }
        }
        return getDOMDirect();
    }
    
    @Override
	public boolean hasDOM() {
		return getDOMDirect()!=null;
	}
    
    

    private void handleInitializationTypeValues() {
    	Map initVals=getInitializationTypeValues();
    	// Falls back to the delegate's values only when this handler has none of its own.
    	if(initVals==null && getDomCreatorDelegate() != null){
    		initVals=getDomCreatorDelegate().getInitializationTypeValues();
    	}
		handleInitializationTypeValues(getDOMDirect(),initVals);
	}

	/**
	 * Does nothing when the map or the document is null; each entry is handed to
	 * DOMHelper.setTypeValues in iteration order.
	 */
	public static void handleInitializationTypeValues(Document dom,Map initVals) {
		  if(initVals!=null && dom!=null){
		    	for(Iterator<Map.Entry<String, String>> typeInitVals=initVals.entrySet().iterator(); typeInitVals.hasNext();){
		    		Map.Entry<String, String>entry=typeInitVals.next();
			    	DOMHelper.setTypeValues(dom, entry.getKey(), entry.getValue());
		    	}
		    }
	}

	/** {@inheritDoc} */
    public void reinializeDOM(){
		// Releases the old document, clears the field and rebuilds through getDOM; the action
		// controller is kept and registered again on the new document.
		if(getDOMDirect()!=null){
    		getDOMDirect().release();
    	 }
    	setDOMDirect(null);
    	getDOM();
	}

	public String getRootName() {
        return _rootName;
    }

    public String[] getXMLIdentification() {
        return _xml;
    }
    public String getXSDIdentification() {
        return _xsd;
    }
    public String getXUIIdentification() {
        return _xui;
    }
    protected void setXui(String xui) {
    	this._xui=xui;
    }

    
    public void setRepresentation(RepresentationUnit representation) {
		_representation = representation;
	}
	
	
	public Map getURLParameters() {
		// Recreated empty after release, so callers get a map instead of null.
		if(_paramProperties==null){
			_paramProperties= new HashMap();
		}
		return _paramProperties;
	}

	/** {@inheritDoc} */
	public String getURLParameter(String paramName) {
		// For a String[] value the first element is returned, for example {"css": ["a","b"]} gives
		// "a"; a missing parameter gives null.
		Object value=getURLParameters().get(paramName);
		String paramValue=null;
		if(value instanceof String){
			paramValue=(String)value;
		}else{
			String[] paramValues=(String[])value;
			if(paramValues!=null) return paramValues[0];
		}
		return paramValue;
	}
	
	/**
	 * Directly invokes an action associated to this DOM handler.
	 * 
	 * @param actionName
	 *            The name of the action.
	 * @param request
	 *            The associated servlet request.
	 * @param response
	 * 			  The associated servlet response.
	 * @return Result addressing the DOM.
	 */
	public ResultObject performUserAction(String actionName, HttpServletRequest request,HttpServletResponse response) {
		return getActionController().performUserAction(request, response, actionName);
	}

	/**
	 * 
	 * @deprecated  DO NOT USE: {@link #performVisualizerAction(String, HttpServletRequest, HttpServletResponse)}
	 */
	@Deprecated
	public ResultObject performVisualizerAction(String actionName,HttpServletRequest request){
		// Passes a null response, so visualizer methods that take a response receive null.
		return performVisualizerAction(actionName, request,null);
	}
	
	private boolean doesConcernAllVisualizers(HttpServletRequest httpRequest, String actionName) {
		// Returns true only when the action is not performListAction and StringUtil.equalsFalse
		// rejects the "concernAllVisualizer" parameter; performListAction always targets a single
		// visualizer.
		if(!"performListAction".equals(actionName)
				&& ! StringUtil.equalsFalse(BrireLinServletAdapter.getEscapedParameter(httpRequest, "concernAllVisualizer"),false) ){
			return true;
		}
		return false;
	}

	/** {@inheritDoc }*/
	public ResultObject performVisualizerAction(String actionName,HttpServletRequest httpRequest,HttpServletResponse httpResponse){
		
		// Returned empty when the xpath does not resolve to a component key with a model.
		ResultObject result = new ResultObject();
		
		String xpath = BrireLinSession.getParameter(httpRequest, "xpath");
		XPathEncoder.ComponentKey compKey = HTMLJAXFrontDOMRepresentation.correctXPath(getDOM(), xpath);
		if(compKey!=null){
			Type type = compKey.getModel();
			if(type!=null){
				// Collects the comment appends of all visualizers; it is serialized into the
				// result's actions after the loop.
				AJAXHTMLResponse response = AbstractAJAXHTMLResponse.createResponseListener(type);
				response.setOriginAction(actionName);
				 List<Visualizer> visualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(type);
				 if( ! this.doesConcernAllVisualizers(httpRequest, actionName)){
					 // Narrows the list to the visualizer registered for the component's context
					 // model.
					 Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(type, compKey.getContextModel());
					 visualizers = Arrays.asList(vis);
				 }
				 
				 // Each visualizer is tried with a public method of the action's name taking no
				 // arguments, then (request), then (request, response). A failed invocation is
				 // only logged, so that visualizer adds nothing and the loop goes on.
				 for(Visualizer visualizer:visualizers){
					 Method callMethod = null;
					 Object methodResult = null;
					 try {
						 callMethod = visualizer.getClass().getMethod(actionName);
						 if(callMethod != null) {
							 try {
								 // call method without request and response
								 methodResult = callMethod.invoke(visualizer,
										 new Object[] {});
							 } catch (Throwable e) {
								 LogRegistry.getInstance().warn(this.getClass(), "Problem occured when calling method: " +
										 actionName + " for visualizer: "+visualizer.getClass().getName()+". Reason: " + e.getLocalizedMessage());
							 }
						 }
					 } catch (NoSuchMethodException e) {
						 try{
							 callMethod = visualizer.getClass().getMethod(actionName,HttpServletRequest.class);
							 if(callMethod != null) {
								 try {
									 methodResult = callMethod.invoke(visualizer,new Object[] {httpRequest});
								 } catch (Throwable e2) {
									 LogRegistry.getInstance().warn(this.getClass(), "Problem occured when calling method: " +
											 actionName + "(HttpServletRequest request) for visualizer: "+visualizer.getClass().getName()+". Reason: " + e2.getLocalizedMessage());
								 }
							 }
						 }catch (NoSuchMethodException e2) {
							 try{
								 callMethod = visualizer.getClass().getMethod(actionName,HttpServletRequest.class,HttpServletResponse.class);
								 if(callMethod != null) {
									 try {
										 methodResult = callMethod.invoke(visualizer,new Object[] {httpRequest,httpResponse});
									 } catch (Throwable e3) {
										 LogRegistry.getInstance().warn(this.getClass(), "Problem occured when calling method: " +
												 actionName + "(HttpServletRequest request) for visualizer: "+visualizer.getClass().getName()+". Reason: " + e3.getLocalizedMessage());
									 }
								 }
							 }catch (NoSuchMethodException e4) {
								 LogRegistry.getInstance().warn(this.getClass(), "Method : " +
										 actionName + "(HttpServletRequest request) for visualizer: "+visualizer.getClass().getName()+" not found.");
							 }
						 }
					 }
					 // Results of later visualizers overwrite earlier ones. For example, if two
					 // visualizers return plain strings "a" and "b", the result's object is "b"
					 // while both strings are appended to the response.
					 if(methodResult != null) {
						 if(methodResult instanceof ResultObject) {
							 result = (ResultObject)methodResult;
							 if(result.getObject() != null) {
								 response.addAddCommentAppend(result.getObject().toString());
							 }
						 }else if(methodResult instanceof ListActionResult) {
							 ListActionResult lar = (ListActionResult)methodResult;
							 result.setObject(lar.getContent());
							 result.setUsePlainHTML(lar.usePlain());
						 }else if(methodResult instanceof VisualizerActionResult) {
							 result.setUsePlainHTML(((VisualizerActionResult)methodResult).usePlain());
							 result.setObject(methodResult.toString());
						 }else {
							 result.setObject(methodResult.toString());
							 response.addAddCommentAppend(methodResult.toString());
						 }
					 }
				 }
				 // Refreshes button states after the visualizer calls, which may have changed the
				 // model.
				 if (getActionController() != null) {
					 getActionController().checkButtonControlState(true);
				 }
				 result.setResultActions(response.serializeToHMLResponseAsComment().toString());
			}
		}
		return result;
	}


	/**
	 * Releases this DOM handler, the underlying DOM and the associated DOMCreator, if any.
	 */
	public void release() {
		// While blocked, only the pending flag is set; setReleaseBlocked(false) performs the
		// release later.
		if(_blockRelease) {
			_releaseAfterUnblock=true;
			return;
		}
		if(_dom!=null)_dom.release();
		_representation = null;
		_parent=null;
		_actionController=null;
		// The field is cleared before the creator is released, so a call back into this handler
		// during that release sees no delegate.
		DOMCreator creator = _domCreator;
		if(creator != null) {
			_domCreator = null;
			creator.release();
		}
		_paramProperties=null;
		_wfIDs = null;
		_userProperties=null;
		_clientProperties=null;
		_session=null;
		_user=null;
		_dom=null;
		_userActions=null;
		_accessScope=null;
		_errorCause=null;
		_initializationTypeValues = null;
		_paramProperties=null;
		_session=null;
		_xsd=null;
		_xml=null;
		_xui=null;
		_rootName=null;
		// The resolved URL fields, the contexts and the shared data pool are left as they are.
		_released=true;
	}
	
	public String getCSSName() {
		// A "css" URL parameter wins. Otherwise the mandant style name is used when a framework
		// session exists, and the global framework CSS is used last.
		String css=getURLParameter("css");
		if(css==null){
			if(getBrireLinSession()!=null){
				css=BrireLinProperties.getInstance(getApplicationContext()).getHTMLMandantStyleName();
			}
			if(css==null) css=BrireLinProperties.getInstance(getApplicationContext()).getBrireLinCSS();
        }
		return css;
	}
	
	public String getImageBase() {
		return _imageBase;
	}
	
	public IUser getUser() {
		return _user;
	}
	
	public void setDomCreatorDelegate(DOMCreator creator) {
		_domCreator = creator;
	}

	public DOMCreator getDomCreatorDelegate() {
		return _domCreator;
	}

	public URL getRequestURL() {
		return _requestURL;
	}

	private Hashtable getUserActions() {
		if(_userActions==null) {
			_userActions = new Hashtable();
		}
		return _userActions;
	}

	public HTMLAction getUserAction(Type type, String actionClassName) {
		// Lookup order: an action cached under the type's location, then one cached under the
		// class name, then a newly loaded instance of that class.
		HTMLAction action = (HTMLAction)getUserActions().get(type.getPrefixedXPathLocation());
		if(action!=null){
			return action;
		}else{
			if(actionClassName!=null)
			action = (HTMLAction)getUserActions().get(actionClassName);
			// Empty names and the literal "null" (any case) are not loaded.
			if(action==null && actionClassName!=null && actionClassName.length()>0 &&	!"null".equalsIgnoreCase(actionClassName)){
				try {
					// Loaded through the application context's class loader and cached under the
					// class name, so later calls for any type share this instance.
					Class actionImpl = DBClassLoader.getInstance(this.getApplicationContext()).loadClass(actionClassName);
					action = (HTMLAction)actionImpl.newInstance();
					putUserAction(actionClassName,action);
				} catch (Throwable t) {
					LogRegistry.getInstance().warn(this.getClass(), "Unable to instantiate action class ("+actionClassName+") properly. Reason: " + t.getLocalizedMessage());
				}
			}
		}

		if(action!=null){
			return action;
		}else{
			// an action class name may be registered for the type's location
			String className = (String)getUserActions().get(type.getPrefixedXPathLocation());
			if(className!=null){
				action=getUserAction(type,className);
			}else{

				String defaultActionClass = BrireLinProperties.getInstance(getApplicationContext()).getHTMLPopUpAction();
				//			default implementation if no action is defined for a given type
				if(defaultActionClass!=null && !defaultActionClass.equals(actionClassName))
				action=getUserAction(type,defaultActionClass);
			}

		}

		return action;
	}

	public void putUserAction(String id, HTMLAction action) {
		getUserActions().put(id, action);
	}

	/**
	 * Returns the current session of the user or, if there is none, the session
	 * stored in the HTTP session.
	 * 
	 * @return The current session or null if no session was found.
	 */
	public BrireLinSession getBrireLinSession() {
		// The user's current session is used first, then the "brirelin" attribute of the HTTP
		// session; an invalidated session throws IllegalStateException, which gives null.
		if(getUser()!=null && getUser().getCurrentSession()!= null){
			return getUser().getCurrentSession();
		} else if ( getHttpServletSession() != null ) {
			try {
				return (BrireLinSession) getHttpServletSession().getAttribute("brirelin");
			} catch (IllegalStateException ise) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Transforms a URL name specified as an XSD, XML or XUI attribute to an
	 * absolute URL. The resolution is done in the following sequence:
	 * <ul>
	 * <li>the given name is resolved as it is
	 * <li>if an HTTP session exists, the name is resolved against the real path
	 * <li>if the name is still not resolved, it is resolved against the request
	 * URL.
	 * </ul>
	 * 
	 * @param urlName
	 *            The name to resolve.
	 * @return The resolved URL.
	 */
	public URL resolveURL(String urlName) {
		// A null name is treated as an empty string. The real-path lookup runs only while an HTTP
		// session is held, and a warning is logged when all three attempts fail.
		if(urlName==null) urlName="";
		URL targetURL = URLHelper.getUserURL(urlName);
		if(targetURL==null){
			if(getHttpServletSession() != null) {
				String realPath = BrireLinServletAdapter.getRealPath(urlName);
				if(realPath!=null) targetURL = URLHelper.getUserURL(realPath);
			}
			if(targetURL==null) {
				targetURL=URLHelper.getUserURL(getRequestURL(),urlName);
			}
			if(targetURL==null && LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(BrireLinSession.class,"Unable to resolve URL ("+ urlName + ") for base: " + (getRequestURL()!=null?getRequestURL().toExternalForm():null));
			}
		}
		return targetURL;
	}

	public URL getImageURLRelativeToRequest(String imageName) {
		try {

			// The request URL is tried first, then the XUI URL when present; any exception gives
			// null.
			URL imageURL = URLHelper.getUserURL(this._requestURL,imageName,false);
			if(imageURL!=null) return imageURL;
			if(this._xuiURL == null) return null;

			return URLHelper.getUserURL(this._xuiURL,imageName);
		}
		catch(Exception ex) {
			return null;
		}
	}

	/**
	 * Returns the XSD URL, resolved from the XSD identification if not set.
	 * @return The XSD URL
	 */
	public URL getXSDURL() {
		if(_xsdURL == null) {

			// A null result is not cached, so resolution is tried again on the next call.
			_xsdURL = resolveURL(_xsd);

		}
		return _xsdURL;

	}

	/**
	 * Returns the XML URL, resolved from the first XML identification if not set.
	 * @return The XML URL
	 */
	public URL getXMLURL() {
		if(_xmlURL == null) {
			// Returns null without caching when there is no XML identification or its first entry
			// is null or empty.
			if(_xml == null || _xml[0]==null || !(_xml[0].length()>0)) return null;
			_xmlURL = resolveURL(_xml[0]);
		}
		return _xmlURL;
	}

	/**
	 * Returns the XUI URL, resolved from the XUI identification if not set.
	 * @return The XUI URL
	 */
	public URL getXUIURL() {
		if(_xuiURL == null) {
			_xuiURL = resolveURL(this._xui);
		}
		return _xuiURL;
	}

	public RepresentationUnit getRepresentation() {
		return _representation;
	}



	public void setUserProperties(Properties props) {
		_userProperties = props;
	}

	public Properties getUserProperties() {
		if(this._userProperties == null) {
			_userProperties=new Properties();
		}
		return this._userProperties;
	}

	public Properties getClientProperties() {
		if(this._clientProperties == null) {
			_clientProperties=new Properties();
		}
		return this._clientProperties;
	}

	public void setClientProperties(Properties props) {
		_clientProperties = props;
	}


	/**
	 * Before using {@link #getActionController()}, make sure that
	 * the application context is set. Otherwise, this method may behave unexpectedly.
	 */
	public DOMActionController getActionController() {
		// Lookup order: the resource info's custom controller, then the configured controller
		// class, then DefaultDOMActionController. getResourceInfo returns null in this class, so
		// the first branch applies only when an override supplies a ResourceInfo.
		if(_actionController ==null) {
			String custControllerClassName=null;
			if(getResourceInfo()!=null){
				custControllerClassName=getResourceInfo().getCustomController();
				if(custControllerClassName != null && custControllerClassName.length()>0 ) {
					_actionController=(DOMActionController) IntroSpectionHelper.createObject(custControllerClassName,DBClassLoader.getInstance(this.getApplicationContext()));
				}
			}

			if (_actionController == null){
				custControllerClassName = BrireLinProperties.getInstance(getApplicationContext()).getHTMLController();
				if(custControllerClassName != null ) {
					try{
						_actionController = (DOMActionController) IntroSpectionHelper.createObject(custControllerClassName,DBClassLoader.getInstance(this.getApplicationContext()));
					} catch (Throwable t){
						// could not create a specified custom action controller -> default action controller
						_actionController = new DefaultDOMActionController();
					}
				} else {
					_actionController = new DefaultDOMActionController();
				}
			}

			// Covers createObject returning null without throwing.
			if(_actionController==null){
				_actionController = new DefaultDOMActionController();
			}
			// Binds the new controller to this handler in every case.
			_actionController.setDOMHandler(this);

		}
		return _actionController;
	}



	public void setApplicationContext(String applicationContext) {
		this._applicationContext=applicationContext;
	}

	/**
	 * Returns the application context in which this DOMhandler was initialized.
	 * In the {@link #getActionController()} method the application context is used
	 * to load the action controller.
	 * 
	 * @return the application context.
	 */
	public String getApplicationContext() {
		return this._applicationContext;
	}
	
	/**
     * Returns the system context in which this DOMhandler was initialized.
     * @return the system context.
     */
    public String getSystemContext() {
        return _systemContext;
    }

	/**
	 * Sets the action controller. If the controller has no DOM handler yet, this
	 * handler is assigned to it and it is registered as change listener of the DOM.
	 * @param controller
	 */
	public void setActionController(DOMActionController controller) {
		_actionController = controller;
		// add UI Change Listener to dom
		if(this._actionController != null && this._actionController.getDOMHandler()==null){
			this._actionController.setDOMHandler(this);
			if(getDOMDirect()!=null)getDOMDirect().addDOMChangeListener(controller);
		}
	}

	/**
	 * Creates the DOM, either by the DOMCreator delegate or from the XSD, XML and XUI identifications.
	 */
	public Document initializeDOM() {
		// The delegate is asked first. Otherwise a non-empty XSD identification is required, while
		// XML and XUI are optional. Build failures are logged and give null, which makes getDOM
		// retry on its next call.
		Document dom = null;
		if(getDomCreatorDelegate() != null) {
			dom = getDomCreatorDelegate().initializeDOM();
		}
		if(dom == null) {

			URL xsdURL = null;
			URL xmlURL = null;
			URL xuiURL = null;


			if(getXSDIdentification() != null && getXSDIdentification().length()>0) {
				xsdURL = getXSDURL();

				if(xsdURL!= null) {
					if(getXMLIdentification() != null && getXMLIdentification().length>0) {
						xmlURL = getXMLURL(); 
					}
					if(getXUIIdentification() != null && getXUIIdentification().length()>0) {
						xuiURL = getXUIURL();
					}
					try {
						

						// Must run before the build, because it fills the client properties that
						// DOMBuilder receives.
						handleDOMInitProperties();
						if(_xmlInput!=null){
							dom = DOMBuilder.getInstance().build(this._applicationContext, xsdURL, _xmlInput, xuiURL, getRootName(),getClientProperties(),getUser());
							// The reader is consumed once; later builds use the XML URL path.
							_xmlInput=null;
						}else{
							String useCache = getURLParameter("cache");
							Boolean useXUICache = null;
							if(useCache != null) {
								// Any value other than "true" (any case) gives false, and the flag
								// is stored for DOMBuilder.
								useXUICache = new Boolean(useCache);
								getClientProperties().put(PROPERTY_USE_XUI_CACHE,useXUICache);
							}
							dom = DOMBuilder.getInstance().build(this._applicationContext, xsdURL, xmlURL, xuiURL, getRootName(),getClientProperties());
						}
						// Skipped when the build throws, because control jumps to the catch
						// blocks.
						dom.putClientProperty("requestedURL", getRequestURL());
					} catch (SchemaCreationException e) {
						LogRegistry.getInstance().printStackTrace(e);
						LogRegistry.getInstance().warn(this.getClass(),"Error while create XSD-Schema ("+ getXSDIdentification() + "). Reason: " + e.getLocalizedMessage());
					} catch (DocumentCreationException e) {
						LogRegistry.getInstance().warn(this.getClass(),"Error while create BrireLin DOM ("+ getXSDIdentification() + "). Reason: " + e.getLocalizedMessage());
					} catch (Throwable t){
						t.printStackTrace();
					}
				} else {
					LogRegistry.getInstance().error(this.getClass(), "BrireLin cannot be loaded: xsd url is null!");
				}
			}
		}
		return dom;
	}

	protected void handleDOMInitProperties() {
		String mandantName=getApplicationContext();
		// Earlier "domArgs" are merged into the user properties, and that same object is stored
		// back under "domArgs" below, so repeated calls keep merging into one Properties.
		Hashtable userProps = (Hashtable) getClientProperties().get("domArgs");
		if(userProps != null)
			getUserProperties().putAll(userProps);

		if(mandantName!=null){
			getUserProperties().put("JAX_MANDANT_NAME",mandantName);
			getClientProperties().put("JAX_MANDANT_NAME",mandantName);
		}

		getClientProperties().put("domArgs",getUserProperties());
		// Stores this handler only when no "domHandler" entry exists yet, so an earlier
		// registration is kept.
		MapHelper.putIfNotExists(getClientProperties(),"domHandler",this);

	}

	public boolean isUsingDefaultActionController(){
		// Also true while no controller has been created yet.
		return _actionController == null || _actionController.getClass() == DefaultDOMActionController.class;
	}

	public AccessScope getAccessScope() {
		return _accessScope;
	}

	public String getFormID() {
		return null;
	}

	public void setAccessScope(AccessScope scope) {
		_accessScope = scope;
	}

	public StringBuffer updateValue(Type type, Type context, String value, EventSource evtSrc) {
		// The serialized response listener is appended in the finally block, even when the update
		// throws.
		StringBuffer response = new StringBuffer();
		AJAXHTMLResponse responseListener = AbstractAJAXHTMLResponse.createResponseListener(type);
		try{
			responseListener.setContext(context);
			if(type.isSimple()){
				SimpleType st = (SimpleType)type;
				// Simple types are updated through the action controller; complex types are
				// updated only when their visualizer is an HTMLVisualizer.
				response = updateSimpleValue(st, context, value, evtSrc);
			}else {
				Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(type, context, false);
				if(vis instanceof HTMLVisualizer) {
					((HTMLVisualizer) vis).setModelValue(value,evtSrc);
				}
			}
		}catch (SecurityException se) {
			// if the type cannot be updated..
			this.handleRenderingError(se);
		}finally{
			response.append(responseListener.serializeToHMLResponse());
		}
		return response;
	}

	protected StringBuffer updateSimpleValue(SimpleType simpleType, Type context, String newValue, EventSource eventSrc) {
		return getActionController().updateSimpleValue(simpleType, context, newValue, eventSrc);
	}

	public void domChanged(DOMChangeEvent event) {
		// Ignore
	}

	public boolean hasEditRight() {
		// When the delegate is a DOMHandler, its value wins; the setters below write to both the
		// delegate and this handler.
		if(getDomCreatorDelegate()!=null && getDomCreatorDelegate() instanceof DOMHandler){
			return ((DOMHandler)getDomCreatorDelegate()).hasEditRight();
		}
    	return _hasEditRight;
    }

	public void setEditRight(boolean hasEditRight) {
		if(getDomCreatorDelegate()!=null && getDomCreatorDelegate() instanceof DOMHandler){
			((DOMHandler)getDomCreatorDelegate()).setEditRight(hasEditRight);
		}
		_hasEditRight = hasEditRight;
	}

	public boolean isEnabled() {
		if(getDomCreatorDelegate()!=null && getDomCreatorDelegate() instanceof DOMHandler){
			return ((DOMHandler)getDomCreatorDelegate()).isEnabled();
		}
		return _isEnabled;
	}

	public void setEnabled(boolean enabled) {
		if(getDomCreatorDelegate()!=null && getDomCreatorDelegate() instanceof DOMHandler){
			((DOMHandler)getDomCreatorDelegate()).setEnabled(enabled);
		}
		_isEnabled = enabled;
	}

	public String getRepresentationKey() {
		return _representationKey;
	}

	public void setRepresentationKey(String key) {
		_representationKey = key;
	}


	/** No search for default implementation. */
	public boolean isSearch() {
		return false;
	}


	public Map getCodeTables() {
		// Builds the document if needed; returns null when the document has no code tables.
		return getDOM().getCodeTables()!=null?getDOM().getCodeTables().getCodeSets():null;
	}

	protected void setErrorCause(Throwable t) {
		_errorCause = t;
	}

	public Throwable getErrorCause() {
		// A cause recorded on this handler takes precedence over the delegate's.
		if(_errorCause!=null ){
			return _errorCause;
		}else if( getDomCreatorDelegate()!=null ){
			 return  getDomCreatorDelegate().getErrorCause();
		}
		return null;
	}

	public abstract Object  getLockID();

	public ResourceInfo getResourceInfo() {
		return null;
	}

	public void setReleaseBlocked(boolean blocked) {
		this._blockRelease = blocked;
		// Unblocking runs a release that was requested while the block was set.
		if(!blocked && this._releaseAfterUnblock) {
			release();
		}
	}

	public boolean isReleaseAfterUnblock() {
		return _releaseAfterUnblock;
	}

	public boolean isReleaseBlocked() {
		return _blockRelease;
	}

	public void registerWorkflowID (String wfID) {
		if(_wfIDs == null) {
			_wfIDs = new ArrayList();
		}
		_wfIDs.add(wfID);
	}

	public List<String> getRegisteredWorkflowIDs() {
		return _wfIDs;
	}

	public Map<String,String> getInitializationTypeValues() {
		// This handler's own map wins; the delegate's map is used only when the own map is null
		// and the delegate returns one.
		if(_initializationTypeValues==null && getDomCreatorDelegate()!=null ){
			Map  initVals = getDomCreatorDelegate().getInitializationTypeValues();
			if(initVals!=null)return initVals;
		}
		return _initializationTypeValues;
	}

	public void setInitializationTypeValues(Map<String,String> initializationTypeValues) {
		_initializationTypeValues = initializationTypeValues;
	}

	public boolean isReleased() {
		return _released;
	}

	public void setLanguage(String language) {
		// Builds the document if it does not exist yet, then passes the language to the controller
		// as well.
		if(getDOM()!=null)getDOM().setLanguage(language);
		DOMActionController actCont = getActionController();
		if(actCont != null)		actCont.setLanguage(language);
	}

    /**
     * Changes the 'disabled' property of the DOM root if the dom handler is not editable. If the dom handler
     * is editable, no action will be taken.
     * 
     * @param handler The DOMHandler using the DOM.
     */
    public static void handleDocumentEditable(DOMHandler handler)
    {
        // The document counts as disabled when edit right is missing or the handler is disabled.
        handleDocumentEditable(handler.getDOM(),!handler.hasEditRight() || !handler.isEnabled());
    }

    public static void handleDocumentEditable(Document dom,boolean isDisabled)
    {
        ResourceInfo resourceInfo=ResourceInfo.getResourceInfoFrom(dom);
        handleDocumentEditable(dom, isDisabled, resourceInfo);

    }

    public static void handleDocumentEditable(Document dom,boolean isDisabled,ResourceInfo resourceInfo)
    {
    	// Documents with custom button controls are left as they are. This path only disables and
    	// never re-enables.
    	boolean useCustomButtonControls=resourceInfo!=null?resourceInfo.useCustomButtonControls():false;
    	if(LogRegistry.getInstance().logInfos()){
    		LogRegistry.getInstance().info(DOMHandler.class, "handleDocumentEditable Dom is disabled:"+isDisabled,LogFilterContext.RightsDOM,dom.getUser());
    	}

    	if(! useCustomButtonControls && isDisabled) {
    		dom.getRootType().setEnabled(false);
    		dom.getGlobalDefinition().setEditable(false);
    	}
    }

	public static void blockDocReleaseEnd(String owner, Document dom) {
		if(dom != null) {
			// Ends the block held by the given owner.
			dom.setReleaseBlocked(owner, false);
		}
	}

	/**
	 * Blocks automatic release of the document for the given owner.
	 * 
	 * @param owner The owner of the block
	 * @param dom   The document to block
	 * @return The current blocked state (true if this document was already blocked, false if not).
	 */
	public static boolean blockDocReleaseStart(String owner, Document dom) {
		boolean wasBlocked = false;
		if(dom != null) {
			// Reads the state before the block is added, so the caller can tell whether another
			// owner already held a block.
			wasBlocked = dom.isReleaseBlocked();
			dom.setReleaseBlocked(owner, true);
		}
		return wasBlocked;
	}

    
	public void addInitUIListener(InitUIListener listener) {

		// The property may hold a list or a single listener. A single stored listener A with a new
		// B becomes the list [A, B]; if the stored listener is the one passed, a new list holding
		// only it replaces the entry.
		Object listenerObjs=getClientProperties().get(DOMBuilder.PROP_INIT_UI_LISTENER);
		List<InitUIListener> listeners=null;
		if(listenerObjs instanceof List){
			listeners=(List) listenerObjs;
		}else if(listenerObjs instanceof InitUIListener && listenerObjs!=listener){
			listeners=new ArrayList<InitUIListener>(2);
			listeners.add((InitUIListener) listenerObjs);
		}

		if(listeners==null){
			listeners=new ArrayList<InitUIListener>(2);
			listeners.add(listener);
			getClientProperties().put(DOMBuilder.PROP_INIT_UI_LISTENER,listeners);
		}else if(! listeners.contains(listener)){
			listeners.add(listener);
		}
    }

	public void setAutoSaveState(boolean autoSaved) {
		this._autoSaved = autoSaved;
	}
	
	public boolean isAutoSaveState() {
		return _autoSaved;
	}

	
	public  IDOMHandler getParent() {
		return this._parent;
	}
	
	
	public void setParent(IDOMHandler parent) {
		this._parent=parent;
	}



	/**
	 * If the request names an origin representation, its DOM handler becomes the parent of this one.
	 * @param request
	 */
	public void evalParentDomHandler(HttpServletRequest request) {
		// Both parameters are read escaped; a parent is set only when the origin representation is
		// an HTMLJAXFrontDOMRepresentation, and the identifier is set together with it.
		String originDomID=BrireLinServletAdapter.getEscapedParameter(request, "originDomID");
		String parentIdent=BrireLinServletAdapter.getEscapedParameter(request,"rowIdentifier");
		if(originDomID!=null){
			BrireLinSession session = BrireLinSession.getSession(request);
			if(session!=null){
				RepresentationUnit originRep = session.getSessionRepresentation(originDomID);
				if(originRep instanceof HTMLJAXFrontDOMRepresentation){
					setParent(((HTMLJAXFrontDOMRepresentation)originRep).getDOMHandler());
					setParentIdentifier(parentIdent);
				}
			}
		}
	}

	private void setParentIdentifier(String parentIdent) {
		_parentIdentifier=parentIdent;
	}
	
	public String getParentIdentifier() {
		return _parentIdentifier;
	}
	/** {@inheritDoc} */
	public JSONObject getInfo(){
		JSONObject info=new JSONObject();
		// Reads the field directly, so asking for info never creates a controller.
		if(_actionController!=null)info.put("ActionController", _actionController.getClass().getName());
		if(getDomCreatorDelegate()!=null)info.put("DomCreatorDelegate", getDomCreatorDelegate().getClass().getName());
		if(getResourceInfo()!=null) info.put("ResourceInfo", getResourceInfo().getInfo()); else info.put("ResourceInfo", "no ResourceInfo defined!");
		if(getAccessScope()!=null) info.put("AccessScope", getAccessScope().getInfo()); else info.put("AccessScope", "no AccessScope defined!");
		return info;
	}
	
	

	/**
	 * Shows a warning on the statusbar, but only if the current user is not in demo mode
	 * and is a developer or logged in as developer.
	 * @param e
	 */
	public void handleRenderingError(Exception e) {
		// Messages go only to users who are not in demo mode and who are developers or logged in
		// as developers; for a ParseException the parser's error info is shown instead of the
		// message.
		if(getUser()!=null &&  !getUser().isDemoMode() &&  (getUser().isDeveloperLogin()||getUser().isDeveloper()) ){
			if(e instanceof ParseException){
				StatusBarMessageAction.sendMessage(this,"", "Developer only Message:"+((ParseException)e).getErrorInfo(), true, false, NOTIFY_CLASSES.WARNING, false);
			}else{
				StatusBarMessageAction.sendMessage(this,"", "Developer only Message:"+e.getMessage(), true, false, NOTIFY_CLASSES.WARNING, false);
			}
		}
	}
}
