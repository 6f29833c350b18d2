/*
 * Popover menu whose action list is built on the server and delivered lazily: lazyLoad returns the
 * list's markup when a request arrives. Actions are anchors with javascript: handlers, built the
 * same way as in the context menu.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.VisualizerActionResult;

import javax.servlet.http.HttpServletRequest;

public class HTMLLazyPopover extends HtmlLazy {

	private HtmlList _actionaList;

	public HTMLLazyPopover(HtmlContainerWidget parent) {
		super(parent);
	}

	@Override
	protected void initialize() {
		super.initialize();
		// The list is created under the parent, not under this widget. It exists only after
		// initialize has run, and addPopupAction and getActionaList depend on that.
		_actionaList = new HtmlList(this.getParent());
		_actionaList.setClassAttribute("jax-field-actionlist dropdown-menu");
	}

	@Override
  public VisualizerActionResult lazyLoad(HttpServletRequest request) {
		// Each call renders the list as it is at that moment, so actions added or cleared later
		// appear on the next load.
		return new VisualizerActionResult(_actionaList.toString(), true);
	}

	public void addPopupAction(String name, String action, String spanClass, String content) {
		HtmlListItem item = _actionaList.add();
		HtmlAnchorWidget anchor = new HtmlAnchorWidget(item);
		anchor.setAnchor("javascript:void(0)").setOnClick("javascript:" + action)
		        .setAutoEscape(false)
		        .setText(name + "<span class=\"" + spanClass + "\">"
		                + (content != null ? content : "") + "</span>");
	}

	public void clearListActions() {
		_actionaList.removeAllHtmlWidgets();
	}

	public HtmlList getActionaList() {
		return _actionaList;
	}

}
