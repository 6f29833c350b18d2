/*
 * Base for navigation entries that holds an optional image name and a reference back to the owning
 * WorkbenchNavigation; setWBNav sets that reference and release clears it. getUser reaches the
 * user through that navigation's representation and returns null when either link is missing. The
 * default toHTML renders only a thumbnail image.
 */
package com.brirelin.html.navigation;

import com.brirelin.html.servlet.IUser;
import com.brirelin.html.servlet.IWorkbenchItem;
import com.brirelin.objectivehtml.htmlwidget.HTMLImage;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

public abstract class AbstractNavigationEntry implements NavigationEntry {

  private String _image;

  private WorkbenchNavigation _wbNav;

  public IWorkbenchItem getWorkbenchItem() {
    return null;
  }

  public String getLink() {
    return null;
  }
  public String getImage() {

    return _image;
  }

  public void setImage(String image) {
    _image = image;
  }

  public void release() {
    _wbNav = null;

  }

  public WorkbenchNavigation getWBNav() {
    return _wbNav;
  }

  public NavigationEntry setWBNav(WorkbenchNavigation wbNav) {
    _wbNav = wbNav;
    return this;
  }

  IUser getUser() {
    if (getWBNav() != null && getWBNav().getRepresentation() != null) {
      return getWBNav().getRepresentation().getUser();
    }
    return null;
  }

  public void toHTML(HtmlContainerWidget widget)
  {

    createImage(widget, getImage());
  }

  public HTMLImage createImage(HtmlContainerWidget container, String image)
  {
    HTMLImage img = null;
    // The test uses getImage(), which subclasses may override, but the name that gets the
    // "navThumbnail_" prefix is the argument passed in; when getImage() is null, nothing is added.
    if (getImage() != null) {
      img = WorkbenchNavigation.createImage(container, "navThumbnail_" + image);
      img.setStyleAttribute("width", "24px");
    }
    return img;
  }
}
