package com.brirelin.objectivehtml.htmlwidget;

import org.json.JSONObject;

/**
 * An entry of a choice control. The constants below are the attribute names that implementations
 * read and write.
 */
public interface IHtmlOptionItem
{
    /**
     * Changing any of these values changes the attribute name used by every implementation.
     */
    final String SELECTED_ATTR_NAME   = "selected";
    final String TITLE_ATTR_NAME      = "title";
    final String DESC_ATTR_NAME       = "desc";
    final String IMG_ATTR_NAME        = "img";
    final String IMGCLASS_ATTR_NAME   = "imgClass";
    final String INVALID_ATTR         = "invalid";
    final String DISPLAY_VAL_ATTR     = "displayVal";

    public IHtmlOptionItem setDesc(String aDesc);
    
    public IHtmlOptionItem setDisabled(boolean disabled);
    
    public boolean isDisabled();

    public String getDesc();
    
    public String getID();
    
    public IHtmlOptionItem setImage(String aImage);
    
    public String getImage();

    public IHtmlOptionItem setImgClass(String aImgClass);

    public String getImgClass();
    
    /**
     * Returns HtmlWidget rather than IHtmlOptionItem, so a call chain continuing after setTitle
     * has only the HtmlWidget type.
     */
    public HtmlWidget setTitle(String aTitle);

    public String getTitle();

    public void setValue(String value);

    public String getValue();

    public void setSelected(boolean selected);

    public boolean isSelected();

    /**
     * Tells wether this element can be used for user input and hence is an input element used within an input field
     *
     * @return true for elements that represent a real input value (not separators etc.)
     */
    public boolean isInputElement();

    public JSONObject toJSON();

    public String getInvalid();

    public String getText();

    /**
     * Takes a boolean, while getInvalid returns a String.
     */
    public IHtmlOptionItem setInvalid(boolean b);

    void clearSelection();

}
