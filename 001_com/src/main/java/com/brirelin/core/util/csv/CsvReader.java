package com.brirelin.core.util.csv;

import java.io.Reader;

/**
 * CSV reader of the project's CSV package. The parsing (headers, records, text qualifiers) is done
 * by the javacsv library reader this class extends.
 */
public class CsvReader extends com.csvreader.CsvReader {

    /**
     * Hook that changes a single field value of a table row while it is imported or exported,
     * e.g. ResourceIDFieldValueModifier.
     */
    public static interface FieldValueModifier {
    }

    public CsvReader(Reader inputStream, char delimiter) {
        super(inputStream, delimiter);
    }
}
