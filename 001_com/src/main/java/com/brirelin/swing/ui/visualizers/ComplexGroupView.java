package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.Type;

/**
 * View of a complex group: the composite view of its children. Required marking is not shown
 * on the group itself.
 */
public class ComplexGroupView extends AbstractCompositeView {

    public ComplexGroupView(ComplexGroup complexGroup, Type context) {
        super(context);
        setModel(complexGroup);
    }

    public void setRequired(boolean required) {
    }

    public void setApplicationRequired(boolean applicationRequired) {
    }
}
