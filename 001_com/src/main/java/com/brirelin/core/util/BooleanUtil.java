package com.brirelin.core.util;

public final class BooleanUtil {

    public static final boolean isTrue(Boolean val) {
        // A null Boolean counts as false.
        return val != null ? val.booleanValue() : false;
    }

    public static final boolean equals(Object val1, Object val2) {
        return StringUtil.equals(val1, val2);
    }

    /**
     * String and Object checks are delegated to StringUtil.
     */
    public static final boolean isTrue(String val) {
        return StringUtil.isTrue(val);
    }

    public static final boolean isTrue(Object val) {
        return StringUtil.isTrue(val);
    }
}
