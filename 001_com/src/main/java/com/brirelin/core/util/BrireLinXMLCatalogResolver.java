package com.brirelin.core.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;

/**
 * Entity resolver for the schema loader: entities registered by public id or system id come
 * from their registered location, all others from the wrapped resolver.
 */
public class BrireLinXMLCatalogResolver implements XMLEntityResolver {

	private final XMLEntityResolver _resolver;
	private final Map<String, String> _catalog = new HashMap<String, String>();

	public BrireLinXMLCatalogResolver(XMLEntityResolver resolver) {
		_resolver = resolver;
	}

	/**
	 * Registers the location to use for a public or system id.
	 */
	public void addEntry(String id, String location) {
		_catalog.put(id, location);
	}

	public XMLInputSource resolveEntity(XMLResourceIdentifier id) throws XNIException, IOException {
		String location = null;
		if (id.getPublicId() != null) {
			location = _catalog.get(id.getPublicId());
		}
		if (location == null && id.getLiteralSystemId() != null) {
			location = _catalog.get(id.getLiteralSystemId());
		}
		if (location != null) {
			id.setLiteralSystemId(location);
			id.setExpandedSystemId(location);
		}
		return _resolver != null ? _resolver.resolveEntity(id) : null;
	}
}
