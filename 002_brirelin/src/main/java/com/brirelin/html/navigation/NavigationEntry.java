/*
 * Contract for one step of a navigation path: the step renders itself into a container, is
 * attached to its navigation through setWBNav and drops its references in release.
 */
package com.brirelin.html.navigation;

import com.brirelin.html.servlet.IWorkbenchItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

public interface NavigationEntry {

  IWorkbenchItem getWorkbenchItem();

  String getLink();

  void toHTML(HtmlContainerWidget widget);

  String getImage();

  void release();

  NavigationEntry setWBNav(WorkbenchNavigation wbNav);
  
}
