/*
 * Callbacks around writing a series of entries, once per run and once per entry with varargs ids,
 * plus a stream write step that returns a flag.
 */
package com.brirelin.core.util.io.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StartStopHandler<T> {

	void startWritingEntries(T inputs);

	void stopWritingEntries(T inputs);

	void startWriteEntry(T inputs, Object... id);

	void stopWriteEntry(T inputs, Object... id);

	boolean write(InputStream input, OutputStream output) throws IOException;

}
