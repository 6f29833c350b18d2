/*
 * Builds a collapsible section: a fieldset whose legend holds a toggle button (a button or a link)
 * and whose content div can be shown or hidden; when a content widget is passed in, only a toggle
 * button is added, directly inside this div. The constructors store their options and then call
 * init, which builds the child widgets, assigns a random id through setID and styles the button.
 * setID derives the fieldset, icon and content ids from that value and then calls initAnchor,
 * which writes a JavaScript click handler naming the icon and content div by those ids. The open,
 * close and key-down setters rebuild that handler at once, and setCollapsed sets the state the
 * page starts in.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.html.servlet.tools.JSCall;
import com.brirelin.html.servlet.tools.JSCallObject;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;

public class HtmlCollapsableDiv extends HtmlDiv {
    
    //Toggle button options that determine how the collapse/expand button is rendered
    /**
     * The CSS class prefix of the toggle button icon set
     */
    public final static String TOGGLE_ICON_SET_PREFIX = "fa";
    /**
     * The CSS class name for the expanded version of the toggle button
     */
    public final static String TOGGLE_SHOWN_ICON = "fa-minus-square-o";
    /**
     * The CSS class name for the collapsed version of the toggle button 
     */    
    public final static String TOGGLE_HIDDEN_ICON = "fa-plus-square-o";


    /**
     * Set by init to the fieldset only when no content widget is supplied; stays null otherwise,
     * which setID and showBorder check for.
     */
    private HtmlContainerWidget fieldSet;
    protected HtmlContainerWidget legend;
    protected HtmlContainerWidget legendTitle;
    private HtmlEmptyTag customLegend;
    /**
     * Created by createToggleButtonImpl when collapsable or when a content widget is supplied;
     * initAnchor does nothing while it is null.
     */
    private HtmlTag                 toggleButton;
    /**
     * Span inside the toggle button that carries the icon classes; its id, "img_" plus the base
     * id, is passed to showHide.
     */
    private HtmlContainerWidget     toggleButtonContent;
    /**
     * Either the supplied content widget or a div made by init; initAnchor reads its id, so it
     * must be set before setID runs.
     */
    protected HtmlWidget            contentDiv;
    /**
     * When either this or jsCloseAction is set, the handler uses showHide's return value to choose
     * between them.
     */
    private String jsOpenAction = null; 
    private String jsCloseAction = null; 
    /**
     * Name of the attribute the generated handler is written to; only the six-argument constructor
     * changes it.
     */
    private String _clickActionName = "onclick";
    protected String _tooltip;
    /**
     * Read by init to choose the legend layout; it is private and has no setter, so it is fixed
     * after construction.
     */
    private boolean _isCollapsable = true;
    private boolean _useLinkImpl = false;
    private String jsOnKeyDownAction;


    public HtmlCollapsableDiv() throws  InvalidParentWidgetException, InvalidChildWidgetException	{
 		super();
 		init();
    }

    /**
     * 
     * @param objParent
     */
    public HtmlCollapsableDiv(HtmlContainerWidget objParent) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		super(objParent);
		init();
    }
    
    /**
     * The flags are assigned before init so that init builds the layout they select.
     */
    public HtmlCollapsableDiv(HtmlContainerWidget objParent, boolean isCollapsable, boolean useLinkImpl) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
        super(objParent);
        _isCollapsable = isCollapsable;
        _useLinkImpl = useLinkImpl;
        init();
    }

    /**
     * Supplying contentWidget makes init skip the fieldset and legend, so fieldSet, legend and
     * legendTitle stay null and the button goes straight into this div.
     */
    public HtmlCollapsableDiv(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction, String clickActionName, String tooltip, boolean useLinkImpl) throws  InvalidParentWidgetException, InvalidChildWidgetException	{
		super(objParent);
		jsOpenAction = openAction;
		contentDiv = contentWidget;
		_clickActionName = clickActionName;
		_tooltip = tooltip;
		_useLinkImpl = useLinkImpl;
		init();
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
    
    /**
     * Both branches create the toggle button and its icon span before setID runs, so the ids and
     * handler built there can name the icon. In the fieldset branch the button and title sit in
     * the legend; in the content-widget branch the button is a direct child and no title span
     * exists.
     */
    protected void init()	{
    	if (contentDiv == null) {
			HtmlFieldset fieldset = new HtmlFieldset(this);
			setFieldSet(fieldset);
			setLegend(fieldset.getLegend());
			setContentDiv(new HtmlDiv(getFieldSet()));
	        if (isCollapsable()) {
	            HtmlTag expandCollapseButton = createToggleButtonImpl();
	    		setToggleButton(expandCollapseButton);
	    		setToggleButtonContent(new HtmlSpan(getToggleButton()));
	    		// The title span is a second child of the button, after the icon span, so a click
	    		// on the title reaches the button's click handler too.
	    		setLegendTitle(new HtmlSpan(getToggleButton()));
	    		if (_tooltip != null) {
	    			getToggleButtonContent().setAttribute("alt", _tooltip);
	    		}
	
	        } else {
	            // Without a toggle button the title span goes straight into the legend.
	            setLegendTitle(new HtmlSpan(getLegend()));
	        }
    	} else {
            HtmlTag expandCollapseButton = createToggleButtonImpl();
    		setToggleButton(expandCollapseButton);
    		setToggleButtonContent(new HtmlSpan(getToggleButton()));
    		if (_tooltip != null) {
    			getToggleButtonContent().setAttribute("alt", _tooltip);
    		}
    	}
        // random numeric suffix used to derive the ids of the child elements
        setID(String.valueOf(Math.random()).substring(2));
        
        // Runs after setID, so the handler is already on the button; aria-expanded starts true to
        // match the minus-square icon of the expanded state.
        if (getToggleButton() != null) {
            getToggleButtonContent().setRole("presentation");
            getToggleButton().setClassAttribute("jax-expand-collapse-button");
            getToggleButton().setAriaExpanded(true);
            getToggleButtonContent().setClassAttribute("jax-expand-collapse-button-content");
            getToggleButtonContent().appendClassAttribute(TOGGLE_ICON_SET_PREFIX);
            getToggleButtonContent().appendClassAttribute(TOGGLE_SHOWN_ICON);
        }
    }
    
    


	/**
	 * The parent is the legend when one exists, otherwise this div. The link form gets a void
	 * javascript href so clicking it runs the handler without navigating; the other form is an
	 * HtmlButtonWidget. Subclasses can override this to supply another element.
	 */
	protected HtmlTag createToggleButtonImpl() {
        HtmlTag expandCollapseButton = null;
        HtmlContainerWidget parent = getLegend() != null ? getLegend() : this;
        if (_useLinkImpl) {
            expandCollapseButton = new HtmlTag(parent, "a");
            expandCollapseButton.setAttribute("href", "javascript:void(0);");
        } else {
            expandCollapseButton = new HtmlButtonWidget(parent);
        }
        return expandCollapseButton;
    }

    /**
     * Example: init passes the digits after "0." of Math.random(), so 0.7345 gives sid "7345" and
     * the ids fieldSet_7345, img_7345 and collapseCont_7345; a null sid passes null to each child.
     * The handler is rebuilt last because it embeds these ids.
     */
    @Override
    public com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv setID(String sid) {
        super.setID(sid);
        if (fieldSet != null) {
            fieldSet.setID(sid != null? "fieldSet_" + sid : null);
        }
        if (toggleButtonContent != null) {
            toggleButtonContent.setID(sid != null? "img_" + sid : null);
        }
        if (contentDiv != null) {
            contentDiv.setID(sid != null? "collapseCont_" + sid : null);
            // The jax-collapse class is appended on every call to setID.
            contentDiv.appendClassAttribute("jax-collapse");
        }
        initAnchor();
        return this;
        
    }

    /**
     * Reads contentDiv's id directly, so contentDiv must already be set; init sets it before its
     * own setID call.
     */
    private void initAnchor() {
    	initAnchor(toggleButton, toggleButtonContent, contentDiv.getID(), isCollapsable(), jsOpenAction, jsCloseAction, getClickActionName(), jsOnKeyDownAction, TOGGLE_SHOWN_ICON, TOGGLE_HIDDEN_ICON);
    }

    /**
     * Static so HtmlCollapsableDiv2 can reuse it with its anchor and image. Does nothing unless
     * collapsable and a button exists; toggleButtonContent must then be non-null, as its id is
     * read. With open "a()" and no close the result is javascript:if(<call>){a()}; with only a
     * close action, javascript:if(<call>){}else{...}; with neither, javascript:<call>.
     */
    public static void initAnchor(HtmlTag toggleButton, HtmlContainerWidget toggleButtonContent, String contentDivID, boolean isCollapsable, String jsOpenAction, String jsCloseAction, String clickActionName, String jsOnKeyDownAction, String shownCssClass, String hiddenCssClass) {
        if (isCollapsable && toggleButton != null) {
            StringBuilder action = new StringBuilder("javascript:");
            JSCall call = new JSCall("showHide", JSCallObject.create("this"), toggleButtonContent.getID(), contentDivID, shownCssClass, hiddenCssClass);
            if (jsOpenAction == null && jsCloseAction == null) {
            	action.append(call);
            } else {
            	action.append("if(");
            	// Here the call is the condition of an if, so its return value decides which
            	// action runs.
            	action.append(call.toString(false));
            	action.append(")");
    			if (jsOpenAction != null) {
                	action.append("{"+jsOpenAction+"}");
    			} else {
    				action.append("{}");
    			}
               	if (jsCloseAction != null) {
    				action.append("else{" + jsCloseAction + "}"); 
    			}
            }
            toggleButton.setAttribute(clickActionName, action.toString());
            // The key-down action is set only when given, so passing null later leaves an earlier
            // key-down action on the button.
            if (jsOnKeyDownAction != null) {
            	toggleButton.setOnKeyDown(jsOnKeyDownAction);
            }
        }
    }

    public String getOnKeyDownAction() {
		return jsOnKeyDownAction;
	}
    
    /**
     * Rebuilds the handler at once, so the key-down action reaches the button.
     */
    public void setOnKeyDownAction(String onKeyDown) {
    	jsOnKeyDownAction = onKeyDown;
    	initAnchor();
	}
    
	private String getClickActionName() {
		return _clickActionName;
	}
	
    /**
     * Sets only the state the page starts in, and does nothing when not collapsable, where the
     * button may not exist. Collapsing sets aria-expanded false, hides the content with display
     * none and swaps the minus icon for the plus icon; expanding reverses each step. The icon
     * prefix is appended before each swap.
     */
    public void setCollapsed(boolean collapsed) {
        if (_isCollapsable) {
            getToggleButton().setAriaExpanded(!collapsed);
            if (collapsed) {
                getContentDiv().setStyleAttribute("display", "none");
                if (getToggleButtonContent() != null) {
                    getToggleButtonContent().appendClassAttribute(TOGGLE_ICON_SET_PREFIX);
                    getToggleButtonContent().switchClassAttribute(TOGGLE_SHOWN_ICON , TOGGLE_HIDDEN_ICON);
                }
            } else {
                getContentDiv().setStyleAttribute("display", null);
                if (getToggleButtonContent() != null) {
                    getToggleButtonContent().appendClassAttribute(TOGGLE_ICON_SET_PREFIX);
                    getToggleButtonContent().switchClassAttribute(TOGGLE_HIDDEN_ICON , TOGGLE_SHOWN_ICON);
                }
            }
        }
    }

    public void setLegendTitle(HtmlContainerWidget titleContainer) {
        legendTitle = titleContainer;
    }
    
    /**
     * Does nothing when legendTitle is null, which is the case when a content widget was supplied.
     */
    public void setLegendTitleText(String title) {
    	if (legendTitle != null) {
    		legendTitle.setText(title);
    	}
    }

    public HtmlContainerWidget getLegendTitle() {
        return legendTitle;
    }
    
    public void setFieldSet(HtmlContainerWidget fieldSet) {
    	this.fieldSet = fieldSet;
    }

	public HtmlContainerWidget getFieldSet() {
		return fieldSet;
	}
    
    public void setLegend(HtmlContainerWidget legend) {
    	this.legend = legend;
    }

	public HtmlContainerWidget getLegend() {
		return legend;
	}
    
    public void setToggleButton(HtmlTag toggleButton) {
    	this.toggleButton = toggleButton;
    }

	public HtmlTag getToggleButton() {
		return toggleButton;
	}
    
    public void setToggleButtonContent(HtmlContainerWidget toggleButtonContent) {
    	this.toggleButtonContent = toggleButtonContent;
    }

	public HtmlContainerWidget getToggleButtonContent() {
		return toggleButtonContent;
	}
    
    public void setContentDiv(HtmlDiv contentDiv) {
    	this.contentDiv = contentDiv;
    }

	public HtmlWidget getContentDiv() {
		return contentDiv;
	}
	
	public boolean isUseLinkImpl() {
	    return _useLinkImpl;
	}
	
	public void setUseLinkImpl(boolean isLink) {
	    _useLinkImpl = isLink;
    }
	
	
	/**
	 * The cast relies on contentDiv holding only an HtmlDiv or a supplied HtmlContainerWidget,
	 * which are all this class assigns to it.
	 */
	public HtmlContainerWidget getContentContainer() {
		return (HtmlContainerWidget) contentDiv;
	}
    
    /**
     * Changes only the fieldset's border and does nothing when there is no fieldset; showing
     * passes null rather than a border value.
     */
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
     * Ignored when no legend exists, which is the case when a content widget was supplied.
     */
    public void setTooltip(String captionTooltip) {
    	if (this.getLegend() != null) {
    		this.getLegend().setTitle(captionTooltip);
    	}
    }
    
    public boolean isCollapsable() {
        return _isCollapsable;
    }

	/**
	 * Created under the legend on the first call and reused on later calls.
	 */
	public HtmlEmptyTag getCustomLegend() {
		if (customLegend == null) {
			customLegend = new HtmlEmptyTag(getLegend());
		}
		return customLegend;
	}
    
}
