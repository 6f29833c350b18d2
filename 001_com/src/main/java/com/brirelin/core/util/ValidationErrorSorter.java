package com.brirelin.core.util;

import com.brirelin.core.error.Error;

/**
 * Orders validation errors by the XPath of the type holding them (natural order), so the
 * messages follow the form.
 */
public class ValidationErrorSorter implements Sortable {

    public boolean compare(Object a, Object b) {
        return StringUtil.compareNatural(((Error) a).getHolderXPath(), ((Error) b).getHolderXPath()) < 0;
    }
}
