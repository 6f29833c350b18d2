package com.brirelin.core.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Input stream that can read text lines from the underlying byte stream.
 */
 
public class LineInputStream extends FilterInputStream {
	/**
	 * Reused between calls and grown on demand.
	 */
	private char[] lineBuffer;
	
	/**
	 * To construct off of an inputStream.
	 */
	
	public LineInputStream(InputStream in) {
		super(in);
	}
	
	/**
	 * Reads a string until it hits either
	 * a '\r', a '\n', a '\r\n', or a '\r\r\n'.
	 * Returns null at the end of the stream.
	 */
	
	public String readLine() throws IOException {
		InputStream in = this.in;
		char[] buffer = lineBuffer;
		
		if (buffer == null) {
			buffer = lineBuffer = new char[128];
		}
		
		int room = buffer.length;
		int offset = 0;
		int c;
		
loop:	
	
		while ((c = in.read()) != -1 && c != '\n') {
			switch (c) {
				// Reads ahead after CR, skipping one extra CR. A byte that is neither LF nor end
				// of stream is pushed back for the next call, wrapping the stream once in a
				// PushbackInputStream.
				case '\r':
					int c2 = in.read();
					if (c2 == '\r') {
						c2 = in.read();
					}
					if ((c2 != '\n') && (c2 != -1)) {
						if (!(in instanceof PushbackInputStream)) {
							this.in = in = new PushbackInputStream(in);
						}
						
						((PushbackInputStream)in).unread(c2);
					}
					break loop;
					
				default:
					// Grows by 128 chars, keeping the offset chars read so far. Each byte becomes
					// one char without charset decoding.
					if (--room < 0) {
						buffer = new char[offset + 128];
						room = buffer.length - offset - 1;
						System.arraycopy(lineBuffer, 0, buffer, 0, offset);
						lineBuffer = buffer;
					}
					buffer[offset++] = (char) c;
					break;
			}
		}
		
		// Null only at end of stream with nothing read; an empty line returns "".
		if ((c == -1) && (offset == 0)) {
			return null;
		}
		
		return String.copyValueOf(buffer, 0, offset);
	}
}
