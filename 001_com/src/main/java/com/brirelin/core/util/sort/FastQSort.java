/*
 * Sorts Object arrays and Lists in place by a Comparator. Direction 0 sorts ascending; any other
 * direction wraps the comparator in Reverse. A list is copied to an array, sorted, and written
 * back entry by entry through a ListIterator, so it must support set. quickSort partitions around
 * a median-of-three pivot and hands short ranges to insertion sort.
 */
package com.brirelin.core.util.sort;

import com.brirelin.core.util.StringUtil;

import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

/**
 * In-place quicksort (median of three, insertion sort for short ranges) of arrays and lists by a
 * Comparator. A direction of 0 sorts ascending, any other value descending.
 */
public class FastQSort {

    /** Ranges up to this length are finished by insertion sort. */
    private static final int INSERTION_LIMIT = 7;

    public FastQSort() {
        super();
    }

    @SuppressWarnings("rawtypes")
    public void sort(List list, Comparator comparator) {
        sort(list, comparator, 0);
    }

    /**
     * Sorts the list in place (its entries are written back through set).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void sort(List list, Comparator comparator, int direction) {
        if (list == null || list.size() < 2) {
            return;
        }
        // toArray keeps list order, so the iterator walk below writes sorted arr[i] into position
        // i.
        Object[] arr = list.toArray();
        sort(arr, comparator, direction);
        ListIterator it = list.listIterator();
        for (int i = 0; i < arr.length; i++) {
            it.next();
            it.set(arr[i]);
        }
    }

    @SuppressWarnings("rawtypes")
    public void sort(Object[] arr, Comparator comparator) {
        sort(arr, comparator, 0);
    }

    @SuppressWarnings("rawtypes")
    public void sort(Object[] arr, Comparator comparator, int direction) {
        if (arr == null || arr.length < 2) {
            return;
        }
        quickSort(arr, 0, arr.length - 1, direction == 0 ? comparator : new Reverse(comparator));
    }

    public static void sortList(List<?> list, Comparator<?> comparator) {
        new FastQSort().sort(list, comparator);
    }

    public static void sortArray(Object[] arr, Comparator<?> comparator) {
        new FastQSort().sort(arr, comparator);
    }

    /**
     * Compares the string forms (null first).
     */
    public static Comparator<Object> getStringComparator() {
        return new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                // Nulls sort before any non-null value and tie with each other, so toString is
                // only called on non-null objects.
                if (o1 == null || o2 == null) {
                    return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
                }
                return o1.toString().compareTo(o2.toString());
            }
        };
    }

    /**
     * Compares String[] rows on column col: as numbers (when asNumber is set and both parse),
     * otherwise as text, ignoring case if asked; direction 0 ascending, otherwise descending.
     */
    public static Comparator<Object> getStringArrCompare(final int col, final boolean ignoreCase, final boolean asNumber,
        final int direction) {
        return new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                String v1 = ((String[]) o1)[col];
                String v2 = ((String[]) o2)[col];
                int result;
                if (v1 == null || v2 == null) {
                    result = v1 == v2 ? 0 : (v1 == null ? -1 : 1);
                } else if (asNumber && StringUtil.isNumeric(v1) && StringUtil.isNumeric(v2)) {
                    // BigDecimal.compareTo ignores scale, so "2.50" and "2.5" compare equal.
                    result = new java.math.BigDecimal(v1.trim()).compareTo(new java.math.BigDecimal(v2.trim()));
                } else {
                    result = ignoreCase ? v1.compareToIgnoreCase(v2) : v1.compareTo(v2);
                }
                // Negating also moves null cells last when descending. Example: with asNumber,
                // "10" vs "9" gives 1 (or -1 descending), while as text "10" sorts before "9".
                return direction == 0 ? result : -result;
            }
        };
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void quickSort(Object[] a, int lo, int hi, Comparator c) {
        // Partitioning runs while the range holds more than 8 elements. For example, lo=0, hi=7
        // goes straight to insertion sort.
        while (hi - lo > INSERTION_LIMIT) {
            int mid = (lo + hi) >>> 1;
            // These three steps leave a[lo] <= a[mid] <= a[hi]. For example, 5,1,3 becomes 1,5,3,
            // then stays, then becomes 1,3,5, so the pivot is 3.
            if (c.compare(a[mid], a[lo]) < 0) {
                swap(a, lo, mid);
            }
            if (c.compare(a[hi], a[lo]) < 0) {
                swap(a, lo, hi);
            }
            if (c.compare(a[hi], a[mid]) < 0) {
                swap(a, mid, hi);
            }
            // The pivot value is kept rather than its index, because swaps may move that slot.
            Object pivot = a[mid];
            int i = lo;
            int j = hi;
            // When i passes j, a[lo..j] are no greater than the pivot and a[i..hi] no smaller.
            while (i <= j) {
                while (c.compare(a[i], pivot) < 0) {
                    i++;
                }
                while (c.compare(a[j], pivot) > 0) {
                    j--;
                }
                if (i <= j) {
                    swap(a, i++, j--);
                }
            }
            // recurse into the smaller part, loop on the larger one
            if (j - lo < hi - i) {
                // Recursing only into the smaller part keeps stack depth near log2 of the length.
                quickSort(a, lo, j, c);
                lo = i;
            } else {
                quickSort(a, i, hi, c);
                hi = j;
            }
        }
        // The strict > stops at the first element not greater than v, so equal elements keep their
        // relative order here.
        for (int i = lo + 1; i <= hi; i++) {
            Object v = a[i];
            int j = i - 1;
            while (j >= lo && c.compare(a[j], v) > 0) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = v;
        }
    }

    private static void swap(Object[] a, int i, int j) {
        Object t = a[i];
        a[i] = a[j];
        a[j] = t;
    }

    @SuppressWarnings("rawtypes")
    private static final class Reverse implements Comparator {
        private final Comparator _c;

        Reverse(Comparator c) {
            _c = c;
        }

        @SuppressWarnings("unchecked")
        public int compare(Object o1, Object o2) {
            // Swapping the arguments reverses the order of any comparator.
            return _c.compare(o2, o1);
        }
    }
}
