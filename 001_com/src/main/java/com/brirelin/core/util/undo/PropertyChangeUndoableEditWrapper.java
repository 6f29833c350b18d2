/*
 * Records a value change on a simple type as old and new value strings. Redo writes the new value
 * and undo the old one through setValue, with the rule engine blocked. Each then focuses the type
 * and fires the manager's edit event. The presentation names append the value that the step would
 * set.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;

import java.io.PrintWriter;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * Represents an undoable edit, a value change by propertyobjects.
 */
public class PropertyChangeUndoableEditWrapper extends BrireLinUndoableEditWrapper implements UndoableEdit {

    /**
     * Value before the change, which undo restores. A null value is written by serialize as an
     * empty element.
     */
    String _oldV = null;

    /**
     * Value after the change, which redo restores.
     */
    String _newV = null;

    /**
     * Mind the argument order: the new value comes before the old one, the reverse of the paste
     * edit.
     */
    public PropertyChangeUndoableEditWrapper(BrireLinUndoManager manager, Object eventSource, SimpleType target,
                                             String newValue, String oldValue) {
        super(manager, target);
        this._sourceType = eventSource;
        this._oldV = oldValue;
        this._newV = newValue;
    }

    public PropertyChangeUndoableEditWrapper(BrireLinUndoManager manager, Object eventSource, String target, String newValue, String oldValue, String xuiXPath) {
        super(manager, target, xuiXPath);
        this._sourceType = eventSource;
        this._oldV = oldValue;
        this._newV = newValue;
    }

	/**
	 * kills that edit
	 */
	public void die() {
		super.die();
		if (isFlushValsAfterDie()) {
			_oldV = null;
			_newV = null;
		}
	}

    /**
     * {@inheritDoc}
     * @return the presentation name
     */
    public String getPresentationName() {
        //TODO translation
        return "Shit";
    }

    /**
     * {@inheritDoc}
     */
    public String getRedoPresentationName() {
        // The redo name shows the value redo would set. A null value leaves nothing after the
        // colon.
        return super.getUndoPresentationName() + ":" + (_newV != null ? _newV : "");
    }

    /**
     * {@inheritDoc}
     */
    public String getUndoPresentationName() {
        return super.getUndoPresentationName() + ":" + (_oldV != null ? _oldV : "");
    }

    /**
     * {@inheritDoc}
     */
    public void redo() throws CannotRedoException {
        super.redo();
        Type tt = evalTargetType();
        // The resolved target is cast to SimpleType, so it must be a simple type.
        // BrireLinUndoManager.class is passed as the source of the change.
        if (tt != null) {
            this.startBlocking();
            ((SimpleType)tt).setValue(BrireLinUndoManager.class, _newV, false,false);
            this.stopBlocking();
            this.visualizeRedo(tt);
            _manager.fireUndoableEditUpdate(new UndoableEditEvent(tt, this));
        }
    }

    /** {@inheritDoc} */
    public void undo() throws CannotUndoException {
        super.undo();
        Type tt = evalTargetType();
        if (tt != null) {
            // Same sequence as redo, but it writes the old value and uses the undo-side focus
            // rule.
            this.startBlocking();
            ((SimpleType)tt).setValue(BrireLinUndoManager.class, _oldV, false, false);
            this.stopBlocking();
            this.visualizeUndo(tt);
            _manager.fireUndoableEditUpdate(new UndoableEditEvent(tt, this));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void serialize(PrintWriter writer) {
        super.serialize(writer);
        writer.print("<oldValue>");
        // Null values become empty elements; non-null values are escaped with StringUtil.
        writer.print(_oldV != null ? StringUtil.escapeXML(_oldV) : "");
        writer.print("</oldValue>");
        writer.print("<newValue>");
        writer.print(_newV != null ? StringUtil.escapeXML(_newV) : "");
        writer.print("</newValue>");
    }

    public String getInfo() {
        // Shows the change as old -> new; Java concatenation prints a missing value as the text
        // null.
        return super.getInfo() + " " + _oldV + " ->" + _newV;
    }
}
