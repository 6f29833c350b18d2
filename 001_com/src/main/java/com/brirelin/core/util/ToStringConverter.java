package com.brirelin.core.util;

/**
 * Turns values into the text written by MapHelper (toList, store). The base form writes
 * toString(), XML-escaped when asked; subclasses pick another text for their values.
 */
public class ToStringConverter {

    private final boolean _escapeXML;

    public ToStringConverter() {
        this(false);
    }

    /**
     * @param escapeXML escape the text for XML content
     */
    public ToStringConverter(boolean escapeXML) {
        _escapeXML = escapeXML;
    }

    /**
     * The text of value ("" for null), escaped for XML if so constructed.
     */
    public String convert(Object value) {
        String text = toText(value);
        return _escapeXML ? StringUtil.escapeXML(text) : text;
    }

    /**
     * The plain text of a value; "" for null.
     */
    protected String toText(Object value) {
        return value != null ? value.toString() : "";
    }
}
