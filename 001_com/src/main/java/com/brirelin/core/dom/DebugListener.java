/*
 * Listener that receives debug messages tagged with one of four severity constants.
 */
package com.brirelin.core.dom;

public interface DebugListener {

	// CHECKSTYLE:OFF
	public static final int INFO = 1;
	public static final int WARINING = 2;
	public static final int ERROR = 3;
	public static final int FATAL = 4;
	// CHECKSTYLE:ON

	public void debug(int type, String message);
}
