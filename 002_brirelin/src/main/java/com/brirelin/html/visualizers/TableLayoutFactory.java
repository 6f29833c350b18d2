/*
 * Builds the HTML layout for a model type from a form layout description, either as an HTML table
 * or as a 12-column div grid made of "row" and "col-md-*" classes. defaultBuildLayout creates the
 * empty skeleton through applyLayout and stores it in _layoutContainer. populateLayout must run
 * after that: it walks the sorted layout cells and fills each slot through setTableCell, which
 * picks a decorator by cell type, such as a type-bound visualizer, header, separator, custom area,
 * image, button or workflow, link, text, or label/formula. In table mode, population also sizes
 * auto-width columns from their content, reveals show/hide row ranges that hold data, and hides
 * cells covered by column spans.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.LayoutInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.TableCell;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.ViewHelper;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlEmptyTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlFieldset;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlPushButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableFactory;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableRow;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.nfunk.jep.ParseException;

/**
 * Delegate of a composite view that owns the layout skeleton between building and population; it
 * reaches the model, context, style and DOM through the inherited accessors.
 */
public class TableLayoutFactory extends AbstractViewDelegate implements CSSConstants, HTMLConstants {

    /**
     * Client property key on a type: when any non-null value is set, decorateXPathLabelCell keeps
     * the label visible even if the type is invisible at runtime.
     */
    public final static String PROPERTY_LABEL_ALWAYS_VISIBLE = "label-always-visible";


    /**
     * Skeleton built by applyLayout: an HtmlTable in table mode, or the outer grid div in
     * 12-column mode. populateLayout casts it to HtmlTable whenever the layout is not 12-column,
     * so the two must match.
     */
    private HtmlContainerWidget _layoutContainer = null;

    /**
     * When true, pixel column widths are turned into fractions and the table gets width 100%.
     * defaultBuildLayout overwrites this default on every build.
     */
    private boolean _recalculatePixelColWidthToPercent = true;

    public TableLayoutFactory(AbstractCompositeView view) {
        super(view);
    }

    /**
     * Builds the skeleton into the border area's content container when a border area exists and
     * is not the given container; otherwise it builds into containerContent. Tab handling comes
     * after the skeleton is stored.
     */
    public void defaultBuildLayout(Type model, Type ctx,
                                   HtmlContainerWidget containerContent, StyleDefinition modelStyle) {
        // Pixel-to-percent conversion is on only when the DOM is marked for HTML-to-PDF output.
        setRecalculatePixelColWidthToPercent(model.getDOM().isHTML2PDF());
        // The skeleton is built for the delegate's own model and the style's table layout manager,
        // and is kept for the later populateLayout call.
        setLayoutTable(applyLayout(getModel(), modelStyle.getTableLayoutManager(), getBorderArea() != null &&
                        containerContent != getBorderArea() ? getBorderArea().getContentContainer() : containerContent
        ));
        // A tab holder gets a TabView over all representable child types. Otherwise, when the
        // model carries the printing marker, tabable children are appended inline and the rest go
        // through the normal layout.
        if (modelStyle.isTabHolder()) {
            List<Type> list = model.getAllRepresentableTypes();
            getCompositeView().setTabView(new TabView(model, ctx, list, containerContent,
                    getCompositeView().getParentVisualizer()));
        } else if (getModel().getClientProperty("MODIFIED_FOR_PRINTING_TABVIEW") != null) {
            List<Type> notVisualized = TabView.
                    appendTabableVisualizerToWidget(model.
                            getAllRepresentableTypes(), model, null, null);
            getCompositeView().defaultBuildNormalLayout(model, notVisualized,
                    containerContent, false);
        }
    }

    /**
     * Renders a push button named "<label>_<dimension>". Its onclick either runs the cell's rule
     * or, without a rule, posts an own action carrying the encoded xpath and the cell text. A null
     * label renders nothing.
     */
    private void decorateButtonCell(TableCell contentCell, String label,
                                    String dimension, HtmlContainerWidget container) {
        if (label != null) {
            String buttonName = label;
            String ruleId = contentCell.getRuleId();
            String actionString = null;
            // Example: with rule id "r1" the script is performRule(this,'r1','<encoded xpath>');
            // without one it is performUserActionWithParams with the action 'ownAction'.
            if (ruleId == null)
                actionString = "javascript:performUserActionWithParams(this,'ownAction','xpath="
                        + XPathEncoder.encode(getModel(), getContext()) + "&name=" + contentCell.getText() + "');";
            else
                actionString = "javascript:performRule(this,'" + ruleId + "','" + XPathEncoder.encode(getModel(), getContext()) + "');";
            // A button is added only to an empty cell, so populating the same skeleton again keeps
            // the existing button and does not stack a second one.
            if (container.getChildrenCount() == 0) {
                HtmlPushButton component = new HtmlPushButton(container, buttonName + "_" + dimension);
                // Ensures the onclick script ends with a semicolon.
                if (actionString != null && !actionString.endsWith(";")) actionString += ";";
                component.setOnClick(actionString);
                if (component != null) {
                    component.setText(buttonName);
                    component.setClassAttribute("jax-custom-button");
                    // The class goes on the table cell itself, and escaping is turned off for the
                    // cell's content.
                    container.setClassAttribute("tableLayoutButtonTableCell");//table - cell attribute
                    container.setAutoEscape(false);
                    container.appendChild(component);
                }
            }
        }
    }

    /**
     * Drops the skeleton reference before the parent releases its own state; populateLayout needs
     * a new skeleton after this.
     */
    public void release() {
        _layoutContainer = null;
        super.release();
    }

    /**
     * Replaces the cell content with a holder div and an inner area div. The inner div's HTML
     * comes unescaped from the DOM client property "CUSTOM_AREA:<areaID>". An explicit CSS class
     * takes precedence over the cell's inline font style.
     */
    private void decorateCustomAreaCell(TableCell contentCell, String areaID, String cellCSS, String help,
                                        HtmlContainerWidget container) {
        // Children are cleared first, so repeated population replaces the area instead of adding
        // to it.
        container.getChildrenWidgets().clear();
        HtmlDiv holderDiv = new HtmlDiv(container);
        holderDiv.setClassAttribute("jax-custom-area");
        HtmlDiv areaDiv = new HtmlDiv(holderDiv);
        if (help != null && help.length() > 0) {
            areaDiv.setAttribute("title", help);
        }
        String style = null;
        // The inline font style is computed only when no CSS class is given; with a class, the
        // class alone styles the area.
        if (cellCSS == null) {
            style = getStyle(contentCell);
        }
        if (cellCSS != null) {
            areaDiv.setClassAttribute(cellCSS);
        }
        if (style != null && style.length() > 0) {
            areaDiv.setStyleAttribute(style);
        }

        if (areaID != null && areaID.length() > 0) {
            areaDiv.setID(areaID);
        }

        // With a null areaID, Java string concatenation makes the key "CUSTOM_AREA:null". When no
        // content is registered, the area div stays empty.
        String customContent = (String) getDOM().getClientProperty("CUSTOM_AREA:" + areaID);
        if (customContent != null) {
            areaDiv.setAutoEscape(false);
            areaDiv.setText(customContent);
        }
    }

