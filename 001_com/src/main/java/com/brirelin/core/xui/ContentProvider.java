package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

/**
 * Provides content based on a base type.
 */
public interface ContentProvider{
    /**
     * Sets the base type of this ContentProvider.
     * @param type the base type
     */
    public void setBaseType(Type type);
}
