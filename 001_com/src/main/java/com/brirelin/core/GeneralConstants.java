package com.brirelin.core;

/**
 * The interface <code>GeneralConstants</code> contains various general constants used throughout the application.
 */
public interface GeneralConstants {
    // ============================ XML-DB Mapping files and data nodes ===============
    public final static String XMLDBMapping_XSD = "xmlDBMapping.xsd";
    public final static String XMLDBMapping_XUI = "xmlDBMapping.xui";
    /**
     * UIPersistencyHelper builds its paths from the literal "/XMLDBMapping/...", so renaming this
     * root also needs those strings changed.
     */
    public final static String XMLDBMapping_ROOT = "XMLDBMapping";
    // =================================================================================
}
