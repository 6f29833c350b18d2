package com.brirelin.core.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for arrays: growing, searching, copying, removing and joining to strings.
 * <p>
 * A "grow array" (addToGrowArray / finalizeGrowArray) keeps the number of used entries in its
 * last slot, so an array created with n+1 slots starts empty; finalizeGrowArray cuts it to the
 * used entries.
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    // ------------------------------------------------------------------ adding

    /**
     * A copy of arr with value appended; a null arr gives a one-element array of value's class.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] addToArray(T[] arr, T value) {
        if (arr == null) {
            T[] result = (T[]) Array.newInstance(value != null ? value.getClass() : Object.class, 1);
            result[0] = value;
            return result;
        }
        T[] result = Arrays.copyOf(arr, arr.length + 1);
        result[arr.length] = value;
        return result;
    }

    /**
     * arr1 followed by arr2 (either may be null).
     */
    public static <T> T[] addToArray(T[] arr1, T[] arr2) {
        if (arr1 == null) {
            return arr2;
        }
        if (arr2 == null) {
            return arr1;
        }
        T[] result = Arrays.copyOf(arr1, arr1.length + arr2.length);
        System.arraycopy(arr2, 0, result, arr1.length, arr2.length);
        return result;
    }

    public static <T> T[] addToArray(Class<T> type, T[] arr, T value) {
        return addToArray(type, arr, value, arr != null ? arr.length : 0);
    }

    /**
     * A copy of arr (typed by type) with value inserted at pos (appended when pos is out of range).
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] addToArray(Class<T> type, T[] arr, T value, int pos) {
        int len = arr != null ? arr.length : 0;
        if (pos < 0 || pos > len) {
            pos = len;
        }
        T[] result = (T[]) Array.newInstance(type, len + 1);
        if (arr != null) {
            System.arraycopy(arr, 0, result, 0, pos);
            System.arraycopy(arr, pos, result, pos + 1, len - pos);
        }
        result[pos] = value;
        return result;
    }

    public static int[] addToArray(int[] arr, int value) {
        return addToArray(arr, value, arr != null ? arr.length : 0);
    }

    /**
     * A copy of arr with value inserted at pos (appended when pos is out of range).
     */
    public static int[] addToArray(int[] arr, int value, int pos) {
        int len = arr != null ? arr.length : 0;
        if (pos < 0 || pos > len) {
            pos = len;
        }
        int[] result = new int[len + 1];
        if (arr != null) {
            System.arraycopy(arr, 0, result, 0, pos);
            System.arraycopy(arr, pos, result, pos + 1, len - pos);
        }
        result[pos] = value;
        return result;
    }

    public static String[] addAtStartToArray(String[] arr, String value) {
        return addToArray(String.class, arr, value, 0);
    }

    public static Class<?>[] addToClassArray(Class<?>[] arr1, Class<?>[] arr2) {
        if (arr1 == null) {
            return arr2;
        }
        if (arr2 == null) {
            return arr1;
        }
        Class<?>[] result = new Class<?>[arr1.length + arr2.length];
        System.arraycopy(arr1, 0, result, 0, arr1.length);
        System.arraycopy(arr2, 0, result, arr1.length, arr2.length);
        return result;
    }

    /**
     * A key/value table kept as two rows, keys in row 0 and values in row 1, e.g.
     * {{"color","width"},{"red","5px"}}. Adds the pairs of arr2 to arr1; a key that is already
     * there gets the new value.
     */
    public static Object[][] addTo2DimArray(Object[][] arr1, Object[][] arr2) {
        if (arr2 == null || arr2.length < 2) {
            return arr1;
        }
        Object[][] result = arr1 == null || arr1.length < 2 ? new Object[][] { {}, {} }
            : new Object[][] { arr1[0].clone(), arr1[1].clone() };
        for (int i = 0; i < arr2[0].length; i++) {
            int pos = contains(result[0], arr2[0][i]);
            if (pos == -1) {
                result[0] = Arrays.copyOf(result[0], result[0].length + 1);
                result[1] = Arrays.copyOf(result[1], result[1].length + 1);
                pos = result[0].length - 1;
                result[0][pos] = arr2[0][i];
            }
            result[1][pos] = arr2[1][i];
        }
        return result;
    }

    /**
     * The rows of arr1 followed by the rows of arr2, as a String[][].
     */
    public static String[][] addTo2DimArrayY(String[][] arr1, String[][] arr2) {
        return addToArray(arr1, arr2);
    }

    /**
     * Appends all entries of arr to list.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void addToVector(List list, Object[] arr) {
        if (arr != null) {
            Collections.addAll(list, arr);
        }
    }

    // ------------------------------------------------------------------ grow arrays

    /**
     * Adds value to a grow array (null starts a new one), enlarging it by growBy when it is full.
     */
    public static int[] addToGrowArray(int[] arr, int value, int growBy) {
        if (arr == null || arr.length == 0) {
            arr = new int[Math.max(growBy, 1) + 1];
        }
        int count = arr[arr.length - 1];
        if (count >= arr.length - 1) {
            int[] bigger = new int[arr.length + Math.max(growBy, 1)];
            System.arraycopy(arr, 0, bigger, 0, count);
            arr = bigger;
        }
        arr[count] = value;
        arr[arr.length - 1] = count + 1;
        return arr;
    }

    /**
     * Adds value to a grow array (null starts a new one), enlarging it by growBy when it is full.
     */
    public static Object[] addToGrowArray(Object[] arr, Object value, int growBy) {
        if (arr == null || arr.length == 0) {
            arr = new Object[Math.max(growBy, 1) + 1];
        }
        int count = growCount(arr);
        if (count >= arr.length - 1) {
            arr = Arrays.copyOf(arr, arr.length + Math.max(growBy, 1));
        }
        arr[count] = value;
        arr[arr.length - 1] = Integer.valueOf(count + 1);
        return arr;
    }

    private static int growCount(Object[] arr) {
        Object last = arr[arr.length - 1];
        return last instanceof Integer ? ((Integer) last).intValue() : 0;
    }

    /**
     * The used entries of a grow array; null stays null.
     */
    public static int[] finalizeGrowArray(int[] arr) {
        if (arr == null || arr.length == 0) {
            return arr;
        }
        return Arrays.copyOf(arr, arr[arr.length - 1]);
    }

    /**
     * The used entries of a grow array; null stays null.
     */
    public static Object[] finalizeGrowArray(Object[] arr) {
        if (arr == null || arr.length == 0) {
            return arr;
        }
        return Arrays.copyOf(arr, growCount(arr));
    }

    /**
     * The used entries of a grow array, in an array of the given type; null stays null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] finalizeGrowArray(Class<T> type, Object[] arr) {
        if (arr == null) {
            return null;
        }
        Object[] used = arr.length == 0 ? arr : finalizeGrowArray(arr);
        T[] result = (T[]) Array.newInstance(type, used.length);
        System.arraycopy(used, 0, result, 0, used.length);
        return result;
    }

    // ------------------------------------------------------------------ searching

    /**
     * The index of value in arr (equals, null-safe), or -1.
     */
    public static int contains(Object[] arr, Object value) {
        if (arr != null) {
            for (int i = 0; i < arr.length; i++) {
                if (StringUtil.equals(arr[i], value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static boolean contains(Integer[] arr, int value) {
        return contains((Object[]) arr, Integer.valueOf(value)) != -1;
    }

    /**
     * The index of the row whose column col equals value, or -1.
     */
    public static int contains(Object[][] arr, int col, String value) {
        return contains(arr, col, value, false);
    }

    /**
     * The index of the row whose column col equals value (ignoring case if asked), or -1.
     */
    public static int contains(Object[][] arr, int col, String value, boolean ignoreCase) {
        if (arr != null) {
            for (int r = 0; r < arr.length; r++) {
                if (arr[r] == null || col >= arr[r].length) {
                    continue;
                }
                Object v = arr[r][col];
                if (ignoreCase ? (v != null && value != null && v.toString().equalsIgnoreCase(value))
                    : StringUtil.equals(v, value)) {
                    return r;
                }
            }
        }
        return -1;
    }

    public static int containsIgnoreCase(String[] arr, String value) {
        if (arr != null) {
            for (int i = 0; i < arr.length; i++) {
                if (arr[i] == null ? value == null : arr[i].equalsIgnoreCase(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * In a key/value table of two rows (see addTo2DimArray): the entry of the other row at the
     * place where row col holds key; null when there is none.
     */
    public static Object get2Dim(Object[][] arr, int col, String key) {
        if (arr == null || arr.length < 2) {
            return null;
        }
        int i = contains(arr[col], key);
        return i == -1 ? null : arr[col == 0 ? 1 : 0][i];
    }

    /**
     * True when the last row has value in column col.
     */
    public static boolean isLast(String[][] arr, int col, String value) {
        return arr != null && arr.length > 0 && arr[arr.length - 1] != null && col < arr[arr.length - 1].length
            && StringUtil.equals(arr[arr.length - 1][col], value);
    }

    /**
     * The first column of the last row; null for an empty array.
     */
    public static Object getLast(String[][] arr) {
        if (arr == null || arr.length == 0 || arr[arr.length - 1] == null || arr[arr.length - 1].length == 0) {
            return null;
        }
        return arr[arr.length - 1][0];
    }

    public static <T> T getFirst(T[] arr) {
        return arr != null && arr.length > 0 ? arr[0] : null;
    }

    public static boolean isIndexInRange(List<?> list, int idx) {
        return list != null && idx >= 0 && idx < list.size();
    }

    public static boolean isEmptyString2DimArray(String[][] arr) {
        if (arr == null) {
            return true;
        }
        for (int r = 0; r < arr.length; r++) {
            if (arr[r] != null) {
                for (int c = 0; c < arr[r].length; c++) {
                    if (!StringUtil.isEmpty(arr[r][c])) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The smallest segment bound of segments that is at least value; value itself when it is
     * larger than all bounds.
     */
    public static int getMaxSegment(int[] segments, int value) {
        int result = Integer.MAX_VALUE;
        if (segments != null) {
            for (int i = 0; i < segments.length; i++) {
                if (segments[i] >= value && segments[i] < result) {
                    result = segments[i];
                }
            }
        }
        return result == Integer.MAX_VALUE ? value : result;
    }

    /**
     * The entry at pos, or 0 when pos lies outside the array.
     */
    public static short getPosValue(short[] arr, int pos) {
        return arr != null && pos >= 0 && pos < arr.length ? arr[pos] : 0;
    }

    // ------------------------------------------------------------------ comparing

    /**
     * True when both arrays hold equal entries in the same order (both null counts as equal).
     */
    public static boolean compare(Object[] arr1, Object[] arr2) {
        return Arrays.equals(arr1, arr2);
    }

    /**
     * True when the entries of row at the given positions equal values, in that order; with a
     * comparator an entry is equal when the comparator gives 0.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static boolean compare(Object[] row, int[] positions, Object[] values, java.util.Comparator comparator) {
        if (values == null || positions.length != values.length) {
            return false;
        }
        for (int i = 0; i < positions.length; i++) {
            Object v = row[positions[i]];
            boolean equal = comparator != null ? comparator.compare(v, values[i]) == 0 : StringUtil.equals(v, values[i]);
            if (!equal) {
                return false;
            }
        }
        return true;
    }

    public static boolean equals(Object[] arr1, Object[] arr2) {
        return Arrays.equals(arr1, arr2);
    }

    /**
     * True when each object is an instance of the class at the same position.
     */
    public static boolean equalsInstanceBased(Object[] objects, Class<?>[] classes) {
        int l1 = objects != null ? objects.length : 0;
        int l2 = classes != null ? classes.length : 0;
        if (l1 != l2) {
            return false;
        }
        for (int i = 0; i < l1; i++) {
            if (objects[i] != null && !classes[i].isInstance(objects[i])) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ copying / removing

    public static String[] copy(String[] arr) {
        return arr != null ? arr.clone() : null;
    }

    /**
     * A copy of the rows (each row copied too).
     */
    @SuppressWarnings("unchecked")
    public static <T> T[][] copy(T[][] arr) {
        if (arr == null) {
            return null;
        }
        T[][] result = arr.clone();
        for (int r = 0; r < result.length; r++) {
            result[r] = arr[r] != null ? arr[r].clone() : null;
        }
        return result;
    }

    /**
     * The entries at the given positions, in that order.
     */
    public static <T> T[] copyPos(T[] arr, int[] positions) {
        T[] result = Arrays.copyOf(arr, positions.length);
        for (int i = 0; i < positions.length; i++) {
            result[i] = arr[positions[i]];
        }
        return result;
    }

    /**
     * Fills the empty (null or "") entries of target with the entries of source.
     */
    public static void merge(String[] target, String[] source) {
        for (int i = 0; i < target.length && i < source.length; i++) {
            if (StringUtil.isEmpty(target[i])) {
                target[i] = source[i];
            }
        }
    }

    /**
     * Pairs a[i] with b[i] into rows {a[i], b[i]}.
     */
    public static String[][] meltArray(String[] a, String[] b) {
        String[][] result = new String[a.length][];
        for (int i = 0; i < a.length; i++) {
            result[i] = new String[] {a[i], i < b.length ? b[i] : null};
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[][] transpose(Class<T> type, T[][] arr) {
        int rows = arr.length;
        int cols = rows > 0 ? arr[0].length : 0;
        T[][] result = (T[][]) Array.newInstance(type, cols, rows);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                result[c][r] = arr[r][c];
            }
        }
        return result;
    }

    /**
     * The first length rows of arr.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[][] trimLength(Class<T> type, T[][] arr, int length) {
        T[][] result = (T[][]) Array.newInstance(type, length, 0);
        System.arraycopy(arr, 0, result, 0, Math.min(length, arr.length));
        return result;
    }

    /**
     * A copy of arr without the first entry equal to value.
     */
    public static <T> T[] removeFromArray(T[] arr, T value) {
        int idx = contains(arr, value);
        return idx == -1 ? arr : removePos(arr, idx);
    }

    public static <T> T[] removeFromArray(Class<?> type, T[] arr, T value) {
        return removeFromArray(arr, value);
    }

    /**
     * A copy of the key/value table arr (see addTo2DimArray) without the pair of key.
     */
    public static Object[][] removeFrom2DimArray(Object[][] arr, String key) {
        int idx = arr == null || arr.length < 2 ? -1 : contains(arr[0], key);
        return idx == -1 ? arr : new Object[][] { removePos(arr[0], idx), removePos(arr[1], idx) };
    }

    public static <T> T[] removePos(T[] arr, int pos) {
        if (arr == null || pos < 0 || pos >= arr.length) {
            return arr;
        }
        T[] result = Arrays.copyOf(arr, arr.length - 1);
        System.arraycopy(arr, pos + 1, result, pos, arr.length - pos - 1);
        return result;
    }

    public static <T> T[] removePos(Class<?> type, T[] arr, int pos) {
        return removePos(arr, pos);
    }

    /**
     * A copy of arr without the entries at the given positions.
     */
    public static <T> T[] removePos(T[] arr, int[] positions) {
        if (arr == null || positions == null) {
            return arr;
        }
        List<T> kept = new ArrayList<T>();
        for (int i = 0; i < arr.length; i++) {
            if (indexOf(positions, i) == -1) {
                kept.add(arr[i]);
            }
        }
        return kept.toArray(Arrays.copyOf(arr, 0));
    }

    public static int[] removePos(int[] arr, int[] positions) {
        if (arr == null || positions == null) {
            return arr;
        }
        int[] result = new int[arr.length];
        int n = 0;
        for (int i = 0; i < arr.length; i++) {
            if (indexOf(positions, i) == -1) {
                result[n++] = arr[i];
            }
        }
        return Arrays.copyOf(result, n);
    }

    private static int indexOf(int[] arr, int value) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static <T> T[] removeNullFromArray(Class<T> type, T[] arr) {
        return removeNullFromArray(type, arr, false);
    }

    /**
     * A copy of arr (typed by type) without null entries, and without "" too when emptyToo is set.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] removeNullFromArray(Class<T> type, T[] arr, boolean emptyToo) {
        if (arr == null) {
            return null;
        }
        List<T> kept = new ArrayList<T>();
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] != null && !(emptyToo && "".equals(arr[i]))) {
                kept.add(arr[i]);
            }
        }
        return kept.toArray((T[]) Array.newInstance(type, kept.size()));
    }

    /**
     * Reverses the order of the list in place.
     */
    public static <L extends List<?>> L invert(L list) {
        if (list != null) {
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * Reverses the order of the array in place.
     */
    public static <T> T[] invert(T[] arr) {
        if (arr != null) {
            Collections.reverse(Arrays.asList(arr));
        }
        return arr;
    }

    // ------------------------------------------------------------------ creating / converting

    /**
     * An array with length entries start, start+1, ...
     */
    public static int[] createAscIntArray(int start, int length) {
        int[] result = new int[Math.max(length, 0)];
        for (int i = 0; i < result.length; i++) {
            result[i] = start + i;
        }
        return result;
    }

    /**
     * The numbers from start (inclusive) to end (exclusive) in steps of step.
     */
    public static int[] createIntSequence(int start, int end, int step) {
        int s = step == 0 ? 1 : Math.abs(step);
        int n = end > start ? (end - start + s - 1) / s : 0;
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            result[i] = start + i * s;
        }
        return result;
    }

    /**
     * An array of (end - start) entries, each holding value.
     */
    public static String[] createStringArray(int start, int end, String value) {
        String[] result = new String[Math.max(end - start, 0)];
        Arrays.fill(result, value);
        return result;
    }

    public static <T> List<T> createListContaining(T value) {
        List<T> result = new ArrayList<T>();
        result.add(value);
        return result;
    }

    public static <T> List<T> toList(T[] arr) {
        return arr != null ? new ArrayList<T>(Arrays.asList(arr)) : new ArrayList<T>();
    }

    public static <T> List<T> toList(Iterator<T> it) {
        List<T> result = new ArrayList<T>();
        while (it.hasNext()) {
            result.add(it.next());
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(Class<T> type, List<?> list) {
        return list.toArray((T[]) Array.newInstance(type, list.size()));
    }

    /**
     * The digits of value as numbers, e.g. "120" gives {1, 2, 0}.
     */
    public static short[] toShortArray(String value) {
        short[] result = new short[value.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (short) Character.digit(value.charAt(i), 10);
        }
        return result;
    }

    /**
     * The string forms of the entries (null stays null).
     */
    public static String[] toStringArray(List<?> list) {
        if (list == null) {
            return null;
        }
        String[] result = new String[list.size()];
        for (int i = 0; i < result.length; i++) {
            Object o = list.get(i);
            result[i] = o != null ? o.toString() : null;
        }
        return result;
    }

    public static String[] toStringArray(Object[] arr) {
        return arr != null ? toStringArray(Arrays.asList(arr)) : null;
    }

    public static String[] toStringArray(int[] arr) {
        if (arr == null) {
            return null;
        }
        String[] result = new String[arr.length];
        for (int i = 0; i < arr.length; i++) {
            result[i] = String.valueOf(arr[i]);
        }
        return result;
    }

    public static String[][] toStringArrayArray(List<String[]> list) {
        return list != null ? list.toArray(new String[list.size()][]) : null;
    }

    // ------------------------------------------------------------------ toString

    public static String toString(Object[] arr) {
        return toString(arr, ",");
    }

    public static String toString(Object[] arr, String delimiter) {
        return toString(arr, delimiter, false);
    }

    /**
     * Joins the entries with delimiter; null entries are left out when skipNull is set.
     */
    public static String toString(Object[] arr, String delimiter, boolean skipNull) {
        if (arr == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (int i = 0; i < arr.length; i++) {
            if (skipNull && arr[i] == null) {
                continue;
            }
            if (!first && delimiter != null) {
                sb.append(delimiter);
            }
            first = false;
            sb.append(arr[i]);
        }
        return sb.toString();
    }

    /**
     * Joins the entries; each entry is enclosed in qualifier and preceded by prefix and followed
     * by suffix (null parts are left out).
     */
    public static String toString(Object[] arr, String delimiter, String qualifier, String prefix, String suffix) {
        return arr == null ? "" : toString(Arrays.asList(arr), delimiter, qualifier, prefix, suffix, null);
    }

    public static String toString(List<?> list) {
        return toString(list, ",");
    }

    public static String toString(List<?> list, String delimiter) {
        return list == null ? "" : toString(list.toArray(), delimiter, false);
    }

    public static String toString(List<?> list, String delimiter, String qualifier, String prefix, String suffix) {
        return toString(list, delimiter, qualifier, prefix, suffix, null);
    }

    /**
     * Joins the entries; each entry is enclosed in qualifier and preceded by prefix and followed
     * by suffix (null parts are left out). A null entry is written as nullValue, or skipped when
     * nullValue is null.
     */
    public static String toString(List<?> list, String delimiter, String qualifier, String prefix, String suffix,
        String nullValue) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object o : list) {
            if (o == null && nullValue == null) {
                continue;
            }
            if (!first && delimiter != null) {
                sb.append(delimiter);
            }
            first = false;
            if (prefix != null) {
                sb.append(prefix);
            }
            if (qualifier != null) {
                sb.append(qualifier);
            }
            sb.append(o != null ? o.toString() : nullValue);
            if (qualifier != null) {
                sb.append(qualifier);
            }
            if (suffix != null) {
                sb.append(suffix);
            }
        }
        return sb.toString();
    }

    public static String toString(short[] arr) {
        return toString(arr, ",");
    }

    public static String toString(short[] arr, String delimiter) {
        if (arr == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            sb.append(arr[i]);
        }
        return sb.toString();
    }

    /**
     * Joins the entries of row at the given positions.
     */
    public static String toString(int[] positions, Object[] row, String delimiter) {
        return toString(positions, row, delimiter, null);
    }

    /**
     * Joins the entries of row at the given positions, each enclosed in qualifier.
     */
    public static String toString(int[] positions, Object[] row, String delimiter, String qualifier) {
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; i < positions.length; i++) {
            values.add(row[positions[i]] != null ? row[positions[i]] : "");
        }
        return toString(values, delimiter, qualifier, null, null, "");
    }

    /**
     * One line per row, the entries of a row joined with delimiter.
     */
    public static String toString(Object[][] arr, String delimiter) {
        return toString(arr, delimiter, StringUtil.newLine);
    }

    /**
     * Joins the rows with rowDelimiter, and the entries of a row with delimiter.
     */
    public static String toString(Object[][] arr, String delimiter, String rowDelimiter) {
        if (arr == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < arr.length; r++) {
            if (r > 0) {
                sb.append(rowDelimiter);
            }
            sb.append(toString(arr[r], delimiter));
        }
        return sb.toString();
    }

    /**
     * Joins column col of all rows; each value enclosed in qualifier and preceded by prefix.
     */
    public static String toString(Object[][] arr, String delimiter, String prefix, String qualifier, int col) {
        List<Object> values = new ArrayList<Object>();
        if (arr != null) {
            for (int r = 0; r < arr.length; r++) {
                values.add(arr[r] != null && col < arr[r].length ? arr[r][col] : null);
            }
        }
        return toString(values, delimiter, qualifier, prefix, null, "");
    }
}
