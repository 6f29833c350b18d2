package com.brirelin.swing.ui.wrapper;

import javax.swing.table.TableModel;

/**
 * BrireLin wrapper of {@link javax.swing.JTable}; the views use it in place of the plain Swing component.
 */
public class JAXJTable extends javax.swing.JTable {

    private boolean _flipped;

    public JAXJTable() {
        super();
    }

    public JAXJTable(TableModel model) {
        super(model);
    }


    /**
     * @param flipped true if the table shows the rows as columns
     */
    public void setFlipped(boolean flipped) {
        _flipped = flipped;
    }

    public boolean isFlipped() {
        return _flipped;
    }
}
