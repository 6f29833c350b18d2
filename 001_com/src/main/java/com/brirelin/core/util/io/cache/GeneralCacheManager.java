/*
 * Process-wide front end over one MRUHashtable that getCache creates lazily with capacity
 * _maxMRUSize and, unless turned off beforehand, periodic clearing with the configured time and
 * default survive time. Entries are stored with an optional context string and a survive time.
 * Listing and clearing by context share one rule: "*" matches all, otherwise contexts must be
 * equal, and null matches null. releaseInstance stops the clearing and drops the table, so the
 * next getCache builds an empty one from the current settings.
 */
package com.brirelin.core.util.io.cache;

import com.brirelin.core.util.MRUHashtable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Singular instance for storing general objects. Not XUI specific. The cache has Most Recent Used specs, which ensures that
 * least used objects in the cache will be replaced by newer objects.
 */
public class GeneralCacheManager {


    private static final GeneralCacheManager _instance = new GeneralCacheManager();

    // size of 1 entry (key/data)
    private int _maxCacheObjectSize      = 100000;
    /**
     * Capacity for a newly built table; setCacheCapacity updates both this and the live table.
     */
    private int _maxMRUSize              = 2000;
    private MRUHashtable _tablesMRU      = null;
    /**
     * -1 means unset; getDefaultSurviveTime replaces it with DEFAULT_OBJECT_SURVIVE_TIME (150000)
     * on first read.
     */
    private int _defaultSurviveTime      = -1;


    private static int   DEFAULT_OBJECT_SURVIVE_TIME = 150000;

    public static String CLEARSQLCACHE   = "clearSQLCache";

    /**
     * Read through isCaching; the cache methods in this class store entries whatever its value.
     */
    public boolean _isCaching = false;

    /**
     * Read only when getCache builds the table, so changing this or periodicClearTime later has no
     * effect on a running table, except that setUsePeriodicClear(false) stops it.
     */
    private boolean usePeriodicClear     = true;
    private int     periodicClearTime    = 20000;

    public static final String USE_CACHE_PROPERTY_NAME = "useCache";

    public static final Object EMPTY_ENTRY = "";


    private GeneralCacheManager() {
    }

    public static synchronized GeneralCacheManager getInstance() {
        return _instance;
    }

    public void releaseInstance() {
        if (_tablesMRU != null) {
            _tablesMRU.stopPeriodicClear();
        }
        _tablesMRU = null;
    }

    public static void release() {
        if (_instance != null) {
            _instance.releaseInstance();
        }
    }

    public byte[] getCachedObjectAsBytes(Object key) {
        // Reads the entry wrapper through getInternal; a String value becomes bytes in the
        // platform default charset, and any other value type yields null.
        MRUHashtable.CacheEntry cachedObj = getCache().getInternal(key);
        if (cachedObj != null) {
            Object ob = cachedObj.getValue();
            if (ob instanceof String) {
                return ((String) ob).getBytes();
            } else if (ob instanceof byte[]) {
                return (byte[]) ob;
            }
        } else {
            return null;
        }
        return null;
    }

    public Object getCached(Object key) {
        // getCache builds the table if needed, so a lookup after release starts a new empty cache.
        Object cachedObj = getCache().get(key);
        return cachedObj;
    }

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