    /**
     * Handles free label and formula cells in three modes chosen by cellCSS: a speech bubble, a
     * hint row with an image, or a tooltip label built by decorateTooltipLabel.
     */
    private void decorateFormulaLabelCell(HtmlContainerWidget gridContainer, TableCell contentCell, int rowIndex, int colIndex, FormLayoutInfo layout,
                                          String cellCSS, String tooltipTitle, String tooltip, String label, String dimension, HtmlContainerWidget container,
                                          boolean isHTMLLabel, boolean mergeLabelAndHelp) {
        // HTML labels were already reduced to their text by setTableCell; escaping is turned off
        // so that text renders as markup.
        container.setAutoEscape(!isHTMLLabel);

        // The speech bubble is raw HTML, so escaping is turned off on both the whole layout
        // container and the cell.
        if ("jax-speech-bubble".equals(cellCSS)) {
            gridContainer.setAutoEscape(false);
            container.setAutoEscape(false);
            container.setText(createSpeechBubble(label));
        } else if ("jax-gridlayout-helptext".equals(cellCSS)) {
            createLayoutHintText(container, label, dimension);
        } else {

            // Children are removed from the last to the first, so each index still points to an
            // existing child as the list shrinks.
            if (container.getChildrenCount() > 0) {
                for (int i = container.getChildrenWidgets().size(); i > 0; i--) {
                    container.removeHtmlWidget(container.getChildrenWidgets().get(i - 1));
                }
            }
            //formula can be bound to a type
            if (contentCell.getFormula() != null) {
                // Binds the cell's formula to the current context type, so any later evaluation
                // resolves paths against it.
                contentCell.getFormula().setContextType(getContext());
            }
            decorateTooltipLabel(getModel(), getContext(), contentCell, tooltipTitle, tooltip, label, dimension, container, isHTMLLabel, mergeLabelAndHelp);
        }
        // The inline font style is applied only without a CSS class, in all three modes.
        if (cellCSS == null) {
            applyStyle(contentCell, container);
        }
    }

    /**
     * Renders a caption div with class jax-caption-header plus the cell's class, and the label in
     * a span. The cell's tooltip becomes the span title, and the help text becomes the div title.
     */
    private void decorateHeaderCell(TableCell contentCell, String cellCSS, String help,
                                    HtmlContainerWidget container) {
        // Clearing the children makes repeated population replace the header instead of adding a
        // second one.
        container.getChildrenWidgets().clear();
        HtmlDiv captionDiv = new HtmlDiv(container);
        captionDiv.setClassAttribute("jax-caption-header");
        captionDiv.appendClassAttribute(cellCSS);
        captionDiv.setAttribute("title", help);
        String style = null;
        // With no CSS class, the cell's inline font style is used on the caption div instead.
        if (cellCSS == null) {
            cellCSS = "jax-caption-header-title";
            style = getStyle(contentCell);
        }
        HtmlSpan labelTag = new HtmlSpan(captionDiv);
        String label = contentCell.getLabel();
        // HTML labels are reduced to their extracted text, and the span stops escaping so that
        // text renders as markup.
        boolean isHTML = TextTools.isHTMLTxt(label);
        if (isHTML) {
            label = TextTools.extractTextFromHTML(label);
            labelTag.setAutoEscape(false);
        }
        labelTag.setText(label);
        if (contentCell.getToolTipText() != null) {
            labelTag.setTitle(contentCell.getToolTipText());
        }
        if (style != null)
            captionDiv.setStyleAttribute(style);
    }

    /**
     * Renders an image whose URL may be a formula. The URL is evaluated, registered once as a
     * formula in the DOM, and prefixed with the handler's image base. With a label, a 2x1 table
     * puts the title above the image; without one, a holder div with a derived id holds the image
     * tag.
     */
    private void decorateImageCell(TableCell contentCell, String help, String label, HtmlContainerWidget container,
                                   boolean isHorizontalAlignmentFull, boolean isVerticalAlignmentFull) {
        if (contentCell.getURL() != null) {
            String url = contentCell.getURL();
            String imageURL = null;
            //lookup formula
            try {
                // Evaluation failures are swallowed, and the raw URL is used as it stands.
                imageURL = getDOM().getController().getMathEvaluator().evaluateExternal(getModel(), url);
                // The formula is registered only if the DOM has none for this model, URL and cell
                // yet, so repeated population does not add duplicates.
                boolean hasFormula = getDOM().lookupFormula(getModel(), url, false, contentCell) != null;
                if (!hasFormula) {
                    getDOM().addFormula(new FormulaExpression(FormulaExpression.CONTEXT.MISC,
                            getModel(), url, contentCell, false));
                }
            } catch (Exception e) {
            }
            if (imageURL == null) imageURL = url;
            if (imageURL != null)
                imageURL = (getDOMHandler() != null ? getDOMHandler().getImageBase() : "") + imageURL;
            String imageTag = AbstractView.getImageTagHTML(getDOMHandler(), false, imageURL, help,
                    isHorizontalAlignmentFull, isVerticalAlignmentFull, null, null);
            if (label != null) {
                // Two rows by one column: the title goes in row 0 and the image in row 1.
                HtmlTable imageTable = HtmlTableFactory.getInstance().createTable(container, 2, 1);

                imageTable.setClassAttribute("tableLayoutImageTable");
                HtmlTableCell imageTitleCell = imageTable.getTableCell(0, 0);
                HtmlTableCell imageCell = imageTable.getTableCell(1, 0);
                imageTitleCell.setText(label);
                imageTitleCell.setClassAttribute("label");
                imageCell.setAutoEscape(false);
                imageCell.setText(imageTag);
            } else {
                // The cell is cleared first, so repopulating replaces the previous image.
                container.removeAllHtmlWidgets();
                HtmlDiv imageHolderDiv = new HtmlDiv(container);
                imageHolderDiv.setAutoEscape(false);
                imageHolderDiv.setClassAttribute("imageHolder");
                // Example: dimension "2,3" gives the id "label_<componentID>_2_3_image".
                String dimension = contentCell.getDimension();
                if (dimension != null) {
                    dimension = TextTools.replace(dimension, ",", "_");
                }
                imageHolderDiv.setID("label_" + getComponentID() + "_"
                        + dimension + "_image");
                imageHolderDiv.setText(imageTag);
            }

        }
    }

    /**
     * Renders a link cell. If the URL itself is HTML, that HTML becomes the whole cell content.
     * Otherwise an anchor inside a label holder div carries the evaluated URL, the target, the
     * element class, the inline style and the label.
     */
    private void decorateLinkCell(TableCell contentCell, String label,
                                  HtmlContainerWidget container) {
        // Escaping is on by default and is turned off only for an HTML URL or an HTML label.
        container.setAutoEscape(true);
        if (container.getChildrenCount() > 0) {
            for (int i = container.getChildrenWidgets().size(); i > 0; i--) {
                container.removeHtmlWidget(container.getChildrenWidgets().get(i - 1));
            }
        }
        String url = contentCell.getURL();
        boolean isHTML = TextTools.isHTMLTxt(label);
        boolean isHTMLLink = TextTools.isHTMLTxt(url);
        // For HTML-wrapped URLs only the extracted text goes through evaluation; that result is
        // later written unescaped as the cell content.
        if (isHTMLLink) url = AbstractView.extractTextFromHTML(url);
        try {
            // Evaluation failures keep the unevaluated URL.
            url = getDOM().getController().getMathEvaluator().evaluateExternal(getModel(), url);
        } catch (Exception e) {
        }
        // An empty result leaves the cell empty, since its children were already removed.
        if (url != null && url.length() > 0) {
            if (isHTMLLink) {
                container.setAutoEscape(false);
                container.setText(url);
            } else {
                HtmlDiv labelHolder = new HtmlDiv(container);
                labelHolder.setClassAttribute(getGridlayoutLabelHolderClass());

                HtmlTag anchorTag = new HtmlTag(labelHolder, "a");
                if (contentCell.getCSSElementStyle() != null) {
                    anchorTag.setClassAttribute(contentCell.getCSSElementStyle());
                }
                // URLs starting with "javascript" go to onclick with a void href, so a click runs
                // the script without navigating.
                if (url != null && url.startsWith("javascript")) {
                    anchorTag.setOnClick(url);
                    anchorTag.setAttribute("href", "javascript:void(0);");
                } else {
                    anchorTag.setAttribute("href", url);
                }
                if (contentCell.getURLTarget() != null)
                    anchorTag.setAttribute("target", contentCell.getURLTarget());
                String style = getStyle(contentCell);
                if (style != null && style.length() > 0) {
                    anchorTag.setStyleAttribute(style);
                }
                if (isHTML) {
                    anchorTag.setAutoEscape(false);
                    label = AbstractView.extractTextFromHTML(label);
                }
                anchorTag.setText(label);
            }
        }
    }

