/*
 * Undo edit for sorting a list. Redo sorts in the recorded direction and undo sorts in the
 * recorded inverse direction, so undo applies a new sort and does not restore any stored earlier
 * order. The caller supplies both direction values and the action text shown in the presentation
 * names. Each step resolves the target, blocks the rule engine during the sort, moves focus,
 * notifies the manager and then repopulates the visualizers.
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

	/**
	 * Passed unchanged to AbstractListType.sort; this class gives the values no meaning of its
	 * own.
	 */
	private int _direction;
	private int _inverseDirection;

	public ListSortUndoableEditWrapper(BrireLinUndoManager manager, Object eventSource, ListType target, int direction, int inverseDirection, String action) {
		super(manager, target);
		_sourceType = eventSource;
		_action = action;
		_direction = direction;
		_inverseDirection = inverseDirection;
	}

	public ListSortUndoableEditWrapper(BrireLinUndoManager manager, Object eventSource, String target, int direction, int inverseDirection, String action, String xuiXPath) {
		super(manager, target, xuiXPath);
		_sourceType = eventSource;
		_action = action;
		_direction = direction;
		_inverseDirection = inverseDirection;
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
	public void redo() throws CannotRedoException {
		super.redo();
		Type tt = evalTargetType();
		if (tt != null) {
			startBlocking();
			((AbstractListType) tt).sort(_direction);
			visualizeRedo(tt);
			stopBlocking();
			_manager.fireUndoableEditUpdate(new UndoableEditEvent(tt, this));
			// Visualizers are repopulated only after the manager has been notified, the reverse of
			// the order used by the other list wrappers.
			TypeVisualizerFactory.getInstance().populateAllVisualizerForType(tt);
		}
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		Type tt = evalTargetType();
		if (tt != null) {
			startBlocking();
			((AbstractListType) tt).sort(_inverseDirection);
			stopBlocking();
			visualizeUndo(tt);
			_manager.fireUndoableEditUpdate(new UndoableEditEvent(tt, this));
			TypeVisualizerFactory.getInstance().populateAllVisualizerForType(tt);
		}
	}

	/**
	 * Appends both direction values after the base elements, so the sort can be replayed from the
	 * serialized form.
	 */
	@Override
	public void serialize(PrintWriter writer) {
		super.serialize(writer);

		writer.print("<direction>");
		writer.print(_direction);
		writer.print("</direction>");

		writer.print("<inverseDirection>");
		writer.print(_inverseDirection);
		writer.print("</inverseDirection>");
	}
}
