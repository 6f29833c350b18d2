/*
 * Holds the string constants for reading JAXFORM archives: meta-data names, the jax: prefix and
 * the namespace URI string next to it, the names of the data sections an archive carries, and
 * client property keys. Each JAXFORMS_ELT_ constant is built by putting the prefix in front of the
 * matching _TAG constant, so changing the prefix changes all of them.
 */
package com.brirelin.core;

/**
 * The interface <code>JAXFormsConstants</code> contains constants for the handling of JAXFORM archives.
 *
 */

public interface JAXFormsConstants {
    // ============== ZIPPED FORM DATA ======================		
    // META-DATA
    //
    public final static String META_TITLE = "jax:title";
    public final static String META_ROOT = "jax:root";
    public final static String META_BANNER_URL = "jax:bannerURL";
    public final static String JAXFORMS_NAMESPACE_PREFIX = "jax:";
    public final static String JAXFORMS_NAMESPACE_PREFIX_NAME = "http://www.brirelin.com/jaxforms";
    // ======================================================	
    //

    // ============== JAXFORMs XML DATA ======================
    //
    public final static String JAXFORMS_XSD_DATA_TAG = "xsd-data";
    /**
     * Worked example: "jax:" + "xsd-data" evaluates to "jax:xsd-data"; the other four ELT/TAG
     * pairs below follow the same pattern.
     */
    public final static String JAXFORMS_ELT_XSD_DATA = JAXFORMS_NAMESPACE_PREFIX + JAXFORMS_XSD_DATA_TAG;
    public final static String JAXFORMS_CODESET_DATA_TAG = "codeset-data";
    public final static String JAXFORMS_ELT_CODESET_DATA = JAXFORMS_NAMESPACE_PREFIX + JAXFORMS_CODESET_DATA_TAG;
    public final static String JAXFORMS_PDFXUI_DATA_TAG = "pdfxui-data";
    public final static String JAXFORMS_ELT_PDFXUI_DATA = JAXFORMS_NAMESPACE_PREFIX + JAXFORMS_PDFXUI_DATA_TAG;
    public final static String JAXFORMS_XUI_DATA_TAG = "xui-data";
    public final static String JAXFORMS_ELT_XUI_DATA = JAXFORMS_NAMESPACE_PREFIX + JAXFORMS_XUI_DATA_TAG;
    public final static String JAXFORMS_XML_DATA_TAG = "xml-data";
    public final static String JAXFORMS_ELT_XML_DATA = JAXFORMS_NAMESPACE_PREFIX + JAXFORMS_XML_DATA_TAG;
    /**
     * Unlike its neighbours this element name carries no jax: prefix and has no _TAG partner.
     */
    public final static String JAXFORMS_ELT_UNNAMED1 = "UNNAMED1";
    public final static String JAXFORMS_META_TAG = "meta";
    public final static String JAXFORMS_ELT_META = JAXFORMS_NAMESPACE_PREFIX + JAXFORMS_META_TAG;
    // ======================================================	


    public final static String JAXFORMS_CLIENTPROPERTY_PDF_DOM         = "pdfDom";
    /**
     * The two processing-instruction keys differ: this one is "brirelin-pi" and the next is just
     * "brirelin", so keep them distinct when matching.
     */
    public final static String JAXFORMS_CLIENTPROPERTY_PROCESSING_INSTRUCTION         = "brirelin-pi";
    public final static String JAXFORMS_CLIENTPROPERTY_PROCESSING_INSTRUCTION_BRIRELIN         = "brirelin";
    
}
