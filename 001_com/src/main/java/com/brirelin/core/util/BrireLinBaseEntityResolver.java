package com.brirelin.core.util;

import org.apache.xerces.xni.parser.XMLEntityResolver;

/**
 * Base of the entity resolvers that a persistency plug-in supplies (ResourceInfo creates
 * com.brirelin.persistency.BrireLinEntityResolver by name): a resolver that knows the resource
 * whose schema, forms and includes it resolves.
 */
public abstract class BrireLinBaseEntityResolver implements XMLEntityResolver {

    private final ResourceInfo _resourceInfo;

    protected BrireLinBaseEntityResolver(ResourceInfo resourceInfo) {
        _resourceInfo = resourceInfo;
    }

    public ResourceInfo getResourceInfo() {
        return _resourceInfo;
    }
}
