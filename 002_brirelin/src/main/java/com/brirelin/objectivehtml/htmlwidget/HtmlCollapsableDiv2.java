/*
 * Builds a collapsible section of a second kind: this div holds a fieldset containing the content
 * div and an HtmlLegend with an anchor around an expand/collapse image. When init runs it builds
 * or adopts that structure, then assigns a random id through setID, which prefixes the ids of this
 * div and its children and calls initAnchor. initAnchor reuses HtmlCollapsableDiv's static handler
 * builder and writes to the href attribute by default. Some constructors leave init uncalled so
 * that a caller, such as HtmlCollapsableDivContent, can run it later with its own content div and
 * fieldset.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;

public class HtmlCollapsableDiv2 extends HtmlDiv {

    private HtmlTag fieldSet;
    private HtmlLegend legend;

	
	private HtmlTag anchor;
    private HtmlTag image;
    private HtmlWidget contentDiv;
    private String jsOpenAction = null; 
    private String jsCloseAction = null; 
    /**
     * The default handler attribute is href, so the script becomes the anchor's link target.
     */
    private String _clickActionName = "href";
    private String _tooltip;
    private boolean _isCollapsable = true;
    private String jsOnKeyDownAction;


    /**
     * 
     * @param objParent
     */
    public HtmlCollapsableDiv2(HtmlContainerWidget objParent) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		super(objParent);
		// Every constructor sets both tag names to div.
		m_sStartTag = "div";
		m_sEndTag = "div";
		init(null, null);
    }
    
    /**
     * 
     * @param objParent
     * @param initialize 
     */
    public HtmlCollapsableDiv2(HtmlContainerWidget objParent, boolean initialize) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		// With initialize false nothing is built, so contentDiv and anchor stay null until init is
		// called; setID and the action setters need contentDiv.
		super(objParent);
		m_sStartTag = "div";
		m_sEndTag = "div";
		if (initialize) {
			init(null, null);
		}
    }
    
    /**
     * Builds nothing; init must run before setID or any action setter, because initAnchor reads
     * contentDiv's id.
     */
    public HtmlCollapsableDiv2(HtmlTag objParent) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		super(objParent);
		m_sStartTag = "div";
		m_sEndTag = "div";
    }
    

    /**
     * 
     * @param objParent
     * @param openAction
     */
    public HtmlCollapsableDiv2(HtmlContainerWidget objParent, String openAction) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		super(objParent);
		m_sStartTag = "div";
		m_sEndTag = "div";
		jsOpenAction = openAction;
		init(null, null);
    }

 /**
  * 
  * @param objParent
  * @param contentWidget
  * @throws InvalidParentWidgetException
  * @throws InvalidChildWidgetException
  */   
    public HtmlCollapsableDiv2(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		// Delegates with href as the handler attribute and no tooltip.
		this(objParent, contentWidget, null, "href", null);
	}
    
    /**
     * 
     * @param objParent
     * @param contentWidget
     * @param openAction
     * @throws InvalidParentWidgetException
     * @throws InvalidChildWidgetException
     */
    public HtmlCollapsableDiv2(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		this(objParent, contentWidget, openAction, "href", null);
	}

    /**
     * 
     * @param objParent
     * @param contentWidget
     * @param openAction
     * @param clickActionName
     * @param tooltip
     * @throws InvalidParentWidgetException
     * @throws InvalidChildWidgetException
     */
    public HtmlCollapsableDiv2(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction, String clickActionName, String tooltip) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		// A supplied contentWidget makes init skip the fieldset and legend and put the anchor and
		// image directly in this div.
		super(objParent);
		m_sStartTag = "div";
		m_sEndTag = "div";
		jsOpenAction = openAction;
		contentDiv = contentWidget;
		_clickActionName = clickActionName;
		_tooltip = tooltip;
		init(null, null);
    }
    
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
    
    public HtmlCollapsableDiv2() throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		m_sStartTag = "div";
		m_sEndTag = "div";
		init(null, null);
    }
    
    /**
     * 
     * @param aContentDiv
     * @param fieldset 
     */
    void init(HtmlDiv aContentDiv, HtmlTag fieldset)	{
    	if (contentDiv == null) {
    		initContentDiv(aContentDiv, fieldset);
    	} else {
		    setAnchor(new HtmlTag(this, "a"));
		    setImage(new HtmlTag(getAnchor(),"img"));
    	}
        if (_tooltip != null) {
        	getImage().setAttribute("alt", _tooltip);
        	getImage().setTitle(_tooltip);
        }
        // random numeric suffix used to derive the ids of the child elements
        setID(String.valueOf(Math.random()).substring(2));
    }
    
    HtmlDiv initContentDiv(HtmlDiv contentDiv, HtmlTag fieldset) {
        // Both null: a new fieldset tag and content div are created. Both given: they are adopted
        // as they are. Only a content div: its parent becomes the fieldset and must be an HtmlTag.
        // A fieldset without a content div matches no branch, so fieldSet keeps its earlier value.
        if (fieldset == null && contentDiv == null) {
	        setFieldSet(new HtmlTag(this, "fieldset"));
	        setContentDiv(new HtmlDiv(getFieldSet()));
        } else if (contentDiv != null && fieldset != null) {
	        setFieldSet(fieldset);
	        setContentDiv(contentDiv);
        } else if (contentDiv != null) {
            setFieldSet((HtmlTag) contentDiv.getParent());
            setContentDiv(contentDiv);
        }
        // These steps run in all three cases, so a fieldset passed in also gets jax-fieldset and a
        // new legend.
        getFieldSet().setClassAttribute("jax-fieldset");
        setLegend(new HtmlLegend(getFieldSet()));
        getLegend().setClassAttribute("legend");
        // The anchor and image exist only when collapsable; the image starts on the collapse icon,
        // matching the expanded state.
        if (isCollapsable()) {
        	setAnchor(new HtmlTag(getLegend(), "a"));
	        setImage(new HtmlTag(getAnchor(),"img"));
	        getImage().setStyleAttribute("border", "0px none");
	        getImage().setAttribute("src", "_images/collapse_16x16.gif");
	        getImage().setAttribute("alt", "expand / collapse Item");
        }
        // Returns the argument, which is null when the div was created here; getContentDiv returns
        // the stored div.
        return contentDiv;
    }

    @Override
    public com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv2 setID(String sid) {
        super.setID(sid != null? "div_" + sid : null);
        if (fieldSet != null) {
            fieldSet.setID(sid != null? "fieldSet_" + sid : null);
        }
        if (image != null) {
            image.setID(sid != null? "img_" + sid : null);
        }
        if (contentDiv != null) {
            contentDiv.setID(sid != null? "cont_" + sid : null);
        }
        initAnchor();
        return this;
        
    }

    private void initAnchor() {
    	// Empty strings are passed as the shown and hidden class names; here the image source set
    	// in setCollapsed shows the state.
    	HtmlCollapsableDiv.initAnchor(anchor, image, contentDiv.getID(), isCollapsable(), jsOpenAction, jsCloseAction, getClickActionName(), jsOnKeyDownAction, "", "");
    }

    public String getOnKeyDownAction() {
		return jsOnKeyDownAction;
	}
    
    public void setOnKeyDownAction(String onKeyDown) {
    	jsOnKeyDownAction = onKeyDown;
    	initAnchor();
	}
    
	private String getClickActionName() {
		return _clickActionName;
	}
	
    /**
     * Unlike HtmlCollapsableDiv, this does not check the collapsable flag, and it needs contentDiv
     * set. Collapsing hides the content and points the image at the expand icon; expanding clears
     * display and restores the collapse icon.
     */
    public void setCollapsed(boolean collapsed) {
        if (collapsed) {
            getContentDiv().setStyleAttribute("display", "none");
            if (getImage() != null) {
            	getImage().setAttribute("src", "_images/expand_16x16.gif");
            }
        } else {
            getContentDiv().setStyleAttribute("display", null);
            if (getImage() != null) {
                getImage().setAttribute("src", "_images/collapse_16x16.gif");
            }
        }
    }

    /**
     * Does nothing when no legend was built, which is the case when a content widget was supplied.
     */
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
	
    public void setContentDiv(HtmlDiv contentDiv) {
    	this.contentDiv = contentDiv;
    }

	public HtmlWidget getContentDiv() {
		return contentDiv;
	}
	
	/**
	 * The cast relies on contentDiv holding only an HtmlDiv or a supplied HtmlContainerWidget.
	 */
	public HtmlContainerWidget getContentContainer() {
		return (HtmlContainerWidget) contentDiv;
	}
    
    public void showBorder(boolean b) {
        if (getFieldSet() != null) {
            if (b) {
                getFieldSet().setStyleAttribute("border", null);
            } else {
                getFieldSet().setStyleAttribute("border", "none");
            }
        }
    }
    

    @Override
    protected void printHtml(PrintWriter objWriter, int nOutputType, Collection clChildElements, HtmlPrintFilter filter)
    	throws IOException 	{
    	super.printHtml(objWriter, nOutputType, clChildElements, filter);
    }
    
    /**
     * Ignored when no legend exists.
     */
    public void setTooltip(String captionTooltip) {
    	if (this.getLegend() != null) {
    		this.getLegend().setTitle(captionTooltip);
    	}
    }
    
    /**
     * Stores the flag, which initAnchor reads the next time the handler is built. It also hides
     * or shows the anchor's output to match the flag if an anchor exists.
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
    
}
