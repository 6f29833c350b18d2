package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.ListType;
import com.brirelin.core.ui.tableModel.ListTypeTableModel;

/**
 * Base of the table models of the Swing list views: the list type table model of core.ui.
 */
public abstract class AbstractListTypeTableModel extends ListTypeTableModel {

    public AbstractListTypeTableModel(ListType listType) {
        super(listType);
    }
}
