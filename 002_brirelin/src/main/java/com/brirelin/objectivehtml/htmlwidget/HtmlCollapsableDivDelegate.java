/*
 * Builds a div widget that wraps content in a collapsible frame. With no content widget, the frame
 * is a fieldset whose legend holds a toggle anchor and image above an inner content div; with a
 * supplied content widget, only an anchor and image are added directly to this div. Every
 * constructor ends in init, which creates the children, applies any tooltip and assigns a random
 * ID. setID derives prefixed IDs from that value and rebinds the anchor through
 * HtmlCollapsableDiv.initAnchor, and the script-action setters reuse the same rebinding step. A
 * delegation flag, off by default, makes most container, attribute, event and output methods act
 * on the content container instead of this div.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidQuoteTypeException;
import com.brirelin.objectivehtml.htmlwidget.exception.NotEqualsHtmlFormException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.util.List;

/**
 * This class provides a fieldset wrapping around the contents of the
 * "content" div widget.
 */

public class HtmlCollapsableDivDelegate extends HtmlDiv {

    /**
     * Outer fieldset created by init only when no content widget is given; when it is null,
     * showBorder does nothing and setID has no fieldSet_ ID to assign.
     */
    private HtmlTag fieldSet;
    /**
     * Legend inside the fieldset; it is null when a content widget was supplied, so setLegendTitle
     * and setTooltip then have no effect.
     */
    private HtmlLegend legend;

    /**
     * Toggle link handed to HtmlCollapsableDiv.initAnchor; it is null when the fieldset layout is
     * built with collapsing turned off.
     */
    private HtmlTag anchor;
    /**
     * Icon inside the anchor whose src setCollapsed switches between the collapse and expand
     * images; it is null in the same case as the anchor.
     */
    private HtmlTag image;
    /**
     * Either the inner div built by init or the widget passed to a constructor. initAnchor reads
     * its ID and getContentContainer casts it, so after init it must be non-null and a container.
     */
    private HtmlWidget contentDiv;
    /**
     * The open and close scripts are passed on to initAnchor; changing either through its setter
     * rebinds the anchor at once.
     */
    private String jsOpenAction = null;
    private String jsCloseAction = null;
    /**
     * Stays "href" for every constructor except the five-argument one, which overwrites it with
     * whatever it receives, null included.
     */
    private String _clickActionName = "href";
    /**
     * Set only by the five-argument constructor and read only once, in init, where it becomes the
     * image's alt text and title.
     */
    private String _tooltip;
    /**
     * init reads this flag to decide whether the legend gets an anchor and image. Only the
     * two-argument constructor changes it before init; the other constructors leave it true.
     */
    private boolean _isCollapsable = true;
    /**
     * Key-down script passed to initAnchor; it is separate from the inherited onkeydown attribute
     * that setOnKeyDown handles.
     */
    private String jsOnKeyDownAction;

    /**
     * Starts false and only setDelegated changes it; each forwarding override below reads it on
     * every call rather than fixing its target once.
     */
    private boolean _isDelegated; // whether the output should be delegated to the content container or not



    /**
     * Builds the fieldset layout with collapsing on, and with no script actions and no tooltip.
     */
    public HtmlCollapsableDivDelegate(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
        super(objParent);
        m_sStartTag = "div";
        m_sEndTag = "div";
        init();
    }

    /**
     * Clearing collapsable here, before init, means the legend gets no anchor or image at all;
     * calling setCollapsable(false) later only hides an anchor that already exists.
     */
    public HtmlCollapsableDivDelegate(HtmlContainerWidget objParent, boolean collapsable) throws InvalidParentWidgetException, InvalidChildWidgetException {
        super(objParent);
        m_sStartTag = "div";
        m_sEndTag = "div";
        _isCollapsable = collapsable;
        init();
    }

    /**
     * Same fieldset layout as the one-argument constructor. The open action is stored before init,
     * so the setID call inside init already binds it to the anchor.
     */
    public HtmlCollapsableDivDelegate(HtmlContainerWidget objParent, String openAction)
            throws InvalidParentWidgetException, InvalidChildWidgetException {
        super(objParent);
        m_sStartTag = "div";
        m_sEndTag = "div";
        jsOpenAction = openAction;
        init();
    }


