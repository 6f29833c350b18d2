/*
 * Routes each log call first through the BrireLinProperties.LOG_ENABLED gate, then optionally into
 * an in-memory copy via toSysOutWrapper, and finally to the delegate Logger chosen in the private
 * constructor. toSysOutWrapper applies the context-prefix, mandant and text filters, then
 * formatOut and writetoSysoutWrapper emit one timestamped line as two pushes: body, then newline.
 * The delegate, the _isDebug flag and the wrapper buffer with its three filters are state shared
 * by all callers of the one instance from getInstance. No wrapper output appears until
 * logToSysOutWrapper(true) has created the buffer; the filter setters can be called in any order.
 */
package com.brirelin.core.log;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.Document;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.RollingByteArray;
import com.brirelin.core.util.StringUtil;

import java.io.File;
import java.io.Writer;
import java.text.MessageFormat;

/**
 * Singleton facade that forwards every call to one delegate Logger. When the wrapper buffer is
 * switched on, it also copies formatted lines into a RollingByteArray, optionally echoed to
 * System.out and a Writer. When BrireLinProperties.LOG_ENABLED is false, the logging calls do
 * nothing, except logFatals and the console helpers.
 */
public class LogRegistry implements Logger {
	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a reference to a
	 * half-built instance.
	 */
	private static volatile LogRegistry _singleton;
	/**
	 * Set by the constructor on every path, replaceable through setLogger; every forwarding method
	 * dereferences it without a null check.
	 */
	private Logger _logger = null;
	private static org.apache.log4j.Logger _jdbcLogger;
	/**
	 * True when the last non-null level list given was non-empty; it alone gates debug() and
	 * logDebugs(), independent of what the delegate reports.
	 */
	private boolean _isDebug = false;
	private boolean _logToSysout = false;
	private final static String KEY_PROPERTY_LOG4J = "Log4J";
	/**
	 * Null means the wrapper is off: no lines are captured and every toSysOutWrapper call returns
	 * false.
	 */
	private RollingByteArray _sysoutWrapper;
	/**
	 * Text filter: "*" passes every line, any other value needs a case-insensitive match in the
	 * message or the full class name.
	 */
	private String _outWrapperFilter;
	private Writer _sysoutWrapperWriter;
	/**
	 * Matched as a prefix of the context name; once set, lines without a context are dropped.
	 */
	private String _outWrapperContextFilterID;
	/**
	 * Null or "*" passes every mandant; any other value must equal the mandantID passed with the
	 * line.
	 */
	private String _outWrapperFilterMandant;

	/**
	 * Definition der Filterkontexte für das Logging. LogFilterContext holds the same names and
	 * more; the context parameters below take either enum, as only the name is used.
	 */
	public static enum FILTER_CONTEXT {
		/**
		 * The wrapper sees a constant only through toString(), which is its name, so a context
		 * filter "DB" matches DBQuery and DBInsertUpdate but not ErrorDB.
		 */
		Cache, CacheDBHitFound, CacheDBHitNotFound, Classloader, DB, DBConnectionGet, DBExport, DBImport, DBInsertUpdate, DBDelete, 
		DBQuery, DBQuerySearch, DBResources, DBWorkflowAction, DBWorkflowActionMappingDirect, DBWorkflowActionMappingGlobal, Error, ErrorDB,
		ErrorDBImport, ErrorEvents, ErrorPlugin, ErrorMathEvaluator, ErrorIntrospection, ErrorStackTrace,
		ErrorResources, ErrorTemplate, ErrorWorkflow, ErrorXUI, Form, FormBind, FormRule, FormRuleAction, FormRuleCondition,
		FormModelSetValue, FormXUIComponent, InitializationServer, LockRepresentation,
		MappingFieldTarget, MathEvaluator, MathEvaluatorInit, Message, MessageMail, MessagePopup,
		NLSLookup, Performance, PerformanceDOM, PerformanceDBSQL, PerformanceDBLongRunning, PerformanceDBGetCon,
		PerformanceService, Release, ReleaseCache, ReleaseError, ReleaseDOM, ReleaseUser, ReleaseRepresentation,
		Request, Resources, ResourcesCodes, ResourcesDBM, ResourcesTemplate, ResourcesUrl, ResourcesXML, ResourcesXUI, Restriction,
		Rights, RightsDOM, RightsSearch, Runtime, SaveXML, ServerSync, SessionHandling, SessionHandlingAdd,
		SessionHandlingAddUser, SessionHandlingRemove, SOAPData, WorkflowStep, WorkflowStepCheckAction,
		XUITableCell
	}
	
