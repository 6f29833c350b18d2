/*
 * Hands out one single-permit Semaphore per key; callers acquire and release it themselves.
 * release(key) removes the key's semaphore and adds a permit, letting one blocked thread proceed,
 * while release() drops the whole map without touching any permits.
 */
package com.brirelin.core.util.io.cache;

import java.util.concurrent.Semaphore;

public class SemaphoreLockManager extends AbstractLockManager {

    private static final SemaphoreLockManager _instance = new SemaphoreLockManager();

    private SemaphoreLockManager() {
    }

    public static synchronized SemaphoreLockManager getInstance() {
        return _instance;
    }

    /**
     * Synchronized so two threads asking for a new key get the same semaphore rather than two
     * separate ones.
     */
    public synchronized Semaphore getSemaphore(Object key){
        Semaphore sema = (Semaphore) getLocked().get(key);
        if(sema == null){
            sema = new Semaphore(1);
            getLocked().put(key, sema);
        }
        return sema;
    }

    public synchronized void release() {
        if (_locked != null) {
            _locked.clear();
        }
        _locked = null;
    }

    public synchronized void release(Object key) {
        if (_locked != null) {
            Semaphore old = (Semaphore) _locked.remove(key);
            if(old != null){
                old.release();
            }
        }
    }
}