    /**
     * Uses the supplied content widget, so no fieldset or legend is built; the click action is
     * "href", and there is no open action and no tooltip.
     */
    public HtmlCollapsableDivDelegate(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget)
            throws InvalidParentWidgetException, InvalidChildWidgetException {
        this(objParent, contentWidget, null, "href", null);
    }


    public HtmlCollapsableDivDelegate(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction)
            throws InvalidParentWidgetException, InvalidChildWidgetException {
        this(objParent, contentWidget, openAction, "href", null);
    }


    /**
     * A null tooltip leaves the image without alt or title, because init sets them only when the
     * tooltip is non-null. init also replaces the supplied widget's own ID through setID with a
     * cont_ prefixed value.
     */
    public HtmlCollapsableDivDelegate(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction, String clickActionName, String tooltip)
            throws InvalidParentWidgetException, InvalidChildWidgetException {
        super(objParent);
        m_sStartTag = "div";
        m_sEndTag = "div";
        jsOpenAction = openAction;
        contentDiv = contentWidget;
        _clickActionName = clickActionName;
        _tooltip = tooltip;
        init();
    }

    /**
     * Rebinds at once, which needs contentDiv to be set; that holds once any constructor has
     * finished.
     */
    public void setJsOpenAction(String action) {
        jsOpenAction = action;
        initAnchor();
    }


    public String getJsOpenAction() {
        return jsOpenAction;
    }

    public void setJsCloseAction(String action) {
        jsCloseAction = action;
        initAnchor();
    }


    public String getJsCloseAction() {
        return jsCloseAction;
    }

    /**
     * No parent is passed. init still builds the fieldset layout with this widget as the parent of
     * the new children, and collapsing stays on.
     */
    public HtmlCollapsableDivDelegate() throws InvalidParentWidgetException, InvalidChildWidgetException {
        m_sStartTag = "div";
        m_sEndTag = "div";
        init();
    }

    /**
     * Creates the children in parent order: fieldset, legend, content div, then anchor and image,
     * since each later widget takes an earlier one as its parent. The ID is assigned last so that
     * setID finds every child in place and initAnchor can read the content div's ID.
     */
    private void init() {

        if (contentDiv == null) {
            setFieldSet(new HtmlTag(this, "fieldset"));
            getFieldSet().setClassAttribute("jax-fieldset");
            setLegend(new HtmlLegend(getFieldSet()));
            getLegend().setClassAttribute("legend");
            // This inner div is what setCollapsed hides, while the legend and its toggle stay in
            // the fieldset.
            setContentDiv(new HtmlDiv(getFieldSet()));
            
            // Only the two-argument constructor can clear _isCollapsable before init runs, and it
            // sets no tooltip, so the image exists whenever the tooltip step below runs.
            if (isCollapsable()) {
                setAnchor(new HtmlTag(getLegend(), "a"));

                setImage(new HtmlTag(getAnchor(), "img"));
                getImage().setStyleAttribute("border", "0px none");
                getImage().setAttribute("src", "_images/collapse_16x16.gif");
                getImage().setAttribute("alt", "expand / collapse Item");
            }
        }
        else {
            // With a supplied content widget, the anchor and image sit directly in this div and
            // the image gets no src or alt here; setCollapsed is what first gives it a src.
            setAnchor(new HtmlTag(this, "a"));
            setImage(new HtmlTag(getAnchor(), "img"));
        }

        // Replaces the generic alt text set above with the caller's tooltip and also uses it as
        // the image title.
        if (_tooltip != null) {
            getImage().setAttribute("alt", _tooltip);
            getImage().setTitle(_tooltip);
        }

        // Math.random returns a double in [0,1). Dropping the first two characters of its string
        // form, so that "0.5831" becomes "5831", leaves the suffix that setID shares out among the
        // parts.
        setID(String.valueOf(Math.random()).substring(2));

    }

