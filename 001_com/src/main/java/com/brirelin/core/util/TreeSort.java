package com.brirelin.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Tree sort driven by a {@link Sortable}: each entry is inserted into a binary tree, going left
 * when sorter.compare(entry, node) is true and right otherwise, and the tree is read in order. So
 * an entry comes before another when compare says so, and equal entries keep their order.
 */
public final class TreeSort {

    public static final String SORT_ASC = "ascending";

    public static final String SORT_DESC = "descending";

    private TreeSort() {
    }

    private static final class Node {
        final Object value;
        Node left;
        Node right;

        Node(Object value) {
            this.value = value;
        }
    }

    /**
     * A new vector with the entries of data in sorter's order.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Vector sort(Vector data, Sortable sorter) {
        Vector result = new Vector(data.size());
        result.addAll(sortList(data, sorter));
        return result;
    }

    /**
     * The entries sorted by their text (see {@link StringSorter}); SORT_DESC reverses the order.
     */
    public static String[] sort(String[] data, String order) {
        if (data == null) {
            return null;
        }
        List<Object> sorted = sortList(java.util.Arrays.asList((Object[]) data), new StringSorter());
        if (SORT_DESC.equals(order)) {
            Collections.reverse(sorted);
        }
        return sorted.toArray(new String[sorted.size()]);
    }

    /**
     * Column col of the rows, with the rows sorted on that column (as numbers when asNumber is
     * set, see {@link StringArraySorter}); SORT_DESC reverses the order.
     */
    public static String[] sort(String[][] data, String order, int col, boolean asNumber) {
        if (data == null) {
            return null;
        }
        List<Object> sorted = sortList(java.util.Arrays.asList((Object[]) data), new StringArraySorter(col, asNumber));
        if (SORT_DESC.equals(order)) {
            Collections.reverse(sorted);
        }
        String[] result = new String[sorted.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((String[]) sorted.get(i))[col];
        }
        return result;
    }

    private static List<Object> sortList(List<?> data, Sortable sorter) {
        Node root = null;
        for (Object value : data) {
            Node n = new Node(value);
            if (root == null) {
                root = n;
                continue;
            }
            Node cur = root;
            while (true) {
                if (sorter.compare(value, cur.value)) {
                    if (cur.left == null) {
                        cur.left = n;
                        break;
                    }
                    cur = cur.left;
                } else {
                    if (cur.right == null) {
                        cur.right = n;
                        break;
                    }
                    cur = cur.right;
                }
            }
        }
        List<Object> result = new ArrayList<Object>(data.size());
        List<Node> stack = new ArrayList<Node>();
        Node cur = root;
        while (cur != null || !stack.isEmpty()) {
            while (cur != null) {
                stack.add(cur);
                cur = cur.left;
            }
            cur = stack.remove(stack.size() - 1);
            result.add(cur.value);
            cur = cur.right;
        }
        return result;
    }
}
