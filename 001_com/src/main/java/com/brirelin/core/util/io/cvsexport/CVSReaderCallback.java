/*
 * Receives reading events: a start notice, each line as split fields, and an end notice.
 */
package com.brirelin.core.util.io.cvsexport;

public interface CVSReaderCallback {

	public void onStart();

	public void onLine(String[] line);

	public void onEnd();
}
