/*
 * Records a paste that replaced a target's content, keeping the text from before and after it.
 * Redo pastes the new text and undo pastes the old text, both through the target DOM's clipboard
 * with the rule engine blocked. Errors are logged rather than thrown, and visualizers, focus and
 * the manager's edit event are updated afterwards. serialize writes both texts XML-escaped, and
 * the string constructor unescapes them.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ClipBoard;
import com.brirelin.core.ui.TypeVisualizerFactory;

import java.io.PrintWriter;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Represents an undoable edit, a change in the model by an paste operation
 */
public class PasteUndoableEditWrapper extends BrireLinUndoableEditWrapper {

    /**
     * Content before the paste; undo pastes it back.
     */
    String _oldValue;

    /**
     * Content after the paste; redo pastes it back.
     */
    String _newValue;

    public PasteUndoableEditWrapper(BrireLinUndoManager manager, Object eventSource, Type target, String oldValue, String newValue) {
        super(manager, target);
        this._sourceType = eventSource;
        this._oldValue = oldValue;
        this._newValue = newValue;
    }

    public PasteUndoableEditWrapper(BrireLinUndoManager manager, Object eventSource, String target, String oldValue,
            String newValue, String xuiXPath) {
        super(manager, target, xuiXPath);
        _sourceType = eventSource;
        // The unescaping mirrors the escaping in serialize, so a persisted edit reloads the
        // original text.
        this._oldValue = StringEscapeUtils.unescapeXml(oldValue);
        this._newValue = StringEscapeUtils.unescapeXml(newValue);
    }

    /**
     * {@inheritDoc}
     * @return the presentation name
     */
    public String getPresentationName() {
        //TODO translation
        return "Paste";
    }

    /**
     * {@inheritDoc}
     */
    public String getRedoPresentationName() {
        return super.getUndoPresentationName() + ":" + _action;
    }

    /**
     * {@inheritDoc}
     */
    public String getUndoPresentationName() {
        return super.getUndoPresentationName() + ":" + _action;
    }

    /**
     * {@inheritDoc}
     */
    public void redo() throws CannotRedoException {
        super.redo();
        Type tt = evalTargetType();

        if (tt != null) {

            try {
                this.startBlocking();
                ClipBoard clip = tt.getDOM().getClipBoard();
                // Undo calls the same method with the two texts in swapped positions.
                clip.doPaste(tt, _newValue, _oldValue, true);
            }
            catch (Exception e) {
                // Any failure while pasting is only logged, so redo still focuses, fires the event
                // and repopulates even if the model did not change.
                LogRegistry.getInstance().error(this.getClass(), e);
            }
            finally {
                // The finally block unblocks the rule engine even when the paste throws.
                this.stopBlocking();
            }
            this.visualizeRedo(tt);
            _manager.fireUndoableEditUpdate(new UndoableEditEvent(tt, this));
            TypeVisualizerFactory.getInstance().populateAllVisualizerForType(tt);
        }
    }

    /** {@inheritDoc} */
    public void undo() throws CannotUndoException {
        super.undo();
        Type tt = evalTargetType();

        if (tt != null) {
            try {
                this.startBlocking();
                ClipBoard clip = tt.getDOM().getClipBoard();
                clip.doPaste(tt, _oldValue, _newValue, true);
            }
            catch (Exception e) {
                LogRegistry.getInstance().error(this.getClass(), e);
            }
            finally {
                this.stopBlocking();
            }
            TypeVisualizerFactory.getInstance().populateAllVisualizerForType(tt);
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
        writer.print(StringEscapeUtils.escapeXml(_oldValue));
        writer.print("</oldValue>");
        writer.print("<newValue>");
        writer.print(StringEscapeUtils.escapeXml(_newValue));
        writer.print("</newValue>");
    }

    public void die() {
        super.die();
        // Once dead the texts are not needed for replay, so they are released when flushing is
        // enabled.
        if (isFlushValsAfterDie()) {
            _oldValue = null;
            _newValue = null;
        }
    }

}
