/*
 * Only for table JAX_FORM_RESOURCES, and only when a translation is set, this swaps a path segment
 * between its literal name and a ${...} placeholder. Matching ignores case and only touches
 * segments with "/" before them and "/" or "." after. Any other table or a null translation
 * returns the value unchanged.
 */
package com.brirelin.core.util.csv;

import com.brirelin.core.util.StringUtil;

public class ResourceIDFieldValueModifier implements CsvReader.FieldValueModifier {

    private String _translation = null;
    private String _toBeTranslated = null;
    public ResourceIDFieldValueModifier(String toBeTranslated, String translation){
        _toBeTranslated = toBeTranslated;
        _translation = translation;
    }

    /**
     * For JAX_FORM_RESOURCES rows, replaces a path segment with its translation:
     * on import the ${...} placeholder is resolved, on export it is inserted.
     */
    public Object modify(String tableName, Object value, boolean isImport){
        if (_translation != null && "JAX_FORM_RESOURCES".equalsIgnoreCase(tableName)) {
            if (isImport) {
                // Example with toBeTranslated "lang" and translation "de": "/f/${lang}/x.xml"
                // becomes "/f/de/x.xml". The value is cast to String, so other types throw
                // ClassCastException.
                value = StringUtil.replaceIgnoreCase((String) value, "/${"+_toBeTranslated+"}/", "/" + getTranslation() + "/");
                // The second pass covers a segment followed by a dot, so "/f/${lang}.xml" becomes
                // "/f/de.xml".
                value = StringUtil.replaceIgnoreCase((String) value, "/${"+_toBeTranslated+"}.", "/" + getTranslation() + ".");
            } else {
                // On export the placeholder takes the translation's name: "/f/lang/x.xml" becomes
                // "/f/${de}/x.xml".
                value = StringUtil.replaceIgnoreCase((String) value, "/" + _toBeTranslated + "/", "/${" + getTranslation() + "}/");
                value = StringUtil.replaceIgnoreCase((String) value, "/" + _toBeTranslated + ".", "/${" + getTranslation() + "}.");
            }

        }
        return value;
    }
    
    public void setTranslation(String translation) {
        _translation = translation;
    }

    public String getTranslation() {
        return _translation;
    }

    public void setToBeTranslated(String toBeTranslated) {
        _toBeTranslated = toBeTranslated;
    }

    public String getToBeTranslated() {
        return _toBeTranslated;
    }
}
