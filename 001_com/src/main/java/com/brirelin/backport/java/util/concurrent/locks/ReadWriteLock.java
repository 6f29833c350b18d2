/*
 * Exposes two Lock views, one for readers and one for writers.
 */
package com.brirelin.backport.java.util.concurrent.locks;

public interface ReadWriteLock {

	Lock readLock();

	Lock writeLock();
}
