package com.brirelin.core.util;

import com.brirelin.core.type.Type;

/**
 * Writes a type as its XPath location; other values as their toString().
 */
public class TypeToXPathStringConverter extends ToStringConverter {

    @Override
    protected String toText(Object value) {
        if (value instanceof Type) {
            return ((Type) value).getXPathLocation();
        }
        return super.toText(value);
    }
}
