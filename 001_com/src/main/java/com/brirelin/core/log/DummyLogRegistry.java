package com.brirelin.core.log;

/**
 * Logger that ignores all messages.
 *
 */
public class DummyLogRegistry implements Logger {

	/**
	 * Constructor for DummyLogRegistry.
	 */
	public DummyLogRegistry() {
	}

	/**
	 * @see com.brirelin.core.log.Logger#error(java.lang.Class, java.lang.Exception)
	 */
	public void error(Class aClass, Exception e) {
	}

	/**
	 * @see com.brirelin.core.log.Logger#error(java.lang.Class, java.lang.String)
	 */
	public void error(Class aClass, String message) {
	}

	/**
	 * @see com.brirelin.core.log.Logger#fatal(java.lang.Class, java.lang.Exception)
	 */
	public void fatal(Class aClass, Exception e) {
	}

	/**
	 * @see com.brirelin.core.log.Logger#fatal(java.lang.Class, java.lang.String)
	 */
	public void fatal(Class aClass, String message) {
	}

	/**
	 * @see com.brirelin.core.log.Logger#info(java.lang.Class, java.lang.String)
	 */
	public void info(Class aClass, String message) {
	}

	/**
	 * @see com.brirelin.core.log.Logger#log(java.lang.Class, java.lang.String)
	 */
	public void log(Class aClass, String message) {
	}

	/**
	 * @see com.brirelin.core.log.Logger#warn(java.lang.Class, java.lang.String)
	 */
	public void warn(Class aClass, String message) {
	}

	/**
	 * @see com.brirelin.core.log.Logger#setLogFileUrl(java.lang.String)
	 */
	public void setLogFileUrl(String url) {
	}

	/**
	 * @see com.brirelin.core.log.Logger#getLogFileUrl()
	 */
	public String getLogFileUrl() {
		// Always null, so callers see no log file configured and setLogFileUrl has no effect.
		return null;
	}

	/**
	 * @see com.brirelin.core.log.Logger#setLogLevels(java.lang.String[])
	 */
	public void setLogLevels(String[] logLevels) {
		
	}

	/**
	 * @see com.brirelin.core.log.Logger#logErrors()
	 */
	public boolean logErrors() {
		// Every log* query answers false, so callers that check before logging skip building
		// messages.
		return false;
	}

	/**
	 * @see com.brirelin.core.log.Logger#logFatals()
	 */
	public boolean logFatals() {
		return false;
	}

	/**
	 * @see com.brirelin.core.log.Logger#logInfos()
	 */
	public boolean logInfos() {
		return false;
	}

	/**
	 * @see com.brirelin.core.log.Logger#logLogs()
	 */
	public boolean logLogs() {
		return false;
	}

	/**
	 * @see com.brirelin.core.log.Logger#logWarnings()
	 */
	public boolean logWarnings() {
		return false;
	}

}
