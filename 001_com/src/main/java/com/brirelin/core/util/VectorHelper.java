package com.brirelin.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Static helpers for lists: duplicates, set operations, filtering and moving entries.
 */
public final class VectorHelper {

    private VectorHelper() {
    }

    /**
     * The string forms of the entries.
     */
    public static String[] toStringArray(List<?> list) {
        return ArrayUtil.toStringArray(list);
    }

    /**
     * The entries without duplicates (equals); the first occurrence keeps its place.
     */
    public static <T> List<T> removeDuplicates(List<T> list) {
        if (list == null) {
            return null;
        }
        return new ArrayList<T>(new LinkedHashSet<T>(list));
    }

    /**
     * The entries without repeated instances (identity, not equals); the first occurrence keeps
     * its place.
     */
    public static <T> List<T> removeDuplicates2(List<T> list) {
        if (list == null) {
            return null;
        }
        IdentityHashMap<T, Boolean> seen = new IdentityHashMap<T, Boolean>();
        List<T> result = new ArrayList<T>(list.size());
        for (T e : list) {
            if (seen.put(e, Boolean.TRUE) == null) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * Removes earlier duplicates (equals) in place, so the last occurrence stays; returns the list.
     */
    public static <T> List<T> removeDuplicatesLastWins(List<T> list) {
        if (list == null) {
            return null;
        }
        List<T> reversed = new ArrayList<T>(list);
        Collections.reverse(reversed);
        List<T> kept = removeDuplicates(reversed);
        Collections.reverse(kept);
        list.clear();
        list.addAll(kept);
        return list;
    }

    /**
     * The entries of v1 that v2 also holds.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Vector intersection(Vector v1, Vector v2) {
        Vector result = new Vector();
        for (Object o : v1) {
            if (v2.contains(o)) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * The entries of l1 that l2 does not hold.
     */
    public static <T> List<T> difference(List<T> l1, List<T> l2) {
        List<T> result = new ArrayList<T>();
        for (T e : l1) {
            if (l2 == null || !l2.contains(e)) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * The entries before (preceding) or after element; empty when the list does not hold it.
     */
    public static <T> List<T> sublist(List<T> list, Object element, boolean preceding) {
        int idx = list.indexOf(element);
        if (idx == -1) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(preceding ? list.subList(0, idx) : list.subList(idx + 1, list.size()));
    }

    /**
     * Exchanges the entries at from and to.
     */
    public static <T> void swap(List<T> list, int from, int to) {
        Collections.swap(list, from, to);
    }

    /**
     * Replaces the first entry equal to old by replacement; returns false when there is none.
     */
    public static <T> boolean replace(List<T> list, T old, T replacement) {
        int idx = list.indexOf(old);
        if (idx == -1) {
            return false;
        }
        list.set(idx, replacement);
        return true;
    }

    /**
     * Removes every n-th entry (1-based: n, 2n, ...) in place.
     */
    public static void removeEvery(List<?> list, int n) {
        filterEvery(list, n, false);
    }

    /**
     * Keeps only every n-th entry (1-based: n, 2n, ...) in place.
     */
    public static void keepEvery(List<?> list, int n) {
        filterEvery(list, n, true);
    }

    private static void filterEvery(List<?> list, int n, boolean keep) {
        if (n <= 0) {
            return;
        }
        ListIterator<?> it = list.listIterator();
        int pos = 0;
        while (it.hasNext()) {
            it.next();
            pos++;
            boolean nth = pos % n == 0;
            if (nth != keep) {
                it.remove();
            }
        }
    }

    /**
     * The entries whose text starts with prefix.
     */
    public static List<String> getStartsWith(List<?> list, String prefix) {
        List<String> result = new ArrayList<String>();
        for (Object o : list) {
            if (o != null && o.toString().startsWith(prefix)) {
                result.add(o.toString());
            }
        }
        return result;
    }

    /**
     * The entries whose text ends with suffix.
     */
    public static List<String> getEndsWith(List<?> list, String suffix) {
        List<String> result = new ArrayList<String>();
        for (Object o : list) {
            if (o != null && o.toString().endsWith(suffix)) {
                result.add(o.toString());
            }
        }
        return result;
    }

    /**
     * The entries whose text contains part.
     */
    public static List<String> getContains(List<?> list, String part) {
        List<String> result = new ArrayList<String>();
        for (Object o : list) {
            if (o != null && o.toString().indexOf(part) != -1) {
                result.add(o.toString());
            }
        }
        return result;
    }
}
