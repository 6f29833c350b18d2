package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

public class HtmlCheckBox extends HtmlInput {
  
  public HtmlCheckBox(HtmlContainerWidget objParent, String sName) throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent, sName, "checkbox", false);
  }
  
  public void setChecked(boolean bChecked) {
    // "checked" is a boolean attribute: when present the box is checked, when absent it is not.
    setBooleanAttribute("checked", bChecked);
  }

  public boolean isChecked() {
    return getBooleanAttribute("checked");
  }
  
/**
 * Sets the given boolean attribute.
 *
 * @param sAttributeName - the attribute name
 * @param bIsOn - the new value of the attribute.
 * @return Returns a reference to itself.
 */
  @Override
  public HtmlCheckBox setBooleanAttribute(String sAttributeName, boolean bIsOn) throws InvalidAttributeException {
    // Check if it is the allowed boolean attribute.
    if(sAttributeName != null && sAttributeName.equalsIgnoreCase("checked")) {
      super.setBooleanAttribute(sAttributeName, bIsOn);
    } else {
      super.setBooleanAttribute(sAttributeName, bIsOn);
    }
    return this;
  }
  
}
