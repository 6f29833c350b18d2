package com.brirelin.html.plugins;

import com.brirelin.core.dom.ChildFilter;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders column types in a table grid, with a head column taken from the
 * master column type.
 */
public class ColumnGridPluginTabled extends AbstractView {

    // ====================== Variables ==========================================================
    private HtmlTable _htmlGrid;

    // ====================== Public =============================================================

    @Override
    protected void defaultBuild() {
        setContainer(new HtmlDiv());
        // The table sits inside two nested divs: "outerGrid" in the container and "innerGrid"
        // within it.
        HtmlTable htmlGrid = new HtmlTable(new HtmlDiv(new HtmlDiv(getContainer()).setID("outerGrid")).setID("innerGrid"));
        htmlGrid.setID("fixedTab");
        htmlGrid.setClassAttribute("gridTable");
        this._htmlGrid = htmlGrid;
    }

    /**
     * @see AbstractView#display(boolean)
     */
    public void display(boolean show) {
        if (getContainer() != null) {
            if (show)
                getContainer().setStyleAttribute("display", "''");
            else
                getContainer().setStyleAttribute("display", "'none'");
        }
    }

    @Override
    public void markError() {
    }

    @Override
    public void populateModel() {
    }

    @Override
    public void populateView() {
        super.populateView();
        this._htmlGrid.removeAllHtmlWidgets();
        
        // get master col type
        Type masterColType = getMasterColType();
        // Fallback order is the single master type, then the first master type, then the first
        // column type; if none exists, no head line is drawn and the table is not resized.
        if(masterColType==null){
          if (getMasterColTypes()!=null && getMasterColTypes().size()>0)
            masterColType=getMasterColTypes().get(0);
          if(masterColType==null){
            if (getColTypes()!=null && getColTypes().size()>0) 
              masterColType=getColTypes().get(0);              
          }
        }
        
        if(masterColType!=null){
          List<Type> seriesTypes = DOMHelper.getAllChildsOrdered(masterColType, getFilter());
          // The master's ordered children set the row count used for every line.
          this._htmlGrid.setRows(seriesTypes.size());
          
          // set columnsize
          int cols=0;
          // With a single master type there is one line per column type plus the head, e.g. 3
          // column types give 4; otherwise master types get lines too, so 3 column types and 2
          // master types give 6.
          if(hasMasterCol())
            cols = (getColTypes()!=null?getColTypes().size():0)+1;
          else
            cols = (getColTypes()!=null?getColTypes().size():0)+(getMasterColTypes()!=null?getMasterColTypes().size():0)+1;
          this._htmlGrid.setColumns(cols);
    
          // add a head col
          this.drawHeadCol(0, seriesTypes, hasMasterCol());
        }
            
        // get all other cols
        List<Type> cols = evalAllCols();

        // add all cols
        for (int y = 0; y < cols.size(); y++) {
            Type rowType = cols.get(y);
            List<Type> colTypes = DOMHelper.getAllChildsOrdered(rowType, getFilter());
            boolean isSeries = (rowType.getParent("series")!=null);
            this.drawRows(y+1, colTypes, isSeries);
        }
        postPopulateView();
        TypeVisualizerFactory.getInstance().populateView(this);
    }

    public List<Type> evalAllCols(){
      List<Type> result = new ArrayList<Type>();
      // Master types come first only when no single master exists, matching the line count
      // computed in populateView.
      if (getMasterColType()==null && getMasterColTypes()!=null)
        result.addAll(getMasterColTypes());
      if (getColTypes()!=null)
        result.addAll(getColTypes());
      return result;
    }
    
    /**
     * Subclasses can return a filter to restrict which children become cells; by default null is
     * passed to DOMHelper.
     */
    public ChildFilter getFilter(){
      return null;
    }

    public boolean hasMasterCol(){
      return (getMasterColType()!=null);
    }
    
    public ListType<Type> getColTypes(){
      return null;
    }

    /**
     * A non-null result switches the head line to visualized components and keeps master types out
     * of the drawn lines.
     */
    public Type getMasterColType(){
      return null;
    }

    public ListType<Type> getMasterColTypes(){
      return null;
    }

    /**
     * Draws the visualized cells of the given types into grid line y.
     * 
     * @param y
     * @param colTypes
     */
    private void drawRows(int y, List<Type> colTypes, boolean isSeries) {
        for (int x = 0; x < colTypes.size(); x++) {
            Type cellType = colTypes.get(x);
            HtmlTableCell tc = this._htmlGrid.getTableCell(x, y);
            // Cells missing from the table are skipped, so children beyond its size are not drawn.
            if (tc != null) {
                tc.setClassAttribute("gridCell");
                // add to section
                this.addVisualizedComponent(tc, cellType, y, x);
                if (y == 0) {
                    tc.appendClassAttribute("masterCell");
                }
                if (isSeries) {
                    tc.appendClassAttribute("seriesCell");
                }
            }
        }
    }

    /**
     * Draws the head column, either with visualized components or with labels.
     */
    private void drawHeadCol(int y, List<Type> colTypes, boolean useVisualizer) {
        for (int x = 0; x < colTypes.size(); x++) {
            Type cellType = colTypes.get(x);
            HtmlTableCell tc = this._htmlGrid.getTableCell(x, y);
            tc.setClassAttribute("gridCell");
            // add to section
            if (useVisualizer)
                this.addVisualizedComponent(tc, cellType, y, x);
            else
                this.addLabelComponent(tc, cellType, y, x);
            if (y == 0) {
                // The head line is always drawn at y 0, so each of its cells gets "masterCell".
                tc.appendClassAttribute("masterCell");
            }
        }
    }

    /**
     * This method is for subclasses which need to add additional/other than the
     * default component.
     * 
     * @return The added component
     */
    public HtmlWidget addLabelComponent(HtmlTableCell tc, Type cellType, int y, int x) {
        // Label mode shows the type's caption title label as plain text in a div.
        HtmlWidget comp = new HtmlDiv().setText(cellType.getStyle().getCaptionTitleLabel());
        tc.appendChild(comp);
        return comp;
    }

    /**
     * This method is for subclasses which need to add additional/other than the
     * default component.
     * 
     * @param y
     * @param x
     * @return The added component
     */
    public HtmlWidget addVisualizedComponent(HtmlTableCell tc, Type cellType, int y, int x) {
        // The visualizer is looked up for the cell type under this view's model; simple types
        // contribute their table editor component, others their rendered component.
        HTMLVisualizer vis = (HTMLVisualizer) (TypeVisualizerFactory.getInstance().getVisualizer(cellType, getModel()));
        HtmlWidget comp = null;
        if (vis instanceof SimpleTypeView) {
            comp = ((SimpleTypeView) vis).getHtmlTableEditorComponent();
        } else
            comp = vis.getRenderedComponent();
        tc.appendChild(comp);
        return comp;
    }

    /**
     * @see AbstractView#removeLabel()
     */
    public void removeLabel() {
    }

    @Override
    public void resetError() {
    }

    /**
     * @see AbstractView#setRequired(boolean)
     */
    public void setRequired(boolean aBoolean) {
    }

    @Override
    public void setSize(String size) {
    }

    /**
     * @see AbstractView#showLabel(boolean)
     */
    public void showLabel(boolean show) {
    }

    @Override
    protected HtmlContainerWidget completeBuild(Type aType, HtmlContainerWidget containerContent) {
        setBuildCompleted(true);
        return containerContent;
    }

    public HtmlTable getHtmlGrid() {
        return _htmlGrid;
    }
}
