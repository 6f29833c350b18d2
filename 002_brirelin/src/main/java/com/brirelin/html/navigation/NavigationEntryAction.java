/*
 * Navigation entry for an action label: its text is the string given at construction, and toHTML
 * writes that text in a span without the base class's image.
 */
package com.brirelin.html.navigation;

import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;

public class NavigationEntryAction extends AbstractNavigationEntry {

  private String _action;

  public NavigationEntryAction(String action) {
    _action = action;
  }

  public String getValue() {
    return _action;
  }

  public String toString() {
    return getValue();
  }

  public void toHTML(HtmlContainerWidget widget) {
    new HtmlSpan(widget).setText(toString());
  }

  public NavigationEntryAction setWBNav(WorkbenchNavigation wbNav) {
    super.setWBNav(wbNav);
    return this;
  }
}
