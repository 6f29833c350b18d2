/*
 * Renders one simple model value as a PDF row: a two-column table with a label cell and a value
 * cell. The label cell can carry an icon and a thin rule beneath the text, and the value cell
 * holds the table that subclasses return from createEditorComponent. defaultBuild picks one of
 * three outputs and stores it in the element fields that the getters and release read: a plain
 * HTML phrase when the style shows the value as a label, the two-column row when the model is
 * printable, or an empty table otherwise. Helpers supply the component font, the label text chosen
 * by precedence, and the value as it reads after code-table lookup.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ImageHelper;
import com.brirelin.pdf.DocListenerAdapter;
import com.brirelin.pdf.PDFDefinition;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.net.URL;

public abstract class AbstractSimpleTypeView  extends AbstractView {

    private Phrase _htmlContentElement;
    /**
     * Value-column table from the last createEditorComponent call; null until a printable build
     * runs, and cleared by release.
     */
    protected PdfPTable _component;
    /**
     * The element standing for this view's content: the value phrase in show-as-label mode,
     * otherwise the same object as _element.
     */
    protected Element _componentElement;

    /**
     * Nothing is built without a PDF definition. The label font takes the label size from this
     * view and its colour, family and style from the global definition.
     */
    protected void defaultBuild() {
        if (getPdfDefinition()!=null) {
            com.lowagie.text.Font f = new Font();

            f.setSize(getLabelFontSize());

            f.setColor(getGlobalPDFDefinition().getLabelFontColor());
            f.setFamily(getGlobalPDFDefinition().getLabelFontName());
            f.setStyle(getGlobalPDFDefinition().getLabelFontType());

            // Show-as-label prints the raw value as HTML content in the label font, with null
            // printed as empty, and builds no table.
            if (getModel().getStyle().showAsLabel()) {

                String cont=(((SimpleType) getModel()).getValue());
                if (cont==null)
                    cont="";
                _element = DocListenerAdapter.getHTMLContentPhrase(cont,f);
                addToPDFDoc(_element,false);
                _componentElement=_element;
            } else if(isPrintable(getModel())) {
                try {
                    PDFDefinition pdfDefinition=getPdfDefinition();
                    if (pdfDefinition != null) {
                        // These default-cell settings (no padding, no border, left and top
                        // alignment) apply to cells added as strings or tables, which covers the
                        // value table and the empty fallback cells. The label cell is a PdfPCell
                        // and uses its own settings.
                        PdfPTable simpleTypeViewHolder = new PdfPTable(2);
                        simpleTypeViewHolder.setWidthPercentage(100);  // percentage
                        simpleTypeViewHolder.getDefaultCell().setPadding(0);
                        simpleTypeViewHolder.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        simpleTypeViewHolder.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                        simpleTypeViewHolder.getDefaultCell().setVerticalAlignment(Element.ALIGN_TOP);

                        // Widths start from the PDF definition's global values. A style width
                        // overrides them when it differs from the value in the model's own global
                        // definition.
                        float labelColumnWidth = pdfDefinition.getGlobalDefinition().getLabelColumnWidth();
                        float componentColumnWidth = pdfDefinition.getGlobalDefinition().getComponentColumnWidth();

                        if (getModel().getStyle().getLabelColumnWidth()!=getModel().getGlobalDefinition().getLabelColumnWidth()) {
                            labelColumnWidth=getModel().getStyle().getLabelColumnWidth();
                        }
                        if (getModel().getStyle().getComponentColumnWidth()!=getModel().getGlobalDefinition().getComponentColumnWidth()) {
                            componentColumnWidth=getModel().getStyle().getComponentColumnWidth();
                        }
                        
                        // Controls the grey rule under the label; only label-only printing turns
                        // it off.
                        boolean showGarniture=true;
                        
                        // setWidths treats these as relative shares, so a boolean drawn as a
                        // checkbox with a multi-line label gives 97 percent to the label and 3
                        // percent to the box.
                        if (getModel().isSimple() && ((SimpleType)getModel()).isBoolean() && getModel().getStyle().isLabelMulti() &&
                          getModel().getStyle().isBooleanViewCheckBox()) {
                        	labelColumnWidth=0.97f;
                        	componentColumnWidth=0.03f;
                        }
                        
                        // Checked after the checkbox case, so it overrides every width above: the
                        // value column gets zero width and the rule under the label is dropped.
                        if (getModel().getStyle().printLabelOnly()) {
                        	labelColumnWidth=1.0f;
                        	componentColumnWidth=0.0f;
                        	showGarniture=false;
                        }

                        float[] headerwidths = {labelColumnWidth, componentColumnWidth};
                        simpleTypeViewHolder.setWidths(headerwidths);

                        int labelIndent = getLabelIndent();
                        int verticalTopIndent = pdfDefinition.getGlobalDefinition().getVerticalTopIndent();
                        int verticalBottomIndent = pdfDefinition.getGlobalDefinition().getVerticalBottomIndent();

                        String labelText = getLabelText();
                        String labelIcon = getModel().getStyle().getLabelIcon();
                        // A label cell is built only when the label is visible and has text or an
                        // icon; otherwise the first column gets an empty cell.
                        boolean bAddLabel=getModel().getStyle().isLabelVisible() && ((labelText!=null && labelText.length()>0) ||
                                (labelIcon!=null && labelIcon.length()>0));
                        
                        if (bAddLabel) {
                            PdfPCell labelAndIconCell = null;
                            PdfPCell labelCell=null;
                            PdfPCell iconCell=null;
                            PdfPTable iconAndLabelTable=null;
                            
                            // Null or empty text becomes a single space, so an icon-only label
                            // still gets a non-empty phrase.
                            if (labelText == null) {
                                labelText = " ";
                            } else {
                                if (labelText.equals(""))
                                    labelText=" ";
                            }
    
                            Phrase labelPhrase = DocListenerAdapter.getHTMLContentPhrase(labelText,f);
                            labelCell= new PdfPCell(labelPhrase);
                            labelCell.setVerticalAlignment(Element.ALIGN_TOP);
                            labelCell.setBorder(Rectangle.NO_BORDER);
                            labelCell.setPadding(0);
                            labelCell.setNoWrap(false);
    
                            float iconOffsetLeft=0;
                            if (labelIcon != null && labelIcon.length()>0) {
                                Image img = null;
                                try {
                                    // A missing or unloadable icon is only logged as a warning,
                                    // and the label is then built without an icon cell.
                                    URL iconUrl=ImageHelper.getInstance().getImageUrl(labelIcon);
                                    if (iconUrl!=null) {
                                        img = Image.getInstance(iconUrl);
                                    }                                     
                                } catch (Exception ex) {
                                    LogRegistry.getInstance().warn(this.getClass(), "Couldn't find image: " + labelIcon);
                                }
                                if (img!=null) {
                                    
                                    // Example of the scaling below: a 40 x 20 image with a
                                    // 10-point font gives factor 2 and a size of 20 x 10, and the
                                    // label is offset 23 points.
                                    float fontHeight=f.getSize();
                                    float height=img.getHeight();
                                    float width=img.getWidth();
                                    
                                    float factor=height/fontHeight;
                                    // scale the icon to the font height, keeping its aspect ratio
                                    float neueWidth=width/factor;
                                    float neueHeight=fontHeight;
                                    // The offset is the scaled width plus a 3-point gap; it later
                                    // becomes the label's left padding.
                                    iconOffsetLeft=neueWidth+3;
                                    
                                    img.scaleToFit(neueWidth,neueHeight);
                                    iconCell = new PdfPCell(img);
                                    iconCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    iconCell.setBorder(Rectangle.NO_BORDER);
                                    iconCell.setPadding(0);
                                    iconCell.setNoWrap(true);
                                    
                                }
                            }                   
                            
                            // The label line is a one-column stack of three cells: the label, a
                            // 2-point spacer, and a cell whose top border draws a 0.5-point light
                            // grey rule under the label when garniture is shown.
                            PdfPTable labelLineTable=new PdfPTable(1);
                            labelLineTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_TOP);
                            labelLineTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            labelLineTable.getDefaultCell().setPadding(0);
                            labelLineTable.getDefaultCell().setFixedHeight(f.getSize()+2);
                            labelLineTable.addCell(labelCell);
                            
                            
                            PdfPCell grauCell = new PdfPCell(new Phrase(""));
                            grauCell.setBorder(Rectangle.NO_BORDER);
                            grauCell.setPadding(0);
                            grauCell.setFixedHeight(2);
                            labelLineTable.addCell(grauCell);
                            
                            grauCell = new PdfPCell(new Phrase(""));
                            grauCell.setPadding(0);
                            if (showGarniture) {
	                            grauCell.setBorder(Rectangle.TOP);
	                            grauCell.setBorderWidth(0.5f);
	                            grauCell.setBorderColor(new Color(210,210,210));
                            } else 
                            	grauCell.setBorder(Rectangle.NO_BORDER);
                            labelLineTable.addCell(grauCell);
                            
                            if (iconCell!=null) {
                                iconAndLabelTable = new PdfPTable(2);
                                // The icon column gets almost no share of the width, and the room
                                // for the icon comes from the label's left padding instead. Any
                                // exception from setTotalWidth is ignored.
                                float[] iconAndLabelWidths = {0.0001f, 99.0f};
                                try {
                                    iconAndLabelTable.setTotalWidth(iconAndLabelWidths);
                                } catch (Exception ex) {
                                    
                                }
                                iconAndLabelTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                                iconAndLabelTable.getDefaultCell().setPadding(0);
                                iconAndLabelTable.addCell(iconCell);
                                // Set after the icon cell is added and just before the label table
                                // goes in. The label table is wrapped in a copy of the default
                                // cell, so the label starts iconOffsetLeft points to the right.
                                iconAndLabelTable.getDefaultCell().setPaddingLeft(iconOffsetLeft);
                                iconAndLabelTable.addCell(labelLineTable);
                            } else {
                                iconAndLabelTable = new PdfPTable(1);
                                iconAndLabelTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                                iconAndLabelTable.getDefaultCell().setPadding(0);
                                iconAndLabelTable.addCell(labelLineTable);
                            }
                            labelAndIconCell = new PdfPCell(iconAndLabelTable);
                            labelAndIconCell.setBorder(Rectangle.NO_BORDER);
                            labelAndIconCell.setVerticalAlignment(Element.ALIGN_TOP);
                            // Outer label cell padding: top and bottom from the global vertical
                            // indents, left from this view's label indent, and 2 points on the
                            // right.
                            labelAndIconCell.setPaddingTop(verticalTopIndent);
                            labelAndIconCell.setPaddingBottom(verticalBottomIndent);
                            labelAndIconCell.setPaddingLeft(labelIndent);
                            labelAndIconCell.setPaddingRight(2);
                            simpleTypeViewHolder.addCell(labelAndIconCell);
                        } else {
                            // The empty first cell keeps the two-column table in step, so the
                            // value still lands in the second column.
                            simpleTypeViewHolder.addCell("");
                        }
                        
                        // A null component leaves the value cell of the row empty.
                        _component= createEditorComponent();
                        if (_component != null) {
                            simpleTypeViewHolder.addCell(_component);
                        } else {
                            simpleTypeViewHolder.addCell("");
                        }
                        addToPDFDoc(simpleTypeViewHolder,false);
                        
                        // Both element fields point at the finished row.
                        _element=simpleTypeViewHolder;
                        _componentElement=simpleTypeViewHolder;
                    }
                    else {
                        LogRegistry.getInstance().error(this.getClass(),"Couldn't initialize PDFDefinition!");
                    }
                }
                catch(Exception e) {
                    // On error the element fields keep what they held before the build; the
                    // message is logged and the stack trace is printed to standard output.
                    LogRegistry.getInstance().error(this.getClass(),"Error while building SimpleTypeView. Reason: " + e.getLocalizedMessage());
                    e.printStackTrace(System.out);
                }
            } else {
            	// not printable: create an empty table anyway
            	_element=new PdfPTable(1);
                _componentElement=_element;
            }
        }
    }

    /**
     * Editor table from the last printable build, or null.
     */
    public PdfPTable getSimpleTypeComponent() {
        return _component;
    }

    public Element getSimpleTypeComponentElement() {
        return _componentElement;
    }

    /**
     * Returns the table for the value column; may return null, in which case the value cell is
     * left empty.
     */
    protected abstract PdfPTable createEditorComponent();

    /**
     * Builds a new Font on each call from this view's component size and the global component
     * colour, family and style, so a caller's changes stay with its own instance.
     */
    public Font getComponentFont() {
        Font componentFont = new Font();
        componentFont.setSize(getComponentFontSize());
        componentFont.setColor(getGlobalPDFDefinition().getComponentFontColor());
        componentFont.setFamily(getGlobalPDFDefinition().getComponentFontName());
        componentFont.setStyle(getGlobalPDFDefinition().getComponentFontType());
        return componentFont;
    }

    /**
     * Label precedence: an explicit printing label first, then the label text of a simple model,
     * then the editing type's label for a SimpleTypeList, and otherwise the caption title. Returns
     * null without a model.
     */
    public String getLabelText() {
        if (getModel()!=null) {
            String printLabel=getModel().getStyle().getPrintingLabel();
            if (printLabel!=null) {
                return printLabel;
            } else if (getModel().isSimple()) {
                return getModel().getStyle().getLabelText();
            }
            else if (getModel() instanceof SimpleTypeList) {
                return ((ListType)getModel()).getEditingType().getStyle().getLabelText();
            } else {
                return getModel().getStyle().getCaptionTitleLabel();
            }
        } else {
            return null;
        }
    }

    /**
     * Casts the model, so it is only valid when the model is a SimpleType.
     */
    protected String getValue() {
        return ((SimpleType) getModel()).getValue();
    }
    
    /**
     * Returns the value as it should read in print. When the style names a code set, that is the
     * code-table text in the document's language; otherwise it is the type's display value. A null
     * type, or one that is not simple, gives an empty string, while a simple type with a null
     * value gives null.
     */
    protected String getVisualValue(final Type simpleType) {
		String value = "";
		if (simpleType != null && simpleType.isSimple()) {
			value = ((SimpleType) simpleType).getValue();
			if (value != null) {
				if (simpleType.getStyle().hasCodeSetName()) {
					String codesetName = simpleType.getStyle().getCodeSetName();
					if (codesetName != null) {
						String codesetValue = simpleType.getDOM().getSchema()
								.getCodeTables()
								.getText(simpleType, codesetName, value,
										simpleType.getDOM().getLanguage());
						// A value missing from the code table stays raw; the warning is logged
						// only when warnings are enabled.
						if (codesetValue == null) {
							if (LogRegistry.getInstance().logWarnings()) {
								LogRegistry.getInstance()
										.warn(
												this.getClass(),
												"Couldn't find value (" + value
														+ ") for codeset "
														+ codesetName);
							}
						} else {
							value = codesetValue;
						}
					}
				}
				else {
					// Without a code set, the raw value is replaced by whatever getDisplayValue
					// returns.
					String dispValue = ((SimpleType) simpleType)
							.getDisplayValue();
					value = dispValue;
				}
			}

		}
		return value;
	}

    public String getReferencedKeyLineInfo(Type t) {
        String value=null;
        if (t!=null && t.isSimple() && t.isKeyRef()) {
            final Type keyType = ((SimpleType) t).getReferencedKeyType();
            final Type keyRefSelectorUsedType = null;
            
            if (keyType != null && keyRefSelectorUsedType != null) {
                if (keyRefSelectorUsedType.getStyle().hasKeyRefSelectionLineInfoFE()) {
                    FormulaExpression ex=new FormulaExpression(FormulaExpression.CONTEXT.COLUMN_INFO,
                            null,keyRefSelectorUsedType.getStyle().getKeyRefSelectionLineInfoFE());
                    ex.setSource(keyType);
                    try {
                        value=ex.evaluateString();
                    } catch (FormulaException exception) {
                        LogRegistry.getInstance().error(this.getClass(),exception.getMessage());
                        value=keyType.getDisplayValue();
                    }
                    
                } else {
                    value=keyType.getDisplayValue();
                }
            }
        }
        return value;
    }
    
    /**
     * Releases the parent's state first, then clears the editor table reference.
     */
    public void release() {
        super.release();
    	_component = null;
    }    
}
