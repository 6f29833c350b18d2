/*
 * Wraps any TableModel and shows it either unchanged or with rows and columns swapped. Every
 * count, name and cell request goes to the delegate, with indices swapped while flipped. Delegate
 * events reach this model because it is registered as the delegate's listener. Those events are
 * then passed on to this model's own listeners. addRow and deleteRow are found on the delegate by
 * reflection. getViewToModel hands the index mapping down a chain of stackable models.
 */
package com.brirelin.core.ui.tableModel;

import com.brirelin.core.util.IntroSpectionHelper;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A TableModel to flip a given TableModel (rows and columns) and also delegates all optional methods to the underlying TableModel
 */
public class FlippableTableModel extends AbstractTableModel implements TableModelListener, StackableTableModel
{
    /**
     * This model stays registered as a listener on whichever delegate is held here;
     * setDelegateTableModel moves that registration.
     */
    private TableModel _delegateTableModel;

    /**
     * Starts false, so cells pass straight through until setFlipped(true).
     */
    private boolean _flipped = false;

    public FlippableTableModel(TableModel tableModel)
    {
        _delegateTableModel = tableModel;
        // Delegate events are refired unchanged, or as a structure change while flipped.
        _delegateTableModel.addTableModelListener(this);
    }

    @Override
    public void tableChanged(TableModelEvent e){
        if (isFlipped()) {
            // Delegate rows are columns here, so the columns must be rebuilt.
            fireTableStructureChanged();
        }
        else {
            fireTableChanged(e);
        }
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // A flipped column is a delegate row, whose cells come from every delegate column.
        return isFlipped() ? Object.class : _delegateTableModel.getColumnClass( columnIndex );
    }

    public void addRow(Object[] rowColumns){
        try{
            // The addRow(Object[]) method is looked up by reflection, so a delegate without it is
            // tolerated: any exception is swallowed and the model is left unchanged.
            IntroSpectionHelper.callFunktion(_delegateTableModel, "addRow", new Class[]{Object[].class}, new Object[]{rowColumns});
        }catch (Exception e){
            //nothing to do
        }
    }

    public TableModel getDelegateTableModel(){
        return _delegateTableModel;
    }

    public void setDelegateTableModel(TableModel delegate){
        // Unhooks the old delegate first, so its later events no longer reach this model.
        _delegateTableModel.removeTableModelListener(this);
        _delegateTableModel = delegate;
        _delegateTableModel.addTableModelListener(this);
        fireTableStructureChanged();
    }

    public void deleteRow(int selectedRow){
        try{
            // The same reflective call as addRow. The index is boxed to match the int parameter
            // and passed as given, whatever the flip state.
            IntroSpectionHelper.callFunktion(_delegateTableModel, "deleteRow", new Class[]{int.class}, new Object[]{ new Integer(selectedRow)});
        }catch (Exception e){
            //nothing to do
        }
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        super.addTableModelListener(l);
    }

    @Override
    public void removeTableModelListener( TableModelListener l) {
        super.removeTableModelListener(l);
    }

    @Override
    public int getColumnCount() {
        int size = 0;
        if (isFlipped()) {
            size = _delegateTableModel.getRowCount();
        }
        else {
            size = _delegateTableModel.getColumnCount();
        }
        return size;
    }

    @Override
    public int getRowCount() {
        int size = 0;
        if (isFlipped()) {
            size = _delegateTableModel.getColumnCount();
        }
        else {
            size = _delegateTableModel.getRowCount();
        }
        return size;
    }

    @Override
    public String getColumnName(int col) {
        if (isFlipped()) {
            // Flipped columns are delegate rows, which have no names, so the index becomes the
            // header, e.g. "0", "1".
            return col+"";
        }
        else {
            return _delegateTableModel.getColumnName(col);
        }
    }

    public String getRowName(int row) {
        if (isFlipped()) {
            // Flipped rows are delegate columns, so they take the delegate's column names.
            return _delegateTableModel.getColumnName(row);
        }
        else {
            return row+"";
        }
    }

    @Override
    public Object getValueAt(int row, int col) {
        if (isFlipped()) {
            return _delegateTableModel.getValueAt(col, row);
        }
        else {
            return _delegateTableModel.getValueAt(row, col);
        }
    }

    @Override
    public int getViewToModel(int rowIndex) {
        // Non-negative indices are handed to a stackable delegate, so nested models resolve to the
        // innermost mapping; otherwise the index comes back unchanged, e.g. -1 stays -1.
        if(rowIndex >= 0 && _delegateTableModel != null && _delegateTableModel instanceof StackableTableModel){
            return ((StackableTableModel)_delegateTableModel).getViewToModel(rowIndex);
        }
        return rowIndex;
    }

    public void setFlipped(boolean flipped) {
        _flipped = flipped;
        // Counts swap with the flag, so the structure must be rebuilt.
        fireTableStructureChanged();
    }

    public boolean isFlipped() {
        return _flipped;
    }
}
