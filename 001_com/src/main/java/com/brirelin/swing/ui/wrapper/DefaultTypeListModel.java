package com.brirelin.swing.ui.wrapper;

import com.brirelin.core.type.ListType;

import javax.swing.AbstractListModel;

/**
 * List model over the entries of a list type; it always reads the list type's current entries.
 */
public class DefaultTypeListModel extends AbstractListModel {

    private ListType _listType;

    public DefaultTypeListModel(ListType listType) {
        _listType = listType;
    }

    public int getSize() {
        return _listType != null ? _listType.getList().size() : 0;
    }

    public Object getElementAt(int index) {
        return _listType.getList().get(index);
    }
}
