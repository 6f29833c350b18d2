/*
 * Defines what each HTML-rendered visualizer offers: its widget tree, label cell and border area,
 * validation, Ajax and property-change handling against a ResponseResult, error display, model
 * value entry, PDF export and localisation. HTMLVirtualVisualizer implements it with null, false
 * or empty answers.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.error.Error;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.EventObject;
import java.util.List;

public interface HTMLVisualizer extends Visualizer{
	
	public HtmlContainerWidget getHTMLComponent();
	
	public void setContext(Type context);
	
	public void collapsePanel(boolean currentValue);
	
	public HtmlContainerWidget getLabelTableCell();
	
	public HtmlCollapsableDiv getBorderArea();
	
	public boolean isUsedInTablelayout();
	
	/**
	 * Errors found in the shown data; HTMLVirtualVisualizer returns null rather than a list.
	 */
	public List<Error> validate();
	
	public boolean isInitialPopulated();
	
	public void completeView();
	
	public String getRenderedViewID();
		
	public void updateBrowserRepresentation(EventObject evt, ResponseResult ajaxTransport);
	
	public boolean needsAjaxEventViewRefresh(ActionPerformEvent aEvent);
    
    public boolean needsUIUpdateBasedOnEventSource(BrireLinPropertyChangeEvent evt);
	
	/**
	 * The result tells the caller whether the event was dealt with; HTMLVirtualVisualizer always
	 * answers false.
	 */
	public boolean handleAjaxEvent(ActionPerformEvent aEvent, ResponseResult transport); 
	
	public void handleSerializeError(List path, String uiID, String errorDiv, String errorSpanID,boolean enableErrorHighlighting); 
	
	public boolean setModelValue(String string, EventSource source);
	
	public HtmlWidget getRenderedComponent();
	
	public HtmlWidget toPDF();
	
	public boolean isBranchVisible();
	
	public String[] getFocusFieldID();
	
	public void applyDefaultStyleClass(String cls);
	
	/**
	 * Looks up localised text by key; HTMLVirtualVisualizer gives null.
	 */
	public String  getNLS(String key);
	
	public String getVisualizerCSS();

	/** the user of the form this visualizer shows */
	public IUser getUser();

}
