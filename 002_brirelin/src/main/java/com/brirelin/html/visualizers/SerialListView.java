/*
 * Renders a list model as a serial HTML table, where each entry's visualizer sits in a data cell
 * next to a per-row action cell, with optional leading and trailing "new" controls and header and
 * footer templates. initLayout reads the list style's ListInfo to set the layout type, the column
 * indices, the label behaviour, the add flags and the templates. populateView runs initLayout
 * itself if postInitialization has not already done so, then builds the add controls and the body,
 * and fills the rows through either the bootstrap layout helper or fillTableWithDataStandard. The
 * standard fill packs entries into a grid of data/action column pairs when more than one column is
 * configured, and otherwise writes one entry per row. dispatchCell places each entry's visualizer,
 * and addRowActionControls adds its per-row buttons.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ISubTypeSelector;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.LayoutInfo;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.html.visualizers.action.HTMLListVisualizerAction;
import com.brirelin.html.visualizers.layout.BootstrapSerialListLayout;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableRow;
import com.brirelin.objectivehtml.htmlwidget.HtmlText;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.List;

public class SerialListView extends AbstractListView implements HTMLConstants, CSSConstants {
	/**
	 * Set only by initLayout and returned unchanged by getLayoutType, so the layout switches in
	 * this class see whatever initLayout last read from the style.
	 */
	private ListInfo.LAYOUT_TYPE _layoutType;
	/**
	 * Null when no header template resolves; otherwise populateView inserts it as the first child
	 * of the first heading cell.
	 */
	private HtmlDiv _headerTemplate;
	/**
	 * Null when no footer template resolves; otherwise handleLeadingAdd and handleTrailingAdd
	 * append it to the add cell they build.
	 */
	private HtmlDiv _footerTemplate;
	/**
	 * Lets populateView skip initLayout when postInitialization has already run it, and run it
	 * when it has not.
	 */
	private boolean	_layoutInitialized = false;

	public SerialListView() {}

	public SerialListView(ListType aListType) {
		super(aListType);
		// The list type is asked to create its entries as soon as the parent constructor has
		// stored it.
		aListType.autoCreateEntries();
	}

	public void display(boolean show) {}

	public void markError() {
		_markError = true;
	}

	public void resetError() {
		_markError = false;
	}

	@Override
	public void setVisible(boolean visible) {
		// Delegates to the parent overload, passing this view's container as the widget whose
		// visibility changes.
		super.setVisible(visible, getContainer());
	}

	@Override
	public void postInitialization() {
		super.postInitialization();
		// Runs after the parent's initialization so the style that initLayout reads is already in
		// place.
		initLayout();
	}

	@Override
	public HtmlTable createHTMLListTable(HtmlContainerWidget container, int rows, int cols, boolean showHeader) {
		// Only the bootstrap layout builds its own table; every other layout type falls back to
		// the parent's table construction.
		switch (getLayoutType()) {
			case LAYOUT_BOOTSTRAP:
				return BootstrapSerialListLayout.createHTMLListTable(this, container, rows, cols, showHeader);
			default:
				return super.createHTMLListTable(container, rows, cols, showHeader);
		}
	}

	public void populateView() {
		if (!_layoutInitialized) {
			initLayout();
		}
		super.populateView();
		// Apply unique table id
		getListVisualizerListT().setID("serial_"+getVisualizerID());
		HtmlTableRow th = getListVisualizerListT().getTableHeading();
		ListType listType = (ListType) getModel();
		// Build leading add controls if necessary
		if (_useLeadingAdd) {
			buildTableHeaderButtonHolder(getListVisualizerListT());
			// Inside this branch _useLeadingAdd is true, so the header action area ends up hidden
			// only when the style is read-only.
			hideHeaderActionArea(!_useLeadingAdd || getStyle().isReadOnly());
			if (th != null) {
				HtmlTableCell th0 = th.getTableCell(0);
				th0.setClassAttribute("jax-serial-list-header");
			}
			// Removes the border of the first cell, which holds the leading add controls.
			getListVisualizerListT().getTableCell(0, 0).setStyleAttribute("border-width", "0px");
		}
		// Build footer add controls if necessary
		boolean showTrailingAdd = _useTrailingAdd;
		// When both add positions are enabled and the list has no entries, only the leading add is
		// built, so an empty list never shows two "new" buttons.
		if (_useLeadingAdd && _useTrailingAdd) {
			// Don't show trailing add if leading add is shown and list is empty
			if (getModel().getDirectChildrenSize() == 0) {
				showTrailingAdd = false;
			}
		}
		if (showTrailingAdd) {
			buildTableFooterButtonHolder(getListVisualizerListT());
			// The footer action area is hidden when the style is read-only or the list does not
			// show buttons.
			hideFooterActionArea(!_useTrailingAdd || getStyle().isReadOnly() || !isShowingButtons());
		}
		// Build grid (if required for layout type)
		this.buildTableBody(listType, getListVisualizerListT(), false);
		// Insert header template if necessary
		if (th != null && _headerTemplate != null) {
			// Requires a table heading; without one the header template is not placed at all.
			th.getTableCell(0).insertHtmlWidget(_headerTemplate, 0);
		}
		// Fill horizontal table with data if data available
		if (getModel().getDirectChildrenSize() > 0) {
			// Skipped entirely for an empty model, so an empty list gets only the add controls and
			// templates.
			switch (getLayoutType()) {
				case LAYOUT_BOOTSTRAP:
					BootstrapSerialListLayout.fillTableWithData(this, getListVisualizerListT().getTableCell(0, 0));
					break;
				default:
					fillTableWithData(getListVisualizerListT(), listType);
					break;
			}			
		}
		// applySelection is empty in this class, so this call has no effect here.
		applySelection(getSelectedType());
	}

	protected int getListBorderWidth() {
		return -1;
	}

	public int getRowCount() {
		// Reserves one row beyond the parent's count.
		return super.getRowCount() + 1;
	}

	/**
	 * Collapses the heading's control column to zero width when row controls are shown somewhere
	 * other than that column; the body itself is filled later by the fill methods.
	 */
	public void buildTableBody(ListType listType, HtmlTable table, boolean createControls) {
		// Collapse the control column where the controls are shown elsewhere
		boolean useAlternateControlColumn = false;

		// Single column lists with hover controls
		if ((getStyle().getListInfo().getCols() <= 1) && (table.getTableHeading() != null) &&
				getStyle().getListInfo().useHoverControls()) {
			useAlternateControlColumn = true;
		}

		// Check in case the editingtype is a panel type
		if (listType.getEditingType() != null && listType.getEditingType().getStyle().hasCaption() && listType.getEditingType().getStyle().isCaptionTypePanel()) {
			useAlternateControlColumn = true;
		}
		// Adjust layout accordingly
		if ((useAlternateControlColumn) && (table.getTableHeading() != null)) {
			HtmlTableCell controlCell = table.getTableHeading().getTableCell(_controlColumnIdx);
			if (controlCell != null) {
				controlCell.setStyleAttribute("width", "0px");
			}
		}
	}

	/**
	 * Reads the list style and fixes the column roles, the label behaviour, the add flags and the
	 * templates; populateView and the fill methods depend on these values.
	 */
	protected void initLayout() {
		// Determine layout type by list style
		_layoutType = getStyle().getListInfo().getLayoutType();
		// Every non-bootstrap layout puts data in column 0 and controls in column 1; LAYOUT_2 and
		// LAYOUT_3 also show the label only on the first entry.
		switch (_layoutType) {
			case LAYOUT_BOOTSTRAP:
				BootstrapSerialListLayout.initLayout(this);
				break;
			case LAYOUT_3:
				_controlColumnIdx = 1;
				_dataColumnIdx = 0;
				// Set label behavior
				_showOnlyFirstLabel = true;
				break;
			case LAYOUT_2:
				_controlColumnIdx = 1;
				_dataColumnIdx = 0;
				// Set label behavior
				_showOnlyFirstLabel = true;
				break;
			case LAYOUT_1:
				_controlColumnIdx = 1;
				_dataColumnIdx = 0;
				break;
			default:
				_controlColumnIdx = 1;
				_dataColumnIdx = 0;
		}
		_useLeadingAdd = getStyle().getListInfo().isShowLeadingControls();
		_useTrailingAdd = getStyle().getListInfo().isShowTrailingControls();
		// Insert templates; Parse template model (if available)
		_headerTemplate = parseTemplate(getStyle().getListInfo().getHeaderTemplate(), "jax-serial-list-header-template");
		_footerTemplate = parseTemplate(getStyle().getListInfo().getFooterTemplate(), "jax-serial-list-footer-template");
		_layoutInitialized = true;
	}

	/**
	 * Wraps a processed FreeMarker template in a div with the given CSS class. A template is
	 * looked up only when the DOM has a user; with no user, or no matching template, the method
	 * returns null.
	 */
	protected HtmlDiv parseTemplate(String templateName, String containerCssStyle) {
		HtmlDiv templateContainer = new HtmlDiv();
		templateContainer.setClassAttribute(containerCssStyle);
		Template template = null;
		if (getDOM().getUser() != null) {
			template = TemplateHelper.getTemplate(getDOM().getUser(), templateName);
		}
		if (template == null) {
			return null;
		}
		String templateString = "";
		try {
			// If processing throws, the stack trace is logged and templateString stays empty, so
			// an empty container is still returned instead of null.
			templateString = TemplateHelper.process(BrireLinServletAdapter.getHTTPRequest(getDOM()), template, null,
					getDOM());
		} catch (TemplateException te) {
			LogRegistry.getInstance().printStackTrace(te);
		} catch (IOException ioe) {
			LogRegistry.getInstance().printStackTrace(ioe);
		}
		HtmlText headerContent = new HtmlText(templateContainer);
		// Escaping is turned off so the processed template output is inserted as raw HTML markup.
		headerContent.setAutoEscape(false);
		headerContent.setText(templateString);
		return templateContainer;
	}

	public void fillTableWithData(HtmlTable table, ListType listType) {
		// Every layout that reaches this method uses the standard fill.
		fillTableWithDataStandard(table, listType);
	}

	/**
	 * Resolves the sub-type selector from the list info and falls back to the global definition.
	 * The label orientation is taken from the list info, then the global definition, and finally
	 * defaults to LEFT; the placement itself is left to HtmlSpanLayout.
	 */
	public void fillTableWithDataLayout3(HtmlContainerWidget table, ListType listType) {
		int maxCols = getStyle().getListInfo().getCols();

		ISubTypeSelector visualizerSelector = getStyle().getListInfo().getVisualizerSelector();
		if (visualizerSelector == null) {
			visualizerSelector = getDOM().getGlobalDefinition().getSubTypeSelector();
		}
		ListInfo.LABEL_ORIENTATION labelOrientation = getStyle().getListInfo().getLabelOrientation();
		if (labelOrientation == null) {
			labelOrientation = listType.getDOM().getGlobalDefinition().getLabelOrientation();
		}
		if (labelOrientation == null) {
			labelOrientation = ListInfo.LABEL_ORIENTATION.LEFT;
		}
		// Delegate layouting to layout class for span layout types
		HtmlSpanLayout.getInstance().applyLayout(listType, this, table, labelOrientation, maxCols, visualizerSelector, this);
	}

	/**
	 * Fills the table from the list model in one of two modes. With more than one configured
	 * column it packs entries into rows of data/action column pairs, honouring each entry's
	 * inputColspan. Otherwise it writes one entry per row, with controls in _controlColumnIdx.
	 */
	public void fillTableWithDataStandard(HtmlTable table, ListType listType) {
		int elements = getListModel().size();

		boolean hideLabel = false;

		// When the table already contains a row action area, getRowActionCell uses the td around
		// that element instead of a fixed column.
		boolean hasRowActionArea = (table.getChildById("jax-serial-list-rowaction-area") != null);
		int maxCols = getStyle().getListInfo().getCols();
		// Grid mode: each configured list column takes two table columns, one for data and one for
		// actions.
		if (maxCols > 1) {
			// Prepare using fixed layout
			table.createTableHeading();
			HtmlTableRow th = table.getTableHeading();
			// Each list column uses a data column and an action column
			for (int i=0;i<maxCols*2;i++) {
				if ((i+1)%2==0) {
					th.getTableCell(i).setStyleAttribute("width", "0px");
				} else {
					th.getTableCell(i).setStyleAttribute("width", ""+(100/maxCols)+"%");
				}
			}

			int pos = 0;
			int rowIndex = 0;
			int effMaxCols = maxCols * 2;
			List<Type> list = getListModel();
			// Each pass builds one row. For example, with maxCols 2 (effMaxCols 4) and colspans 1,
			// 2, 1: the first entry fills columns 0 and 1; the second needs 4 more cells, does not
			// fit, is pushed back and starts row 1, which it fills exactly; the third then lands
			// on row 2.
			while (pos < elements) {
				int effCol = 0;
				boolean createNewRow = false;
				for (int c=0; (c< maxCols) && (pos < list.size()); c++) {
					Type type = list.get(pos);
					pos++;
					int colSpan = 1;
					if (type.getXUIDefinition().getProperty("inputColspan") != null) {
						try {
							// A value that does not parse leaves the colspan at 1, because every
							// Throwable is caught.
							colSpan = Integer.valueOf(type.getXUIDefinition().getProperty("inputColspan"));
						} catch (Throwable t) {}
					}
					if (colSpan > maxCols) {
						// Clamping guarantees that an entry always fits into an empty row
						// (colSpan*2 is at most effMaxCols), so the "does not fit" branch cannot
						// push back the same entry forever.
						colSpan = maxCols;
					}
					boolean paint = false;
					if ((colSpan*2 + effCol) > effMaxCols) {
						// Does not fit into this row anymore - start new row
						paint = false;
						createNewRow = true;
						// Steps back so that the entry that did not fit is read again as the first
						// entry of the next row.
						pos--;
					} else if ((colSpan*2 + effCol) == effMaxCols) {
						// Just fits into this row
						paint = true;
						createNewRow = true;
					} else if ((colSpan*2 + effCol) < effMaxCols) {
						// Fits into this row
						paint = true;
						createNewRow = false;
					}
					if (paint) {
						// Special handling for subsequent repeatable elements
						if (_showOnlyFirstLabel) {
							// pos has already been advanced past the current element
							if (pos == 1) {
								hideLabel = false;
							} else {
								hideLabel = true;
							}
						}
						if (getStyle().getListInfo() != null) {
							ListInfo info = getStyle().getListInfo();
							if (pos >= 0) {
								if (info.getHandlingMode() == ListInfo.HandlingMode.history) {
									// History lists are automatically set to editable in case they are user instantiated
									type.setEditable(type.isUserInstanciated());
								} else if (info.getHandlingMode() == ListInfo.HandlingMode.include) {
									// Include lists are always editable except if the major type is a ref type
									type.setEditable(type.getIncludeType() != Type.INCLUDE_TYPE.ref);
								}
							}
						}
						if (type.isList()) {
							if (type.getStyle(getContext()).isDialogMode()) {
							}
						}
						// Append table row to e.g. accomodate new element if necessary
						if (rowIndex >= table.getRows()) {
							// Rows are appended only when the packing reaches past the table's
							// current size.
							table.appendTableRow(false, false);
						}
						// Build cell
						HtmlTableCell tableCell = table.getTableCell(rowIndex, effCol);
						tableCell.setStyleAttribute("vertical-align", "top");
						// A span of n list columns covers n data cells plus the n-1 action cells
						// between them; for example, colspan 2 gives 3 cells and leaves the
						// following action column for this entry's controls.
						int effColSpan = colSpan * 2 - 1;
						if (colSpan>1) tableCell.setColSpan(effColSpan);
						// Dispatch to generic handler
						this.dispatchCell(type, tableCell, listType, hideLabel);
						// Evaluate cell properties
						effCol += effColSpan;
						// Actual Buttons
						HtmlContainerWidget rowActionCell = getRowActionCell(table, rowIndex, tableCell, hasRowActionArea, effCol);
						// Handle entry controls
						int controlCount = handleRowActionCell(table, rowIndex, type, tableCell, rowActionCell);
						// Moves past the action column to the next data column.
						effCol++;
						// No controls available: extend the col span over the action column
						if (controlCount ==0) {
							// With no controls, the data cell also absorbs its action column.
							tableCell.setColSpan(effColSpan+1);
						} else {
							rowActionCell.setClassAttribute("jax-serial-list-rowaction-area");
						}
					}
					// Check if new row should be created
					if (createNewRow) {
						effCol = 0;
						// Ends the row; the outer loop then increments rowIndex and starts the
						// next one.
						break;
					}
				}
				// Add new row to table
				rowIndex++;
			}
		} else {
			// No fixed layout, standard table
			for(int r = 0; r < elements; r++) {
				// Special handling for subsequent repeatable elements
				if (_showOnlyFirstLabel) {
					// Only the first entry shows its label when _showOnlyFirstLabel is set.
					if (r == 0) {
						hideLabel = false;
					} else {
						hideLabel = true;
					}
				}
				// Get current row type
				Type aRowType = getListModel().get(r);
				// Special handling for history lists
				ListInfo info = getStyle().getListInfo();
				if (info != null) {
					if (r >= 0) {
						if (info.getHandlingMode() == ListInfo.HandlingMode.history) {
							// History lists are automatically set to editable in case they are user instantiated
							aRowType.setEditable(aRowType.isUserInstanciated());
						} else if (info.getHandlingMode() == ListInfo.HandlingMode.include) {
							// Include lists are always editable except if the major type is a ref type
							aRowType.setEditable(aRowType.getIncludeType() != Type.INCLUDE_TYPE.ref);
						}
					}
				}
				// Each entry occupies row r, with its data in the column chosen by initLayout.
				HtmlTableCell rowDataCell = table.getTableCell(r, _dataColumnIdx);
				// Dispatch to generic handler
				HTMLVisualizer vis = dispatchCell(aRowType, rowDataCell, listType, hideLabel);
				HtmlContainerWidget rowActionCell = null;
				// Actual Buttons
				boolean useActionCell = ((getStyle().getListInfo() != null) && (getStyle().getListInfo().isShowingButtons()));
				// An entry rendered with a panel caption and a border area gets its controls in
				// the border's custom legend instead of in the control column.
				boolean useBorderActionCell = ((vis.getBorderArea() != null) && (aRowType.getStyle().isCaptionTypePanel()));
				if (useActionCell) {
					if (useBorderActionCell) {
						rowActionCell = vis.getBorderArea().getCustomLegend().removeAllHtmlWidgets();
					} else {
						rowActionCell = getRowActionCell(table, r, rowDataCell, false, _controlColumnIdx);
					}
				}
				// Set class attributes
				HtmlTableRow tr = table.getTableRow(r);
				if (getStyle().getListInfo() != null) {
					// Row classes alternate by index; row 0 gets the even style and row 1 the odd
					// style.
					appendClassAttribute(tr, r%2==0 ? getStyle().getListInfo().getCSSEvenStyle(aRowType) :
						getStyle().getListInfo().getCSSOddStyle(aRowType));				
					// Apply additional attributes to cell
					if ((elements >= 1) && (getStyle().getListInfo().getSerialContentCSS() != null)) {
						appendClassAttribute(rowDataCell, getStyle().getListInfo().getSerialContentCSS(aRowType));
					}
				}
				// Handle entry controls (edit, delete, add)
				int controlCount = 0;
				if (useActionCell) {
					controlCount = addRowActionControls(rowActionCell, aRowType, r, _evalAdd, _evalDel, _evalCopy, _evalMove, null);
				}
				if (useActionCell) {
					// Apply class attribute
					if (elements >= 1) {
						appendClassAttribute(rowActionCell, "jax-serial-list-rowaction-area");
					}
				}

				if (elements >= 1) {
					appendClassAttribute(rowDataCell, "jax-serial-list-content-area");
				}
				// Last element
				if (r+1 == elements) {
					// Remove borders for last row
					rowDataCell.setStyleAttribute("border-width", "0px");
					if (useActionCell) {
						rowActionCell.setStyleAttribute("border-width", "0px");

					}
				}
				// Expand width of entry control column (if controls exist)
				if (rowActionCell != null) {
					if (table.getTableHeading() != null) {
						// 43px per control
						String controlColWidth = String.valueOf((controlCount==0 ? 43 : controlCount*43))+"px";
						if (getDOM().isHTML2PDF()) {
							controlColWidth = "0px";
							table.getTableHeading().getTableCell(_dataColumnIdx).setWidth("100%");
						}
						table.getTableHeading().getTableCell(_controlColumnIdx).setWidth(controlColWidth);
					}
					if (controlCount == 0) {
						if (info != null) {
							if (r >= 0) {
								if (info.getHandlingMode() == ListInfo.HandlingMode.history) {
									// History lists are automatically set to editable in case they are user instantiated
									aRowType.setEditable(aRowType.isUserInstanciated());
								} else if (info.getHandlingMode() == ListInfo.HandlingMode.include) {
									// Include lists are always editable except if the major type is a ref type
									aRowType.setEditable(aRowType.getIncludeType() != Type.INCLUDE_TYPE.ref);
								}
							}
						}
						// When there are no controls, a list without ListInfo or with handling
						// mode none hides the whole action cell; other modes hide only the cell's
						// first child.
						if ((info == null) || (info.getHandlingMode() == ListInfo.HandlingMode.none)) {
							rowActionCell.setVisible(false);
							rowActionCell.setStyleAttribute("display", "none");
						} else {
							rowActionCell.getChildWidget(0).setVisible(false);
							rowActionCell.getChildWidget(0).setStyleAttribute("display", "none");
						}
					}
				}
			}
		}
	}

	/**
	 * Grid-mode counterpart of the row control handling in the standard branch: it applies the
	 * alternating row class and the content CSS, adds the row controls, and clears any display
	 * style so the action cell shows. It returns the number of controls added.
	 */
	private int handleRowActionCell(HtmlTable table, int rowIndex, Type type, HtmlWidget tableCell, HtmlContainerWidget rowActionCell) {
		rowActionCell.setStyleAttribute("vertical-align", "top");
		HtmlTableRow tr = table.getTableRow(rowIndex);
		if (getStyle().getListInfo() != null) {
			appendClassAttribute(tr, rowIndex%2==0 ? getStyle().getListInfo().getCSSEvenStyle(type) :
				getStyle().getListInfo().getCSSOddStyle(type));
			// Apply additional attributes to cell
			if (getStyle().getListInfo().getSerialContentCSS() != null) {
				appendClassAttribute(tableCell, getStyle().getListInfo().getSerialContentCSS(type));
			}
		}
		int controlCount = addRowActionControls(rowActionCell, type, rowIndex, _evalAdd, _evalDel, _evalCopy, _evalMove,null);
		rowActionCell.setStyleAttribute("display", null);
		return controlCount;
	}

	/**
	 * With an action area, the cell is the td enclosing the element with that id inside the data
	 * cell, and it is emptied before reuse. Without one, it is the table cell at the given row and
	 * column. The result is null when no enclosing td exists.
	 */
	protected HtmlContainerWidget getRowActionCell(HtmlTable table, int row, HtmlTableCell dataCell, boolean hasActionArea, int controlColumnIdx) {
		HtmlTableCell rowActionCell = null;
		if (hasActionArea) {
			rowActionCell = (HtmlTableCell) dataCell.getChildById("jax-serial-list-rowaction-area").getParentByTag("td");
			if (rowActionCell != null) {
				rowActionCell.removeAllHtmlWidgets();
			}
		} else {
			rowActionCell = table.getTableCell(row, controlColumnIdx);
		}
		return rowActionCell;
	}

	/**
	 * Starts from the editing type's label column width; for a non-simple type, the first column
	 * of its first form layout overrides it. Values between 0 and 1 are fractions, so 0.25 gives
	 * "25%". Other values at or above -1 become a px string. Any value below -1 yields null.
	 */
	protected String getTrailingAddLabelWidth() {
		String labelWidth = null;

		float width = getListModel().getEditingType().getStyle().getLabelColumnWidth();
		if (!getListModel().getEditingType().isSimple()) {
			List<LayoutInfo> layoutInfos = getListModel().getEditingType().getStyle().getLayoutInfos();
			if (layoutInfos != null && layoutInfos.size() > 0) {
				FormLayoutInfo flInfo = (FormLayoutInfo) layoutInfos.get(0);
				if (flInfo.getColumns().size() > 0) {
					width = Float.parseFloat(flInfo.getColumns().get(0)+"");
				}
			}
		}
		if (getModel() != null && width > -1) {
			if ((width > 0) && (width < 1)) {
				labelWidth = Integer.toString((int) (width * 100)) + "%";
			} else {
				labelWidth = Float.toString((int) width) + "px";
			}
		}

		return labelWidth;
	}

	/**
	 * Works like the label width but reads the second form layout column. Fractions above 0.998
	 * snap to "100%", so 0.999 gives "100%" and 0.5 gives "50%". The result is null when the model
	 * is null or the width is below -1.
	 */
	protected String getTrailingAddComponentWidth() {
		String columnWidth = null;
		if (getModel() != null) {
			float width = getListModel().getEditingType().getStyle().getComponentColumnWidth();
			if (!getListModel().getEditingType().isSimple()) {
				List<LayoutInfo> layoutInfos = getListModel().getEditingType().getStyle().getLayoutInfos();
				if (layoutInfos != null && layoutInfos.size() > 0) {
					FormLayoutInfo flInfo = (FormLayoutInfo) layoutInfos.get(0);
					if (flInfo.getColumns().size()>1) {
						width = Float.parseFloat(flInfo.getColumns().get(1)+"");
					}
				}
			}
			if (width > -1) {
				if ((width > 0) && (width < 1)) {
					if (width > 0.998f) {
						columnWidth = "100%";
					} else {
						columnWidth = Integer.toString((int) (width * 100)) + "%";
					}
				} else {
					columnWidth = Float.toString((int) width)+ "px";
				}
			}
		}

		return columnWidth;
	}

	protected void handleLeadingAdd(HtmlTable table, ListType type, HTMLListVisualizerAction.UI_POSITION position) {
		if (type != null) {
			// The first existing entry is used as the template for the new entry, and the editing
			// type is used when the list is empty.
			Type middleType = type.getEditingType();
			if (type.size() > 0) {
				middleType = (Type) type.get(0);
			}
			HtmlTableRow firstRow = table.getTableRow(0);
			// The add row goes before the first row, so it appears above every entry.
			HtmlTableRow addRow = table.insertTableRowBefore(firstRow);
			HtmlTableCell tCell = addRow.getTableCell(_dataColumnIdx);
			String label = getStyle().getListAddLabel();
			if (label == null) {
				// Falls back to the localized "button_new" text, with "New" as its default.
				label = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_new", "New");
			}
			addAddAction(tCell, middleType, label, getStyle().getListAddStrategy(), position);
			if (getStyle().isReadOnly()) {
				tCell.setStyleAttribute("display", "none");
			}
			if (_footerTemplate != null) {
				tCell.appendChild(_footerTemplate);
			}
		}
	}

	protected void handleTrailingAdd(HtmlTable table, ListType type, HTMLListVisualizerAction.UI_POSITION position) {
		if (type != null) {
			Type middleType = type.getEditingType();
			if (type.size() > 0) {
				// The trailing add uses the last entry as its template, mirroring the first entry
				// used by handleLeadingAdd.
				middleType = (Type) type.get(type.size() - 1);
			}
			// The add row is appended after all entry rows.
			HtmlTableRow addRow = table.appendTableRow(true, false);
			HtmlTableCell tCell = addRow.getTableCell(_dataColumnIdx);
			String label = getStyle().getListAddLabel();
			if (label == null) {
				label = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_new", "New");
			}
			addAddAction(tCell, middleType, label, getStyle().getListAddStrategy(), position);
			if (getStyle().isReadOnly()) {
				tCell.setStyleAttribute("display", "none");
			}
			if (_footerTemplate != null) {
				tCell.appendChild(_footerTemplate);
			}
		}
	}

	/**
	 * Adds a "new" button only when one more entry would not violate the list's cardinality and
	 * the button is shown for the row type. A null row type gives an empty XPath and no tree
	 * refresh. LAYOUT_1 gets the l1 add-area class and every other layout gets the l2 class.
	 */
	public void addAddAction(HtmlContainerWidget cell, Type rowType, String title, ListInfo.ListAddStrategy addStrategy, HTMLListVisualizerAction.UI_POSITION position) {
		if (!getListModel().violateCardinality(1)) {
			if (isShowingNewListItemButton(rowType)) {
				String nextNodeXpath = "";
				boolean refreshHTMLTree = false;
				if (rowType != null) {
					nextNodeXpath = XPathEncoder.encode(rowType,getContext());
					refreshHTMLTree = rowType.isRepresentedAsTreeNode();
				}
				addNewTag(cell, getInTableNewLink(nextNodeXpath, refreshHTMLTree, addStrategy), rowType, title, ActionButtonType.ICON_WITH_TEXT, position);
				appendClassAttribute(cell, "jax-list-visualizer-action-area");
				appendClassAttribute(cell, getLayoutType() == ListInfo.LAYOUT_TYPE.LAYOUT_1 ? "jax-serial-list-l1-add-area" : "jax-serial-list-l2-add-area");
				if ((getStyle().getListInfo() != null) && (getStyle().getListInfo().getSerialAddCSS() != null)) {
					appendClassAttribute(cell, getStyle().getListInfo().getSerialAddCSS());
				}
			}
		}
	}

	protected int getTableSize(Type type) {
		return  -1;
	}

	public String getRowHeihght() {
		return(null);
	}

	public void setSelected(Type type) {}

	/**
	* Dispatches a type to its visualizer and places the visualizer's component in the given cell.
	*/
	public HTMLVisualizer dispatchCell(Object value, HtmlContainerWidget cell, ListType listType, boolean hideLabel) {
		HTMLVisualizer view = null;
		HtmlContainerWidget htmlView = null;
		boolean isTypeView = false;
		// Values that are not a Type, or types without a visualizer, leave the cell unchanged and
		// return null.
		if ((value != null) && (value instanceof Type)) {
			Type aCellType = (Type) value;
			view = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizerPopulateIfNecessary(this, aCellType, getContext());
			if (view != null) {
				// The label is shown or hidden per hideLabel only when the type's style makes the
				// label visible at all.
				if (aCellType.getStyle().isLabelVisible()) {
					HtmlContainerWidget labelCell = view.getLabelTableCell();
					if (labelCell != null) {
						labelCell.hide(hideLabel);
					}
				}
				htmlView = view.getHTMLComponent();
				isTypeView = true;
			}
		}
		if (isTypeView) {
			// The cell is emptied first so that re-dispatching into the same cell replaces its
			// content instead of stacking it.
			cell.removeAllHtmlWidgets();
			cell.appendChild(htmlView);
		}
		return(view);
	}

	public String getCSSClass() {
		return "jax-serial-list";
	}

	protected HtmlContainerWidget createLabel() {
		return null;
	}

	protected HtmlWidget createLabel(HtmlContainerWidget container) {
		return null;
	}

	public void applySelection(Type selectedType) {}

	/**
	 * Defaults to one data and one control column, or only a data column when buttons are hidden.
	 * More than one configured column overrides both, for example 3 columns give 6 table columns.
	 */
	public int getColCount() {
		int cols = 2;
		// Account for additional column for control layouts
		if ((getStyle().getListInfo() != null) && (!getStyle().getListInfo().isShowingButtons())) {
			cols = 1;
		}
		if ((getStyle().getListInfo() != null) && (getStyle().getListInfo().getCols() > 1)) {
			cols = getStyle().getListInfo().getCols() * 2;
		}
		return cols;
	}

	public ListInfo.LAYOUT_TYPE getLayoutType() {
		return _layoutType;
	}

	@Override
	public String getVisualizerCSS() {
		// Adds "serial" to the parent's CSS classes, separated by a space.
		return super.getVisualizerCSS() + " " + "serial";
	}
}