    /**
     * Renders a fieldset whose legend shows the label. The legend class carries the full cell
     * type, so a type of "separatorTop" gives "jax-caption-separator-separatorTop".
     */
    private void decorateSeparatorCell(String help, String label, String cellType, HtmlContainerWidget container) {
        container.getChildrenWidgets().clear();
        HtmlFieldset fieldset = new HtmlFieldset(container);
        fieldset.getLegend().setLegendLabelText(label);
        fieldset.getLegend().setClassAttribute("jax-caption-separator-" + cellType);
    }

    /**
     * Renders a paragraph inside a label holder div. Its ids use the cell's dimension as stored,
     * commas included, unlike the underscored dimension used elsewhere in setTableCell.
     */
    private void decorateTextCell(TableCell contentCell, FormLayoutInfo layout,
                                  String cellCSS, String help, String label, HtmlContainerWidget container,
                                  boolean isHTMLLabel) {
        if (container.getChildrenCount() > 0) {
            for (int i = container.getChildrenWidgets().size(); i > 0; i--) {
                container.removeHtmlWidget(container.getChildrenWidgets().get(i - 1));
            }
        }
        HtmlDiv labelHolder = new HtmlDiv(container);
        labelHolder.setID("labelHolder__" + contentCell.getDimension());
        labelHolder.setClassAttribute(getGridlayoutLabelHolderClass());

        HtmlTag labelTag = new HtmlTag(labelHolder, "p");
        // HTML labels arrive as extracted text, and escaping is turned off so that text renders as
        // markup.
        labelTag.setAutoEscape(!isHTMLLabel);
        labelTag.setID("label_" + contentCell.getDimension());
        labelTag.setText(label);

        if (contentCell.getCSSElementStyle() != null) {
            labelTag.setClassAttribute(contentCell.getCSSElementStyle());
        }
        // The inline font style is applied only when no CSS class was given.
        if (cellCSS == null) {
            applyStyle(contentCell, labelTag);
        }
    }

    /**
     * Writes the cell text, a workflow id, unescaped into a div and registers that id with the DOM
     * handler. This happens only for a non-null id and an empty cell, so repeated population
     * registers it once per cell.
     */
    private void decorateWorkflowCell(TableCell contentCell, String label,
                                      String dimension, HtmlContainerWidget container) {
        String wfID = contentCell.getText();
        if (wfID != null && container.getChildrenCount() == 0) {
            HtmlDiv wfContainer = new HtmlDiv(container);
            wfContainer.setAutoEscape(false);
            wfContainer.setText(wfID);
            wfContainer.setClassAttribute("tableLayoutButtonTableCell");//table - cell attribute
            getDOMHandler().registerWorkflowID(wfID);
        }
    }

    /**
     * Resolves the type bound to the cell and marks its style for table rendering. It gets or
     * creates the type's visualizer, adjusts editor height, and mounts the visualizer's component
     * in the cell. It returns the visualizer, or null, so populateTableLayout can size auto-width
     * columns.
     */
    private HTMLVisualizer decorateXPathCell(Double columnWidth, TableCell.TABLECELL_H_ALIGN hAlign, String cellCSS,
                                             String xpath, TableCell contentCell, HtmlContainerWidget container, boolean isHorizontalAlignmentFull) {
        HTMLVisualizer view = null;
        if (xpath != null) {
            Type type = evalXPathRef(contentCell);
            if (type != null) {
                if (type.isSimple()) {
                    // Simple types are marked to render as table editor components; every bound
                    // type gets the table rendering context.
                    type.getStyle(getModel()).setRenderedComponentType(
                            Visualizer.RenderedComponentType.TABLE_EDITOR_COMPONENT);
                }
                type.getStyle(getModel()).setRenderedLayoutCTX(Visualizer.RenderedContext.TABLE);

                view = (HTMLVisualizer) TypeVisualizerFactory.getInstance().
                        getVisualizerPopulateIfNecessary(getCompositeView(), type, getModel());
                if (view != null) {
                    if (view instanceof SimpleTypeView) {
                        SimpleTypeView stView = (SimpleTypeView) view;
                        HtmlWidget inputWidget = stView.getHtmlEditorComponent();
                        // Only text inputs and selects are stretched, to 100% or to the cell's own
                        // explicit height when it has one.
                        if (
                                (("input".equalsIgnoreCase(inputWidget.getTagName()) && "text".equalsIgnoreCase(inputWidget.getAttribute("type")))
                                        || ("select".equalsIgnoreCase(inputWidget.getTagName())))
                                ) {
                            String defaultHeight = "100%";

                            if (container.getStyleAttribute("height") != null) {
                                defaultHeight = container.getStyleAttribute("height");
                            }
                            // Enumerations shown as a list box keep their natural height.
                            if (!type.getStyle(getContext()).isEnumerationAsListBox()) {
                                stView.setHtmlEditorComponentHeight(defaultHeight);
                            }
                        }

                    }
                    HtmlWidget component = view.getHTMLComponent();
                    String componentID = component.getID();

                    HtmlWidget typeComponentHolder = component;

                    // For simple visualizers the component holder is mounted instead of the outer
                    // component. When the outer component is a div and the holder is not, the
                    // holder is wrapped in a flat copy of that div with the original id, so the id
                    // stays on the outermost element.
                    if (type.isSimple() && view instanceof SimpleHTMLVisualizer) {
                        typeComponentHolder = ((SimpleHTMLVisualizer) view.getImplementation()).getComponentHolder();
                        if (component.getTagName().equals("div") && !typeComponentHolder.getTagName().equals("div")) {
                            HtmlDiv div = ((HtmlDiv) component).flatCopy();
                            div.setID(componentID);
                            div.appendChild(((SimpleHTMLVisualizer) view.getImplementation()).getComponentHolder());
                            component = div;
                        } else {
                            component = ((SimpleHTMLVisualizer) view.getImplementation()).getComponentHolder();
                        }
                        // The visualizer's own class and the grid-cell marker classes go on the
                        // mounted element, and visibility follows the type's runtime-visible flag.
                        AbstractView.appendClassAttribute(component, view.getVisualizerCSS());
                        AbstractView.appendClassAttribute(component, "layoutCell");
                        AbstractView.appendClassAttribute(component, "jax-simple-visualizer-gridcell");
                        ((AbstractView) view.getImplementation()).
                                setVisible(type.getStyle(getModel()).isVisibleAtRuntime(), component);
                    }
                    if (component != null) {
                        // Old cell content is removed before mounting, so repopulation replaces
                        // the field.
                        container.removeAllHtmlWidgets();

                        if (cellCSS != null) {
                            AbstractView.appendClassAttribute(container, cellCSS);
                        }
                        // The component is attached to the cell through an HtmlEmptyTag rather
                        // than appended directly.
                        new HtmlEmptyTag(container, component);
                    }
                }
            }
        }
        return view;
    }