	private LogRegistry() {
		try {
			/*
			 * Zuerst protomässig einen Log-Wrapper holen
			 */
			BrireLinProperties p = BrireLinProperties.getInstance();
			// Only the first value of brirelin.logTool counts. "Log4J" in any letter case selects
			// the Log4J delegate. Any other value, a missing key or any Throwable during setup
			// falls back to DummyLogRegistry, so _logger is set after construction.
			java.util.Vector logTool = p.getValues("brirelin.logTool");
			if (logTool != null && logTool.size() > 0) {
				String loggerName = (String) logTool.firstElement();
				if (loggerName.equalsIgnoreCase(KEY_PROPERTY_LOG4J)) {
					_logger = new Log4JLogRegistry();
					// The log file goes below the current working directory, in log/brirelin.log.
					String location = System.getProperty("user.dir") + File.separator + "log" + File.separator + "brirelin.log";
					_logger.setLogFileUrl(location);
				} else {
					_logger = new DummyLogRegistry();
				}
			} else {
				_logger = new DummyLogRegistry();
			}
		} catch (Throwable ex) {
			_logger = new DummyLogRegistry();
		}
		/*
		 * Auf der Registry ein Debug aktivieren, wenn Log-Levels konfiguriert sind
		 */
		if (_logger != null) {
			// A null list leaves _isDebug false and the delegate's levels untouched; an empty list
			// also leaves debug output off.
			java.util.List levels = BrireLinProperties.getInstance().getLogLevels();
			if (levels != null) {
				_isDebug = levels.size() > 0;
				_logger.setLogLevels(ArrayUtil.toStringArray(levels));
			}
		}
	}
	
	public void setLogFileUrl(String url) {
		_logger.setLogFileUrl(url);
	}

	public String getLogFileUrl() {
		return _logger.getLogFileUrl();
	}

	/**
	 * A null array is still passed to the delegate, but it leaves _isDebug as it was; an empty
	 * array switches debug() off.
	 */
	public void setLogLevels(String[] logLevels) {
		if (logLevels != null) {
			_isDebug = logLevels.length > 0;
		}
		_logger.setLogLevels(logLevels);
	}
	
	/**
	 * The LogLevel form of setLogLevels(String[]): WARNING is WARN, DEBUG and TRACE are LOG, ALL
	 * is every level.
	 */
	public void setLogLevels(LogLevel[] logLevels) {
		// Duplicates are kept, so [WARNING, ALL] yields WARN twice; a null array is passed on as
		// null.
		java.util.List<String> names = null;
		if (logLevels != null) {
			names = new java.util.ArrayList<String>();
			for (LogLevel level : logLevels) {
				switch (level) {
				case WARNING:
					names.add(Log4JLogRegistry.WARN);
					break;
				case DEBUG:
				case TRACE:
					names.add(Log4JLogRegistry.LOG);
					break;
				case ALL:
					names.addAll(java.util.Arrays.asList(Log4JLogRegistry.WARN, Log4JLogRegistry.ERROR, Log4JLogRegistry.FATAL, Log4JLogRegistry.INFO, Log4JLogRegistry.LOG));
					break;
				default:
					names.add(level.name());
				}
			}
		}
		setLogLevels((names != null) ? names.toArray(new String[names.size()]) : null);
	}

	/**
	 * The wrapper receives only getMessage(), while the delegate receives the exception object
	 * itself.
	 */
	public void error(java.lang.Class aClass, java.lang.Exception e) {
		if (BrireLinProperties.LOG_ENABLED) {
			if (_sysoutWrapper != null) {
				toSysOutWrapper(aClass, ((e != null) ? e.getMessage() : "null"), LogRegistry.FILTER_CONTEXT.Error.toString(), null);
			}
			_logger.error(aClass, e);
		}
	}

	public void error(java.lang.Class aClass, java.lang.String message) {
		if (BrireLinProperties.LOG_ENABLED) {
			if (_sysoutWrapper != null) {
				toSysOutWrapper(aClass, message, LogRegistry.FILTER_CONTEXT.Error.toString(), null);
			}
			_logger.error(aClass, message);
		}
	}

