/*
 * Renders text as an HTML comment to a PrintWriter or a JspWriter, writing the opening marker, the
 * text and the closing marker each on its own line, with the text escaped while auto-escape is on.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

public class HtmlComment extends HtmlWidget {


  private String m_sText;


  public HtmlComment(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent);
    // Escaping is on by default, so the text goes through HtmlUtils.htmlSpecialChars unless a
    // caller turns it off.
    m_bAutoEscape = true;
    // Starts as an empty string rather than null, so printing before setText writes an empty
    // comment body.
    m_sText = "";
  }

  public HtmlWidget setVisible(boolean bVisible) {
    super.setVisible(bVisible);
    return this;
  }

  /**
   * Stores the value as given and returns this for chaining; any escaping happens only at print
   * time.
   */
  public HtmlComment setText(String sText) {
    m_sText = sText;
    return this;
  }

  public String getText() {
    return m_sText;
  }


  public void destroy() {
    super.destroy();
  }

  public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException {
    objWriter.println(genStartTag(nOutputType, null));
    if (isAutoEscape()) {
      objWriter.println(HtmlUtils.htmlSpecialChars(getText()));
    } else {
      objWriter.println(getText());
    }
    objWriter.println(genEndTag(nOutputType));
  }

  /**
   * Every argument is ignored, because a comment marker carries no attributes.
   */
  protected String genStartTag(int nOutputType, String[] sAttributesToBeEscaped, boolean bEscaped, HtmlPrintFilter filter) {
    return "<!--";
  }

  protected String genEndTag(int nOutputType) {
    return "-->";
  }

  /**
   * Writes the same output as the PrintWriter variant, for use from JSP pages.
   */
  public void printHtml(JspWriter objWriter, int nOutputType) throws IOException {
    objWriter.println(genStartTag(nOutputType, null));
    if (isAutoEscape()) {
      objWriter.println(HtmlUtils.htmlSpecialChars(getText()));
    } else {
      objWriter.println(getText());
    }
    objWriter.println(genEndTag(nOutputType));
  }

  /**
   * A comment is never a form input.
   */
  public boolean isInputElement() {
    return false;
  }

  /**
   * Builds a comment under a separate parent tag and prints its string form.
   */
  public static void main(String[] args) {
    System.out.println(new HtmlComment(new HtmlTag("test")).setText("test comment").toString());
  }

}