    /**
     * Renders the label for a cell bound to a type. The label's for attribute points at the field
     * only when the layout contains that type. Fields that are invisible at runtime mark their
     * label holder invisible unless the label-always-visible property is set. The help label built
     * here is handed to the composite view.
     */
    private void decorateXPathLabelCell(TableCell contentCell, FormLayoutInfo layout,
                                        String cellCSS, String help, String label, HtmlContainerWidget container,
                                        boolean isHTMLLabel) {
        Type type = evalXPathRef(contentCell);
        if (type != null) {
            boolean hideLabel = type.getStyle().isTrailingLabel();
            // Types with a trailing label get no label in this cell; only the type's path is
            // printed to standard output.
            if (hideLabel) System.out.println("hidden label:" + type.getXPathLocation());
            else {
                // Ids derive from the type and getTableCellContext, giving "labelHolder_<id>" and
                // "label_<id>".
                String compID = AbstractView.getEncodedComponentID(type, getTableCellContext());
                if (container.getChildrenCount() > 0) {
                    container.removeAllHtmlWidgets();
                }
                HtmlDiv labelHolder = new HtmlDiv(container);
                labelHolder.setID("labelHolder_" + compID);

                labelHolder.setClassAttribute(getGridlayoutLabelHolderClass());

                HtmlTag labelTag = new HtmlTag(labelHolder, "label");
                if (layout != null && layout.contains(type)) {
                    labelTag.setAttribute("for", AbstractView.getXPathForLabel(type, getModel()));
                }
                labelTag.setID("label_" + compID);
                AbstractView.decorateLabel(label, labelTag, isHTMLLabel);

                if (contentCell.getCSSElementStyle() != null) {
                    labelTag.setClassAttribute(contentCell.getCSSElementStyle());
                }

                boolean labelAlwyasVisible = type.getClientProperty(TableLayoutFactory.PROPERTY_LABEL_ALWAYS_VISIBLE) != null;
                if (!labelAlwyasVisible) {
                    if (!type.getStyle(getModel()).isVisibleAtRuntime()) {
                        AbstractView.appendClassAttribute(labelHolder, "jax-invisible-field");
                    }
                }

                // The help label built from the tooltip is stored on the composite view through
                // setLabTextDiv.
                getCompositeView().setLabTextDiv(AbstractView.createHelpLabel(type, getContext(), labelTag, help, label, false));
                if (cellCSS == null) {
                    applyStyle(contentCell, labelTag);
                }
            }
        }
    }

    /**
     * When the cell was created for a different type than the current model, its xpath is run
     * again against the current model and the first match is used. Otherwise the cell's cached
     * referenced type is used. The result is null when nothing matches.
     */
    private Type evalXPathRef(TableCell contentCell) {
        Type type = null;
        if (getModel() != contentCell.getType()) {
            List<Type> types = TypePathExecuter.getInstance().processXPath(getModel(), contentCell.getXPath());
            if (types != null && !types.isEmpty()) {
                type = types.get(0);
            }
        } else {
            type = contentCell.getXPathReferencedType();
        }
        return type;
    }

    /**
     * Chooses the div grid for 12-column form layouts and the HTML table otherwise. It returns
     * null for a null layout or one that is not a FormLayoutInfo, and then nothing is built.
     */
    protected HtmlContainerWidget applyLayout(Type model, LayoutInfo layout, HtmlContainerWidget container) {
        if (layout != null && (layout instanceof FormLayoutInfo)) {
            if (((FormLayoutInfo) layout).use12ColumnLayout()) {
                return applyGridLayout(model, layout, container);
            } else {
                return applyTableLayout(model, layout, container);
            }
        }
        return null;
    }

    /**
     * Turns pixel widths into fractions of their sum. Example: [200, 300] has a total of 500,
     * which gives 100/500*200/100 = 0.4 and 0.6; getCellWidth later renders these as "40%" and
     * "60%". It is called only when every column is at least 1, so the total is positive unless
     * the list is empty, which yields an empty list.
     */
    private List<Double> recalculateColWidth(List<Double> cols) {
        double totalWidth = getTotalWidth(cols);
        List<Double> recalculatedCols = new ArrayList<Double>();
        //interpret pixel as percentage
        for (Double colWidth : cols) {
            double recalculated = 100D / totalWidth * (double) colWidth / 100;  //as percentage [0-n%] 
            recalculatedCols.add(recalculated);
        }
        return recalculatedCols;
    }

    /**
     * Creates a table with one more row than the layout. Row 0 holds dummy cells that carry the
     * column widths. Rows 1..n carry the row classes, optional zebra classes, column classes and
     * heights. Cell content is added later by populateTableLayout.
     */
    protected HtmlTable applyTableLayout(Type model, LayoutInfo layout, HtmlContainerWidget container) {
        if (layout != null && (layout instanceof FormLayoutInfo)) {
            boolean useCebra = getStyle().isUseTableLayoutZebra();

            String rowEvenCSS = null;
            String rowOddCSS = null;

            // Zebra classes are read only when the style enables them; otherwise they stay null
            // and are never appended.
            if (useCebra) {
                rowEvenCSS = getStyle().getTableLayoutEvenStyle();
                rowOddCSS = getStyle().getTableLayoutOddStyle();
            }
            // rowCSS and colCSS are indexed by position below, so they need at least one entry per
            // row and per column.
            String[] rowCSS = ((FormLayoutInfo) layout).getRowCSS();
            String[] colCSS = ((FormLayoutInfo) layout).getColCSS();
            List<Double> cols = ((FormLayoutInfo) layout).getColumns();
            // The layout counts as fixed only when every column is at least 1 pixel. Any fraction
            // or marker such as -1 or -2 makes it fluid, and the table then spans the full width
            // through jax-width100.
            boolean useFixedLayout = isUsingFixedLayout(cols);
            if (useFixedLayout && isRecalculatePixelColWidthToPercent()) {
                cols = recalculateColWidth(cols);
            }

            double[] col = new double[cols.size()];
            for (int i = 0; i < cols.size(); i++) {
                col[i] = cols.get(i).doubleValue();

            }
            List rows = ((FormLayoutInfo) layout).getRows();
            double[] row = new double[rows.size()];
            for (int i = 0; i < rows.size(); i++) {
                row[i] = (Double) rows.get(i);
            }

            // The extra first row lets the 1-based layout row indices map directly onto table
            // rows.
            HtmlTable layoutTable = HtmlTableFactory.getInstance().createTable(container, rows.size() + 1, cols.size());
            layoutTable.setClassAttribute("jax-gridlayout-table" + (useFixedLayout ? "" : " jax-width100"));

            if (useFixedLayout) {
                // Example: columns [200, 300] give width "500". When conversion is on, the next
                // step replaces this with "100%", even for a fluid layout.
                layoutTable.setAttribute("width", String.valueOf(getTotalWidth(cols)));
            }
            if (isRecalculatePixelColWidthToPercent()) {
                layoutTable.setAttribute("width", "100%");
            }

            if (getStyle().getTableLayoutStyle() != null) {
                AbstractView.appendClassAttribute(layoutTable, getStyle().getTableLayoutStyle());
            }
            layoutTable.setCellPadding("0");
            layoutTable.setCellSpacing("0");
            // The id "grid_<componentID>" identifies this layout's table.
            layoutTable.setID("grid_" + getComponentID());

            HtmlTableCell tableCell = null;
            //Nullköpfe setzen

            for (int b = 0; b < col.length; b++) {
                // Row 0 holds only width carriers. A fraction of 0.25 becomes "25%" and 150
                // becomes "150px".
                String colWidth = getCellWidth(col[b]);
                tableCell = layoutTable.getTableCell(0, b);
                tableCell.setStyleAttribute("width", colWidth);
                tableCell.setClassAttribute("jax-gridlayout-dummy-cell");
            }
            for (int r = 0; r < row.length; r++) {
                String rowHeight = getCellWidth(row[r]);
                HtmlTableRow htmlRow = layoutTable.getTableRow(r + 1);

                String rowCSSClass = "jax-gridlayout-row";

                htmlRow.setClassAttribute(rowCSSClass);
                // Every row gets the base class plus its own row class.
                AbstractView.appendClassAttribute(htmlRow, rowCSS[r]);
                if (useCebra) {
                    // Even indices get the even class, so the first layout row (r = 0) uses the
                    // even style.
                    if ((r % 2) == 0) {
                        AbstractView.appendClassAttribute(htmlRow, rowEvenCSS);
                    } else {
                        AbstractView.appendClassAttribute(htmlRow, rowOddCSS);
                    }
                }
                for (int b = 0; b < col.length; b++) {
                    tableCell = layoutTable.getTableCell(r + 1, b);
                    String colCSSClass = "jax-gridlayout-col";
                    tableCell.setClassAttribute(colCSSClass);
                    AbstractView.appendClassAttribute(tableCell, colCSS[b]);
                    // Markers and out-of-range values give an empty height string, and then no
                    // height is set.
                    if (rowHeight != null && rowHeight.length() > 0) {
                        tableCell.setStyleAttribute("height", rowHeight);
                    }
                }
            }
            return layoutTable;
        }
        return null;
    }

