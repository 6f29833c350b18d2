package com.brirelin.core.dom;

import com.brirelin.core.rule.ScopeChecker;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.map.MultiKeyMap;

/**
 * Writes changes that fall within the scope of _source into the document controller's change log.
 */
public class LoggingListener {
	private Type _source;

	private String _scope = "";

	private String _logLevel;

	private boolean _logPropChanges = true;

	public static final String LOGLEVEL_1 = "1";
	
	/**
	 * -2 means there is no minimum document state.
	 */
	private int _minDocState = -2;

	
	/**
	 * Constructor of LoggingListener. 
	 * Changes are logged regardless of the state of the document.
	 * 
	 * @param source
	 * @param scope
	 * @param logLevel
	 */
	public LoggingListener(Type source, String scope, String logLevel) {
		this(source, scope, logLevel, -2);
	}

	
	/**
	 * Constructor of LoggingListener with possibility to set a minimal state in the document 
	 * to perform the logging.
	 * If minDomState is set to -2 all changes will be logged regardless of the document state.
	 * 
	 * @param source
	 * @param scope
	 * @param logLevel
	 * @param minDomState - minimal document state, or -2 for no restriction
	 */
	public LoggingListener(Type source, String scope, String logLevel, int minDomState) {
		_source = source;
		_scope  = scope;
		_logLevel    = logLevel;
		_minDocState = minDomState;
	}

	/**
	 * Nothing is logged when the log level or the scope is null, when logging is suspended, or
	 * when the document state is below the minimum.
	 */
	public void apply(Type sourceType, DOMChangeEvent event, String oldValue) {
		if(_logLevel != null) {
			if(doesConcern(sourceType)) {
				LogEntry logEntry = new LogEntry(sourceType, event, _logLevel, oldValue);
				sourceType.getDOM().getController().addChangeLog(logEntry);
			}
		}
	}

	/**
	 * Also skipped when property change logging is turned off.
	 */
	public void apply(Type sourceType, PropertyChangeEvent event, String oldValue) {

		if(_logPropChanges) {
			if(doesConcern(sourceType)) {
				if(_logLevel != null) {
					LogEntry logEntry = new LogEntry(sourceType, event, _logLevel, oldValue);
					sourceType.getDOM().getController().addChangeLog(logEntry);
				}
			}
		}
	}

	
	protected boolean doesConcern(Type sourceType) {
		
		// A null scope disables logging. Suspension is checked on every call.
		if(_scope != null && !sourceType.getDOM().getController().isSuspendLogging())
			if(doesConcernDocState(sourceType)) {
				return ScopeChecker.doesConcern(_scope, _source, sourceType, null, false, null);
			}
		
		return false;		
	}
	
	
	protected boolean doesConcernDocState(Type sourceType) {
		
		if(_minDocState != -2) {

			if(sourceType != null) {
				// do not log if the document state is below the minimal state
				if(sourceType.getDOM().getStatus() < _minDocState) {
					return false;
				}								
			}
		}
		
		return true;
	}
	
	
	public Type getSource() {
		return _source;
	}

	public String getLogLevel() {
		return _logLevel;
	}

	public String getLogScope() {
		return _scope;
	}

	public void setLogLevel(String logLevel) {
		_logLevel = logLevel;
	}

	public void setScope(String scope) {
		_scope = scope;
	}

	public void setLogPropertyChanges(boolean doLog) {
		_logPropChanges = doLog;
	}

	public boolean getLogPropChanges() {
		return _logPropChanges;
	}

	public void setMinDocState(int minDocState) {
		_minDocState = minDocState;
	}

	public int getMinDocState() {
		return _minDocState;
	}

	
	/**
	 * Dumps out the given LogEntry List to SYSOUT
	 * 
	 * @param changes
	 */
	public static void dumpLog(List<LogEntry> changes) {
		Iterator iterator = changes.iterator();
		System.out.println(" START DUMP LOGGING ****************************");
		System.out.println("");
		while(iterator.hasNext()) {
			LogEntry logEntry = (LogEntry) iterator.next();
			logEntry.dump();
		}
		System.out.println("");
		System.out.println(" END DUMP LOGGING   ****************************");
	}
	

	/**
	 * Removes duplicate log entries based on some criteria; the last entry wins.
	 * Entries that are not removeable are always kept.
	 * 
	 * The given list is modified in place.
	 * 
	 * @param aList
	 * @param sharpness (1 = source, 2 = source + action, 3 = source + action + new/old value) 
	 * @return the shrunk list
	 */
	public static List<LogEntry> removeDuplicatesLastWins(List<LogEntry> aList, int sharpness) {

		if(aList == null)
			return null;

		if(aList.size() <= 1)
			return aList;

		
		// go from back to front 
		List result = new ArrayList(aList.size());
		MultiKeyMap founds = new MultiKeyMap();
		for(int i = aList.size() - 1; i >= 0; i--) {

			LogEntry item = aList.get(i);

			boolean removeable = item.isRemoveable();

			boolean add = false;

			switch(sharpness) {
				case 1:
					add = !founds.containsKey(item.getSource(), null);
					if(add)
						founds.put(item.getSource(), null, item);
					break;
	
				case 2:
					add = !founds.containsKey(item.getSource(), new Long(item.getAction()));
					if(add)
						founds.put(item.getSource(), new Long(item.getAction()), item);
					break;
	
				case 3:
					add = !founds.containsKey(item.getSource(), new Long(item.getAction()), item.getNewValue(), item.getOldValue());
					if(add)
						founds.put(item.getSource(), new Long(item.getAction()), item.getNewValue(), item.getOldValue(), item);
					break;
	
			}
			
			
			if(add || !removeable) {
				result.add(item);
			}
		}
		// Clears and refills the list so the caller's reference stays valid. The list must
		// therefore be modifiable.
		aList.clear();
		aList.addAll(result);
		Collections.reverse(aList);
		return aList;
	}


	/**
	 * Locks on the class, not on the list. Removal runs back to front so indices stay valid.
	 * Simple types are dropped if unchanged since load, whatever their entry values. Other types
	 * are compared by their stored old and new strings.
	 */
	public static synchronized void shrinkChangeLog(List<LogEntry> logs, boolean shrinkToLast, boolean removeNotChanged) {
		
		if(removeNotChanged) {
			for(int l = logs.size() - 1; l >= 0; l--) {
				LogEntry le = logs.get(l);
				if(le.isRemoveable()) {
					
					Type srcType = le.getSource();
				
					if(srcType != null) {
						if(srcType.isSimple()) {
							SimpleType ssType = (SimpleType) srcType;
							if(!ssType.hasChanged())
								logs.remove(l);
						} else {
							if(StringUtil.equals(le.getOldValue(), le.getNewValue()))
								logs.remove(l);
						}
					}
				}
			}
		}
		
		if(shrinkToLast) {
			// Keeps the last entry per source and action. Resetting old values to the originals
			// below makes each entry span from the original value to the current one.
			logs = LoggingListener.removeDuplicatesLastWins(logs, 2);
		
			// set the old values of all simple type entries to their original values
			for(int l = logs.size() - 1; l >= 0; l--) {
				LogEntry le = logs.get(l);
				Type srcType = le.getSource();
				
				if(srcType != null && srcType.isSimple()) {
					SimpleType ssType = (SimpleType) srcType;				
					le.setOldValue(ssType.getOriginalValue());
				}
			}
		}
	}
	
	

}
