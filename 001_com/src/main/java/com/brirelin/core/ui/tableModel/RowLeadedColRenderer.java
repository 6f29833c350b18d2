/*
 * Renders table cells as plain labels in the table header's font and colours, showing each value's
 * text right-aligned by default.
 */
package com.brirelin.core.ui.tableModel;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class RowLeadedColRenderer extends JLabel implements TableCellRenderer {
	private Border         mySelectedBorder;
	private Border         myNormalBorder = UIManager.getBorder("TableHeader.cellBorder");
	private Font           mySelectedFont;
	private Font           myNormalFont;
    /**
     * Static and read only in the constructor, so a change affects renderers created afterwards,
     * all of them alike.
     */
    public static int HORIZONTAL_ALIGNMENT
		                             = SwingConstants.RIGHT;

	public RowLeadedColRenderer(JTable table) {
		mySelectedBorder = BorderFactory.createRaisedBevelBorder();

        JTableHeader header = table.getTableHeader();
        myNormalFont = header.getFont();
        mySelectedFont = myNormalFont.deriveFont(myNormalFont.getStyle() | Font.BOLD);
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        
        setOpaque(true);
        setHorizontalAlignment(HORIZONTAL_ALIGNMENT);
	}

    public Component getTableCellRendererComponent(JTable table, Object value, 
		                                             boolean isSelected, boolean hasFocus, 
													 int row, int column) {
        // Concatenation turns a null value into "null"; selection and focus do not change the
        // look.
        setText(value + "");
    
        return this;
    }
}
