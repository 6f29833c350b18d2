package com.brirelin.core.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Static helpers for maps: conversion to lists, arrays and strings, and building maps from them.
 */
public final class MapHelper {

    private MapHelper() {
    }

    // ------------------------------------------------------------------ building

    /**
     * Parses the text of a Hashtable ("{k1=v1, k2=v2}") back into a Hashtable.
     */
    public static Hashtable<String, String> createFromString(String text) {
        Hashtable<String, String> result = new Hashtable<String, String>();
        if (text == null) {
            return result;
        }
        String t = StringUtil.removeIfFirstLast(text.trim(), "{", "}");
        result.putAll(createFromString(t, ", ", "="));
        return result;
    }

    /**
     * Parses the text of a Hashtable as {@link #createFromString(String)} does; a value written as a
     * parameter "Type=value" of IntroSpectionHelper (for example "count=Integer=5") becomes an object of
     * that type, its class loaded through cl. Other values stay text.
     */
    public static Hashtable<String, Object> createFromString(String text, ClassLoader cl) {
        Hashtable<String, Object> result = new Hashtable<String, Object>();
        for (Map.Entry<String, String> entry : createFromString(text).entrySet()) {
            String value = entry.getValue();
            int idx = value.indexOf('=');
            String type = idx > 0 ? value.substring(0, idx) : null;
            result.put(entry.getKey(), type != null && isClassName(type, cl)
                ? IntroSpectionHelper.getParameterObject(type, value.substring(idx + 1), cl) : value);
        }
        return result;
    }

