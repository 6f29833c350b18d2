/*
 * Places a composite view's child types in a grid driven by its fixed-column definition.
 * defaultAppendVisualizers sends a column count of -1 to the dynamic layout. Any other count picks
 * a layout type, which either delegates to HtmlSpanLayout and returns, or creates a span, div or
 * table grid. That grid is filled row by row through view.appendVisualizer. Each created
 * visualizer is stored in the view's visualizer map under the type's name.
 */
package com.brirelin.html.visualizers.layout;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.xui.FixedColumnInfo;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.html.visualizers.AbstractCompositeView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.HtmlSpanLayout;
import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableFactory;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.List;

public class FixedColumnLayoutBuilder
{
	public static void defaultAppendDynamicColumnLayout(AbstractCompositeView view,List<Type> list, HtmlContainerWidget containerContent)
	{
		int cols = view.getStyle().getFixedColumnLayoutDefinition().getCols();
		// The configured count is replaced by the list size, so all items go on one row; with 5
		// items cols is 5, rows is ceil(5/5.0)=1 and the table has 10 columns.
		cols = list.size();
		
		int rows = (int) Math.ceil(list.size() / (double)cols);
		HtmlTable tableImpl = null;
		tableImpl = HtmlTableFactory.getInstance().createSpanTable(containerContent, rows, cols*2);
		tableImpl.appendClassAttribute("jax-dynamic-col-layout");
		
		int actPos = 0;
		int pos = 0;
		for (int r = 0; r < rows; r++)
		{				
			for (int c = 0; c < cols && pos < list.size(); c++)
			{
				Type type = list.get(pos++);
				// Each item uses two adjacent columns: item c puts its label in column 2c and its
				// content in column 2c+1, so item 2 uses columns 4 and 5.
				actPos = c*2;
				HtmlTableCell lCell = tableImpl.getTableCell(r, actPos);
				HtmlTableCell tCell = tableImpl.getTableCell(r, actPos+1);
				// These style changes are made before the factory call, so the visualizer created
				// for this type is built with them.
				type.getStyle().setCanApplySize(false);
				type.getStyle().setHTMLLayoutHolderTag("span");
				// The cast is not guarded here; a visualizer that is not an HTMLVisualizer throws
				// out of this method.
				HTMLVisualizer itemVisualizer = (HTMLVisualizer) TypeVisualizerFactory
				.getInstance().getVisualizer(type,
						view.getContext(),
						view);
		
				boolean labelVisible = itemVisualizer.getStyle().isLabelVisible();
				HtmlWidget lWidget = null;
				HtmlWidget tWidget = null;
				if (itemVisualizer instanceof SimpleTypeView)
				{
					lWidget = ((SimpleTypeView)itemVisualizer).getHtmlLabel().appendClassAttribute("jax-dynamic-col-layout-cell-label");
					tWidget = ((SimpleTypeView)itemVisualizer).getHtmlTableEditorComponent().appendClassAttribute("jax-dynamic-col-layout-cell-content");
				}
				else
				{
					lWidget = itemVisualizer.getLabelTableCell();
					tWidget = itemVisualizer.getHTMLComponent();
				}
				
				// The label is placed only when the style shows labels and a label widget exists;
				// the content cell is filled independently.
				if(labelVisible && lWidget!=null)
				{
					lCell.appendChild(lWidget);
				}
				
				if(tWidget!=null)										
				{
					tCell.appendChild(tWidget);
				}
				view.getVisualizers().put(type.getName(),itemVisualizer);
			}
		}
	}
		
	
	public static void defaultAppendVisualizers(AbstractCompositeView view, List<Type> list, HtmlContainerWidget containerContent)
	{
		int cols = view.getStyle().getFixedColumnLayoutDefinition().getCols();
		
		String tableStyle = view.getStyle()
		.getTableLayoutStyle();
			
		
		if(cols==-1)
		{
			defaultAppendDynamicColumnLayout(view,list, containerContent);
		}
		else
		{
			FixedColumnInfo fcInfo = view.getStyle().getFixedColumnLayoutDefinition();
			String fixedColCSSClass = fcInfo.getColCSSClass();
			boolean useFixedColCSS = false;
			ListInfo.LAYOUT_TYPE layoutStyle = fcInfo.getLayoutType();
			
			// Rows are rounded up so a partial last row is kept: 7 items in 3 columns give 3 rows,
			// and the inner loop stops at pos 7, leaving the last two cells of row 3 empty.
			int rows = (int) Math.ceil(list.size() / (double)cols);
			HtmlTable tableImpl = null;
			switch (layoutStyle)
			{
				case LAYOUT_BOOTSTRAP:
					// The Bootstrap layout hands the whole list to HtmlSpanLayout and returns,
					// skipping the table style and cell loop below.
					HtmlSpanLayout.getInstance().applyLayout(list, view, containerContent,fcInfo.getLabelOrientation(),fcInfo.getCols(), fcInfo.getVisualizerSelector());
					return;
				case LAYOUT_1:
					tableImpl = HtmlTableFactory.getInstance().createSpanTable(containerContent, rows, cols);
					useFixedColCSS = true;
					break;
				case LAYOUT_SPLITTER:
					tableImpl = HtmlTableFactory.getInstance().createDivTable(containerContent, rows, cols);
					// The default splitter class with a 0.30 bar position is added only when no
					// table layout style is set.
					if(tableStyle==null)
					{
						tableImpl.appendClassAttribute("split-me {barPos: '0.30'}");
					}
					useFixedColCSS = true;
					break;
				case LAYOUT_DIV:
					tableImpl = HtmlTableFactory.getInstance().createDivTable(containerContent, rows, cols);
					useFixedColCSS = true;
					break;
				case LAYOUT_SPAN:
					tableImpl = HtmlTableFactory.getInstance().createSpanTable(containerContent, rows, cols,"span","span");
					break;
				default:
					tableImpl = HtmlTableFactory.getInstance().createTable(containerContent, rows, cols);
					
					// A plain table gets a fixed table-layout unless the definition asks for
					// dynamic width.
					if(fcInfo.useDynamicWidth()==false)
					{
						tableImpl.setStyleAttribute("table-layout", "fixed");
					}						
			}
			
			if(tableStyle!=null)
			{
				tableImpl.appendClassAttribute(tableStyle);
			}	
			
			
			int pos = 0;
			for (int r = 0; r < rows; r++)
			{				
				for (int c = 0; c < cols && pos < list.size(); c++)
				{
					Type type = list.get(pos++);
					HtmlContainerWidget tCell = tableImpl.getTableCell(r, c);
					// Splitter cells get an extra holder div, and the visualizer is appended
					// inside that div instead of the cell itself.
					if(layoutStyle == ListInfo.LAYOUT_TYPE.LAYOUT_SPLITTER)
					{
						tCell = new HtmlDiv(tCell);
						tCell.appendClassAttribute("jax-split-component-holder");
					}
					
					tCell.setStyleAttribute("vertical-align", "top");
					HTMLVisualizer itemVisualizer = view.appendVisualizer(type,tCell);
					
					if (itemVisualizer != null)
					{
						if (itemVisualizer instanceof SimpleTypeView)
						{
							((SimpleTypeView)itemVisualizer).setHtmlEditorComponentWidth("100%");
						}
						
						// The column CSS class is applied only for LAYOUT_1, LAYOUT_SPLITTER and
						// LAYOUT_DIV, where useFixedColCSS was set. It goes on the first child of
						// the cell or holder div.
						if(fixedColCSSClass!=null && useFixedColCSS)
						{
							tCell.getChildrenWidgets().get(0).appendClassAttribute(fixedColCSSClass);
						}								
						view.getVisualizers().put(type.getName(), itemVisualizer);
					}
				}						
			}
		}
	}
}
