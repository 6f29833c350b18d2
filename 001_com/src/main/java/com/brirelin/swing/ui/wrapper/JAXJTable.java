package com.brirelin.swing.ui.wrapper;

import javax.swing.table.TableModel;

/**
 * BrireLin wrapper of {@link javax.swing.JTable}; the views use it in place of the plain Swing component.
 */
public class JAXJTable extends javax.swing.JTable {

    public JAXJTable() {
        super();
    }

    public JAXJTable(TableModel model) {
        super(model);
    }

}
