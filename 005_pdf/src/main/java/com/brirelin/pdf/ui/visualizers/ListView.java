package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.lowagie.text.pdf.PdfPTable;

import java.util.Iterator;

/**
 * The PDF view of a list of groups: the caption of the list, then the view of each entry,
 * indented below the caption.
 */
public class ListView extends AbstractView {

    public ListView(Type model, Type context) {
        super(model, context);
    }

    protected void defaultBuild() {
        if (getPdfDefinition() != null && isPrintable(getModel())) {
            if (!getModel().getStyle().isCaptionOccurrenceNever()) {
                addCaption();
                setHasCaption(true);
            }
            Iterator entries = ((ListType) getModel()).getList().iterator();
            while (entries.hasNext()) {
                Type entry = (Type) entries.next();
                if (entry != null && isPrintable(entry)) {
                    setIndents(entry, getCaptionIndent(), getCaptionIndent());
                    setFontSizes(entry, getModel(), getLabelFontSize(), getCaptionFontSize(), getComponentFontSize());
                    PDFFactory.getInstance().getVisualizer(entry);
                }
            }
        } else {
            // not printable: an empty table stands for the list
            _element = new PdfPTable(1);
        }
    }
}
