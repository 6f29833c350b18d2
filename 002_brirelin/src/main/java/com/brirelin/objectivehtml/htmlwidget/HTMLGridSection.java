/*
 * Grid section: a div with class "section" that can carry a header widget and creates element
 * children under itself.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

public class HTMLGridSection extends HtmlContainerWidget {
  private HtmlContainerWidget _header;

  public HTMLGridSection(HtmlContainerWidget objParent) throws InvalidParentWidgetException,
      InvalidChildWidgetException {
    super(objParent);

    m_sStartTag = "div";
    m_sEndTag = "div";

    setClassAttribute(HTMLGrid.CSS_SECTION);

  }

  public HTMLGridSection(HtmlContainerWidget objParent, HtmlContainerWidget header)
      throws InvalidParentWidgetException, InvalidChildWidgetException {
    this(objParent);

    // A null header is allowed; nothing is appended and getHeader then returns null.
    if (header != null) {
      _header = this.appendChild(header);
    }
  }

  public HTMLGridSectionElement addGridSectionElement() {
    return new HTMLGridSectionElement(this);
  }

  public HtmlContainerWidget getHeader() {
    return _header;
  }
}
