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

import org.apache.commons.collections4.map.MultiKeyMap;

/**
 * Adds change log entries to the source document's controller for changes that fall within the
 * scope.
 */
public class DOMContentLoggingListener extends LoggingListener {
    
    private Type    _source;
    private String  _scope          = "";
    private boolean _logPropChanges = true;
    /**
     * -2 means no minimum document state.
     */
    private int     _minDocState    = -2;


    public DOMContentLoggingListener(Type source, String scope) {
        this(source, scope, -2);
    }

    public DOMContentLoggingListener(Type source, String scope, int minDomState) {
        super(source, scope, LoggingListener.LOGLEVEL_1, minDomState);
        _source = source;
        _scope = scope;
        _minDocState = minDomState;
    }

    public void apply(Type sourceType, DOMChangeEvent event, String oldValue) {
        // Only structure change events are logged here; property changes go through the overload
        // below.
        if(event != null && event.isStructureChangeEvent() && doesConcern(sourceType)) {
            LogEntry logEntry = new LogEntry(sourceType, event, LoggingListener.LOGLEVEL_1, oldValue);
            sourceType.getDOM().getController().addChangeLog(logEntry);
        }
        return;
    }

    public void apply(Type sourceType, PropertyChangeEvent event, String oldValue) {
        if (_logPropChanges && doesConcern(sourceType)) {
            LogEntry logEntry = new LogEntry(sourceType, event, LoggingListener.LOGLEVEL_1, oldValue);
            sourceType.getDOM().getController().addChangeLog(logEntry);
        }
        return;
    }

    protected boolean doesConcern(Type sourceType) {        
        // A null scope or suspended controller logging turns logging off before the scope is
        // checked.
        if (_scope != null && !sourceType.getDOM().getController().isSuspendLogging() &&
                doesConcernDocState(sourceType)) 
        {
            return ScopeChecker.doesConcern(
                    _scope, _source, sourceType, null, false, null);
        } else {
            return false;
        }
    }
    
    /**
     * A null source type always passes.
     */
    protected boolean doesConcernDocState(Type sourceType) {
        // Consider the document state, -2 means no minimum state
        if  (_minDocState != -2 &&
            (sourceType != null) &&
            (sourceType.getDOM().getStatus() < _minDocState)) {
            return false;
        }
        else {
            return true;
        }
    }
    
    public Type getSource() {
        return _source;
    }
    public String getLogScope() {
        return _scope;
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

    /*
     * Remove duplicate entries from given logs based on a specif sharpness level.
     * Entries which are not removeable are always kept.
     * 1 => Kill dublicate source logs (leaves one per source, last wins!)
     * 2 => same source and same action 
     * 3 => same source, same action and same new and old value
     * The last matching log is kept, earlier matches are removed
     */
    public static List<LogEntry> removeDuplicatesLastWins(List<LogEntry> aList, int sharpness) {
        // Walks backwards so the first entry seen for a key is the last occurrence. For example,
        // sharpness 1 on [A1, B, A2] keeps [B, A2]. An unknown sharpness keeps only non-removeable
        // entries.
        if (aList == null) {
            return null;
        }
        else if (aList.size() <= 1) {
            return aList;
        }
        List result = new ArrayList(aList.size());
        MultiKeyMap founds = new MultiKeyMap();

        for (int i = aList.size()-1; i >= 0; i--) {
            LogEntry item = aList.get(i);
            boolean removeable = item.isRemoveable();
            boolean add = false;
            switch (sharpness) {
                case 1:
                    // Sharpness 1 uses null as the second key part, so only the source is
                    // compared.
                    add = !founds.containsKey(item.getSource(), null);
                    if (add)
                        founds.put(item.getSource(), null, item);
                    break;

                case 2:
                    add = !founds.containsKey(item.getSource(), Long.valueOf(item.getAction()));
                    if (add) {
                        founds.put(item.getSource(), Long.valueOf(item.getAction()), item);
                    }
                    break;

                case 3:
                    add = !founds.containsKey(item.getSource(), Long.valueOf(item.getAction()), item.getNewValue(), item.getOldValue());
                    if (add) {
                        founds.put(item.getSource(), Long.valueOf(item.getAction()), item.getNewValue(), item.getOldValue(), item);
                    }
                    break;
            }
            if (add || !removeable) {
                result.add(item);
            }
        }
        // The caller's list is refilled and returned, not replaced, and reversed back to its
        // original order.
        aList.clear();
        aList.addAll(result);
        Collections.reverse(aList);
        return aList;
    }
    /**
     * Shrinks a changelog to the bare minimum of log entries required with the
     * options to delete log entries referencing already unchanged source values
     * or to set the oldValue in simpleType entries to the original value of 
     * the corresponding type.
     * @param logs A changeLog
     * @param shrinkToLast Shall duplicates be removed and the oldValue in simpleType 
     * LogEntries be set to the original value?
     * @param removeNotChanged shall log entries pointing to already reset
     * simpleTypes be removed
     */
    public static synchronized void shrinkChangeLog(List<LogEntry> logs, boolean shrinkToLast, boolean removeNotChanged)
    {   
        if (removeNotChanged)
        {
            // Iterates backwards so removals do not shift entries not yet visited.
            for (int  l = logs.size() -1; l >= 0; l--) {
                LogEntry le = logs.get(l);
                if (le.isRemoveable()) {
                    Type srcType = le.getSource();
                    if (srcType != null) {
                        // Simple types are dropped when the type itself is unchanged; other types
                        // when the logged old and new values are equal.
                        if (srcType.isSimple()) {
                            SimpleType ssType = (SimpleType) srcType;
                            if (!ssType.hasChanged()) {
                                logs.remove(l);
                            }
                        }
                        else {
                            if (StringUtil.equals(le.getOldValue(), le.getNewValue())) {
                                logs.remove(l);
                            }
                        }
                    }
                }
            }
        }          
        
        if (shrinkToLast) 
        {
            // Clean the list by dublicate entries - the last wins scenario
            logs = removeDuplicatesLastWins(logs, 2);

            // set the oldValue to the original value of the simple type
            for (int l = logs.size()-1; l>=0; l--)
            {
                LogEntry le = logs.get(l);
                Type srcType = le.getSource();
                if (srcType != null && srcType.isSimple())
                {
                    SimpleType ssType = (SimpleType) srcType;
                    // After merging, the single kept entry per source and action reports the
                    // type's original value as old value.
                    le.setOldValue(ssType.getOriginalValue());
                }
            }
        }
    }
}
