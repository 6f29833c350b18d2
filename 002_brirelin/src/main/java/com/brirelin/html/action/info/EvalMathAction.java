/*
 * Evaluates a mathematical expression that the user types, against a chosen node, using the
 * document's MathEvaluator, and shows the result in a dialog. perform picks the target: a text
 * node becomes its parent, and in root mode the root type is used. It then opens
 * MathDialogContentProvider prefilled with the last expression. On OK, the provider saves the
 * expression back on the outer action and evaluates it. It then shows either the result or the
 * error message. The last expression is held on the action instance, so reopening the dialog from
 * the same instance prefills it.
 */
package com.brirelin.html.action.info;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.VisualizerActionResult;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.IVisualizerAction;
import com.brirelin.html.action.DefaultStatelessTypeAction;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.response.action.AbstractResponseAction;
import com.brirelin.html.servlet.tools.response.action.DialogActionButton;
import com.brirelin.html.servlet.tools.response.action.HTMLFieldDialogContentProvider;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.HTMLVisualizer;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Used to evaluate mathematical expressions
 * 
 * 
 * 
 */
public class EvalMathAction extends DefaultStatelessTypeAction {

	public static final String ACTION_NAME = "evalMathAction";
	private boolean _isRootMode = false;
	
	/**
	 * The provider of the latest dialog, replaced on each perform. _expression holds the last
	 * expression submitted with OK.
	 */
	private MathDialogContentProvider _cp;
	private String _expression;

	public EvalMathAction () {
	}

	/**
	 * @param isRootMode the _isRootMode to set
	 */
	public EvalMathAction(boolean isRootMode) {
		this._isRootMode = isRootMode;
	}
	
	/**
	 * @return the _expression
	 */
	public String getExpression() {
		return _expression;
	}

	/**
	 * @param expression the _expression to set
	 */
	public void setExpression(String expression) {
		this._expression = expression;
	}

	@Override
	public Object getAction (HTMLVisualizer vis) {
		String params = "&subAction="+getActionName();
		String functionCall = LinkHelper.buildVisualizerActionFunctionCall(XPathEncoder.encode(vis), "performStateLess", params, false);
		return functionCall;	
	}
	
	@Override
	public String getActionName() {
		// The "_root" suffix gives root mode its own action name and NLS title.
		if(_isRootMode){
			return ACTION_NAME+"_root";
		}
		return ACTION_NAME;
	}


	@Override
	public String getTitle(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos) {
		return vis.getNLS(getActionName());
	}
	
	@Override
	public String getTitleContent(HTMLVisualizer vis, IVisualizerAction.VIEW_POSITION pos) {
		return null;
	}

	@Override
	public boolean concern(String actionName, HTMLVisualizer vis) {
		return getActionName().equals(actionName);
	}

	@Override
	public IVisualizerAction.VIEW_POSITION getViewPosition() {
		return IVisualizerAction.VIEW_POSITION.rightComp;
	}


	@Override
	public VisualizerActionResult perform(String action, Object request, HTMLVisualizer vis) {
		vis.getUser();

		Type aType = vis.getModel();
		if(aType.isTextNode()){
			aType = aType.getParent();
		}
		Document dom = aType.getDOM();
		
		if(_isRootMode){
			aType = dom.getRootType();
		}
	
		// set the model as data so that we can reference it later
	
		_cp = new MathDialogContentProvider(aType);
		// Prefills the field with the previous expression. On first use this is null, so
		// _isFullfilled stays false and OK starts disabled.
		_cp.setData(this.getExpression());	
		ShowDialogAction.showMessage(aType.getDOM().getUser(), _cp, null,(HttpServletRequest) request); 
		return null;
	}

	public class MathDialogContentProvider extends HTMLFieldDialogContentProvider {

		/**
		 * Set to true by setData for a non-null value, or by a field change holding non-empty
		 * text. It controls the OK button.
		 */
		private boolean _isFullfilled;
		private String _data;
		
		
		public MathDialogContentProvider (Type compType) {
			super("EvalMathDialog.html");
			setBaseType(compType);
			setUser(compType.getDOM().getUser());
		}

		@Override
		public String getID() {
			return "evalMath";
		}

		@Override
		public boolean fieldValueChanged (String fieldID, String value) {
			if ("DATA_FIELD".equals(fieldID)) {
				_data = value;
				_isFullfilled = !StringUtil.isEmpty (value);
				return true;
			}
			else {
				return super.fieldValueChanged (fieldID, value);
			}
		}

		@Override
		public String getTitle () {
			return getUser().getNLS("title");
		}


		@Override
		public StringBuffer performOK(HttpServletRequest request) {
			try {
				String expression = _data;
				
				//save for restore
				EvalMathAction.this.setExpression(expression);
				MathEvaluator.MathCommunicator communi = getBaseType().getDOM().getMathEvaluator().evaluate(getBaseType(), expression, null);
				Object res = communi.getResult();
				// The result is joined into the text with string concatenation, so a null result
				// shows as "Result: null".
				ShowDialogAction.showMessage(request, "createUIComponent", "Result: " + res , 900, 600);
			}
			catch (Exception e) {
				// Failures are printed and shown to the user in a message dialog.
				e.printStackTrace();;
				ShowDialogAction.showMessage(request, "createUIComponent", "Error: " + e.getMessage(), 900, 600);
				
			}
			
			return null;
		}

		@Override
		public StringBuffer performCancel(HttpServletRequest request) {
			return super.performCancel(request);
		}

		@Override
		public void handleButtonUpdate (AbstractResponseAction action) {
			super.handleButtonUpdate (action);
			DialogActionButton okButton = findDialogActionButton (((ShowDialogAction) action).getOKButtonID());
			if (okButton != null) {
				okButton.callSetBrowserEnabled (action.getRequest(), _isFullfilled);
			}
		}

		@Override
		public void startVisualizing (Map<String, Object> templateData) {
			super.startVisualizing (templateData);
		}

		/**
		 * Despite its name, the parameter holds the expression. A null value leaves _isFullfilled
		 * unchanged but still puts null into the template data.
		 */
		public void setData (String xmlData) {
			_data = xmlData;
			if(xmlData != null){
				_isFullfilled = true;
			}
			addTemplateData ("DATA_FIELD", _data);
		}

		public String getData () {
			return _data;
		}

	}


	
}
