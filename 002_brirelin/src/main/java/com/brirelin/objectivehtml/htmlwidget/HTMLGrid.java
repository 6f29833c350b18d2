/*
 * Root container of a grid made of divs. addGridItem creates HTMLGridItem children with this grid
 * as parent. Items create HTMLGridSection children, and sections create HTMLGridSectionElement
 * children. Each level sets its class from one of the CSS constants declared here. A header widget
 * passed to an item or section is appended to it during construction.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

public class HTMLGrid extends HtmlContainerWidget {

  public static final String CSS_SIDE_BY_SIDE_CONTAINER = "side-by-side-container";

  public static final String CSS_NAME = "name";
  public static final String CSS_ITEM = "item";
  public static final String CSS_SECTION = "section";
  public static final String CSS_MASTER = "master";
  public static final String CSS_ELEMENT = "element";

  protected HtmlTableCaption m_objHtmlTableCaption = null;

  public HTMLGrid(HtmlContainerWidget objParent) throws InvalidParentWidgetException,
      InvalidChildWidgetException {
    super(objParent);

    m_sEndTag = "div";
    m_sStartTag = "div";

  }

  /**
   * Uses tagName for both the start and end tags instead of div.
   */
  public HTMLGrid(HtmlContainerWidget objParent, int x, int y, String tagName, String captTagName,
      String compTagName, String cellTagName) throws InvalidParentWidgetException,
      InvalidChildWidgetException {
    super(objParent);

    m_sEndTag = tagName;
    m_sStartTag = tagName;

  }

  public HTMLGridItem addGridItem(HtmlContainerWidget itemHeader) {
    return new HTMLGridItem(this, itemHeader);
  }

  public HTMLGridItem addGridItem() {
    return new HTMLGridItem(this);
  }

}
