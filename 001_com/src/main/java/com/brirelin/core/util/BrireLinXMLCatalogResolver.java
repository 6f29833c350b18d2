/*
 * Passes each entity lookup of the schema loader to the wrapped resolver, or returns null when no
 * resolver was given.
 */
package com.brirelin.core.util;

import java.io.IOException;

import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;

/**
 * Entity resolver for the schema loader: the wrapped resolver resolves the entities.
 */
public class BrireLinXMLCatalogResolver implements XMLEntityResolver {

    /**
     * May be null.
     */
    private final XMLEntityResolver _resolver;

    public BrireLinXMLCatalogResolver(XMLEntityResolver resolver) {
        _resolver = resolver;
    }

    public XMLInputSource resolveEntity(XMLResourceIdentifier id) throws XNIException, IOException {
        // A null result leaves the entity to Xerces's default resolution of its system identifier.
        return _resolver != null ? _resolver.resolveEntity(id) : null;
    }
}