	/**
	 * The mandant comes from the user, so a mandant filter can select one user's mandant; a null
	 * user gives a null mandant, which only a null or "*" filter lets through.
	 */
	public boolean error(java.lang.Class aClass, java.lang.String message, Enum<?> context, IUser user) {
		return error(aClass, message, context, (user != null) ? user.getMandantID() : null);
	}

	/**
	 * The return value tells whether the wrapper captured the line, not whether the delegate wrote
	 * it; a null context is recorded under the Error context name.
	 */
	public boolean error(java.lang.Class aClass, java.lang.String message, Enum<?> context) {
		if (BrireLinProperties.LOG_ENABLED) {
			boolean written = false;
			if (_sysoutWrapper != null) {
				written = toSysOutWrapper(aClass, message, ((context != null) ? context.toString() : LogRegistry.FILTER_CONTEXT.Error.toString()), null);
			}
			_logger.error(aClass, message);
			return  written;
		}
		return false;
	}

	public boolean error(java.lang.Class aClass, java.lang.String message, Enum<?> context, String mandantID) {
		if (BrireLinProperties.LOG_ENABLED) {
			boolean written = false;
			if (_sysoutWrapper != null) {
				written = toSysOutWrapper(aClass, message, ((context != null) ? context.toString() : LogRegistry.FILTER_CONTEXT.Error.toString()), mandantID);
			}
			_logger.error(aClass, message);
			return  written;
		}
		return false;
	}

	public boolean error(java.lang.Class aClass, java.lang.Throwable t, Enum<?> context, String mandantID) {
		if (BrireLinProperties.LOG_ENABLED) {
			boolean written = false;
			if (_sysoutWrapper != null) {
				written = toSysOutWrapper(aClass, ((t != null) ? t.toString() : ""), 
						((context != null) ? context.toString() : LogRegistry.FILTER_CONTEXT.Error.toString()), mandantID);
			}
			_logger.error(aClass, ((t != null) ? t.toString() : "")); // throwable or not. No difference for the out.
			return  written;
		}
		return false;
	}
	
	public boolean error(java.lang.Class aClass, java.lang.Exception e, Enum<?> context, String mandantID) {
		if (BrireLinProperties.LOG_ENABLED) {
			boolean written = false;
			if (_sysoutWrapper != null) {
				written = toSysOutWrapper(aClass, ((e != null) ? e.toString() : ""), 
						((context != null) ? context.toString() : LogRegistry.FILTER_CONTEXT.Error.toString()), mandantID);
			}
			_logger.error(aClass, ((e != null) ? e.toString() : ""));
			return  written;
		}
		return false;
	}

	/**
	 * No explicit wrapper check is needed here, because toSysOutWrapper tests for a null buffer
	 * itself.
	 */
	public void error(java.lang.Class aClass, String message, String... args) {
		if (BrireLinProperties.LOG_ENABLED) {		
			message = formatMessage(message, args);
			toSysOutWrapper(aClass, message, LogRegistry.FILTER_CONTEXT.Error.toString(), null);
			_logger.error(aClass, message);
		}
	}
	
	/**
	 * The wrapper line has no context, so it is dropped whenever a context filter is set.
	 */
	public void fatal(java.lang.Class aClass, java.lang.Exception e) {
		if (BrireLinProperties.LOG_ENABLED) {
			toSysOutWrapper(aClass,e);
			_logger.fatal(aClass, e);
		}
	}

	public void fatal(java.lang.Class aClass, String message, String... args) {
		if (BrireLinProperties.LOG_ENABLED) {
			message = formatMessage(message,args);
			toSysOutWrapper(aClass,message);
			_logger.fatal(aClass, message);
		}
	}
	
	public void fatal(java.lang.Class aClass, java.lang.String message) {
		if (BrireLinProperties.LOG_ENABLED) {
			toSysOutWrapper(aClass,message);
			_logger.fatal(aClass, message);
		}
	}

	/**
	 * Double-checked locking: the unsynchronized read serves calls after creation, and the second
	 * check inside the lock stops two threads from each building an instance.
	 */
	public static LogRegistry getInstance() {
		if (_singleton == null) {
			synchronized (LogRegistry.class) {
				if (_singleton == null) {
					_singleton = new LogRegistry();
				}
			}
		}
		return _singleton;
	}

	public boolean logWarnings() {
		return BrireLinProperties.LOG_ENABLED && getLogger().logWarnings();
	}

	public boolean logErrors() {
		return BrireLinProperties.LOG_ENABLED && getLogger().logErrors();
	}

