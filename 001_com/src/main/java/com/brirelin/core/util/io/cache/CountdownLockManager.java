/*
 * Gives one caller at a time ownership of a key. lock stores a CountDownLatch of count 1 for the
 * key, other callers block in waitForUnlock on that latch, and unlock or release counts it down
 * and removes it, waking every waiter. handleLock joins both paths. A woken waiter does not take
 * the lock, so a caller that needs ownership must call handleLock again.
 */
package com.brirelin.core.util.io.cache;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CountdownLockManager extends AbstractLockManager {

    protected static final CountdownLockManager _instance = new CountdownLockManager();

    public static synchronized CountdownLockManager getInstance() {
        return _instance;
    }

    /**
     * Returns true only to the caller that created the latch; false means another caller holds the
     * key.
     */
    public synchronized boolean lock(Object key  ) {
        if (! getLocked().containsKey(key)) {
            getLocked().put(key, new CountDownLatch(1));
            return true;
        } else {
            return false;
        }
    }

    public synchronized void release() {
        if (_locked != null) {
            // Counting down each latch before clearing wakes all waiters, so no thread stays
            // blocked on a latch that has been dropped from the map.
            for (Object latch : getLocked().values()) {
                ((CountDownLatch) latch).countDown();
            }
            _locked.clear();
        }
        _locked = null;
    }

    public void release(Object key) {
        if (_locked != null) {
            CountDownLatch old = (CountDownLatch) getLocked().remove(key);
            if (old != null) {
                old.countDown();
            }
        }
    }

    public synchronized boolean isLocked(Object key) {
        if (_locked != null) {
            return getLocked().containsKey(key);
        }
        return false;
    }

    /**
     * Not synchronized, so the wait happens outside the monitor and lock or unlock calls from
     * other threads can proceed. With a timeout set, it returns after _timeOut ms even if the key
     * is still held, and nothing tells the caller which happened.
     */
    public void waitForUnlock(Object id) {
        CountDownLatch latch = (CountDownLatch) getLocked().get(id);
        if (latch != null) {
            try {
                if (_timeOut == -1) {
                    latch.await();
                } else {
                    latch.await(_timeOut,TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                // keep the interrupt status for the caller
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Example: thread A calls handleLock("k"), lock returns true and A returns as owner; thread B
     * then calls handleLock("k"), finds it locked and waits until A calls unlock("k").
     */
    public void handleLock(Object lockKey) {
        if (isLocked(lockKey)) {
            waitForUnlock(lockKey);
        } else {
            boolean alreadyLocked = lock(lockKey);
            // A false result covers the case where another thread locked the key between isLocked
            // and lock, so this caller waits instead.
            if (!alreadyLocked) {
                waitForUnlock(lockKey);
            }
        }
    }

    public synchronized void unlock(Object key) {
        if (_locked != null && getLocked().containsKey(key)) {
            CountDownLatch latch = (CountDownLatch) getLocked().get(key);
            // Counting down before removal wakes the threads already waiting on this latch.
            latch.countDown();
            getLocked().remove(key);
        }
    }

}
