package com.brirelin.core.util.undo;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Swing undo manager that also tells which edit step comes next for undo.
 */
public class UndoManagerWrapper extends UndoManager {

	private static final long serialVersionUID = 1L;

	/** set when the last move was a redo, which leaves the undo position after a significant edit */
	private boolean _redone;

	protected void undoTo(UndoableEdit edit) {
		super.undoTo(edit);
		_redone = false;
	}

	protected void redoTo(UndoableEdit edit) {
		super.redoTo(edit);
		_redone = true;
	}

	/**
	 * Returns the last edit before the undo position, significant or not: the edit in front of
	 * the next one to redo, or the last edit when nothing is to be redone; null if there is none.
	 */
	public synchronized UndoableEdit getLastEditStep() {
		UndoableEdit toRedo = editToBeRedone();
		if (toRedo != null && _redone) {
			// insignificant edits between the position and toRedo are undone ones
			return editToBeUndone();
		}
		int index = toRedo != null ? edits.indexOf(toRedo) - 1 : edits.size() - 1;
		if (index >= 0 && index < edits.size()) {
			return edits.get(index);
		}
		return null;
	}
}