    /**
     * Builds one "row" div per layout row, each pre-filled with twelve "col-md-1" divs. Column
     * sizes are not used here; spans are applied later by populateGridLayout.
     */
    protected HtmlContainerWidget applyGridLayout(Type model, LayoutInfo layout, HtmlContainerWidget container) {
        if (layout != null && (layout instanceof FormLayoutInfo)) {
            ((FormLayoutInfo) layout).getRowCSS();
            List rows = ((FormLayoutInfo) layout).getRows();
            ((FormLayoutInfo) layout).getColumns();
            HtmlDiv gridContainer = new HtmlDiv(container);
            for (int r = 0; r < rows.size(); r++) {
                HtmlDiv row = new HtmlDiv(gridContainer);
                row.setClassAttribute("row");
                for (int i = 0; i < 12; i++) {
                    HtmlDiv col = new HtmlDiv(row);
                    col.setClassAttribute("col-md-1");
                }
            }
            return gridContainer;
        }
        return null;
    }


    /**
     * Sums the widths and truncates the sum to an int, so [120.5, 80.7] gives 201.
     */
    private int getTotalWidth(List<Double> cols) {
        Double width = new Double(0.0);
        for (Double col : cols) {
            width += col;
        }
        return width.intValue();
    }

    /**
     * Returns true for an empty list as well.
     */
    private boolean isUsingFixedLayout(List<Double> cols) {
        for (Double col : cols) {
            if (col < 1.0) return false;
        }
        return true;
    }

    /**
     * Markers -1 and -2 give "". Values from 0 to 0.99 become a truncated percent (0.255 gives
     * "25%"). Values of 1 or more become truncated pixels (150.7 gives "150px"). Anything else,
     * such as 0.995 or -3, gives "".
     */
    private String getCellWidth(double width) {
        String cellWidth = "";
        if ((width != -1.0) && (width != -2.0)) {
            if (0.0 <= width && width <= 0.99) {
                cellWidth = String.valueOf((int) (width * 100)) + "%";
            } else if (1.0 <= width) {
                cellWidth = String.valueOf((int) width) + "px";
            }
        }
        return cellWidth;
    }

    /**
     * Replaces the cell content with a one-row table: the hint image on the left and the label on
     * the right. Ids are built from the component id and the dimension.
     */
    private void createLayoutHintText(HtmlContainerWidget container,
                                      String label, String dimension) {
        if (container.getChildrenCount() > 0) {
            for (int i = container.getChildrenWidgets().size(); i > 0; i--) {
                container.removeHtmlWidget(container.getChildrenWidgets().get(i - 1));
            }
        }
        String decCompID = getComponentID();
        HtmlDiv divHolder = new HtmlDiv(container);
        divHolder.setClassAttribute("labelHint");

        HtmlTable table = HtmlTableFactory.getInstance().createTable(divHolder, 1, 2);
        table.getTableCell(0, 0).setVAlign("top");
        table.getTableCell(0, 0).setAutoEscape(false);
        table.getTableCell(0, 0).setClassAttribute(
                "jax-gridlayout-helptext-img");
        // The image id is "img_<componentID>_<dimension>", matching the label id set below.
        String img = HtmlUtils.createImageTag("", "img_" + decCompID + "_" + dimension, AbstractView.getImageLocation(getDOM(), "hand_16x16.gif"), "hint", null);
        table.getTableCell(0, 0).setText(img);

        HtmlTag labelTag = new HtmlTag(table.getTableCell(0, 1), "label");
        labelTag.setID("label_" + decCompID + "_" + dimension);
        labelTag.setText(label);
    }

    /**
     * Builds the speech bubble markup as one string. The text is concatenated without escaping, so
     * any HTML in it renders as markup; the caller turns escaping off for that reason.
     */
    private String createSpeechBubble(String text) {
        String speechBubble = "<div class=\"xsnazzy\"><b class=\"xb1\"></b><b class=\"xb2\"></b><b class=\"xb3\"></b><b class=\"xb4\"></b><b class=\"xb5\"></b><b class=\"xb6\"></b><b class=\"xb7\"></b>"
                + "<div class=\"xboxcontent\"><table cellpadding=\"0\"> <tr><td><img src=\"" + AbstractView.getImageLocation(getDOM(), "speechBubble_info.gif") + "\" style=\"align: top; float: left;\" alt=\"help\"></img></td>"
                + "<td><p> " + text + "</p></td></tr></table>"
                + "</div>"
                + "<b class=\"xb7\"></b>"
                + "<b class=\"xb6\"></b>"
                + "<b class=\"xb5\"></b>"
                + "<b class=\"xb4\"></b>"
                + "<b class=\"xb3\"></b>"
                + "<b class=\"xb2\"></b>"
                + "<b class=\"xb1\"></b>"
                + "<em></em><span></span></div>";
        return speechBubble;
    }

