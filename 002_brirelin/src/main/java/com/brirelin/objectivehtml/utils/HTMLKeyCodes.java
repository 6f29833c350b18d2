package com.brirelin.objectivehtml.utils;

/**
 * Key codes of the browser keyboard events (KeyboardEvent.keyCode) used for hotkeys.
 */
public enum HTMLKeyCodes {

	VK_ENTER(13),
	VK_ESCAPE(27);

	private final int _code;

	private HTMLKeyCodes(int code) {
		_code = code;
	}

	/**
	 * @return the key code as the browser reports it
	 */
	public int getCode() {
		return _code;
	}
}
