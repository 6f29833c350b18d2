/*
 * Rebuilds the list view on every populateView call by clearing the content container and handing
 * the list model to the shared HtmlSpanLayout instance, which places the entries in rows of at
 * most the configured column count. The sub-type selector and the label orientation come from the
 * list info first and fall back to the document's global definition.
 */
package com.brirelin.html.visualizers.widgets;

import com.brirelin.core.type.ISubTypeSelector;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.html.visualizers.HtmlSpanLayout;
import com.brirelin.html.visualizers.SerialListViewNew;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

/**
 * Render a list by placing its entries with the HtmlSpanLayout.
 * 
 */
public class SerialBootstrapViewWidget extends AbstractSerialListViewWidget {

	public SerialBootstrapViewWidget(HtmlContainerWidget container, SerialListViewNew serialListViewVisualizer) {
		super(container, serialListViewVisualizer);
	}

	@Override
	public void populateView() {
		// Clearing first keeps a repeated populateView call from adding a second copy of every
		// entry.
		_contentContainer.removeAllHtmlWidgets();
		int maxCols = _listInfo.getCols();
		ISubTypeSelector visualizerSelector = _listInfo.getVisualizerSelector();
		if (visualizerSelector == null) {
			visualizerSelector = _serialListViewVisualizer.getModel().getDOM().getGlobalDefinition().getSubTypeSelector();
		}
		ListInfo.LABEL_ORIENTATION labelOrientation = _listInfo.getLabelOrientation();
		if (labelOrientation == null) {
			labelOrientation = _serialListViewVisualizer.getModel().getDOM().getGlobalDefinition().getLabelOrientation();
		}
		// LEFT applies only when neither the list info nor the global definition sets an
		// orientation.
		if (labelOrientation == null) {
			labelOrientation = ListInfo.LABEL_ORIENTATION.LEFT;
		}
		HtmlSpanLayout.getInstance().applyLayout(_serialListViewVisualizer.getListModel(), _serialListViewVisualizer, _contentContainer, labelOrientation, maxCols, visualizerSelector, _serialListViewVisualizer);
	}
}
