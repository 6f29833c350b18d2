package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.pdf.DocListenerAdapter;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

/**
 * Prints which option of a choice has been chosen. It is printed as a caption when the choice or
 * the global definition asks to print the choice as a header; else as a row with the label of the
 * choice and the label of the chosen option. The view is built and printed when it is created.
 */
public class SimpleChoiceView extends AbstractView {

    public SimpleChoiceView(CompositeType choice) {
        super(choice, null);
        defaultBuild();
    }

    /**
     * The label of a type: its label text, else its caption title, else its name.
     */
    private static String getTypeLabel(Type type) {
        String label = type.getStyle().getLabelText();
        if (label == null || label.length() == 0) {
            label = type.getStyle().getCaptionTitleLabel();
        }
        if (label == null || label.length() == 0) {
            label = type.getName();
        }
        return label;
    }

    protected void defaultBuild() {
        Type chosen = getModel().getChoosenType();
        if (getPdfDefinition() == null || chosen == null) {
            return;
        }
        Boolean asHeader = getModel().getStyle().printChoiceAsHeader();
        if ((asHeader != null && asHeader.booleanValue()) || (asHeader == null && getGlobalPDFDefinition().isPrintChoiceAsHeader())) {
            Font font = getGlobalPDFDefinition().getCaptionFont(getCaptionFontSize());
            PdfPCell captionCell = new PdfPCell(DocListenerAdapter.getHTMLContentPhrase(getTypeLabel(chosen), font));
            captionCell.setBorder(Rectangle.NO_BORDER);
            captionCell.setPaddingLeft(getCaptionIndent());
            captionCell.setPaddingTop(4f);
            PdfPTable captionTable = new PdfPTable(1);
            captionTable.setWidthPercentage(100f);
            captionTable.addCell(captionCell);
            _element = captionTable;
        } else {
            Font labelFont = getLabelFont();
            Font componentFont = new Font();
            componentFont.setSize(getComponentFontSize());
            componentFont.setColor(getGlobalPDFDefinition().getComponentFontColor());
            componentFont.setFamily(getGlobalPDFDefinition().getComponentFontName());
            componentFont.setStyle(getGlobalPDFDefinition().getComponentFontType());

            PdfPTable row = new PdfPTable(2);
            row.setWidthPercentage(100f);
            try {
                row.setWidths(new float[] {getGlobalPDFDefinition().getLabelColumnWidth(), getGlobalPDFDefinition().getComponentColumnWidth()});
            } catch (Exception ex) {
                // invalid widths: the columns stay equal
            }
            String label = getModel().getStyle().isLabelVisible() ? getTypeLabel(getModel()) : "";
            PdfPCell labelCell = new PdfPCell(DocListenerAdapter.getHTMLContentPhrase(label, labelFont));
            labelCell.setBorder(Rectangle.NO_BORDER);
            labelCell.setPaddingLeft(getLabelIndent());
            labelCell.setVerticalAlignment(Element.ALIGN_TOP);
            row.addCell(labelCell);
            PdfPCell valueCell = new PdfPCell(DocListenerAdapter.getHTMLContentPhrase(getTypeLabel(chosen), componentFont));
            valueCell.setBorder(Rectangle.NO_BORDER);
            row.addCell(valueCell);
            _element = row;
        }
        addToPDFDoc(_element, false);
    }
}
