/*
 * Builds the PDF output for a composite model node. It first decides whether a caption is printed.
 * It then hands a visualizer for each printable child, or for the chosen branch of a choice, to
 * two hooks that subclasses override to place content in their own table. Before each child's
 * visualizer is requested, the child's indents and font sizes are set, either from this view or
 * from a SimpleChoiceView built for the choice. Label visibility on shared style objects is
 * switched off for a while around some of these steps and restored afterwards. A helper turns
 * mixed fraction and pixel column widths into integer percentages.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.pdf.PDFDefinition;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPTable;

import java.util.Iterator;
import java.util.List;

public abstract class AbstractCompositeView extends AbstractView {

    /**
     * Caption and children are only produced when a PDF definition exists and the model is
     * printable. A root that fails this test gets an empty one-column table as its element. Any
     * exception replaces the element with a phrase naming the model's XPath location.
     */
    protected void defaultBuild() {
        try {

        	PDFDefinition pdfDefinition = getPdfDefinition();
        	boolean bIsPrintable=isPrintable(getModel());
        	String printSettings=getModel().getStyle().getPrintable();
        	
        	if (pdfDefinition!=null && bIsPrintable) {
            	
                boolean isPrintable=bIsPrintable;
                // With this print setting the caption flag is recomputed, so the root and nodes
                // whose caption never occurs get no caption. Their children are still visited
                // below, because the child loops do not depend on this flag.
                if (printSettings.equals("ifIsVisibleAndSerializable")) {
                    isPrintable= (!getModel().isRoot() && !getModel().getStyle().isCaptionOccurrenceNever() );  
                }
                
                CompositeType ct = (CompositeType) getModel();
                
                if (isPrintable) {
                    if (!getModel().isChoice()) {
                        addCellToContentHolderTable(addCaption());
                        setHasCaption(true);
                    } else if (getModel().isChoice()) {
                        // A choice repeats the caption only when all of these hold: it has a
                        // previous sibling, its style leaves printChoiceAsHeader unset, the global
                        // definition does not print choices as headers, and the sibling's
                        // visualizer itself printed a caption. A choice without a previous sibling
                        // gets no caption.
                        if (getModel().getPreviousSibling() != null && getModel().getStyle().printChoiceAsHeader()==null &&
                                !getGlobalPDFDefinition().isPrintChoiceAsHeader()) {
                            Type type = getModel().getPreviousSibling();
                            AbstractView view = (AbstractView) PDFFactory.getInstance().getVisualizer(type);                        	
                            if (view!=null && view.hasCaption()) {
                                addCellToContentHolderTable(addCaption());
                                setHasCaption(true);
                            }
                        }
                    }
                }
                // Only the chosen branch of a choice is printed; a choice with nothing chosen adds
                // no children.
                if (ct.isChoice() && ct.getChoosenType() != null) {
                    // The label flag is saved because it is switched off while the
                    // SimpleChoiceView is built under a caption, and the same style object is read
                    // again later.
                    boolean bShowLabel = ct.getStyle().isLabelVisible();
                    if (hasCaption()) {
                        // With a caption the choice itself gets the caption indent; without one
                        // the indent is applied to its parent instead.
                        setIndents(ct, getCaptionIndent(), getCaptionIndent());
                        
                        ct.getStyle().setLabelVisible(false);
                    } else {
                        setIndents(ct.getParent(), getCaptionIndent(), getCaptionIndent());
                    }
                    // The SimpleChoiceView is used here only to read the label indent and the font
                    // sizes handed to the chosen branch.
                    SimpleChoiceView sct = new SimpleChoiceView(ct);
                    ct.getStyle().setLabelVisible(bShowLabel);
                    
                    Type ct1 = ct.getChoosenType();
                    if (ct1!=null) {
                        if (ct1.isSimple()) {
                            setIndents(ct1,sct.getLabelIndent(),sct.getLabelIndent());
                            setFontSizes(ct1,ct,sct.getLabelFontSize(),sct.getCaptionFontSize(),sct.getComponentFontSize());
                            AbstractView view=(AbstractView) PDFFactory.getInstance().getVisualizer(ct1);
                            addVisualizerToContentHolderTable(view);
                        } else {                
                            List complexTypesToPrint=null;
                            if (ct1.isList()) {
                                setIndents(ct1,sct.getLabelIndent(),sct.getLabelIndent());
                                setFontSizes(ct1,ct,sct.getLabelFontSize(),sct.getCaptionFontSize(),sct.getComponentFontSize());
                                addVisualizerToContentHolderTable((AbstractView) PDFFactory.getInstance().getVisualizer(ct1));
                            } else if (ct1.isComposite() && (pdfDefinition.getGlobalDefinition().isExpandChoices() || ct1.isKeyRef())) {
                                Iterator it = ((CompositeType)ct1).getComposites().iterator();
                                while (it.hasNext()) {
                                    Type ctx = (Type) it.next();
                                    if (ctx != null) {
                                        setIndents(ctx, sct.getLabelIndent(), sct.getLabelIndent());
                                        setFontSizes(ctx,ct,sct.getLabelFontSize(),sct.getCaptionFontSize(),sct.getComponentFontSize());

                        				// bShowLabel is reused for each child's own label flag;
                        				// the choice's flag was already restored above.
                        				bShowLabel=ctx.getStyle().isLabelVisible();
                        				
                        				// key references inside a choice are printed without their label
                        				if (ctx.isKeyRef()) {
                        					ctx.getStyle().setLabelVisible(false);
                        				}
                        				
                                        addVisualizerToContentHolderTable((AbstractView) PDFFactory.getInstance().getVisualizer(ctx));

                        				// Restored under the same condition that cleared it, so
                        				// non-key-reference children are never touched.
                        				if (ctx.isKeyRef()) {
                        					ctx.getStyle().setLabelVisible(bShowLabel);
                        				}
                        				
                                    }
                                }
                            }
                        }
                    }
                }
                // A plain composite passes each non-null printable child to the hook, in the order
                // getComposites returns them. Each child gets this view's caption indent and font
                // sizes.
                if (!ct.isChoice()) {

                    Iterator it = ct.getComposites().iterator();
                    while (it.hasNext()) {
                        Type type = (Type) it.next();
                        if (type != null && isPrintable(type)) {
                            setIndents(type, getCaptionIndent(), getCaptionIndent());
                            setFontSizes(type,ct,getLabelFontSize(),getCaptionFontSize(),getComponentFontSize());
                            addVisualizerToContentHolderTable((AbstractView)
                                    PDFFactory.getInstance().getVisualizer(type));
                        }
                    }
                }
                // hidden spacer table
                PdfPTable spacer_table = new PdfPTable(1);
                spacer_table.setWidthPercentage(100);
                spacer_table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                spacer_table.addCell("");
                spacer_table.addCell("");
            } else if (getModel()!=null && getModel().isRoot()){
        		// root is not printed: create an empty table instead
            	_element = new PdfPTable(1);
            }
        } catch (Exception e) {
            LogRegistry.getInstance().printStackTrace(e);
            _element = new Phrase("unable to create pdf element: " + getModel().getXPathLocation());
        }
    }

    
    /**
     * Hook for subclasses, called with a constructed caption table. Does nothing by default.
     */
    public void addCellToContentHolderTable(PdfPTable holderTable) {        
    }

    /**
     * Hook for subclasses, called with the visualizer of a child type. Does nothing by default.
     */
    public void addVisualizerToContentHolderTable(AbstractView abstractView) {
    }


    /**
     * Converts mixed widths to integer percentages: values from 0 to 0.99 are fractions read as
     * percent, and values of 1 or more are pixel widths that share the remaining percent in
     * proportion. Example {0.2, 10, 30}: the fractions give 20, the pixels total 40, 80 percent
     * remains, the factor is 80/40 = 2, and the result is {20, 20, 60}. Null input returns null.
     */
    protected int[] getCellWidthsInPercent(double[] widths) {
        if (widths!=null) {
            int[] cellWidths=new int[widths.length];
            int percentageTotal=0;
            int pixelTotal=0;
            int netto=100;
            
            for (int i=0;i<widths.length;i++) {
                double width=widths[i];
                // Values between 0.99 and 1, and negative values, match neither branch and stay 0
                // in the result.
                if (0<=width && width<=0.99) {
                  percentageTotal=percentageTotal+(int)(width*100);
                } else if (1<=width) {
                    pixelTotal=pixelTotal+(int)width;
                }
            }
            netto=netto-percentageTotal;
            int factor=0;
            if (pixelTotal>0) {
                // Integer division: {0.5, 30} gives factor 50/30 = 1 and result {50, 30}, a total
                // of 80; a pixel total above the remaining percent gives factor 0.
                factor=netto/(pixelTotal);
            }
            for (int i=0;i<widths.length;i++) {
                double width=widths[i];
                if (0<=width && width<=0.99) {
                    cellWidths[i]=(int)(width*100);
                } else if (1<=width) {
                    // The width is cast to int before multiplying, so 10.7 counts as 10; += starts
                    // from the array's zero default.
                    cellWidths[i]+=(int)width*factor;
                }
            }
            
            return cellWidths;
        }
        return null;
    }

}
