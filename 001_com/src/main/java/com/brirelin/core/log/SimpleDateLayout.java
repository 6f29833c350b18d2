/*
 * Renders each log4j event as one line: the date in the given pattern, the level, a dash, the
 * message, then a line separator.
 */
package com.brirelin.core.log;

import org.apache.log4j.helpers.DateLayout;
import org.apache.log4j.spi.LoggingEvent;

public class SimpleDateLayout extends DateLayout {

	protected final StringBuffer sb = new StringBuffer(256);
	
	public SimpleDateLayout(String pattern) {
		setDateFormat(pattern);
	}

	public String format(LoggingEvent event) {

		// The buffer is reused across calls, so it is cleared first.
		sb.setLength(0);
		dateFormat(sb, event);

		sb.append(event.getLevel().toString());

		sb.append(' ');

		sb.append("- ");
		sb.append(event.getRenderedMessage());
		sb.append(LINE_SEP);

		return sb.toString();
	}

	public boolean ignoresThrowable() {
		return true;
	}

}
