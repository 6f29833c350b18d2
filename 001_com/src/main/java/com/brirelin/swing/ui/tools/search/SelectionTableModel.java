/*
 * Wraps a table model and adds a Boolean column in front as column 0, whose values are kept in a
 * separate vector of selections indexed by row. Every other column index is shifted down by one
 * and forwarded to the wrapped model. Listener registrations are forwarded too, so all table
 * events come from the wrapped model. addRow stores the first entry as the row's selection and the
 * rest as one row of the wrapped model, which must then be a DefaultTableModel. getSelectedValues
 * reads back the column-1 values of rows whose selection is true.
 */
package com.brirelin.swing.ui.tools.search;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class SelectionTableModel implements TableModel
{
	 private TableModel theRealTableModel;
	 /**
	  * One selection flag per row, in the order rows were added. getSelections creates the vector
	  * on first use.
	  */
	 private Vector _selections;
	 
	 public SelectionTableModel(TableModel aRealModel)
	 {
		 theRealTableModel = aRealModel; 
	 }
	 
	 public SelectionTableModel()
	 {
		 theRealTableModel = new DefaultTableModel();
		 
	 }

	
	public int getColumnCount() 
	{
		// Column 0 is the selection flag, so the count is one more than the wrapped model's.
		return theRealTableModel.getColumnCount() + 1;
	}

	public int getRowCount() 
	{
		return theRealTableModel.getRowCount();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) 
	{
		if (columnIndex== 0)
			return true;
		else
		  return theRealTableModel.isCellEditable(rowIndex, columnIndex - 1);
	}

	/**
	 * The Boolean class for column 0, looked up on first use. Reporting Boolean makes a JTable
	 * render and edit that column as a check box.
	 */
	static Class booleanClass;

	public Class getColumnClass(int columnIndex)
	{
		if (columnIndex== 0)
		   return (booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
		else
		  return theRealTableModel.getColumnClass(columnIndex - 1);
	}
	
	public Vector getSelections() 
	{
		if (_selections == null)
			_selections = new Vector();
		return _selections;
	}		
	
	public Object getValueAt(int rowIndex, int columnIndex) 
	{
		if ( columnIndex == 0)
		{
			return getSelectionValue(rowIndex);
		}
		else
		{
			return theRealTableModel.getValueAt(rowIndex, columnIndex  - 1);
		}		
		
	}
	
	public Object getSelectionValue(int row) 
	{
		// Rows that have no stored flag, such as rows added to the wrapped model directly, give
		// null.
		if (row >= 0 && row < getSelections().size()) 
			return getSelections().get(row);
		else
			return null;
	}
	
	/**
	 * A row inside the vector is replaced in place, and row -1 appends a new flag. Any other
	 * out-of-range row stores nothing. The update event is fired through the wrapped model, whose
	 * cast needs a DefaultTableModel.
	 */
	public void setSelectionValue(int row, Object aValue) 
	{
		if (row >= 0 && row < getSelections().size()) 
		{
			getSelections().remove( row );
			getSelections().add( row , aValue );
		}
		else
		{
			if  (row == -1)
			  getSelections().add(aValue);  
		}
		
		((DefaultTableModel)theRealTableModel).fireTableRowsUpdated(row, row);
	}
	
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
	{
		if ( columnIndex == 0)
		{
			setSelectionValue(rowIndex, aValue);
		}
		else
		{
			theRealTableModel.setValueAt(aValue, rowIndex, columnIndex  - 1);
		}
	}
	
	
	/**
	 * For example, {Boolean.TRUE, "a", "b"} appends TRUE to the selections, grows the wrapped
	 * model to 2 columns and adds the row {"a", "b"}. A one-element array stores only the flag and
	 * adds no row.
	 */
	public void addRow(Object[] rowData)
	{
		// the first entry is the selection, the rest goes to the real table model as one row
		for (int i = 0; i < rowData.length; i++) 
		{
			if ( i == 0 )
				setSelectionValue(-1,rowData[0]);
			else
			{
				// Each entry beyond the wrapped model's column count adds a column named "Value".
				if (theRealTableModel.getColumnCount() < i )
				{
					((DefaultTableModel)theRealTableModel).addColumn("Value");									
				}
				if ( i == rowData.length - 1 )
					((DefaultTableModel)theRealTableModel).addRow(Arrays.copyOfRange(rowData, 1, rowData.length));

			}
		}
	}
	
	public void addRow(Vector rowData)
	{
		addRow(rowData.toArray());
	}

	public String getColumnName(int columnIndex) 
	{
		if (columnIndex== 0)
			return "Selected";
		else
		  return theRealTableModel.getColumnName(columnIndex - 1);
	}

	public void addTableModelListener(TableModelListener l) 
	{
		theRealTableModel.addTableModelListener(l);
	}

	public void removeTableModelListener(TableModelListener l) 
	{
		theRealTableModel.removeTableModelListener(l);		
	}

	/**
	 * Requires a Boolean in column 0 for every row. Column 1, the first wrapped column, supplies
	 * the value.
	 */
	public List getSelectedValues()
	{
		List result = new Vector();
		
		for (int r = 0; r < getRowCount(); r++)
		{
			Boolean selectedBoolean  = (Boolean)getValueAt(r, 0);
			if (selectedBoolean.booleanValue())
				result.add(getValueAt(r, 1));
		}
		
		return result;
	}
	/**
	 * Turns the checked lookup failure into an unchecked error, keeping the cause.
	 */
	static Class classForName(String name) {
		  try {
		  return Class.forName(name);
		  } catch (ClassNotFoundException e) {
		    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		  }
		}
	
}
