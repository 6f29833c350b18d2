package com.brirelin.core.ui.tableModel;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * This TableModel wrapps another TableModel and adds a numbered first column to the real table model.
 *
 */
public class NumberedTableModel implements TableModel, StackableTableModel {
    /**
     * Wrapped model. Column 0 is the added number column, so real columns shift right by one.
     */
    private TableModel theRealTableModel;

    /**
     * Listeners registered on this model.
     */
    private final EventListenerList theListeners = new EventListenerList();

    /**
     * Forwards events of the wrapped model with column indexes shifted right by one.
     */
    private final TableModelListener theForwarder = new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
            int column = e.getColumn();
            if (column != TableModelEvent.ALL_COLUMNS) column++;
            TableModelEvent shifted = new TableModelEvent(NumberedTableModel.this,
                e.getFirstRow(), e.getLastRow(), column, e.getType());
            TableModelListener[] listeners =
                theListeners.getListeners(TableModelListener.class);
            for (int i = listeners.length - 1; i >= 0; i--) {
                listeners[i].tableChanged(shifted);
            }
        }
    };

    /**
     * Constructor for NumberedTableModel.
     *
     * @param aRealModel the real TableModel that should be wrapped.
     */
    public NumberedTableModel(TableModel aRealModel) {
        theRealTableModel = aRealModel;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        // For example, 3 real columns give 4.
        return theRealTableModel.getColumnCount()+1;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return theRealTableModel.getRowCount();
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The number column is never editable, and writes to it are dropped.
        if (columnIndex==0) return false;
        return theRealTableModel.isCellEditable(rowIndex, columnIndex-1);
    }

    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int columnIndex) {
        if (columnIndex==0) return Integer.class;
        return theRealTableModel.getColumnClass(columnIndex-1);
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Shows the zero-based view row index: the first row shows 0.
        if (columnIndex==0) return new Integer(rowIndex);
        return theRealTableModel.getValueAt(rowIndex, columnIndex-1);
    }

    /**
     * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex==0) return;
        theRealTableModel.setValueAt(aValue, rowIndex, columnIndex-1);
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex) {
        if (columnIndex==0) return "Row #";
        return theRealTableModel.getColumnName(columnIndex-1);
    }

    /**
     * @see javax.swing.table.TableModel#addTableModelListener(TableModelListener)
     */
    public void addTableModelListener(TableModelListener l) {
        // Events of the wrapped model are forwarded with column indexes shifted by one.
        boolean first = theListeners.getListenerCount() == 0;
        theListeners.add(TableModelListener.class, l);
        if (first && theListeners.getListenerCount() > 0) {
            theRealTableModel.addTableModelListener(theForwarder);
        }
    }

    /**
     * @see javax.swing.table.TableModel#removeTableModelListener(TableModelListener)
     */
    public void removeTableModelListener(TableModelListener l) {
        theListeners.remove(TableModelListener.class, l);
        if (theListeners.getListenerCount() == 0) {
            theRealTableModel.removeTableModelListener(theForwarder);
        }
    }
    
    /** {@inheritDoc}
     * @see com.brirelin.core.ui.tableModel.StackableTableModel#getViewToModel(int)
     */
    public int getViewToModel(int rowIndex) {
        // Delegates only to stackable wrapped models. Negative indexes are returned unchanged.
        if (rowIndex >= 0 && theRealTableModel != null &&
            theRealTableModel instanceof StackableTableModel) {
            return ((StackableTableModel)theRealTableModel).getViewToModel(rowIndex);
        }
        return rowIndex;
    }
}
