/*
 * Opens a URL's content by building a connection through HTTPSHelper and returning that
 * connection's input stream.
 */
package com.brirelin.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DefaultURLResourceResolver implements URLResourceResolver {

    public InputStream resolveURL( URL url) throws IOException {
        URLConnection is = HTTPSHelper.buildConnection(url, null);
        return is.getInputStream();
    }

}
