/*
 * Dialog content provider with a fixed message whose OK and Cancel actions evaluate a formula
 * against the base type through MathEvaluator. The title and message are looked up as NLS keys in
 * the DOM's NLS and fall back to the given text. Without a title, the caption title label from the
 * style of the base type's parent list is used. A formula ParseException is logged, not thrown; OK
 * then refreshes the representation from the DOM root, while Cancel first runs the inherited
 * cancel handling.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.HTMLConstants;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.nfunk.jep.ParseException;

/**
 * Implements a dialog content provider that has static content (coming from a
 * String) and a formula for the OK and the Cancel button action.
 * 
 * Without a title it will display the caption title of the parent list of the
 * given Type.
 */
public class FormulaProcessingDialogContentProvider extends VisualizerDialogContent implements HTMLConstants {

	private String _okFormula;
	private String _cancelFormula;
	private String _contentMessage;

	/**
	 * This constructor and the no-argument one call serializeResponse(false); the six-argument
	 * constructor reaches the superclass through the three-argument one and does not.
	 */
	public FormulaProcessingDialogContentProvider(Type aType, Type context) {
		this(null, aType, context);
		serializeResponse(false);
	}

	public FormulaProcessingDialogContentProvider() {
		serializeResponse(false);
	}

	public FormulaProcessingDialogContentProvider(String title, Type aType, Type context) {
		super(title, aType, context);
		if (title == null) {
			setTitle(aType.getParentList().getStyle().getCaptionTitleLabel());
		}
		aType.getDOM().getDocumentID();
		XPathEncoder.encode(aType, context);
	}

	public FormulaProcessingDialogContentProvider(String title, String message, Type aType, Type context, String okFormula, String cancelFormula) {
		this(title, aType, context);
		_okFormula = okFormula;
		_cancelFormula = cancelFormula;
		if (title != null) {
			// The title counts as an NLS key only when the lookup finds it; otherwise the title
			// set earlier stays.
			if (getDOM().getNLS().get(title) != null) {
				setTitle(getDOM().getNLS().get(title));
			}
		}

		if (message != null) {
			if (getDOM().getNLS().get(message) != null) {
				_contentMessage = getDOM().getNLS().get(message);
			} else {
				_contentMessage = message;
			}
		}
	}

	@Override
	public void startVisualizing(Map<String, Object> templateData) {
		IUser user = this.getDOM().getUser();
		String cancelTitle = user.getNLS("button_cancel");
		String cancelTootlip = user.getNLS("button_commit_cancel_tooltip");
		String okTitle = user.getNLS("button_ok");
		String okTooltip = user.getNLS("button_commit_tooltip");

		templateData.put("NLS_button_ok", okTitle);
		templateData.put("NLS_button_ok_tt", okTooltip);
		templateData.put("NLS_button_cancel", cancelTitle);
		templateData.put("NLS_button_cancel_tt", cancelTootlip);
	}

	@Override
	public StringBuffer performOK(HttpServletRequest request) {
		StringBuffer result = null;
		try {
			if (_okFormula != null && _okFormula.length() > 0) {
				MathEvaluator.getInstance().evaluate(getBaseType(), _okFormula);
			}
		} catch (ParseException e) {
			LogRegistry.getInstance().error(this.getClass(), "Error executing dialog ok formula from Type: " + getBaseType().getXPathLocation() + " -> " + _okFormula);
		}

		// Runs whether the formula was empty, succeeded or failed to parse, so the page reflects
		// any values the formula changed.
		AbstractAJAXHTMLResponse.updateRepresentation(this.getDOM().getRootType());
		return result;
	}

	@Override
	public StringBuffer performCancel(HttpServletRequest request) {
		// The inherited cancel handling runs before the cancel formula.
		super.performCancel(request);
		StringBuffer result = null;
		try {
			if (_cancelFormula != null && _cancelFormula.length() > 0) {
				MathEvaluator.getInstance().evaluate(getBaseType(), _cancelFormula);
			}
		} catch (ParseException e) {
			LogRegistry.getInstance().error(this.getClass(), "Error executing dialog cancel formula from Type: " + getBaseType().getXPathLocation() + " -> " + _cancelFormula);
		}
		return result;
	}

	@Override
	public String getDialogContent() {
		return _contentMessage;
	}

}
