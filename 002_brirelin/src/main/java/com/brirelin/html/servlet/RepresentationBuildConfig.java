/*
 * Holds the inputs used when building a representation: a representation key, an application
 * context, the servlet request, a DOM handler, a target frame and path, and three flags. Every
 * field stays mutable through its setter after construction. The four-argument constructor and the
 * static build method produce the same layout and differ only in the MDI flag, which build reads
 * from the DOM handler. The key and application-context getters fall back to the DOM handler when
 * their own field is null, so changing the handler also changes what those getters return.
 */
package com.brirelin.html.servlet;

import javax.servlet.http.HttpServletRequest;

public class RepresentationBuildConfig {
	private String _representationKey;
	private String _applicationContext;
	private HttpServletRequest _request;
	private DOMHandler _domHandler;
	private String _targetFrame;
	private String _targetPath;
	private boolean _releaseRepresentations;
	private boolean _isMDI;
	private boolean registerAsCurrent;
	
	public RepresentationBuildConfig(String representationKey, 
			String applicationContext, 
			HttpServletRequest request,
			DOMHandler domHandler,
			String targetFrame,
			String targetPath,
			boolean releaseRepresentations,
			boolean isMDI,
			boolean registerAsCurrent){
		// Delegates to the no-argument constructor, which assigns nothing, so each field gets its
		// value from the assignments below.
		this();
		_representationKey = representationKey;
		_applicationContext = applicationContext;
		_request = request;
		_domHandler = domHandler;
		_targetFrame = targetFrame;
		_targetPath = targetPath;
		_releaseRepresentations = releaseRepresentations;
		_isMDI = isMDI;
		this.registerAsCurrent = registerAsCurrent;
	}
	
	public RepresentationBuildConfig(){
		
	}
	
	/**
	 * Leaves the key, target frame and target path null, sets the MDI flag to false and registers
	 * as current.
	 */
	public RepresentationBuildConfig(String applicationContext, 
			HttpServletRequest request, 
			DOMHandler domHandler,
			boolean releaseReps
			){
		
		this(null, applicationContext, request, domHandler, null, null, releaseReps, false, true);
		
	}

	/**
	 * Unlike the four-argument constructor, takes the MDI flag from the handler's resource info. A
	 * null handler, null resource info or null Boolean gives false. For example, a resource info
	 * reporting Boolean.TRUE gives isMDI() true.
	 */
	public static RepresentationBuildConfig build(String applicationContext, 
			HttpServletRequest request, 
			DOMHandler domHandler,
			boolean releaseReps
			){
		
		boolean resistent = false;
		if(domHandler!=null && domHandler.getResourceInfo()!=null){
			Boolean isResistent = domHandler.getResourceInfo().isMDISessionResistent();
			resistent = (isResistent!=null)?isResistent:false;
		}
		RepresentationBuildConfig rbc = new RepresentationBuildConfig(null, 
				applicationContext, 
				request, 
				domHandler, 
				null, 
				null, 
				releaseReps, 
				resistent, 
				true);
		return rbc;
	}
	
	
	
	/**
	 * With no explicit key, returns the document ID of the handler's DOM, so a key set later
	 * through setRepresentationKey takes precedence.
	 */
	public String getRepresentationKey() {
		if (_representationKey==null && getDomHandler()!=null){
			return getDomHandler().getDOM().getDocumentID();
		}
		return _representationKey;
	}
	public void setRepresentationKey(String representationKey) {
		this._representationKey = representationKey;
	}
	public String getApplicationContext() {
		// With no explicit context, returns the DOM handler's context. It returns null only when
		// both the context and the handler are null.
		if (_applicationContext==null && getDomHandler()!=null){
			return getDomHandler().getApplicationContext();
		}
		return _applicationContext;
	}
	public void setApplicationContext(String applicationContext) {
		this._applicationContext = applicationContext;
	}
	public HttpServletRequest getRequest() {
		return _request;
	}
	public void setRequest(HttpServletRequest request) {
		this._request = request;
	}
	public DOMHandler getDomHandler() {
		return _domHandler;
	}
	public void setDomHandler(DOMHandler domHandler) {
		this._domHandler = domHandler;
	}
	public String getTargetFrame() {
		return _targetFrame;
	}
	public void setTargetFrame(String targetFrame) {
		this._targetFrame = targetFrame;
	}
	public String getTargetPath() {
		return _targetPath;
	}
	public void setTargetPath(String targetPath) {
		this._targetPath = targetPath;
	}
	public boolean isReleaseRepresentations() {
		return _releaseRepresentations;
	}
	public void setReleaseRepresentations(boolean releaseRepresentations) {
		this._releaseRepresentations = releaseRepresentations;
	}
	public boolean isMDI() {
		return _isMDI;
	}
	public void setMDI(boolean isMDI) {
		this._isMDI = isMDI;
	}

	public boolean isRegisterAsCurrent() {
		return registerAsCurrent;
	}

	public void setRegisterAsCurrent(boolean registerAsCurrent) {
		this.registerAsCurrent = registerAsCurrent;
	}
	
	
	
}
