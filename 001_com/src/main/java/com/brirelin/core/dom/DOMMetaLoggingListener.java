/*
 * Picks out the DOM change events that count for document completeness and appends them to the
 * change log of the root document's controller. It is built on a document's root type. apply first
 * checks the document state against the inherited minimum, then maps the event's switch number to
 * a yes or no. That answer depends on two flags set by setters and a list of fingerprint change
 * names. Property change events still go through the inherited handling, which setLogOnlyMetaData
 * turns off.
 */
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
     * When true, plain node content changes are no longer logged.
     */
    private boolean _logOnlyMetaData = false;
    /**
     * When true, add, remove, move, swap and tree-changed events are logged.
     */
    private boolean _logStructureChanges = false;

    /**
     * Shared by all instances and filled only by getFingerprintLogActions.
     */
    private static List _fingerprintActions;
    private boolean _suspendLogging;

    
    /**
     * The root type becomes the source, and through the two-argument super constructor the minimum
     * document state is -2, meaning no limit. The fingerprint list is kept as given and may be
     * null.
     */
    public DOMMetaLoggingListener(Document dom, String scope, List fingerPrintActions) {
        super(dom.getRootType(), scope);
        _fingerPrintActions = fingerPrintActions;
    }
    
    @Override
    public void apply(Type source, DOMChangeEvent event, String oldValue) {
        // This overload takes the event, not the type, so the scope and the controller's suspend
        // flag are not consulted here.
        if (doesConcern(event)) {
            LogEntry logEntry = new LogEntry(source, event, LoggingListener.LOGLEVEL_1, oldValue);
            // the next two statements are needed for logging rule engine
            logEntry.setContext(event.getContext());
            logEntry.setUserObject(event.getUserObject());
            
            // The entry goes to the controller of the root's document, whichever type raised the
            // event.
            getSource().getDOM().getController().addChangeLog(logEntry);
        }
    }

    protected boolean doesConcern(DOMChangeEvent event) {        
        // The state is read from the root source, so one document-level check covers every event.
        if (!doesConcernDocState(getSource())) {
            return false;
        }
        else {
        	boolean doesConcern = false;
	        int iAction = event.getSwitchNum();
	        switch (iAction) {
	            case DOMChangeEvent.NONE_I: 
	            case DOMChangeEvent.DOM_IS_ABOUT_TO_VALIDATE_I:
	            case DOMChangeEvent.DOM_VISUALIZER_INITIALIZED_I:
	            case DOMChangeEvent.DOM_SORTED_I:
	            case DOMChangeEvent.DOM_CANCELLED_I:
	            	doesConcern = false;
	                break;
	    
	            case DOMChangeEvent.DOM_REMOVE_NODE_I:
	                doesConcern = _logStructureChanges;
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
	            case DOMChangeEvent.DOM_ABOUT_TO_PERSIST_I:
	            case DOMChangeEvent.DOM_LIST_ITEM_SELECT_I:
	            case DOMChangeEvent.DOM_LIST_ITEM_DESELECT_I:
	            case DOMChangeEvent.DOM_VISUALIZER_ONCREATE_I:
	            case DOMChangeEvent.DOM_COPY_CONTENT_I:
	            case DOMChangeEvent.DOM_PASTE_CONTENT_I:
	            case DOMChangeEvent.DOM_GO_NEXT_I:
	            case DOMChangeEvent.DOM_ABOUT_GO_NEXT_I:
	            case DOMChangeEvent.DOM_PAGE_SELECTED_I:
	            case DOMChangeEvent.DOM_GO_PREVIOUS_I:
	            case DOMChangeEvent.DOM_ABOUT_GO_PREVIOUS_I:
	            	doesConcern = false;
	                break;
	                
	            case DOMChangeEvent.DOM_ADD_NODE_I:
	                doesConcern = _logStructureChanges;
	                break;
	
	            case DOMChangeEvent.DOM_PERSISTENT_I:
	            case DOMChangeEvent.DOM_INITIALIZED_I:
	            case DOMChangeEvent.DOM_DELETED_I:
	            	doesConcern = true;
	                break;
	                
	            case DOMChangeEvent.DOM_FINGERPRINT_CHANGED_I:
	                // only changes of fingerprint relevant attributes
	                String keyName = event.getChangeName();
	                // A null fingerprint list becomes an empty one, so in that case no fingerprint
	                // change is logged.
	                if (getFingerprintActions().contains(keyName)) {                
	                    doesConcern = true;
	                }
	                else
	                	doesConcern = false;
	                    
	                break;
	
	            // Unlisted switch numbers leave the answer at false.
	            default:
	        }
	            
	        return doesConcern;
        }
    }   
    
    /**
     * Metadata-only mode also turns off the inherited property-change logging, and leaving it
     * turns that logging back on.
     */
    public void setLogOnlyMetaData(boolean logOnlyMetaData) {
        _logOnlyMetaData = logOnlyMetaData;
        setLogPropertyChanges(!logOnlyMetaData);
    }
    public void setLogStructureChanges(boolean logStructureChanges) {
        _logStructureChanges = logStructureChanges;
    }

    /**
     * Created lazily, so later calls share one list with the instance.
     */
    private List getFingerprintActions() {
        if (_fingerPrintActions == null) {
            _fingerPrintActions = new ArrayList();
        }
        return _fingerPrintActions;
    }

    // Attribute names relevant for the fingerprint log
    public static List getFingerprintLogActions() {
        // Created once with the single entry "OWNER"; every caller gets the same list, so
        // additions made by one caller are seen by all.
        if (_fingerprintActions == null) {
            _fingerprintActions = new ArrayList();
            _fingerprintActions.add("OWNER");
        }
        return _fingerprintActions;
    }

    /**
     * Only stores the flag, which isSuspendLogging reports.
     */
    public void suspendLogging(boolean suspend) {
        _suspendLogging = suspend;        
    }
    
    public boolean isSuspendLogging() {
        return _suspendLogging;
    }
}
