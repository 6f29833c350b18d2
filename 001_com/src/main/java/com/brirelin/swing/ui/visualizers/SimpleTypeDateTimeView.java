package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

/**
 * View of a date and time type: the text field of the time view, for the ISO date time
 * (yyyy-MM-ddTHH:mm:ss).
 */
public class SimpleTypeDateTimeView extends SimpleTypeTimeView {

    public SimpleTypeDateTimeView(SimpleType model, Type context) {
        super(model, context);
    }

    protected String getFormat() {
        return "yyyy-MM-dd'T'HH:mm:ss";
    }
}
