package com.brirelin.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

/**
 * Properties for language texts (NLS files): streams are read and written in the configured file
 * encoding (BrireLinProperties.getDefaultFileEncoding) instead of ISO-8859-1, so accented and
 * other non-Latin characters need no unicode escapes.
 */
public class LanguageEnhancedProperties extends Properties {

    private static final long serialVersionUID = 1L;

    public LanguageEnhancedProperties() {
        super();
    }

    /**
     * @param initialCapacity expected number of entries
     * @param loadFactor kept for the Hashtable-style signature; the table sizes itself
     */
    public LanguageEnhancedProperties(int initialCapacity, float loadFactor) {
        super(initialCapacity);
    }

    /**
     * Reads the entries from the stream in the configured file encoding.
     */
    @Override
    public synchronized void load(InputStream in) throws IOException {
        load(new InputStreamReader(in, BrireLinProperties.getDefaultFileEncoding()));
    }

    /**
     * Writes the entries to the stream in the configured file encoding.
     */
    @Override
    public void store(OutputStream out, String comments) throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(out, BrireLinProperties.getDefaultFileEncoding());
        store(writer, comments);
        writer.flush();
    }
}
