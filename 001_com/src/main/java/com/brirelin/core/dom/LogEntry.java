/*
 * Records one logged change to a Type node as an action bit mask, old and new values as strings, a
 * name, a log level and a timestamp. The constructors fill these fields from a DOMChangeEvent,
 * from a PropertyChangeEvent or from explicit values. All but the last constructor stamp the time
 * through refreshTime. toString turns the action bits into a readable sentence, or into null for
 * actions that have no text. equals treats two entries as equal when they share the source and the
 * action, or when both sources hang under the same choice parent.
 */
package com.brirelin.core.dom;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.HashCodeUtil;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.TextTools;

import java.beans.PropertyChangeEvent;

public class LogEntry {

	/**
	 * Bit mask of DOMChangeEvent flags. It is tested with &, so several flags may be set at once.
	 */
	private long _action = 0;

	private Type _source;

	private long _time;

	private String _logLevel;

	private String _name;

	private String _oldValue;

	private String _newValue;

	private String _comment;

	/**
	 * Defaults to true. LoggingListener's duplicate removal and its change-log shrinking keep
	 * every entry set to false.
	 */
	private boolean _isRemoveable = true;

	/** context of the change (for changes made by the rule engine) */
	private Object _context;

	private Object _userObject;

	public LogEntry(Type source, DOMChangeEvent event, String logLevel, String oldValue) {
		_action = event.getType();
		_source = source;

		// Fingerprint changes take the name and both values from the event. String.valueOf turns a
		// null value into the text "null", not into null.
		if((DOMChangeEvent.DOM_FINGERPRINT_CHANGED & event.getType()) != 0) {
			_name = event.getChangeName();
			_oldValue = String.valueOf(event.getOldValue());
			_newValue = String.valueOf(event.getNewValue());
		} else if(event.isPersistent() && source != null) {
			_oldValue = String.valueOf(source.getDOM().getStatus());
			_newValue = String.valueOf(source.getDOM().getStatus());
		} else {
			// Otherwise the caller supplies the old value and the new value is read from a simple
			// source. For a non-simple source _newValue stays null.
			_oldValue = oldValue;
			if(source.isSimple())
				_newValue = ((SimpleType) source).getValue();
		}

		_logLevel = logLevel;
		refreshTime();
	}

	public LogEntry(Type source, long action, String logLevel, String name, String newValue, String oldValue) {
		_action = action;
		_source = source;
		_name = name;
		_oldValue = oldValue;
		_newValue = newValue;
		_logLevel = logLevel;
		refreshTime();
	}

	public LogEntry(Type source, PropertyChangeEvent event, String logLevel, String oldValue) {
		// Property changes are always recorded as DOM_CHANGE_NODE, and the new value comes from
		// the source, not from the event.
		_action = DOMChangeEvent.DOM_CHANGE_NODE;
		_source = source;
		_oldValue = oldValue;
		if(source.isSimple())
			_newValue = ((SimpleType) source).getValue();
		_logLevel = logLevel;
		refreshTime();
	}

	/**
	 * Restores an entry with a known timestamp. Unlike the other constructors, it does not call
	 * refreshTime, so the given time is kept.
	 */
	public LogEntry(Type aType, long action, String logLevel, String propertyName, String oldValue, String newValue, long time) {
		_source = aType;
		_action = action;
		_name = propertyName;
		_oldValue = oldValue;
		_newValue = newValue;
		_logLevel = logLevel;
		_time = time;
	}

	public long getAction() {
		return _action;
	}

	public Type getSource() {
		return _source;
	}

	public String getOldValue() {
		return _oldValue;
	}

	public String getNewValue() {
		return _newValue;
	}

	public long getTime() {
		return _time;
	}

	public void dump() {
		System.out.println("LogEntry: " + getAction() + "  " + _source.getXPathLocation() + " | " + _time + " | " + _oldValue);
	}

	public void refreshTime() {
		// Uses the common server time of the connection manager when the source's document has
		// one, and falls back to the local clock in milliseconds.
		if(_source != null && _source.getDOM().getConnectionManager() != null)
			_time = _source.getDOM().getConnectionManager().getCommonServerTime();
		else
			_time = System.currentTimeMillis();
	}

	public void refresh() {
		refreshTime();
	}

	public boolean isValueChange() {
		return ((DOMChangeEvent.DOM_CHANGE_NODE & getAction()) != 0);
	}

