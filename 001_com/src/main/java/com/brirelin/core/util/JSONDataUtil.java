package com.brirelin.core.util;

import org.json.JSONObject;

/**
 * Converts JSON data into result rows.
 */
public final class JSONDataUtil {

    private JSONDataUtil() {
    }

    /**
     * One row holding the text of each named member of json; a missing or null member gives null.
     */
    public static String[] createRowFromJSON(JSONObject json, String[] colNames) {
        String[] row = new String[colNames.length];
        for (int c = 0; c < colNames.length; c++) {
            Object v = json.opt(colNames[c]);
            row[c] = (v == null || v == JSONObject.NULL) ? null : v.toString();
        }
        return row;
    }
}
