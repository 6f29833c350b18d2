/*
 * Reads three enumeration behaviour flags from a JSON object once, at construction, and exposes
 * them through read-only getters.
 */
package com.brirelin.core.xui;

import org.json.JSONObject;

public class EnumerationBehaviourConfiguration {

	
	private boolean _showComponentCategoryHeader;
	private boolean _includeComponentChoices;
	private boolean _uniqueInLists;
	
	public EnumerationBehaviourConfiguration(JSONObject json){
		// With a null object every flag stays false, even the header flag that otherwise defaults
		// to true.
		if(json!=null){
			_showComponentCategoryHeader = getBooleanValue(json.opt("showComponentCategoryHeader"), true);
			_includeComponentChoices = getBooleanValue(json.opt("includeComponentChoices"), false);
			_uniqueInLists = getBooleanValue(json.opt("uniqueInLists"), false);
		}
	}
	
	public boolean isShowComponentCategoryHeader() {
		return _showComponentCategoryHeader;
	}

	public boolean isIncludeComponentChoices() {
		return _includeComponentChoices;
	}
	
	public boolean isUniqueInLists() {
		return _uniqueInLists;
	}

	private boolean getBooleanValue(Object obj, boolean defaultVal){
		boolean val = defaultVal;
		// A Boolean is used as is, and a String is true only for "true" in any case; anything
		// else, including a missing key, keeps the default.
		if(obj instanceof Boolean)
			val = Boolean.valueOf(((Boolean)obj).booleanValue());
		else if (obj instanceof String)
			val = Boolean.valueOf((String)obj);
		return val;
	}
	
}
