/*
 * Adapts a SimpleGroupList to a Swing table model, with one row per SimpleGroup in the list and
 * one column per composite of the list's editing type. Column count and names come from that
 * template group, not from any row. Cell values are the composite SimpleType objects themselves,
 * and edits write a String into the cell's SimpleType. Adds and removes go through the list and
 * then fire table events so attached views refresh. Column names are built on first request and
 * cached.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;

import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class SimpleGroupListTableModel extends AbstractTableModel {
    /**
     * Rows are read from this list on every call, so changes made to it directly are seen but fire
     * no table events.
     */
    private SimpleGroupList _simpleGroupList;
    /**
     * Filled lazily by initColumnNames and only assigned there, so later changes to the editing
     * type's composites do not reach the headers.
     */
    private String[]          _columnNames;


    public SimpleGroupListTableModel(SimpleGroupList simpleGroupList) {
		_simpleGroupList = simpleGroupList;
	}

    
    public void addSimpleGroup(SimpleGroup group) throws ValidationException{
        _simpleGroupList.addNewChild(group);
        // The new last row is reported as inserted after each add.
        int row = _simpleGroupList.getList().size() - 1;
        fireTableRowsInserted(row, row);
    }



    /**
     * Every column reports SimpleType because getValueAt returns the composite SimpleType objects
     * rather than their values.
     */
    public Class getColumnClass(int columnIndex) {
        return SimpleType.class;
    }

    public int getColumnCount() {
        // Every row is expected to hold at least this many composites, since getValueAt and
        // setValueAt index a row's composites by this column range.
        return  ((SimpleGroup)_simpleGroupList.getEditingType()).getComposites().size();
    }

    public String getColumnName(int column) {
        if (_columnNames == null) initColumnNames();
        return _columnNames[column];
    }

    public int getRowCount() {
        return _simpleGroupList.getList().size();
    }

    public SimpleGroup getSimpleGroup(int rowIndex) {

        // -1 (no selection) or an empty list gives null; any other index goes straight to the
        // list.
        if (rowIndex == -1 || getRowCount() == 0)
            return null;

        return (SimpleGroup) _simpleGroupList.getList().get(rowIndex);
    }


    public Object getValueAt(int rowIndex, int columnIndex) {
        SimpleGroup simpleGroup = (SimpleGroup)_simpleGroupList.getList().get(rowIndex);

        // -99 requests the whole row object
        if (columnIndex == -99)
            return simpleGroup;

        return  simpleGroup.getComposites().get(columnIndex);
    }


    /**
     * Names are taken in the composites' iteration order, so header i matches composite i as used
     * by getValueAt; the array is sized from the same composite list.
     */
    private void initColumnNames() {
        // init columnNames
        _columnNames = new String[getColumnCount()];

        Iterator iterator = ((SimpleGroup)_simpleGroupList.getEditingType()).getComposites().iterator();
        int counter = 0;
        while (iterator.hasNext()) {
            _columnNames[counter] = ((SimpleType)iterator.next()).getName();
            counter++;
        }
    }


    public boolean isCellEditable(int row, int column) {
        return true;
    }

    public void removeSimpleGroup(SimpleGroup group) throws ValidationException {

        try {
            // A list failure is rethrown as ValidationException so callers handle one exception
            // type.
            _simpleGroupList.delete(group);
        } catch (ListModificationException e) {
            throw new ValidationException(group, e, null);
        }
        // The whole table is reported changed because the removed row's index is not known here.
        fireTableDataChanged();
    }

    /**
     * Sets the value of the simple type shown in the given cell.
     *
     * @param aValue      value to assign to cell
     * @param rowIndex    row of cell
     * @param columnIndex column of cell
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        // Rows past the end and the (-1, -1) cell are ignored.
        if (rowIndex >= _simpleGroupList.getList().size() || (rowIndex == -1 && columnIndex == -1)) {
            return;
        }
        
        SimpleGroup simpleGroup = (SimpleGroup) _simpleGroupList.getList().get(rowIndex);
        SimpleType simpleType = (SimpleType)simpleGroup.getComposites().get(columnIndex);


        // Writes only when the stored value is null or differs: "abc" over "abc" is skipped, while
        // "abc" over null is written.
        if (simpleType.getValue() == null || !((String) aValue).equals(simpleType.getValue()))
        {
           simpleType.setValue((String) aValue);
        }

    }

}
