/*
 * Lays out a serial list view inside the container it is given, not inside this widget itself. The
 * container takes the visualizer's ID, CSS class and header template, followed by a
 * leading-controls div, a content div, the footer template and a trailing-controls div. Subclasses
 * fill the content through populateView, and callers reach the two control divs through the
 * getters.
 */
package com.brirelin.html.visualizers.widgets;

import com.brirelin.core.xui.ListInfo;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.visualizers.SerialListViewNew;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;

public abstract class AbstractSerialListViewWidget extends HtmlContainerWidget implements HTMLConstants, CSSConstants {

    protected SerialListViewNew _serialListViewVisualizer = null;

    protected HtmlDiv _leadingControls = null;
    protected HtmlDiv _contentContainer = null;
    protected HtmlDiv _trailingControls = null;

    private String _componentID = null;

    protected ListInfo _listInfo = null;

    public AbstractSerialListViewWidget(HtmlContainerWidget container, SerialListViewNew serialListViewVisualizer) {
        _serialListViewVisualizer = serialListViewVisualizer;
        // The ID is read once here, and the container's "div_" ID is derived from it.
        _componentID = _serialListViewVisualizer.getVisualizerID();
        _listInfo = serialListViewVisualizer.getStyle().getListInfo();

        container.setID("div_" + _componentID);
        container.appendChild(_serialListViewVisualizer.getHeaderTemplate());
        container.setClassAttribute(serialListViewVisualizer.getCSSClass());
        // Children are appended in construction order, so moving these steps reorders the rendered
        // markup. Both control divs clear floats and are shown or hidden once, from the list
        // info's flags.
        _leadingControls = new HtmlDiv(container);
        _leadingControls.setStyleAttribute("clear", "both");
        _leadingControls.setVisible(_listInfo.isShowLeadingControls());

        _contentContainer = new HtmlDiv(container);
        _contentContainer.setClassAttribute("jax-serial-list-content");
        _contentContainer.appendClassAttribute(_listInfo.getSerialContentCSS()); // addons

        container.appendChild(_serialListViewVisualizer.getFooterTemplate());

        _trailingControls = new HtmlDiv(container);
        _trailingControls.setStyleAttribute("clear", "both");
        _trailingControls.setVisible(_listInfo.isShowTrailingControls());
    }

    public abstract void populateView();

	public HtmlDiv getLeadingControls() {
		return _leadingControls;
	}

	public HtmlDiv getTrailingControls() {
		return _trailingControls;
	}
}