	public boolean logLogs() {
		return BrireLinProperties.LOG_ENABLED && getLogger().logLogs();
	}

	public boolean logInfos() {
		// Also true while the wrapper is on, so callers that test logInfos() still build their
		// text for the in-memory copy even when the delegate has info off.
		return BrireLinProperties.LOG_ENABLED && (getLogger().logInfos() || getSysoutWrapper() != null);
	}

	/**
	 * True when debug() writes, i.e. log levels are configured.
	 */
	public boolean logDebugs() {
		return BrireLinProperties.LOG_ENABLED && _isDebug;
	}

	public boolean logFatals() {
		// Unlike the other queries, this one ignores LOG_ENABLED.
		return getLogger().logFatals();
	}

	public Logger getLogger() {
		return _logger;
	}

	public void setLogger(Logger logger) {
		_logger = logger;
	}

	/**
	 * Debug text goes to the delegate's info channel, so it appears wherever info output appears.
	 */
	public void debug(java.lang.Class aClass, String message, String... args) {
		if (BrireLinProperties.LOG_ENABLED && _isDebug) {
			message = formatMessage(message,args);
			toSysOutWrapper(aClass, message);
			_logger.info(aClass, message);
		}
	}

	public boolean debug(java.lang.Class aClass, String message, Enum<?> context, String mandantID, String... args) {
		if (BrireLinProperties.LOG_ENABLED && _isDebug) {
			message = formatMessage(message, args);
			// Unlike error(), a null context stays null here, so any context filter drops the
			// line.
			boolean written = toSysOutWrapper(aClass, message, ((context != null) ? context.toString() : null), mandantID);
			_logger.info(aClass, message);
			return written;
		}
		return false;
	}
	
	/**
	 * Setzt die Argumente mit String.format ein; schlägt das fehl, bleibt die Meldung unverändert.
	 * 
	 * @param msg
	 * @param args
	 * @return
	 */
	private String formatMessage(String msg, Object[] args) {
		// Because args are Strings, a format like "%d rows" with {"5"} throws an
		// IllegalFormatConversionException and the raw message is returned; a null message
		// likewise comes back as null.
		try {
			msg = String.format(msg, args);
		} catch (Exception e) {}
		return msg;
	}

	public void info(java.lang.Class aClass, java.lang.String message) {
		if (BrireLinProperties.LOG_ENABLED) {
			toSysOutWrapper(aClass, message);
			_logger.info(aClass, message);
		}
	}

	public void info(java.lang.Class aClass, String message, String... args) {
		if (BrireLinProperties.LOG_ENABLED) {
			message = formatMessage(message,args);
			toSysOutWrapper(aClass, message);
			_logger.info(aClass, message);
		}
	}

	public boolean infoPerformance(java.lang.Class aClass, Enum<?> context, Object... args) {
		if (BrireLinProperties.LOG_ENABLED) {
			// args[0] is printed as a whole number without grouping, args[1] after "ident:" and
			// args[2] after "add:"; for example (1234, "load", "x") gives "Time used: (1234)ms
			// ident: load add: x".
			return info(aClass,MessageFormat.format("Time used: ({0,number,########})ms ident: {1} add: {2}", args), context, (String)null);
		}
		return false;
	}

	public void info (java.lang.Class aClass, java.lang.String message, Enum<?> context) {
		info(aClass, message, context, (String)null);
	}

	/**
	 * The workbench note is sent only when the wrapper actually captured the line and the user is
	 * a log listener, so with the wrapper off no note is ever sent.
	 */
	public void info (java.lang.Class aClass, java.lang.String message, Enum<?> context, IUser user) {
		if (user != null) {
			boolean written = info(aClass, message, context, user.getMandantID());
			if (written && user.isLogListener()) {
				user.sendWorkBenchNote("log", message, "info", 800, 600);
			}
		} else {
			info(aClass, message, context, (String)null);
		}
	}

	public boolean info (java.lang.Class aClass, java.lang.String message, Enum<?> context, String mandantID, String... args) {
		if (BrireLinProperties.LOG_ENABLED) {
			// Resolves to the four-argument overload without varargs, so formatting happens once
			// and there is no recursion.
			return info (aClass, formatMessage(message,args), context, mandantID);
		}
		return false;
	}

