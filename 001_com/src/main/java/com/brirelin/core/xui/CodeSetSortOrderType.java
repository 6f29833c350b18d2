package com.brirelin.core.xui;

import com.brirelin.core.util.TreeSort;
import com.brirelin.core.util.sort.FastQSort;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * CodeSet sort order type:
 * Possible values:
 * SORT_ASCENDING("ascending"),
 * SORT_DESCENDING("descending"),
 * SORT_ASCENDING_BY_VALUE("ascendingByValue"),
 * SORT_DESCENDING_BY_VALUE("descendingByValue"),
 * SORT_ASCENDING_BY_CODE("ascendingByCode"),
 * SORT_DESCENDING_BY_CODE("descendingByCode"),
 * SORT_ASCENDING_BY_CODE_ASNUMBER("ascendingByCodeAsNumber"),
 * SORT_DESCENDING_BY_CODE_ASNUMBER("descendingByCodeAsNumber");
 */
public enum CodeSetSortOrderType {
    SORT_ASCENDING("ascending"),
    SORT_DESCENDING("descending"),
    SORT_ASCENDING_BY_VALUE("ascendingByValue"),
    SORT_DESCENDING_BY_VALUE("descendingByValue"),
    SORT_ASCENDING_BY_CODE("ascendingByCode"),
    SORT_DESCENDING_BY_CODE("descendingByCode"),
    SORT_ASCENDING_BY_CODE_ASNUMBER("ascendingByCodeAsNumber"),
    SORT_DESCENDING_BY_CODE_ASNUMBER("descendingByCodeAsNumber");

    private static String ASCENDING_CODE = "ascendingByCode";
    private static String DESCENDING_CODE = "descendingByCode";
    private static String AS_NUMBER = "AsNumber";
    private static String ASCENDING = "ascending";

    private String _id;

    CodeSetSortOrderType(String id) {
        _id = id;
    }

    /**
     * Returns the id of this sort order type.
     *
     * @return String
     */
    public String getId() {
        return _id;
    }

    /**
     * Returns true if code type is sorting by code.
     *
     * @return boolean
     */
    public boolean isSortingByCode() {
        // Prefix match, so the ...ByCodeAsNumber ids also count as sorting by code, because
        // "ascendingByCodeAsNumber" starts with "ascendingByCode".
        if (_id.startsWith(ASCENDING_CODE) || _id.startsWith(DESCENDING_CODE)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if code type is sorting asNumber.
     *
     * @return boolean
     */
    public boolean isSortingAsNumber() {
        // Only the two ...ByCodeAsNumber ids end with "AsNumber".
        if (_id.endsWith(AS_NUMBER)) {
            return true;
        }
        return false;
    }

    /**
     * Returns corresponding brirelin.core.util.TreeSort sort order (SORT_ASC or SORT_DESC)
     * @return
     */
    public String getSortOrder() {
        String sortOrder = null;
        // Only ids starting with "ascending" map to SORT_ASC. Every other id, including all
        // "descending..." ids, maps to SORT_DESC.
        if (_id.startsWith(ASCENDING)) {
            sortOrder = TreeSort.SORT_ASC;
        } else {
            sortOrder = TreeSort.SORT_DESC;
        }
        return sortOrder;
    }

    /**
     * Returns corresponding brirelin.core.util.FastQSort sort order  (0=ascending, 1=descending)
     * @return
     */
    public int getFastQSort() {
        int iSOrder = 0;
        // Same split as getSortOrder: 0 for ids starting with "ascending", 1 for all others.
        if (_id.startsWith(ASCENDING)) {
            iSOrder = 0;
        } else {
            iSOrder =  1;
        }
        return iSOrder;
    }

    /**
     * Sorts code items (code in column 0, label in column 1) in place in this order: by code or
     * by label, codes sorted as numbers compare numerically, all others by the collation of the
     * locale. A null text comes first.
     * @param items the code items
     * @param locale the locale of the labels
     */
    public void sort(String[][] items, Locale locale) {
        if (items == null) {
            return;
        }
        final int col = isSortingByCode() ? 0 : 1;
        final int direction = getFastQSort();
        Comparator<Object> compare;
        if (isSortingAsNumber()) {
            compare = FastQSort.getStringArrCompare(col, true, true, direction);
        } else {
            final Collator collator = Collator.getInstance(locale);
            compare = new Comparator<Object>() {
                public int compare(Object o1, Object o2) {
                    String v1 = ((String[]) o1)[col];
                    String v2 = ((String[]) o2)[col];
                    int result = (v1 == null || v2 == null) ? (v1 == v2 ? 0 : (v1 == null ? -1 : 1)) : collator.compare(v1, v2);
                    return direction == 0 ? result : -result;
                }
            };
        }
        new FastQSort().sort(items, compare);
    }

    /**
     * Converts valid codeset sort order id into its enum type representation.
     * @param codesetSortOrdertypeId codeset sort order id
     * @return CodeSetSortOrderType enum type of the codeset sort order id.
     */
    public static CodeSetSortOrderType getCodeSetSortOrderTypeByID(String codesetSortOrdertypeId) {
        CodeSetSortOrderType order = null;
        if (codesetSortOrdertypeId != null) {
            for (CodeSetSortOrderType o : CodeSetSortOrderType.values()) {
                // Matching ignores case, so "AscendingByValue" resolves to
                // SORT_ASCENDING_BY_VALUE. A null or unknown id returns null rather than a
                // default.
                if (codesetSortOrdertypeId.equalsIgnoreCase(o.getId())) {
                    order = o;
                    break;
                }
            }
        }
        return order;
    }
}
