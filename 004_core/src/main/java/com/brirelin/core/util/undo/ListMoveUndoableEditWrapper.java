/*
 * Undo edit for moving a list item from one index to another. Redo calls swap with (from, to), and
 * undo calls it with the indices in reverse order. Both resolve the list through evalTargetType,
 * block the rule engine around the swap, repopulate the visualizers, move focus and notify the
 * manager. The Type-based constructor also records both items' XPaths, but only serialize uses
 * them.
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

	/**
	 * Both indices start at -1; canUndo and canRedo stay false while either one is negative. For
	 * example, from 3 and to -1 makes both false.
	 */
	private int _listFromIndex = -1;
	private int _listToIndex = -1;
	private String _fromTypeXPath = null;
	private String _toTypeXPath = null;

	/**
	 * Reads the items at both indices right away, so both indices must be valid for the target
	 * list when the edit is created.
	 */
	public ListMoveUndoableEditWrapper(BrireLinUndoManager manager, Object eventSource, ListType target, int fromIndex, int toIndex) {
		super(manager, target);
		_sourceType = eventSource;
		_listFromIndex = fromIndex;
		_listToIndex = toIndex;

		Type fromType = (Type) target.get(_listFromIndex);
		Type toType = (Type) target.get(_listToIndex);

		_fromTypeXPath = (fromType == null ? null : fromType.getXPathLocation());
		_toTypeXPath = (toType == null ? null : toType.getXPathLocation());
	}

	/**
	 * Leaves _fromTypeXPath and _toTypeXPath null, so serialize writes only the ";" separator for
	 * them.
	 */
	public ListMoveUndoableEditWrapper(BrireLinUndoManager manager, Object eventSource, String target, int fromIndex, int toIndex, String xuiXPath) {
		super(manager, target, xuiXPath);
		_sourceType = eventSource;
		_listFromIndex = fromIndex;
		_listToIndex = toIndex;
	}

	@Override
	public void die() {
		super.die();
	}

	@Override
	public String getPresentationName() {
		return "Shit";
	}

	@Override
	public String getRedoPresentationName() {
		return super.getUndoPresentationName() + ":" + _action;
	}

	@Override
	public String getUndoPresentationName() {
		return super.getUndoPresentationName() + ":" + _action;
	}

	@Override
	public boolean canRedo() {
		boolean can = super.canRedo() && _listFromIndex >= 0 && _listToIndex >= 0;
		return can;
	}

	@Override
	public boolean canUndo() {
		boolean can = super.canUndo() && _listFromIndex >= 0 && _listToIndex >= 0;
		return can;
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		Type tt = evalTargetType();
		if (tt != null) {
			startBlocking();
			int fromIndex = _listFromIndex;
			int toIndex = _listToIndex;
			((ListType) tt).swap(fromIndex, toIndex);
			TypeVisualizerFactory.getInstance().populateAllVisualizerForType(tt);
			stopBlocking();
			visualizeRedo(tt);
			_manager.fireUndoableEditUpdate(new UndoableEditEvent(tt, this));
		}
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		Type tt = evalTargetType();
		if (tt != null) {
			startBlocking();
			// Unlike redo, undo also blocks the manager's input during the swap. It unblocks
			// afterwards only if input was unblocked before, so an outer input block stays in
			// place.
			boolean wasBlocked = _manager.isBlocked();
			_manager.blockInput(true);
			((ListType) tt).swap(_listToIndex, _listFromIndex);
			if (!wasBlocked)
				_manager.blockInput(false);
			TypeVisualizerFactory.getInstance().populateAllVisualizerForType(tt);
			stopBlocking();
			visualizeUndo(tt);
			_manager.fireUndoableEditUpdate(new UndoableEditEvent(tt, this));
		}
	}

	@Override
	public void serialize(PrintWriter writer) {
		super.serialize(writer);
		// The two item paths are written without element tags, joined by ";", before the index
		// elements.
		if (_fromTypeXPath != null)
			writer.print(_fromTypeXPath);
		writer.print(";");
		if (_toTypeXPath != null)
			writer.print(_toTypeXPath);

		writer.print("<listFromIndex>");
		writer.print(_listFromIndex);
		writer.print("</listFromIndex>");

		writer.print("<listToIndex>");
		writer.print(_listToIndex);
		writer.print("</listToIndex>");
	}
}
