package com.brirelin.core.xui;

/**
 * This enumeration specifies the behaviour of the representation of errors in a form.
 */
public enum ErrorRepresentation
{

	/**
     * No errors will be displayed. 
     * Internal validation is still performed.
     */
    NONE,

	/**
     * Errors will be displayed as Notifications when form is validated.
     */
    NOTIFICATION,

	/**
     * Errors will be collected in a separate overview section all at the top of the form when the form is validated.
     */
    OVERVIEW,

	/**
     * Errors will be displayed in the form right under each field.
     */
    FLAT,

	/**
     * Errors will be displayed in the form under each field (incl. fields that only turn active in certain cases).
     * Collapsed tabs (neighbouring a tab shown in the form) will also be indicated if an invalid field is found under them.
     */
    TREE 
}
