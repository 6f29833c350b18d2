package com.brirelin.core.util;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * HTML entity decoding (named, decimal and hex entities), through commons-lang.
 */
public final class HTMLEntities {

    private HTMLEntities() {
    }

    /**
     * The text with its HTML entities replaced by the characters they stand for.
     */
    public static String unhtmlentities(String text) {
        return StringEscapeUtils.unescapeHtml(text);
    }
}