    /**
     * Fills one layout slot. In table mode it finds the HTML cell at the given row and column and
     * applies alignment and spans. In grid mode the container already is the cell. It then picks
     * one decorator by cell type and returns the visualizer for xpath cells, or null for any other
     * type.
     */
    protected HTMLVisualizer setTableCell(HtmlContainerWidget container, TableCell contentCell, String[][] labelContent, Double columnWidth, int rowIndex, int colIndex,
                                          int rowSpan, int colSpan, TableCell.TABLECELL_H_ALIGN hAlign, TableCell.TABLECELL_V_ALIGN vAlign, FormLayoutInfo layout) {

        // A CSS style starting with "formula:" is evaluated into a class name here, before any
        // decorator uses it.
        String cellCSS = evaluateCSS(contentCell.getCSSStyle());
        //use id of an area for custom places
        String areaID = contentCell.getAreaID();
        String label = contentCell.getLabel();
        String tooltipTitle = contentCell.getToolTipTitle();
        String tooltip = contentCell.getToolTipText();
        // The label doubles as the xpath argument; decorateXPathCell only checks it for null and
        // resolves the type through the cell itself.
        String xpath = label;
        String cellType = contentCell.getLabelType();
        String dimension = contentCell.getDimension();
        // Commas are replaced so the dimension can go into names and ids: "1,2" becomes "1_2".
        if (dimension != null) {
            dimension = TextTools.replace(dimension, ",", "_");
        }

        HtmlContainerWidget gridCell = null;
        HTMLVisualizer view = null;
        boolean isHorizontalAlignmentFull = false;
        boolean isVerticalAlignmentFull = false;
        if (layout.use12ColumnLayout()) {
            gridCell = container;
        } else {
            HtmlTableCell tableCell = null;
            // Negative indices leave the grid cell null, and no table cell is looked up.
            if (colIndex > -1 && rowIndex > -1) {
                tableCell = ((HtmlTable) container).getTableCell(rowIndex, colIndex);
                gridCell = tableCell;
            }

            if (hAlign != null && tableCell != null) {
                if (hAlign == TableCell.TABLECELL_H_ALIGN.LEFT_SHORT) {
                    tableCell.setAlign("left");
                } else if (hAlign == TableCell.TABLECELL_H_ALIGN.RIGHT_SHORT) {
                    tableCell.setAlign("right");
                } else if (hAlign == TableCell.TABLECELL_H_ALIGN.CENTER_SHORT) {
                    tableCell.setAlign("center");
                } else if (hAlign == TableCell.TABLECELL_H_ALIGN.FILL_SHORT) {
                    // FILL sets no attribute; the flag is passed on to the image decorator.
                    isHorizontalAlignmentFull = true;
                }
            }

            if (vAlign != null) {
                if (vAlign == TableCell.TABLECELL_V_ALIGN.TOP_SHORT) {
                    tableCell.setVAlign("top");
                } else if (vAlign == TableCell.TABLECELL_V_ALIGN.BOTTOM_SHORT) {
                    tableCell.setVAlign("bottom");
                } else if (vAlign == TableCell.TABLECELL_V_ALIGN.MIDDLE_SHORT) {
                    tableCell.setVAlign("middle");
                } else if (vAlign == TableCell.TABLECELL_V_ALIGN.FILL_SHORT) {
                    isVerticalAlignmentFull = true;
                }
            }

            if (rowSpan > 1)
                tableCell.setRowSpan(rowSpan);
            // A spanning cell has any inline width removed.
            if (colSpan > 1) {
                tableCell.setColSpan(colSpan);
                if (colSpan > 1)
                    tableCell.setStyleAttribute("width", null);
            }
        }

        // The label is replaced by its extracted text while the flag is kept, so the decorators
        // turn escaping off for it.
        boolean isHTMLLabel = TextTools.isHTMLTxt(label);
        if (isHTMLLabel) {
            label = AbstractView.extractTextFromHTML(label);
        }
        // The order of the checks matters: header, separator and custom-area types win over the
        // image and button flags of the same cell.
        if ("xpath".equals(cellType)) {
            view = decorateXPathCell(columnWidth, hAlign, cellCSS, xpath, contentCell,
                    gridCell, isHorizontalAlignmentFull);
        } else if ("header".equals(cellType)) {
            decorateHeaderCell(contentCell, cellCSS, tooltip,
                    gridCell);
        } else if ((cellType != null) && cellType.startsWith("separator")) {
            decorateSeparatorCell(tooltip, label, cellType, gridCell);

        } else if ((cellType != null) && cellType.startsWith("customArea")) {
            decorateCustomAreaCell(contentCell, areaID, cellCSS, tooltip, gridCell);
        } else if (contentCell.isImage()) {
            decorateImageCell(contentCell, tooltip, label, gridCell,
                    isHorizontalAlignmentFull, isVerticalAlignmentFull);
        } else if (contentCell.isButton()) {
            if (contentCell.isWorkflowCell()) {
                decorateWorkflowCell(contentCell, label, dimension, gridCell);
            } else {
                decorateButtonCell(contentCell, label, dimension, gridCell);
            }

        } else if (cellType.equals("link")) {
            decorateLinkCell(contentCell, label, gridCell);

        } else if (cellType.equals("text")) {
            decorateTextCell(contentCell, layout, cellCSS, tooltip, label, gridCell, isHTMLLabel);

        } else if ((cellType.equals("label") || contentCell.hasFormula()) && label != null) {
            boolean mergeLabelAndHelp = false;
            labelContent[rowIndex - 1][colIndex] = label;
            // A cell with an xpath gets a label tied to its field; otherwise a free label or
            // formula is rendered.
            if (contentCell.getXPath() != null) {
                decorateXPathLabelCell(contentCell, layout, cellCSS, tooltip, label, gridCell, isHTMLLabel);
            } else {
                // The whole layout container is passed on so the speech-bubble mode can turn
                // escaping off at that level.
                decorateFormulaLabelCell(container, contentCell, rowIndex, colIndex, layout, cellCSS, tooltipTitle, tooltip, label, dimension, gridCell, isHTMLLabel, mergeLabelAndHelp);
            }
        }

        // The CSS class goes on the cell itself for every type except custom areas, which already
        // put it on their inner div.
        if ((cellCSS != null) && (!cellType.startsWith("customArea")))
            AbstractView.appendClassAttribute(gridCell, cellCSS);

        return view;
    }

    /**
     * Values starting with "formula:" are evaluated as a string expression against the model, so
     * "formula:x" evaluates "x". A parse error yields the class "Wrong formula: x". Other values
     * are returned unchanged, and null stays null.
     */
    private String evaluateCSS(String cssStyle) {
        if (cssStyle != null) {
            if (cssStyle.startsWith("formula:")) {
                String expression = cssStyle.substring("formula:".length());
                if (expression != null) {
                    try {
                        return getDOM().getController().getMathEvaluator().evaluateString(getModel(), expression);
                    } catch (ParseException e) {
                        return "Wrong formula: " + expression;
                    }
                }
            }
            return cssStyle;
        }
        return null;
    }

    /**
     * Builds a free label span, attached to the container or detached when the container is null.
     * The span gets a class that depends on whether required-state markers are hidden and the id
     * "label_<compID>_<dimensionID>". An inner HtmlLabel carries the inline font style, and a help
     * label is added when the tooltip is not empty. The method is static so callers outside this
     * delegate can use it.
     */
    public static HtmlSpan decorateTooltipLabel(Type model, Type context, TableCell contentCell,
                                                String tooltipTitle,
                                                String tooltip, String label, String dimensionID, HtmlContainerWidget container,
                                                boolean isHTMLLabel, boolean mergeLabelAndHelp) {
        HtmlSpan span = null;
        if (container != null)
            span = new HtmlSpan(container);
        else span = new HtmlSpan();
        if (model.getDOM().getGlobalDefinition().hideRequiredState()) {
            span.setClassAttribute("jax-free-label-gridcell-zero-margin");
        } else {
            span.setClassAttribute("jax-free-label-gridcell");
        }
        String compID = AbstractView.getEncodedComponentID(model, context);
        span.setAutoEscape(!isHTMLLabel);
        span.setID("label_" + compID + "_" + dimensionID);
        if (contentCell.getCSSElementStyle() != null) {
            AbstractView.appendClassAttribute(span, contentCell.getCSSElementStyle());
        }

        String style = getStyle(contentCell);
        HtmlLabel tlabel = new HtmlLabel(span);
        if (style != null && style.length() > 0) {
            tlabel.setStyleAttribute(style);
        }
        AbstractView.decorateLabel(label, tlabel, isHTMLLabel);

        // HTML in the tooltip is detected separately from HTML in the label, so each is escaped on
        // its own terms.
        if (tooltip != null && tooltip.length() > 0) {
            boolean isHTMLTooltip = TextTools.isHTMLTxt(tooltip);
            AbstractView.createHelpLabel(model, context, tlabel, tooltipTitle, tooltip, null,
                    compID + "_" + dimensionID, isHTMLTooltip, mergeLabelAndHelp);
        }
        return span;
    }

    /**
     * The zero-margin variant is used when the global definition hides the required state.
     */
    private String getGridlayoutLabelHolderClass() {
        String css = "jax-gridlayout-label-holder";
        if (getDOM().getGlobalDefinition().hideRequiredState()) {
            css = "jax-gridlayout-label-holder-zero-margin";
        }
        return css;
    }

    /**
     * Type used to build label component ids; subclasses can return a different context.
     */
    public Type getTableCellContext() {
        return getModel();
    }

    public void populateLayout() {
        // The style's layout manager is cast to FormLayoutInfo, and the skeleton must already have
        // been built by defaultBuildLayout or set through setLayoutTable.
        populateLayout((FormLayoutInfo) getStyle().getTableLayoutManager());
    }

