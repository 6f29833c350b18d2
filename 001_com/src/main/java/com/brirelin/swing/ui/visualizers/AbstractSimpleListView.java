package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.Type;

/**
 * Base of the list views whose items are simple groups (rows of simple values).
 */
public abstract class AbstractSimpleListView extends AbstractListTypeView {

    public AbstractSimpleListView(Type type) {
        super(type);
    }

    public AbstractSimpleListView(Type type, Type context) {
        super(type, context);
    }
}
