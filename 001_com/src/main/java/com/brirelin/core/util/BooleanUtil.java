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

    /**
     * Returns the flag as a byte for the tri-state caches: 1 for true, 0 for false.
     */
    public static final byte toByte(boolean val) {
        return val ? (byte) 1 : (byte) 0;
    }

    /**
     * A null Boolean counts as false, as in isTrue(Boolean).
     */
    public static final byte toByte(Boolean val) {
        return toByte(isTrue(val));
    }
}
