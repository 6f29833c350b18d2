/*
 * Abstracts a nanosecond time reading behind one method, so any implementation can supply the
 * clock.
 */
package com.brirelin.backport.java.util.concurrent.helpers;

public interface NanoTimer {
	long nanoTime();
}
