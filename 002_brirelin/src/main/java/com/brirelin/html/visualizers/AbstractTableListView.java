package com.brirelin.html.visualizers;

import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.ViewHelper;
import com.brirelin.html.visualizers.action.HTMLListVisualizerAction;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableRow;
import com.brirelin.objectivehtml.htmlwidget.HtmlText;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.List;
import java.util.Map;

/**
 * Base class of list visualizers that render the list as a html table.
 */
public abstract class AbstractTableListView extends AbstractListView {
	protected boolean _isTableAsColumn = false;

	public static int LIST_CHANGE_DIRECTION_AFTER = 1;
	public static int LIST_CHANGE_DIRECTION_BEFORE = -1;
	public static int LIST_CHANGE_DIRECTION_AT_END = 0;

	private int[] _maxColChars;
	
	protected boolean _useTextAbbreviation = false;
	
	/**
	 * Default CTOR for AbstractTableListView class
	 */
	public AbstractTableListView() {
		super();
	}

	public AbstractTableListView(ListType listType) {
		super(listType);
	}

	public void applyScrollers(){
		// -1 means no height limit, so the list area grows with its content.
		int tableHeight = getTableHeight();
		
		// set table height so that the header is not part of the scrolling area
		if (tableHeight!=-1){
			getListVisualizerListAreaDiv().setStyleAttribute("height", tableHeight+"px");
			getListVisualizerListAreaDiv().setStyleAttribute("overflow", "auto");
		}else{
			getListVisualizerListAreaDiv().setStyleAttribute("height", null);
		}

		// PDF output always drops the fixed height, even when a limit was set above. This check
		// must stay after that branch so it takes effect.
		if (getDOM().isHTML2PDF()){
			getListVisualizerListAreaDiv().setStyleAttribute("height", null);
		}
		
		
	}	
	
	public HtmlWidget getHtmlEditorComponent() {
		// when the table-list has a border area then
		// return the border area
		if (getBorderArea() != null)
			return getBorderArea();

		return  getListVisualizerListArea();
	}

	@Override
	public int getRowCount() {
		// One extra row for the header. List item i is drawn in HTML row i+1, which is why the
		// coloring loops start at row 1 and read item row-1.
		return _tableModel.getRowCount()+1;
	}

	/**
	 * This method colors the list lines depending on their
	 * index and if this is an even or odd position.
	 * 
	 * @param table
	 * @param selIdx
	 *            the index of the selected line
	 */
	protected void colorSelected(final HtmlTable table, int selIdx) {
		// do nothing if table model is not initialized
		// or table contains no data and thus, will not be
		// updated
		if (_tableModel == null || getListModel().size() <= 0)
			return;
		
		// Selection needs panel edit mode and a selection mode other than "none". A missing
		// ListInfo counts as selection enabled.
		boolean useSelection =
				// using row selection is enabled
				_tableModel.getTableInfo().isPanelEditMode()
						// and selection mode is not NONE
						&& (getStyle().getListInfo() == null || 
								!getStyle().getListInfo().getSelectionMode().equals("none"));

		// flipped or normal orientation
		if (_tableModel.isFlipped())
			colorSelectedColumn(table, selIdx, useSelection);
		else
			colorSelectedRow(table, selIdx, useSelection);
	}

