/*
 * Describes one stored piece of per-user UI state, addressed by category, context, target, param
 * and ID, along with the string keys and values used to build those addresses. An entry reports
 * whether it is new, changed or consumed, and setValue takes a string even though getValue returns
 * an Object.
 */
package com.brirelin.core.access;

public interface IUIPersistencyEntry {

	public final static String  KEY_PANEL_COLLAPSED     = "PANEL_COLLAPSED";
	public final static String  KEY_TAB_SELECTED         = "TAB_SELECTED";
	public final static String  KEY_SPLITTER             = "SPLITTER";
	public final static String  KEY_LAST_ACTION         = "LAST_ACTION";
	public final static String  KEY_LAST_UI_STATE         = "LAST_UI_STATE";
	/**
	 * Splitter positions use -1 to mean closed; the _STATE keys instead store the literal "open"
	 * or "close" values defined just below.
	 */
	public final static String  KEY_SPLITTER_WEST         = "SPLITTER_WEST";  // persistedValue: left splitter position, close=-1
	public final static String  KEY_SPLITTER_EAST         = "SPLITTER_EAST";  // persistedValue: right splitter position, close=-1
	public final static String  KEY_SPLITTER_WEST_STATE = "SPLITTER_WEST_STATE";  // persistedValue: open/close
	public final static String  KEY_SPLITTER_EAST_STATE = "SPLITTER_EAST_STATE";  // persistedValue: open/close
	public 	static final String WORKBENCH_SPLITTER_OPEN = "open";
	public 	static final String WORKBENCH_SPLITTER_CLOSE = "close";
	
	public final static String  CATEGORY_WORKBENCH         = "WORKBENCH";
	public final static String  CATEGORY_FORM             = "FORM";
	public final static String  CATEGORY_TEMPLATE         = "TEMPLATE";
	
	public final static String  KEY_LAST_XML             = "LAST_XML";
	
	public final static String  CONTEXT_NAVIGATION         = "NAVIGATION";
	public final static String  CONTEXT_PLUGIN             = "PLUGIN";

	
	public String getID();
	public Object getValue();
	/**
	 * The new, changed and consumed flags are separate booleans; setChanged and setConsumed set
	 * two of them, while isNew has no setter here.
	 */
	public boolean hasChanged();
	public boolean isNew();
	public void setValue(String value);
	public void setChanged(boolean changed);
	public String getCategory();
	public String getContext();
	public String getParam();
	public String getTarget();
	public String getValueAsString();
	public boolean isConsumed();
	public void setConsumed(boolean consumed);
}
