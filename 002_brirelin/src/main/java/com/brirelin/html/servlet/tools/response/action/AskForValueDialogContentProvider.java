/*
 * A template dialog whose OK button is enabled only when the user's field input meets an
 * acceptance rule. setUser adds the default OK and cancel buttons. perform first lets the parent
 * handle reset and button actions, then evaluates field changes. It then sends the OK button's
 * enabled state to the browser.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.HTMLConstants;

import javax.servlet.http.HttpServletRequest;

/**
 * A Dialog which shows a HTML-template and asks for a Value
 */
public class AskForValueDialogContentProvider extends HTMLFieldDialogContentProvider implements HTMLConstants
{
	/**
	 * Starts false, so OK stays disabled until an accepted field change arrives.
	 */
	private boolean _isFullfilled  = false;
	private String _fullfilledFieldID  = "dialog-modal-confirm-ok-text";
	private String _fullfilledValue  = "OK";
	private boolean _acceptAnyInput  = false;
	private boolean _acceptEmptyInput  = false;
	private String _requestedValue;

	public AskForValueDialogContentProvider(String templateName)
	{
		super(templateName);
	}

	public AskForValueDialogContentProvider(String templateName, String fieldID, String fullfilledValue)
	{
		this(templateName);
		_fullfilledFieldID = fieldID;
		_fullfilledValue = fullfilledValue;
	}

	@Override
	public void setUser(IUser user){
		super.setUser(user);
		// Buttons are added only when none exist, so calling setUser again does not duplicate
		// them; getUser must then return a live user.
		if(getDialogActionButtons().size() == 0){
			addDialogActionButton(new DialogActionButton("okDialog", getUser().getNLS("button_listDialog_ok"), null, 0));
			addDialogActionButton(new DialogActionButton("cancelDialog", getUser().getNLS("button_cancel"), null, 1));
		}
	}

	@Override
	public StringBuffer perform(HttpServletRequest request, String actionName)
	{
		super.perform(request, actionName);
			
		String fieldID = BrireLinServletAdapter.getEscapedParameter(request, "fieldID");
		String fieldValue = BrireLinServletAdapter.getEscapedParameter(request, "value");

		if("dialogModalFieldChange".equals(actionName))
		{
			acceptValue(fieldID, fieldValue);
		}
		// The enabled state is sent for every action, not only for field changes.
		DialogActionButton okBut = findDialogActionButton("okDialog");
		if(okBut!=null){
	        ProtokolAction.callSetEnabledHTMLElement(request, okBut.getId(), _isFullfilled);
		}

		return null;
	}

	protected void acceptValue(String fieldID, String fieldValue)
	{
		// Rules are checked in order. Example: with empty input accepted and any input not
		// accepted, a value of "" is fulfilled, while "x" falls through to the exact field-id and
		// value match.
		if (_acceptEmptyInput && StringUtil.isEmpty(fieldValue)){
			_isFullfilled = true;
		} 
		else if (_acceptAnyInput)
		{
			_isFullfilled = !StringUtil.isEmpty(fieldValue);
		}else
		{
			_isFullfilled = (StringUtil.equals(_fullfilledFieldID, fieldID) && StringUtil.equals(_fullfilledValue, fieldValue));
		}
		// The value is kept even when it does not fulfil the rule.
		_requestedValue = fieldValue;
	}

	
		
	public String getRequestedValue()
	{
		return _requestedValue;
	}

	@Override
	public void handleButtonUpdate(AbstractResponseAction action)
	{
		super.handleButtonUpdate(action);
		DialogActionButton okBut = findDialogActionButton("okDialog");
		if(okBut!=null){
            // Uses the request remembered by the given action to push the current state.
            okBut.callSetBrowserEnabled(action.getRequest(), _isFullfilled);
		}
	}
		
	public void setFullfilledFieldID(String id){
		_fullfilledFieldID = id;
	}

	public void setFullfilledValue(String value)
	{
		_fullfilledValue = value;
	}

	public void setAcceptAnyInput(boolean accept)
	{
		_acceptAnyInput = accept;
	}
	
	public boolean isAcceptAnyInput()
	{
		return _acceptAnyInput;
	}
	
	public void setAcceptEmptyInput(boolean accept)
	{
		_acceptEmptyInput = accept;
		// Marks the dialog fulfilled immediately when accept is true, otherwise not fulfilled. The state is only
		// re-evaluated on the next field change.
		_isFullfilled=accept;
	}
	
	public boolean isAcceptEmptyInput()
	{
		return _acceptEmptyInput;
	}
}
