/*
 * Builds a three-column layout: this div holds a wrapper, which holds an optional left column, the
 * center column and an optional right column, all using the same tag. The constructor fixes the
 * tag and a class suffix, then calls the overridable init. init fills the protected fields that
 * the HTML3ColLayout getters return. There are two arrangements: the right column as a sibling
 * after the center, or nested inside the center when useRightInline is set. Column fields stay
 * null when their flag is off, and updateID re-IDs only the columns that exist.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

public class HTML3ColLayoutImpl extends HtmlDiv implements HTML3ColLayout {

  /**
   * Column holders; each stays null unless init creates it.
   */
  protected HtmlContainerWidget _leftContent;
  protected HtmlContainerWidget _centerContent;
  protected HtmlContainerWidget _rightContent;
  protected HtmlContainerWidget _cleaner;

  protected HtmlContainerWidget _wrapper;

  public HTML3ColLayoutImpl(HtmlContainerWidget objParent, String id) throws InvalidParentWidgetException,
      InvalidChildWidgetException {
    this(objParent, id, null, true, true, false);
  }

  public HTML3ColLayoutImpl(HtmlContainerWidget objParent, String id, String tag, boolean useLeftContent,
      boolean useRightContent, boolean useRightInline) throws InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent);
    if (tag != null) {
      m_sStartTag = tag;
      m_sEndTag = tag;
    }
    // For a non-div tag the suffix is the tag with a leading dash, e.g. tag "section" gives
    // "-section". For div it stays null.
    String classExt = null;
    if (m_sStartTag.equals("div") == false) {
      classExt = "-" + m_sStartTag;
    }

    // init runs last because it creates children with m_sStartTag, so the tag must already be
    // fixed. A subclass override runs before the subclass constructor body, so it cannot rely on
    // that subclass's field initializers.
    init(id, useLeftContent, useRightContent, classExt, useRightInline);

  }

  protected void init(String id, boolean useLeftContent, boolean useRightContent, String classExt, boolean useRightInline) {
    _wrapper = new HtmlDiv(this);

    if (useLeftContent) {
      setLeftContent(new HtmlTag(_wrapper, m_sStartTag));
      getLeftContent().setClassAttribute("jax-3c-left", classExt);
      getLeftContent().setID("jax_3c_left_" + id);
    }

    if (useRightInline) {
      createCenterComponentsRightInline(id, useRightContent, classExt, _wrapper);
    } else {
      createCenterComponents(id, useRightContent, classExt, _wrapper);
    }

    // Wrapper classes are appended after the columns exist. clearfix is passed only in the
    // inline-right arrangement, where the center column is marked jax-none-fill; otherwise null is
    // passed in its place.
    _wrapper.appendClassAttributes("jax-3c", "jax-3c-simple", (useRightInline ? "clearfix" : null));

  }

  private void createCenterComponents(String id, boolean useRightContent, String classExt,
      HtmlContainerWidget html3ColWrapper) {
    setCenterContent(new HtmlTag(html3ColWrapper, m_sStartTag));

    _centerContent.appendClassAttributes("jax-3c-middle");
    if (useRightContent) {

      // In this arrangement the right holder follows the center as a sibling in the wrapper, and
      // the center is then marked jax-3c-use-right.
      setRightContent(new HtmlTag(html3ColWrapper, m_sStartTag));

      getRightContent().appendClassAttributes("jax-3c-right-holder");

      _centerContent.appendClassAttribute("jax-3c-use-right");
    }
  }

  private void createCenterComponentsRightInline(String id, boolean useRightContent, String classExt,
      HtmlContainerWidget html3ColWrapper) {
    setCenterContent(new HtmlTag(html3ColWrapper, m_sStartTag));
    _centerContent.appendClassAttributes("jax-3c-middle", "jax-none-fill");
    if (useRightContent) {

      // Here the right holder is a child of the center content itself, so it renders inside the
      // center column.
      setRightContent(new HtmlTag(_centerContent, m_sStartTag));
      getRightContent().setPrintLast(true);
      getRightContent().appendClassAttributes("jax-3c-right-inlineholder");

      _centerContent.appendClassAttribute("jax-3c-use-right");
    }
  }

  @Override
  public void updateID(String id) {
    // The null checks skip columns not built for this layout's flags, e.g. the left column stays
    // null when useLeftContent was false.
    if (_leftContent != null) {
      _leftContent.setID("jax_3c_left_" + id);
    }
    if (_rightContent != null) {
      _rightContent.setID("jax_3c_right_" + id);
    }
    if (_centerContent != null) {
      _centerContent.setID("jax_3c_middle_" + id);
    }
    if (_cleaner != null) {
      _cleaner.setID("jax_3c_cleaner_" + id);
    }
  }

  @Override
  public HtmlContainerWidget getCleaner() {
    return _cleaner;
  }

  protected void setLeftContent(HtmlContainerWidget leftContent) {
    this._leftContent = leftContent;
  }

  @Override
  public HtmlContainerWidget getLeftContent() {
    return _leftContent;
  }

  protected void setCenterContent(HtmlContainerWidget centerContent) {
    _centerContent = centerContent;
  }

  @Override
  public HtmlContainerWidget getCenterContent() {
    return _centerContent;
  }

  protected void setRightContent(HtmlContainerWidget rightContent) {
    _rightContent = rightContent;
  }

  @Override
  public HtmlContainerWidget getRightContent() {
    return _rightContent;
  }

  @Override
  public HtmlContainerWidget getWrapper() {
    return _wrapper;
  }

}
