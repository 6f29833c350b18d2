/*
 * Base for lock managers that keep one lock object per key in a map created lazily as a
 * ConcurrentHashMap; subclasses choose the value type and define release. Subclasses may set
 * _locked to null to drop every lock, and the next getLocked call then starts an empty map.
 */
package com.brirelin.core.util.io.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractLockManager {

    protected Map _locked      = null;
    /**
     * Milliseconds; -1 means waiting has no limit, as CountdownLockManager applies it.
     */
    protected long _timeOut    = -1; // default time out is for ever.


    public Map getLocked() {
        if (_locked == null) {
            _locked = new ConcurrentHashMap();
        }
        return _locked;
    }

    public String getInfo() {
        return "Locked elements:" + getLocked().size();
    }

    public Iterator getKeyEntries() {
        return getLocked().keySet().iterator();
    }

    public void setTimeOut(long out) {
        _timeOut = out;
    }

    public long getTimeOut() {
        return _timeOut;
    }

    public abstract void release();

    public abstract void release(Object   key);

    public List getLockedObjects() {
        return getLockedObjects(null);
    }

    /**
     * Copies the keys into a new list, so callers can iterate the list while locks change; the
     * context argument is not consulted.
     */
    public List getLockedObjects(String context) {
        List result = new ArrayList();
        synchronized(getLocked()) {
            if (getLocked() != null) {
                Iterator keyEnums = getKeyEntries();
                while(keyEnums.hasNext()) {
                    Object key = keyEnums.next();
                    result.add(key);
                }
            }
        }
        return result;
    }
}
