package com.brirelin.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;

/**
 * Resolves the entities a schema includes or imports against the schema's URL and loads them
 * in the session of the caller: the session's cookies go along with each request to the
 * schema's host.
 */
public class BrireLinURLEntityResolver implements XMLEntityResolver {

    private final URL _base;
    private final String _cookies;

    /**
     * @param base    the URL relative locations are resolved against
     * @param cookies the value of the Cookie header to send, or null
     */
    public BrireLinURLEntityResolver(URL base, String cookies) {
        _base = base;
        _cookies = cookies;
    }

    public XMLInputSource resolveEntity(XMLResourceIdentifier id) throws XNIException, IOException {
        String location = id.getExpandedSystemId() != null ? id.getExpandedSystemId() : id.getLiteralSystemId();
        if (location == null) {
            return null;
        }
        URL base = _base;
        if (id.getBaseSystemId() != null) {
            base = new URL(id.getBaseSystemId());
        }
        URL url = base != null ? new URL(base, location) : new URL(location);
        URLConnection connection = url.openConnection();
        if (_cookies != null && isSameHost(url)) {
            connection.setRequestProperty("Cookie", _cookies);
        }
        InputStream in = connection.getInputStream();
        return new XMLInputSource(id.getPublicId(), url.toExternalForm(), base != null ? base.toExternalForm() : null, in, null);
    }

    private boolean isSameHost(URL url) {
        return _base != null && _base.getHost() != null && _base.getHost().equalsIgnoreCase(url.getHost());
    }
}
