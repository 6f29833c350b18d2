package com.brirelin.core.util.io.cache;

import com.brirelin.core.util.IntroSpectionHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This is a special domain based object store. For example to store multi-tenanted objects.
 * Each domain has its own cache instance.
 */
public class DomainedObjectCache {
    
	/**
	 * Maps a domain name to its own Cache instance. The map is created on first use.
	 */
	static Map _domains;
    
    private DomainedObjectCache() {
    }
    
    public static synchronized Map getDomains() {
        if(_domains == null){
            _domains = new ConcurrentHashMap();
        }
        return _domains;
    }
    
    /**
     * Creates a default cache implementation for this domain.
     * @param domain
     * @return the cache of the domain.
     */
    public static Cache getInstance(String domain) {
        // SoftObjectCache is the default implementation for new domains.
        return getInstance( domain, SoftObjectCache.class);
    }
    
    /**
     * Similar to getInstance, but you can specify the actual cache implementation needed.
     * Caches normally have 0 constructor arguments.
     * @param domain
     * @param cacheClass a Class type having a default contructor.
     * @return the cache of the domain.
     */
    public static synchronized Cache getInstance( String domain, Class cacheClass ){
        Cache aCache = null;
        // An existing domain's cache is returned whatever cacheClass is passed. The class only
        // matters on the first call for a domain.
        if(getDomains().containsKey( domain ) ){
            return ((Cache) getDomains().get( domain ));
        }
        // cacheClass must be a Cache subclass that can be created without arguments, or the cast
        // fails.
        aCache = (Cache) IntroSpectionHelper.createObject(cacheClass.getName(), (List)null);
        getDomains().put( domain, aCache );
        return aCache;
    }
    
    /**
     * The instance methods only look up existing domains and never create one. For an unknown
     * domain they return null or do nothing.
     */
    public Cache getCache(String domain){
        if( getDomains().get( domain ) != null ){
            return ( (Cache) getDomains().get( domain )) ;
            
        }
        return null;
    }
    
    public Object getCachedObject(String domain, Object key){
        if( getDomains().get( domain ) != null ){
            return ( (Cache) getDomains().get( domain )).getCached( key );
        }
        return null;
    }
    
    public void cache (String domain, Object key, Object value) {
        if( getDomains().get( domain ) != null ){
            ( (Cache) getDomains().get( domain )).cache( key, value );
        }
    }
    
    public void releaseCached(String domain, Object keyToRelease) {
        if( getDomains().get( domain ) != null ){
            ( (Cache) getDomains().get( domain )).releaseCached( keyToRelease );
        }
    }
    
    /**
     * Each domain cache is emptied before the map is cleared, so code still holding a domain's
     * Cache sees it empty.
     */
    public static void releaseDomains() {
        Iterator domains = getDomains().values().iterator() ;
        while(domains.hasNext()) {
            Cache aDomain = (Cache)domains.next();
            aDomain.releaseCache();
        }
        getDomains().clear();
    }
    
    public static void main(String[] args) {
    	Cache aCache = DomainedObjectCache.getInstance("test");
    	aCache.cache("test", "testValue");
    	System.out.println(aCache.hasCached("test"));
    	System.out.println(aCache.getCached("test"));
    	// The cast holds only because "test2" is a new domain created with ZippedCache.
    	ZippedCache aCache2 = (ZippedCache) DomainedObjectCache.getInstance("test2", ZippedCache.class);
    	aCache2.cache("test2", "testValue2".getBytes());
    	System.out.println(aCache2.hasCached("test2"));
    	System.out.println(aCache2.getCached("test2"));
    	releaseDomains();
    }
    
}
