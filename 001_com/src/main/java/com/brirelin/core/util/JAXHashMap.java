package com.brirelin.core.util;


import org.apache.commons.collections4.map.HashedMap;

/**
 * Hash map that also hands out its stored entries, so a caller can reuse the key instance already
 * held for an equal key (e.g. to share equal lists).
 */
public class JAXHashMap<K, V> extends HashedMap<K, V> {

    private static final long serialVersionUID = 1L;

    /**
     * The stored entry whose key equals key, or null.
     */
    @Override
    public HashEntry<K, V> getEntry(Object key) {
        return super.getEntry(key);
    }
}
