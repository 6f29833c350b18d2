/*
 * Records one add or delete on a list type so that it can be replayed or reversed. The item is
 * kept as a serialized string, either taken from the list at the given index or unescaped from the
 * form that serialize writes. Redo repeats the action and undo applies its inverse. Each resolves
 * the list through evalTargetType, checks the list's cardinality for a one-item change, makes the
 * change between startBlocking and stopBlocking, refreshes the list visualizers and fires an edit
 * event on the manager. canUndo and canRedo run the same cardinality checks without changing
 * anything.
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
import java.util.Iterator;
import java.util.List;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Represents an list modification edit
 */
public class ListUndoableEditWrapper extends BrireLinUndoableEditWrapper {

    /**
     * list action constant
     */
    final public static short DELETE = 1;

    /**
     * list action constant
     */
    final public static short ADD = 2;

    /**
     * Serialized form of the added or deleted item. It is pasted into a freshly created child
     * whenever the item has to be recreated, which happens on redo of ADD and undo of DELETE. It
     * is null after die when flushing is enabled.
     */
    private String _newV = null;

    /**
     * Position of the item in the list, or -1 for no position. With -1, redo of DELETE and undo of
     * ADD change nothing, while recreating the item appends it at the end.
     */
    private int _listItemIndex = -1;

    /**
     * Either ADD or DELETE. Any other value makes redo and undo leave the list alone, though they
     * still refresh, focus and fire the event.
     */
    private short _listAction = -1;

    public ListUndoableEditWrapper(BrireLinUndoManager manager, Object eventSource, ListType target, Type listItem, int index, short action) {
        super(manager, target);
        this._sourceType = eventSource;
        this._listItemIndex = index;
        // The item's current content is serialized here, so the item must be in the list at index
        // when the edit is built. A DELETE edit therefore has to be created while the item is
        // still present.
        this._newV = ((Type) target.get(index)).serialize().toString();
        this._listAction = action;
    }

    public ListUndoableEditWrapper(BrireLinUndoManager manager, Object eventSource, String target,
            String listItemValue, int index, short action, String xuiXPath) {
        super(manager, target, xuiXPath);
        this._sourceType = eventSource;
        this._listItemIndex = index;
        // Reverses the XML escaping that serialize applies, so a persisted edit restores the same
        // item text.
        this._newV = StringEscapeUtils.unescapeXml(listItemValue);
        this._listAction = action;
    }

    /**
	 * kills that edit
	 */
	public void die() {
		super.die();
		// Once dead the edit cannot be replayed, so the item text can be released when flushing is
		// enabled.
		if (isFlushValsAfterDie())
			_newV = null;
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
        // Both names start from the base undo name, which the base constructors set equal to the
        // redo name, followed by the action text.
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
        // A null target means the list can no longer be found; redo then does nothing and fires no
        // event.
        Type tt = evalTargetType();

        if (tt != null) {
            startBlocking();
            AbstractListType listType = (AbstractListType) tt;
            switch(_listAction) {
                case ADD:
                    // An ADD needs room for one more item. An index inside the current children
                    // inserts the new child there, and any other index appends it. For example,
                    // index 3 on a three-item list appends, which lands at position 3 anyway. The
                    // new child is then filled by pasting the stored serialized item.
                    if (!listType.violateCardinality(1))
                        if (_listItemIndex >= 0 && _listItemIndex < tt.getDirectChildren().size()) {
                            Type newType = listType.addNewChild(BrireLinUndoManager.class, null, _listItemIndex);
                            listType.getDOM().getClipBoard();
                            ClipBoard.doPaste(newType, _newV, null, newType.getStyle().isRepresentedAsTreeNode(), false, false, null);
                        }
                        else {
                            Type newType = listType.addNewChild();
                            listType.getDOM().getClipBoard();
                            ClipBoard.doPaste(newType, _newV, null, newType.getStyle().isRepresentedAsTreeNode(),  false, false, null);
                        }
                    break;
                case DELETE:
                    // The deletion is skipped when removing one item would break the list's
                    // cardinality. Unlike undo, redo has no forced bypass.
                    if (!listType.violateCardinality(-1)) {
                        try {
                            if (_listItemIndex != -1) {
                                listType.delete(BrireLinUndoManager.class, _listItemIndex, false, false);
                            }
                        }
                        catch (ListModificationException e) {
                            // The rule engine must be unblocked before the exception leaves,
                            // because the normal stopBlocking call further down is skipped.
                            this.stopBlocking();
                            throw (CannotRedoException) new CannotRedoException().initCause(e);
                        }
                    }
                    break;
            }
            // Visualizers are repopulated while the rule engine is still blocked; focus and the
            // event follow after unblocking.
            TypeVisualizerFactory.getInstance().populateAllVisualizerForType(tt);
            this.stopBlocking();
            this.visualizeRedo(tt);
            _manager.fireUndoableEditUpdate(new UndoableEditEvent(tt, this));
        }
    }

