/*
 * Undoable edit that adds or deletes the recursion of a type. It keeps the recursion node's
 * serialized XML in _newV so that the XML can be pasted back. Redo replays the recorded action
 * through the type's RecursionVisualizer, and undo performs the opposite one: undoing a delete or
 * redoing an add recreates the recursion and pastes _newV. Both run their changes between
 * startBlocking and stopBlocking, then refresh the view and notify the undo manager with an
 * UndoableEditEvent. The edit is written out by serialize and can be rebuilt through the
 * string-based constructor.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ClipBoard;
import com.brirelin.core.ui.RecursionVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;

import java.io.PrintWriter;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.commons.lang.StringEscapeUtils;

public class RecursionEventUndoableEditWrapper extends BrireLinUndoableEditWrapper
{
    
    /**
     * Values for _action; any other value makes undo and redo change nothing, but they still
     * refresh the view and notify the manager.
     */
    public static final short DELETE = 1;
    public static final short ADD = 2;
    
    private String _newV = null;
    private short _action = -1;

    public RecursionEventUndoableEditWrapper(BrireLinUndoManager manager, Object eventSource, Type recursionType, short action)
    {
        super(manager, recursionType);
        _sourceType = eventSource;
        // The recursion's XML is captured at construction so that undoing a delete can paste it
        // back.
        _newV = recursionType.serialize().toString();
        _action = action;
    }
    
    public RecursionEventUndoableEditWrapper(BrireLinUndoManager manager, Object eventSource, String target, String itemValue, short action, String xuiXPath)
    {
        super(manager, target, xuiXPath);
        _sourceType = eventSource;
        // itemValue arrives XML-escaped, as serialize writes it, so it is unescaped before it is
        // stored.
        _newV = StringEscapeUtils.unescapeXml(itemValue);
        _action = action;
    }
    
    public void die() 
    {
        super.die();
        // _newV is released only when the flush flag is set, and serialize then omits it.
        if(isFlushValsAfterDie()){_newV=null;}
    }

    public String getPresentationName() 
    {
        return "Shit";
    }

    public String getRedoPresentationName() 
    {
      return super.getUndoPresentationName() + ":" + _action;
    }

    public String getUndoPresentationName() 
    {
        return super.getUndoPresentationName() + ":" + _action;
    }
    
    public void redo() throws CannotRedoException 
    {
        super.redo();
        Type tt = evalTargetType();
        if(tt != null)
        {
            // The visualizer's implementation is cast to RecursionVisualizer, so a type with a
            // different visualizer raises ClassCastException here.
            RecursionVisualizer visualizer = (RecursionVisualizer)TypeVisualizerFactory.getInstance().
              getVisualizer(tt).getImplementation();
            startBlocking();
            switch(_action)
            {
                case DELETE : 
                {
                    visualizer.deleteRecursion();
                    break;
                }
                case ADD : 
                {
                    visualizer.createRecursion();
                    
                    //paste the recursion node                    
                    tt.getDOM().getClipBoard();
                    // Pastes the XML stored in _newV into the recursion that was just recreated.
                    ClipBoard.doPaste(tt, _newV, null, tt.getStyle().isRepresentedAsTreeNode(), false, false, null);
                    break;
                }
            }
            // Unlike undo, redo repopulates every visualizer of the type while changes are still
            // blocked.
            TypeVisualizerFactory.getInstance().populateAllVisualizerForType(tt);
            stopBlocking(); 
            visualizeRedo(tt);
            _manager.fireUndoableEditUpdate(new UndoableEditEvent(tt, this));           
        }
    }

    /**
     * @throws javax.swing.undo.CannotUndoException
     */
    public void undo() throws CannotUndoException 
    {
        super.undo();
        Type tt = evalTargetType();
        if(tt != null)
        {
            startBlocking();
            RecursionVisualizer visualizer = (RecursionVisualizer)TypeVisualizerFactory.getInstance().
              getVisualizer(tt).getImplementation();
            switch(_action)
            {
                case DELETE : 
                {
                    visualizer.createRecursion();
                    
                    //paste the recursion node                    
                    tt.getDOM().getClipBoard();
                    ClipBoard.doPaste(tt, _newV, null, tt.getStyle().isRepresentedAsTreeNode(), false, false, null);
                    break;
                }
                // For an add, undo refreshes _newV from the type just before deleting it, so a
                // later redo pastes the state as it was at undo time rather than at construction.
                case ADD : 
                {
                    //store value for later redo
                    _newV = tt.serialize().toString();
                    visualizer.deleteRecursion();
                    break;
                }
            }
            stopBlocking();
            visualizeUndo(tt);
            _manager.fireUndoableEditUpdate(new UndoableEditEvent(tt, this));
        }
    }

    public boolean canRedo() 
    {
        Type tt = evalTargetType();
        boolean canUndo = true;
        if(tt != null)
        {
            switch(_action)
            {
                case DELETE : 
                {
                    break;
                }
                case ADD : 
                {
                    break;
                }
            }            
        }
        // The result depends only on the dead flag; neither the action nor the target changes it.
        return !dead && canUndo;
    }

    public boolean canUndo() 
    {
        Type tt = evalTargetType();
        boolean canUndo = true;
        if(tt != null)
        {
            switch(_action)
            {
                case DELETE : 
                {
                    break;
                }
                case ADD : 
                {
                    break;
                }
            }
        }
        return !dead && canUndo;
    }

    public void serialize(PrintWriter writer) 
    {
        super.serialize(writer);
        // _newV is written only when present, escaped so that the constructor taking itemValue can
        // unescape it; the action is always written.
        if(_newV != null)
        {
            writer.print("<newValueType>");
            writer.print(StringEscapeUtils.escapeXml(_newV));
            writer.print("</newValueType>");
        }
        writer.print("<action>");
        writer.print(_action);
        writer.print("</action>");
    }
}
