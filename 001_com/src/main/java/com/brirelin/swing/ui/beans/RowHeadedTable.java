package com.brirelin.swing.ui.beans;

import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.tableModel.RowHeaderRenderer;
import com.brirelin.swing.ui.tools.TableSorter;
import com.brirelin.swing.ui.visualizers.AbstractListTypeTable;
import com.brirelin.swing.ui.visualizers.AbstractListTypeView;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The table of a list view in a scroll pane: the data table (rows sorted by a TableSorter) with
 * a row header that shows the row names of the model.
 */
public class RowHeadedTable extends JScrollPane implements TableModelListener {

    private FlipOrientationTableModel _model;
    private AbstractListTypeTable _dataTable;
    private TableSorter _sorter;
    private JList _rowHeader;
    private RowHeaderListModel _rowHeaderModel;
    private int _visibleRows;

    /**
     * @param model the table model of the list type
     * @param view the list view the table belongs to
     * @param visibleRows the number of rows the table shows without scrolling
     */
    public RowHeadedTable(FlipOrientationTableModel model, AbstractListTypeView view, int visibleRows) {
        _model = model;
        _visibleRows = visibleRows;
        _sorter = new TableSorter(model);
        _dataTable = new AbstractListTypeTable(_sorter, model.isFlipped());
        _dataTable.setName("dataTable");
        _dataTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _sorter.addMouseListenerToHeaderInTable(_dataTable);
        _dataTable.addMouseListener(view);
        _dataTable.getSelectionModel().addListSelectionListener(view);
        setViewportView(_dataTable);

        _rowHeaderModel = new RowHeaderListModel();
        _rowHeader = new JList(_rowHeaderModel);
        _rowHeader.setFixedCellHeight(_dataTable.getRowHeight());
        _rowHeader.setCellRenderer(new RowHeaderRenderer(_dataTable));
        _rowHeader.setSelectionModel(_dataTable.getSelectionModel());
        setRowHeaderView(_rowHeader);
        _sorter.addTableModelListener(this);

        int rows = Math.max(visibleRows, 1);
        _dataTable.setPreferredScrollableViewportSize(new Dimension(
                _dataTable.getPreferredScrollableViewportSize().width, rows * _dataTable.getRowHeight()));
    }

    /** the row names of the shown (sorted) rows */
    private class RowHeaderListModel extends AbstractListModel {
        public int getSize() {
            return _sorter.getRowCount();
        }

        public Object getElementAt(int index) {
            // the line names head the rows only in a flipped table; else the rows are list entries
            int row = _sorter.getOriginalRowIndex(index);
            return _model.isFlipped() ? _model.getRowName(row) : _model.getCachedValueAt(row, 0);
        }

        void fireChanged() {
            fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
        }
    }

    public AbstractListTypeTable getDataTable() {
        return _dataTable;
    }

    /**
     * @return the number of rows shown without scrolling
     */
    public int getNoOfDisplayableRows() {
        return _visibleRows;
    }

    public FlipOrientationTableModel getModel() {
        return _model;
    }

    public ListSelectionModel getSelectionModel() {
        return _dataTable.getSelectionModel();
    }

    public boolean isFlipped() {
        return _model.isFlipped();
    }

    /**
     * Shows the model's current rows.
     */
    public void refresh() {
        _model.fireTableDataChanged();
        _rowHeaderModel.fireChanged();
        revalidate();
        repaint();
    }

    /**
     * Scrolls the row into view.
     */
    public void scrollToSelection(int row) {
        if (row >= 0 && row < _dataTable.getRowCount()) {
            Rectangle rect = _dataTable.getCellRect(row, 0, true);
            _dataTable.scrollRectToVisible(rect);
        }
    }

    public void tableChanged(TableModelEvent e) {
        _rowHeaderModel.fireChanged();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        _dataTable.setEnabled(enabled);
        _rowHeader.setEnabled(enabled);
    }

    /**
     * Drops the listeners of the table.
     */
    public void release() {
        _sorter.removeTableModelListener(this);
        _model.removeTableModelListener(_sorter);
        java.awt.event.MouseListener[] listeners = _dataTable.getMouseListeners();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] instanceof AbstractListTypeView) {
                _dataTable.removeMouseListener(listeners[i]);
            }
        }
    }
}
