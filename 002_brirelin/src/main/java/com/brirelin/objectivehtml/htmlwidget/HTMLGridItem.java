/*
 * Grid item: a div with class "item" that can carry a header widget and creates HTMLGridSection
 * children under itself.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

public class HTMLGridItem extends HtmlContainerWidget {
  private HtmlContainerWidget _header;

  public HTMLGridItem(HtmlContainerWidget objParent) throws InvalidParentWidgetException,
      InvalidChildWidgetException {
    super(objParent);

    m_sStartTag = "div";
    m_sEndTag = "div";

    setClassAttribute(HTMLGrid.CSS_ITEM);

  }

  public HTMLGridItem(HtmlContainerWidget objParent, HtmlContainerWidget itemHeader)
      throws InvalidParentWidgetException, InvalidChildWidgetException {
    this(objParent);

    // A null header is allowed; nothing is appended and getHeader returns null. Otherwise the
    // stored header is whatever appendChild returns.
    if (itemHeader != null) {
      _header = this.appendChild(itemHeader);
    }
  }

  public HTMLGridSection addGridSection() {
    return new HTMLGridSection(this);
  }

  public HTMLGridSection addGridSection(HtmlContainerWidget sectionHeader) {
    return new HTMLGridSection(this, sectionHeader);
  }

  public HtmlContainerWidget getHeader() {
    return _header;
  }
}