	/*
	 * This method is responsible for spanning all rows and colors
	 * each column with an even or odd color according to its index.
	 * It is called when using the flipped list representation.
	 *
	 */
	protected void colorSelectedColumn(final com.brirelin.objectivehtml.htmlwidget.HtmlTable table, int selIdx, final boolean useSelection) {
		// set colors
		if(_tableModel != null){
			// set header style of the first column
			if (table.getColumns() > 0){
				// format each row
				for (int r=0;r<table.getRows();r++){
					HtmlTableCell tableCell = table.getTableCell(r, 0);
					// set css class of this cell
					String[] cssClasses = null;

					// array of simple list types must get an additional CSS that modify the general line setup from header
					if (getModel().isSimpleListType()){
						cssClasses = new String[]{
								(getStyle().getListInfo() != null) && getStyle().getListInfo().getCSSHeaderStyle() != null ?
										getStyle().getListInfo().getCSSHeaderStyle() : "jax-list-header",
										"jax-stl-header"};
					}else{
						cssClasses = new String[]{
								(getStyle().getListInfo() != null) && getStyle().getListInfo().getCSSHeaderStyle() != null ?
										getStyle().getListInfo().getCSSHeaderStyle() : "jax-list-header"};
					}
						
					// create header
					appendClassAttribute(tableCell, cssClasses);
				}
			}

			// index of cells in column, HTML offset is stored in 0-index of column
			int oddEvenRow = 1;

			// format each row
			for (int row=1;row<table.getRows();row++){
				oddEvenRow++;

				// get columns
				for (int column=0; column<getListModel().size();column++){
					// get type of column, it is located in the list
					// add the getType object, column 0 contains the headers
					Type child = getListModel().get(column);
					if (!child.getStyle().isVisibleAtRuntime())
						oddEvenRow++;

					// check for custom CSS classes
					String customOddCSS = _tableModel.getTableInfo().getCSSOddStyle(child);
					String customEvenCSS= _tableModel.getTableInfo().getCSSEvenStyle(child);
					String evenOrOdd;
					evenOrOdd = oddEvenRow%2==0?customEvenCSS!=null?customEvenCSS:"jax-even":customOddCSS!=null?customOddCSS:"jax-odd";
					// format according column odd/even
					evenOrOdd = column%2==0 ? customEvenCSS!=null?customEvenCSS:"jax-even" : customOddCSS!=null?customOddCSS:"jax-odd";

					// add 1 on column to match against cell index
					HtmlTableCell tc = table.getTableCell(row, column+1);
					// update cell color according to even or odd value
					if(useSelection && selIdx-1 == column){
						// selIdx counts from 1 like the HTML columns, so it matches column+1. The
						// selected cell gets only the selection class, replacing rather than
						// appending.
						tc.setClassAttribute("jax-selected-listitem");
					}
					else{
						appendClassAttribute(tc, new String[]{"jax-list-row", evenOrOdd});
					}
				}
			}
		}
	}

