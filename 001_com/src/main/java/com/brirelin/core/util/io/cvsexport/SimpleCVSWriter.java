package com.brirelin.core.util.io.cvsexport;

/**
 * The writer a CVSWriterCallback is handed. Nothing in the program creates one or calls a
 * callback, so it has no members.
 */
public class SimpleCVSWriter {
}
