/*
 * A collapsible section laid out with panel, panel-heading and panel-body div classes instead of a
 * fieldset and legend. It reuses HtmlCollapsableDiv's constructors, toggle button, id scheme and
 * click handler, and replaces only init, which the parent constructors call. The heading div acts
 * as the legend, so createToggleButtonImpl places the button there.
 */
package com.brirelin.objectivehtml.htmlwidget;

public class HtmlCollapsiblePanel extends HtmlCollapsableDiv {
    

    /**
     * These constructors need no throws clause, which Java allows only because the parent's
     * exceptions are unchecked.
     */
    public HtmlCollapsiblePanel() {
 		super();
    }

    /**
     * 
     * @param objParent
     */
    public HtmlCollapsiblePanel(HtmlContainerWidget objParent) {
		super(objParent);
    }
    
    public HtmlCollapsiblePanel(HtmlContainerWidget objParent, boolean isCollapsable) {
        super(objParent, isCollapsable, false);
    }
    
    public HtmlCollapsiblePanel(HtmlContainerWidget objParent, boolean isCollapsable, boolean useLinkImpl) {
        super(objParent, isCollapsable, useLinkImpl);
    }
    
    
    @Override
	protected void init()	{
    	if (contentDiv == null) {
			setFieldSet(new HtmlDiv(this));
			getFieldSet().setClassAttribute("panel panel-default");
			setLegend(new HtmlDiv(getFieldSet()));
			getLegend().setClassAttribute("panel-heading");
			setContentDiv(new HtmlDiv(getFieldSet()));
	        getContentDiv().setClassAttribute("panel-body");
	        if (isCollapsable()) {
	            HtmlTag expandCollapseButton = createToggleButtonImpl();
	    		setToggleButton(expandCollapseButton);
	    		setToggleButtonContent(new HtmlSpan(getToggleButton()));
	    		setLegendTitle(new HtmlSpan(getToggleButton()));
	    		if (_tooltip != null) {
	    			getToggleButtonContent().setAttribute("alt", _tooltip);
	    			getToggleButtonContent().setTitle(_tooltip);
	    		}
	        } else {
	            setLegendTitle(new HtmlSpan(getLegend()));
	        }
    	} else {
            HtmlTag expandCollapseButton = createToggleButtonImpl();
	    	setToggleButton(expandCollapseButton);
	    	setToggleButtonContent(new HtmlSpan(getToggleButton()));
    	}
        // Runs after the button exists, so setID can give the icon span its id and build the
        // handler.
        setID(String.valueOf(Math.random()).substring(2));
        
        if (getToggleButton() != null) {
            getToggleButtonContent().setRole("presentation");
            getToggleButton().setClassAttribute("jax-expand-collapse-button");
            getToggleButton().setAriaExpanded(true);
            getToggleButtonContent().setClassAttribute("jax-expand-collapse-button-content");
            getToggleButtonContent().appendClassAttribute(TOGGLE_ICON_SET_PREFIX);
            getToggleButtonContent().appendClassAttribute(TOGGLE_SHOWN_ICON);
        }
    }

}