    public List<MRUHashtable.CacheEntry> getCachedEntriesForContext(String context) {
        List<MRUHashtable.CacheEntry> result = new ArrayList<MRUHashtable.CacheEntry>();
        if (getCache() != null) {
            Enumeration keyEnums = getCache().getKeyEntries();
            MRUHashtable.CacheEntry key = null;
            while(keyEnums.hasMoreElements()) {
                key = (MRUHashtable.CacheEntry)keyEnums.nextElement();
                String eContext = (String)key.getContext();
                // The identity check covers the case where both contexts are null, so a null
                // context returns the entries stored through cache(key, value).
                if ( "*".equals(context) ||
                     eContext == context ||
                     (eContext != null && eContext.equals(context))   ) {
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


    public void setCacheCapacity(int capacity) {
        _maxMRUSize = capacity;
        // Applies to the live table, building one first if none exists.
        getCache().setCapacity(capacity);
    }

    public synchronized MRUHashtable getCache() {
        if (_tablesMRU == null) {
            _tablesMRU = new MRUHashtable(_maxMRUSize);
            if (usePeriodicClear()) {
                _tablesMRU.setPeriodicClear(true, getPeriodicClearTime(), getDefaultSurviveTime(),getClass().getName() );
            }
        }
        return _tablesMRU;
    }

    public boolean isCaching() {
        return _isCaching;
    }

    public void clearCache() {
        if (_tablesMRU != null) {
            _tablesMRU.clear();
        }
    }

    public void clearCache(String context) {
        if (getCache() != null) {
            // Takes a snapshot of the keys first, so removals don't disturb the loop; in main,
            // clearCache("context") removes all five entries stored under "context".
            Object[] keys = getCache().getKeyObjects();
            MRUHashtable.CacheEntry key = null;
            Object plainKey = null;
            String eContext =null;
            for (int k = 0; k < keys.length; k++  ) {
                key = (MRUHashtable.CacheEntry)keys[k];
                eContext = (String)key.getContext();
                plainKey = key.getKey();
                if ( "*".equals(context) ||
                     eContext == context ||
                     (eContext != null && eContext.equals(context))   ) {
                       getCache().remove(plainKey);
                }
            }
        }
    }

    public void setCaching(boolean isCaching) {
        // Clears before switching the flag, so either setting starts with an empty cache.
        clearCache();
        _isCaching = isCaching;
    }

    public int getDefaultSurviveTime() {
        if (_defaultSurviveTime == -1 ) {
            _defaultSurviveTime = DEFAULT_OBJECT_SURVIVE_TIME ;
        }
        return _defaultSurviveTime;
    }

    public void setDefaultSurviveTime(int time) {
        _defaultSurviveTime = time;
    }

    public void setUsePeriodicClear(boolean use) {
        if (!use) {
            // With no table yet, getCache first builds one with periodic clearing still on, and
            // the next call then stops it.
            getCache().stopPeriodicClear();
        }
        usePeriodicClear = use;
    }

    public boolean usePeriodicClear() {
        return usePeriodicClear;
    }

    public void setPeriodicClearTime(int time) {
        periodicClearTime = time ;
    }

    public int getPeriodicClearTime() {
        return periodicClearTime;
    }

    public void cache(Object key, Object value) {
        // Stores under a null context with the default survive time, 150000 unless changed.
        getCache().put(key,value,null,getDefaultSurviveTime());
    }

    public void cache(Object key, String context, Object value) {
        getCache().put(key,value,context,getDefaultSurviveTime());
    }

    public void cache(Object key, String context, Object value, int surviveTimeMS) {
        getCache().put(key,value,context,surviveTimeMS);
    }

    /**
     * Stores five entries under one context, reads one, prints the table, clears the context and
     * prints it again.
     */
    public static void main(String[] args) {
        GeneralCacheManager.getInstance().cache(Integer.valueOf(1),"context","1");
        GeneralCacheManager.getInstance().cache(Integer.valueOf(2),"context","2");
        GeneralCacheManager.getInstance().cache(Integer.valueOf(3),"context","3");
        GeneralCacheManager.getInstance().cache(Integer.valueOf(4),"context","4");
        GeneralCacheManager.getInstance().cache(Integer.valueOf(5),"context","5");

        GeneralCacheManager.getInstance().getCached(Integer.valueOf(1));
        GeneralCacheManager.getInstance().getCachedEntriesForContext("context");
        System.out.println(GeneralCacheManager.getInstance().getMRUInfo());
        GeneralCacheManager.getInstance().clearCache("context");
        GeneralCacheManager.getInstance().getCached(2);
        System.out.println(GeneralCacheManager.getInstance().getMRUInfo());
    }
}
