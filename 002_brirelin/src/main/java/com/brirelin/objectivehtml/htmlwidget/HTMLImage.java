/*
 * Builds an img element with no end tag, keeping src and alt in the widget's attribute map and
 * reading them back with getAttribute. Constructors either attach the image to a parent or create
 * it without one. The String variants set src right after construction.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * <p>
 * A helper class for constructing HTML image tags.
 * </p>
 */
public class HTMLImage extends HtmlUnrestrictedContainerWidget {

  private static final String ALT_ATTR_NAME = "alt";
  private static final String SRC_ATTR_NAME = "src";
  private static final String IMG_TAG = "img";

  public HTMLImage(HtmlContainerWidget objParent) throws InvalidParentWidgetException,
      InvalidChildWidgetException {
    super(objParent);
    m_sStartTag = IMG_TAG;
    // The end tag is null because img takes no closing tag.
    m_sEndTag = null;
  }

  public HTMLImage(HtmlContainerWidget objParent, String src) throws InvalidParentWidgetException,
      InvalidChildWidgetException {
    this(objParent);
    this.setSrc(src);
  }

  /**
   * No parent is passed here, so the image is not attached to any container by this constructor.
   */
  public HTMLImage() throws InvalidParentWidgetException, InvalidChildWidgetException {
    m_sStartTag = IMG_TAG;
    m_sEndTag = null;
  }

  public HTMLImage(String src) throws InvalidParentWidgetException, InvalidChildWidgetException {
    this();
    this.setSrc(src);
  }

  /**
   * Returns this so calls can be chained.
   */
  public HTMLImage setSrc(String src) {
    setAttribute(SRC_ATTR_NAME, src);
    return this;
  }

  public String getSrc() {
    return getAttribute(SRC_ATTR_NAME);
  }

  public void setAlt(String src) {
    setAttribute(ALT_ATTR_NAME, src);
  }

  /**
   * Returns the current alt attribute value.
   */
  public String setAlt() {
    return getAttribute(ALT_ATTR_NAME);
  }
}
