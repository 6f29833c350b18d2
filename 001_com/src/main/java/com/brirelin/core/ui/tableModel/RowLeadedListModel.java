/*
 * Wraps another TableModel and can put a header column in front of it, whose cells are labels from
 * a HeaderStrategy. Every other column index is shifted by rowColOffset before it is passed to the
 * wrapped model. The constructor registers this model on the wrapped one, and tableChanged
 * re-fires those events with shifted column indexes to this model's own listeners. Row indexes
 * pass through unchanged, and getViewToModel hands row mapping down the stack.
 */
package com.brirelin.core.ui.tableModel;

import com.brirelin.core.util.IntroSpectionHelper;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableModel;

public class RowLeadedListModel implements TableModel, TableModelListener,
    StackableTableModel {
    private TableModel theRealTableModel;

    /**
     * Labels rows by number from a base: with the default base 1, row 0 is shown as "1".
     */
    public class RowNumberStrategy implements HeaderStrategy {
        private int _base = 1;

        public String getRowHeader(int row) {
            return "" + (_base + row);
        }

        public int getWidth() {
            return 35;
        }
        public boolean shouldSwitchHeadersOnMove() {
            return false;
        }
        /**
         * @return Returns the _base.
         */
        public int getBase() {
            return _base;
        }
        /**
         * @param base The _base to set.
         */
        public void setBase(int base) {
            this._base = base;
        }
    }

    /**
     * Takes row labels from the row names of a FlippableListTypeTableModel.
     */
    public class ListTypeHeaderStrategy implements HeaderStrategy {
        FlippableListTypeTableModel _tm;

        public ListTypeHeaderStrategy(FlippableListTypeTableModel tm) {
            _tm = tm;
        }

        public String getRowHeader(int row) {
            return _tm.getRowName(row);
        }

        public int getWidth() {
            return 35;
        }
        public boolean shouldSwitchHeadersOnMove() {
            return false;
        }
    }

    /**
     * 1 shows the header column at index 0, and 0 hides it so the column indexes match the wrapped
     * model's.
     */
    private int rowColOffset = 1;
    private HeaderStrategy _strategy = null;
    private final EventListenerList listenerList = new EventListenerList();

    /**
     * Constructor for RowLeadedListModel.
     *
     * @param aRealModel the real TableModel that should be wrapped.
     */
    public RowLeadedListModel(TableModel aRealModel) {
        theRealTableModel = aRealModel;
        // Registered as a listener; tableChanged passes events on with shifted column indexes.
        theRealTableModel.addTableModelListener(this);
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return theRealTableModel.getColumnCount() + rowColOffset;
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
        // The header column can only exist when the offset is not zero, and it is never editable.
        if ((columnIndex == 0) && (rowColOffset != 0))
            return false;
        return theRealTableModel
            .isCellEditable(rowIndex, columnIndex - rowColOffset);
    }

    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int columnIndex) {
        if ((columnIndex == 0) && (rowColOffset != 0))
            return Integer.class;
        return theRealTableModel.getColumnClass(columnIndex - rowColOffset);
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Header cells ask the strategy for the row's label.
        if ((columnIndex == 0) && (rowColOffset != 0))
            return getRowName(rowIndex);
        return theRealTableModel.getValueAt(rowIndex, columnIndex - rowColOffset);
    }
    
    /** {@inheritDoc}
     * @see com.brirelin.core.ui.tableModel.StackableTableModel#getViewToModel(int)
     */
    public int getViewToModel(int rowIndex) {
        if (rowIndex >= 0 && theRealTableModel != null &&
            theRealTableModel instanceof StackableTableModel) {
            return ((StackableTableModel)theRealTableModel).getViewToModel(rowIndex);
        }
        return rowIndex;
    }


    /**
     * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Values written to the header column are dropped.
        if ((columnIndex != 0) || (rowColOffset == 0))
            theRealTableModel
                .setValueAt(aValue, rowIndex, columnIndex - rowColOffset);
    }

    private String getRowName(int rowIndex) {
        return getStrategy().getRowHeader(rowIndex);
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex) {
        // The header column has a blank title.
        if ((columnIndex == 0) && (rowColOffset != 0))
            return " ";
        return theRealTableModel.getColumnName(columnIndex - rowColOffset);
    }

    /**
     * @see javax.swing.table.TableModel#addTableModelListener(TableModelListener)
     */
    public void addTableModelListener(TableModelListener l) {
        // Listeners receive the wrapped model's events with column indexes shifted to this model.
        listenerList.add(TableModelListener.class, l);
    }

    /**
     * @see javax.swing.table.TableModel#removeTableModelListener(TableModelListener)
     */
    public void removeTableModelListener(TableModelListener l) {
        listenerList.remove(TableModelListener.class, l);
    }

    /**
     * @see javax.swing.event.TableModelListener#tableChanged(TableModelEvent)
     */
    public void tableChanged(TableModelEvent e) {
        // ALL_COLUMNS is kept as it is, and any other index is shifted: with offset 1, column 2 of
        // the wrapped model becomes column 3.
        int col = e.getColumn();
        if (col != TableModelEvent.ALL_COLUMNS)
            col += rowColOffset;
        // The new event names this model as its source, so listeners read columns from it; rows
        // stay the same because they map one to one.
        TableModelEvent shifted =
            new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), col, e.getType());
        TableModelListener[] ls =
            listenerList.getListeners(TableModelListener.class);
        for (int i = 0; i < ls.length; i++)
            ls[i].tableChanged(shifted);
    }

    /**
     * Only the offset changes and no TableModelEvent is fired here.
     */
    public void showRowColumn(boolean showRowCol) {
        if (showRowCol) {
            rowColOffset = 1;
        } else {
            rowColOffset = 0;
        }
    }

    /**
     * @return Returns the strategy.
     */
    public HeaderStrategy getStrategy() {
        // Row numbering is the default strategy.
        if (_strategy == null) {
            _strategy = new RowNumberStrategy();
        }
        return _strategy;
    }

    /**
     * @param strategy The strategy to set.
     */
    public void setStrategy(HeaderStrategy strategy) {
        this._strategy = strategy;
    }

    /**
     * Calls modelIndex reflectively on the wrapped model; gives -1 when the call fails, for
     * example because the method is missing, or returns null.
     */
    public int modelIndex(int rowindex) {
        try {
            Object result =
                IntroSpectionHelper.callFunktion(theRealTableModel, "modelIndex", new Class[]{ int.class }, new Object[]{ new Integer(rowindex) });

            if (result == null)
                return -1;
            else {
                return Integer.parseInt(result.toString());
            }
        } catch (Exception nsme) {
            return -1;
        }
    }
}