	public boolean info (java.lang.Class aClass, java.lang.String message, Enum<?> context, String mandantID) {
		if (BrireLinProperties.LOG_ENABLED) {
			boolean written = false;
			if (_sysoutWrapper != null) {
				written = toSysOutWrapper(aClass, message, ((context != null) ? context.toString() : null), mandantID);
			}
			_logger.info(aClass, message);
			return written;
		}
		return false;
	}

	public void infoDB(java.lang.Class aClass, java.lang.String message) {
		if (BrireLinProperties.LOG_ENABLED) {
			toSysOutWrapper(aClass, message);
			_logger.info(aClass, message);
		}
	}

	public void infoRule(java.lang.Class aClass, java.lang.String message) {
		if (BrireLinProperties.LOG_ENABLED) {
			toSysOutWrapper(aClass, message);
			_logger.info(aClass, message);
		}
	}

	public void errorDB(java.lang.Class aClass, java.lang.String message) {
		if (BrireLinProperties.LOG_ENABLED) {
			toSysOutWrapper(aClass, message);
			_logger.error(aClass, message);
		}
	}

	public void errorRule(java.lang.Class aClass, java.lang.String message) {
		if (BrireLinProperties.LOG_ENABLED) {
			toSysOutWrapper(aClass, message);
			_logger.error(aClass, message);
		}
	}

	public void log(java.lang.Class aClass, java.lang.String message) {
		if (BrireLinProperties.LOG_ENABLED) {
			// The wrapper copy follows the delegate's log switch, so log() lines are captured only
			// when the delegate writes them.
			if (_logger.logLogs()) {
				toSysOutWrapper(aClass, message);
			}
			_logger.log(aClass, message);
		}
	}

	public void warn(Class aClass, String message) {
		if (BrireLinProperties.LOG_ENABLED) {
			toSysOutWrapper(aClass, message);
			_logger.warn(aClass, message);
		}
	}

	public void warn(Class aClass, Exception e) {
		warn(aClass, (e != null) ? e.toString() : "null");
	}

	public boolean isDebug() {
		return _isDebug;
	}

	private static void initDBLogger() {
		_jdbcLogger = org.apache.log4j.Logger.getLogger("JDBC2");
	}
	/**
	 * Lazy and unsynchronized; a race only repeats the lookup, and Log4j returns the same logger
	 * for the same name.
	 */
	public static org.apache.log4j.Logger getJDBCLogger() {
		if (_jdbcLogger == null) {
			initDBLogger();
		}
		return _jdbcLogger;
	}
	
	/**
	 * Hier sollen alle Logein- und Ausgänge umgelenkt werden
	 */
	public void toSysOutWrapper(Class aClass, Exception e) {
		if (_sysoutWrapper != null) {
			toSysOutWrapper(aClass, ((e != null) ? e.getMessage() : "null"));
		}
	}

	/**
	 * Hier sollen alle Logaus- und Eingange umgelenkt werden
	 */
	public void toSysOutWrapper(Class aClass, String e) {
		toSysOutWrapper(aClass, e, null, null);
	}

	/**
	 * Returns true only after the body and the newline have both been pushed; any exception while
	 * formatting or writing is swallowed and leaves the result false.
	 */
	public boolean toSysOutWrapper(Class aClass, String e, String context, String mandantID) {
		boolean written = false;
		if (_sysoutWrapper != null) {
			try {
				String date = BrireLinDateTools.sqlDateTIMEFormat.format(new java.util.Date());
				// With all three filters null, every line is written; as soon as any one is set,
				// the checks below apply.
				if (_outWrapperContextFilterID == null && _outWrapperFilter == null && _outWrapperFilterMandant == null) {
					formatOut(aClass, e, context, date);
					writetoSysoutWrapper(StringUtil.newLine);
					written = true;
				} else {
					boolean isInContext = true;
					// A set context filter rejects both a missing context and one that does not
					// start with the filter, e.g. filter "Error" accepts "ErrorDB" but not "DB".
					if (((_outWrapperContextFilterID != null) && (context == null)) 
								|| (_outWrapperContextFilterID != null) && (context != null) && (!context.startsWith(_outWrapperContextFilterID))) {
						isInContext = false;
					}
					// Mandant and context must both pass before the text filter is even consulted.
					boolean isMandant = _outWrapperFilterMandant == null ||  _outWrapperFilterMandant.equals("*") || _outWrapperFilterMandant.equals(mandantID);
					if (isInContext && isMandant) {
						if ("*".equals(_outWrapperFilter)) {
							formatOut(aClass, e, context, date);	
							writetoSysoutWrapper(StringUtil.newLine);
							written = true;
						} else if (_outWrapperFilter != null) {
							// Matches against the full class name, including its package, while
							// the printed line shows only the simple name.
							if (e != null && (StringUtil.indexOfIgnoreCase(e, _outWrapperFilter, 0) >= 0 || (aClass != null && StringUtil.indexOfIgnoreCase(aClass.getName(), _outWrapperFilter, 0) >= 0))) {
								formatOut(aClass, e, context, date);
								writetoSysoutWrapper(StringUtil.newLine);
								written = true;
							}
						} else {
							formatOut(aClass, e, context, date);	
							writetoSysoutWrapper(StringUtil.newLine);
							written = true;
						}
					}
				}
			} catch(Exception ex) {
			}
		}
		return written;
	}

