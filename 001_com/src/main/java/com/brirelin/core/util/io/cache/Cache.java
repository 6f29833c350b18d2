/*
 * Key/value store over a Map that getCache creates as a Hashtable unless a subclass has already
 * set _cache; all public methods go through getCache. A Hashtable throws NullPointerException for
 * null keys or values.
 */
package com.brirelin.core.util.io.cache;

import java.util.Hashtable;
import java.util.Map;

public abstract class Cache {

    /**
     * Package-visible, so a subclass can install its own Map before first use, as SoftObjectCache
     * does.
     */
    Map _cache;

    /**
     * Creates a private Map instance, for caching.
     * @return private cache Map instance.
     */
    private Map getCache() {
        if (_cache == null) {
            _cache = new Hashtable();
        }
        return _cache;
    }

    public void cache(Object key, Object value) {
        getCache().put(key, value);
    }

    public void releaseCached(Object keyToRelease) {
        getCache().remove(keyToRelease);
    }

    public void releaseCache() {
        getCache().clear();
    }

    public Object getCached(Object key) {
        return getCache().get(key);
    }

    public boolean hasCached(Object key) {
        return getCache().containsKey(key);

    }


}
