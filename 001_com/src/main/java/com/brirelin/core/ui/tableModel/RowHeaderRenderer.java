/*
 * Draws the row header cells of a JList beside a JTable in the table header's colours and font.
 * The highlight follows the table's row selection rather than the list's own: a selected table row
 * gets a bold font and a raised border. When a header cell is selected and has focus, rendering
 * cancels editing in the table and selects all of its columns.
 */
package com.brirelin.core.ui.tableModel;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;

public class RowHeaderRenderer extends JLabel implements ListCellRenderer {
	private JTable         myTable;
	private Border         mySelectedBorder;
	private Border         myNormalBorder;
	private Font           mySelectedFont;
	private Font           myNormalFont;
	public static int ROW_HEADER_HORIZONTAL_ALIGNMENT 
		                             = SwingConstants.LEFT;
	
	public RowHeaderRenderer(JTable table) {
		myTable = table;
		
		// The normal border comes from the look and feel.
		myNormalBorder = UIManager.getBorder("TableHeader.cellBorder");
		mySelectedBorder = BorderFactory.createRaisedBevelBorder();

        JTableHeader header = table.getTableHeader();
        myNormalFont = header.getFont();
        // The selected font keeps the header font's style and adds bold.
        mySelectedFont = myNormalFont.deriveFont(myNormalFont.getStyle() | Font.BOLD);
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        
        setOpaque(true);
        setHorizontalAlignment(ROW_HEADER_HORIZONTAL_ALIGNMENT);
	}
	
	public Component getListCellRendererComponent(JList list,
		                                          Object value,
														int    index,
														boolean isSelected,
														boolean cellHasFocus) {

	// The table's selection model decides the highlight, so it follows selections made in the
	// table itself.
	if (myTable.getSelectionModel().isSelectedIndex(index)) {
	    setFont(mySelectedFont);	
		setBorder(mySelectedBorder);
	} 
	else {	 	
		setFont(myNormalFont);
		setBorder(myNormalBorder);
	}
	
		
	if (isSelected && cellHasFocus) {
		myTable.editingCanceled(new ChangeEvent(myTable));
		    
		myTable.setSelectionBackground(myTable.getSelectionBackground());
		myTable.setSelectionForeground(myTable.getSelectionForeground());

		// Guarded because a table with no columns would give the interval 0 to -1.
		if (myTable.getColumnCount() > 0)
           myTable.setColumnSelectionInterval(0, myTable.getColumnCount() - 1);
		}
	// Concatenation turns a null value into "null".
	setText(value + "");
	
	return this;
 }
}
