/*
 * Leaf of the grid: a div with class "element" added under a section.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

public class HTMLGridSectionElement extends HtmlContainerWidget {

  public HTMLGridSectionElement(HtmlContainerWidget objParent) throws InvalidParentWidgetException,
      InvalidChildWidgetException {
    super(objParent);

    m_sStartTag = "div";
    m_sEndTag = "div";

    setClassAttribute(HTMLGrid.CSS_ELEMENT);

  }
}
