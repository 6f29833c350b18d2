/*
 * Supplies the modal message dialog implementation. toProtokol turns a ShowDialogAction and its
 * rendered content into a dialog response action in the ResponseResult, and passes the action's
 * buttons as one serialized array string. The buttons are sorted before they are serialized. Close
 * actions return the same fixed script whatever dialog ID is given. One lazily created instance is
 * shared through getInstance.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.ResponseResult;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/** The ModalMessageDialogLibrary Implementation
 *
 */
public class ModalMessageDialogLibraryImpl implements DialogLibraryImpl
{
	public static final String TYPE_DEFAULT = "type-default";
	public static final String TYPE_INFO = "type-info";
	public static final String TYPE_PRIMARY = "type-primary";
	public static final String TYPE_SUCCESS = "type-success";
	public static final String TYPE_WARNING = "type-warning";
	public static final String TYPE_DANGER = "type-danger";


	private static ModalMessageDialogLibraryImpl _instance = null;

	public static final String JAVASCRIPT_MODAL_DIALOG_BOOTSTRAP_CLOSE = "dialogItself.close();";

	private ModalMessageDialogLibraryImpl()
	{
	}
	public static ModalMessageDialogLibraryImpl getInstance()
	{
		if (_instance == null)
		{
			_instance = new ModalMessageDialogLibraryImpl();
		}
		return _instance;
	}

	/** (non-Javadoc)
	 *
	 * {@inheritDoc}
	 *
	 * @see com.brirelin.html.servlet.tools.response.action.DialogLibraryImpl#toProtokol(com.brirelin.html.servlet.tools.response.action.ShowDialogAction, java.lang.String, javax.servlet.http.HttpServletRequest, com.brirelin.html.servlet.tools.ResponseResult)
	 */
	@Override
	public void toProtokol(ShowDialogAction dialogAction, String content, HttpServletRequest request, ResponseResult result)
	{
	  	// The buttons are serialized before the call so that the client gets them as a single
	  	// string argument.
	  	String jqueryButtons = ModalMessageDialogLibraryImpl.serializeJQueryDialogButtons(dialogAction.getDialogActionButtons());
		// The boolean argument after the height is true only when the action asks for the MESSAGE
		// dialog implementation.
		AbstractAJAXHTMLResponse.createDialogResponseAction(result,
													  dialogAction.getTitle(),
													  content,
													  dialogAction.getWidth(),
													  dialogAction.getHeight(),
													  ShowDialogAction.DIALOG_IMPL.MESSAGE == dialogAction.getDialogImpl(),
													  dialogAction.getTargetDiv(),
													  dialogAction.isModal(),
													  dialogAction.showDialogClose(),
													  dialogAction.evalCancelAction(),
													  dialogAction.getDialogClass(),
													  dialogAction.getDivID(),
													  jqueryButtons);
	}


	/**
     * Sorts the buttons and serializes them as an array of button objects.
     */
	public static String serializeJQueryDialogButtons(List<DialogActionButton> dialogActionButtons)
	{
		 StringBuffer buttons = new StringBuffer();
		 // The sort works in place, so the caller's list is reordered by DialogActionButton's
		 // natural ordering, and it stays in that order after the call.
		 Collections.sort(dialogActionButtons);
		 buttons.append("[");
		 // The joined button text is wrapped in square brackets, so the client receives one array
		 // literal.
		 buttons.append(ArrayUtil.toString(dialogActionButtons, ",", "", "{", "}", ""));
		 buttons.append("]");
		 return buttons.toString();
	}

	@Override
	public String getDefaultCloseAction()
	{
		// Closes through the client-side modalMessage object rather than through a handle for each
		// dialog.
		return "modalMessage.close();";
	}

	/** (non-Javadoc)
	 *
	 * {@inheritDoc}
	 *
	 * @param dialogID
	 * @see com.brirelin.html.servlet.tools.response.action.DialogLibraryImpl#createDialogCloseAction(java.lang.String)
	 */
	@Override
	public String createDialogCloseAction(String dialogID)
	{
		// The dialog ID is ignored, and every dialog of this implementation closes through the
		// same default script.
		return getDefaultCloseAction();
	}
}
