package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.TemplateHelper;

import javax.servlet.http.HttpServletRequest;

/**
 * Implements a dialog-content-provider that will deliver html-content from a
 * template. The 'output' of the diaog can be processed by the user using the
 * configured event (default 'change') on any field inside the DialogContent
 * that carries the css class 'dialog-modal-field'.
 * 
 */
public abstract class HTMLFieldDialogContentProvider extends AbstractDialogContentProvider implements HTMLConstants {

	/**
	 * Request parameters read when a field change is reported.
	 */
	private static final String PARAM_NAME_FIELD_VALUE = "value";
	private static final String FIELD_PARAM_ID = "fieldID";
	private String _templateName;
	private String _listeningEvent = "change";
	protected final static String DIALOG_MODAL_FIELD_CHANGE_ACTION = "dialogModalFieldChange";
	private static final String DIALOG_MODAL_FIELD = "dialog-modal-field";

	public HTMLFieldDialogContentProvider(String templateName) {
		_templateName = templateName;
	}

	public String getDialogContent() {
		return TemplateHelper.process(TemplateHelper.getTemplate(getUser(), _templateName), getTemplateData());
	}

	/**
	 * Handles only the field-change action and returns null when a subclass consumed it. Any other
	 * action, or an unconsumed change, goes to the parent.
	 */
	public StringBuffer perform(HttpServletRequest request, String actionName) {
		boolean consumed = false;
		if (DIALOG_MODAL_FIELD_CHANGE_ACTION.equals(actionName)) {
			String fieldID = BrireLinServletAdapter.getEscapedParameter(request, FIELD_PARAM_ID);
			// The value is read escaped and then XML-unescaped before the subclass sees it.
			String value = StringUtil.unEscapeXML(BrireLinServletAdapter.getEscapedParameter(request, PARAM_NAME_FIELD_VALUE));
			consumed = fieldValueChanged(fieldID, value);
		}
		if (!consumed) {
			return super.perform(request, actionName);
		}
		return null;
	}

	/**
	 * Should be overwritten by sub implementations. Method will process change
	 * values inside the dialog which has been triggered by the configured
	 * event. The default event is 'change'.
	 * 
	 * @param fieldID
	 *            , containing the ID which can be used for processing in any implementing method!
	 * @param value
	 * @return true if the 'event' has been consumed by the implementing method!
	 */
	public boolean fieldValueChanged(String fieldID, String value) {
		return false;
	}

	/**
	 * Makes sure that #fieldValueChanged(...) will be called.
	 */
	@Override
	public void stopVisualizing(ShowDialogAction dialogAction, HttpServletRequest request) {
		// Builds the notify call and escapes it to fit inside a single-quoted script string. It
		// then binds the call, under the name 'jaxDia', to the listening event of every element
		// with class dialog-modal-field. For dialog ID "d1" the call is "notifyDialogImpl('d1',
		// null,'dialogModalFieldChange',event.currentTarget);".
		String onblur = getNotifyDialogAction(dialogAction.getID());
		onblur = StringUtil.escapeJavaScript(onblur);
		onblur = "bindEventWithFuncString('." + DIALOG_MODAL_FIELD + "','" + _listeningEvent + "','jaxDia','" + onblur + "');";
		ProtokolAction.callBrowserScript(request, onblur);
	}

	public String getNotifyDialogAction(String dialogID) {
		StringBuilder r = new StringBuilder("notifyDialogImpl('").append(dialogID).append("', null,'").append(DIALOG_MODAL_FIELD_CHANGE_ACTION)
				.append("',event.currentTarget);");
		return r.toString();
	}

	/**
	 * Must be set before stopVisualizing to take effect for the binding.
	 */
	public void setListeningEvent(String listeningEvent) {
		this._listeningEvent = listeningEvent;
	}

}
