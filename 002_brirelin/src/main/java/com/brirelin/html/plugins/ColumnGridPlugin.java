/*
 * Lays out a list type as a grid of side-by-side items. defaultBuild creates a div container
 * holding an HTMLGrid. populateView rebuilds that grid from scratch: one grid item per list row,
 * with that row's direct children as cells grouped into sections of ten. Each cell is rendered by
 * the visualizer the factory returns for it. The remaining view hooks are empty, so errors,
 * labels, sizes and model population have no effect here.
 */
package com.brirelin.html.plugins;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HTMLGrid;
import com.brirelin.objectivehtml.htmlwidget.HTMLGridItem;
import com.brirelin.objectivehtml.htmlwidget.HTMLGridSection;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.List;

/**
 * Renders the rows of a list type side by side as grid items, each split into
 * sections of up to ten cells.
 */
public class ColumnGridPlugin extends AbstractView {

    // ====================== Variables ==========================================================
    HTMLGrid _htmlGrid;

    // ====================== Public =============================================================

    @Override
    protected void defaultBuild() {
        setContainer(new HtmlDiv());
        // prepare the model for rendering
        ListType<Type> rows = (ListType<Type>) getModel();
        // Kept in a field for populateView, which therefore needs defaultBuild to have run first.
        HTMLGrid htmlGrid = new HTMLGrid(getContainer());
        htmlGrid.setClassAttribute("side-by-side-container");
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
        // Clearing first makes repeated populateView calls replace the grid rather than add
        // duplicate items.
        this._htmlGrid.removeAllHtmlWidgets();
        ListType<Type> rows = (ListType<Type>) getModel();
        for (int y = 0; y < rows.size(); y++) {
            Type rowType = rows.get(y);
            List<Type> colTypes = rowType.getDirectChildren();
            // create one grid item
            HTMLGridItem gridItem = this._htmlGrid.addGridItem(new HtmlDiv().setClassAttribute("name").setText("item:" + y));
            // Row 0's item gets class "master" as its class attribute; every item then has "item_"
            // plus its index appended.
            if (y == 0)
                gridItem.setClassAttribute("master");
            gridItem.appendClassAttribute("item_" + y);
            // add sections in an item
            HTMLGridSection section = null;
            for (int x = 0; x < colTypes.size(); x++) {
                // A new section starts at every tenth cell, so a row with 23 cells gets sections
                // at x = 0, 10 and 20 holding 10, 10 and 3 cells, classed e.g. "section_2_10" for
                // row 2.
                if (x % 10 == 0) {
                    section = gridItem.addGridSection(new HtmlDiv().setClassAttribute("name").setText("section:" + y + "_" + x));
                    section.appendClassAttribute("section_" + y + "_" + x);
                }
                Type cellType = colTypes.get(x);
                HTMLVisualizer vis = (HTMLVisualizer) (TypeVisualizerFactory.getInstance().getVisualizer(cellType, getModel()));
                // add to section
                section.addGridSectionElement().appendChild(getVisualizedComponent(vis, y, x));
            }
        }
        // Runs once the grid is filled; the factory then populates the nested visualizers of this
        // view.
        postPopulateView();
        TypeVisualizerFactory.getInstance().populateView(this);
    }

    /**
     * This method is for subclasses which need to add additional/other than the
     * default component.
     * 
     * @param vis
     * @param y
     * @param x
     * @return
     */
    public HtmlWidget getVisualizedComponent(HTMLVisualizer vis, int y, int x) {
        // Simple types contribute their table editor component, every other visualizer its
        // rendered component.
        if (vis instanceof SimpleTypeView)
            return ((SimpleTypeView) vis).getHtmlTableEditorComponent();
        else
            return vis.getRenderedComponent();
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
        // Marks the build complete and returns the given content unchanged.
        setBuildCompleted(true);
        return containerContent;
    }
}
