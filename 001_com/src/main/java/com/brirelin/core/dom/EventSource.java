/*
 * Records where an event came from: renderer type, source element id, component key, request
 * object, source value, optional named attributes, and whether a user triggered it. Every value is
 * set once in the constructor and read through getters.
 */
package com.brirelin.core.dom;

import com.brirelin.core.util.XPathEncoder;

import java.util.HashMap;
import java.util.Map;

public class EventSource {

	private int _rendererType = -1;

	private String _sourceElementID;

	private XPathEncoder.ComponentKey _cp;

	private boolean _isUserTriggered;

	private Object _request;
	
	private Object _eventSrcValue;

	private Map<String, Object> _attrs = null;

	public EventSource(boolean isUserTriggered, int rendererType, String sourceElementID, XPathEncoder.ComponentKey cp, Object request, Object eventSrcValue, Map<String, Object> attrs) {
		_rendererType = rendererType;
		_sourceElementID = sourceElementID;
		_cp = cp;
		_isUserTriggered = isUserTriggered;
		_request = request;

		_attrs = attrs;

		_eventSrcValue = eventSrcValue;
	}

	public String getSourceElementID() {
		return _sourceElementID;
	}

	/**
	 * A null attribute map is replaced by an empty one on first lookup, so a missing attribute
	 * yields null rather than an exception.
	 */
	public Object getAttr(String name) {
		if (_attrs == null) {
			_attrs = new HashMap<String, Object>();
		}

		return _attrs.get(name);
	}

	public XPathEncoder.ComponentKey getComponentKey() {
		return _cp;
	}

	public int getRendererType() {
		return _rendererType;
	}

	public boolean isUserTriggered() {
		return _isUserTriggered;
	}

	public Object getRequest() {
		return _request;
	}

	public Object getEventSrcValue() {
		return _eventSrcValue;
	}
	
}
