package com.brirelin.core.ui;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.tableModel.JAXDataTable;

import javax.swing.JDialog;

/**
 * Visualizer for a list model. It exposes the selection, the data table, the per-type tabs and the
 * edit dialog. selectType(Type, boolean) is the variant whose flag can force a view switch.
 */
public interface ListVisualizer extends Visualizer {

    /**
     * Method returns the selected type from the type list.
     *
     */
    public Type getSelectedType();

    /**
     * Method to show the current list or the data table
     *
     */
    public void showModel(Type t);

    /**
     * Method to select the reqested type.
     *
     */
    public void selectType(Type t);

    /**
     * Method to pass over the DataTable Edit - JDialog.
     *
     */
    public JDialog getEditDialog(Type inType, Type selType);

    /**
     * Method to pass over access to the JAXDataTable.
     *
     */
    public JAXDataTable getDataTable();

    /**
     * Method to add the fiven tab to the list of data tables
     *
     */
    public void addTab(final Type vType);
    
    /**
     * Method to remove the fiven tab to the list of data tables
     *
     */
    public void removeTab(final Type vType);
    
    /**
     * Method to show list buttons
     *
     */
    public void showUpDownButtons(boolean up);

    /**
     * Method to reset to the list view
     *
     */
	public void resetView();

	/**
	 * Method to refresh all data tables enalble in the list
	 */
	public void refresh();

	/**
	 * Returns the underlying list model
	 */
	public ListType getListModel();
	
	/**
	 * Change the current selection
	 */
	public void selectType(Type type, boolean forceSwitch);

}
