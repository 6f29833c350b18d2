package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.pdf.DocListenerAdapter;
import com.brirelin.pdf.GlobalPDFDefinition;
import com.brirelin.pdf.PDFDefinition;
import com.brirelin.pdf.PDFGenerator;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;

/**
 * Base of the PDF visualizers. A view builds the PDF element of its model and adds it to the PDF
 * document of the DOM (client property PDFGenerator.PDF_DOCUMENT_LOOKUP) as soon as it is built,
 * so the document grows in the order in which the views are built. Nesting shows through the
 * indents that each view hands on to the views below it.
 */
public abstract class AbstractView implements Visualizer {

    /** the model of this view. */
    private Type _model;

    /** the context of this view. */
    private Type _context;

    private Visualizer _parentVisualizer;

    /** the PDF element built for the model. */
    protected Element _element;

    /** the element this view added to the PDF document last. */
    private Element _lastAddedElement;

    /** true if this view has printed a caption. */
    private boolean _hasCaption;

    private boolean _released;

    /** a label text set from outside; null to use the one of the style. */
    private String _labelText;

    protected AbstractView() {
    }

    protected AbstractView(Type model, Type context) {
        _model = model;
        _context = context;
    }

    /**
     * Builds the PDF element of the model.
     */
    protected abstract void defaultBuild();

    /**
     * Builds the view. A style that forces a PDF page break starts a new page before or after the
     * content of the model.
     */
    public void build() {
        boolean pageBreak = getModel() != null && getModel().getStyle().forcePDFPageBreak();
        if (pageBreak && getModel().getStyle().isPDFPageBreakBefore()) {
            newPage();
        }
        defaultBuild();
        if (pageBreak && getModel().getStyle().isPDFPageBreakAfter()) {
            newPage();
        }
    }

    /**
     * Starts a new page in the PDF document of the DOM; on an empty page nothing happens.
     */
    private void newPage() {
        com.lowagie.text.Document pdfDocument = (com.lowagie.text.Document) getModel().getDOM().getClientProperty(PDFGenerator.PDF_DOCUMENT_LOOKUP);
        if (pdfDocument != null && pdfDocument.isOpen()) {
            pdfDocument.newPage();
        }
    }

    // -----------------------------------------------------------------------------------------------
    // Topic: PDF definition
    // -----------------------------------------------------------------------------------------------

    /**
     * The PDF definition stored on the DOM of the model by the PDFGenerator; null outside a print run.
     */
    public PDFDefinition getPdfDefinition() {
        if (getModel() == null || getModel().getDOM() == null) {
            return null;
        }
        return (PDFDefinition) getModel().getDOM().getClientProperty("PDF_XUI_DEFINITION");
    }

    public GlobalPDFDefinition getGlobalPDFDefinition() {
        PDFDefinition pdfDefinition = getPdfDefinition();
        return pdfDefinition != null ? pdfDefinition.getGlobalDefinition() : null;
    }

    /**
     * A type is printed if its style says so.
     */
    public boolean isPrintable(Type type) {
        return type != null && type.getStyle() != null && type.getStyle().isPrintable();
    }

    // -----------------------------------------------------------------------------------------------
    // Topic: indents and font sizes. A value set on the style of the model wins; else the global one.
    // -----------------------------------------------------------------------------------------------

    public int getCaptionIndent() {
        int indent = getModel() != null ? getModel().getStyle().getPDFCaptionIndent() : -1;
        return indent >= 0 ? indent : 0;
    }

    public int getLabelIndent() {
        int indent = getModel() != null ? getModel().getStyle().getPDFLabelIndent() : -1;
        return indent >= 0 ? indent : getGlobalPDFDefinition().getLabelIndent();
    }

    public float getCaptionFontSize() {
        float size = getModel() != null ? getModel().getStyle().getPDFCaptionFontSize() : -1;
        return size >= 0 ? size : getGlobalPDFDefinition().getCaptionFontSize();
    }

    public float getLabelFontSize() {
        float size = getModel() != null ? getModel().getStyle().getPDFLabelFontSize() : -1;
        return size >= 0 ? size : getGlobalPDFDefinition().getLabelFontSize();
    }

    public float getComponentFontSize() {
        float size = getModel() != null ? getModel().getStyle().getPDFComponentFontSize() : -1;
        return size >= 0 ? size : getGlobalPDFDefinition().getComponentFontSize();
    }

    /**
     * Indents a type that is printed below a caption: its caption and label move right by the
     * global caption indent from the given indents.
     */
    public void setIndents(Type type, int captionIndent, int labelIndent) {
        if (type != null) {
            int step = getGlobalPDFDefinition().getCaptionIndent();
            type.getStyle().setPDFCaptionIndent(captionIndent + step);
            type.getStyle().setPDFLabelIndent(labelIndent + step);
        }
    }

    /**
     * Hands the font sizes of the parent on to a type whose style sets none of its own.
     */
    public void setFontSizes(Type type, Type parent, float labelFontSize, float captionFontSize, float componentFontSize) {
        if (type != null) {
            StyleDefinition style = type.getStyle();
            if (style.getPDFLabelFontSize() < 0) {
                style.setPDFLabelFontSize(labelFontSize);
            }
            if (style.getPDFCaptionFontSize() < 0) {
                style.setPDFCaptionFontSize(captionFontSize);
            }
            if (style.getPDFComponentFontSize() < 0) {
                style.setPDFComponentFontSize(componentFontSize);
            }
        }
    }

    // -----------------------------------------------------------------------------------------------
    // Topic: caption and PDF output
    // -----------------------------------------------------------------------------------------------

