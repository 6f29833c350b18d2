package com.brirelin.core.schema;

/**
 * This interface serves to treat global elements, types and complex types the
 * same and still use the special functions for each of them
 */
public interface QName
{
    /**
     * Qualified name, so elements, global types and complex types are handled alike.
     */
    public String getQName();

    public String getName();

    public String getNamespace();

    public String getRefName();

}
