package com.brirelin.core.log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.FileAppender;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.SimpleLayout;

/**
 * Logging using java log4j.
 *
 */
public class Log4JLogRegistry implements Logger {

	public static final String ERROR = "ERROR";
	public static final String WARN = "WARN";
	public static final String FATAL = "FATAL";
	public static final String LOG = "LOG";
	public static final String INFO = "INFO";

	private String _logFileUrl;

	private boolean _logErrors;
	private boolean _logWarnings;
	private boolean _logInfos;
	private boolean _logLogs;
	private boolean _logFatals;

	/**
	 * Flag whether we are in debug mode.
	 */
	private boolean _isDebug = false;

	/**
	 * Constructor for Log4JLogRegistry.
	 */
	public Log4JLogRegistry() {
		// Each construction adds another console appender to the root logger.
		BasicConfigurator.configure();
		// All levels stay on until setLogLevels is called.
		_logErrors = true;
		_logWarnings = true;
		_logInfos = true;
		_logLogs = true;
		_logFatals = true;
		org.apache.log4j.Logger.getRootLogger().getAllAppenders();
	}

	/**
	 * @see com.brirelin.core.log.Logger#error(java.lang.Class, 
	 *    java.lang.Exception)
	 */
	public void error(Class aClass, Exception e) {

		if (logErrors()) {
			StringBuilder msg = new StringBuilder("Exception message:");
			msg.append(e.getMessage());
			
			// Only the first stack frame goes into the message text; log4j also gets the full
			// exception.
			if(e.getStackTrace() != null && e.getStackTrace().length > 0)
			{
				msg.append(" -> error at:");
				msg.append(e.getStackTrace()[0].toString());
			}
			
			org.apache.log4j.Category cat = org.apache.log4j.Category.getInstance(aClass.getName());
			cat.error(msg.toString(), e);
		}
	}

	/**
	 * @see com.brirelin.core.log.Logger#error(java.lang.Class, java.lang.String)
	 */
	public void error(Class aClass, String message) {
		if (logErrors()) {
			Category cat = Category.getInstance(aClass.getName());
			cat.error(message);
		}

	}

	/**
	 * @see com.brirelin.core.log.Logger#fatal(java.lang.Class, java.lang.Exception)
	 */
	public void fatal(Class aClass, Exception e) {
		if (logFatals()) {
			// The stack trace is rendered into the message text instead of being passed as a
			// throwable.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			PrintStream aStream = new PrintStream(buffer);
			e.printStackTrace(aStream);
			aStream.flush();
			Category cat = Category.getInstance(aClass.getName());
			cat.fatal(buffer.toString());
		}
	}

	/**
	 * @see com.brirelin.core.log.Logger#fatal(java.lang.Class, java.lang.String)
	 */
	public void fatal(Class aClass, String message) {
		if (logFatals()) {
			Category cat = Category.getInstance(aClass.getName());
			cat.fatal(message);
		}

	}

	/**
	 * @see com.brirelin.core.log.Logger#info(java.lang.Class, java.lang.String)
	 */
	public void info(Class aClass, String message) {
		if (logInfos()) {
			Category cat = Category.getInstance(aClass.getName());
			cat.info(message);
		}
	}

	/**
	 * @see com.brirelin.core.log.Logger#log(java.lang.Class, java.lang.String)
	 */
	public void log(Class aClass, String message) {
		if (logLogs()) {
			Category cat = Category.getInstance(aClass.getName());
			// The LOG level is written at log4j debug level.
			cat.debug(message);
		}
	}

	private boolean writeToFile() {
		return getLogFileUrl() != null;
	}

	/**
	 * @see com.brirelin.core.log.Logger#warn(java.lang.Class, java.lang.String)
	 */
	public void warn(Class aClass, String message) {
		if (logWarnings()) {
			Category cat = Category.getInstance(aClass.getName());
			cat.warn(message);
		}
	}

