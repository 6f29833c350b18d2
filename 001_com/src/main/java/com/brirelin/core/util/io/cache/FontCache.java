/*
 * Process-wide Cache of Fonts keyed by String, reached through getInstance; its typed overloads
 * add a cast over the base Object methods.
 */
package com.brirelin.core.util.io.cache;

import java.awt.Font;

/**
 * Singular instance for storing Fonts
 */
public class FontCache extends Cache {
    
    /**
     * Declared as Cache, so getInstance casts it back to FontCache.
     */
    static Cache _singleton = null;
    
    private FontCache() {
    }
    
    public static synchronized FontCache getInstance() {
        if (_singleton == null) {
            _singleton = new FontCache();
        }
        return (FontCache) _singleton;
    }
    
    public void cache(String key, Font value) {
        super.cache(key, value);
    }
    
    public Font getCached(String key) {
        return (Font) super.getCached(key);
    }
}