    /**
     * A new font with the global label font settings and the label font size of this view.
     */
    public Font getLabelFont() {
        Font font = new Font();
        font.setSize(getLabelFontSize());
        font.setColor(getGlobalPDFDefinition().getLabelFontColor());
        font.setFamily(getGlobalPDFDefinition().getLabelFontName());
        font.setStyle(getGlobalPDFDefinition().getLabelFontType());
        return font;
    }

    public boolean hasCaption() {
        return _hasCaption;
    }

    public void setHasCaption(boolean hasCaption) {
        _hasCaption = hasCaption;
    }

    /**
     * The caption text of the model: its caption title, else its label, else its name.
     */
    protected String getCaptionText() {
        String caption = getModel().getStyle().getCaptionTitleLabel();
        if (caption == null || caption.length() == 0) {
            caption = getModel().getStyle().getLabelText();
        }
        if (caption == null || caption.length() == 0) {
            caption = getModel().getName();
        }
        return caption;
    }

    /**
     * Prints the caption of the model, underlined and indented by the caption indent, and returns
     * its table.
     */
    public PdfPTable addCaption() {
        Font font = getGlobalPDFDefinition().getCaptionFont(getCaptionFontSize());
        PdfPCell captionCell = new PdfPCell(DocListenerAdapter.getHTMLContentPhrase(getCaptionText(), font));
        captionCell.setBorder(Rectangle.BOTTOM);
        captionCell.setBorderWidth(0.5f);
        captionCell.setBorderColor(new Color(160, 160, 160));
        captionCell.setPaddingLeft(getCaptionIndent());
        captionCell.setPaddingTop(6f);
        captionCell.setPaddingBottom(3f);
        PdfPTable captionTable = new PdfPTable(1);
        captionTable.setWidthPercentage(100f);
        captionTable.addCell(captionCell);
        addToPDFDoc(captionTable, false);
        return captionTable;
    }

    /**
     * Adds an element to the PDF document of the DOM. With a null element the element of this view
     * is added. The PDFGenerator calls this with isPrintRoot true once the print root is built: the
     * content has been added while it was built, so the element of the view goes in only if that
     * has not happened already.
     */
    public void addToPDFDoc(Element element, boolean isPrintRoot) {
        if (element == null) {
            element = _element;
        }
        if (element == null || getModel() == null || (isPrintRoot && element == _lastAddedElement)) {
            return;
        }
        Document dom = getModel().getDOM();
        com.lowagie.text.Document pdfDocument = (com.lowagie.text.Document) dom.getClientProperty(PDFGenerator.PDF_DOCUMENT_LOOKUP);
        if (pdfDocument == null || !pdfDocument.isOpen()) {
            return;
        }
        if (element instanceof PdfPTable) {
            PdfPTable table = (PdfPTable) element;
            if (table.size() == 0) {
                return;
            }
            // with automatic page breaks a row may start on one page and go on on the next
            table.setSplitLate(!"true".equals(dom.getClientProperty(PDFGenerator.PROPERTY_AUTO_PAGEBREAK)));
        }
        try {
            pdfDocument.add(element);
            _lastAddedElement = element;
        } catch (DocumentException ex) {
            LogRegistry.getInstance().error(getClass(), ex.toString() + " while adding " + getModel().getXPathLocation() + " to the PDF document");
        }
    }

    /**
     * The element of this view when it is a table, else null.
     */
    public PdfPTable getPdfTable() {
        return (_element instanceof PdfPTable) ? (PdfPTable) _element : null;
    }

    // -----------------------------------------------------------------------------------------------
    // Topic: Visualizer
    // -----------------------------------------------------------------------------------------------

    public Type getModel() {
        return _model;
    }

    public void setModel(Type model) {
        _model = model;
    }

    public Type getContext() {
        return _context;
    }

    public void setContext(Type context) {
        _context = context;
    }

    public StyleDefinition getStyle() {
        return getModel() != null ? getModel().getStyle() : null;
    }

    public Visualizer getParentVisualizer() {
        return _parentVisualizer;
    }

    public void setParentVisualizer(Visualizer parentVisualizer) {
        _parentVisualizer = parentVisualizer;
    }

    public Visualizer getImplementation() {
        return this;
    }

    public int getRendererType() {
        return TypeVisualizerFactory.RENDERER_TYPE_PDF;
    }

    public void setLabelText(String text) {
        _labelText = text;
    }

    public String getLabelText() {
        if (_labelText != null) {
            return _labelText;
        }
        return getModel() != null ? getModel().getStyle().getLabelText() : null;
    }

    public void showLabel(boolean showLabel) {
        if (getModel() != null) {
            getModel().getStyle().setLabelVisible(showLabel);
        }
    }

    public boolean isViewReleased() {
        return _released;
    }

    public void release() {
        _element = null;
        _lastAddedElement = null;
        _model = null;
        _context = null;
        _parentVisualizer = null;
        _released = true;
    }

    // A printed page takes no input and has no focus, so these calls have nothing to do.

    public void jumpTo() {
    }

    public void populateModel() {
    }

    public void populateView() {
    }

    public void postInitialization() {
    }

    public void resetError() {
    }

    public void markError() {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setEditable(boolean editable) {
    }

    public void setLabelColor(Color color) {
    }

    public void setRequired(boolean required) {
    }

    public void setApplicationRequired(boolean required) {
    }

    public void removeLabel() {
    }

    /**
     * Whether a type is printed is decided by its style (see isPrintable).
     */
    public void setVisible(boolean visible) {
    }
}
