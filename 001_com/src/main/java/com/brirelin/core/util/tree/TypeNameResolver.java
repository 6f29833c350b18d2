/*
 * Names a Type value by its own name, giving an empty string for null.
 */
package com.brirelin.core.util.tree;

import com.brirelin.core.type.Type;

public class TypeNameResolver implements GenericTreeNodeNameResolver<Type>
{
    @Override
    public String getName(Type aType)
    {
        return aType != null ? aType.getName() : "";
    }
}