    /**
     * Prefixes one shared suffix per part, so setID("42") gives div_42 to this div, plus
     * fieldSet_42, img_42 and cont_42; null clears all of them. The legend and anchor get no ID.
     * It always ends by rebinding the anchor to the new content ID. It ignores the delegation
     * flag, but getID does not, so while delegated getID returns the cont_ value rather than what
     * super.setID stored.
     */
    @Override
    public HtmlCollapsableDivDelegate setID(String sid) {
        super.setID(sid!=null?"div_" + sid:null);
        if (fieldSet != null)
            fieldSet.setID(sid!=null?"fieldSet_" + sid:null);

        if (image != null)
            image.setID(sid!=null?"img_" + sid:null);

        if (contentDiv != null)
            contentDiv.setID(sid!=null?"cont_" + sid:null);

        initAnchor();
        return this;
    }

    /**
     * Reads contentDiv.getID() directly, so it needs contentDiv to be non-null and is not affected
     * by the delegated getID. In the non-collapsable fieldset layout, both anchor and image are
     * passed as null.
     */
    private void initAnchor() {
        HtmlCollapsableDiv.initAnchor(anchor, image, contentDiv.getID(), isCollapsable(), jsOpenAction, jsCloseAction, getClickActionName(), jsOnKeyDownAction, "", "");
    }


    public String getOnKeyDownAction() {
        return jsOnKeyDownAction;
    }

    public void setOnKeyDownAction(String onKeyDown) {
        // Rebinds the anchor at once, so the key-down action reaches it without another setID call.
        jsOnKeyDownAction = onKeyDown;
        initAnchor();
    }


    private String getClickActionName() {
        return _clickActionName;
    }

    /**
     * Collapsing sets display:none on the content and switches to the expand icon. Expanding
     * passes null for display instead of a visible value and restores the collapse icon. The image
     * check covers the non-collapsable fieldset layout, where no image exists.
     */
    public void setCollapsed(boolean collapsed) {
        if (collapsed) {
            getContentDiv().setStyleAttribute("display", "none");
            if (getImage() != null) {
                getImage().setAttribute("src", "_images/expand_16x16.gif");
            }
        }
        else {
            getContentDiv().setStyleAttribute("display", null);
            if (getImage() != null) {
                getImage().setAttribute("src", "_images/collapse_16x16.gif");
            }
        }
    }

    public void setLegendTitle(String title) {
        if (legend != null) {
            legend.setLegendLabelText(title);
        }
    }

    public void setFieldSet(HtmlTag fieldSet) {
        this.fieldSet = fieldSet;
    }

    public HtmlTag getFieldSet() {
        return fieldSet;
    }

    public void setLegend(HtmlLegend legend) {
        this.legend = legend;
    }

    public HtmlLegend getLegend() {
        return legend;
    }

    public void setAnchor(HtmlTag anchor) {
        this.anchor = anchor;
    }

    public HtmlTag getAnchor() {
        return anchor;
    }

    public void setImage(HtmlTag image) {
        this.image = image;
    }

    public HtmlTag getImage() {
        return image;
    }

    /**
     * Replacing the content div neither re-IDs it nor rebinds the anchor; call setID afterwards so
     * it gets a cont_ ID and the toggle points at it.
     */
    public void setContentDiv(HtmlDiv contentDiv) {
        this.contentDiv = contentDiv;
    }

    public HtmlWidget getContentDiv() {
        return contentDiv;
    }

    /**
     * The cast throws ClassCastException if contentDiv is not an HtmlContainerWidget, and every
     * forwarding method below goes through it while delegation is on.
     */
    public HtmlContainerWidget getContentContainer() {
        return (HtmlContainerWidget) contentDiv;
    }

    /**
     * Only acts in the fieldset layout: true passes null for border, while false passes "none".
     */
    public void showBorder(boolean b) {
        if (getFieldSet() != null) {
            if (b) {
                getFieldSet().setStyleAttribute("border", null);
            }
            else {
                getFieldSet().setStyleAttribute("border", "none");
            }
        }
    }

