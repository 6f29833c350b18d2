/*
 * Contract that LogRegistry both implements and forwards to: per-class calls for five severities,
 * setup of log file location and levels, and queries that tell whether each severity is currently
 * written.
 */
package com.brirelin.core.log;

public interface Logger {
	public void error(java.lang.Class aClass, java.lang.Exception e);
	public void error(java.lang.Class aClass, java.lang.String message);
	public void fatal(java.lang.Class aClass, java.lang.Exception e);
	public void fatal(java.lang.Class aClass, java.lang.String message);
	public void info(java.lang.Class aClass, java.lang.String message);
	public void log(java.lang.Class aClass, java.lang.String message);
	public void warn(java.lang.Class aClass, java.lang.String message);
	public void setLogFileUrl(String url);
	public String getLogFileUrl();
	/**
	 * LogRegistry passes null through unchanged when given a null LogLevel array.
	 */
	public void setLogLevels(String[] logLevels);
	public boolean logInfos();
	public boolean logErrors();
	public boolean logWarnings();
	public boolean logLogs();
	public boolean logFatals();
}
