package com.brirelin.swing.ui.wrapper;

import com.brirelin.core.type.ListType;

import javax.swing.AbstractListModel;

/**
 * List model over the entries of a list type; it always reads the list type's current entries.
 * {@link #fireChanged()} tells the views that the entries have changed.
 */
public class DefaultTypeListModel extends AbstractListModel {

    private ListType _listType;

    public DefaultTypeListModel(ListType listType) {
        _listType = listType;
    }

    public ListType getListType() {
        return _listType;
    }

    public int getSize() {
        return _listType != null ? _listType.getList().size() : 0;
    }

    public Object getElementAt(int index) {
        return _listType.getList().get(index);
    }

    /**
     * Tells the listeners that the entries have changed.
     */
    public void fireChanged() {
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }
}
