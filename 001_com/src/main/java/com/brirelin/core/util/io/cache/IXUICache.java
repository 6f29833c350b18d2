/*
 * Contract for caches that hold Document objects by key: store, look up, count, iterate keys, and
 * release by key, by key prefix or all; what the soft flag does is left to each implementation.
 */
package com.brirelin.core.util.io.cache;

import com.brirelin.core.dom.Document;

import java.util.Iterator;

/**
 * Interface for caches of documents.
 */
public interface IXUICache {
    
    public void   cache(Object key, Document d);
    
    public int getCacheCount();
    
    public void  releaseCached(Object keyToRelease, boolean soft);
    
    public void  releaseCache();
    
    public void  releaseCache(boolean soft);
    
    public void  releaseCache(String startsWith, boolean soft);
    
    Document     getCached(Object key);
    
    Iterator     getKeys();
    
}