	/*
	 * This method is responsible for spanning all columns and colors
	 * each row with an even or odd color according to its index.
	 * It is called when using the standard list representation.
	 * 
	 * Types that are not visible at runtime shift the even/odd counter.
	 * 
	 * @param table	the table object to modify
	 * @param selIdx	the index of the selected object
	 * @param useSelection final on if a selection is possible
	 */
	protected void colorSelectedRow(final HtmlTable table, int selIdx, final boolean useSelection) {
		// set colors
		if (_tableModel == null)
			return;

		// index of cells in column, HTML offset is stored in 0-index of column
		int oddEvenRow = 1;

		// format each row
		for (int row = 1; row < table.getRows(); row++) {

			// it is not necessary to consider the table heading here
			// and so we start the counter with 1 where we subtract it
			// by one to get the right object type
			oddEvenRow++;

			Type child = getListModel().get(row - 1);
			if (!child.getStyle().isVisibleAtRuntime())
				oddEvenRow++;

			// check for custom CSS classes
			String customOddCSS = _tableModel.getTableInfo().getCSSOddStyle(
					child);
			String customEvenCSS = _tableModel.getTableInfo()
					.getCSSEvenStyle(child);
			// A column's custom odd/even CSS, when set, replaces the default "jax-odd"/"jax-even".
			String evenOrOdd = oddEvenRow % 2 == 0 ? customEvenCSS != null ? customEvenCSS
					: "jax-even"
					: customOddCSS != null ? customOddCSS : "jax-odd";

			// add row ID
			HtmlTableRow tRow = table.getTableRow(row);
			String childID = XPathEncoder.encode(child, getContext());
			String compID  = XPathEncoder.encode(getModel(), getContext());

			// The row ID joins the encoded child path and the HTML row number.
			tRow.setID(childID + "_row_" + row);

			// set row style
			appendClassAttribute(tRow, new String[]{"jax-list-row", evenOrOdd});
			if (useSelection) {
				// get the UIComponent id to add the row and row number
				String decCompID = getVisualizerID();

				// append onFocus row CSS styling			   
				String oldClass = tRow.getClassAttribute();
				// The old class is read after the even/odd classes are appended at 234 and before
				// any selection class, so mouse-out restores the plain striped look. A selected
				// row overrides this handler below.
				tRow.setOnMouseOver("this.className='"+getNewClassAttribute(tRow, "jax-listitem-mouseover")+"'");
				tRow.setOnMouseOut("this.className='"+oldClass+"'");
				// sets on click to select the list element
				tRow.setOnClick("selectTableRow(this, event);");
				// get first table cell for setting the radio button
				HtmlTableCell trc = table.getTableCell(row, 0);
				// add radio button as HTML text and add bi-directonal mapping info
				HtmlText numeration = new HtmlText(trc);
				// The text carries raw input and img markup, so it must not be escaped.
				numeration.setAutoEscape(false);

				String childXPath = childID;
				LinkHelper linkHelper = 
						new LinkHelper("javascript:sendActionRequestHRefWithDomID(this,'"+getDOM().getDocumentID()+"',")
						.set("div_"+decCompID)
						.append(decCompID)
						.append("visualize")
						.add(",'");
				String link = linkHelper
						.appendURLParam("selection", childXPath)
						.appendURLParam("innerFrame", "true")
						.toLinkString("');");

				// add radio button depending if element is selected
				String selected = "";
				// Here selIdx is compared with the HTML row directly, so row 1 is the first list
				// item. The same index picks the row that receives the selection class.
				if (useSelection && selIdx == row) {
					selected = " checked=\"checked\" ";
					// mark the whole line in different color
					appendClassAttribute(table.getTableRow(selIdx), "jax-selected-listitem");

					// use old onMouse methods to have a selection color when using mouse over events
					tRow.setOnMouseOut("this.className='"+getNewClassAttribute(tRow, "jax-selected-listitem")+"'");

				}
				// we use the compID as name for the group and add the updated row number
				String groupName = "tableCheckBox_"+compID;
				// Every radio of this list shares one group name, so the browser keeps at most one
				// checked. The row number keeps id and value unique per row.
				String htmlFragment = "<input id=\"" + decCompID + "_" + row
						+ "\" class=\"jax-list-selection\" type=\"radio\" title=\"Select\" onclick=\"" + link 
						+ "\" value=\"" + decCompID + "_item_" + row
						+ "\" name=\"" + groupName + "\"" 
						+ selected + "/>";
				if(child.getStyle().getTreeIcon() != null){
					htmlFragment = htmlFragment + "<img src=\"" + getImageLocation(child.getStyle().getTreeIcon()) + "\"/>";
				}
				numeration.setText(htmlFragment);

			}
		}		
	}

	@Override
	public int getColCount() {
		// plus 2: one for the numeration column at index 0
		// and one for the last column spanning the remaining width
		return _tableModel.getColumnCount() + 2;
	}

	/**
	 * The table model must be set before super.populateView(), because building the visualizer
	 * tree reads it.
	 */
	@Override
	public void populateView() {
		// at first: set complex type
		ListType listType = (ListType) getModel();
		// check for flipped table using a special flipped table model
		setTableModel(new FlipOrientationTableModel(listType));
		// build visualizer tree, which is invoked from the table model
		super.populateView();
	}

	@Override public void release() {
		// invoke release method on table model an
		// set null for force GC
		if (_tableModel != null) {
			// release table model
			_tableModel.release();
			// Set to null so a second release does not release the model again. super.release()
			// runs after the table model is gone.
			_tableModel = null;
		}

		super.release();

	}

	/**
	 * Returns the table height based on the given model and UI style
	 * data.
	 * 
	 * @return -1 if there is no limit or the table is flipped, otherwise
	 * the table height.
	 */
	public int getTableHeight() {
		// ignore table height when table is flipped
		if (getTableModel().isFlipped())
			return -1;

		return StyleDefinition.getTableHeight(getModel(), 32);		
	}

