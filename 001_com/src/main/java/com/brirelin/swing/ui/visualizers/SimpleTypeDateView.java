/*
 * Edits an ISO date value with a JCalendar JDateChooser. populateView converts the model text to a
 * Date and sets it under a flag. The chooser's "date" property events then write the picked date
 * back as ISO text unless that flag is set, while events from any other source go to the inherited
 * handler.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.tools.GUITools;
import com.toedter.calendar.JDateChooser;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;

/**
 * View of a date type: a JCalendar date chooser. The model holds the date as ISO date
 * (yyyy-MM-dd).
 */
public class SimpleTypeDateView extends AbstractSimpleTypeView {

    private boolean _isPopulating = false;

    public SimpleTypeDateView(SimpleType model, Type context) {
        super(model, context);
    }

    protected JComponent createEditorComponent() {
        JDateChooser chooser = new JDateChooser();
        chooser.setName("dateChooser");
        chooser.addPropertyChangeListener("date", this);
        // Focus is tracked on the chooser's inner editor component, which takes keyboard focus,
        // rather than on the chooser panel itself.
        chooser.getDateEditor().getUiComponent().addFocusListener(this);
        setEditorField(chooser);
        setFirstFocusableComponent(chooser.getDateEditor().getUiComponent());
        _editorComponent = chooser;
        return chooser;
    }

    public String getText() {
        if (getEditorField() == null) {
            return getSimpleModel().getValue();
        }
        return GUITools.convertToISODate(((JDateChooser) getEditorField()).getDate());
    }

    public void populateView() {
        if (getEditorField() == null || getSimpleModel() == null) {
            return;
        }
        _isPopulating = true;
        try {
            ((JDateChooser) getEditorField()).setDate(GUITools.createDateFromIso(getSimpleModel().getValue()));
        } finally {
            _isPopulating = false;
        }
    }

    /**
     * A date picked in the chooser is written into the model; a model change is shown.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Only events from the chooser count as user edits; every other event is passed on to the
        // inherited propertyChange.
        if (evt.getSource() == getEditorField()) {
            if (!_isPopulating) {
                populateModel();
            }
        } else {
            super.propertyChange(evt);
        }
    }

    public void setEditable(boolean editable) {
        setEnabled(editable);
    }
}
