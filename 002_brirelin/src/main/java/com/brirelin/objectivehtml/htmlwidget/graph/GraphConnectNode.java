/*
 * Stores one directed connection of a graph: its id, source and target node ids, label, an
 * optional tooltip and a free-form property map. Script generators read these values when emitting
 * drawing code.
 */
package com.brirelin.objectivehtml.htmlwidget.graph;

import java.util.HashMap;
import java.util.Map;

public class GraphConnectNode {
	
	private String _id;
	
	private String _toID;

	private String _fromID;

	private String _label;
	
	private String _tooltip;
	
	/**
	 * Stays null until the first setProperty, so reads before then return null.
	 */
	private Map<String, Object>	_properties;


	public GraphConnectNode(String id, String fromID, String toID, String label) {
		super();
		_id = id;
		_fromID = fromID;
		_toID = toID;
		_label = label;
	}

	public String getTooltip() {
		return _tooltip;
	}

	public void setTooltip(String tooltip) {
		_tooltip = tooltip;
	}

	public String getFromID() {
		return _fromID;
	}

	
	public String getToID() {
		return _toID;
	}

	
	public String getID() {
		return _id;
	}

	public String getLabel() {
		return _label;
	}
	
	public Object getProperty(String key) {
		if (_properties != null) {
			return _properties.get(key);
		} else
			return null;
	}


	public Object setProperty(String key, Object value) {
		if (_properties == null) {
			_properties = new HashMap<String, Object>();
		}
		// Returns the value previously stored under key, or null.
		return _properties.put(key, value);
	}


}
