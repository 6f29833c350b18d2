/*
 * Visualizer factory that keeps the default multiline view but gives single-line string fields
 * MyOwnTextareaVisualizer.
 */
package com.brirelin.example.plugins;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.html.visualizers.HTMLFactory;

public class OwnHTMLVisualizerFactory extends HTMLFactory {

  @Override
  protected Visualizer createMultilineStringView(SimpleType model, Type context) {
    return super.createMultilineStringView(model, context);
  }
  
  protected Visualizer createStringView(SimpleType model, Type context) {
    // Model and context are set on the new view so it knows which field it renders and where.
    Visualizer vis = new MyOwnTextareaVisualizer();
    vis.setModel(model);
    vis.setContext(context);
    return vis;
  }
}
