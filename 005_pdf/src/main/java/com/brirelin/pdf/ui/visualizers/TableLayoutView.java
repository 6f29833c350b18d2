package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.TableCell;
import com.brirelin.pdf.DocListenerAdapter;
import com.brirelin.pdf.HeaderDefinition;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.List;

/**
 * Prints the table layout of a PDF-XUI definition (the page header) as a table. A cell shows its
 * text, or, with label type "value", the value found at its XPath in the printed document. The
 * table is built when the view is created; without a layout it is null.
 */
public class TableLayoutView extends AbstractView {

    private HeaderDefinition _layoutDefinition;

    /**
     * @param layoutDefinition the definition holding the table layout.
     * @param rootType the root type of the printed document; XPaths of cells start there.
     */
    public TableLayoutView(HeaderDefinition layoutDefinition, Type rootType) {
        super(rootType, null);
        _layoutDefinition = layoutDefinition;
        defaultBuild();
    }

    protected void defaultBuild() {
        FormLayoutInfo layout = _layoutDefinition != null ? _layoutDefinition.getTableLayoutInfo() : null;
        if (layout == null || layout.getColumns().size() == 0 || layout.getCells().size() == 0) {
            return;
        }
        List<Double> columns = layout.getColumns();
        int columnCount = columns.size();
        float[] widths = new float[columnCount];
        for (int i = 0; i < columnCount; i++) {
            // fractions and pixel widths are both taken as relative widths; a size code (< 0) counts as 1
            double width = columns.get(i).doubleValue();
            widths[i] = width > 0 ? (float) width : 1f;
        }
        int rowCount = layout.getRows().size();
        for (TableCell cell : layout.getCells()) {
            rowCount = Math.max(rowCount, cell.getRowIndex() + Math.max(cell.getRowSpan(), 1) - 1);
        }
        TableCell[][] grid = new TableCell[rowCount][columnCount];
        for (TableCell cell : layout.getCells()) {
            int row = cell.getRowIndex() - 1;
            int col = cell.getColIndex() - 1;
            if (row >= 0 && col >= 0 && row < rowCount && col < columnCount) {
                grid[row][col] = cell;
            }
        }
        Font font = getLabelFont();
        PdfPTable table = new PdfPTable(columnCount);
        table.setWidthPercentage(100f);
        try {
            table.setWidths(widths);
        } catch (Exception ex) {
            // invalid widths: the columns stay equal
        }
        for (int row = 0; row < rowCount; row++) {
            int col = 0;
            while (col < columnCount) {
                TableCell cell = grid[row][col];
                PdfPCell pdfCell = new PdfPCell(DocListenerAdapter.getHTMLContentPhrase(getCellText(cell), font));
                pdfCell.setBorder(Rectangle.NO_BORDER);
                int span = 1;
                if (cell != null && cell.getColSpan() > 1) {
                    span = Math.min(cell.getColSpan(), columnCount - col);
                    pdfCell.setColspan(span);
                }
                table.addCell(pdfCell);
                col += span;
            }
        }
        _element = table;
    }

    /**
     * The text of a cell; for a cell of label type "value" the display value at its XPath.
     */
    private String getCellText(TableCell cell) {
        if (cell == null) {
            return "";
        }
        String text = cell.getText();
        if (cell.isXPathLabel() && "value".equals(cell.getLabelType()) && getModel() != null) {
            Type type = TypePathExecuter.getInstance().getTypeForXPath(getModel(), cell.getXPath());
            text = type != null ? type.getDisplayValue() : null;
        }
        return text != null ? text : "";
    }

    public void release() {
        super.release();
        _layoutDefinition = null;
    }
}
