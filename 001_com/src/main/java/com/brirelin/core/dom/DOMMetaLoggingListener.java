package com.brirelin.core.dom;

import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.List;

/*
 * This specif logging listener logs ONLY messages which interpreted as to be document completeness
 * relevant.
 * It returns false for property changes
 * It returns true for some structure relevant changes, depending on the settings
 * It return false for Updates, unless a property was changed, which is part of the ready fingerprint
 */
public class DOMMetaLoggingListener extends DOMContentLoggingListener{

    // List of Strings, which has to match an atribute name for some deep level attributes for completeness determination
    private List _fingerPrintActions = null;
    /**
     * Setting this also turns off property change logging in the base class, through
     * setLogOnlyMetaData.
     */
    private boolean _logOnlyMetaData = false;
    private boolean _logStructureChanges = false;

    /**
     * The static default list is separate from the per-instance list that doesConcern reads.
     */
    private static List _fingerprintActions;
    private boolean _suspendLogging;

    
    public DOMMetaLoggingListener(Document dom, String scope, List fingerPrintActions) {
        super(dom.getRootType(), scope);
        _fingerPrintActions = fingerPrintActions;
    }
    
    /**
     * No scope check happens here: only document state and event kind decide, and entries go to
     * the root type's controller.
     */
    @Override
    public void apply(Type source, DOMChangeEvent event, String oldValue) {
        if (doesConcern(event)) {
            LogEntry logEntry = new LogEntry(source, event, LoggingListener.LOGLEVEL_1, oldValue);
            // the next two statements are needed for logging rule engine
            logEntry.setContext(event.getContext());
            logEntry.setUserObject(event.getUserObject());
            
            getSource().getDOM().getController().addChangeLog(logEntry);
        }
    }

    protected boolean doesConcern(DOMChangeEvent event) {        
        if (!doesConcernDocState(getSource())) {
            return false;
        }
        else {
        	boolean doesConcern = false;
	        // Event numbers without a case fall to default and are not logged.
	        int iAction = event.getSwitchNum();
	        switch (iAction) {
	            case 0: 
	            case 3:
	            case 4:
	            case 5:
	            case 6:
	            	doesConcern = false;
	                break;
	    
	            case 2:
	                doesConcern = _logStructureChanges;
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
	            case 14:
	            case 16:
	            case 17:
	            case 18:
	            case 19:
	            case 20:
	            case 23:
	            case 24:
	            case 25:
	            case 29:
	            case 30:
	            	doesConcern = false;
	                break;
	                
	            case 12:
	                doesConcern = _logStructureChanges;
	                break;
	
	            case 13:
	            case 15:
	            case 21:
	            	doesConcern = true;
	                break;
	                
	            case 22:
	                // only changes of fingerprint relevant attributes
	                String keyName = event.getChangeName();
	                // A null fingerprint list behaves as an empty one, so nothing matches.
	                if (getFingerprintActions().contains(keyName)) {                
	                    doesConcern = true;
	                }
	                else
	                	doesConcern = false;
	                    
	                break;
	
	            default:
	        }
	            
	        return doesConcern;
        }
    }   
    
    public void setLogOnlyMetaData(boolean logOnlyMetaData) {
        _logOnlyMetaData = logOnlyMetaData;
        setLogPropertyChanges(!logOnlyMetaData);
    }
    public void setLogStructureChanges(boolean logStructureChanges) {
        _logStructureChanges = logStructureChanges;
    }

    private List getFingerprintActions() {
        if (_fingerPrintActions == null) {
            _fingerPrintActions = new ArrayList();
        }
        return _fingerPrintActions;
    }

    // Attribute names relevant for the fingerprint log
    public static List getFingerprintLogActions() {
        // Created lazily on first call and holding "OWNER" by default; callers get the shared
        // mutable list.
        if (_fingerprintActions == null) {
            _fingerprintActions = new ArrayList();
            _fingerprintActions.add("OWNER");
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
