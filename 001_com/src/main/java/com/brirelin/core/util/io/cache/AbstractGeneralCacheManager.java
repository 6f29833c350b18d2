/*
 * Keeps key/value pairs in a lazily built MRUHashtable. Each entry can carry an optional context
 * and subcontext label and a survive time. Entries are read back by key and removed by key, by
 * context, or by context and subcontext. getCache builds the table on first use from the current
 * capacity; if periodic clearing is on, it also starts that clearing with the clear interval, the
 * default survive time and the concrete class name. The periodic-clear settings are read only at
 * that moment. releaseInstance stops the clearing and drops the table, so the next call builds an
 * empty one.
 */
package com.brirelin.core.util.io.cache;

import com.brirelin.core.util.MRUHashtable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * A manager for a cache using MRU (MostRecentlyUsed). The MRU keeps track of a given maximum of
 * objects in a cache and releases objects that have not been used within a given time
 * range.
 * 
 */
public abstract class AbstractGeneralCacheManager  {

	private int _maxCacheObjectSize = 100000;
	private int _maxMRUSize = 2000;
	private MRUHashtable _tablesMRU = null;
	/**
	 * -1 means unset; getDefaultSurviveTime replaces it with DEFAULT_OBJECT_SURVIVE_TIME the first
	 * time it is read.
	 */
	private int _defaultSurviveTime = -1;
    private static int DEFAULT_OBJECT_SURVIVE_TIME = 150000;
	public static String CLEARSQLCACHE = "clearSQLCache";
	public boolean _isCaching = false;
	private boolean usePeriodicClear = true;
	private int periodicClearTime = 20000;

    public static final String USE_CACHE_PROPERTY_NAME = "useCache";
    public static final Object EMPTY_ENTRY = "";

    /**
	 * no access to constructor
	 */
	protected AbstractGeneralCacheManager() {
	}

    /**
     * Stops the periodic clear before dropping the reference, so the old table's clearing does not
     * keep running.
     */
    public void releaseInstance() {
        if (_tablesMRU != null) {
            _tablesMRU.stopPeriodicClear();
        }

        _tablesMRU = null;
    }

    /**
     * Get a cached object as byte array.
     * @param key
     * @return the object as byte array
     */
	public byte[] getCachedObjectAsBytes(Object key) {
        // getInternal yields the entry wrapper rather than the value. A String value is encoded
        // with the platform default charset, and a byte[] is returned as is. Any other type, or a
        // missing key, gives null.
        MRUHashtable.CacheEntry cachedObj = getCache().getInternal(key);
        if (cachedObj != null) {
            Object ob = cachedObj.getValue();
            if (ob instanceof String) {
                return ((String) ob).getBytes();
            }

            if (ob instanceof byte[]) {
                return (byte[]) ob;
            }
            return null;

        }
        return null;
    }

    /**
     * Get a cached object.
     * @param key
     * @return the cached object
     */
    public Object getCached(Object key) {
        Object cachedObj = getCache().get(key);
        return cachedObj;
    }

	/**
	 * returns true if a cached object exists for the given key.
	 * 
	 * @param key
	 * @return boolean
	 */
    public boolean hasCachedObject(Object key) {
        boolean hasCached = getCache().contains(key);
        return hasCached;
    }

	public String getMRUInfo() {

        if (_tablesMRU != null) {
            return _tablesMRU.toString();
        } else {
            return "";
        }
	}

	/**
	 * get the CacheEntries for the given context
	 * 
     * @param context
     *            a given context; special:"*" retrieve all data in the cache
	 * @return List
	 */
    public List<MRUHashtable.CacheEntry> getCachedEntriesForContext(String context) {
        // Matching rule: "*" selects every entry; otherwise the labels must both be null or be
        // equal strings. For example, a null context returns exactly the entries stored through
        // cache(key, value).
        List<MRUHashtable.CacheEntry> result = new ArrayList<MRUHashtable.CacheEntry>();
        if (getCache() != null) {
            Enumeration keyEnums = getCache().getKeyEntries();
            MRUHashtable.CacheEntry key = null;
            while (keyEnums.hasMoreElements()) {
                key = (MRUHashtable.CacheEntry) keyEnums.nextElement();
                String eContext = (String) key.getContext();
                if ("*".equals(context) || eContext == context || (eContext != null && eContext.equals(context))) {
                    result.add(key);
                }
            }
        }
        return result;
    }

    public void setMaxCacheObjectSize(int maxCacheObjectSize) {
        _maxCacheObjectSize = maxCacheObjectSize;
    }

    public int getMaxCacheObjectSize() {
        return _maxCacheObjectSize;
    }

