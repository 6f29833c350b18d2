package com.brirelin.core.util.undo;

import java.io.PrintWriter;

import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * An undoable edit of the form model as the {@link BrireLinUndoManager} handles it: it can be
 * serialized, knows whether it is the first or last of a compound, and can be undone and redone
 * as part of a macro (a compound edit).
 */
public interface BrireLinUndoableEdit extends UndoableEdit {

	/**
	 * Writes the edit as an "Event" element, which the undo manager reads back.
	 */
	public void serialize(PrintWriter writer);

	/**
	 * Marks the edit as the last one of its compound.
	 */
	public void setLast(boolean isLast);

	/**
	 * Marks the edit as the first one of its compound.
	 */
	public void setFirst(boolean isFirst);

	/**
	 * Returns a description of the edit for logs and info views.
	 */
	public String getInfo();

	/**
	 * Undoes the edit as part of a compound edit.
	 */
	public void macroUndo() throws CannotUndoException;

	/**
	 * Redoes the edit as part of a compound edit.
	 */
	public void macroRedo();
}
