package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentElementException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * Class <code>HtmlEditableListBox</code> is a subclass of {@linkplain HtmlListBox}. It represents a 
 * list box control that allows dynamic addition of new options and their values.
 * 
 */
public class HtmlEditableListBox extends HtmlListBox {

    /**
  * This constructor constructs an <code>HtmlEditableListBox</code> object.
  * 
  * @param objParent 
  *         The parent widget.
     * @param name 
     *         The HTML "name" attribute of the element.
     * @throws com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException
         This exception is thrown if the control name is not valid.
     * @throws com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException 
         Thrown to indicate that the parent object is not valid.
     * @throws com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException 
         Thrown to indicate that the parent cannot 
         have this object as its child.
  */
    public HtmlEditableListBox(HtmlContainerWidget objParent, String name) 
            throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException {
        // Name validation is left to HtmlListBox.
        super(objParent, name);
    }

    @Override
    public HtmlOptionItem addOption(String sValue, String sOptionText) {
        HtmlOptionItem objOptionData = null;
        try {
            // The option is created with this list box as its parent, so it joins the box as it is
            // built.
            objOptionData = new HtmlOptionItem(this);
        } catch (InvalidParentElementException ipee) {
        }
        // The value and text are set only after the item already sits under this list box.
        objOptionData.setValue(sValue);
        objOptionData.setText(sOptionText);
        return objOptionData;
    }
}
