/*
 * Stores and reads per-user UI state through an IUser. The splitter helpers read workbench
 * navigation entries, where "-1" means closed. persistGUISettings serializes a Document, using the
 * search modifier when asked, stores it under the workbench category, and swallows any exception.
 * serializeDOM swaps in a modifier for one serialization only and then puts the old one back.
 */
package com.brirelin.core.access;

import com.brirelin.core.access.modifier.UIPersistencySearchSerialModifier;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.SerializationModifier;
import com.brirelin.core.schema.ValidationException;

public class UIPersistencyHelper {

    // ================================================= //
    // The Persistency Helper offers functions for storing
    // and retrieving UIState data
    // ================================================= //

    public static final SerializationModifier _searchModifier = new UIPersistencySearchSerialModifier(
            new String[]{ "formID","pageSize",
                    "sortOrder","showAsColumn","value",
                    "condition","columnSequence","id","helper",
                    "property","context","key" },

            new String[] { "rowActions", "pageActions", "formatter", "vars" } );

    // ==========================================================
    public static String getSplitterPos(IUser user, String key) {
        // Example: a stored "450" is returned as is, while a missing entry or "-1" falls back to
        // "230", so callers always get a position and never the closed marker.
        String pos = "230"; // Default
        String uiPersistency = user.getUiPersistencyEntryString(IUIPersistencyEntry.CATEGORY_WORKBENCH, IUIPersistencyEntry.CONTEXT_NAVIGATION, null, key, null);
        // "-1" marks a closed splitter
        if( uiPersistency != null && !"-1".equals(uiPersistency) ) pos = uiPersistency;

        return pos;
    }

    // ==========================================================
    public static boolean getSplitterInitClosed(IUser user, String key, boolean defaultSetting) {
        boolean isClosed = defaultSetting;

        String uiSetting = user.getUiPersistencyEntryString(IUIPersistencyEntry.CATEGORY_WORKBENCH, IUIPersistencyEntry.CONTEXT_NAVIGATION, null, key, null);

        // A stored entry overrides defaultSetting: "-1" gives true and any other value, say "230",
        // gives false; only a missing entry keeps the default.
        if(uiSetting != null) isClosed = "-1".equals(uiSetting);

        return isClosed;
    }
    // ==================================================================== //
    public static void persistGUISettings(Document doc, String formID, boolean asSearch, String param) {
        try {
            String content = null;
            // Both forcing calls must run before serializeDOM, because they change what the
            // serialization writes.
            if (asSearch) {
                // force search serialization because all child elements should be stored...
                DOMHelper.forceSerializationWholeTree(doc.getType("/XMLDBMapping/searchPanel/mainPanel/helper[list]"), false, true);

                // force search serialization because all child elements should be stored...
                DOMHelper.forceSerializationWholeTree(doc.getType("/XMLDBMapping/helperFields"), false, true);

                content = serializeDOM(doc, _searchModifier);
            } else {
                // default serialization without modifier
                content = serializeDOM(doc, null);
            }

            // This seven-string call uses the first putUiPersistency overload, so formID fills the
            // instanceID slot, KEY_LAST_XML the xpath slot and param the subkey slot, with the XML
            // last as the value.
            doc.getUser().putUiPersistency(IUIPersistencyEntry.CATEGORY_WORKBENCH, null, formID, IUIPersistencyEntry.KEY_LAST_XML, null, param, content);
        } catch (Exception e) {
            //ignored
            e.toString();
        }
    }

    // ==================================================================== //
    public static void persistGUISettings(Document doc, String category, String context, String target, String key, String content, String param) {
        try {
            // Arguments are passed by position: context, target and key fill the formDefUUID,
            // instanceID and xpath slots, and param goes before content, the reverse of this
            // method's own order.
            doc.getUser().putUiPersistency(category, context, target, key, null, param, content);
        } catch (Exception e) {
            //ignored
            e.toString();
        }
    }

    // ==================================================================== //
    public static String serializeDOM(Document doc, SerializationModifier mod) throws ValidationException {
        // The caller's modifier is saved first; a null mod selects the default serialization used
        // by the non-search branch above.
        SerializationModifier oldMod = doc.getSerializationModifier();
        doc.setSerializationModifier(mod);

        // If this throws, the restore below still runs and doc gets its previous modifier back.
        String content;
        try {
            content = doc.serializeInternal(false, true).toString();
        } finally {
            // restore the previous modifier
            doc.setSerializationModifier(oldMod);
        }

        return content;
    }
}
