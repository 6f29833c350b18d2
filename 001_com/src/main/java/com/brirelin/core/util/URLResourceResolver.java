package com.brirelin.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Opens the resources BrireLin reads by URL (schemas, forms, NLS files); the class used is set by
 * configuration (see BrireLinProperties.getURLResolver), DefaultURLResourceResolver by default.
 */
public interface URLResourceResolver {

    /**
     * An open stream of the resource at url; the caller closes it.
     */
    InputStream resolveURL(URL url) throws IOException;
}
