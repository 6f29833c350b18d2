/*
 * Renders the list entries as an unstyled HTML list. The constructor creates the list element
 * once, and each populateView call clears it and adds one list item per entry of the list model.
 * Each item gets a grid column class when more than one column is set, alternating row styles, a
 * visualizer from TypeVisualizerFactory, and a SerialListViewItemWidget that lays out the
 * visualizer beside its row actions.
 */
package com.brirelin.html.visualizers.widgets;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.SerialListViewNew;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;
import com.brirelin.objectivehtml.htmlwidget.HtmlListItem;

/**
 * Render a list with the default ListItem Visualizers.
 * 
 */
public class SerialListViewWidget extends AbstractSerialListViewWidget {

	private HtmlList _elements = null;

	public SerialListViewWidget(HtmlContainerWidget container, SerialListViewNew serialListViewVisualizer) {
		super(container, serialListViewVisualizer);
		_elements = new HtmlList(_contentContainer);
		_elements.setClassAttribute("list-unstyled");

	}

	@Override
	public void populateView() {
		int listItemWidth = 0;
		// Splits a 12-unit grid across the columns with integer division: 3 columns give col-md-4,
		// 5 columns give col-md-2. With 0 or 1 columns no class is set, and this guard also
		// prevents division by zero.
		if (_listInfo.getCols() > 1) {
			listItemWidth = 12 / _listInfo.getCols();
		}
		_elements.removeAllHtmlWidgets();
		for (int i = 0; _serialListViewVisualizer.getListModel().getList().size() > i; i++) {
			Type elementType = _serialListViewVisualizer.getListModel().getList().get(i);
			HtmlListItem element = _elements.add();
			if (listItemWidth > 0) {
				element.setClassAttribute("col-md-" + listItemWidth);
			}
			// Index 0 is the first row, so even indexes take the odd style.
			if (i % 2 == 0)
				element.appendClassAttribute(_listInfo.getCSSOddStyle(elementType));
			else
				element.appendClassAttribute(_listInfo.getCSSEvenStyle(elementType));
			HTMLVisualizer htmlVisualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizerPopulateIfNecessary(_serialListViewVisualizer, elementType, _serialListViewVisualizer.getContext());
			boolean hideLabel = false;
			boolean showOnlyFirstSimpleLabel = true;
			// showOnlyFirstSimpleLabel is always true, so every entry after the first hides its
			// label and only the first row shows captions.
			if (i > 0 && showOnlyFirstSimpleLabel) {
				hideLabel = true;
			}
			handleLabelVisibility(htmlVisualizer, hideLabel);
			SerialListViewItemWidget listItemwidget = new SerialListViewItemWidget(element, htmlVisualizer, _serialListViewVisualizer, _listInfo.getMaxRowActionsControlCount());
			listItemwidget.populateView();
		}
	}

	/**
	 * Acts only on a non-null view whose model is simple and whose style shows a label; a missing
	 * label cell is skipped.
	 */
	private void handleLabelVisibility(HTMLVisualizer view, boolean hideLabel) {
		if (view != null && view.getModel().isSimple() && view.getModel().getStyle().isLabelVisible()) {
			HtmlContainerWidget labelCell = view.getLabelTableCell();
			if (labelCell != null) {
				labelCell.hide(hideLabel);
			}
		}
	}
}
