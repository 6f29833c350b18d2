package com.brirelin.core.ui.tableModel;

import javax.swing.table.TableModel;

/**
 * Generic interface between the View and the Model in a pipeline of TableModels.
 * 
 */
public interface StackableTableModel extends TableModel {
    /**
     * Get the index of the row in the data model that is displayed by the 
     * specified row of the table view.
     *  
     * @param rowIndex index of the displayed row
     * @return index of the row in the model of this tablemodel
     */
    int getViewToModel(int rowIndex);
}
