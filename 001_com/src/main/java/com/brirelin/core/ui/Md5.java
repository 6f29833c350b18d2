package com.brirelin.core.ui;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 hashes of texts, used as short stable ids.
 */
public final class Md5 {

    private Md5() {
    }

    /**
     * The MD5 hash of the UTF-8 bytes of value as 32 lower-case hex digits; null for null.
     */
    public static String createHash(String value) {
        return value != null ? DigestUtils.md5Hex(value) : null;
    }
}
