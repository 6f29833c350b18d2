/*
 * A virtual visualizer that fits the HTML visualizer contract without producing any markup of its
 * own. Every widget, rendering and lookup accessor returns null, and every event or value handler
 * returns false or does nothing. The visibility and population checks answer true. Only getUser
 * does real work, reading the user from the model's DOM, so callers can treat this node as present
 * and complete while it adds nothing to the page.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.IVirtualVisualizer;
import com.brirelin.core.ui.VirtualVisualizer;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.EventObject;
import java.util.List;
import java.util.Vector;

public class HTMLVirtualVisualizer extends VirtualVisualizer implements HTMLVisualizer, IVirtualVisualizer {

	
	/**
	 * Model and context go straight to VirtualVisualizer; nothing else is set up here.
	 */
	public HTMLVirtualVisualizer(Type model, Type context){
		super(model, context);
	}
	
	public void collapsePanel(boolean currentValue) {

	}

	public HtmlContainerWidget getHTMLComponent() {
		return null;
	}

	public HtmlContainerWidget getLabelTableCell() {
		
		return null;
	}

	public String getRenderedViewID() {
		
		return null;
	}

	@Override
	public Vector validate() {
		return null;
	}

	public boolean isBranchVisible() {
		return true;
	}

	
	/**
	 * A model attached to a DOM must be present before this is called.
	 */
	public IUser getUser() {
		return getModel().getDOM().getUser();
	}

	public String getNLS(String nlsKey) {
		
		return null;
	}

	
	public HtmlWidget getRenderedComponent() {
		
		return null;
	}

	public HtmlCollapsableDiv getBorderArea() {
		return null;
	}

	public boolean isInitialPopulated() {
		return true;
	}

	public HTMLVisualizer getParent() {
		return null;
	}

	public boolean isUsedInTablelayout() {
		
		return false;
	}

	public void completeView() {
		
		
	}

	public void updateBrowserRepresentation(EventObject evt, ResponseResult rr) {
		
		
	}

	/**
	 * Returning false reports the Ajax event as not handled and leaves rr untouched.
	 */
	public boolean handleAjaxEvent(ActionPerformEvent aEvent,
			ResponseResult rr) {
		
		return false;
	}

	public boolean setModelValue(String value, EventSource source) {
		
		return false;
	}

	public HtmlWidget toPDF() {
		
		return null;
	}

	public String[] getFocusFieldID() {
		return null;
	}

	public void handleSerializeError(List errorList, String id,
			String displayErrorID, String displayARIAErrorID,
			boolean enableErrorHighlighting) {
		
		
	}

	public void setParent(HTMLVisualizer parent) {
		
		
	}

	public void applyDefaultStyleClass(String cls) {
		
		
	}

	/**
	 * False here and in the next method means events never force a refresh of this node.
	 */
	@Override
	public boolean needsAjaxEventViewRefresh(ActionPerformEvent aEvent) {
		return false;
	}

	@Override
	public boolean needsUIUpdateBasedOnEventSource(BrireLinPropertyChangeEvent evt) {
		return false;
	}

	@Override
	public String getVisualizerCSS() {
		return null;
	}

}
