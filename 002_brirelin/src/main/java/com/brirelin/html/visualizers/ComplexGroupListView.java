/*
 * Renders a list of complex group entries as an HTML table, with a detail area for the selected
 * entry. populateView runs in this order: it builds the header buttons and counts them to size the
 * action header, builds the table body, and fills the rows in either normal or flipped layout. It
 * then calls applySelection, which colors the selected row, rebuilds the detail area from the
 * selected entry's visualizer and updates the sidebar span. In the normal layout each cell goes
 * through dispatchCell, which chooses between a simple-type editor's raw HTML, a widget's HTML, an
 * icon, or escaped text that may be shortened. markError and resetError toggle _markError and
 * recolor the selected row.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.html.servlet.tools.BrowserInformation;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlText;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import javax.servlet.http.HttpServletRequest;

public class ComplexGroupListView
  extends AbstractTableListView
  implements HTMLConstants, CSSConstants
{
	public ComplexGroupListView(ListType complexGroupList)
	{
		super(complexGroupList);
		
	}

	/**
	 * @return the CSS class of the list table.
	 */
	@Override
	public String getCSSClass() {
		return "jax-cgl-table";
	}

	/**
	* @return the CSS class names describing this visualizer.
	*/
	@Override
	public String getVisualizerCSS()
	{
		// The base classes are kept and two more are appended. For example, a base value of "list"
		// gives "list complex group".
		return super.getVisualizerCSS() + " " + "complex" + " " + "group";
	}		
	
	@Override
	public void display(boolean display)
	{
		// TODO Check if public method is necessary.
	}
			
	public void markError(){
		// The flag is set before the selected row is recolored, so the recoloring runs with the
		// new error state.
		_markError = true;
		colorSelected(getListVisualizerListT(), getSelectedRowIndex());
	}

	/**
	 * Calls <tt>super.defaultBuild()</tt> and then applies the CSS classes of the complex group list.
	 */
	protected void defaultBuild()
	{
		// The base build runs first, and the container class is set afterwards. Because
		// setClassAttribute replaces the class, the container ends up with "jax-cgl-visualizer".
		super.defaultBuild();
		getContainer().setClassAttribute("jax-cgl-visualizer");
		// The group header class is added only when a header or separator caption exists and the
		// style also shows captions.
		if (hasHeaderOrSeparatorCaption() && getStyle().hasCaption()){
			appendClassAttribute(getBorderArea(), "jax-group-header");
		}
	}
	
	public void resetError(){
		_markError = false;
		colorSelected(getListVisualizerListT(),getSelectedRowIndex());
	}
	
	public void release()
	{
		// The table model is released only if one is set. The base class then releases its own
		// resources.
		if (_tableModel != null)
		  _tableModel.release();
		super.release();
	}
	
	
	public void setVisible(boolean display)
	{
		super.setVisible(display, getContainer());
	}
	
	
	public void populateView() 
	{
		super.populateView();
		ListType complexGroupList = (ListType) getModel();

		// All header work, including button counting and header sizing, is skipped when the table
		// info hides the header.
		if (_tableModel.getTableInfo().isShowingHeader()) {
        
			HtmlTable buttonHolder = buildTableHeaderButtonHolder(getListVisualizerListT());
						
			addCustomRowActions(buttonHolder, getModel(), _tableModel.getTableInfo().getListAddStrategy());		
			// This counts the header buttons. For example, with buttons shown, flipping allowed
			// and two buttons added for a non-empty list, the count is 1 + 1 + 2 = 4, and the
			// custom header action count is added on top.
			int buttonCount = (_tableModel.getTableInfo().isShowingButtons() ? 1 : 0);
			if (_tableModel.getTableInfo().allowFlippingOnTheFly())
				buttonCount++ ;        
			if (getModel().getDirectChildrenSize() > 0) {            
				buttonCount+= addNonEmptyButtonElementsToButtonArea(buttonHolder);                
			}
			
			setActionControlHeaderSize(getListVisualizerListT(), buttonCount +_customHeaderActionCount);
		}

		
		// The body must exist before either fill method runs, because both address table cells by
		// row and column.
		buildTableBody(_tableModel, complexGroupList, this.getListVisualizerListT(), false);

		// An empty list keeps only the built body and skips the fill step.
		if (complexGroupList.size() > 0) {
			if (_tableModel.isFlipped())
				fillFlippedTableWithData(getListVisualizerListT(), _tableModel, complexGroupList);
			else
				fillTableWithData(getListVisualizerListT(), _tableModel, complexGroupList);
		}
		
        // Selection is applied last, so the row coloring and the detail area work on the fully
        // filled table.
        applySelection(getSelectedType());
	}
		
	protected HtmlWidget createLabel(HtmlContainerWidget container) {
		return null;
	}

	@Override
	protected HtmlContainerWidget createLabel() {
		return null;
	}
	
	public void applySelection(Type selectedType){
		setLastSelectedType(selectedType);
		this.colorSelected(getListVisualizerListT(), getSelectedRowIndex());
		
		String xpath = "";
		String title ="";
		
		// An index of -1 means no entry is shown. It later makes the sidebar span empty and sets
		// the list area border to 0px.
		int index = -1;

		// The detail area is cleared and the sidebar hidden when there is no live selection, when
		// the list info hides the editor panel, or when the table is in dialog edit mode.
		if (selectedType == null || selectedType.isReleased() 
				|| (getStyle().getListInfo() != null && getStyle().getListInfo().hideEditorPanel())
				|| (getStyle().getTableInfo() != null && getStyle().getTableInfo() != null && getStyle().getTableInfo().isDialogEditMode()))
		{
			if (_sideBarCell != null)
			{	
				//TODO: Mobile Friendly
				_sideBarCell.setClassAttribute("jax-invisible-field jax-sidebar");
				((HtmlTableCell)_sideBarCell.getParent().getChild("jax-sidebar-content")).setColSpan(2);
			}
			if(getListVisualizerDetailsArea() != null)
				getListVisualizerDetailsArea().getChildrenWidgets().clear();
		}				
		else
		{
			if (_sideBarCell != null && useSideBar()){
				//TODO:  Mobile Friendly
				_sideBarCell.setClassAttribute("jax-sidebar");
			}
			
			xpath = XPathEncoder.encode(selectedType, getContext());
			
			title = selectedType.getStyle().getCaptionTitleLabel();
			// This is the one-based position in the parent list. For example, the third entry
			// gives 3.
			index = selectedType.getParentList().getList().indexOf(selectedType)+1;
			
			
			if(getListVisualizerDetailsArea() != null)
				 getListVisualizerArea().removeHtmlWidget(getListVisualizerDetailsArea());
			
			setListVisualizerDetailsArea(new HtmlDiv(getListVisualizerArea()));
			getListVisualizerDetailsArea().setClassAttribute("jax-list-detail");
			
			// The entry's visualizer is obtained with this view as its parent and is populated if
			// needed. Its component becomes the only content of the new details div.
			HTMLVisualizer visualizer = (HTMLVisualizer)TypeVisualizerFactory.getInstance().getVisualizerPopulateIfNecessary(ComplexGroupListView.this, selectedType, getContext());
			getListVisualizerDetailsArea().appendChild(visualizer.getHTMLComponent());						
		}	
		
		
		HttpServletRequest request = getHTTPRequest();
		if (_sideAreaSpan != null)
		{
			// A caption with the row number, such as "Address (3)", is built only for IE. Every
			// other browser gets an empty title.
			if (index != -1){
				int row = index;
				//TODO: Mobile Friendly
				
				if (BrowserInformation.getInstance(request).isIE())
					title = "<div class=\"jax-cgl-table-sidbbar-text\">"+title+" ("+row+")</div>";
				else
					title = "";
				
				String onClick = getColExpActionForSideSpan(selectedType,xpath);
				
				// The anchor and image ids come from the entry's xpath, so each selected entry
				// gets its own expand/collapse control.
				_sideAreaSpan.setText("<div class=\"jax-cgl-table-sidebar\"><a id=\"anchor_"+xpath+"\"   href=\""+"javascript:void(0);" +"\" onclick=\"javascript:"+ onClick+"\" "+"onkeydown=\"javascript: return handleAnchorClick(event);\"><img class=\"" +"jax-sidebar-expcol-image" +"\" id=\""+"img_list_"+xpath+"\" src=\""+getImageLocation("collapse_16x16.gif")+"\" alt=\"expand/collapse\"/></a><br/><br/>"+title+"</div>");
				getListVisualizerArea().setStyleAttribute("border",null);
			}
			else{
				_sideAreaSpan.setText("");
				getListVisualizerArea().setStyleAttribute("border","0px"); 
			}
		}
		
	}
	
	/**
	 * Each character is followed by a line break. For example, "ab" becomes "a<br/>b<br/>", and an
	 * empty title gives "".
	 */
	private String breakTitle(String title){
		String titleVertical = "";
		for (int i = 0; i<title.length();i++){
			titleVertical += title.substring(i, i+1);  
			titleVertical += "<br/>";
		}
		return titleVertical;
	}
	
	/**
	 * Table row 0 is the header, so model row r goes to table row r+1. Table column 0 holds the
	 * row action cell, so model column c goes to table column c+1.
	 */
	public void fillTableWithData(HtmlTable table, FlipOrientationTableModel tableModel, ListType complexGroupList) {
		
		// ---- Set up/Precompute some values and counters needed during table creation.
		
		int rows = tableModel.getRowCount()+1;
		int cols = tableModel.getColumnCount();
		TableInfo tableInfo = tableModel.getTableInfo();

		{

			// This keeps the largest number of row action controls added to any single row.
			int actionButtonCount = 0; // Maximum number of row action buttons per list entry.
			
			
			// The header row is hidden from assistive technology.
			table.getTableRow(0).setAriaHidden(true);
						
			for (int row = 1; row < rows; row++) 
			{								
				HtmlTableCell trc = table.getTableCell(row, 0);
				new HtmlText(trc);
				trc.setClassAttribute("jax-list-row-action");
				
				// With selection mode "none", the row action cell is hidden but still built.
				if (this.getStyle().getListInfo() != null && this.getStyle().getListInfo().getSelectionMode().equals("none"))
					trc.setStyleAttribute("display", "none");
				
				// Table row r shows direct child r-1. This relies on the model rows matching the
				// list's direct children in order.
				Type child = complexGroupList.getDirectChildren().get(row - 1);
				
				String childXPath = XPathEncoder.encode(child, getContext());

				if (complexGroupList.getStyle().isDialogMode())
				{					
					int tempCount = addRowActionControls(trc, child, row - 1);
					if (tempCount > actionButtonCount)
						actionButtonCount = tempCount;
					
				}
				
				// A child that is not visible at runtime still gets its row, but the row is
				// hidden.
				if (!child.getStyle().isVisibleAtRuntime()) trc.getTableRow().setStyleAttribute("display", "none");
				if (!this.getStyle().isEnabled())
					appendClassAttribute(trc,"jax-disabled");
				
				for (int col = 0; col < cols; col++) {

					Type cellType = tableModel.getTypeAt(row - 1,col); // Current cell type
					HtmlTableCell tableCell = table.getTableCell(row, col+1);
					tableCell.setClassAttribute("jax-list-cell");
					// Even table rows get the even style and odd rows the odd style. For example,
					// row 1 is odd and row 2 is even.
					appendClassAttribute(tableCell, row % 2 == 0 ? tableInfo.getCSSEvenStyle(child) : tableInfo.getCSSOddStyle(child));
					Object tableValue = tableModel.getValueAt(row - 1, col); // Current cell value
					// The cell id is the child's xpath followed by "_cell_" and the one-based
					// table column. For example, model column 0 gives "_cell_1".
					tableCell.setID(XPathEncoder.encode(child, getContext())+"_cell_"+(col+1));
					
				
					ColumnInfo colInfo = tableInfo.getLineInfo(col);
					String cellClass = colInfo.getCSSStyle();
					// A column with a width of 0 is hidden but still filled.
					if (colInfo.getLineWidth() == 0) tableCell.setStyleAttribute("display", "none");
					if (cellClass!=null) appendClassAttribute(tableCell,cellClass);
					
					
					String cellHAlign = colInfo.getHAlign();
					
					if (cellHAlign !=null) appendClassAttribute(tableCell,"jax-text-"+cellHAlign);
					
					// The column's character limit comes from getMaxColChars at the model column
					// index.
					dispatchCell(colInfo, cellType, tableValue, tableCell, complexGroupList, childXPath, getMaxColChars()[col]);
				}
				
				// The state indicator goes into the table's last column, whatever the model's
				// column count is.
				HtmlTableCell lastCell = table.getTableCell(row, table.getColumns()-1);
				lastCell.appendClassAttribute("jax-list-last-column");
				HtmlSpan indicator = new HtmlSpan(lastCell);
				indicator.appendClassAttribute("jax-listEntry-state-indicator");
			}
		}
		
		
		return;
	}
	
	/**
	 * Returns the simple-type visualizer when one rendered the cell, and null in every other case.
	 */
	public HTMLVisualizer dispatchCell(ColumnInfo colInfo, Type cellType, Object value, HtmlContainerWidget cell, ListType complexGroupList, String childXPath, int maxChars) {	
		String text = null;
		boolean useRaw = false;
		boolean isImage = false;
		HTMLVisualizer vis = null;
		if (value != null)	{
			if (value instanceof Type) {
				Type aCellType = (Type)value;				
				// A simple-type value is rendered through its editor component's HTML, which is
				// inserted raw.
				if (aCellType.isSimple()) { //We use our own (ugly) visualizers for simple types.
					SimpleTypeView view = (SimpleTypeView)TypeVisualizerFactory.getInstance().getVisualizerPopulateIfNecessary(this, aCellType, getModel());
					vis = view;
					if (view != null){
						String spanFloat = "";
						text = view.getHtmlEditorComponent().toString();
						
						if ("left".equalsIgnoreCase(colInfo.getHAlign()) || "right".equalsIgnoreCase(colInfo.getHAlign()))
							spanFloat = "style=\"width:95%; float:"+colInfo.getHAlign()+";\"";
						text = "<span " +spanFloat+ ">"+text+"</span>";
						useRaw = true;				
						appendClassAttribute(cell, "jax-visualizer");
					}
				}				 
				else					
					text = aCellType.getDisplayValue();				
			}
			else if (value instanceof HtmlWidget) {
				// A widget value is written as its own HTML and is not escaped.
				text = value.toString();				
				useRaw = true;
			}
			else {
				if (value instanceof Object[]) {
					if (colInfo.getIconExpression() != null ) {
						Object[] imageParams = (Object[])value;
						// In a column with an icon expression, a three-element array is marked as
						// an image. Its first element is overwritten with "ICON" in the array
						// passed in.
						if (imageParams.length==3) {
							imageParams[0]="ICON";
							isImage = true;
						}
					}
				}
				text = value.toString();
			}
		}
		if (text == null) text = "";
		// Only escaped text is shortened, and a negative limit turns shortening off. For example,
		// with a limit of 5, "Hamburg" becomes "Hambu...".
		if (_useTextAbbreviation && !useRaw && maxChars >= 0 && text.length() > maxChars) {
			text = text.substring(0, maxChars);		
			text += "...";
		}				
		if (useRaw)	{		
			// Raw HTML is written with auto-escaping off, so the markup is kept.
			cell.setAutoEscape(false);
			cell.setText(text);
		}
		else {	
			HtmlText viewText = new HtmlText(cell);			
			viewText.setAutoEscape(false);			
			// The text is escaped by hand here because auto-escaping is off, which lets the edit
			// link markup added next stay as HTML.
			text = escapeHtml(text);
			if(this.isUsingEditButton())
			{
				final boolean refreshHTMLTree = false;
				
				final String link = getInTableEditLink(childXPath,refreshHTMLTree);
				text = "<a href=\"javascript:void(0);\" onclick=\""+ link+"\">" + text + "</a>";
			}
			// For an image entry, the escaped or linked text is replaced. Element 1 is the image
			// path and element 2 is the caption.
			if (isImage && value instanceof Object[]) {
				Object[] params = (Object[])value;
				if (params!=null && params[1]!=null) {			
					// The image path is prefixed with the DOM handler's image base when a handler
					// exists.
					String imageLocation = (getDOMHandler()!=null ? getDOMHandler().getImageBase() : "")+params[1];				
					String imageText = (String)params[2];
					viewText.setText("<img class=\"jax-list-cell-content-image\" src=\""+escapeHtml(imageLocation)+"\"/>"+(imageText==null ? "" : escapeHtml(imageText)));
				}
				else
					if (params!=null && params[2]!=null)
						viewText.setText(escapeHtml(params[2].toString()));
			}
			else
				viewText.setText(text);
		}
		return vis;
	}
	
	/**
	  * Fills the table when the table model is flipped.
	  *
	  * @param table The HTMLTable to be populated.
	  * @param tableModel The data model to get the cell contents from.
	  * @param complexGroupList The list whose entries are shown in the columns.
	  */
	public void fillFlippedTableWithData(HtmlTable table, FlipOrientationTableModel tableModel, ListType complexGroupList) {
	    // Table row 0 is the header, so model row r goes to table row r+1. Column 0 gets the row
	    // labels from model column 0.
	    int rowOffSet = 1;
	    int modelRows = tableModel.getRowCount();
	    int modelCols = tableModel.getColumnCount();        
		
	    //Fill first column
	    for (int row = 0; row < modelRows; row++) {
	      Object valueObject= tableModel.getValueAt(row,0);
	      // toString is called before the Type check, so a null value fails here. A Type value
	      // then replaces the text with its display value.
	      String value = (valueObject).toString();  
	      if (valueObject instanceof Type) 
	    	  value = ((Type)valueObject).getDisplayValue();
	      table.getTableCell(row + rowOffSet, 0).setText(value);
	    }
	    
	    // Table column col shows list entry col-1 and takes its value from the model column with
	    // the same index.
	    for (int col = 1; col <= modelCols; col++) {
	    
	      TableInfo tableInfo = tableModel.getTableInfo();
	      for (int row = 0; row < modelRows; row++) {                 
	        String cellClass = null;
	        String cellHAlign = null;
	        String cellVAlign = null;
	          
	        if (tableInfo != null) {
	          // In this layout every row is one field, so column info is looked up by the row
	          // index.
	          ColumnInfo colInfo = tableInfo.getLineInfo(row); 
	          cellClass = colInfo.getCSSStyle();
	          cellHAlign = colInfo.getHAlign();
	          cellVAlign = colInfo.getVAlign();
	        }
		    HtmlTableCell tCell = table.getTableCell(row + rowOffSet,col);
		    
		    // The cell id is the column entry's xpath followed by "_cell_" and the one-based row.
		    tCell.setID(XPathEncoder.encode((Type)complexGroupList.get(col - 1), getContext())+"_cell_"+(row+1));	          
		           
		    tCell.setClassAttribute("jax-list-cell");		    
		    if (cellClass!=null) appendClassAttribute(tCell,cellClass);		    		    
		    if (cellHAlign !=null) appendClassAttribute(tCell,"jax-text-"+cellHAlign);
		    // A cell without a vertical alignment class falls back to left alignment.
		    if (cellVAlign !=null) appendClassAttribute(tCell,"jax-text-"+cellVAlign);	    
		    else tCell.setAlign("left");
	          
		    HtmlText viewText = new HtmlText(tCell);		    
	        String text = tableModel.getValueAt(row, col).toString();	       
	        if (text == null) text = "";
		    viewText.setAutoEscape(false);			  
		    // Auto-escaping is off and the text is escaped here, so it is escaped exactly once.
		    viewText.setText(escapeHtml(text));
	      }
	    }
	  }

	/**
	 * Replaces the five HTML-special characters with entities, and returns null for null input.
	 * For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(String text) {
		if (text == null) return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
