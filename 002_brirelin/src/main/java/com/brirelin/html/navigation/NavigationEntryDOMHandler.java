/*
 * Navigation entry that wraps a DOMHandler and presents it by the handler's form ID, both in
 * toString, which feeds the navigation link, and in the rendered span. create wraps one new entry
 * in a one-element array. Both text paths dereference the handler, so a null handler throws
 * NullPointerException there.
 */
package com.brirelin.html.navigation;

import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;

public class NavigationEntryDOMHandler extends AbstractNavigationEntry {

  private DOMHandler _value;

  public NavigationEntryDOMHandler(DOMHandler value) {
    _value = value;
  }

  public DOMHandler getDOMHandler() {
    return _value;
  }

  public String toString() {
    return getDOMHandler().getFormID();

  }

  public static final NavigationEntryDOMHandler createEntry(DOMHandler value) {
    return new NavigationEntryDOMHandler(value);
  }

  public static final NavigationEntryDOMHandler[] create(DOMHandler value) {
    return new NavigationEntryDOMHandler[] { createEntry(value) };
  }

  public void toHTML(HtmlContainerWidget widget) {
    new HtmlSpan(widget).setText(getDOMHandler().getFormID());
  }
}
