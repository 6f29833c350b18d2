package com.brirelin.core.util;

/**
 * Builds hash codes field by field: hash(seed, value) folds value into the running seed.
 */
public final class HashCodeUtil {

    private static final int ODD_PRIME = 37;

    private HashCodeUtil() {
    }

    public static int hash(int seed, int value) {
        return ODD_PRIME * seed + value;
    }
}
