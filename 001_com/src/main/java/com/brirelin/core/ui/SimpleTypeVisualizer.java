package com.brirelin.core.ui;

import javax.swing.JComponent;

/**
 * TypeVisualizer for simple types, e.g. to use in a table header cell.
 */
public interface SimpleTypeVisualizer {

    /**
     * Returns the text that defines the text or label of the ui element.
     * @return the text
     */
    public String getText();
       
    /**
     * Returns the editor specific ui component, e.g. a text field or a check box or a date field, that
     * shall be added.
     * 
     * @return the edit mode component
     */    
    public JComponent getEditorField();
    
    /**
     * Returns the editor specific ui component that holds the editor component itself.
     * Can be null.
     * @return the editor component holder
     */
   public JComponent getEditorComponent();
}
