/*
 * Composite view bound to a SimpleGroup at construction that adds its own default style class
 * after the base build and reports the fixed CSS "group simple".
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.SimpleGroup;

import java.awt.Color;

public class SimpleGroupView extends AbstractCompositeView {

    public SimpleGroupView(SimpleGroup simpleGroup) {
        super();
        this.setModel(simpleGroup);
    }

    protected void defaultBuild() {
        super.defaultBuild();
        applyDefaultStyleClass("jax-simple-group-visualizer");
    }

    /**
     * The label, colour, required and size setters below are no-ops for this view.
     */
    public void removeLabel() {
    }

    public void setLabelColor(Color color) {

    }

    public void setRequired(boolean aBoolean) {
    }

    public void setSize(String size) {

    }

    @Override
    public String getVisualizerCSS() {
        return "group"+" "+"simple";
    }

}
