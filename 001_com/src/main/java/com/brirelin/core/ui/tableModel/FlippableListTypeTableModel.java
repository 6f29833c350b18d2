/*
 * Presents a list-backed table either as is or transposed. When flipped, each count, name and cell
 * request is answered by calling the superclass with rows and columns swapped. The row index left
 * of the table comes from getRowName. Adding and removing rows pass the current flip state down as
 * the order flag, so the superclass sees the active orientation.
 */
package com.brirelin.core.ui.tableModel;

import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

public class FlippableListTypeTableModel extends ListTypeTableModel  implements StackableTableModel
{
    /**
     * Starts true, so a new model shows the list transposed until setFlipped(false) is called.
     */
    private boolean _flipped = true;

    public FlippableListTypeTableModel(ListType listType)
    {
        super(listType);
    }

    @Override
    public Class getColumnClass(int columnIndex)
    {
        // The column class ignores the flip state: only a ComplexGroupList that is not a key
        // defers to the superclass, and every other case reports SimpleType.
        if(getListType() instanceof ComplexGroupList){

            if(getListType().isKey()){
                return SimpleType.class;
            }else{
                return super.getColumnClass( columnIndex );
            }
        }else{
            return SimpleType.class;
        }


    }

    @Override
    public int getColumnCount() {
        int size = 0;
        if (isFlipped()) {
            // Superclass rows become columns here, e.g. 3 list rows and 2 columns give 3 columns
            // and 2 rows.
            size = super.getRowCount();
        }
        else {
            size = super.getColumnCount();
        }
        return size;
    }

    @Override
    public int getRowCount() {
        int size = 0;
        if (isFlipped()) {
            size = super.getColumnCount();
        }
        else {
            size = super.getRowCount();
        }
        return size;
    }

    @Override
    public String getColumnName(int col) {
        if (isFlipped()) {
            return col+"";
        }
        else {
            return super.getColumnName(col);
        }
    }

    @Override
    public String getRowName(int row) {
        if (isFlipped()) {
            return super.getColumnName(row);
        }
        else {
            return row+"";
        }
    }

    @Override
    public Object getValueAt(int row, int col) {
        if (isFlipped()) {
            // Cell (row, col) of the flipped view reads superclass cell (col, row).
            return super.getValueAt(col, row);
        }
        else {
            return super.getValueAt(row,col);
        }
    }

    @Override
    public int getViewToModel(int rowIndex) {
        return rowIndex;
    }

    public void setFlipped(boolean flipped) {
        _flipped = flipped;
        // Counts swap with the flag, so listeners must rebuild the columns rather than just
        // repaint cells.
        fireTableStructureChanged();
    }

    @Override
    protected void addRow(Type type) {
        addRow(type, isFlipped());
    }
    @Override
    protected void removeRow(Type type, boolean order) {
        // The caller's order flag is dropped; the current flip state is passed instead, as addRow
        // does.
        super.removeRow(type, isFlipped());
    }

    public boolean isFlipped() {
        return _flipped;
    }
}
