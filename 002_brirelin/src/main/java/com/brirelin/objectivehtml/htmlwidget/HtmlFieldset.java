package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

public class HtmlFieldset extends HtmlTag {

    /** Creates new Html Fieldset. */
    public HtmlFieldset(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
        super(objParent, "fieldset");
    }
    
    /**
     * This runs after the superclass constructor, so the legend is built with an already set-up
     * fieldset as its parent.
     */
    private HtmlLegend _legend = new HtmlLegend(this);

    /**
     * Returns the legend, never null.
     */
    public HtmlLegend getLegend(){
        return _legend;
    }
    
    
    /**
     * Removes all children and add the legend explicitly, 
     * because this container needs it
     */
    public HtmlContainerWidget removeAllHtmlWidgets() {
        super.removeAllHtmlWidgets();
        // The legend is put back after clearing, so this container never loses it.
        this.appendChild(_legend);
        return this;
    }
    
}
