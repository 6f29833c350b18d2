package com.brirelin.core.util;

/**
 * Reference to the XML instance a resource works on, by its location.
 */
public class XMLRef {

    private final String _location;

    public XMLRef(String location) {
        _location = location;
    }

    @Override
    public String toString() {
        return _location;
    }
}