    /**
     * Titles the legend, not the image; the constructor tooltip went to the image instead. It has
     * no effect when a content widget was supplied.
     */
    public void setTooltip(String captionTooltip) {
        if (getLegend() != null) {
            getLegend().setTitle(captionTooltip);
        }
    }

    /**
     * Hides or shows the existing anchor's output instead of removing or creating it. If no anchor
     * was built, only the flag changes, and the new value reaches HtmlCollapsableDiv.initAnchor on
     * the next rebinding.
     */
    public void setCollapsable(boolean collapsable) {
        _isCollapsable = collapsable;
        if (getAnchor() != null) {
            getAnchor().setHideOutput(!collapsable);
        }
    }

    public boolean isCollapsable() {
        return _isCollapsable;
    }

    /**
     * From here on, each override checks the delegation flag on every call and sends the call to
     * the content container when it is set, otherwise to the inherited behaviour. Changing the
     * flag therefore changes which widget later calls read and write.
     */
    public void setQuoteType(String sQuoteType) throws InvalidQuoteTypeException {
        if (_isDelegated) {
            getContentContainer().setQuoteType(sQuoteType);
        }
        else {
            super.setQuoteType(sQuoteType);
        }
    }

    /**
     * While delegated, the return value is the content container's result rather than this widget,
     * so chained calls continue on the content.
     */
    public HtmlWidget setVisible(boolean bVisible) {
        if (_isDelegated) {
            return getContentContainer().setVisible(bVisible);
        }
        return super.setVisible(bVisible);
    }

    public String getQuoteType() {
        if (_isDelegated) {
            return getContentContainer().getQuoteType();
        }
        return super.getQuoteType();
    }

    public void hide(boolean hide) {
        if (_isDelegated) {
            getContentContainer().hide(hide);
        }
        else {
            super.hide(hide);
        }
    }

    public boolean isAlive() {
        if (_isDelegated) {
            return getContentContainer().isAlive();
        }
        return super.isAlive();
    }

    public HtmlWidget setVisible(HtmlWidget w, boolean bVisible) {
        if (_isDelegated) {
            return getContentContainer().setVisible(w, bVisible);
        }
        return super.setVisible(w, bVisible);
    }

    public HtmlContainerWidget setClassAttribute(String sClass) {
        if (_isDelegated) {
            return getContentContainer().setClassAttribute(sClass);
        }
        return super.setClassAttribute(sClass);
    }

    public HtmlContainerWidget setAttribute(String sName, String sValue, boolean bApplyToChildren) throws InvalidAttributeException {
        if (_isDelegated) {
             return getContentContainer().setAttribute(sName, sValue, bApplyToChildren);
        }
        return super.setAttribute(sName, sValue, bApplyToChildren);
    }

    /**
     * While delegated this reports the content container's parent; in the fieldset layout that is
     * the fieldset created by init, not this div's parent.
     */
    public HtmlContainerWidget getParent() {
        if (_isDelegated) {
            return getContentContainer().getParent();
        }
        return super.getParent();
    }

    public HtmlContainerWidget setBooleanAttribute(String sName, boolean bIsOn, boolean bApplyToChildren) throws InvalidAttributeException {
        if (_isDelegated) {
            return getContentContainer().setBooleanAttribute(sName, bIsOn, bApplyToChildren);
        }
        return super.setBooleanAttribute(sName, bIsOn, bApplyToChildren);
    }

    public String evalQuoteType(int nOutputType) {
        if (_isDelegated) {
            return getContentContainer().evalQuoteType(nOutputType);
        }
        return super.evalQuoteType(nOutputType);
    }

    /**
     * Delegated counts see only what sits in the content container and leave out the fieldset, or
     * the anchor, that this div holds itself.
     */
    public int getChildrenCount() {
        if (_isDelegated) {
            return getContentContainer().getChildrenCount();
        }
        return super.getChildrenCount();
    }

    public List<HtmlWidget> getChildrenWidgets() {
        if (_isDelegated) {
            return getContentContainer().getChildrenWidgets();
        }
        return super.getChildrenWidgets();
    }

