package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.Type;

/**
 * Stands for a type whose view is being built already, further up: the type is printed there,
 * so this view prints nothing.
 */
public class VirtualView extends AbstractView {

    public VirtualView(Type model, Type context) {
        super(model, context);
    }

    protected void defaultBuild() {
        _element = null;
    }
}
