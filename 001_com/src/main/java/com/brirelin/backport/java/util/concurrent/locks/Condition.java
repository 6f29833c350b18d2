/*
 * Declares waiting and signalling operations: an untimed wait, a wait with a relative timeout, a
 * wait until a Date deadline (all three interruptible), an uninterruptible wait, plus signal and
 * signalAll.
 */
package com.brirelin.backport.java.util.concurrent.locks;

import com.brirelin.backport.java.util.concurrent.TimeUnit;

import java.util.Date;

public interface Condition {

	void await() throws InterruptedException;

	void awaitUninterruptibly();

	boolean await(long time, TimeUnit unit) throws InterruptedException;

	boolean awaitUntil(Date deadline) throws InterruptedException;

	void signal();

	void signalAll();
}
