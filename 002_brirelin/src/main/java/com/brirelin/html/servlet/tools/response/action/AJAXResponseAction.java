package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.html.servlet.tools.ResponseResult;

import javax.servlet.http.HttpServletRequest;

/**
 * All Items which are able to handle method perform
 * must implement this interface. To get a list of all action items
 * look for ResponseResult and function perform
 */
public interface AJAXResponseAction
{
	/**
	 * Additional Information for this action
	 */
	public void toProtokol(HttpServletRequest req, ResponseResult res);

    /**
     * the id of this action.
     */
    public String getID();

    /**
     * Gives the action the request it is handling. Implementations decide how long they keep it.
     */
    public void setRequest(HttpServletRequest request);
}
