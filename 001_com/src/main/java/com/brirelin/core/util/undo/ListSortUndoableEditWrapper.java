/*
 * Records a sort applied to a list type so it can be replayed or reversed by re-sorting. Redo
 * sorts with the stored direction and undo with the stored inverse direction; both come from the
 * caller, and the sort name becomes the action text in presentation names. Each direction runs
 * only when evalTargetType yields a target. It then blocks around the sort, visualizes the step,
 * notifies the manager and repopulates the visualizers last.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;

import java.io.PrintWriter;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ListSortUndoableEditWrapper extends BrireLinUndoableEditWrapper {
    private int _direction;
    private int _inverseDirection;

    /**
     * Redo and undo cast the resolved target to AbstractListType, so the target must be one or
     * those calls throw ClassCastException.
     */
    public ListSortUndoableEditWrapper(BrireLinUndoManager manager,Object eventSource,ListType target,int direction,int inverse,String sortName) {
        super(manager,target);
        this._sourceType = eventSource;
        this._action = sortName;
        this._direction = direction;
        this._inverseDirection = inverse;
    }

    public ListSortUndoableEditWrapper(BrireLinUndoManager manager,Object eventSource,String target,int direction,int inverse,String sortName) {
        super(manager,target);
        this._sourceType = eventSource;
        this._action = sortName;
        this._direction = direction;
        this._inverseDirection = inverse;

    }


    public String getPresentationName() {
        return "Shit";
    }

    /**
     Returns the label of the target type followed by the action.
     */
    public String getRedoPresentationName() {
        // Built from the superclass's undo name, so the redo and undo labels are identical.
        return super.getUndoPresentationName()+":"+_action;
    }

    public String getUndoPresentationName() {
        return super.getUndoPresentationName()+":"+_action;
    }

    public void redo() throws CannotRedoException {
        super.redo();
        Type tt = evalTargetType();

        if(tt!=null) {
            startBlocking();
            ((AbstractListType)tt).sort(_direction);
            // In redo the step is visualized while still blocked, whereas undo calls visualizeUndo
            // only after stopBlocking.
            visualizeRedo(tt);
            stopBlocking();
            _manager.fireUndoableEditUpdate(new UndoableEditEvent(tt,this));
            TypeVisualizerFactory.getInstance().populateAllVisualizerForType(tt);
        }
    }
    public void undo() throws CannotUndoException {
        super.undo();
        Type tt = evalTargetType();
        if(tt!=null) {
            startBlocking();
            ((AbstractListType)tt).sort(_inverseDirection);
            stopBlocking();
            visualizeUndo(tt);
            // The manager's listeners are notified before the visualizers are repopulated.
            _manager.fireUndoableEditUpdate(new UndoableEditEvent(tt,this));
            TypeVisualizerFactory.getInstance().populateAllVisualizerForType(tt);
        }
    }

    /**
     Writes this edit's attributes to the given writer.
     */
    public void serialize(PrintWriter writer) {
        super.serialize(writer);
        // With direction 1 and inverse -1, this appends
        // "<direction>1</direction><inverseDirection>-1</inverseDirection>" after the superclass
        // output.
        writer.print("<direction>");
        writer.print(_direction);
        writer.print("</direction>");
        writer.print("<inverseDirection>");
        writer.print(_inverseDirection);
        writer.print("</inverseDirection>");
    }
}