	public String toString() {

		int iAction = (int) getAction();

		// Each branch tests one flag in a fixed order, so an action with several flags is
		// described by the first match. For example, change-node is checked before fingerprint.
		if((DOMChangeEvent.DOM_CHANGE_NODE & iAction) != 0) {

			return "Changed value from (" + (getOldValue() == null ? "" : getOldValue()) + ") to (" + getSource().getDisplayValue() + ") for field (" + getSource().getStyle().getLabelText() + ").";

		} else if((DOMChangeEvent.DOM_FINGERPRINT_CHANGED & iAction) != 0) {

			String action = null;

			// A null old value marks the first setting of the fingerprint, which is worded as
			// "Initialized".
			if(getOldValue() == null)
				action = "Initialized " + _name + " (" + getNewValue() + ")";
			else
				action = "Changed " + _name + " from (" + getOldValue() + ") to (" + getNewValue() + ")";

			return action;

		} else if((DOMChangeEvent.DOM_ADD_NODE & iAction) != 0) {

			return "Added new entry (" + getSource().getStyle().getCaptionTitleLabel() + ").";

		} else if((DOMChangeEvent.DOM_REMOVE_NODE & iAction) != 0) {

			String position = ".";
			String xpath = getSource().getXPathLocation();
			if(xpath.endsWith("]")) {
				// the position is the index of the last predicate
				xpath = TextTools.reverseText(xpath);
				// For "/a/b[12]" the reversed text is "]21[b/a/". The substring from index 1 up to
				// the first "[" is "21", and reversing it back gives " at position (12).".
				position = " at position (" + TextTools.reverseText(xpath.substring(1, xpath.indexOf("["))) + ").";
			}
			return "Removed entry (" + getSource().getStyle().getCaptionTitleLabel() + ")" + position;

		} else if((DOMChangeEvent.DOM_PERSISTENT & iAction) != 0) {

			String state = "saved";
			// When the "initialCreated" client property is true, a save is worded as "created".
			if(getSource() != null && getSource().getDOM().getClientProperty("initialCreated") != null && (Boolean) getSource().getDOM().getClientProperty("initialCreated"))
				state = "created";
			String documentName = _source.getName();
			// The form ID from ResourceInfo, when present, replaces the source name.
			if(ResourceInfo.getResourceInfoFrom(getSource().getDOM()) != null)
				documentName = ResourceInfo.getResourceInfoFrom(getSource().getDOM()).getFormID();
			return "Document (" + documentName + ") " + state + ".";

		} else if((DOMChangeEvent.DOM_INITIALIZED & iAction) != 0) {

			return "Document created:" + _source.getName() + ".";

		} else if((0 & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_IS_ABOUT_TO_VALIDATE & iAction) != 0) {

			// This flag and all those after it are recognised but have no text. toString returns
			// null for them and for any unknown action, so callers must handle null.
			return null;

		} else if((DOMChangeEvent.DOM_VISUALIZER_INITIALIZED & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_SORTED & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_CANCELLED & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_TREE_CHANGED & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_MOVE_NODE & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_SWAP_NODE & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_FINISHED_BINDING & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_ABOUT_TO_PERSIST & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_LIST_ITEM_SELECT & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_GO_NEXT & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_PAGE_SELECTED & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_ABOUT_GO_NEXT & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_LIST_ITEM_DESELECT & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_VISUALIZER_ONCREATE & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_COPY_CONTENT & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_PASTE_CONTENT & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_GO_PREVIOUS & iAction) != 0) {

			return null;

		} else if((DOMChangeEvent.DOM_ABOUT_GO_PREVIOUS & iAction) != 0) {

			return null;

		}

		return null;
	}

	public String getName() {
		return _name;
	}

	public int hashCode() {
		// Only the source is hashed, so entries for the same node land in the same bucket whatever
		// their action.
		return HashCodeUtil.hash(12, _source.hashCode());
	}

	public boolean equals(Object obj) {
		if(obj == this)
			return true;
		if(obj == null)
			return false;
		if(obj instanceof LogEntry) {
			LogEntry toCompare = (LogEntry) obj;
			// Sources are compared by identity. With the same source, entries are equal only when
			// their actions match.
			if(toCompare._source == _source) {
				if(toCompare._action == _action)
					return true;
				else
					return false;
			} else {
				// Different sources count as equal when both are children of the same choice
				// parent, whatever their actions.
				if(!toCompare._source.isRoot() && toCompare._source.getParent().isChoice() && toCompare._source.getParent() == _source.getParent())
					return true;
				else
					return false;
			}
		} else {
			return false;
		}
	}

	public void setComment(String comment) {
		_comment = comment;
	}

	public String getComment() {
		return _comment;
	}

	public void setName(String name) {
		_name = name;
	}

	public boolean isRemoveable() {
		return _isRemoveable;
	}

	public void setRemoveable(boolean removeable) {
		_isRemoveable = removeable;
	}

	public void setOldValue(String value) {
		_oldValue = value;
	}

	public void setContext(Object context) {
		_context = context;
	}

	public void setUserObject(Object userObject) {
		_userObject = userObject;
	}
}