	/**
	 * builds table model
	 */
	public void buildTableBody(FlipOrientationTableModel tableModel,
			ListType listType, HtmlTable table,final boolean createControls) {
		// get amount of columns
		final int modelCols = tableModel.getColumnCount();
		// HTML column 0 holds the numeration/selection column, so model column c is drawn in HTML
		// column c+1.
		final int htmlColOffSet = 1;
		applyScrollers();
		
		// single selection in dialog mode
		final boolean isDialogMode = listType.getStyle().isDialogMode();

		// --- detect optimal column width ---
		// set table header
		final String[] colNames = _tableModel.getColumnNames();

		int []calcColWidth = ViewHelper.getOptimalColWidth(colNames, _tableModel, null, 30, new int[10], -1, null, null);
		// --- detecting optimal column witdth END ---

		ColumnInfo colInfo;

		ListInfo listInfo = getStyle().getListInfo();

		// set header style
		if (tableModel.isFlipped()){
			for (int col = 0; col < modelCols; col++) {
				// HTML Offset is created here.. the column index is shifted by 1
				final HtmlTableCell tc = table.getTableCell(0, col + htmlColOffSet);

				// set css class of this cell
				String[] cssClasses = null;

				// array of simple list types must get an additional CSS that modify the general line setup from header
				if (getModel().isSimpleListType()){
					cssClasses = new String[]{
							// default or set CSS from style data
							listInfo != null && listInfo.getCSSHeaderStyle() != null ?
									listInfo.getCSSHeaderStyle() : "jax-list-header",
							"jax-stl-header"};
				} else {
					// use array because setter is prepared for placing multiple attributes here
					cssClasses = new String[]{
							// default or set CSS from style data
							listInfo != null && listInfo.getCSSHeaderStyle() != null ?
									listInfo.getCSSHeaderStyle() : "jax-list-header"};
				}
				appendClassAttribute(tc,cssClasses);

				tc.setClassAttribute(listInfo != null && listInfo.getCSSHeaderStyle() != null ?
						listInfo.getCSSHeaderStyle() : "jax-list-header");
				tc.setVAlign("top");
				// type of this column
				final Type colType = (Type) listType.get(col);

				final HtmlText numeration = new HtmlText(tc);
				tc.setAlign("center");
				// child at this column
				Type child = listType.getDirectChildren().get(col);
				// The child's hash code only serves to build the dialog frame ID.
				String childID = Integer.toString(child.hashCode());
				String childXPath = XPathEncoder.encode(child, getContext());
				String link = new com.brirelin.html.servlet.tools.LinkHelper("javascript:sendActionRequestHRef(this,").set("div_"+XPathEncoder.encode(getModel(), getContext())).append(XPathEncoder.encode(getModel(), getContext())).append("visualize").add(",'")
						.appendURLParam("selection", childXPath)
						.appendURLParam("innerFrame", "true")
						.toLinkString("');");

				// check if single mode dialog
				if (isDialogMode){
					String infoWindowLink = 
							"?"
							+ com.brirelin.html.servlet.tools.LinkHelper.getDocumentID_URLParam(getDOM())
							+ "&amp;" 
							+ "app" + "=" + "brirelin" + "&amp;"
							+ "xpath" + "=" + childXPath + "&amp;" 
							+ "frameID" + "=" + childID + "_dialogFrameSet";
					// The displayed column number counts from 1.
					numeration.setText("<a onclick=\"javascript:showDialog('" + infoWindowLink + "')\" href=\"javascript:void(0);\">" + Integer.toString(col + htmlColOffSet) + "</a>");
				}else{
					numeration.setText("<a href=\""+link+"\">" + Integer.toString(col + htmlColOffSet) + "</a>");
				}

				// "Add new item" button
				// create a button when content of column is of a selectable getType enabling
				// remove buttons
				if (createControls) {
					// get type cardinality status for new and copy buttons
					boolean violateAddCopyCardinality = ((AbstractListType) getModel()).violateCardinality(1);

					// New and copy each add one item, so both are left out when one more item
					// would break the list cardinality. Delete is checked separately against
					// removing one.
					final String colTypeXpath = XPathEncoder.encode(colType, getContext());

					// add depending on boolean status
					if (!violateAddCopyCardinality) {
						// buttons must be located in decent order:
						// (1) new (2) copy and (3) delete
						// add new button
						if (isShowingNew())
							addNewTag(tc,
									getButtonAreaNewLink(colTypeXpath,
											getStyle().getListAddStrategy()),
									colType,
									HTMLListVisualizerAction.UI_POSITION.Row);

						// add copy button if required
						if (isShowingCopy(null)){
							// add copy button
							addCopyTag(
									tc,									
									getButtonAreaCopyLink(colTypeXpath),
									colType
									);
							_pageActionCount++;
						}
					}

					// cardinality check for removing an element
					boolean violateDeleteCardinality = ((AbstractListType) getModel())
					.violateCardinality(-1);
					// add delete button
					if (isShowingDelete(null) && !violateDeleteCardinality){
						// add delete button
						addDeleteTag(tc, getButtonAreaDeleteLink(colTypeXpath),colType, HTMLListVisualizerAction.UI_POSITION.Row);
					}
				}
				// links must not be escaped
				numeration.setAutoEscape(false);
				tc.setAlign("left");
				// set width attribute from the optimal column width
				tc.setStyleAttribute("width", ViewHelper.convertToEM(calcColWidth[col] + 10));
			}
		}else if (table.getTableHeading() != null){
			// set previous column to last column for allowing columns to spawn all available width
			HtmlTableCell lastColumn = table.getTableHeading().getTableCell((this.getColCount()-1));
			lastColumn.useTHTag(false); // remove <th> tag because this tag is also spawned to the available length
			lastColumn.setAriaHidden(true);
			// set default header style for last column
			String[] cssClasses = new String[]{
							// default or set CSS from style data
							listInfo != null && listInfo.getCSSHeaderStyle() != null ?
									listInfo.getCSSHeaderStyle() : "jax-list-header",
							// simple list type
							getModel().isSimpleListType() ? "jax-stl-header" : null};
			// set CSS classes on table
			appendClassAttribute(lastColumn, cssClasses);
			
			HtmlTableRow th = table.getTableHeading(); 
			int cummulatedPercentageWidth = 0;
			for (int col = 0; col < modelCols; col++) {
				HtmlTableCell tc = th.getTableCell(col+1);
				tc.setAttribute("scope", "col");
				String colName = _tableModel.getColumnName(col);
				
				// add column ID
				tc.setID(
						getVisualizerID()+
						"_col_" +
						col
						);
				
				tc.setTableHeader(true);
				
				colInfo = tableModel.getTableInfo().getLineInfo(col);

				// adjust style of this cell
				String hAlign = colInfo.getHAlignHeader(); 
				String vAlign = colInfo.getVAlignHeader();
				String cssStyle = colInfo.getCSSHeaderStyle();

				cssClasses = new String[]{
						// add style data for the alignment of each list column
						"jax-text-" + hAlign,
						"jax-text-" + vAlign,
						// default or set CSS from style data
						listInfo != null && listInfo.getCSSHeaderStyle() != null ?
								listInfo.getCSSHeaderStyle() : "jax-list-header",
								// simple list type
								getModel().isSimpleListType() ? "jax-stl-header" : null};
				// set CSS classes on table
				appendClassAttribute(tc,cssClasses);

				// append custom header CSS of the column
				if(cssStyle != null) {
					appendClassAttribute(tc, cssStyle);
				}

				// extract the text of column names given as HTML
				boolean isHTMLText = TextTools.isHTMLTxt(colName);
				if (isHTMLText)
					colName = extractTextFromHTML(colName);

				final HtmlSpan label;
				// add column name
				if (tableModel.getTableInfo().isShowingHeader()) {
					label = new HtmlSpan(tc);
					
					// prevent line breaks from being set inside a column name
					label.setStyleAttribute("white-space", "nowrap");
				}else{
					label = null;
				}

				if(colInfo.isUseLineWidthInPercent()){
					cummulatedPercentageWidth += colInfo.getLineWidthInPercent();
					// set width percentage
					tc.setStyleAttribute("width", colInfo.getLineWidthInPercent()+"%");
				}else{
					// integer value for width
					int tcWidthI = colInfo.getLineWidth();

					// preparing value with metric
					String tcWidth = String.valueOf(tcWidthI) + "px";

					// when rendering HTML to PDF then use the percentage width
					if (getDOM().isHTML2PDF())
						tcWidth = colInfo.getLineWidthInPercent()+"%";

					// match against style data or local abbreviation
					if (tcWidth != null) {
						// A width of -1 means no width in the style data; the optimal width plus a
						// margin is used instead. A width of 0 keeps the column but hides it.
						if (tcWidthI != -1) {
							// set column width
							tc.setStyleAttribute("width", tcWidth);

							// hide column with zero width
							if (tcWidthI == 0) {
								tc.setStyleAttribute("display", "none");
							}
						} else {
							// add a little margin here
							tc.setStyleAttribute("width", ViewHelper.convertToEM(calcColWidth[col]+20));
						}

						// abbreviate text if enabled by the visualizer class
						if (_useTextAbbreviation && colName.length() > getMaxColChars()[col] &&
								getMaxColChars()[col] >= 0){
							// The last column has a limit of -1 and is never cut. For example, a
							// limit of 8 turns "Description" into "Descript...".
							colName = colName.substring(0, getMaxColChars()[col]);

							colName += "...";
						}
					}
				}

				// set column text
				if (label != null){
					if (isHTMLText) {
						label.setAutoEscape(false);
						label.setText(colName);
					} else
						label.setText(colName);
					

					String helpText = null;
					
					// get type that is used to search for bundle property names
					// into the related NLS file
					Type editingType = _tableModel.getTableInfo().getLineInfo(col).getHolder();
					
					// Custom help text is looked up only for columns held by the list model
					// itself. The key is built from the model, "lineInfo", the column index and
					// "help".
					if (editingType == getListModel() && colName != null){
						// search for custom NLS column help text
						// col identifier path prefix
						final String colNLS_SUFFIX = "lineInfo";
						
						String nlsKey = getDOM().getNLS().getTranslation(getModel(), null, colNLS_SUFFIX, String.valueOf(col),  "help"); 
						
						
						
						if (nlsKey != null){
							helpText = nlsKey;
						}
					}
					
					// create help label ;]
					createHelpLabel(editingType, label, helpText, colName);
				}
				
				// remove <th .../> tags from header row if column content
				// is the empty string
				if (StringUtil.isEmpty(colName))
					tc.useTHTag(false);
			}

			// check if last column must be updated when not rendering PDF
			if (!getDOM().isHTML2PDF()) {
				// subtract all width that is already used by all columns except the last one
				// and set it as width for the last one
				int fillPercentage = 100 - cummulatedPercentageWidth;
				if (fillPercentage > 0)
					lastColumn.setStyleAttribute("width", fillPercentage + "%");
				else
					lastColumn.setStyleAttribute("display", "none");
			}
		}
	}
	
