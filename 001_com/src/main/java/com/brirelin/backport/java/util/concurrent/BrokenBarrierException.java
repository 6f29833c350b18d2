/*
 * Checked exception that can be created with or without a detail message.
 */
package com.brirelin.backport.java.util.concurrent;

public class BrokenBarrierException extends Exception {
	private static final long serialVersionUID = 7117394618823254244L;

	public BrokenBarrierException() {

	}

	public BrokenBarrierException(String message) {
		super(message);
	}

}
