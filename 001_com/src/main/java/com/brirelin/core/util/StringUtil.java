package com.brirelin.core.util;

import com.brirelin.core.type.Type;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * Static string helpers (null-safe tests, parsing with defaults, escaping, searching and
 * replacing) used throughout BrireLin.
 */
public final class StringUtil {

    /** The platform line separator. */
    public static final String newLine = System.getProperty("line.separator", "\n");

    /** Carriage return and line feed, replaced position by position with {@link #empty}. */
    public static final char[] charCarriageReturnArr = new char[] {'\r', '\n'};

    /** One empty replacement for each entry of {@link #charCarriageReturnArr}. */
    public static final String[] empty = new String[] {"", ""};

    private static final String URL_ENCODING = "UTF-8";

    private StringUtil() {
    }

    // ------------------------------------------------------------------ tests

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * True for null and "", and also for blank text when trim is set.
     */
    public static boolean isEmpty(String value, boolean trim) {
        return value == null || (trim ? value.trim().length() == 0 : value.length() == 0);
    }

    /**
     * "true", "yes", "y", "on" and "1" (any case, surrounding blanks ignored) are true.
     */
    public static boolean isTrue(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("y")
            || v.equalsIgnoreCase("on") || v.equals("1");
    }

    /**
     * A Boolean gives its value, anything else is checked on its string form.
     */
    public static boolean isTrue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        return value != null && isTrue(value.toString());
    }

    /**
     * True when value is "false" (any case); a null value gives defaultValue.
     */
    public static boolean equalsFalse(String value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        return value.trim().equalsIgnoreCase("false");
    }

    /**
     * Parses a boolean; null or "" gives defaultValue.
     */
    public static Boolean parseBooleanValue(String value, Boolean defaultValue) {
        if (isEmpty(value, true)) {
            return defaultValue;
        }
        return Boolean.valueOf(isTrue(value));
    }

    /**
     * Null-safe equals; two nulls are equal.
     */
    public static boolean equals(Object val1, Object val2) {
        if (val1 == val2) {
            return true;
        }
        return val1 != null && val1.equals(val2);
    }

    public static boolean isInteger(String value) {
        if (isEmpty(value)) {
            return false;
        }
        try {
            Integer.parseInt(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True when the value is an optional sign followed by digits only.
     */
    public static boolean isIntegerString(String value) {
        return value != null && value.matches("[+-]?\\d+");
    }

    public static boolean isFloatString(String value) {
        if (isEmpty(value, true)) {
            return false;
        }
        try {
            Float.parseFloat(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True when the value parses as a decimal number.
     */
    public static boolean isNumeric(String value) {
        if (isEmpty(value, true)) {
            return false;
        }
        try {
            new BigDecimal(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True when the value is not empty and holds letters only.
     */
    public static boolean isAlpha(String value) {
        return !isEmpty(value) && StringUtils.isAlpha(value);
    }

    public static boolean isValidJavaPackageName(String name) {
        if (isEmpty(name)) {
            return false;
        }
        String[] parts = name.split("\\.", -1);
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            if (p.length() == 0 || !Character.isJavaIdentifierStart(p.charAt(0))) {
                return false;
            }
            for (int c = 1; c < p.length(); c++) {
                if (!Character.isJavaIdentifierPart(p.charAt(c))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks that consecutive occurrences of separator stand exactly distance characters apart
     * (e.g. grouping separators of a number: distance 4 for groups of three digits).
     */
    public static boolean checkDistance(String value, char separator, int distance) {
        if (value == null) {
            return true;
        }
        int last = -1;
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == separator) {
                if (last != -1 && i - last != distance) {
                    return false;
                }
                last = i;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ parsing

    /**
     * Parses an int; an unparseable value gives -1.
     */
    public static int getInt(String value) {
        return getInt(value, -1);
    }

    public static int getInt(String value, int defaultValue) {
        return value != null ? NumberUtils.toInt(value.trim(), defaultValue) : defaultValue;
    }

    public static long getLong(String value, long defaultValue) {
        return value != null ? NumberUtils.toLong(value.trim(), defaultValue) : defaultValue;
    }

    public static short getShort(String value, short defaultValue) {
        return value != null ? NumberUtils.toShort(value.trim(), defaultValue) : defaultValue;
    }

    public static double getDouble(String value, double defaultValue) {
        return value != null ? NumberUtils.toDouble(value.trim(), defaultValue) : defaultValue;
    }

    public static float getFloat(String value, float defaultValue) {
        return value != null ? NumberUtils.toFloat(value.trim(), defaultValue) : defaultValue;
    }

    /**
     * The first run of digits (with a leading minus) in the value, e.g. 100 for "100px"; -1 when
     * there is none.
     */
    public static int extractInt(String value) {
        if (value == null) {
            return -1;
        }
        int start = 0;
        while (start < value.length() && !Character.isDigit(value.charAt(start))) {
            start++;
        }
        if (start == value.length()) {
            return -1;
        }
        int end = getIdxOfNextNonDigit(value, start);
        boolean negative = start > 0 && value.charAt(start - 1) == '-';
        int result = getInt(value.substring(start, end), -1);
        return negative ? -result : result;
    }

    /**
     * The number the value ends with, e.g. 12 for "ns12"; -1 when it ends with no digit.
     */
    public static int extractIntAtEnd(String value) {
        if (value == null) {
            return -1;
        }
        int start = value.length();
        while (start > 0 && Character.isDigit(value.charAt(start - 1))) {
            start--;
        }
        if (start == value.length()) {
            return -1;
        }
        return getInt(value.substring(start), -1);
    }

    /**
     * The index of the first non-digit at or after from; the length when the rest is digits.
     */
    public static int getIdxOfNextNonDigit(String value, int from) {
        int i = Math.max(from, 0);
        while (i < value.length() && Character.isDigit(value.charAt(i))) {
            i++;
        }
        return i;
    }

    /**
     * The highest number that follows prefix in one of the names (0 when none does). Used to find
     * the next free numbered name.
     */
    public static int computeMax(String prefix, String[] names) {
        int max = 0;
        if (names == null || prefix == null) {
            return max;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null && names[i].startsWith(prefix)) {
                int n = getInt(names[i].substring(prefix.length()), 0);
                if (n > max) {
                    max = n;
                }
            }
        }
        return max;
    }

    /**
     * Counts the tokens of value split at delimiter (the delimiters themselves count too when
     * returnDelims is set).
     */
    public static int countTokens(String value, char delimiter, boolean returnDelims) {
        if (value == null) {
            return 0;
        }
        return new StringTokenizer(value, String.valueOf(delimiter), returnDelims).countTokens();
    }

    // ------------------------------------------------------------------ replace / cut

    public static String replace(String source, String searchFor, String replaceWith) {
        if (source == null || isEmpty(searchFor)) {
            return source;
        }
        return TextTools.replace(source, searchFor, replaceWith == null ? "" : replaceWith);
    }

    /**
     * Replaces each placeHolder followed by a number n (%1, %2 ...) by values[n-1]; a placeHolder
     * without a number takes the next value. Placeholders without a value stay.
     */
    public static String replace(String text, char placeHolder, String[] values) {
        if (text == null || values == null) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int v = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int end = i + 1;
            while (end < text.length() && Character.isDigit(text.charAt(end))) {
                end++;
            }
            int index = c != placeHolder ? -1 : end > i + 1 ? Integer.parseInt(text.substring(i + 1, end)) - 1 : v++;
            if (index >= 0 && index < values.length) {
                sb.append(values[index]);
                i = end - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces each chars[i] by replacements[i] (the last replacement serves the chars beyond).
     */
    public static String replace(String text, char[] chars, String[] replacements) {
        if (text == null || chars == null || replacements == null || replacements.length == 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int idx = -1;
            for (int k = 0; k < chars.length; k++) {
                if (chars[k] == c) {
                    idx = k;
                    break;
                }
            }
            if (idx == -1) {
                sb.append(c);
            } else {
                sb.append(replacements[Math.min(idx, replacements.length - 1)]);
            }
        }
        return sb.toString();
    }

    public static String replaceIgnoreCase(String source, String searchFor, String replaceWith) {
        if (source == null || isEmpty(searchFor)) {
            return source;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int idx;
        while ((idx = indexOfIgnoreCase(source, searchFor, from)) != -1) {
            sb.append(source, from, idx).append(replaceWith);
            from = idx + searchFor.length();
        }
        return sb.append(source.substring(from)).toString();
    }

    /**
     * Replaces every occurrence of what by with.
     */
    public static String escape(String value, String what, String with) {
        return replace(value, what, with);
    }

    /**
     * Replaces every letter by the given string, e.g. "HH:mm" with " " gives "  :  ".
     */
    public static String replaceLetters(String value, String with) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetter(c)) {
                sb.append(with);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces every section from start to end (both included) by replacement.
     */
    public static String replaceAllBetween(String value, String start, String end, String replacement) {
        if (value == null || isEmpty(start) || isEmpty(end)) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        while (true) {
            int s = value.indexOf(start, from);
            int e = s == -1 ? -1 : value.indexOf(end, s + start.length());
            if (e == -1) {
                break;
            }
            sb.append(value, from, s).append(replacement);
            from = e + end.length();
        }
        return sb.append(value.substring(from)).toString();
    }

    /**
     * Removes every section from start to end (both included), e.g. the indexes of an XPath.
     */
    public static String removeAllBetween(String value, String start, String end) {
        return replaceAllBetween(value, start, end, "");
    }

    /**
     * Removes the characters from start up to (not including) end; an end below start cuts to
     * the end of the value.
     */
    public static String remove(String value, int start, int end) {
        if (value == null || start < 0 || start > value.length()) {
            return value;
        }
        if (end < start || end > value.length()) {
            end = value.length();
        }
        return value.substring(0, start) + value.substring(end);
    }

    public static String removeIfLast(String value, String suffix) {
        return removeIfLast(value, suffix, false);
    }

    /**
     * Removes suffix once from the end of value (after trimming value when trim is set).
     */
    public static String removeIfLast(String value, String suffix, boolean trim) {
        if (value == null || suffix == null) {
            return value;
        }
        String v = trim ? value.trim() : value;
        return v.endsWith(suffix) ? v.substring(0, v.length() - suffix.length()) : v;
    }

    /**
     * Removes first and last when the value both starts with first and ends with last.
     */
    public static String removeIfFirstLast(String value, String first, String last) {
        if (value != null && value.length() >= first.length() + last.length() && value.startsWith(first)
            && value.endsWith(last)) {
            return value.substring(first.length(), value.length() - last.length());
        }
        return value;
    }

    public static String addIfNotEndWith(String value, char c, boolean trim) {
        if (value == null) {
            return null;
        }
        String v = trim ? value.trim() : value;
        return (v.length() > 0 && v.charAt(v.length() - 1) == c) ? v : v + c;
    }

    public static String removeCarriageReturnTab(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\r", "").replace("\n", "").replace("\t", "");
    }

    /**
     * Removes control characters (line breaks, tabs and the like).
     */
    public static String removeSpecialChars(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (!Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Shortens value to maxLength characters.
     */
    public static String cut(String value, int maxLength) {
        return cut(value, maxLength, "");
    }

    /**
     * Shortens value to maxLength characters and adds suffix when it was cut.
     */
    public static String cut(String value, int maxLength, String suffix) {
        if (value == null || value.length() <= maxLength) {
            return value;
        }
        return value.substring(0, Math.max(maxLength, 0)) + (suffix != null ? suffix : "");
    }

    /**
     * Deletes the last count characters.
     */
    public static void trimAtEnd(StringBuilder sb, int count) {
        sb.setLength(Math.max(0, sb.length() - count));
    }

    /**
     * Pads value with blanks on the right to length characters.
     */
    public static String expand(String value, int length) {
        return StringUtils.rightPad(value == null ? "" : value, length);
    }

    public static String postpad(String value, int length) {
        return expand(value, length);
    }

    /**
     * Appends fill to start until the result is at least length characters long.
     */
    public static String fillWith(int length, String fill, String start) {
        StringBuilder sb = new StringBuilder(start != null ? start : "");
        if (isEmpty(fill)) {
            return sb.toString();
        }
        while (sb.length() < length) {
            sb.append(fill);
        }
        return sb.toString();
    }

    public static String append(String value, String toAppend) {
        if (value == null) {
            return toAppend;
        }
        return toAppend == null ? value : value + toAppend;
    }

    public static void appendNotNull(StringBuilder sb, String value) {
        if (value != null) {
            sb.append(value);
        }
    }

    public static void appendNotNull(StringBuffer sb, StringBuffer value) {
        if (value != null) {
            sb.append(value);
        }
    }

    /**
     * Appends prefix, value and suffix when value is not null (null prefix/suffix are skipped).
     */
    public static void appendNotNull(StringBuilder sb, String prefix, String value, String suffix) {
        if (value == null) {
            return;
        }
        if (prefix != null) {
            sb.append(prefix);
        }
        sb.append(value);
        if (suffix != null) {
            sb.append(suffix);
        }
    }

    /**
     * Joins the non-empty parts with "/".
     */
    public static String createPath(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (isEmpty(parts[i])) {
                continue;
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/' && !parts[i].startsWith("/")) {
                sb.append('/');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * Writes a processing instruction &lt;?target data?&gt;.
     */
    public static void writePI(StringBuilder sb, String target, String data) {
        sb.append("<?").append(target);
        if (!isEmpty(data)) {
            sb.append(' ').append(data);
        }
        sb.append("?>");
    }

    // ------------------------------------------------------------------ search / split

    public static int indexOfIgnoreCase(String value, String searchFor, int from) {
        if (value == null || searchFor == null) {
            return -1;
        }
        return StringUtils.indexOfIgnoreCase(value, searchFor, from);
    }

    public static String substringAfter(String value, String separator) {
        return substringAfter(value, separator, false);
    }

    /**
     * The part after the first (or, with last set, the last) separator; "" when it is missing.
     */
    public static String substringAfter(String value, String separator, boolean last) {
        return last ? StringUtils.substringAfterLast(value, separator) : StringUtils.substringAfter(value, separator);
    }

    /**
     * The part before the first separator; the whole value when it is missing.
     */
    public static String substringBefore(String value, String separator) {
        return StringUtils.substringBefore(value, separator);
    }

    /**
     * The text between the first start and the following end; null when there is none.
     */
    public static String getBetween(String value, String start, String end) {
        return StringUtils.substringBetween(value, start, end);
    }

    public static List<String> getAllBetween(String value, String start, String end) {
        return getAllBetween(value, start, end, null);
    }

    /**
     * All texts between start and end (e.g. the names of "${name}" variables). With cutAt the
     * part from cutAt on is dropped ("${key!default}" gives "key").
     */
    public static List<String> getAllBetween(String value, String start, String end, String cutAt) {
        List<String> result = new ArrayList<String>();
        if (value == null) {
            return result;
        }
        int from = 0;
        while (true) {
            int s = value.indexOf(start, from);
            if (s == -1) {
                break;
            }
            int e = value.indexOf(end, s + start.length());
            if (e == -1) {
                break;
            }
            String found = value.substring(s + start.length(), e);
            if (cutAt != null && found.indexOf(cutAt) != -1) {
                found = found.substring(0, found.indexOf(cutAt));
            }
            result.add(found);
            from = e + end.length();
        }
        return result;
    }

    /**
     * From the first open at or after from, the index just behind its matching close (nested
     * pairs are skipped); -1 when there is no match.
     */
    public static int getNestedEndPos(String value, int from, String open, String close) {
        int s = value.indexOf(open, Math.max(from, 0));
        if (s == -1) {
            return -1;
        }
        int depth = 0;
        int i = s;
        while (i < value.length()) {
            if (value.startsWith(open, i)) {
                depth++;
                i += open.length();
            } else if (value.startsWith(close, i)) {
                depth--;
                i += close.length();
                if (depth == 0) {
                    return i;
                }
            } else {
                i++;
            }
        }
        return -1;
    }

    /**
     * The first entry from index from on that starts with prefix; with removePrefix the prefix
     * (and a following '=') is cut off. Null when there is none.
     */
    public static String getStartsWith(String[] values, String prefix, int from, boolean removePrefix) {
        if (values == null) {
            return null;
        }
        for (int i = Math.max(from, 0); i < values.length; i++) {
            if (values[i] != null && values[i].startsWith(prefix)) {
                if (!removePrefix) {
                    return values[i];
                }
                String rest = values[i].substring(prefix.length());
                return rest.startsWith("=") ? rest.substring(1) : rest;
            }
        }
        return null;
    }

    /**
     * The entries that end with suffix, in their order (see VectorHelper.getEndsWith).
     */
    public static List<String> getEndsWith(List<String> values, String suffix) {
        return values != null ? VectorHelper.getEndsWith(values, suffix) : new ArrayList<String>();
    }

    /**
     * Splits at every occurrence of the (literal) delimiter; empty parts are kept.
     */
    public static String[] split(String value, String delimiter) {
        if (value == null) {
            return null;
        }
        return StringUtils.splitByWholeSeparatorPreserveAllTokens(value, delimiter);
    }

    public static String[] splitByRegex(String value, String regex) {
        return value == null ? null : value.split(regex);
    }

    /**
     * Splits at delimiter, but not where escapedDelimiter stands (",," in "a,,b,c" gives "a,,b"
     * and "c"); the caller restores the escaped parts.
     */
    public static String[] splitString(String value, String delimiter, String escapedDelimiter) {
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        while (i < value.length()) {
            if (escapedDelimiter != null && value.startsWith(escapedDelimiter, i)) {
                current.append(escapedDelimiter);
                i += escapedDelimiter.length();
            } else if (value.startsWith(delimiter, i)) {
                parts.add(current.toString());
                current.setLength(0);
                i += delimiter.length();
            } else {
                current.append(value.charAt(i++));
            }
        }
        parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // ------------------------------------------------------------------ conversion

    public static String toString(Object value) {
        return String.valueOf(value);
    }

    /**
     * The string form of value, or defaultValue when value is null.
     */
    public static String toString(Object value, String defaultValue) {
        return value != null ? value.toString() : defaultValue;
    }

    public static String toHTMLBold(String value) {
        return "<b>" + value + "</b>";
    }

    public static String convertJavaNewlineToHTML(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\r\n", "\n").replace("\n", "<br/>");
    }

    /**
     * Like convertJavaNewlineToHTML, and keeps tabs and runs of blanks visible.
     */
    public static String convertJavaNewlineToHTMLText(String value) {
        if (value == null) {
            return null;
        }
        return convertJavaNewlineToHTML(value).replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;").replace("  ", "&nbsp;&nbsp;");
    }

    /**
     * The value without exponent, e.g. "12000000" for 1.2E7.
     */
    public static String convertExponentialValue(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    public static int createHashCode(String value) {
        return value != null ? value.hashCode() : 0;
    }

    /**
     * Combines a seed hash with the hash of value.
     */
    public static int createHashCode(int seed, String value) {
        return 31 * seed + createHashCode(value);
    }

    /**
     * Removes the markup from an HTML text.
     */
    public static String stripHtmlFromText(String value) {
        return stripHtmlFromText(value, false, true);
    }

    public static String stripHtmlFromText(String value, boolean unescapeEntities) {
        return stripHtmlFromText(value, unescapeEntities, true);
    }

    /**
     * Removes the markup from an HTML text. Line breaks (br, p, div, li) become newlines when
     * keepLineBreaks is set, blanks otherwise; entities are decoded when unescapeEntities is set.
     */
    public static String stripHtmlFromText(String value, boolean unescapeEntities, boolean keepLineBreaks) {
        if (value == null) {
            return null;
        }
        String result = value.replaceAll("(?i)<\\s*(br|/p|/div|/li)[^>]*>", keepLineBreaks ? "\n" : " ");
        result = result.replaceAll("<[^>]*>", "");
        if (unescapeEntities) {
            result = StringEscapeUtils.unescapeHtml(result);
        }
        return result.trim();
    }

    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * The stack trace of t as text.
     */
    public static String printStacktrace(Throwable t) {
        return t == null ? "" : getStackTrace(t);
    }

    // ------------------------------------------------------------------ escaping

    public static String escapeHTML(String value) {
        return StringEscapeUtils.escapeHtml(value);
    }

    public static String unescapeHTML(String value) {
        return StringEscapeUtils.unescapeHtml(value);
    }

    public static String escapeXML(String value) {
        return StringEscapeUtils.escapeXml(value);
    }

    public static String unEscapeXML(String value) {
        return StringEscapeUtils.unescapeXml(value);
    }

    public static String escapeDoubleQuoteToXML(String value) {
        return replace(value, "\"", "&quot;");
    }

    public static String escapeJavaScript(String value) {
        return StringEscapeUtils.escapeJavaScript(value);
    }

    /**
     * HTML put into a JavaScript string variable.
     */
    public static String escapeHTMLForJavaScriptVar(String value) {
        return escapeJavaScript(value);
    }

    /**
     * HTML put into a quoted JavaScript argument: quotes, backslashes and line breaks escaped.
     */
    public static String escapeHTMLForJavaScriptQuotes(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\r", "")
            .replace("\n", "\\n");
    }

    public static String escapeJavaLiteral(String value) {
        return StringEscapeUtils.escapeJava(value);
    }

    public static String unEscapeJavaLiteral(String value) {
        return StringEscapeUtils.unescapeJava(value);
    }

    /**
     * Escapes a value for a JSON string (without the surrounding quotes).
     */
    public static String escapeJSON(String value) {
        if (value == null) {
            return null;
        }
        String quoted = org.json.JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public static String escapeSQL(String value) {
        return StringEscapeUtils.escapeSql(value);
    }

    public static String unEscapeSQLLiteral(String value) {
        return replace(value, "''", "'");
    }

    /**
     * Encodes "%", "=" and "&amp;" so the value can stand in a parameter string.
     */
    public static String escapeEqualAndAmp(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("%", "%25").replace("=", "%3D").replace("&", "%26");
    }

    public static String escapeToURLEncoding(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, URL_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String unEscapeToURLEncoding(String value) {
        return decodeURL(value);
    }

    public static String decodeURL(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, URL_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * Decodes an (URL-encoded) action protocol string taken from a URL.
     */
    public static String decodeJaxProtokolFromURL(String value) {
        return decodeURL(value);
    }

    /**
     * Removes FreeMarker's backslash escapes from a name ("a\-b" gives "a-b").
     */
    public static String unEscapeFreemarker(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                c = value.charAt(++i);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ comparing

    /**
     * Natural order: runs of digits compare by their number, so "a2" comes before "a10". Null
     * comes first.
     */
    public static int compareNatural(String s1, String s2) {
        if (s1 == null || s2 == null) {
            return s1 == s2 ? 0 : (s1 == null ? -1 : 1);
        }
        int i = 0;
        int j = 0;
        while (i < s1.length() && j < s2.length()) {
            char c1 = s1.charAt(i);
            char c2 = s2.charAt(j);
            if (Character.isDigit(c1) && Character.isDigit(c2)) {
                int e1 = getIdxOfNextNonDigit(s1, i);
                int e2 = getIdxOfNextNonDigit(s2, j);
                int cmp = new BigDecimal(s1.substring(i, e1)).compareTo(new BigDecimal(s2.substring(j, e2)));
                if (cmp != 0) {
                    return cmp;
                }
                i = e1;
                j = e2;
            } else {
                if (c1 != c2) {
                    return c1 - c2;
                }
                i++;
                j++;
            }
        }
        return (s1.length() - i) - (s2.length() - j);
    }

    /**
     * Natural order of the string forms.
     */
    public static Comparator<Object> getNaturalComparator() {
        return new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                return compareNatural(o1 != null ? o1.toString() : null, o2 != null ? o2.toString() : null);
            }
        };
    }

    /**
     * Natural order of types by their XPath location.
     */
    public static Comparator<Type> getNaturalTypeXPathComparator() {
        return new Comparator<Type>() {
            public int compare(Type t1, Type t2) {
                return compareNatural(t1.getXPathLocation(), t2.getXPathLocation());
            }
        };
    }

    /**
     * Natural order of types by their tree label.
     */
    public static Comparator<Type> getNaturalTypeTreeLabelComparator() {
        return new Comparator<Type>() {
            public int compare(Type t1, Type t2) {
                return compareNatural(t1.getStyle().getTreeLabelText(), t2.getStyle().getTreeLabelText());
            }
        };
    }
}