	/**
	 * This method applies a default selection based on the style data
	 * and the UI state.
	 */
	protected void applyDefaultSelection() {
		Type type = getModel();
		
		// avoid problems with 0 children
		if (type.getDirectChildrenSize() > 0) {
			// check if a selection exists
			if (getStyle().getTableInfo() != null
					&& getStyle().getTableInfo().getStartupSelection() != "none") {
				// default selection is defined
				if (getStyle().getTableInfo().getStartupSelection().equals("first")){
					// select first element
					selectType(type.getDirectChildren().get(0));
				}else if (getStyle().getTableInfo().getStartupSelection().equals("last")){
					// select last element
					selectType(type.getDirectChildren().get(type.getDirectChildren().size()-1));
				}
			}

			// UIState checker
			Map <String, String> uiState;
			// default selection by UI State
			uiState = ((AbstractType)type).getUIState();

			// The UI state selection is applied after the startup selection, so it takes effect
			// last when both are present.
			if (uiState != null) {
				// get the selection property defined by UI STATE definitions
				String selectedParam = uiState.get("selected-index");

				if (selectedParam != null) {
					// A non-numeric or out-of-range value is ignored. Values of 0 or below select nothing.
					try {
						// integer generates exceptions when string is invalid so
						final int index = Integer.valueOf(selectedParam);

						// the index is 1-based
						if (index > 0 && index <= type.getDirectChildren().size()) {									
							selectType(type.getDirectChildren().get(index-1));
						}
					} catch (NumberFormatException ex) {
						// ignore
					}

				}
			}		
		}
	}
		
