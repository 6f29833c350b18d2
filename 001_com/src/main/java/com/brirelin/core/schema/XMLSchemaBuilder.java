package com.brirelin.core.schema;

import java.net.URL;
import java.util.Hashtable;

import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.w3c.dom.ls.LSInput;

/**
 * <p>
 * This class is used to build XSD-Schemas
 * </p>
 */


public interface XMLSchemaBuilder
{
    /**
     * property key under which a XMLEntityResolver can be passed
     */
    public static final String XMLENTITY_RESOLVER_KEY = "XMLEntityResolver";

    /**
     * creates a schema instance to a given schema location used to link to a
     * certain document and initializes it.
     *
     * @param p_schemaLocation schema location with is a string containing the
     *                         location of the schema to be built
     * @returns an XMLSchema instance with filled root.
     */
    public XMLSchema build(String p_namespace, String p_schemaLocation)
            throws SchemaCreationException;


    /**
     * An entity resolver can be passed in properties under XMLENTITY_RESOLVER_KEY.
     * SchemaCreationException is unchecked, so callers are not forced to catch it.
     */
    public XMLSchema build(String p_namespace, URL p_schemaLocation, String p_schemaLocationExact, Hashtable properties)
            throws SchemaCreationException;

    /**
     * The resolver and the validating flag are given directly here, not through a properties
     * table.
     */
    public XMLSchema build(String p_namespace, LSInput p_input, XMLEntityResolver p_resolver, String p_defaultNamespace, boolean validating)
            throws SchemaCreationException;
}
