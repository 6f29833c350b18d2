package com.brirelin.objectivehtml.htmlwidget;

/**
 * Event handler accessors for form controls. Each value is JavaScript source kept as a plain
 * string.
 */
public interface IHtmlControlWidget {

    /**
     * This method sets the events triggered on this control when focused.
     * @param focusAction Javascript code
     */
    public void setOnFocus(String focusAction);

    /**
     * Gets the onfocus javascript code
     * @return the onfocus javascript code
     */
    public String getOnFocus();

    /**
     * Sets the onblur javascript code
     * @param onBlur Javascript code
     */
    public void setOnBlur(String onBlur);

    /**
     * Gets the onblur javascript code
     * @return the onblur javascript code
     */
    public String getOnBlur();

    /**
     * Sets the onselect javascript code
     * @param select Javascript code
     */
    public void setOnSelect(String select);

    /**
     * Gets the onselect javascript code
     * @return the onselect javascript code
     */
    public String getOnSelect();

    /**
     * Sets the onchange javascript code
     * @param onchange Javascript code
     */
    public void setOnChange(String onchange);

    /**
     * Gets the onchange javascript code
     * @return the onchange javascript code
     */
    public String getOnChange();

    public boolean isHideNoSelectedOptions();
}
