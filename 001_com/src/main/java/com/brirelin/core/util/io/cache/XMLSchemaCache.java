package com.brirelin.core.util.io.cache;

import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.util.BrireLinProperties;

import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Schema cache class.
 *
 */
public class XMLSchemaCache {
    
    public final static String IS_SCHEMA_INIT_MODE = "isSchemaInitMode";
    private Map<String, XMLSchema> _schemaCache = new ConcurrentHashMap<String, XMLSchema>();
    
    /**
     * Created eagerly; getInstance only returns it.
     */
    private static final XMLSchemaCache _singleton = new XMLSchemaCache();
    
    /**
     * Caches the given schema for a certain context key, if XSD caching is enabled
     * in the properties of the context.
     * @param context the context for retrieving the system properties (such as caching information)
     * @param key the key to use for caching this schema
     * @param schema the schema to cache.
     * @return returns the given schema, whether cached or not.
     */
    public XMLSchema cache(String context, String key, XMLSchema schema){
        // Properties are looked up per context, so caching can be on for one context and off for
        // another. The schema is returned unchanged either way.
        if(BrireLinProperties.getInstance(context).isUsingXSDCache()){
            getSchemaCache().put(key, schema);
            Hashtable map = new Hashtable();
            map.put(IS_SCHEMA_INIT_MODE, "true");
        }
        return schema;
    }
    
    /**
     * Caches the given schema for a certain URL.
     * @param context the context to use for retrieving the system properties
     * @param schemaURL url of the schema to cache.
     * @param schema schema to cache.
     * @return returns the given schema.
     */
    public XMLSchema cache(String context, URL schemaURL, XMLSchema schema){
        if(BrireLinProperties.getInstance(context).isUsingXSDCache()){
            cache(context, createKey(schemaURL), schema);
        }
        return schema;
        
    }
    
    /**
     * Every schema without a URL shares the fixed key "XUI", so each one replaces the previous.
     */
    private String createKey(URL xsdURL){
        if(xsdURL == null){
            return "XUI";
        }
        // The full URL text is the key, so the same file reached through differently written URLs
        // is cached twice.
        return xsdURL.toExternalForm();
    }
    
    /**
     * Returns a cached schema.
     * @param key key which was used to cache the schema.
     * @return the cached schema, otherwise <code>null</code>.
     */
    public XMLSchema getCached(String key){
        return getSchemaCache().get(key);
        
    }
    
    /**
     * Returns a cached schema.
     * @param schemaURL fingerprint of the schema (i.e. url of schema).
     * @return the cached schema, otherwise <code>null</code>.
     */
    public XMLSchema getCached(URL schemaURL){
        return getCached(createKey(schemaURL));
    }
    
    public static synchronized XMLSchemaCache getInstance() {
        return _singleton;
    }
    
    public Map<String, XMLSchema> getSchemaCache() {
        if (_schemaCache == null) {
            _schemaCache = new ConcurrentHashMap<String, XMLSchema>();
        }
        return _schemaCache;
    }
    
    /**
     * Releases every cached schema except XUI schemas, then empties the map.
     */
    public void releaseCache() {
        if (_schemaCache != null) {
            Iterator<XMLSchema> schemas = _schemaCache.values().iterator();
            while(schemas.hasNext()) {
                XMLSchema schema = schemas.next();
                if(!schema.isXUISchema()){
                    schema.release();
                }
            }
            _schemaCache.clear();
        }
    }
    
    public void releaseCache(String startsWith) {
        releaseCache(startsWith, false);
    }
    /**
     * Removes all schemas in the cache that match the startsWith prefix
     * @param startsWith
     * @param soft if set to false, then the XMLSchema will be released as well.
     */
    public  void  releaseCache(String startsWith, boolean soft) {
        // Loops over a key array so removal during the loop is possible. Keys are URL texts or
        // "XUI", so a location prefix selects all schemas under it. With soft false, matching XUI
        // schemas are released too, unlike in releaseCache().
        Object[] entries = getSchemaCache().keySet().toArray();
        for(int i = 0; i<entries.length;i++){
            Object aKey = entries[i];
            if (aKey.toString().startsWith( startsWith )) {
                XMLSchema schema = _schemaCache.get(aKey);
                if(schema != null && !soft){
                    schema.release();
                }
                _schemaCache.remove(aKey);
            }
        }
    }
    
    /**
     * Marks all schemas in the cache that match the startsWith prefix, so the schemas get reprocessed again.
     * @param startsWith
     */
    public  void  flushSyncedState(String startsWith) {
        // Matching schemas stay cached. Only their synced flag is cleared.
        Object[] entries = getSchemaCache().keySet().toArray();
        for(int i = 0; i<entries.length;i++){
            Object aKey = entries[i];
            if (aKey.toString().startsWith( startsWith )) {
                XMLSchema schema = _schemaCache.get(aKey);
                if(schema != null){
                    schema.setSynced( false );
                }
            }
        }
    }
    
    /**
     * Marks all schemas in the cache, so the schemas get reprocessed again.
     */
    public  void  flushSyncedState() {
        Object[] entries = getSchemaCache().keySet().toArray();
        for(int i = 0; i<entries.length;i++){
            Object aKey = entries[i];
            XMLSchema schema = _schemaCache.get(aKey);
            if(schema != null){
                schema.setSynced( false );
            }
        }
    }
    
    /**
     * Removes the given schema from the cache and releases it.
     * @param schema the schema to remove.
     */
    public  void  releaseCached(XMLSchema schema) {
        // XUI (XSD less) schemas and schemas without URL are left untouched.
        if(schema.getURL() != null && !schema.isXUISchema()){
            // Only the entry under the URL-derived key is removed. An entry stored under another
            // key with cache(String, String, XMLSchema) stays in the map.
            getSchemaCache().remove( createKey( schema.getURL() ) );
            schema.release();
        }
        
    }
    
}