    private static boolean isClassName(String name, ClassLoader cl) {
        if (IntroSpectionHelper.getParameterClass(name) != null) {
            return true;
        }
        try {
            Class.forName(name, false, cl);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * Parses "k1=v1;k2=v2" style text (entries split at entryDelimiter, key and value at the first
     * keyValueDelimiter; an entry without it maps to "").
     */
    public static Map<String, String> createFromString(String text, String entryDelimiter, String keyValueDelimiter) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (StringUtil.isEmpty(text)) {
            return result;
        }
        String[] entries = StringUtil.split(text, entryDelimiter);
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].length() == 0) {
                continue;
            }
            int idx = entries[i].indexOf(keyValueDelimiter);
            if (idx == -1) {
                result.put(entries[i], "");
            } else {
                result.put(entries[i].substring(0, idx), entries[i].substring(idx + keyValueDelimiter.length()));
            }
        }
        return result;
    }

    /**
     * A map holding each element as key and value, in their order.
     */
    public static <T> Map<T, T> toMap(Collection<T> elements) {
        Map<T, T> result = new LinkedHashMap<T, T>();
        if (elements != null) {
            for (T e : elements) {
                result.put(e, e);
            }
        }
        return result;
    }

    public static <T> Map<T, T> toMap(T[] elements) {
        Map<T, T> result = new LinkedHashMap<T, T>();
        if (elements != null) {
            for (int i = 0; i < elements.length; i++) {
                result.put(elements[i], elements[i]);
            }
        }
        return result;
    }

    public static <T> Map<T, T> toMap(Enumeration<T> elements) {
        Map<T, T> result = new LinkedHashMap<T, T>();
        while (elements.hasMoreElements()) {
            T e = elements.nextElement();
            result.put(e, e);
        }
        return result;
    }

    /**
     * A set of the values (lower-cased when toLowerCase is set).
     */
    public static Set<String> toHashset(String[] values, boolean toLowerCase) {
        Set<String> result = new HashSet<String>();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                result.add(toLowerCase && values[i] != null ? values[i].toLowerCase() : values[i]);
            }
        }
        return result;
    }

    /**
     * Maps each value of map to the list of its keys.
     */
    public static <K, V> LinkedHashMap<V, ArrayList<K>> invertKeyValue(Map<K, V> map) {
        LinkedHashMap<V, ArrayList<K>> result = new LinkedHashMap<V, ArrayList<K>>();
        for (Map.Entry<K, V> e : map.entrySet()) {
            ArrayList<K> keys = result.get(e.getValue());
            if (keys == null) {
                keys = new ArrayList<K>();
                result.put(e.getValue(), keys);
            }
            keys.add(e.getKey());
        }
        return result;
    }

    /**
     * A copy of map sorted by key (natural order of the key texts).
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> sortByKey(Map<K, V> map) {
        if (map == null) {
            return null;
        }
        TreeMap<K, V> sorted = new TreeMap<K, V>((java.util.Comparator<K>) StringUtil.getNaturalComparator());
        sorted.putAll(map);
        return new LinkedHashMap<K, V>(sorted);
    }

    /**
     * The entries whose key text starts with prefix.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Map copyKeyStartsWith(Map map, String prefix) {
        Map result = new LinkedHashMap();
        if (map != null) {
            for (Object o : map.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                if (e.getKey() != null && e.getKey().toString().startsWith(prefix)) {
                    result.put(e.getKey(), e.getValue());
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ changing

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void putIfNotExists(Map map, Object key, Object value) {
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }

    /**
     * Puts the entries of source into target with prefix before each key; an existing key is only
     * replaced when overwrite is set.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void putAll(Map target, Map source, String prefix, boolean overwrite) {
        if (source == null) {
            return;
        }
        for (Object o : source.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            Object key = prefix != null ? prefix + e.getKey() : e.getKey();
            if (overwrite || !target.containsKey(key)) {
                target.put(key, e.getValue());
            }
        }
    }

    /**
     * Puts each element as key and value.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void addAll(Map map, Collection elements) {
        if (elements != null) {
            for (Object e : elements) {
                map.put(e, e);
            }
        }
    }

    /**
     * Removes every entry whose value equals value.
     */
    @SuppressWarnings("rawtypes")
    public static void removeValue(Map map, Object value) {
        Iterator it = map.values().iterator();
        while (it.hasNext()) {
            if (StringUtil.equals(it.next(), value)) {
                it.remove();
            }
        }
    }

    // ------------------------------------------------------------------ reading

    @SuppressWarnings("rawtypes")
    public static boolean containsAny(Map map, Collection keys) {
        if (map != null && keys != null) {
            for (Object k : keys) {
                if (map.containsKey(k)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The key of the first entry holding value; null when there is none.
     */
    @SuppressWarnings("rawtypes")
    public static Object getKeyForValue(Map map, Object value) {
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            if (StringUtil.equals(e.getValue(), value)) {
                return e.getKey();
            }
        }
        return null;
    }

    public static <K, V> Map.Entry<K, V> getFirstMapEntry(Map<K, V> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        return map.entrySet().iterator().next();
    }

    /**
     * True when the value of key is true (see StringUtil.isTrue); defaultValue when it is missing.
     */
    @SuppressWarnings("rawtypes")
    public static boolean istTrue(Map map, String key, boolean defaultValue) {
        Object value = map != null ? map.get(key) : null;
        return value != null ? StringUtil.isTrue(value) : defaultValue;
    }

    public static <K, V> List<K> toListForKey(Map<K, V> map) {
        return map != null ? new ArrayList<K>(map.keySet()) : new ArrayList<K>();
    }

    public static <K, V> List<V> toListForValues(Map<K, V> map) {
        return map != null ? new ArrayList<V>(map.values()) : new ArrayList<V>();
    }

    public static <K, V> List<Map.Entry<K, V>> toListForEntrySet(Map<K, V> map) {
        return map != null ? new ArrayList<Map.Entry<K, V>>(map.entrySet()) : new ArrayList<Map.Entry<K, V>>();
    }

    @SuppressWarnings("rawtypes")
    public static Object[] toArrayForKey(Map map) {
        return map != null ? map.keySet().toArray() : new Object[0];
    }

    /**
     * The key texts.
     */
    @SuppressWarnings("rawtypes")
    public static String[] toStringArrayForKey(Map map) {
        return map != null ? ArrayUtil.toStringArray(map.keySet().toArray()) : new String[0];
    }

    // ------------------------------------------------------------------ text

    /**
     * One text per entry: key (enclosed in qualifier), keyValueDelimiter and the value as the
     * converter writes it (collection values joined by listDelimiter), then suffix. withKey and
     * withValue select the parts written.
     */
    @SuppressWarnings("rawtypes")
    public static List<String> toList(Map map, boolean withKey, boolean withValue, String listDelimiter,
        ToStringConverter converter, String keyValueDelimiter, String qualifier, String suffix) {
        List<String> result = new ArrayList<String>();
        if (map == null) {
            return result;
        }
        ToStringConverter conv = converter != null ? converter : new ToStringConverter();
        String kvDelim = keyValueDelimiter != null ? keyValueDelimiter : "=";
        String q = qualifier != null ? qualifier : "";
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            StringBuilder sb = new StringBuilder();
            if (withKey) {
                sb.append(q).append(e.getKey()).append(q);
            }
            if (withKey && withValue) {
                sb.append(kvDelim);
            }
            if (withValue) {
                sb.append(q).append(valueText(e.getValue(), conv, listDelimiter)).append(q);
            }
            if (suffix != null) {
                sb.append(suffix);
            }
            result.add(sb.toString());
        }
        return result;
    }

    @SuppressWarnings("rawtypes")
    private static String valueText(Object value, ToStringConverter conv, String listDelimiter) {
        if (value instanceof Collection) {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (Object v : (Collection) value) {
                if (!first && listDelimiter != null) {
                    sb.append(listDelimiter);
                }
                first = false;
                sb.append(conv.convert(v));
            }
            return sb.toString();
        }
        return conv.convert(value);
    }

    @SuppressWarnings("rawtypes")
    public static String toString(Map map) {
        return toString(map, true, true, ", ");
    }

    @SuppressWarnings("rawtypes")
    public static String toString(Map map, boolean withKey, boolean withValue) {
        return toString(map, withKey, withValue, ",");
    }

    @SuppressWarnings("rawtypes")
    public static String toString(Map map, boolean withKey, boolean withValue, String delimiter) {
        return toString(map, withKey, withValue, delimiter, null, null, null, null, null, null);
    }

    /**
     * The entries joined by delimiter between start and end; see
     * {@link #toString(Map, boolean, boolean, String, String, String, String, String, ToStringConverter, String)}.
     */
    @SuppressWarnings("rawtypes")
    public static String toString(Map map, boolean withKey, boolean withValue, String delimiter, String start,
        String end, String qualifier, String keyValueDelimiter) {
        return toString(map, withKey, withValue, delimiter, start, end, qualifier, keyValueDelimiter, null, null);
    }

    /**
     * The entries as in {@link #toList}, each followed by suffix and joined by delimiter, between
     * start and end (null parts are left out; keys and values are separated by "=" by default).
     */
    @SuppressWarnings("rawtypes")
    public static String toString(Map map, boolean withKey, boolean withValue, String delimiter, String start,
        String end, String qualifier, String keyValueDelimiter, ToStringConverter converter, String suffix) {
        StringBuilder sb = new StringBuilder();
        if (start != null) {
            sb.append(start);
        }
        List<String> entries = toList(map, withKey, withValue, ",", converter, keyValueDelimiter, qualifier, suffix);
        for (int i = 0; i < entries.size(); i++) {
            if (i > 0 && delimiter != null) {
                sb.append(delimiter);
            }
            sb.append(entries.get(i));
        }
        if (end != null) {
            sb.append(end);
        }
        return sb.toString();
    }

    /**
     * Writes each entry as start + prefix + key + "=" + converted value + end, one a line, after
     * an optional comment line (UTF-8).
     */
    @SuppressWarnings("rawtypes")
    public static void store(Map map, OutputStream out, String comment, String prefix, ToStringConverter converter,
        String start, String end) throws IOException {
        Writer w = new OutputStreamWriter(out, "UTF-8");
        if (comment != null) {
            w.write("#" + comment + StringUtil.newLine);
        }
        List<String> entries = toList(map, true, true, ",", converter, "=", null, null);
        for (String entry : entries) {
            w.write((start != null ? start : "") + (prefix != null ? prefix : "") + entry + (end != null ? end : "")
                + StringUtil.newLine);
        }
        w.flush();
    }
}