    public boolean isAutoEscape() {
        if (_isDelegated) {
            return getContentContainer().isAutoEscape();
        }
        return super.isAutoEscape();
    }

    public int indexOfChildWidget(HtmlWidget objHtmlWidget) {
        if (_isDelegated) {
             return getContentContainer().indexOfChildWidget(objHtmlWidget);
        }
        return super.indexOfChildWidget(objHtmlWidget);
    }

    public HtmlWidget getChildWidget(int nIndex) {
        if (_isDelegated) {
            return getContentContainer().getChildWidget(nIndex);
        }
        return super.getChildWidget(nIndex);
    }

    public HtmlContainerWidget swapHtmlWidgets(int nFirstPosition, int nSecondPosition) {
        if (_isDelegated) {
            return getContentContainer().swapHtmlWidgets(nFirstPosition, nSecondPosition);
        }
        return super.swapHtmlWidgets(nFirstPosition, nSecondPosition);
    }

    public boolean isVisible() {
        if (_isDelegated) {
            return getContentContainer().isVisible();
        }
        return super.isVisible();
    }

    /**
     * While delegated this yields the content container's ID, which setID gave a cont_ prefix,
     * rather than the div_ value.
     */
    public String getID() {
        if (_isDelegated) {
            return getContentContainer().getID();
        }
        return super.getID();
    }

    public String getClassAttribute() {
        if (_isDelegated) {
            return getContentContainer().getClassAttribute();
        }
        return super.getClassAttribute();
    }

    public boolean isChildWidget(HtmlWidget objHtmlWidget) {
        if (_isDelegated) {
             return getContentContainer().isChildWidget(objHtmlWidget);
        }
        return super.isChildWidget(objHtmlWidget);
    }

    /**
     * Returns this whatever the flag says, unlike the three-argument form, which returns whatever
     * its target returned.
     */
    public HtmlCollapsableDivDelegate setBooleanAttribute(String sName, boolean bIsOn) throws InvalidAttributeException {
        if (_isDelegated) {
             getContentContainer().setBooleanAttribute(sName, bIsOn);
        }
        else {
            super.setBooleanAttribute(sName, bIsOn);
        }
        return this;
    }

    /**
     * While delegated, new children go into the content container so that they collapse with it;
     * otherwise they are added to this div next to the frame.
     */
    public HtmlContainerWidget appendChild(HtmlWidget objHtmlWidget) throws NotEqualsHtmlFormException, InvalidChildWidgetException {
        if (_isDelegated) {
            return getContentContainer().appendChild(objHtmlWidget);
        }
        return super.appendChild(objHtmlWidget);
    }

    public String getOnClick() {
        if (_isDelegated) {
            return getContentContainer().getOnClick();
        }
        return super.getOnClick();
    }

    public String getOnDblClick() {
        if (_isDelegated) {
            return getContentContainer().getOnDblClick();
        }
        return super.getOnDblClick();
    }

    public String getTitle() {
        if (_isDelegated) {
            return getContentContainer().getTitle();
        }
        return super.getTitle();
    }

    public void setBooleanAttributeXHTML(String sName, boolean bIsOn) throws InvalidAttributeException {
        if (_isDelegated) {
             getContentContainer().setBooleanAttributeXHTML(sName, bIsOn);
        }
        else {
            super.setBooleanAttributeXHTML(sName, bIsOn);
        }
    }

    public String getOnMouseDown() {
        if (_isDelegated) {
            return getContentContainer().getOnMouseDown();
        }
        return super.getOnMouseDown();
    }

    public Object[][] getAttributes() {
        if (_isDelegated) {
             return getContentContainer().getAttributes();
        }
        return super.getAttributes();
    }

    public String getOnMouseUp() {
        if (_isDelegated) {
            return getContentContainer().getOnMouseUp();
        }
        return super.getOnMouseUp();
    }

    public String getAttribute(String sName) {
        if (_isDelegated) {
            return getContentContainer().getAttribute(sName);
        }
        return super.getAttribute(sName);
    }

