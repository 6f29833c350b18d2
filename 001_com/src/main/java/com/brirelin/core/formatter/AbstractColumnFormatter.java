/*
 * Holds the state shared by table column formatters: the column ID, the user and an HTML flag that
 * starts false. It also supplies defaults of no-wrap whitespace and a preferred width of 20
 * characters, while concrete subclasses must supply format and formatPlain.
 */
package com.brirelin.core.formatter;

import com.brirelin.core.access.IUser;

/**
 * Base class for table column formatters.
 */
public abstract class AbstractColumnFormatter implements ColumnFormatter {

	private String       _colID;
	private IUser  		_user;
	private boolean 		_isHTML = false;

    public boolean isHTML() {
		return _isHTML;
	}
	
	public void setIsHTML(boolean value) {
		_isHTML = value; 
	}
	
	public boolean whiteSpaceNoWrap() {
		return true;
	}
	
	public int getPreferredWidth() {
	    return 20;
	}
	
	public void setUser(IUser user) {
	    _user = user;
	}
	
	public IUser getUser() {
	    return _user;
	}
	
	public void setColumnID(String id) {
	    _colID = id;
	}
	
	public String getColID() {
	    return _colID;
	}

}
