package com.brirelin.core.util;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.Type;

/**
 * Compares types by their position in the schema (document) order, for instance to insert a tab
 * at the place its type has among its siblings.
 */
public class XMLSchemaPositionSorter {

    private final boolean _descending;

    /**
     * @param descending true to invert the order
     */
    public XMLSchemaPositionSorter(boolean descending) {
        _descending = descending;
    }

    /**
     * Returns true if the first type stands before the second in schema order (after it, when
     * descending).
     */
    public boolean compare(Type first, Type second) {
        short[] a = DOMHelper.generateListPositionIdx(first);
        short[] b = DOMHelper.generateListPositionIdx(second);
        int result = 0;
        for (int i = 0; i < Math.min(a.length, b.length) && result == 0; i++) {
            result = a[i] - b[i];
        }
        if (result == 0) {
            result = a.length - b.length;
        }
        return _descending ? result > 0 : result < 0;
    }
}
