package com.brirelin.core.log;

import java.util.List;

/**
 * Each level is an independent switch. All levels are on until setLogLevels is called, and
 * printing to sysout is off by default.
 */
public abstract class AbstractLogRegistry {

  private boolean _logErrors = true;
  private boolean _logWarnings = true;
  private boolean _logInfos = true;
  private boolean _logDebugs = true;
  private boolean _logTraces = true;
  private boolean _logFatals = true;
  private boolean _isDebug = false;
  private boolean _logToSysout;

  /**
   * set the active log levels
   *
   * @param logLevels   the level to log
   */
  public void setLogLevels(final List<LogLevel> logLevels) {
    // default no logging
    _logTraces = false;
    _logDebugs = false;
    _logInfos = false;
    _logWarnings = false;
    _logErrors = false;
    _logFatals = false;
    // A null or empty list leaves every level off. A null list also leaves the debug flag
    // unchanged.
    if (logLevels != null) {
      // Any non-empty list turns debug on, even one holding only ERROR.
      _isDebug =  ! logLevels.isEmpty();
      for (LogLevel logLevel : logLevels) {
        // Levels are not thresholds: WARNING does not enable ERROR. Only ALL sets all six.
        switch(logLevel) {
          case TRACE:
            _logTraces = true;
            break;
          case DEBUG:
            _logDebugs = true;
            break;
          case INFO:
            _logInfos = true;
            break;
          case WARNING:
            _logWarnings = true;
            break;
          case ERROR:
            _logErrors = true;
            break;
          case FATAL:
            _logFatals = true;
            break;
          case ALL:
            _logTraces = true;
            _logDebugs = true;
            _logInfos = true;
            _logWarnings = true;
            _logErrors = true;
            _logFatals = true;
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * is the warning log activated
   *
   * @return true if the log is activated
   */
  public boolean logWarnings() {
    return _logWarnings;
  }

  /**
   * is the error log activated
   *
   * @return true if the log is activated
   */
  public boolean logErrors() {
    return _logErrors;
  }

  /**
   * is the debug log activated
   *
   * @return true if the log is activated
   */
  public boolean logDebugs() {
    return _logDebugs;
  }

  /**
   * is the info log activated
   *
   * @return true if the log is activated
   */
  public boolean logInfos() {
    return _logInfos;
  }

  /**
   * is the fatal log activated
   *
   * @return true if the log is activated
   */
  public boolean logFatals() {
    return _logFatals;
  }
  /**
   * is the trace log activated
   *
   * @return true if the log is activated
   */
  public boolean logTraces() {
    return _logTraces;
  }

  public boolean isDebug()                                  {
    return _isDebug;
  }

  /* allows to set the debug flag depending on the situation */
  public void setDebug(final boolean isDebug) {
    // Overrides the flag set by setLogLevels. A later setLogLevels call with a non-empty list sets
    // it back to true.
    _isDebug = isDebug;
  }
  public void writeToSysout(final boolean log)          {
    _logToSysout = log;
  }
  public boolean isWriteToSysout()                     {
    return _logToSysout;
  }
}
