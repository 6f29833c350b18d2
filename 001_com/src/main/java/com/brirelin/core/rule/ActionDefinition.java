package com.brirelin.core.rule;

import java.util.List;

/**
 * Pairs a user action class name with its parameter list, both kept exactly as passed in.
 */
public class ActionDefinition {
	private String _className;
	private List _params;
	private Boolean _showDialog;
	
	/**
	 * @param className
	 * @param params
	 */
	public ActionDefinition(String className, List params) {
		super();
		this._className = className;
		this._params = params;
	}
	/**
	 * @return Returns the _className.
	 */
	public String getClassName() {
		return _className;
	}
	/**
	 * @return Returns the _params.
	 */
	public List getParams() {
		return _params;
	}

	/**
	 * @param showDialog whether the action opens a dialog
	 */
	public void setShowDialog(Boolean showDialog) {
		_showDialog = showDialog;
	}

	
}
