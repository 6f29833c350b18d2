package com.brirelin.example.plugins;

import com.brirelin.html.visualizers.SimpleTypeStringView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;

/**
 * Demo visualizer which wraps the default string editor in an input group with an addon label.
 */
public class MyOwnTextareaVisualizer extends SimpleTypeStringView {

  @Override
  protected void createEditorComponent(final HtmlContainerWidget container) {
    // The default editor is built inside this span, so the addon created below sits in the same
    // input group after it.
    HtmlSpan span = new HtmlSpan(container);
    span.setClassAttribute("input-group");
    
    // create the default editor component
    super.createEditorComponent(span);
    
    HtmlSpan addSpan = new HtmlSpan(span);
    addSpan.setClassAttribute("input-group-addon");
    addSpan.setText("test");
    // This runs after super.createEditorComponent, which creates the editor component it styles.
    getHtmlEditorComponent().setClassAttribute("form-control");
  }

}
