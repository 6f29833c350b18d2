package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.util.Iterator;

/**
 * The PDF view of a simple type, or of a list of simple types: its label, and its value in a
 * field with a thin bottom line. The values of a list stand one a line.
 */
public class SimpleTypeView extends AbstractSimpleTypeView {

    public SimpleTypeView(Type model, Type context) {
        setModel(model);
        setContext(context);
    }

    /**
     * The printed value of a type: the line info of a referenced key, else its visual value.
     */
    private String getPrintValue(Type type) {
        String value = getReferencedKeyLineInfo(type);
        if (value == null) {
            value = getVisualValue(type);
        }
        return value != null ? value : "";
    }

    protected PdfPTable createEditorComponent() {
        Font font = getComponentFont();
        Phrase value = new Phrase("", font);
        if (getModel().isList()) {
            Iterator entries = ((ListType) getModel()).getList().iterator();
            while (entries.hasNext()) {
                if (value.size() > 0) {
                    value.add(Chunk.NEWLINE);
                }
                value.add(new Chunk(getPrintValue((Type) entries.next()), font));
            }
        } else {
            value.add(new Chunk(getPrintValue(getModel()), font));
        }
        PdfPCell valueCell = new PdfPCell(value);
        valueCell.setBorder(Rectangle.BOTTOM);
        valueCell.setBorderWidth(0.5f);
        valueCell.setBorderColor(new Color(210, 210, 210));
        valueCell.setVerticalAlignment(Element.ALIGN_TOP);
        valueCell.setPaddingTop(getPdfDefinition().getGlobalDefinition().getVerticalTopIndent());
        valueCell.setPaddingBottom(getPdfDefinition().getGlobalDefinition().getVerticalBottomIndent() + 1);
        PdfPTable component = new PdfPTable(1);
        component.setWidthPercentage(100f);
        component.addCell(valueCell);
        return component;
    }
}