    public String getOnMouseOver() {
        if (_isDelegated) {
            return getContentContainer().getOnMouseOver();
        }
        return super.getOnMouseOver();
    }

    public boolean getBooleanAttribute(String sName) {
        if (_isDelegated) {
            return getContentContainer().getBooleanAttribute(sName);
        }
        return super.getBooleanAttribute(sName);
    }

    public String getOnMouseMove() {
        if (_isDelegated) {
            return getContentContainer().getOnMouseMove();
        }
        return super.getOnMouseMove();
    }

    public HtmlContainerWidget insertHtmlWidget(HtmlWidget objHtmlWidget, int nPosition) throws InvalidChildWidgetException {
        if (_isDelegated) {
             return getContentContainer().insertHtmlWidget(objHtmlWidget, nPosition);
        }
        return super.insertHtmlWidget(objHtmlWidget, nPosition);
    }

    public String getOnMouseOut() {
        if (_isDelegated) {
            return getContentContainer().getOnMouseOut();
        }
        return super.getOnMouseOut();
    }

    public String getOnKeyPress() {
        if (_isDelegated) {
            return getContentContainer().getOnKeyPress();
        }
        return super.getOnKeyPress();
    }

    public String getOnKeyDown() {
        if (_isDelegated) {
            return getContentContainer().getOnKeyDown();
        }
        return super.getOnKeyDown();
    }

    /**
     * While delegated this works on the content container's children, not on the children this div
     * holds itself.
     */
    public HtmlWidget removeHtmlWidget(HtmlWidget objHtmlWidget) {
        if (_isDelegated) {
            return getContentContainer().removeHtmlWidget(objHtmlWidget);
        }
        return super.removeHtmlWidget(objHtmlWidget);
    }

    public String getOnKeyUp() {
        if (_isDelegated) {
            return getContentContainer().getOnKeyUp();
        }
        return super.getOnKeyUp();
    }

    public HtmlContainerWidget removeAllHtmlWidgets() {
        if (_isDelegated) {
            return getContentContainer().removeAllHtmlWidgets();
        }
        return super.removeAllHtmlWidgets();
    }

    public HtmlContainerWidget replaceHtmlWidget(HtmlWidget original, HtmlWidget replacment) {
        if (_isDelegated) {
             return getContentContainer().replaceHtmlWidget(original, replacment);
        }
        return super.replaceHtmlWidget(original, replacment);
    }

    public boolean isDestroyed() {
        if (_isDelegated) {
            return getContentContainer().isDestroyed();
        }
        return super.isDestroyed();
    }

    public HtmlWidget setStyleAttribute(String styleDefinition) {
        if (_isDelegated) {
             return getContentContainer().setStyleAttribute(styleDefinition);
        }
        return super.setStyleAttribute(styleDefinition);
    }

    public String getStyleAttribute(String sName) {
        if (_isDelegated) {
            return getContentContainer().getStyleAttribute(sName);
        }
        return super.getStyleAttribute(sName);
    }

    public Object[][] getStyleAttributes() {
        if (_isDelegated) {
           return getContentContainer().getStyleAttributes();
        }
        return super.getStyleAttributes();
    }

    public HtmlWidget setStyleAttributes(Object[][] sattribs) {
        if (_isDelegated) {
            return getContentContainer().setStyleAttributes(sattribs);
        }
        return super.setStyleAttributes(sattribs);
    }

    public HtmlWidget getParent(String className) {
        if (_isDelegated) {
             return getContentContainer().getParent(className);
        }
        return super.getParent(className);
    }

    public HtmlWidget getParentByTag(String tagName) {
        if (_isDelegated) {
             return getContentContainer().getParentByTag(tagName);
        }
        return super.getParentByTag(tagName);
    }

    public String getText() {
        if (_isDelegated) {
            return getContentContainer().getText();
        }
        return super.getText();
    }

    public HtmlWidget setHideOutput(boolean hide) {
        if (_isDelegated) {
             return getContentContainer().setHideOutput(hide);
        }
        return super.setHideOutput(hide);
    }

