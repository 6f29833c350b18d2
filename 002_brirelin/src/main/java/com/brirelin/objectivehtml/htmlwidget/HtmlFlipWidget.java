/*
 * A div widget paired with a separate content widget that can be collapsed through its display
 * style. Every constructor fixes both tags to div and ends in init, which supplies an empty
 * HtmlDiv as content when none was given and then assigns a random numeric id. setID keeps the two
 * ids paired, prefixing "div_" on this widget and "cont_" on the content. Content swapped in later
 * through setContentDiv only gets an id on the next setID call.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;

public class HtmlFlipWidget extends HtmlDiv {

	private HtmlWidget contentDiv;
	private HtmlWidget invertedContentDiv;
	private String jsOpenAction = null;
	private String jsCloseAction = null;
	private String _clickActionName = "href";
	private String _tooltip;
	private boolean _isCollapsable = true;

	public HtmlFlipWidget(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent);
		m_sStartTag = "div";
		m_sEndTag = "div";
		init();
	}

	public HtmlFlipWidget(HtmlContainerWidget objParent, boolean collapsable)
			throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent);
		m_sStartTag = "div";
		m_sEndTag = "div";
		_isCollapsable = collapsable;
		init();
	}

	public HtmlFlipWidget(HtmlContainerWidget objParent, String openAction)
			throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent);
		m_sStartTag = "div";
		m_sEndTag = "div";
		jsOpenAction = openAction;
		init();
	}

	public HtmlFlipWidget(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget)
			throws InvalidParentWidgetException, InvalidChildWidgetException {
		// Delegates with the default click action name "href" and no tooltip.
		this(objParent, contentWidget, null, "href", null);
	}

	public HtmlFlipWidget(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction)
			throws InvalidParentWidgetException, InvalidChildWidgetException {
		this(objParent, contentWidget, openAction, "href", null);
	}

	public HtmlFlipWidget(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction,
			String clickActionName, String tooltip) throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent);
		m_sStartTag = "div";
		m_sEndTag = "div";
		jsOpenAction = openAction;
		contentDiv = contentWidget;
		_clickActionName = clickActionName;
		_tooltip = tooltip;
		init();
	}

	public void setJsOpenAction(String jsOpenAction) {
		this.jsOpenAction = jsOpenAction;
	}

	public void setJsCloseAction(String jsCloseAction) {
		this.jsCloseAction = jsCloseAction;
	}

	/**
	 * The parentless constructor still runs init, so the widget has content and an id before it is
	 * attached anywhere.
	 */
	public HtmlFlipWidget() throws InvalidParentWidgetException, InvalidChildWidgetException {
		m_sStartTag = "div";
		m_sEndTag = "div";
		init();
	}

	private void init() {
		// Content is set before the id so that setID also names it; e.g. a random value printed as
		// "0.42" loses its "0." and yields "div_42" and "cont_42".
		if (contentDiv == null) {
			this.setContentDiv(new HtmlDiv());
			if (this.isCollapsable()) {
			}
		}
		// Random numeric id so that every flip widget gets a distinct id
		this.setID(String.valueOf(Math.random()).substring(2));
	}

	@Override
	public HtmlFlipWidget setID(String sid) {
		// A null id clears both ids rather than producing "div_null".
		super.setID(sid != null ? "div_" + sid : null);
		if (contentDiv != null)
			contentDiv.setID(sid != null ? "cont_" + sid : null);
		return this;
	}

	private String jsOnKeyDownAction;

	public String getOnKeyDownAction() {
		return this.jsOnKeyDownAction;
	}

	public void setOnKeyDownAction(String onKeyDown) {
		this.jsOnKeyDownAction = onKeyDown;
	}

	private String getClickActionName() {
		return _clickActionName;
	}

	public void setCollapsed(boolean collapsed) {
		// A null display value removes the inline setting, so the content shows again.
		if (collapsed)
			this.getContentDiv().setStyleAttribute("display", "none");
		else
			this.getContentDiv().setStyleAttribute("display", null);
	}

	public void setContentDiv(HtmlDiv contentDiv) {
		this.contentDiv = contentDiv;
	}

	public HtmlWidget getContentDiv() {
		return contentDiv;
	}

	public HtmlContainerWidget getContentContainer() {
		// The cast relies on content being assigned only from HtmlContainerWidget or HtmlDiv
		// values, and HtmlFileUploadForm passes an HtmlDiv where an HtmlContainerWidget is
		// expected.
		return (HtmlContainerWidget) contentDiv;
	}

	@Override
	protected void printHtml(PrintWriter objWriter, int nOutputType, Collection clChildElements,
			HtmlPrintFilter currentFilter) throws IOException {
		super.printHtml(objWriter, nOutputType, clChildElements, currentFilter);
	}

	public void setTooltip(String captionTooltip) {
	}

	public void setCollapsable(boolean collapsable) {
		_isCollapsable = collapsable;

	}

	public boolean isCollapsable() {
		return _isCollapsable;
	}

}