	/**
	 * Stores the capacity for tables built later and also resizes the live table, building it
	 * first if none exists.
	 */
	public void setCacheCapacity(int capacity) {
		_maxMRUSize = capacity;
        getCache().setCapacity(capacity);

    }

    /**
     * Every public accessor goes through here, so any read or write creates the table on demand.
     */
    public MRUHashtable getCache() {
        if (_tablesMRU == null) {
            _tablesMRU = new MRUHashtable(_maxMRUSize);
            if (usePeriodicClear()) {
                _tablesMRU.setPeriodicClear(true, getPeriodicClearTime(), getDefaultSurviveTime(), this.getClass().getName());
            }
        }
        return _tablesMRU;
    }

	public boolean isCaching() {
		return _isCaching;
	}

	/**
	 * Unlike the overloads below, this does not create the table when none exists.
	 */
	public void clearCache() {
        if (_tablesMRU != null) {
            _tablesMRU.clear();
        }
    }

    public void clearCache(String context) {

        if (getCache() != null) {
            // Each entry's plain key is read from its wrapper and then passed to remove.
            Object[] keys = getCache().getKeyObjects();
            MRUHashtable.CacheEntry key = null;
            Object plainKey = null;
            for (int k = 0; k < keys.length; k++) {
                key = (MRUHashtable.CacheEntry) keys[k];
                String eContext = (String) key.getContext();
                plainKey = key.getKey();
                if ("*".equals(context) || eContext == context || (eContext != null && eContext.equals(context))) {
                    getCache().remove(plainKey);
                }
            }
        }
    }
    public void clearCache(String context,String subCtx) {
        if (getCache() != null) {
            Object[] keys = getCache().getKeyObjects();
            MRUHashtable.CacheEntry key = null;
            Object plainKey = null;
            for (int k = 0; k < keys.length; k++) {
                key = (MRUHashtable.CacheEntry) keys[k];
                String eContext = (String) key.getContext();
                String subContext = (String) key.getSubContext();
                plainKey = key.getKey();
                // Context and subcontext must both match. Each takes "*" as its own wildcard, so
                // ("a", "*") removes all entries of context "a".
                if (("*".equals(context) || eContext == context || (eContext != null && eContext.equals(context))) && ("*".equals(subCtx) || subContext == subCtx || (subContext != null && subContext.equals(subCtx)))) {
                    getCache().remove(plainKey);
                }
            }
        }
    }

	public void setCaching(boolean isCaching) {
		// The cache is emptied on every call, whether caching is being switched on or off.
		clearCache();
		_isCaching = isCaching;
	}

	public int getDefaultSurviveTime() {
        // Setting -1 through setDefaultSurviveTime brings back DEFAULT_OBJECT_SURVIVE_TIME on the
        // next read.
        if (_defaultSurviveTime == -1) {
            _defaultSurviveTime = DEFAULT_OBJECT_SURVIVE_TIME;
        }
        return _defaultSurviveTime;
    }

    public void setDefaultSurviveTime(int time) {
        _defaultSurviveTime = time;
    }

	public void setUsePeriodicClear(boolean use) {
        // Turning clearing off stops it on the live table, building the table first if needed.
        // Turning it back on does not restart clearing on an existing table; the flag only takes
        // effect when getCache builds a new table.
        if (!use) {
            getCache().stopPeriodicClear();
        }
        usePeriodicClear = use;
    }

	public boolean usePeriodicClear() {
        return usePeriodicClear;
    }

	public void setPeriodicClearTime(int time) {
        periodicClearTime = time;
    }

	public int getPeriodicClearTime() {
        return periodicClearTime;
    }

    public void cache(Object key, Object value) {
        // Entries stored without labels have a null context and subcontext, so only null or "*"
        // queries find them by label.
        getCache().put(key, value, null, null, getDefaultSurviveTime());
    }

	public void cache(Object key, String context, Object value) {
        getCache().put(key, value, context, null, getDefaultSurviveTime());
    }

    public void cache(Object key, String context, String subCtx, Object value) {
        getCache().put(key, value, context, subCtx, getDefaultSurviveTime());
    }

	public void removeCached(Object key) {
        // Prints every key to standard output before removing it.
        System.out.println("do remove from cache:" + key);
        getCache().remove(key);
    }

	public void cache(Object key, String context, Object value, int surviveTimeMS) {
        // The explicit survive time replaces the default for this entry only.
        getCache().put(key, value, context, null, surviveTimeMS);
    }

    public void cache(Object key, String context, String subCtx, Object value, int surviveTimeMS) {
        getCache().put(key, value, context, subCtx, surviveTimeMS);
    }
}
