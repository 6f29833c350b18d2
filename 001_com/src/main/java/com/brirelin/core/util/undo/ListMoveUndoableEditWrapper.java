/*
 * Records a move between two positions of a list type so the undo manager can replay or reverse
 * it. Redo passes the two stored indices to the list's swap, and undo passes the same pair in the
 * opposite order. Each direction runs only when evalTargetType yields a target. It then brackets
 * the swap with startBlocking and stopBlocking, repopulates the list's visualizers and visualizes
 * the step. Last, it tells the manager through fireUndoableEditUpdate. Only the constructor taking
 * the list object captures the XPath locations that serialize writes out.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;

import java.io.PrintWriter;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ListMoveUndoableEditWrapper extends BrireLinUndoableEditWrapper {
    private int _listFromIndex = -1;
    private int _listToIndex = -1;
    private String _fromTypeXPath = null;
    private String _toTypeXPath = null;


    public ListMoveUndoableEditWrapper(BrireLinUndoManager manager,Object eventSource,ListType target, int fromIndex,int listToIndex) {
        super(manager,target);
        _sourceType = eventSource;
        _listFromIndex = fromIndex;
        _listToIndex = listToIndex;

        // Elements are read at construction time, so both indices must be valid for get on the
        // list as it is now; a null element leaves its XPath null.
        Type fromType =(Type) target.get(_listFromIndex);
        Type toType =(Type) target.get(_listToIndex);
        _fromTypeXPath = fromType==null ? null : fromType.getXPathLocation();
        _toTypeXPath = toType==null ? null : toType.getXPathLocation();

    }
    /**
     * With only a String target, no element is read and both XPaths stay null, so serialize writes
     * just the ";" separator before the index elements.
     */
    public ListMoveUndoableEditWrapper(BrireLinUndoManager manager,Object eventSource,String target, int fromIndex,int listToIndex) {
        super(manager,target);
        _sourceType = eventSource;
        _listFromIndex = fromIndex;
        _listToIndex = listToIndex;
    }

  /**
   Marks this edit as dead.
  */
  public void die() {
      super.die();

  }

    public String getPresentationName() {
        return "Shit";
    }

    /**
     Returns the label of the target type followed by the action.
     */
    public String getRedoPresentationName() {
        return super.getUndoPresentationName()+":"+_action;
    }

    public String getUndoPresentationName() {
        return super.getUndoPresentationName()+":"+_action;
    }


    public boolean canRedo() {
        // Both indices come from the caller; a negative one, such as fromIndex -1, makes canRedo
        // false whatever the superclass answers.
        boolean can =super.canRedo() && _listFromIndex>=0 && _listToIndex>=0;
        return can;
    }

    public boolean canUndo() {
        boolean can = super.canUndo() && _listFromIndex>=0 && _listToIndex>=0;
        return can;
    }


    public void redo() throws CannotRedoException {
        super.redo();
        Type tt = evalTargetType();

        if(tt!=null) {
            startBlocking();
            int fromIndex = _listFromIndex;
            int toIndex = _listToIndex;
            ((ListType)tt).swap(fromIndex,toIndex);

            TypeVisualizerFactory.getInstance().populateAllVisualizerForType(tt);

            stopBlocking();
            visualizeRedo(tt);

            // The manager's listeners get the resolved target as event source and this edit as the
            // edit.
            _manager.fireUndoableEditUpdate(new UndoableEditEvent(tt,this));
        }
    }
    public void undo() throws CannotUndoException {
        super.undo();
        Type tt = evalTargetType();

        if(tt!=null) {
            startBlocking();
            // Undo records whether input was already blocked and unblocks afterwards only if it
            // was not, so a block set by an outer caller stays in force; redo does not touch this
            // flag.
            boolean wasBlocked = _manager.isBlocked();
            _manager.blockInput(true);

            ((ListType)tt).swap(_listToIndex,_listFromIndex);
            if(! wasBlocked) {
                _manager.blockInput(false);
            }

            TypeVisualizerFactory.getInstance().populateAllVisualizerForType(tt);

            stopBlocking();
            visualizeUndo(tt);

            _manager.fireUndoableEditUpdate(new UndoableEditEvent(tt,this));
        }
    }

    /**
     Writes this edit's attributes to the given writer.
     */
    public void serialize(PrintWriter writer) {
        super.serialize(writer);
        // Output after the superclass part is fromXPath;toXPath followed by the index elements,
        // e.g. ";<listFromIndex>2</listFromIndex><listToIndex>5</listToIndex>" when both XPaths
        // are null.
        if(_fromTypeXPath!=null) {
            writer.print(_fromTypeXPath);
        }
        writer.print(";");
        if(_toTypeXPath!=null) {
            writer.print(_toTypeXPath);
        }
        writer.print("<listFromIndex>");
        writer.print(_listFromIndex);
        writer.print("</listFromIndex>");
        writer.print("<listToIndex>");
        writer.print(_listToIndex);
        writer.print("</listToIndex>");

    }
}
