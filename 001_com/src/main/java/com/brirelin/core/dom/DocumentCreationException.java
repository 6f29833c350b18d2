/*
 * Exception raised when a document cannot be created; it either wraps a cause with a severity flag
 * and type code or carries only a message. getMessage prefers the wrapped exception's message,
 * then a fixed text for the WRONG_XUI_VERSION type, then the superclass message. wrongXUIVersion
 * builds the severe variant, which also keeps a fingerprint.
 */
package com.brirelin.core.dom;

public class DocumentCreationException
	extends Exception {

	private Exception _occuredException;
	
	private boolean _isSevere;
	
	private int _type;
	
	private FingerPrint _fingerprint;

	public static final int WRONG_XUI_VERSION = 1;
	
	public DocumentCreationException(Throwable t) {
		super(t);
	}
	
	public DocumentCreationException(Exception e) {
		this(e, false);
	}
	
	public DocumentCreationException(Exception e, boolean isSevere) {
		this(e, isSevere, 0);
	}
	
	/**
	 * The exception is not passed to super, so getCause stays null and the wrapped exception is
	 * reachable only through getOccuredException.
	 */
	private DocumentCreationException(Exception e, boolean isSevere, int type) {

		_occuredException = e;
		_isSevere = isSevere;
		_type = type;
	}
	
		
	public DocumentCreationException(String message) {
		super(message);
	}

	
	private DocumentCreationException(Exception e, boolean isSevere, int type, FingerPrint fingerprint) {

		_occuredException = e;
		_isSevere = isSevere;
		_type = type;
		_fingerprint = fingerprint;
	}
	
	public FingerPrint getFingerprint() {
		return _fingerprint;
	}
	
	public String getMessage() {
		if (_occuredException != null) {
            return _occuredException.getMessage();
        } else if (getType() == WRONG_XUI_VERSION) {
            return "wrong XUI version specified, must be 2.99.6";
        } else {
        	return super.getMessage();
        }
	}
	
	public Exception getOccuredException() {
		return _occuredException;
	}
	
	
	public int getType() {
		return _type;
	}
	
	public boolean isSevere() {
		return _isSevere;
	}
	
	public static DocumentCreationException wrongXUIVersion(Exception e, FingerPrint fingerprint) {
		return new DocumentCreationException(e, true, WRONG_XUI_VERSION, fingerprint);
	}
}