	private void formatOut(Class aClass, String e, String context, String date) {
		// Date, context and class are given widths 20, 25 and 20 via StringUtil.expand; a null
		// context prints as "<null>".
		date = StringUtil.expand(date, 20);
		String className = StringUtil.expand((aClass != null) ? aClass.getSimpleName() : "", 20);
		context = StringUtil.expand("<" + context + ">", 25);
		writetoSysoutWrapper(date + " " + context + " " + className + ":" + e);
	}

	/**
	 * One call pushes one fragment, so a full line arrives at System.out and the Writer as two
	 * writes; Writer errors are ignored so logging never fails the caller.
	 */
	private void writetoSysoutWrapper(String content) {
		_sysoutWrapper.push(content);
		if (_logToSysout) {
			System.out.print(content);
		}
		if (_sysoutWrapperWriter != null) {
			try {
				_sysoutWrapperWriter.write(content);
			} catch (Exception ex) {
				// noop.
			}
		}
	}

	public void setSysoutWrapperWriter(Writer sysoutWrapperWriter) {
		_sysoutWrapperWriter = sysoutWrapperWriter;
	}

	public Writer getSysoutWrapperWriter() {
		return _sysoutWrapperWriter;
	}

	/**
	 * Each true call creates a fresh 1000000-size buffer and drops anything captured before; false
	 * turns off all wrapper capture and echo.
	 */
	public void logToSysOutWrapper(boolean log) {
		if (log) {
			_sysoutWrapper = new RollingByteArray(1000000);
		} else {
			_sysoutWrapper = null;
		}
	}

	public boolean isLogToSysOutWrapper() {
		return _sysoutWrapper != null;
	}

	public RollingByteArray getSysoutWrapper() {
		return _sysoutWrapper;
	}

	public void logInfoToConsole(Document dom, String text) {
		if (dom != null) {
			if (dom.getUser() != null) {
				logInfoToConsole(dom.getUser(), text);
			}
		}
	}
	
	/**
	 * Prints to standard out only when info logging is active and the user is a developer login; a
	 * null user prints nothing.
	 */
	public void logInfoToConsole(IUser user, String text) {
		if (logInfos()) {
			if (user != null) {
				boolean isDeveloperLogin = user.isDeveloperLogin();
				if (isDeveloperLogin) {
					System.out.println(text);
				}
			}
		}
	}
	
	public String getOutWrapperFilter() {
		return _outWrapperFilter;
	}

	public void setOutWrapperFilter(String outWrapperFilter) {
		_outWrapperFilter = outWrapperFilter;
	}

	public void setOutWrapperContextFilter(String outWrapperContextFilter) {
		_outWrapperContextFilterID = outWrapperContextFilter;
	}

	public String getOutWrapperContextFilterID() {
		return _outWrapperContextFilterID;
	}

	public String getOutWrapperFilterMandant() {
		return _outWrapperFilterMandant;
	}

	public void setOutWrapperFilterMandantID(String outWrapperFilterMandant) {
		_outWrapperFilterMandant = outWrapperFilterMandant;
	}

	public void writeToSysout(boolean log) {
		_logToSysout = log;
	}

	public boolean isWriteToSysout() {
		return _logToSysout;
	}

	/**
	 * When logInfos() is true, the formatted trace also goes through error() under
	 * ErrorStackTrace, so a context filter "Error" captures it; printing to standard error always
	 * happens.
	 */
	public void printStackTrace(Throwable e) {
		if (logInfos()) {
			error(getClass(), StringUtil.printStacktrace(e).toString(), FILTER_CONTEXT.ErrorStackTrace);
		}
		e.printStackTrace();
	}
}
