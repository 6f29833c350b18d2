package com.brirelin.core.dom;

import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.List;

/**
 *  Adds a LogEntry to the logged changes of the DOM's controller
 *  for each change event that concerns this listener.
 */

public class HistoryLoggingListener extends  LoggingListener{
	
    private List _fingerPrintActions = null;
	/**
	 * Set once a STATUS change from 1 to 2 is seen. It is cleared when the next OWNER change is
	 * skipped, so only that first OWNER change is left out by this listener.
	 */
	private boolean _isNewDocument = false;
    private boolean _logOnlyMetaData   = false;
    private boolean _logStructureChanges   = false;
    /**
     * A static default list holding STATUS and OWNER. It is separate from the per-instance list
     * passed to the constructor.
     */
    private static List _fingerprintActions = null;
    private boolean _suspendLogging;
    
	public HistoryLoggingListener(Document dom, String scope, String logLevel, List fingerPrintActions) {
    	super(dom.getRootType(), scope, logLevel);
		_fingerPrintActions = fingerPrintActions;
    }

	@Override
	public void apply(Type source, DOMChangeEvent event, String oldValue) {
		if (doesConcern(event)) {
			LogEntry logEntry = new LogEntry(source, event, "1", oldValue);
			getSource().getDOM().getController().getLoggedChanges().add(logEntry);
        }
    }
    
    /**
     * The document state is checked first. The switch numbers come from
     * DOMChangeEvent.getSwitchNum(). Numbers not listed, such as 26 to 28, give false. Case 0
     * falls through into case 3, and both give false.
     */
    protected boolean doesConcern(DOMChangeEvent event) {
        if(!doesConcernDocState(getSource())) return false;
		
		boolean doesConcern = false ;
    	
		int iAction = event.getSwitchNum() ;
		switch(iAction) {
			
			case 0:
				doesConcern = false;
			case 3:
				doesConcern = false;
				break;
			case 2: 
				doesConcern = _logStructureChanges;
				break;
			case 4: 
				doesConcern = false;
				break;
			case 5: 
				doesConcern = false;
				break;
			case 6: 
				doesConcern = false;
				break;
			case 7: 
				doesConcern = _logStructureChanges;
				break;
			case 8: 
				doesConcern = !_logOnlyMetaData;
				break;
			case 9: 
				doesConcern = _logStructureChanges;
				break;
			case 10: 
				doesConcern = _logStructureChanges;
				break;
			case 11: 
        		doesConcern = false;
        		break;
			case 12: 
				doesConcern = _logStructureChanges;
				break;
			case 13: 
				doesConcern = true;
				break;
			case 14: 
				doesConcern = false;
				break;
			case 15: 
				doesConcern = true;
				break;
			case 16: 
				doesConcern = false;
				break;
			case 17:
				doesConcern = false;
				break;
			case 18:
				doesConcern = false;
				break;
			case 19:
				doesConcern = false;
				break;
			case 20:
				doesConcern = false;
				break;
			case 21:
				doesConcern = true;
				break;
			case 22: 
				String keyName = event.getChangeName();
				// in case we create a new DOM from scratch, we don't want to log 
				// first status transition from 1 to 2, 
				// we also don't want to log unset owner for the first transition
				if(getFingerprintActions().contains(keyName)) {
					if(keyName.equals(FingerPrint.BRIRELIN_PI_STATUS)
						&& event.getOldValue().toString().equals("1")
						&& event.getNewValue().toString().equals("2")) {
						doesConcern = false;
						_isNewDocument = true;
					}
					else if(keyName.equals(FingerPrint.BRIRELIN_PI_OWNER) && _isNewDocument) {
						doesConcern = false;
						_isNewDocument = false;
					}
					else
						doesConcern = true;
				}
				else 
					doesConcern = false;
				break;
			case 23:
				doesConcern = false;
				break;
			case 24:
				doesConcern = false;
				break;
			case 25:
				doesConcern = false;
				break;
			case 29:
				doesConcern = false;
				break;
			case 30:
				doesConcern = false;
				break;
		}
		
        return doesConcern;		
    }
    
    /**
     * Logging only meta data also turns off property-change logging in the base class.
     */
    public void setLogOnlyMetaData(boolean logOnlyMetaData) {
		_logOnlyMetaData = logOnlyMetaData;
		setLogPropertyChanges(!logOnlyMetaData);
	}

	public void setLogStructureChanges(boolean logStructureChanges) {
		_logStructureChanges = logStructureChanges;
	}
	
	private List getFingerprintActions() {
		if(_fingerPrintActions == null) {
			_fingerPrintActions = new ArrayList();
		}
		return _fingerPrintActions;
	}
	/**
	 * Built once and shared by all callers. The list is mutable, so additions are visible
	 * everywhere.
	 */
	public static List getFingerprintLogActions() {
		if(_fingerprintActions == null) {
			_fingerprintActions = new ArrayList();
			_fingerprintActions.add(FingerPrint.BRIRELIN_PI_STATUS);
			_fingerprintActions.add(FingerPrint.BRIRELIN_PI_OWNER);
		}
		return _fingerprintActions;
	}
	
	public void suspendLogging(boolean suspend) {
		_suspendLogging = suspend;
	}
	
	public boolean isSuspendLogging() {
		return _suspendLogging;
	}
	
}
