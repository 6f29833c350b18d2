/*
 * Pairs two threads under one monitor so that each one receives the object the other passed in.
 * The first thread to arrive stores its object in item and waits. The second thread takes that
 * object, stores its own, raises arrivalCount to 2 and wakes the first. The first thread then
 * reads the second thread's object and resets item and arrivalCount. Threads that arrive while a
 * pair is completing wait until the count drops back.
 */
package com.brirelin.backport.java.util.concurrent;

import com.brirelin.backport.java.util.concurrent.helpers.Utils;

public class Exchanger {

	private final Object lock = new Object();
	private Object item;
	private int arrivalCount;

	private Object doExchange(final Object x, final boolean timed,
			final long nanos) throws InterruptedException, TimeoutException {
		synchronized (lock) {
			long deadline = timed ? Utils.nanoTime() + nanos : 0;
			long n = nanos;
			for (;;) {
				// A third thread must wait here until the pair in progress resets arrivalCount to
				// 0; a timed caller whose time runs out gives up with TimeoutException.
				if (arrivalCount == 2) {
					if (!timed) {
						lock.wait();
					} else {
						if (n <= 0) {
							throw new TimeoutException();
						}
						TimeUnit.NANOSECONDS.timedWait(lock, n);
						n = deadline - Utils.nanoTime();
					}
				} else {
					break;
				}
			}
			final int count = ++arrivalCount;
			if (count == 2) {
				final Object other = item;
				item = x;
				lock.notifyAll();
				return other;
			} else {
				item = x;
				InterruptedException interrupted = null;
				try {
					for (;;) {
						if (arrivalCount == 2) {
							break;
						}
						if (!timed) {
							lock.wait();
						} else {
							if (n <= 0) {
								break;
							}
							TimeUnit.NANOSECONDS.timedWait(lock, n);
							n = deadline - Utils.nanoTime();
						}
					}

				} catch (final InterruptedException ie) {
					interrupted = ie;
				}
				// This runs after success, timeout or interrupt, so the slot is always cleared and
				// any waiting third threads are woken; if cnt is still 1, no partner came.
				final Object other = item;
				item = null;
				final int cnt = arrivalCount;
				arrivalCount = 0;
				lock.notifyAll();
				if (cnt != 2) {
					if (interrupted != null) {
						throw interrupted;
					}
					throw new TimeoutException();
				}
				// The exchange completed despite the interrupt, so the interrupt status is
				// restored rather than losing the received object.
				if (interrupted != null) {
					Thread.currentThread().interrupt();
				}
				return other;
			}
		}
	}

	public Object exchange(final Object x) throws InterruptedException {
		try {
			return doExchange(x, false, 0);
		} catch (final TimeoutException cannotHappen) {
			throw new Error(cannotHappen);
		}
	}

	public Object exchange(final Object x, final long timeout,
			final TimeUnit unit) throws InterruptedException, TimeoutException {
		return doExchange(x, true, unit.toNanos(timeout));
	}

}
