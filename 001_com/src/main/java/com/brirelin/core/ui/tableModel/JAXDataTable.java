/*
 * Gives callers a table's model and selection, and lets them stop cell editing.
 */
package com.brirelin.core.ui.tableModel;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public interface JAXDataTable
{
    ListSelectionModel getSelectionModel();

    void stopCellEditing();

    TableModel getModel();
}
