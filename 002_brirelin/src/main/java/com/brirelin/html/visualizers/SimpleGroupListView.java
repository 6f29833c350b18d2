/*
 * Renders a ListType as an HTML table. populateView lets the base class build the header and body,
 * then fills cells either row-per-child or, when the table model is flipped, in the flipped
 * layout. In the normal layout each row gets an action cell plus one cell per model column. A
 * cell's Type is drawn by its visualizer from TypeVisualizerFactory: simple types inline as table
 * editors, other types through a popup plugin. Cells with no Type show a formula result when one
 * exists. ColumnInfo entries supply per-column CSS and alignment, and selection highlighting is
 * applied last.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.html.action.HTMLAction;
import com.brirelin.html.plugins.SimplePopUpPlugin;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.objectivehtml.htmlwidget.HTML3ColLayout;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.EventObject;
import java.util.List;

public class SimpleGroupListView extends AbstractTableListView implements HTMLConstants, CSSConstants {

    public SimpleGroupListView() {
        super();
    }

    public SimpleGroupListView(ListType listType) {
        super(listType);
    }


    public HtmlWidget getHtmlEditorComponent() {
        return getBorderArea();
    }

    /**
     * Error marking and resetting do nothing for this view.
     */
    public void markError() {
    };

    /**
     * Full cleanup for all subcomponents of this <code>TypeVisualizer</code>
     */
    public void release() {
        super.release();
    }

    public void resetError()  {
    };

    @Override
    public String getCSSClass() {
        return "jax-sgl-table";
    }

    /**
     * Does nothing; highlighting comes from applySelection using the selected row index.
     */
    public void setSelected(Type item) {
    }
    
    /**
     * Runs after the base population; header buttons are added only when the header is shown, and
     * data is filled only when the list has children.
     */
    public void populateView() {
        super.populateView();
        ListType listType = (ListType) getModel();

        if (getListVisualizerListT() != null) {

            if (_tableModel.getTableInfo().isShowingHeader()) {
                buildTableHeaderButtonHolder(getListVisualizerListT());
            }

            buildTableBody(_tableModel, listType, getListVisualizerListT(), true);

            if (getModel().getDirectChildren().size() > 0) {
                if (_tableModel.isFlipped()) {
                    fillFlippedTableWithData(getListVisualizerListT(), _tableModel, listType);
                } else {
                    fillTableWithData(getListVisualizerListT(), _tableModel, listType);
                }
            }
        }
        // Applied even when there is no table; applySelection checks for the table again.
        applySelection(getSelectedType());
    }

    /**
     * Table row 0 is the header, so model row r lands on table row r+1 and model column c on table
     * column c+1, with column 0 holding row actions. typeModelIndex walks the direct children in
     * step with the rows, so the model row count must not exceed the child count. With 3 children,
     * rows is 4, the loop covers table rows 1 to 3, and it reads children 0 to 2.
     */
    public void fillTableWithData(HtmlTable table, FlipOrientationTableModel tableModel, ListType listType) {
        int rows = tableModel.getRowCount() + 1; // 1 for header row
        int cols = tableModel.getColumnCount();
        List<Type> childs = listType.getDirectChildren();
        TableInfo tableInfo = tableModel.getTableInfo();
        List<ColumnInfo> colInfos = tableInfo.getLineInfos();
        int typeModelIndex = 0;
        String cellVAlign = null;
        int actionButtonCount = 0;

        // The header row is marked as presentation for assistive technology.
        table.getTableRow(0).setRole("presentation");

        for (int row = 1; row < rows; row++) {

            Type aChild = childs.get(typeModelIndex);

            HtmlTableCell trc = table.getTableCell(row, 0);
            trc.setClassAttribute("jax-list-row-action");
            trc.setVAlign("top");
            
            // The returned button count is tracked as a maximum so the action header can be sized
            // to the widest row at the end.
            int tempCount = addRowActionControls(trc, aChild, row - 1);
            if (tempCount > actionButtonCount) actionButtonCount = tempCount;
            
            // Rows hidden at runtime are still rendered, with display:none, so table rows stay
            // aligned with child indexes.
            if(!aChild.getStyle().isVisibleAtRuntime()) {
            	trc.getTableRow().setStyleAttribute("display", "none");
            }

            if(!getStyle().isEnabled()) {
            	trc.appendClassAttribute("jax-disabled");
            }
            
            for (int col = 0; col < cols; col++) {
                // The cell's Type is read from the _tableModel field; a null Type sends the cell
                // to the formula branch below.
                Type type = _tableModel.getTypeAt(row - 1, col); // the table cell model
                
                // colInfos needs an entry for each column; a null entry just means no column
                // styling.
                ColumnInfo colInfo = colInfos.get(col);

                cellVAlign = null;
                String cellHAlign = null;
                String cellClass = null;

                if (colInfo != null) {
                    cellClass = colInfo.getCSSStyle();
                    cellHAlign = colInfo.getHAlign();
                    cellVAlign = colInfo.getVAlign();
                }


                HtmlTableCell tCell = table.getTableCell(row, col + 1);
                
                // A table with a single data column stretches it to full width.
                if (cols < 2) {
                	tCell.setStyleAttribute("width", "100%");

                }
                tCell.setClassAttribute("jax-list-cell");

                if (cellClass != null)
                    tCell.appendClassAttribute(cellClass);

                // The alignment becomes a class, e.g. "left" gives "jax-text-left".
                if (cellHAlign != null)
                    tCell.appendClassAttribute("jax-text-" + cellHAlign);

                if (cellVAlign != null) {
                    tCell.setVAlign(cellVAlign);
                }
                else
                    tCell.setVAlign("top");

                // Marks the row's last table column as aria-hidden; this repeats per cell but
                // always targets the same cell.
                table.getTableRow(row).getTableCell(table.getColumns() -1).setAriaHidden(true);
                
                // The cell ID is the encoded child plus the 1-based column, e.g. the second data
                // column gives "..._cell_2".
                tCell.setID(XPathEncoder.encode(aChild, getContext())+"_cell_"+(col+1));
                
                
                if (type != null)
                {
                    tCell.appendClassAttribute("jax-visualizer");

                    // The table-editor rendering type is set before the visualizer is fetched and
                    // populated on the next line.
                    if (type.isSimple()) {
                        type.getStyle().setRenderedComponentType(
                              Visualizer.RenderedComponentType.TABLE_EDITOR_COMPONENT);
                    }

                    HTMLVisualizer view = (HTMLVisualizer) TypeVisualizerFactory.getInstance().
                          getVisualizerPopulateIfNecessary(this, type, getContext());

                    if (view != null) {

                        // The heading child at col + 1 is this column's header, since the heading
                        // also starts with the action column.
                        if (table.getTableHeading() != null) {
                            HtmlWidget headerCol = table.getTableHeading().getChildWidget(col + 1);
                            headerCol.appendClassAttribute("jax-list-visualizer-header");
                        }

                        // Escaping is turned off because the text set below is raw HTML markup.
                        tCell.setAutoEscape(false);

                        HtmlWidget editorComp = null;

                        if (type.isSimple() && view instanceof SimpleTypeView) {
                            editorComp = ((SimpleTypeView) view).getHtmlTableEditorComponent();

                            // Clears the width of a three-column layout's center content so it
                            // does not fix the cell width.
                            if(editorComp instanceof HTML3ColLayout) {
                            	((HTML3ColLayout)editorComp).getCenterContent().setStyleAttribute("width", null);
                            }

                            // A label in column 0 becomes a th cell with scope "row"; editors that
                            // are not labels get aria-labelledby pointing at the header id
                            // visualizerID_col_<col>.
                            if (((SimpleTypeView) view).getStyle().showAsLabel()) {
                            	
                            	// a label in the first column acts as row header
                            	if(col == 0) {
                            		tCell.useTHTag(true);
                            		tCell.setAttribute("scope", "row");
                            	}
                            }
                            else {
                            	// link the editor to its column header
                            	((SimpleTypeView) view).getHtmlEditorComponent().setAriaLabelledBy(getVisualizerID()+"_col_"+col);
                            }
                            
                            ((SimpleTypeView) view).getHtmlEditorComponent().setStyleAttribute("width", "100%");

                        } else {
                            // Types that are not simple, or have no SimpleTypeView, are shown
                            // through a popup plugin; these client properties are set before the
                            // plugin is built.
                            type.putClientProperty("node", getVisualizerID(type));
                            type.putClientProperty("simplePopUp", true);

                            type.getStyle().setListLabelVisible(false);

                            String actionClassName = null;
                            HTMLAction action = null;

                            // When the popupAction property is present, it names a user action
                            // that is bound to the type and stored on it; otherwise the plugin
                            // gets a null action class name.
                            if(type.getXUIDefinition(getContext()).getProperty("popupAction") != null) {
                        		actionClassName = type.getXUIDefinition(getContext()).getProperty("popupAction");
                        		action = getDOMHandler().getUserAction(type, actionClassName);
                                action.setHolder(type);
                                type.putClientProperty("action", action);
                        	}

                            // The plugin is configured, built, and then populated; its container
                            // becomes the cell's editor.
                            SimplePopUpPlugin popUp = new SimplePopUpPlugin(actionClassName);
                            popUp.setInputBoxEnabled(false);
                            popUp.setModel(type);
                            popUp.build();
                            popUp.showLabel(false);
                            popUp.populateView();

                            editorComp = popUp.getContainer();

                            // Hides the plugin's state area and drops the default
                            // simple-visualizer class from its container.
                            hideStateArea(popUp.getComponentHolder());
                            
                            removeClassAttribute(editorComp, "jax-simple-visualizer");
                        }

                        if (useNoWrap(type)) {
                            editorComp.setStyleAttribute("white-space", "nowrap");
                        }

                        // The size attribute is cleared on every tag except SELECT, where it sets
                        // the number of visible options.
                        if (!editorComp.getTagName().equalsIgnoreCase("SELECT"))
                        {
                        	editorComp.setAttribute("size", null);
                        }

                        // Date/time views set their own static positioning; every other editor is
                        // forced to static.
                        if (view instanceof SimpleTypeDateTimeView) {
                            ((SimpleTypeDateTimeView) view).markPositionStatic();
                        } else {
                          editorComp.setStyleAttribute("position", "static");
                        }

                        if (editorComp instanceof HtmlTextBox || editorComp instanceof HtmlTextArea) {
                            editorComp.setStyleAttribute("width", "95%");
                        }

                        String cellCSS = null;

                        // The type's own CSS is used only when the column has no class; with
                        // neither, the default width class is applied below.
                        if (cellClass == null) {
                            cellCSS = type.getStyle().getCSSStyle();
                        }
                        

                        StringBuffer spanFloat = new StringBuffer();
                        // For simple-group lists with left or right alignment the span floats at
                        // full width, e.g. "right" gives style="float:right;width:100%;".
                        if(getListModel().isSimpleGroupListType() && ("left".equalsIgnoreCase(cellHAlign) || "right".equalsIgnoreCase(cellHAlign))) {
                        	spanFloat.append(" style=");
                        	spanFloat.append("\"");
                        	spanFloat.append("left".equalsIgnoreCase(cellHAlign) ? "float:left;" : "float:right;");
                        	spanFloat.append("width:100%;");
                        	spanFloat.append("\"");
                        }
                        
                        String editorCompHTML = "";
                        if(editorComp != null) {
                        	editorCompHTML = editorComp.toString();
                        }
                        
                        // The editor HTML is wrapped in a span with id "div_" plus the type's
                        // visualizer ID; it is empty when there is no editor.
                        String span = "<span id=\"div_" + getVisualizerID(type) + "\" " + spanFloat.toString() + ">" + editorCompHTML + "</span>";

                        tCell.appendClassAttribute(cellCSS != null ? cellCSS : "jax-sgl-cell-default-width");

                        tCell.setText(span);
                    }
                } else {
                    // With no Type, a formula result is inserted as raw HTML; on FormulaException
                    // the cell is left empty.
                    FormulaExpression fe = _tableModel.getFormulaExpression(row - 1, col);

                    String feResult = null;
                    if (fe != null) {
                        try {
                            feResult = fe.evaluateString();
                            tCell.setAutoEscape(false);
                            tCell.setText(feResult);
                        } catch (FormulaException e) {
                        }
                    }
                }
            }
            typeModelIndex++;
        }
        // Sizes the action column header to the largest button count found in any row.
        setActionControlHeaderSize(table, actionButtonCount);
    }

    /**
     * @param table
     * @param tableModel
     * @param listType
     */
    public void fillFlippedTableWithData(HtmlTable table, FlipOrientationTableModel tableModel, ListType listType) {
        // Table row 0 is the header, hence the offset of 1. A first pass writes each model row's
        // column-0 value into table column 0 as a label, using the Type's display value or else
        // toString. The second pass renders every model cell at table position (row+1, col+1).
        int rowOffSet = 1;
        int modelRows = tableModel.getRowCount();
        int modelCols = tableModel.getColumnCount();
        TableInfo tableInfo = tableModel.getTableInfo();

        for (int row = 0; row < modelRows; row++) {
            Object valueObject = tableModel.getValueAt(row, 0);
            String value = valueObject.toString();
            if (valueObject instanceof Type) {
                value = ((Type) valueObject).getDisplayValue();
            }
            table.getTableCell(row + rowOffSet, 0).setText(value);
        }

        for (int col = 0; col < modelCols; col++) {
            for (int row = 0; row < modelRows; row++) {
                HtmlTableCell tCell = table.getTableCell(row + rowOffSet, col + 1);
                Type aType = tableModel.getTypeAt(row, col);
                tCell.setClassAttribute("jax-list-cell");
                tCell.setAlign("left");
                tCell.setAutoEscape(false);
                if (tableInfo != null) {
                    // The width comes from the line info of the model row, in pixels, e.g. 120
                    // gives "120px".
                    ColumnInfo colInfo = tableInfo.getLineInfo(row);
                    if (colInfo != null) {
                        tCell.setStyleAttribute("width", colInfo.getLineWidth() + "px");
                    }
                }
                tCell.setID(XPathEncoder.encode(aType, getContext())+"_cell_"+(row+1));
                
                if (aType != null)
                {
                    // Unlike the normal layout, the visualizer is fetched here with a null
                    // context.
                    HTMLVisualizer view = (HTMLVisualizer) TypeVisualizerFactory.getInstance().
                          getVisualizerPopulateIfNecessary(this, aType, null);

                    if (view != null) {

                        // The rendered component is used by default; a SimpleTypeView supplies its
                        // editor component instead.
                        HtmlWidget editorComp = view.getRenderedComponent();

                        if (view instanceof SimpleTypeView) {
                            editorComp = ((SimpleTypeView) view).getHtmlEditorComponent();
                        }


                        if (useNoWrap(aType)) {
                            editorComp.setStyleAttribute("white-space", "nowrap");
                        }

                        tCell.setText(editorComp.toString());

                    }
                }
            }
        }
    }

    /**
     * Highlighting uses the index from getSelectedRowIndex, not the type passed in.
     */
    public void applySelection(Type selectedType) {

        if (getListVisualizerListT() != null) {
            colorSelected(getListVisualizerListT(), getSelectedRowIndex());
        }
    }

    /**
     * No label is created for this view.
     */
    protected HtmlContainerWidget createLabel() {
        return null;
    }

    protected HtmlWidget createLabel(HtmlContainerWidget container) {
		return null;
    }
    
  @Override
  protected void defaultBuild() {
      super.defaultBuild();
      // The default style class is applied after the base build.
      applyDefaultStyleClass("jax-simple-grouplist-visualizer");
  }

  @Override
  public String getVisualizerCSS() {
	  // Appends "group simple" to the base visualizer CSS.
	  return super.getVisualizerCSS()+" "+"group"+" "+"simple";
  }
  
  public void updateBrowserRepresentation(EventObject event, ResponseResult resultList) {
      super.updateBrowserRepresentation(event, resultList);
      
  }
}
