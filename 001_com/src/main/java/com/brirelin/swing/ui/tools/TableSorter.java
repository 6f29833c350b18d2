package com.brirelin.swing.ui.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of another model sorted by one column. A click on a column
 * header sorts by that column, a second click reverses the order. The original (model) row of a
 * shown row and the shown row of a model row are given by getOriginalRowIndex and
 * getOriginalRowIndexPos.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

    private TableModel _model;
    private int[] _viewToModel = new int[0];
    private int[] _modelToView = new int[0];
    private int _sortColumn = -1;
    private boolean _ascending = true;

    public TableSorter(TableModel model) {
        _model = model;
        _model.addTableModelListener(this);
        reindex();
    }

    public TableModel getModel() {
        return _model;
    }

    /**
     * Sorts by the column when its header is clicked.
     */
    public void addMouseListenerToHeaderInTable(final JTable table) {
        final JTableHeader header = table.getTableHeader();
        header.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                int viewColumn = header.columnAtPoint(e.getPoint());
                int column = table.convertColumnIndexToModel(viewColumn);
                if (column >= 0) {
                    sortByColumn(column, column == _sortColumn ? !_ascending : true);
                }
            }
        });
    }

    /**
     * Sorts the rows by the column; -1 shows the model's order.
     */
    public void sortByColumn(int column, boolean ascending) {
        _sortColumn = column;
        _ascending = ascending;
        reindex();
        fireTableDataChanged();
    }

    private void reindex() {
        int rows = _model.getRowCount();
        List indexes = new ArrayList(rows);
        for (int i = 0; i < rows; i++) {
            indexes.add(Integer.valueOf(i));
        }
        if (_sortColumn >= 0 && _sortColumn < _model.getColumnCount()) {
            Collections.sort(indexes, new Comparator() {
                public int compare(Object o1, Object o2) {
                    Object v1 = _model.getValueAt(((Integer) o1).intValue(), _sortColumn);
                    Object v2 = _model.getValueAt(((Integer) o2).intValue(), _sortColumn);
                    int result = compareValues(v1, v2);
                    return _ascending ? result : -result;
                }
            });
        }
        _viewToModel = new int[rows];
        _modelToView = new int[rows];
        for (int i = 0; i < rows; i++) {
            int modelRow = ((Integer) indexes.get(i)).intValue();
            _viewToModel[i] = modelRow;
            _modelToView[modelRow] = i;
        }
    }

    private static int compareValues(Object v1, Object v2) {
        String s1 = v1 != null ? v1.toString() : "";
        String s2 = v2 != null ? v2.toString() : "";
        try {
            return Double.compare(Double.parseDouble(s1), Double.parseDouble(s2));
        } catch (NumberFormatException e) {
            return s1.compareToIgnoreCase(s2);
        }
    }

    /**
     * @return the model row of the shown row, or the row itself if it is out of range
     */
    public int getOriginalRowIndex(int viewRow) {
        if (viewRow < 0 || viewRow >= _viewToModel.length) {
            return viewRow;
        }
        return _viewToModel[viewRow];
    }

    /**
     * @return the shown row of the model row, or the row itself if it is out of range
     */
    public int getOriginalRowIndexPos(int modelRow) {
        if (modelRow < 0 || modelRow >= _modelToView.length) {
            return modelRow;
        }
        return _modelToView[modelRow];
    }

    public int getRowCount() {
        return _model.getRowCount();
    }

    public int getColumnCount() {
        return _model.getColumnCount();
    }

    public String getColumnName(int column) {
        return _model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return _model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return _model.isCellEditable(getOriginalRowIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return _model.getValueAt(getOriginalRowIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        _model.setValueAt(value, getOriginalRowIndex(row), column);
    }

    /**
     * Sorts again when the model changes.
     */
    public void tableChanged(TableModelEvent e) {
        reindex();
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }
}
