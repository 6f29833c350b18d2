/*
 * Provides a do-nothing base for InitUIListener that forwards each UI initialization callback to
 * an optional parent listener, so listeners can be chained. It also holds a lazily created
 * property map.
 */
package com.brirelin.core.dom;

import java.util.HashMap;
import java.util.Map;

/**
 * Default adapter implementation of a InitUIListener, delegating to an optional parent listener.
 */
public class InitUIListenerAdapter implements InitUIListener {

	private InitUIListener _parent;
	private Map _props;
	
	/**
	 * Runs the no-argument constructor first, then records the parent that callbacks forward to; a
	 * null parent leaves every callback doing nothing.
	 */
	public InitUIListenerAdapter(InitUIListener parent){
		this();
		setParent(parent);
	}
	
	public InitUIListenerAdapter(){
		
	}
	
	public void preloadXUI(Document uiDoc, Document dom) {
		if (getParent() != null)
			getParent().preloadXUI(uiDoc, dom);
	}

	public void initUISpecificationStart(Document uiDoc, Document dom, boolean releaseOldUISpecification, boolean reinitializeGlobalDefinitions) throws DocumentCreationException {
		if (getParent() != null)
			getParent().initUISpecificationStart(uiDoc, dom, releaseOldUISpecification, reinitializeGlobalDefinitions);
	}

	public void initUISpecificationEnd(Document uiDoc, Document dom, boolean releaseOldUISpecification, boolean reinitializeGlobalDefinitions) throws DocumentCreationException {
		if (getParent() != null)
			getParent().initUISpecificationEnd(uiDoc, dom, releaseOldUISpecification, reinitializeGlobalDefinitions);
	}

	public InitUIListener getParent() {
		return _parent;
	}

	public void setParent(InitUIListener parent) {
		_parent = parent;
	}

	public Map getUIListernerProperties() {
		// The map is created on first access and the same instance is returned afterwards, so
		// callers share it and change it directly.
		if (_props == null)
			_props = new HashMap();
		return _props;
	}

}
