/*
 * Hands a SimpleCVSWriter to caller code, which may throw any Exception.
 */
package com.brirelin.core.util.io.cvsexport;

public interface CVSWriterCallback {

	public void withWriter(SimpleCVSWriter writer) throws Exception;
}
