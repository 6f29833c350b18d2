package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.utils.HTMLKeyCodes;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/** Visualize list in a dialog
 *
 */
public class ListVisualizerDialogContent extends VisualizerDialogContent
	implements HTMLConstants
{
	public ListVisualizerDialogContent(Type aType, Type context)
	{
		this(null, aType, context);
	}

	/** constructs a ListVisualizer with additional buttons
	 * @param aType the list entry type shown in the dialog
	 * @param context the parent context (used to inherit the http parameters etc...)
	 * @param additionalButtonsSequence a map containing the buttonName as key and a occurrence counter as value
	 */
	public ListVisualizerDialogContent(Type aType, Type context, Map<String, Integer> additionalButtonsSequence)
	{
		this(null, aType, context, additionalButtonsSequence);
	}

	/** constructs a ListVisualizer
	 *
	 */
	public ListVisualizerDialogContent()
	{
		// Creates an empty dialog content with no title, type or buttons; only response
		// serialization is switched off.
		serializeResponse(false);
	}

	/**
	 * @param title
	 * @param aType
	 * @param context
	 */
	public ListVisualizerDialogContent(String title, Type aType, Type context)
	{
		this(title, aType, context, null);
	}

	/** constructs a ListVisualizer with the given title and additional buttons
	 * @param title the dialog title, the list caption is used if null
	 * @param aType the list entry type shown in the dialog
	 * @param context the parent context (used to inherit the http parameters etc...)
	 * @param additionalButtonsSequence a map containing the buttonName as key and a occurrence counter as value
	 */
	public ListVisualizerDialogContent(String title, Type aType, Type context, Map<String, Integer> additionalButtonsSequence)
	{
		// The title falls back to the list caption only when null, while the help text always
		// comes from the parent list style. Buttons are added only for the keys present in the
		// map, and each present key needs a non-null counter, since the value is unboxed.
		super(title, aType,context);

		if (title == null)
		{
			setTitle(aType.getParentList().getStyle().getCaptionTitleLabel());
		}
		setHelpContent(aType.getParentList().getStyle().getHelpText());

		// Button position is 10 + 10 * counter, so counter 0 gives 10 and counter 2 gives 30.
		int buttonPos = 10;

		if (additionalButtonsSequence != null)
		{

			if (additionalButtonsSequence.containsKey("ok"))
			{
				DialogActionButton okButton = new DialogActionButton("okDialog", aType.getDOM().getUser().getNLS("button_listDialog_ok"), null, buttonPos + 10 * additionalButtonsSequence.get("ok"));
				okButton.setTitle(aType.getDOM().getUser().getNLS("button_listDialog_ok_tooltip"));
				// When the list requires validation before OK, the OK button does not close the
				// dialog itself.
				if (aType.getParentList().getStyle().getListInfo().isValidateBeforeOK()) {
					setIsValidateBeforeOK(true);
					okButton.setDoClose(false);
				}
				addDialogActionButton(okButton);
			}

			if (additionalButtonsSequence.containsKey("cancel"))
			{
				DialogActionButton cancelButton = new DialogActionButton("cancelDialog", aType.getDOM().getUser().getNLS("button_cancel"), null, buttonPos + 10 * additionalButtonsSequence.get("cancel"));
				addDialogActionButton(cancelButton);
				// Hotkey
				cancelButton.setHotkey(HTMLKeyCodes.VK_ESCAPE.getCode());
			}
			if (additionalButtonsSequence.containsKey("reset"))
			{
				addDialogActionButton(new DialogActionButton("resetDialog", aType.getDOM().getUser().getNLS("button_reset"), null, buttonPos + 10 * additionalButtonsSequence.get("reset"),false));
			}
			if (additionalButtonsSequence.containsKey("validate"))
			{
				String validateType = "validateDialog";
				// FORM validation sends the "validateForm" action; any other type keeps
				// "validateDialog".
				if (aType.getParentList().getStyle().getListInfo().getDialogValidateType() == ListInfo.DialogValidateType.FORM) {
					validateType = "validateForm";
				}
				DialogActionButton validateButton = new DialogActionButton(validateType, aType.getDOM().getUser().getNLS("button_validate_dialog") , null, buttonPos + 10 * additionalButtonsSequence.get("validate"),false);
				validateButton.setTitle(aType.getDOM().getUser().getNLS("button_validate_dialog_tooltip"));
				// The validate button is disabled in the browser only if the entry type has a
				// style that is not editable at runtime; with no style it stays enabled.
				if (aType.getStyle() != null && !aType.getStyle().isEditableAtRuntime()) {
					validateButton.callSetBrowserEnabled(BrireLinServletAdapter.getHTTPRequest(aType.getDOM()),false);
				}
				addDialogActionButton(validateButton);
			}
		}
		serializeResponse(false);
	}

	@Override
	public void handleButtonUpdate(AbstractResponseAction responseAction)
	{
		super.handleButtonUpdate(responseAction);
	}

	/**
	 * For example, typeID "a1" and buttonName "ok" give "cont_a1_ok".
	 */
	public String createButtonID(String typeID, String buttonName)
	{
		return "cont_"+typeID+"_"+buttonName;
	}

	/**
	 *
	 * @param request
	 * @see com.brirelin.html.servlet.tools.response.action.VisualizerDialogContent#performOK(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public StringBuffer performOK(HttpServletRequest request)
	{
		// The list is taken from the base type's parent and must be a ListType, or the cast fails.
		// Its representation is refreshed after the dialog result has been applied.
		ListType list = (ListType)getBaseType().getParent();
		super.performOK(request);
		AbstractAJAXHTMLResponse.updateRepresentation(list);

		return null;
	}

	/* (non-Javadoc)
	 * @see com.brirelin.html.servlet.tools.response.action.VisualizerDialogContent#performCancel(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public StringBuffer performCancel(HttpServletRequest request)
	{
			// The parent list is read before delegating to the superclass, and its representation
			// is refreshed afterwards. Returning null adds no extra response content.
			ListType list = (ListType)getBaseType().getParent();
			super.performCancel(request);
			AbstractAJAXHTMLResponse.updateRepresentation(list);

			return null;
		}

    @Override
    public void release()
    {
        super.release();
	}

	@Override
	public void setBaseType(Type baseType)
	{
		super.setBaseType(baseType);
		// Help text follows the new base type, so baseType must not be null and must have a parent
		// list.
		setHelpContent(baseType.getParentList().getStyle().getHelpText());
	}


}