    /** {@inheritDoc} */
    public void undo() throws CannotUndoException {
        super.undo();
        Type tt = evalTargetType();
        // A forced undo from the manager ignores the cardinality checks below; without a manager
        // the undo is never forced.
        boolean forced = _manager != null ? _manager.isForcedUndo() : false;
        if (tt != null) {
            startBlocking();
            AbstractListType listType = (AbstractListType) tt;
            switch(_listAction) {
                case ADD:
                    if (_listItemIndex >= 0)
                        try {
                            int index = _listItemIndex;
							// The added item is removed only if the list still has an entry at its
							// index. Its visualizer structure is removed before the type itself is
							// deleted.
							if ((((forced || !listType.violateCardinality(-1)) && (index != -1)) && (index < listType.size()))) {

								Type toDeleteType = (Type) listType.get(index);
								TypeVisualizerFactory.getInstance().removeVisualizerStructure(toDeleteType, true);
								listType.delete(BrireLinUndoManager.class, index, false, false);

								// Picks the neighbour in front of the deleted item. Removing index
								// 2 from four items leaves three and selects index 1. Removing
								// index 0 gives -1, so lastType stays null and selectType receives
								// null.
								index--;
								Type lastType = null;
								boolean showModel = false;

								if (listType.getList().size() > 0) {
									if (index > 0 && index >= listType.getList().size()) {
										index = listType.getList().size() - 1;
									}
									if (index >= 0 && index < listType.size())
										lastType = listType.getList().get(index);
								} else {
									// With an empty list, the visualizers are also asked to show
									// no model.
									showModel = true;
								}

								Visualizer vis;
								// Every visualizer registered for the list is cast to
								// ListVisualizer, so any other kind would raise a
								// ClassCastException here.
								for (Iterator<Visualizer> i = TypeVisualizerFactory.getInstance().getAllVisualizers(tt).iterator(); i.hasNext();) {
									vis = i.next();
									((ListVisualizer) vis).selectType(lastType);
									if (showModel)
										((ListVisualizer) vis).showModel(null);
								}
							}
                        }
                        catch (ListModificationException e) {
                            this.stopBlocking();
                            throw (CannotUndoException) new CannotUndoException().initCause(e);
                        }
                    break;
                case DELETE:
                    // Recreates the deleted item at its old index when that index is within the
                    // current children, otherwise appends it, and then pastes the stored text into
                    // it. A forced undo skips the cardinality check.
                    if (forced || !listType.violateCardinality(1)) {
                        if (_listItemIndex >= 0 && _listItemIndex < tt.getDirectChildren().size()) {
                            Type newType = listType.addNewChild(BrireLinUndoManager.class, null, _listItemIndex);
                            newType.getDOM().getClipBoard();
                            ClipBoard.doPaste(newType,  _newV, null, newType.getStyle().isRepresentedAsTreeNode(), false, false, null);
                        }
                        else {
                            Type newType = listType.addNewChild();
                            newType.getDOM().getClipBoard();
                            ClipBoard.doPaste(newType,  _newV, null, newType.getStyle().isRepresentedAsTreeNode(), false, false, null);
                        }
                        // Every list visualizer rebuilds its view so that the recreated item
                        // appears.
                        final List allVis = TypeVisualizerFactory.getInstance().getAllVisualizers(tt);
                        for (int i=0;i<allVis.size();i++) {
                            ((ListVisualizer) allVis.get(i)).populateView();
                        }
                    }
                    break;
            }
            this.stopBlocking();
            this.visualizeUndo(tt);
            _manager.fireUndoableEditUpdate(new UndoableEditEvent(tt, this));
        }
    }

    /**
     * {@inheritDoc}
     * @return true if this list action may be redone, otherwise false
     */
    public boolean canRedo() {
        // evalTargetType runs on every query, so the check reflects the list's current size. If
        // the target is missing, only the dead flag decides.
        Type tt = evalTargetType();
        boolean canUndo = true;
        if (tt != null) {
            AbstractListType listType = (AbstractListType) tt;
            switch(_listAction) {
                case DELETE:
                    // Redo of DELETE removes one item, so it is refused when that would violate
                    // cardinality; redo of ADD is refused when one more item would.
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
     * {@inheritDoc}
     * @return true if this list action may be undone, otherwise false
     */
    public boolean canUndo() {
        // Mirrors canRedo with the directions swapped, since undoing a DELETE adds an item and
        // undoing an ADD removes one. These checks ignore a forced undo.
        Type tt = evalTargetType();
        boolean canUndo = true;
        if (tt != null) {
            AbstractListType listType = (AbstractListType) tt;
            switch(_listAction) {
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

    /**
     * {@inheritDoc}
     */
    public void serialize(PrintWriter writer) {
        // The item text is XML-escaped, while the index and action are written as plain numbers;
        // the string constructor takes these values back in.
        super.serialize(writer);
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
