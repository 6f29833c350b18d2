/*
 * Lays out list views as div-based tables filled by HtmlSpanLayout. initLayout puts the control
 * and data columns at index 0 and shows only the first label. createHTMLListTable builds the 1x1
 * table with the view's CSS class and an optional header, and tags the container as a focusable
 * list. fillTableWithData clears the table and resolves the column count, subtype selector and
 * label orientation before handing them to HtmlSpanLayout.
 */
package com.brirelin.html.visualizers.layout;

import com.brirelin.core.type.ISubTypeSelector;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.html.visualizers.AbstractListView;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HtmlSpanLayout;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableFactory;

public class BootstrapSerialListLayout
{
	public static void fillTableWithData(AbstractListView view, HtmlContainerWidget table)
	{
		// Clearing first lets repeated calls rebuild the content instead of appending to it.
		table.removeAllHtmlWidgets();
		
		ListType<Type> listType = view.getListModel();
		int maxCols = view.getStyle().getListInfo().getCols();
		
		ISubTypeSelector visualizerSelector = view.getStyle().getListInfo().getVisualizerSelector();
		if(visualizerSelector==null)
		{
			// When the list style defines no selector, the one from the DOM's global definition is
			// used.
			visualizerSelector = listType.getDOM().getGlobalDefinition().getSubTypeSelector();
		}
		
		
		ListInfo.LABEL_ORIENTATION labelOrientation = view.getStyle().getListInfo().getLabelOrientation();
		if(labelOrientation==null)
		{
			labelOrientation = listType.getDOM().getGlobalDefinition().getLabelOrientation();
		}
		// Orientation falls back from the list style to the global definition, and then to LEFT
		// when both are null.
		if(labelOrientation==null)
		{
			labelOrientation = ListInfo.LABEL_ORIENTATION.LEFT;
		}
			
		
		
		
		HtmlSpanLayout.getInstance().applyLayout(listType, view, table, labelOrientation,maxCols, visualizerSelector,view);		
	}
	
	public static HtmlTable createHTMLListTable(AbstractListView view, HtmlContainerWidget container, int rows, int cols,boolean showHeader)
	{
		HtmlTable table = null;
		// The table is always created with one row and one column, and every element tag is a div,
		// so the markup is nested divs rather than table elements.
		table = HtmlTableFactory.getInstance().createTable(container, 1,1, "div", "div", "div", "div", "div","div","div");
		table.setClassAttribute(view.getCSSClass());
									
		AbstractView.appendClassAttribute(container,"jax-list-container");
		AbstractView.appendClassAttribute(container,"jax-focusable-list-control");
		
		if(showHeader)
		{
			table.createTableHeading();
		}
		
		
		return table;
	}	
	
	public static void initLayout(AbstractListView listView)
	{
		listView.setControlColumnIdx(0);
		listView.setDataColumnIdx(0);
		listView.setShowOnlyFirstLabel(true);
	}	
}