    public boolean isHideOutput() {
        if (_isDelegated) {
            return getContentContainer().isHideOutput();
        }
        return super.isHideOutput();
    }

    /**
     * Returns this whatever the flag says, so chaining stays on this widget even when the styles
     * cleared were the content container's.
     */
    public HtmlCollapsableDivDelegate clearStyles() {
        if (_isDelegated) {
             getContentContainer().clearStyles();
        }
        else {
            super.clearStyles();
        }
        return this;
    }

    /**
     * Return the String representation of the Html Widget for the given output type.
     * <p>
     *
     * @param nOutputType the output type
     * @return the String rep of the Html Widget
     */
    public String toString(int nOutputType) {
        // While delegated, the markup is only the content container's, so this div's fieldset,
        // legend and toggle are left out of the string.
        if (_isDelegated) {
             return getContentContainer().toString(nOutputType);
        }
        return super.toString(nOutputType);
    }

    public String toString(int nOutputType, HtmlPrintFilter filter) {
        if (_isDelegated) {
             return getContentContainer().toString(nOutputType, filter);
        }
        return super.toString(nOutputType, filter);
    }

    /**
     * Same routing as the output-type overloads: while delegated, only the content container's
     * text is produced.
     */
    public String toString() {
        if (_isDelegated) {
             return getContentContainer().toString();
        }
        return super.toString();
    }


    /**
     * While delegated this gives the content container's tag name rather than the div tag set by
     * the constructors.
     */
    public String getTagName() {
        if (_isDelegated) {
             return getContentContainer().getTagName();
        }
        return super.getTagName();
    }

    public void clearAttributes() {
        if (_isDelegated) {
             getContentContainer().clearAttributes();
        }
        else {
            super.clearAttributes();
        }
    }

    public HtmlWidget getChild(String className) {
        if (_isDelegated) {
             return getContentContainer().getChild(className);
        }
        return super.getChild(className);
    }

    public HtmlWidget getChildById(String id) {
        if (_isDelegated) {
             return getContentContainer().getChildById(id);
        }
        return super.getChildById(id);
    }

    public HtmlWidget getChildByAttribute(String name, String value) {
        if (_isDelegated) {
             return getContentContainer().getChildByAttribute(name, value);
        }
        return super.getChildByAttribute(name, value);
    }

    public HtmlWidget getChildByTagName(String name) {
        if (_isDelegated) {
              return getContentContainer().getChildByTagName(name);
        }
        return super.getChildByTagName(name);
    }


    public boolean isInputElement() {
        if (_isDelegated) {
             return getContentContainer().isInputElement();
        }
        
        return super.isInputElement();
    }

    public HtmlContainerWidget setName(String name) {
       if (_isDelegated) {
             return getContentContainer().setName(name);
        }
       return super.setName(name);
    }

    public HtmlContainerWidget setText(String sText) {
       if (_isDelegated) {
             return getContentContainer().setText(sText);
        }
       return super.setText(sText);
    }

    public HtmlContainerWidget setTitle(String title) {
       if (_isDelegated) {
             return getContentContainer().setTitle(title);
        }
       return super.setTitle(title);
    }

    /**
     * Follows the delegation flag, while the three-argument form lets a caller choose the target
     * directly; setStyleAttribute("width", "10px", false), for example, styles this div even while
     * delegated.
     */
    public HtmlContainerWidget setStyleAttribute(String sName, String sValue) throws InvalidAttributeException {
        return setStyleAttribute(sName, sValue, _isDelegated);
    }

    public HtmlContainerWidget setStyleAttribute(String sName, String sValue, boolean delegated) throws InvalidAttributeException {
        if (delegated) {
            return getContentContainer().setStyleAttribute(sName, sValue);
        }
        return super.setStyleAttribute(sName, sValue);
    }

    public HtmlContainerWidget setAttribute(String sName, String sValue) throws InvalidAttributeException {
        if (_isDelegated) {
             return getContentContainer().setAttribute(sName, sValue);
        }
        return super.setAttribute(sName, sValue);
    }

