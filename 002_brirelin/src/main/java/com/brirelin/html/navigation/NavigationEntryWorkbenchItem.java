/*
 * Navigation entry for a workbench item, identified by the item's ID in toString and rendered as
 * that ID in a span. Its image name comes from the item's unit, not from the stored image field,
 * and its display names are looked up through the owning navigation's user and workbench.
 */
package com.brirelin.html.navigation;

import com.brirelin.html.servlet.IWorkbenchItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;

public class NavigationEntryWorkbenchItem extends AbstractNavigationEntry {

  private IWorkbenchItem _value;

  public NavigationEntryWorkbenchItem(IWorkbenchItem value) {
    _value = value;
  }

  public IWorkbenchItem getWorkbenchItem() {
    return _value;
  }

  public String toString() {
    return getWorkbenchItem().getID();
  }

  public static final NavigationEntryWorkbenchItem createEntry(IWorkbenchItem value) {
    return new NavigationEntryWorkbenchItem(value);
  }

  public static final NavigationEntryWorkbenchItem[] create(IWorkbenchItem value) {
    return new NavigationEntryWorkbenchItem[] { createEntry(value) };
  }

  public String getLink() {
    return null;
  }

  public void toHTML(HtmlContainerWidget widget) {
    new HtmlSpan(widget).setText(toString());
  }

  public String getImage() {
    return getWorkbenchItem().getUnit().getImageName();
  }

  /**
   * getUser returns null until a navigation with a representation is attached, so both name
   * lookups need setWBNav and setRepresentation first.
   */
  public String getItemName() {
    return getUser().getWorkbench().getNLSName(getWorkbenchItem());
  }

  public String getUnitName() {
    return getUser().getWorkbench().getNLSName(getWorkbenchItem().getUnit());
  }

  public void release() {
    _value = null;
    super.release();
  }
}
