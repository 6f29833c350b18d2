/*
 * Shadows the table's keys in a LinkedHashSet so key and entry views come back in first-insertion
 * order; put, putAll, remove and clear keep that set in step with the table, and keys, keySet and
 * entrySet each return a snapshot built from it.
 */
package com.brirelin.core.util;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * LanguageEnhancedProperties that keep their keys in insertion order, so a file written with
 * store lists the entries in the order they were loaded or put.
 */
public class LinkedLanguageEnhancedProperties extends LanguageEnhancedProperties {

    private static final long serialVersionUID = 1L;

    /**
     * Re-putting a key already present leaves its position unchanged, since adding an existing
     * element does not move it.
     */
    private final LinkedHashSet<Object> _order = new LinkedHashSet<Object>();

    @Override
    public synchronized Object put(Object key, Object value) {
        _order.add(key);
        return super.put(key, value);
    }

    @Override
    public synchronized void putAll(Map<?, ?> values) {
        for (Map.Entry<?, ?> e : values.entrySet()) {
            // Routing through put records each key's order.
            put(e.getKey(), e.getValue());
        }
    }

    @Override
    public synchronized Object remove(Object key) {
        _order.remove(key);
        return super.remove(key);
    }

    @Override
    public synchronized void clear() {
        _order.clear();
        super.clear();
    }

    @Override
    public synchronized Enumeration<Object> keys() {
        // The copy means later puts or removes never disturb an open enumeration.
        return Collections.enumeration(new LinkedHashSet<Object>(_order));
    }

    @Override
    public Set<Object> keySet() {
        synchronized (this) {
            return Collections.unmodifiableSet(new LinkedHashSet<Object>(_order));
        }
    }

    /**
     * A snapshot of the entries in insertion order.
     */
    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        synchronized (this) {
            Set<Map.Entry<Object, Object>> entries = new LinkedHashSet<Map.Entry<Object, Object>>();
            for (Object key : _order) {
                // The entries are immutable copies, so changing them cannot alter the properties.
                entries.add(new AbstractMap.SimpleImmutableEntry<Object, Object>(key, super.get(key)));
            }
            return Collections.unmodifiableSet(entries);
        }
    }
}