    public HtmlContainerWidget setOnClick(String sOnClick) {
        if (_isDelegated) {
             return getContentContainer().setOnClick(sOnClick);
        }
        return super.setOnClick(sOnClick);
    }

    public HtmlContainerWidget setOnDblClick(String sOnDblClick) {
        if (_isDelegated) {
             return getContentContainer().setOnDblClick(sOnDblClick);
        }
        return super.setOnDblClick(sOnDblClick);
    }

    /**
     * Sets the inherited onkeydown attribute; the anchor's key-down script is set separately
     * through setOnKeyDownAction.
     */
    public HtmlContainerWidget setOnKeyDown(String sOnKeyDown) {
        if (_isDelegated) {
             return getContentContainer().setOnKeyDown(sOnKeyDown);
        }
        return super.setOnKeyDown(sOnKeyDown);
    }

    public HtmlContainerWidget setOnKeyPress(String sOnKeyPress) {
        if (_isDelegated) {
             return getContentContainer().setOnKeyPress(sOnKeyPress);
        }
        return super.setOnKeyPress(sOnKeyPress);
    }

    public HtmlContainerWidget setOnKeyUp(String sOnKeyUp) {
        if (_isDelegated) {
             return getContentContainer().setOnKeyUp(sOnKeyUp);
        }
        return super.setOnKeyUp(sOnKeyUp);
    }

    public HtmlContainerWidget setOnMouseDown(String sOnMouseDown) {
        if (_isDelegated) {
             return getContentContainer().setOnMouseDown(sOnMouseDown);
        }
        return super.setOnMouseDown(sOnMouseDown);
    }

    public HtmlContainerWidget setOnMouseMove(String sOnMouseMove) {
        if (_isDelegated) {
             return getContentContainer().setOnMouseMove(sOnMouseMove);
        }
        return super.setOnMouseMove(sOnMouseMove);
    }

    public HtmlContainerWidget setOnMouseOut(String sOnMouseOut) {
        if (_isDelegated) {
             return getContentContainer().setOnMouseOut(sOnMouseOut);
        }
        return super.setOnMouseOut(sOnMouseOut);
    }

    public HtmlContainerWidget setOnMouseOver(String sOnMouseOver) {
        if (_isDelegated) {
             return getContentContainer().setOnMouseOver(sOnMouseOver);
        }
        return super.setOnMouseOver(sOnMouseOver);
    }

    public HtmlContainerWidget setOnMouseUp(String sOnMouseUp) {
        if (_isDelegated) {
             return getContentContainer().setOnMouseUp(sOnMouseUp);
        }
        return super.setOnMouseUp(sOnMouseUp);
    }

    public HtmlContainerWidget setAutoEscape(boolean bAutoEscape) {
        if (_isDelegated) {
              return getContentContainer().setAutoEscape(bAutoEscape);
        }
        return super.setAutoEscape(bAutoEscape);
    }

    /**
     * The lower-level add forwards too, so subclass code that adds children directly follows the
     * same routing as appendChild.
     */
    protected HtmlContainerWidget addHtmlWidget(HtmlWidget objHtmlWidget) throws InvalidChildWidgetException {
        if (_isDelegated) {
             return getContentContainer().addHtmlWidget(objHtmlWidget);
        }
        return super.addHtmlWidget(objHtmlWidget);
    }

    public HtmlContainerWidget insertChild(HtmlWidget objHtmlWidget, int nPosition) throws NotEqualsHtmlFormException, InvalidChildWidgetException {
        if (_isDelegated) {
            return getContentContainer().insertChild(objHtmlWidget, nPosition);
        }
        return super.insertChild(objHtmlWidget, nPosition);
    }

    /**
     * Only switches the flag; nothing moves between this div and the content container, so
     * children and attributes set before the switch stay on the widget that stored them.
     */
    public void setDelegated(boolean isDelegated) {
        _isDelegated = isDelegated;
    }

    public boolean isDelegated() {
        return _isDelegated;
    }


}
