package com.brirelin.core.util.io.cvsexport;

/**
 * The writer a CVSWriterCallback is handed.
 */
public class SimpleCVSWriter {
}
