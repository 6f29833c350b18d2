/*
 * Renders a simple field as a list box showing five rows with three fixed items. A click on the
 * box sends the choice through saveData, and each populate marks the stored value as selected.
 */
package com.brirelin.example.plugins;

import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlListBox;

public class SimpleTypePluginOHTMLExampleView extends SimpleTypeView {

  @Override
  protected void createEditorComponent(HtmlContainerWidget container) {
    _setBlurEvent = false;
    HtmlListBox listBox = new HtmlListBox(container, "myOwnDropDownImpl");

    listBox.setID(XPathEncoder.encode(getModel(), getContext()));
    
    listBox.addOption("item 1", "item 1 (text 1)");
    listBox.addOption("item 2", "item 2 (text 2)");
    listBox.addOption("item 3", "item 3 (text 3)");

    // The size is fixed at five rows here, and setSize below does nothing, so callers cannot
    // change it.
    listBox.setSize("5");
    listBox.setOnClick("saveData(this)");
    listBox.setStyleAttribute("height", "auto");
    
    this._component = listBox;
  }

  @Override
  public void populateView() {
    // The editor component is cast to HtmlListBox, so createEditorComponent must keep producing a
    // list box.
    super.populateView();
    ((HtmlListBox)getHtmlEditorComponent()).setSelected(getValue(), true);
  }
  
  
  
  /**
   * Empty on purpose in effect: size requests are dropped and the list keeps five rows.
   */
  public void setSize(String size) {
    
  }

}
