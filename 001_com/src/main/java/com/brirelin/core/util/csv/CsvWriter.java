package com.brirelin.core.util.csv;

import java.io.Writer;

/**
 * CSV writer of the project's CSV package. Quoting and escaping (setTextQualifier,
 * setEscapeMode, setForceQualifier) are done by the javacsv library writer this class extends.
 */
public class CsvWriter extends com.csvreader.CsvWriter {

    /**
     * Writes comma separated records to the file fileName.
     */
    public CsvWriter(String fileName) {
        super(fileName);
    }

    public CsvWriter(Writer outputStream, char delimiter) {
        super(outputStream, delimiter);
    }
}