	@Override
	public void postInitialization() {
		// The default selection is applied only after initialization has finished.
		applyDefaultSelection();
	}

	/**
	 * Returns the maximum number of characters of each column used for
	 * text abbreviation; the last column is not abbreviated (-1).
	 */
	protected int[] getMaxColChars() {
		// Computed on first use and cached for the life of the view. Later changes to columns or
		// widths are not picked up.
		if (_maxColChars == null){
			// get column names
			final String[] colNames = _tableModel.getColumnNames();

			// determine optimize row width
			int []calcColWidth = ViewHelper.getOptimalColWidth(colNames, _tableModel, null, 30, new int[10], -1, null, null);

			// determine how many columns 
			int modelCols = getTableModel().getColumnCount();

			_maxColChars = new int[modelCols];

			// init max char array
			for (int col = 0; col < modelCols; col++) {
				int tcWidthI = getTableModel().getTableInfo().getLineInfo(col).getLineWidth();

				// the last column must be not abbreviated
				if (col != modelCols-1){
					if (-1 != tcWidthI) {
						_maxColChars[col] = TextTools.calculateTextLength(tcWidthI); 
					}else{
						_maxColChars[col] = TextTools.getCharsForWidth(calcColWidth[col]);
					}
				}else{
					// -1 marks "no limit". Callers skip abbreviation unless the limit is at least
					// 0.
					_maxColChars[col] = -1;
				}
			}
		}

		return _maxColChars; 
	}
	
