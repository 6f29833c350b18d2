/*
 * HTML visualizer that exposes its editor, holder and info widgets.
 */
package com.brirelin.html.visualizers;

import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

public interface SimpleHTMLVisualizer extends HTMLVisualizer {

    public HtmlWidget getHtmlEditorComponent();

    public HtmlWidget getComponentHolder();

    public HtmlWidget getInfoComponent();

}
