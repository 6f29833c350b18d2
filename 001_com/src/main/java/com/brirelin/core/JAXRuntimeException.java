package com.brirelin.core;

/**
 * The class <code>JAXRuntimeException</code> is a specialized RuntimeException that is thrown by the 
 * BRIRELIN technology.
 * 
 */
public class JAXRuntimeException extends RuntimeException {
	/**
	 * Holds one of the reason codes below. No message is passed to RuntimeException, so
	 * getMessage() is null and getReason() is the only detail.
	 */
	private int _reason;
	
	// ============================ Various reason codes ===============
	public static final int REQUIRED_XMLINJECTION_LOOKUP_FAILED = 100;
	
	// =================================================================
	
	public JAXRuntimeException(int reason) {
		_reason = reason;
	}
	
	/**
	 * Retrieves the reason for throwing a JAXRuntimeException.
	 * @return The reason as one of the given reason codes.
	 */
	public int getReason() {
		return _reason;
	}
}
