package com.brirelin.core.util;

import com.brirelin.core.type.Type;

import org.w3c.dom.Element;

/**
 * Resolves derivation names for types.
 */
public interface DerivationNameResolver {

    /**
     * Return a type name for the derivation of <code>xsType</code>.
     * 
     * @param xsType the type whose derivation name is requested
     * @param attrName the element where this type is used
     * @return type name to be used, or <code>null</code> if no name is provided
     */
    public String getName(final Type xsType, final  Element attrName);
        
}
