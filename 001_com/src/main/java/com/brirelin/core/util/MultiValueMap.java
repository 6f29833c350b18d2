package com.brirelin.core.util;

/**
 * Map holding a list of values per key: put adds the value to the key's list and get returns the
 * list. With unique values a value already in a key's list is not added again.
 */
@SuppressWarnings({"rawtypes", "unchecked", "deprecation"})
public class MultiValueMap extends org.apache.commons.collections4.map.MultiValueMap {

    private static final long serialVersionUID = 1L;

    private final boolean _uniqueValues;

    /**
     * @param uniqueValues whether a key's list keeps each value only once
     */
    public MultiValueMap(boolean uniqueValues) {
        super();
        _uniqueValues = uniqueValues;
    }

    @Override
    public Object put(Object key, Object value) {
        if (_uniqueValues && containsValue(key, value)) {
            return null;
        }
        return super.put(key, value);
    }
}