	/**
	 * @see com.brirelin.core.log.Logger#setLogFileUrl(java.lang.String)
	 */
	public void setLogFileUrl(String url) {
		_logFileUrl = url;
		// Failures while setting up the appender are dropped. The url is still stored, so
		// getLogFileUrl reports it even if no file appender uses it.
		try {
			if (url != null) {
				initAppenders(url);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Initializes the log4j appenders with the log file specified.
	 */
	private void initAppenders(String url) throws IOException {
		// Search for appenders that write to a file. If so, set the new
		// name of the log file.
		boolean found = false;
		Enumeration appenders = org.apache.log4j.Logger.getRootLogger().getAllAppenders();
		while (appenders.hasMoreElements()) {
			Object object = appenders.nextElement();
			// RollingFileAppender is a FileAppender, so every existing file appender, including
			// one added here earlier, is pointed at the new file.
			if (object instanceof FileAppender) {
				FileAppender f = (FileAppender) object;
				f.setFile(url);
				f.activateOptions();
				found = true;
			}
		}

		// Only when no file appender exists is a rolling one with SimpleLayout added; later calls
		// retarget it instead of adding more.
		if (!found) {
			org.apache.log4j.Logger.getRootLogger().addAppender(
				new RollingFileAppender(new SimpleLayout(), url));
		}

	}

	/**
	 * @see com.brirelin.core.log.Logger#getLogFileUrl()
	 */
	public String getLogFileUrl() {
		return _logFileUrl;
	}

	/**
	 * @see com.brirelin.core.log.Logger#setLogLevels(java.lang.String[])
	 */
	public void setLogLevels(String[] logLevels) {
		// All flags are cleared first, so a null or empty array turns every level off. Names match
		// case-insensitively; unknown names are ignored.
		_logWarnings = false;
		_logErrors = false;
		_logFatals = false;
		_logInfos = false;
		_logLogs = false;

		if (logLevels != null) {
			// Any non-empty array turns debug on, even if none of its names match. Null leaves
			// debug unchanged.
			_isDebug = logLevels.length > 0 ? true : false;
			for (int i = 0; i < logLevels.length; i++) {
				String level = logLevels[i];
				// WARNING
				if (level.equalsIgnoreCase(WARN)) {
					_logWarnings = true;
				}
				// ERROR
				if (level.equalsIgnoreCase(ERROR)) {
					_logErrors = true;
				}
				// FATAL
				if (level.equalsIgnoreCase(FATAL)) {
					_logFatals = true;
				}
				// INFO
				if (level.equalsIgnoreCase(INFO)) {
					_logInfos = true;
				}
				// LOG
				if (level.equalsIgnoreCase(LOG)) {
					_logLogs = true;
				}
			}

		}

	}

	/**
	 * @see com.brirelin.core.log.Logger#logWarnings()
	 */
	public boolean logWarnings() {
		return _logWarnings;
	}

	/**
	 * @see com.brirelin.core.log.Logger#logErrors()
	 */
	public boolean logErrors() {
		return _logErrors;
	}

	/**
	 * @see com.brirelin.core.log.Logger#logLogs()
	 */
	public boolean logLogs() {
		return _logLogs;
	}

	/**
	 * @see com.brirelin.core.log.Logger#logInfos()
	 */
	public boolean logInfos() {
		return _logInfos;
	}

	/**
	 * @see com.brirelin.core.log.Logger#logFatals()
	 */
	public boolean logFatals() {
		return _logFatals;
	}

	/**
	 * Returns the file used if logging to the file system.
	 *
	 * @return the file used if logging to the file system.
	 */
	private File getFile() {
		if (getLogFileUrl() != null) {
			return new File(getLogFileUrl());
		}
		return null;
	}

	/**
	 * Returns the _isDebug.
	 * @return boolean
	 */
	public boolean isDebug() {
		return _isDebug;
	}

	/**
	 * Sets the _isDebug.
	 * @param isDebug The _isDebug to set
	 */
	public void setDebug(boolean isDebug) {
		_isDebug = isDebug;
	}

}
