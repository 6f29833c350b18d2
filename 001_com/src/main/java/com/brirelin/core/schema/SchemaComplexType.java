package com.brirelin.core.schema;

/**
 * This interface contains all schema specific functions to give running
 * XMLSchemaBuilder-specific information
 */
public interface SchemaComplexType extends SchemaType
{
    /**
     * Attributes and child elements come back as separate arrays.
     */
    public SchemaNode[] getAttributeSet();

    public SchemaNode[] getElementSet();

    public SchemaSimpleType getSimpleContent();
}
