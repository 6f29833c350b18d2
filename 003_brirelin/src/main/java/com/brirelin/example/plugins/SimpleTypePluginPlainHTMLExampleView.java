package com.brirelin.example.plugins;

import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlPlainTextWidget;

/**
 * Creates a selectbox with some options using plain HTML text. (This is an
 * example of using the {@code HtmlPlainTextWidget}.)
 */
public class SimpleTypePluginPlainHTMLExampleView extends SimpleTypeView {

  // put instance members here, that must be populated with value retrieved from
  // the model
  // on every change, for example, the html-text, the example view uses. We
  // reference the textwdget here!
  HtmlPlainTextWidget _textWidget = null;

  @Override
  protected void createEditorComponent(HtmlContainerWidget container) {

    // Auto height lets the container grow with the three-row select.
    container.setStyleAttribute("height", "auto");
    HtmlDiv component = new HtmlDiv(container);
    component.setClassAttribute("jax-simple-visualizer-wrapper");

    // create the html plain text widget (generic html text)
    _textWidget = new HtmlPlainTextWidget(component, getHTMLContent().toString());
    // _component is the wrapper div, not the select. The select exists only as text inside
    // _textWidget.
    this._component = component;
  }

  
  @Override
  public void populateView() {
    // Regenerates the whole markup so the selected option follows the model value. _textWidget is
    // set in createEditorComponent, so that method must have run first.
    super.populateView();
    // update html content
    _textWidget.setHTMLContent(getHTMLContent().toString());
  }

  /**
   * Creates a html listbox for the example. You would do the same here to
   * create more complex components. Of course you could also create more inner
   * class to encapsulate parts of your additional components
   */
  public StringBuffer getHTMLContent() {
    StringBuffer sb = new StringBuffer();
    sb.append("<b>Choose your favorite street here:</b><br/>");
    
    // Make sure you will use getVisualizerID() as an id for your UI-component
    // being the listener!
    // This is indispensable to provide Javascript listeners on this
    // component!!!
    sb.append("<select id=\"").append(getVisualizerID()).append("\" size=\"3\" onclick=\"saveData(this)\">");
    // Each option's value equals its label, so the stored value is the street name itself.
    String[] names = { "Nowhere Land", "Palm Street", "Example Street", "Wall Street", "Bahnhof Street" };
    String selected = "";
    for (int i = 0; i < names.length; i++) {
      // A null value leaves every option unselected. Only an exact match gets the selected
      // attribute.
      if ((getValue() != null) && getValue().equals(names[i])) {
        selected = "selected";
      } else {
        selected = "";
      }
      sb.append("<option ").append(selected).append(" value=\"").append(names[i]).append("\">")
          .append(names[i]).append("</option>");
    }
    sb.append("</select>");
    return sb;
  }

  /**
   * Does nothing, so the select keeps size 3 from getHTMLContent.
   */
  public void setSize(String size) {

  }

}
