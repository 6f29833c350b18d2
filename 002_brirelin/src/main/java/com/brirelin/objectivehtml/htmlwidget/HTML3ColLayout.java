/*
 * Accessors for the parts of a three-column layout, plus updateID to re-ID those parts together.
 */
package com.brirelin.objectivehtml.htmlwidget;

public interface HTML3ColLayout {
  
  HtmlContainerWidget getCleaner();
  
  HtmlContainerWidget getLeftContent();
  
  HtmlContainerWidget getCenterContent();
  
  HtmlContainerWidget getRightContent();
  
  HtmlContainerWidget getWrapper();
  
  void updateID(String id);
}
