package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

/**
 * Some simple default implementations for Condition.
 * 
 */
public class AbstractCondition implements Cloneable{

	protected boolean _showError=false;
	protected boolean _useToggle=false;
	protected Type _source;
	protected Message _message;
	/**
	 * @return Returns the _source.
	 */
	public Type getSource() {
		return _source;
	}
	public boolean isShowingError() {
		return _showError;
	}
	public boolean isUsingDefaultToggle() {
		return _useToggle;
	}
	/**
	 * @param usingToggle -  true if it uses 'enable/disable' functionality('If you want to toggle the rule in data editing mode').
	 */
	public void setUsingDefaultToggle(boolean usingToggle) {
		_useToggle=usingToggle;
	}
	/**
	 * @param _source
	 *            The _source to set.
	 */
	public void setSource(Type _source) {
		this._source = _source;
	}
	
	
	/**
	 * Access to current message.
	 * @return
	 */
	public Message getMessage(){
		// Created on first access from the source at that time. A later setSource does not replace
		// it.
		if (_message==null){
			_message=new Message(-1, getSource(),null, false, null);
		}
		return _message;
	}

}
