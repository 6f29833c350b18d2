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
     * DOMChangeEvent.getSwitchNum(). Numbers not listed, such as DOM_ABOUT_REMOVE_NODE_I to
     * DOM_GENERIC_I, give false. NONE_I falls through into DOM_IS_ABOUT_TO_VALIDATE_I, and both
     * give false.
     */
    protected boolean doesConcern(DOMChangeEvent event) {
        if(!doesConcernDocState(getSource())) return false;
		
		boolean doesConcern = false ;
    	
		int iAction = event.getSwitchNum() ;
		switch(iAction) {
			
			case DOMChangeEvent.NONE_I:
				doesConcern = false;
			case DOMChangeEvent.DOM_IS_ABOUT_TO_VALIDATE_I:
				doesConcern = false;
				break;
			case DOMChangeEvent.DOM_REMOVE_NODE_I: 
				doesConcern = _logStructureChanges;
				break;
			case DOMChangeEvent.DOM_VISUALIZER_INITIALIZED_I: 
				doesConcern = false;
				break;
			case DOMChangeEvent.DOM_SORTED_I: 
				doesConcern = false;
				break;
			case DOMChangeEvent.DOM_CANCELLED_I: 
				doesConcern = false;
				break;
			case DOMChangeEvent.DOM_TREE_CHANGED_I: 
				doesConcern = _logStructureChanges;
				break;
			case DOMChangeEvent.DOM_CHANGE_NODE_I: 
				doesConcern = !_logOnlyMetaData;
				break;
			case DOMChangeEvent.DOM_MOVE_NODE_I: 
				doesConcern = _logStructureChanges;
				break;
			case DOMChangeEvent.DOM_SWAP_NODE_I: 
				doesConcern = _logStructureChanges;
				break;
			case DOMChangeEvent.DOM_FINISHED_BINDING_I: 
        		doesConcern = false;
        		break;
			case DOMChangeEvent.DOM_ADD_NODE_I: 
				doesConcern = _logStructureChanges;
				break;
			case DOMChangeEvent.DOM_PERSISTENT_I: 
				doesConcern = true;
				break;
			case DOMChangeEvent.DOM_ABOUT_TO_PERSIST_I: 
				doesConcern = false;
				break;
			case DOMChangeEvent.DOM_INITIALIZED_I: 
				doesConcern = true;
				break;
			case DOMChangeEvent.DOM_LIST_ITEM_SELECT_I: 
				doesConcern = false;
				break;
			case DOMChangeEvent.DOM_LIST_ITEM_DESELECT_I:
				doesConcern = false;
				break;
			case DOMChangeEvent.DOM_VISUALIZER_ONCREATE_I:
				doesConcern = false;
				break;
			case DOMChangeEvent.DOM_COPY_CONTENT_I:
				doesConcern = false;
				break;
			case DOMChangeEvent.DOM_PASTE_CONTENT_I:
				doesConcern = false;
				break;
			case DOMChangeEvent.DOM_DELETED_I:
				doesConcern = true;
				break;
			case DOMChangeEvent.DOM_FINGERPRINT_CHANGED_I: 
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
			case DOMChangeEvent.DOM_GO_NEXT_I:
				doesConcern = false;
				break;
			case DOMChangeEvent.DOM_ABOUT_GO_NEXT_I:
				doesConcern = false;
				break;
			case DOMChangeEvent.DOM_PAGE_SELECTED_I:
				doesConcern = false;
				break;
			case DOMChangeEvent.DOM_GO_PREVIOUS_I:
				doesConcern = false;
				break;
			case DOMChangeEvent.DOM_ABOUT_GO_PREVIOUS_I:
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