	/**
	 * This method optionally replaces values of row with an updated one.
	 * This method is used to insert icons into table rows.
	 *  
	 * @param values the row values
	 * @return the updated row values
	 */
	public String[] getRowValues(String[] values) {
		// check if ICONS related tokens are used and replace these
		for (int col = 0; col < values.length; col++) {
			String value = values[col];
			
			// create icons
			if (value != null && value.startsWith("ICON")){
				// The token has the form "ICON,<image path>,<text>". The path is appended to the
				// image base, and a literal "null" text becomes empty.
				String[] params = StringUtil.split(value, ",");
				
				// Without a DOM handler the image path is used unchanged.
				String imageLocation = (getDOMHandler()!=null?getDOMHandler().getImageBase():"")+params[1];
				
				// can be used to render additional data from the getType value
				String imageText = params[2];
				
				if (imageText != null && imageText.equals("null"))
					imageText = "";
				
				// The array is changed in place, and the same array is returned.
				values[col] = "<img class=\"jax-list-cell-content-image\" src=\""+imageLocation+"\"/>"+imageText;
			}else if (value != null && col < getMaxColChars().length &&
					// this column exceeds the maximum length
					value.length() > getMaxColChars()[col] &&
					getMaxColChars()[col] >= 0) {
				// values are not abbreviated
			}
		}

		return values;
	}

	@Override
	public void handleSerializeError(List params, String classification, String errorText,
			String ariaErrorText, boolean asJSON) {
		// The error is serialized under this visualizer's ID.
		AbstractAJAXHTMLResponse.serializeError(params, getVisualizerID(), classification, errorText, ariaErrorText, asJSON);
	}
	
}
