package com.brirelin.core.schema.impl;

import com.brirelin.core.type.Type;

/**
 * This class models an event which occurs in the Runtime Environment when
 * Keys or KeyRefs are changed (e.g. removed/added or their value changed).
 * This information is relayed to the corresponding to corresponding KeyRef
 * elements via a <code>KeyKeyRefEvent</code>.
 *
 * @see com.brirelin.core.schema.SchemaKeyRef
 * @see com.brirelin.core.schema.SchemaKey

 * @exclude
 */
public class KeyKeyRefEvent {

	private String _keyName;
	private String _keyRefName;
	private int _eventType;
	private Type _eventSourceType;


	/**
	 * Event type codes. Only the add and remove codes have is... tests; for the changed codes
	 * compare getEventType().
	 */
	public static final int KEY_ADDED_EVENT = 1;
	public static final int KEY_REMOVED_EVENT = 2;
	public static final int KEYREF_ADDED_EVENT = 3;
	public static final int KEYREF_REMOVED_EVENT = 4;

	public static final int KEY_CHANGED_EVENT = 5;
	public static final int KEYREF_CHANGED_EVENT = 6;

	/**
	 * eventType is stored without a check; a value outside 1 to 6 makes every is... test return
	 * false.
	 */
	public KeyKeyRefEvent(String keyName, String keyRefName, int eventType, Type eventSourceType) {
		_keyName = keyName;
		_keyRefName = keyRefName;
		_eventType = eventType;
		_eventSourceType = eventSourceType;
	}

	public boolean isKeyRemoved() {
		return _eventType == KEY_REMOVED_EVENT;
	}

	public boolean isKeyAdded() {
		return _eventType == KEY_ADDED_EVENT;
	}

	public boolean isKeyRefRemoved() {
		return _eventType == KEYREF_REMOVED_EVENT;
	}

	public boolean isKeyRefAdded() {
		return _eventType == KEYREF_ADDED_EVENT;
	}

	public String getKeyName() {
		return _keyName;
	}

	public String getKeyRefName() {
		return _keyRefName;
	}

	public int getEventType() {
		return _eventType;
	}

	public Type getEventSourceType() {
		return _eventSourceType;
	}
}
