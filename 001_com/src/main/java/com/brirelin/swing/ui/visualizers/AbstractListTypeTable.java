package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.tableModel.JAXDataTable;
import com.brirelin.swing.ui.FlipJTable;
import com.brirelin.swing.ui.tools.TableSorter;

import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The data table of a list view (the table inside RowHeadedTable).
 */
public class AbstractListTypeTable extends FlipJTable implements JAXDataTable {

    public AbstractListTypeTable(TableModel model, boolean flipped) {
        super(flipped);
        setModel(model);
        setAutoResizeMode(AUTO_RESIZE_OFF);
        // cells of simple types are edited as text; the table model writes the text into the type
        setDefaultEditor(SimpleType.class, new DefaultCellEditor(new JTextField()));
    }

    /**
     * A cell whose type has an error gets the error border of the fields.
     */
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component comp = super.prepareRenderer(renderer, row, column);
        TableSorter sorter = (TableSorter) getModel();
        // a flipped model shows the line names in column 0
        int modelColumn = isFlipped() ? column - 1 : convertColumnIndexToModel(column);
        SimpleType type = modelColumn < 0 ? null
                : ((FlipOrientationTableModel) sorter.getModel()).getSimpleTypeAt(sorter.getOriginalRowIndex(row), modelColumn);
        List errors = type == null ? null : type.getDOM().getErrorController().getErrorsForType(type);
        if (errors != null && errors.size() > 0 && comp instanceof JComponent) {
            ((JComponent) comp).setBorder(BorderFactory.createLineBorder(AbstractView.ERROR_COLOR));
        }
        return comp;
    }

    /**
     * Ends a running cell edit and keeps the value.
     */
    public void stopCellEditing() {
        if (getCellEditor() != null) {
            getCellEditor().stopCellEditing();
        }
    }

    public void pack(int margin, boolean altFitMethod, boolean includeHeader, boolean distributeExtra) {
        pack(margin, altFitMethod, includeHeader, distributeExtra, -1);
    }

    /**
     * Sets each column to the width of its widest cell (and header).
     *
     * @param margin added to each column
     * @param altFitMethod if true the width only grows (the current width is the least)
     * @param includeHeader includes the header in the measure
     * @param distributeExtra gives free space of the viewport to the columns
     * @param defaultWidth the least width of a column (-1: none)
     */
    public void pack(int margin, boolean altFitMethod, boolean includeHeader, boolean distributeExtra,
            int defaultWidth) {
        int total = 0;
        for (int c = 0; c < getColumnCount(); c++) {
            TableColumn column = getColumnModel().getColumn(c);
            int width = altFitMethod ? column.getWidth() : 0;
            if (includeHeader) {
                TableCellRenderer headerRenderer = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
                        : getTableHeader().getDefaultRenderer();
                Component comp = headerRenderer.getTableCellRendererComponent(this, column.getHeaderValue(), false,
                        false, -1, c);
                width = Math.max(width, comp.getPreferredSize().width);
            }
            for (int r = 0; r < getRowCount(); r++) {
                Component comp = prepareRenderer(getCellRenderer(r, c), r, c);
                width = Math.max(width, comp.getPreferredSize().width);
            }
            width = Math.max(width + margin, defaultWidth);
            column.setPreferredWidth(width);
            total += width;
        }
        if (distributeExtra && getParent() != null && getColumnCount() > 0) {
            int extra = getParent().getWidth() - total;
            if (extra > 0) {
                for (int c = 0; c < getColumnCount(); c++) {
                    TableColumn column = getColumnModel().getColumn(c);
                    column.setPreferredWidth(column.getPreferredWidth() + extra / getColumnCount());
                }
            }
        }
    }
}
