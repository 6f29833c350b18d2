package com.brirelin.swing.ui;

import com.brirelin.swing.ui.visualizers.AbstractListTypeTableModel;
import com.brirelin.swing.ui.wrapper.JAXJTable;

/**
 * Table that can be shown flipped.
 */
public class FlipJTable extends JAXJTable 
{
    public FlipJTable(boolean flipped) 
    {
        setFlipped(flipped);
    }

    public FlipJTable() 
    {
    }

    /**
     * @param aListTypeDataTableModel
     */
    public FlipJTable(AbstractListTypeTableModel aListTypeDataTableModel) 
    {
        super(aListTypeDataTableModel);
    }

    /**
     * Returns the model value; columns are only converted when the table is not flipped.
     */
    public Object getValueAt(int r, int c) 
    {
        // When flipped, the view column index goes to the model unconverted, so column reordering
        // is not applied.
        if (isFlipped()) 
        {
            return getModel().getValueAt(r, c);
        } 
        else 
        {
            return getModel().getValueAt(r, convertColumnIndexToModel(c));
        }
    }
}
