package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.Type;

/**
 * View of a list of simple values: the list view of AbstractListTypeView, one row per value.
 */
public class SimpleTypeListView extends AbstractListTypeView {

    public SimpleTypeListView(Type simpleTypeList, Type context) {
        super(simpleTypeList, context);
    }
}