    /**
     * Does nothing for a null layout. Table mode casts the stored skeleton to HtmlTable.
     */
    protected void populateLayout(FormLayoutInfo layout) {
        if (layout != null) {
            if (layout.use12ColumnLayout()) {
                populateGridLayout(layout, _layoutContainer);
            } else {
                populateTableLayout(layout, (HtmlTable) _layoutContainer);
            }
        }
    }

    /**
     * Fills the table skeleton cell by cell, then sizes its columns, then adjusts its rows. Cells
     * are handled in sorted order, each bound to the model and rendered through setTableCell.
     * Cells whose row or column falls outside the table are skipped. Labels and visualizers are
     * kept per slot for auto-width columns, and cells with a showHideTR link open row ranges
     * checked for data.
     */
    protected void populateTableLayout(FormLayoutInfo layout, HtmlTable layoutTable) {
        List<int[]> checkVisibilityRowIndexes = new ArrayList<int[]>();

        // Both grids are indexed as [rowIndex - 1][colIndex], since layout rows are 1-based.
        String[][] labelContent = new String[layout.getRows().size()][layout.getColumns().size()];
        HTMLVisualizer[][] array = new HTMLVisualizer[layout.getRows().size()][layout.getColumns().size()];


        List cellList = layout.getCells();
        // The sort uses TableCell's natural order, which sets the order in which slots are filled.
        Collections.sort(cellList);
        List colWidthList = layout.getColumns();
        int cSize = cellList.size();
        for (int i = 0; i < cSize; i++) {
            TableCell tCell = (TableCell) cellList.get(i);
            tCell.setHolder(getModel());

            // The column index becomes 0-based, while the row index stays 1-based to match the
            // table, whose row 0 is the width row.
            int colIndex = tCell.getColIndex() - 1;
            int rowIndex = tCell.getRowIndex();
            int colSpan = tCell.getColSpan();
            int rowSPan = tCell.getRowSpan();
            TableCell.TABLECELL_H_ALIGN hAlign = tCell.getHorizontalAlignment();
            TableCell.TABLECELL_V_ALIGN vAlign = tCell.getVerticalAlignment();
            Double columnWidth = tCell.calcMultiColWidth(colWidthList);
            // Rows beyond the table and columns beyond a row's existing cells are skipped
            // silently.
            if (rowIndex < layoutTable.getRows()) {
                HtmlTableRow aRow = layoutTable.getTableRow(rowIndex);
                if (aRow.getChildrenCount() > colIndex) {

                    HTMLVisualizer insertedTableCell = setTableCell(layoutTable, tCell, labelContent, columnWidth, rowIndex, colIndex, rowSPan, colSpan,
                            hAlign, vAlign, layout);
                    int checkVisibilityRowIndex[] = new int[3];

                    // The evaluated URL is cut between "(" and ")" and split on commas; the second
                    // parameter is the number of rows the link controls. Example:
                    // "showHideTR(this, 3)" at row 4 gives the parts "(this" and " 3", so the
                    // range is rows 5 to 7, with a data flag starting at 0. Parse errors are
                    // logged and no range is added.
                    if (tCell.getURL() != null && tCell.getURL().contains("javascript:showHideTR")) {
                        try {
                            String url = getDOM().getController().getMathEvaluator().evaluateExternal(getModel(), tCell.getURL());
                            String[] jScriptParams = url.substring(url.indexOf("("), url.indexOf(")")).split(",");

                            checkVisibilityRowIndex[0] = rowIndex + 1;
                            checkVisibilityRowIndex[1] = rowIndex + Integer.parseInt(jScriptParams[1].trim());

                            checkVisibilityRowIndexes.add(checkVisibilityRowIndex);
                        } catch (Exception e) {
                            LogRegistry.getInstance().printStackTrace(e);
                        }
                    }
                    // Ranges collect data only from cells handled after their trigger cell. Once a
                    // range is flagged 1, later cells no longer recheck it.
                    for (int[] checkIndex : checkVisibilityRowIndexes) {
                        if (rowIndex >= checkIndex[0] && rowIndex <= checkIndex[1] && checkIndex[2] == 0) {
                            checkIndex[2] = hasDataInChildCells(tCell) ? 1 : 0;
                        }
                    }
                    array[rowIndex - 1][colIndex] = insertedTableCell;
                }
            }
        }


        // A column marked -2 is sized from its content: each row counts label length + 2, or a
        // simple visualizer's component size, and the largest calculated text length is set in em
        // on the width row. Example: the label "Name" counts 6.
        Iterator columnIterator = colWidthList.iterator();
        int columnCount = 0;
        while (columnIterator.hasNext()) {
            Double column = (Double) columnIterator.next();
            if (column == -2) {
                int width = 0;
                int currentWidth = 0;
                String label = null;
                int rSize = layout.getRows().size();
                for (int row = 0; row < rSize; row++) {
                    label = labelContent[row][columnCount];
                    if (label != null) {
                        currentWidth = label.length() + 2;
                    } else {
                        HTMLVisualizer visualizer = array[row][columnCount];
                        if (visualizer != null && visualizer.getModel().isSimple()) {
                            int compSize = (int) visualizer.getModel().getStyle(getContext()).getComponentSize();

                            if (compSize != -1) {
                                currentWidth = compSize;
                            }
                        } else {
                            currentWidth = 0;
                        }
                    }
                    width = Math.max(width, TextTools.calculateTextLength(currentWidth));
                }
                if (width > 0) {
                    layoutTable.getTableCell(0, columnCount).setStyleAttribute("width",
                            ViewHelper.convertToEM(width));
                }
            }

            // Uses the layout's original column values, not the fractions computed in
            // applyTableLayout. Example: 150.0 gives "150.0px", since a Double prints with its
            // decimal part.
            if (column >= 1.0) {
                layoutTable.getTableCell(0, columnCount).setStyleAttribute("width", String.valueOf(column) + "px");
            }
            columnCount++;
        }

        int rCount = layoutTable.getRows();
        int cCount = layoutTable.getColumns();
        // The final pass covers every row, including the width row 0.
        for (int r = 0; r < rCount; r++) {
            HtmlTableRow row = layoutTable.getTableRow(r);
            if (checkVisibilityRowIndexes.size() > 0) {
                for (int[] checkIndex : checkVisibilityRowIndexes) {
                    // Rows inside a show/hide range that found data lose jax-invisible-field from
                    // their class, so they start out shown.
                    if (r >= checkIndex[0] && r <= checkIndex[1] && checkIndex[2] > 0) {
                        String cleanedClasses = StringUtil.replace(row.getClassAttribute(), "jax-invisible-field", "");
                        row.setClassAttribute(cleanedClasses);
                    }
                }
            }
            // Only rows with a full set of cells are checked. For each cell spanning columns, the
            // cells it covers are hidden: a colspan of 3 at column 1 hides columns 2 and 3 when
            // they exist. Errors on single cells are ignored.
            if (row.getChildrenCount() == cCount) {
                for (int c = (cCount - 1); c >= 0; c--) {
                    try {
                        HtmlTableCell tc = layoutTable.getTableCell(r, c);
                        if (tc.getColSpan() > 1) {
                            // hide the cells covered by the colspan
                            for (int j = (tc.getColSpan() - 1); j > 0; j--) {
                                if (c + j < cCount) {
                                    try {
                                        HtmlTableCell tc1 = layoutTable.getTableCell(r, c + j);
                                        tc1.setVisible(false);
                                    } catch (Throwable t) {
                                    }
                                }
                            }
                        }
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    /**
     * Fills the div grid. Each cell whose 1-based row exists and whose column is below 12 takes
     * the div at its position, gets the class "col-md-<colSpan>", is cleared and is rendered
     * through setTableCell. Divs covered by a span are removed only after all cells are placed, so
     * later cells in the same row still find the divs at their original positions.
     */
    protected void populateGridLayout(FormLayoutInfo layout, HtmlContainerWidget container) {

        new ArrayList<int[]>();

        String[][] labelContent = new String[layout.getRows().size()][layout.getColumns().size()];
        HTMLVisualizer[][] array = new HTMLVisualizer[layout.getRows().size()][layout.getColumns().size()];

        List cellList = layout.getCells();
        Collections.sort(cellList);
        layout.getColumns();
        int cSize = cellList.size();
        List<HtmlDiv[]> coveredCols = new ArrayList<HtmlDiv[]>();
        for (int i = 0; i < cSize; i++) {
            TableCell tCell = (TableCell) cellList.get(i);
            tCell.setHolder(getModel());
            int colIndex = tCell.getColIndex() - 1;
            int rowIndex = tCell.getRowIndex();
            int colSpan = tCell.getColSpan();
            int rowSPan = tCell.getRowSpan();
            TableCell.TABLECELL_H_ALIGN hAlign = tCell.getHorizontalAlignment();
            TableCell.TABLECELL_V_ALIGN vAlign = tCell.getVerticalAlignment();
            if (rowIndex - 1 < container.getChildrenCount() && 12 > colIndex) {
                // The cast and the index rely on applyGridLayout having built one row div per
                // layout row, each holding twelve divs.
                HtmlDiv rowDiv = (HtmlDiv) container.getChildrenWidgets().get(rowIndex - 1);
                HtmlContainerWidget gridCell = (HtmlDiv) rowDiv.getChildrenWidgets().get(colIndex);
                // Example: a colSpan of 4 at column 2 gives "col-md-4" and covers the divs at
                // columns 3 to 5.
                gridCell.setClassAttribute("col-md-" + colSpan);

                //MULTI-COL
                List<HtmlDiv> toRemove = new ArrayList<HtmlDiv>();
                // Spans are capped at the twelfth column, so a span never reaches past the end of
                // the row.
                for (int j = 1; j < colSpan && colIndex + j < 12; j++) {
                    if (colIndex + j < rowDiv.getChildrenWidgets().size()) {
                        HtmlDiv colDiv = (HtmlDiv) rowDiv.getChildrenWidgets().get(colIndex + j);
                        toRemove.add(colDiv);
                    }
                }
                for (HtmlDiv htmlDiv : toRemove) {
                    coveredCols.add(new HtmlDiv[]{rowDiv, htmlDiv});
                }
                gridCell.removeAllHtmlWidgets();
                setTableCell(gridCell, tCell, labelContent, null, rowIndex, colIndex, rowSPan, colSpan,
                        hAlign, vAlign, layout);
            }
        }
        // The deferred removal drops each covered div from its row, so the spanning div fills the
        // space left.
        for (HtmlDiv[] covered : coveredCols) {
            covered[0].removeHtmlWidget(covered[1]);
        }
    }


    /**
     * Builds an inline CSS string from the cell's label font settings. Example: red, size 12 and
     * "bold" give "color:rgb(255,0,0);font-size:12px;font-weight:bold!important;". Color is
     * skipped when the cell uses the default font color, and any style without "bold" becomes
     * font-style. It returns "" when nothing is set.
     */
    public static String getStyle(TableCell tableCell) {
        String css = "";
        Color color = tableCell.getLabelFontColor();
        Integer size = tableCell.getLabelFontSize();
        String type = tableCell.getLabelFontStyle();
        if (color != null || size != null || type != null) {
            if (color != null && !tableCell.useDefaultFontColor()) {
                String rgb = "" + color.getRed() + "," +
                        color.getGreen() + "," + color.getBlue();
                css += "color:rgb(" + rgb + ");";
            }
            if (size != null) {
                css += "font-size:" + size + "px;";
            }
            if (type != null) {
                if (type.indexOf("bold") != -1) {
                    css += "font-weight:" + type + "!important" + ";";
                } else {
                    css += "font-style:" + type + ";";
                }
            }
        }
        return css;
    }

    /**
     * Sets the label font settings as separate style attributes on a widget: size in px, and
     * weight or style. Example: "bold italic" gives font-weight "bold!important" and font-style
     * "italic", and "italic" alone gives font-style "italic".
     */
    private void applyStyle(TableCell tableCell, HtmlWidget widget) {
        Color color = null;
        Integer size = tableCell.getLabelFontSize();
        String type = tableCell.getLabelFontStyle();
        if (color != null || size != null || type != null) {
            if (color != null) {
                String rgb = "" + color.getRed() + "," +
                        color.getGreen() + "," + color.getBlue();
                widget.setStyleAttribute("color", "rgb(" + size + ")");
            }
            if (size != null) {
                widget.setStyleAttribute("font-Size",
                        String.valueOf(size) + "px");
            }
            if (type != null) {
                if (type.indexOf("bold") != -1) {
                    widget.setStyleAttribute("font-weight", type
                            + "!important");
                    if (type.indexOf("italic") != -1) {
                        widget.setStyleAttribute("font-weight", "bold"
                                + "!important");
                        widget.setStyleAttribute("font-style", "italic");
                    }
                } else {
                    widget.setStyleAttribute("font-style", type);
                }
            }
        }
    }

    /**
     * Reports whether a cell shows any data. A simple-type field counts when its visualizer is a
     * SimpleTypeView and the value is not empty or the default. A bound type with its own form
     * layout counts when any of its cells does, checked recursively. Non-xpath cells give false.
     */
    private boolean hasDataInChildCells(TableCell tableCell) {
        if (tableCell.getLabelType().equals("xpath")) {
            if (tableCell.getXPathReferencedType() instanceof SimpleType) {
                SimpleType type = (SimpleType) tableCell.getXPathReferencedType();
                HTMLVisualizer view = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type, getModel());
                if (view instanceof SimpleTypeView && hasSimpleTypeData(type)) {
                    return true;
                }
            }
        }
        String labelType = tableCell.getLabelType();
        if ((labelType != null) && labelType.equals("xpath")) {
            Type referencedType = tableCell.getXPathReferencedType();
            if (referencedType != null && referencedType.getStyle(getContext()).getTableLayoutManager() != null) {
                FormLayoutInfo layout = (FormLayoutInfo) referencedType.getStyle(getContext()).getTableLayoutManager();
                for (Object cell : layout.getCells()) {
                    if (cell instanceof TableCell) {
                        TableCell tCell = (TableCell) cell;
                        if (hasDataInChildCells((TableCell) cell)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Empty values count as no data. Floating values with a number format are truncated to an
     * integer string before the comparison, so "0.0" becomes "0". The value counts as data only
     * when it differs, ignoring case, from the type's default null value.
     */
    private boolean hasSimpleTypeData(SimpleType type) {
        if (StringUtil.isEmpty(type.getValue())) return false;
        String value = type.getValue();
        if (type.isFloatingNumber() && type.getGlobalDefinition().getValueFormatter().
                hasNumberFormat(type)) {
            try {
                Float val = Float.parseFloat(value);
                value = String.valueOf(val.intValue());
            } catch (Exception e) {
            }
        }
        return !value.equalsIgnoreCase(
                (type).
                        evalDefaultNullValue());
    }

    /**
     * Also used for the grid div in 12-column mode, despite the name; populateLayout reads
     * whatever is stored here.
     */
    public void setLayoutTable(HtmlContainerWidget container) {
        _layoutContainer = container;
    }

    public HtmlContainerWidget getLayoutTable() {
        return _layoutContainer;
    }

    public boolean isRecalculatePixelColWidthToPercent() {
        return _recalculatePixelColWidthToPercent;
    }

    /**
     * Takes effect only for skeletons built after the call, and defaultBuildLayout overwrites it
     * on each build.
     */
    public void setRecalculatePixelColWidthToPercent(boolean _recalculatePixelColWidthToPercent) {
        this._recalculatePixelColWidthToPercent = _recalculatePixelColWidthToPercent;
    }
}
