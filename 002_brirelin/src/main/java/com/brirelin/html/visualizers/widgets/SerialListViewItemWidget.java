/*
 * Wraps one list entry in a div that holds the entry's rendered visualizer and an area for
 * row-action controls. The constructor builds the layout through initLayout, and populateView
 * fills it afterwards and can be called again. The controls area is placed in one of three ways:
 * it reuses the border area's existing row-action child, creates a new div in the border legend,
 * or sits inside the entry div when the visualizer has no border area.
 */
package com.brirelin.html.visualizers.widgets;

import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.ListActionCallback;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;

public class SerialListViewItemWidget extends HtmlContainerWidget implements HTMLConstants, CSSConstants {

	private HtmlContainerWidget _itemContainer = null;
	private HtmlDiv _visualizerContainer = null;
	private HtmlContainerWidget _controlsContainer = null;
	private HTMLVisualizer _itemVisualizer = null;
	private ListActionCallback _listActionCallBack = null;
	/**
	 * Used only to fix the width of the controls area, so rows with fewer actions still line up.
	 */
	private int _maxControlCount = 0;

	

	public SerialListViewItemWidget(HtmlContainerWidget container, HTMLVisualizer itemVisualizer, ListActionCallback listAcionCallBack, int maxControlCount) {
		_itemContainer = new HtmlDiv(container);
		_itemVisualizer = itemVisualizer;
		_listActionCallBack = listAcionCallBack;
		_maxControlCount = maxControlCount;
		initLayout();
	}

	
	public void populateView() {
		_visualizerContainer.removeAllHtmlWidgets();
		_visualizerContainer.appendChild(_itemVisualizer.getHTMLComponent());
		int listIndex = _itemVisualizer.getModel().getParentList().indexOf(_itemVisualizer.getModel());
		// The callback receives the entry's position in its parent list and adds its row-action
		// controls into the controls container.
		_listActionCallBack.addRowActionControls(_controlsContainer, _itemVisualizer.getModel(), listIndex, true, true, true, true, null);
		// each row action button takes 42 pixels
		_controlsContainer.setStyleAttribute("width", (_maxControlCount * 42) + "px");

	}
	
	
	private void initLayout() {
		// With a border area, the controls sit on the border instead of inside the entry div.
		if (_itemVisualizer.getBorderArea() != null) {
			_controlsContainer = (HtmlContainerWidget)_itemVisualizer.getBorderArea().getChild("jax-serial-list-rowaction-area");
			if (_controlsContainer != null) {
				// Clears controls left from an earlier rendering so they are not added twice.
				_controlsContainer.removeAllHtmlWidgets();	
			} else {
				_controlsContainer = new HtmlDiv(_itemVisualizer.getBorderArea().getLegend());
			}
		} else {
			_controlsContainer = new HtmlDiv(_itemContainer);
		}

		if (_itemVisualizer.getModel().isComposite()) {
			_itemContainer.appendClassAttribute("jax-serial-composite-list-entry");
		} else {
			_itemContainer.appendClassAttribute("jax-serial-list-entry");
		}
		_controlsContainer.appendClassAttribute("jax-serial-list-rowaction-area");

		// Created after the controls area, so in the no-border case the controls div comes before
		// the content div inside the entry.
		_visualizerContainer = new HtmlDiv(_itemContainer);
		_visualizerContainer.setClassAttribute("jax-serial-list-content-area");
	}
}
