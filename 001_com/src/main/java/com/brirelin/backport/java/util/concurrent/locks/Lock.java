/*
 * Declares blocking, interruptible, immediate and timed lock acquisition, plus unlock and a
 * factory for Condition objects.
 */
package com.brirelin.backport.java.util.concurrent.locks;

import com.brirelin.backport.java.util.concurrent.TimeUnit;

public interface Lock {

	void lock();

	void lockInterruptibly() throws InterruptedException;

	boolean tryLock();

	boolean tryLock(long time, TimeUnit unit) throws InterruptedException;

	void unlock();

	Condition newCondition();
}
