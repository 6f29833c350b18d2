package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.Type;

/**
 * View of a list of complex groups: the list view (table or tabs, with the add, copy and delete
 * buttons) of AbstractListTypeView.
 */
public class ComplexGroupListView extends AbstractListTypeView {

    public ComplexGroupListView(Type complexGroupList, Type context) {
        super(complexGroupList, context);
    }
}
