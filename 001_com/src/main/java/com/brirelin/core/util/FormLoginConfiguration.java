/*
 * Holds form-login settings as an on/off flag, a form ID and an XPath string, each with a plain
 * getter and setter that store values unchecked.
 */
package com.brirelin.core.util;

public class FormLoginConfiguration
{
    /**
     * Starts false until setActivated is called.
     */
    private boolean _isActivated;
    /**
     * Null until set, as is the XPath below.
     */
    private String _loginFormID;
    private String _loginIdXPath;

    public boolean isActivated()
    {
        return _isActivated;
    }
    public void setActivated(boolean isActivated)
    {
        _isActivated = isActivated;
    }
    public String getLoginFormID()
    {
        return _loginFormID;
    }
    public void setLoginFormID(String loginFormID)
    {
        _loginFormID = loginFormID;
    }
    public String getLoginIdXPath()
    {
        return _loginIdXPath;
    }
    public void setLoginIdXPath(String loginIdXPath)
    {
        _loginIdXPath = loginIdXPath;
    }


}
