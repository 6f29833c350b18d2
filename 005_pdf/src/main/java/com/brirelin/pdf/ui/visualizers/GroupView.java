package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.Type;

/**
 * The PDF view of a complex or simple group: its caption, then the views of its children.
 */
public class GroupView extends AbstractCompositeView {

    public GroupView(Type model, Type context) {
        setModel(model);
        setContext(context);
    }
}
