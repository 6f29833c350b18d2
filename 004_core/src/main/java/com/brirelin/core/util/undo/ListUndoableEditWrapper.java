/*
 * Undo edit for adding or deleting one list item. It keeps the item's serialized content in _newV
 * together with its index. Rebuilding the item adds a new child, at the index when that index is
 * inside the list and at the end otherwise, and fills it through ClipBoard.doPaste; removing the
 * item deletes the child at the index. Redo repeats the recorded action and undo does the
 * opposite. violateCardinality checks guard each step, and the manager's forced-undo flag bypasses
 * those checks in undo only.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ClipBoard;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.io.PrintWriter;
import java.util.List;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.commons.lang3.StringEscapeUtils;

public class ListUndoableEditWrapper extends BrireLinUndoableEditWrapper {

	/**
	 * Values for _listAction; any other value makes undo and redo leave the list unchanged while
	 * still refreshing and notifying.
	 */
	public static final short DELETE = 1;
	public static final short ADD = 2;

	/**
	 * Serialized item content used to rebuild the item; die() sets it to null when the flush flag
	 * is on.
	 */
	private String _newV = null;

	private int _listItemIndex = -1;
	private short _listAction = -1;

	/**
	 * The content is read from target.get(index), so an item must already sit at that index when
	 * the edit is created.
	 */
	public ListUndoableEditWrapper(BrireLinUndoManager manager, Object eventSource, ListType target, Type listItem, int index, short action) {
		super(manager, target);
		_sourceType = eventSource;
		_listItemIndex = index;
		_newV = ((Type) target.get(index)).serialize(true).toString();
		_listAction = action;
	}

	/**
	 * Unescaping here reverses the escapeXml call in serialize, so a value read back from
	 * serialized output matches the stored content.
	 */
	public ListUndoableEditWrapper(BrireLinUndoManager manager, Object eventSource, String target, String listItemValue, int index, short action, String xuiXPath) {
		super(manager, target, xuiXPath);
		_sourceType = eventSource;
		_listItemIndex = index;
		_newV = StringEscapeUtils.unescapeXml(listItemValue);
		_listAction = action;
	}

	@Override
	public void die() {
		super.die();
		if (isFlushValsAfterDie())
			_newV = null;
	}

	@Override
	public String getPresentationName() {
		return "Shit";
	}

	@Override
	public String getRedoPresentationName() {
		return super.getRedoPresentationName() + ":" + _action;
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
			AbstractListType listType = (AbstractListType) tt;
			switch (_listAction) {
			case DELETE:
				// Skipped when removing one item would break the list's cardinality. A failed
				// delete ends the redo with CannotRedoException.
				if (!listType.violateCardinality(-1)) {
					try {
						// An index of -1 means no item was recorded, so the delete is skipped
						// without an error.
						if (_listItemIndex != -1) {
							listType.delete(BrireLinUndoManager.class, _listItemIndex, false, false);
						}
					} catch (ListModificationException e) {
						this.stopBlocking();
						throw (CannotRedoException) new CannotRedoException().initCause(e);
					}
				}
				break;
			case ADD:
				if (!listType.violateCardinality(1)) {
					// Example: in a three-item list, index 1 inserts at position 1, while index 3
					// or 5 appends at the end.
					if (_listItemIndex >= 0 && _listItemIndex < tt.getDirectChildren().size()) {
						Type newType = listType.addNewChild(BrireLinUndoManager.class, null, _listItemIndex);
						// The clipboard return value is discarded; the paste goes through the
						// static doPaste on the new child.
						listType.getDOM().getClipBoard();
						ClipBoard.doPaste(newType, _newV, null, newType.getStyle().isRepresentedAsTreeNode(), false, false, null);

					} else {
						Type newType = listType.addNewChild();
						listType.getDOM().getClipBoard();
						ClipBoard.doPaste(newType, _newV, null, newType.getStyle().isRepresentedAsTreeNode(), false, false, null);
					}
				}
				break;
			}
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
		// Without a manager the undo is never forced.
		boolean forced = _manager != null ? _manager.isForcedUndo() : false;
		if (tt != null) {
			startBlocking();
			AbstractListType listType = (AbstractListType) tt;
			switch (_listAction) {
			case DELETE:
				if (forced || !listType.violateCardinality(1)) {
					if (_listItemIndex >= 0 && _listItemIndex < tt.getDirectChildren().size()) {
						Type newType = listType.addNewChild(BrireLinUndoManager.class, null, _listItemIndex);
						newType.getDOM().getClipBoard();
						ClipBoard.doPaste(newType, _newV, null, newType.getStyle().isRepresentedAsTreeNode(), false, false, null);
					} else {
						Type newType = listType.addNewChild();
						newType.getDOM().getClipBoard();
						ClipBoard.doPaste(newType, _newV, null, newType.getStyle().isRepresentedAsTreeNode(), false, false, null);
					}
					// Every visualizer of the list is cast to ListVisualizer and repopulated to
					// show the restored item.
					List<Visualizer> allVis = TypeVisualizerFactory.getInstance().getAllVisualizers(tt);
					for (int i = 0; i < allVis.size(); i++) {
						((ListVisualizer) allVis.get(i)).populateView();
					}
				}
				break;
			case ADD:
				if (_listItemIndex >= 0) {
					try {
						int index = _listItemIndex;
						if ((forced || !listType.violateCardinality(-1)) && index != -1 && index < listType.size()) {
							Type toDeleteType = (Type) listType.get(index);

							// The item's visualizer structure is removed before the item is
							// deleted.
							TypeVisualizerFactory.getInstance().removeVisualizerStructure(toDeleteType, true);
							listType.delete(BrireLinUndoManager.class, index, false, false);

							// After the delete, the index is moved back by one to select the
							// previous item. Example: deleting c from [a,b,c] at index 2 selects
							// b, and deleting at index 0 leaves the selection null.
							index--;

							Type lastType = null;
							boolean showModel = false;
							if (listType.getList().size() > 0) {
								if (index > 0 && index >= listType.getList().size()) {
									index = listType.getList().size() - 1;
								}
								if (index >= 0 && index < listType.size()) {
									lastType = (Type) listType.getList().get(index);
								}
							} else {
								showModel = true;
							}

							for (Visualizer vis : TypeVisualizerFactory.getInstance().getAllVisualizers(tt)) {
								((ListVisualizer) vis).selectType(lastType);
								if (showModel) {
									((ListVisualizer) vis).showModel(null);
								}
							}

						}
					} catch (ListModificationException e) {
						// The rule-engine block is released before the exception leaves, because
						// the stopBlocking call below is skipped.
						this.stopBlocking();
						throw (CannotUndoException) new CannotUndoException().initCause(e);
					}
				}
				break;
			}
			stopBlocking();
			visualizeUndo(tt);
			_manager.fireUndoableEditUpdate(new UndoableEditEvent(tt, this));
		}
	}

	/**
	 * Resolves the target on every call. When the target is not found, only the dead flag decides
	 * the result.
	 */
	@Override
	public boolean canRedo() {
		Type tt = evalTargetType();
		boolean canUndo = true;
		if (tt != null) {
			AbstractListType listType = (AbstractListType) tt;
			switch (_listAction) {
			case DELETE:
				if (listType.violateCardinality(-1))
					canUndo = false;
				break;
			case ADD:
				listType = (AbstractListType) tt;
				if (listType.violateCardinality(1))
					canUndo = false;
				break;
			}
		}
		return !dead && canUndo;
	}

	/**
	 * Uses the opposite signs from canRedo: undoing a DELETE adds one item and undoing an ADD
	 * removes one. It does not consult the forced-undo flag.
	 */
	@Override
	public boolean canUndo() {
		Type tt = evalTargetType();
		boolean canUndo = true;
		if (tt != null) {
			AbstractListType listType = (AbstractListType) tt;
			switch (_listAction) {
			case DELETE:
				if (listType.violateCardinality(1))
					canUndo = false;
				break;
			case ADD:
				if (listType.violateCardinality(-1))
					canUndo = false;
				break;
			}
		}
		return !dead && canUndo;
	}

	@Override
	public void serialize(PrintWriter writer) {
		super.serialize(writer);
		// Content is escaped for XML here and unescaped by the String constructor; it is left out
		// once die() has cleared it.
		if (_newV != null) {
			writer.print("<newValueType>");
			writer.print(StringEscapeUtils.escapeXml(_newV));
			writer.print("</newValueType>");
		}
		writer.print("<listItemIndex>");
		writer.print(_listItemIndex);
		writer.print("</listItemIndex>");
		writer.print("<listAction>");
		writer.print(_listAction);
		writer.print("</listAction>");
	}
}
