/*
 * Cache whose map is a SoftCache set in the constructor, so the base getCache never creates a
 * Hashtable for it. getInstance keeps one shared instance, while the public constructor also lets
 * DomainedObjectCache make a separate one for each domain. The Object-suffixed methods forward to
 * the base methods.
 */
package com.brirelin.core.util.io.cache;

public class SoftObjectCache extends Cache {

    static Cache _singleton = null;

    public SoftObjectCache() {
        _cache = new SoftCache();
    }

    public static synchronized SoftObjectCache getInstance() {
        if (_singleton == null) {
            _singleton = new SoftObjectCache();
        }
        return (SoftObjectCache) _singleton;
    }


    public Object getCachedObject(Object key) {
        return super.getCached(key);
    }


    public void cacheObject(Object key, Object value) {
        super.cache(key, value);
    }

    public boolean hasCachedObject(Object key) {
        return super.hasCached(key);
    }
}
