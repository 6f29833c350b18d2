/*
 * Three-column layout variant that overrides init to build a wrapper classed jax-3c-complex, an
 * optional left column and a middle wrapper div holding the center content. The superclass
 * constructor calls init, so this override replaces the simple arrangement entirely. Here the
 * right column sits beside the middle wrapper inside the outer wrapper, not within it. IDs use the
 * same jax_3c_left_, jax_3c_middle_ and jax_3c_right_ prefixes that updateID uses.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

public class HTML3ColLayoutComplex extends HTML3ColLayoutImpl {

  public HTML3ColLayoutComplex(HtmlContainerWidget objParent, String id) throws InvalidParentWidgetException,
      InvalidChildWidgetException {
    this(objParent, id, null, true, true, false);
  }

  public HTML3ColLayoutComplex(HtmlContainerWidget objParent, String id, String tag, boolean useLeftContent,
      boolean useRightContent, boolean useRightInline) throws InvalidParentWidgetException, InvalidChildWidgetException {

    super(objParent, id, tag, useLeftContent, useRightContent, useRightInline);

  }

  /**
   * Runs from the superclass constructor before any constructor body here. Unlike the simple
   * layout, the wrapper gets its classes before its columns are created.
   */
  @Override
  protected void init(String id, boolean useLeftContent, boolean useRightContent, String classExt, boolean useRightInline) {
    _wrapper = new HtmlDiv(this);

    _wrapper.appendClassAttributes("jax-3c", "jax-3c-complex", (useRightContent ? "jax-3c-use-right" : null));

    if (useLeftContent) {

      setLeftContent(new HtmlTag(_wrapper, m_sStartTag));
      getLeftContent().setClassAttribute("jax-3c-left", classExt);
      getLeftContent().setID("jax_3c_left_" + id);
    }
    // The middle wrapper is built after the left column, so the left column comes first among the
    // wrapper's children.
    createCenterComponentsSL(id, useRightContent, classExt, _wrapper);
  }

  private void createCenterComponents(String id, boolean useRightContent, String classExt,
      HtmlContainerWidget html3ColWrapper) {

    HtmlDiv centerWrapper = new HtmlDiv(html3ColWrapper);
    centerWrapper.appendClassAttributes("jax-3c-middle", "jax-3c-complex");
    centerWrapper.setID("jax_3c_middle_" + id);

    setCenterContent(new HtmlTag(centerWrapper, m_sStartTag));

    if (useRightContent) {
      setRightContent(new HtmlTag(centerWrapper, m_sStartTag));
      getRightContent().setPrintLast(true);
      getRightContent().setID("jax_3c_right_" + id);
      getRightContent().appendClassAttributes("jax-3c-right", "jax-3c-complex");
    }
  }

  private void createCenterComponentsSL(String id, boolean useRightContent, String classExt,
      HtmlContainerWidget html3ColWrapper) {

    HtmlDiv centerWrapper = new HtmlDiv(html3ColWrapper);
    centerWrapper.appendClassAttributes("jax-3c-middle", "jax-3c-complex");
    centerWrapper.setID("jax_3c_middle_" + id);
    setCenterContent(new HtmlTag(centerWrapper, m_sStartTag));

    if (useRightContent) {
      // The right column is attached to the outer wrapper after the middle wrapper, not nested
      // inside it, and is marked with setPrintLast.
      setRightContent(new HtmlTag(html3ColWrapper, m_sStartTag));
      getRightContent().setPrintLast(true);
      getRightContent().setID("jax_3c_right_" + id);
      getRightContent().appendClassAttributes("jax-3c-right", "jax-3c-complex");

    }

  }

}
