/*
 * Checked exception for an e-mail address failure that carries a REASON category next to the
 * message; the no-argument constructor leaves the reason null.
 */
package com.brirelin.core.util.net;

public class EMailAddressException extends Exception {

	public enum REASON {
		rejected, notValid, invalidHeader, noESMTP, domainName, notSecified
	};

	private REASON _reason = null;

	public EMailAddressException() {
	}

	public EMailAddressException(String msg, REASON reason) {
		super(msg);
		_reason = reason;
	}

	public EMailAddressException(String msg, Throwable cause, REASON reason) {
		super(msg, cause);
		_reason = reason;
	}

	public REASON getReason() {
		return _reason;
	}

}
