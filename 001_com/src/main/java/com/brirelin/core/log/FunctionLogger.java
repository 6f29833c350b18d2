package com.brirelin.core.log;

import com.brirelin.core.xui.BehaviourDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.IFunctionLogger;
import org.nfunk.jep.JEP;
import org.nfunk.jep.PrintfFormat;
import org.nfunk.jep.function.PostfixMathCommandI;

/**
 * Demo implementation to shows the 
 * different aspects by logging.
 * 
 *
 */
public class FunctionLogger implements IFunctionLogger {

	/**
	 * Static and shared by all instances. functionPrintFormat copies it when an instance is built,
	 * so a later change reaches only new instances.
	 */
	protected static String _tab = "     ";
	protected boolean _inScope = false;
	protected boolean _showFunctions = false;
	protected boolean _showActions = true;
	protected boolean _showFormulas = true;
	protected static final String WILDCARD = "*";
	protected String _formulaExpression = "";

	/**
	 * The format string to represent a function
	 */
	protected PrintfFormat functionPrintFormat =
		new PrintfFormat(
			_tab
				+ _tab
				+ _tab
				+ "ClassName: %-14s Value: %-14s");

	/**
	 * The format string to represent a error
	 */
	protected PrintfFormat errorPrintFormat = new PrintfFormat("Error    : %s");

	/**
	 * The format string to represent a formula
	 */
	protected PrintfFormat formulaPrintFormat = new PrintfFormat("%-s");

	/**
	 * 
	 * @see org.nfunk.jep.IFunctionLogger#startAction(Object, Object, String)
	 */
	public void startAction(Object sourceObject, Object sourceType, String content) {
		if (_showActions) {
			markNewCall(_tab + "->" + content);
		}
	}

	/**
	 * 
	 * @see org.nfunk.jep.IFunctionLogger#endAction(String)
	 */
	public void endAction(String action) {
		if (_showActions) {
			markEndCall(_tab + action);
		}
	}

	/**
	 * Start formula
	 * 
	 * @see org.nfunk.jep.IFunctionLogger#startFormulas(JEP, String)
	 */
	public void startFormulas(JEP parser, String formula) {
		if (_showFormulas) {
			// The expression is kept only while formulas are shown. Otherwise it is set to null,
			// and getFormulaExpression returns null.
			setFormulaExpression(formula);
			markNewCall(_tab + "Formula: " + formula);
		} else {
			setFormulaExpression(null);
		}
	}

	/**
	 * End formula
	 * 
	 * @see org.nfunk.jep.IFunctionLogger#endFormulas(String)
	 */
	public void endFormulas(String result) {
		if (_showFormulas) {
			markEndCall(_tab + "Formula Result    : " + result);
		}
	}

	/**
	 * 
	 * @see org.nfunk.jep.IFunctionLogger#startTraceUnit(Object, Object, String, String, long, int)
	 */
	public void startTraceUnit(Object source, Object sourceDocument,  String targetXPath, String id, long ruleType, int rulePriority) {

		// Sets _inScope, which gates all later action, formula and function output until the next
		// trace unit call.
		setScope(targetXPath, ruleType, rulePriority, getSelectedScope(), getSelectedPrio(), getSelectedContext());

		if (_inScope) {
			List listmodel = getModel();
			listmodel.add(" ");
			listmodel.add("*** TraceUnit XPath:" + targetXPath + " " + id + "***");
			listmodel.add(" ");
		}
	}
	/**
	 * An empty selected context still goes through the mask conversion in setScope; only "*" is
	 * treated as the wildcard.
	 */
	protected String _selectedScope = "";

	/**
	 * @return String
	 */
	public String getSelectedContext() {
		return _selectedContext;
	}

	/**
	 * With the default of -1, only rules with priority -1 or lower are in scope.
	 */
	protected int _selectedPrio = -1;

	/**
	 * @return int
	 */
	public int getSelectedPrio() {
		return _selectedPrio;
	}

	/**
	 * @return String
	 */
	public String getSelectedScope() {
		return _selectedScope;
	}

	/**
	 * Sets the selectedContext.
	 * @param selectedContext The selectedContext to set
	 */
	public void setSelectedContext(String selectedContext) {
		_selectedContext = selectedContext;
	}

	/**
	 * Sets the selectedPrio.
	 * @param selectedPrio The selectedPrio to set
	 */
	public void setSelectedPrio(int selectedPrio) {
		_selectedPrio = selectedPrio;
	}

	/**
	 * Sets the selectedScope.
	 * @param selectedScope The selectedScope to set
	 */
	public void setSelectedScope(String selectedScope) {
		_selectedScope = selectedScope;
	}

	private List _model = new ArrayList();

	protected String _selectedContext = "";

	/**
	 * @return List
	 */
	public List getModel() {
		return _model;
	}

	public void setShowFunctions(boolean showFunctions) {
		_showFunctions = showFunctions;
	}

	public void setShowFormulas(boolean showFormulas) {
		_showFormulas = showFormulas;
	}

	/**
	 * Sets the scope for the given target against the selected scope, priority and context.
	 */
	public void setScope(String targetXPath, long ruleType, int rulePriority) {
		setScope(targetXPath, ruleType, rulePriority, getSelectedScope(), getSelectedPrio(), getSelectedContext());
	}

	/**
	 * 
	 * @see org.nfunk.jep.IFunctionLogger#endTraceUnit(String, String)
	 */
	public void endTraceUnit(String sourceXPath, String id) {
		long ruleType = -1;
		String context = "*";
		if (context.equals(WILDCARD)) {
			// A wildcard of Long.MAX_VALUE has bits 0 to 62 set, so it overlaps any selected mask
			// that has one of those bits.
			ruleType = Long.MAX_VALUE;
		} else {
			ruleType = BehaviourDefinition.convertRuleTypeToMask(context);
		}
		// A rule priority of -1 passes for any selected priority of -1 or more, so the end of a
		// unit is traced whenever the selected mask shares a bit with ruleType.
		setScope(sourceXPath, ruleType, -1, getSelectedScope(), getSelectedPrio(), getSelectedContext());

		if (_inScope) {
			List listmodel = getModel();
			listmodel.add(" ");
			listmodel.add("*** TraceUnit XPath:" + sourceXPath + " " + id + "***");
			listmodel.add(" ");
		}
	}

	/**
	 * Ein Neuer Methoden Aufruf wird markiert in der History
	 */
	private void markNewCall(String text) {
		if (hasScope()) {
			List listmodel = getModel();
			// The "%-s" format passes the text through unchanged.
			listmodel.add(formulaPrintFormat.sprintf(text));
		}
	}

	/** Ein Error wird markiert in der History
	 */
	protected void markError(String text) {
		// Errors are recorded whether or not the unit is in scope; null text is dropped.
		List listmodel = getModel();
		if (null != text) {
			listmodel.add(errorPrintFormat.sprintf(text));
		}
	}

	private void markEndCall(String text) {
		if (hasScope()) {
			List listmodel = getModel();
			listmodel.add(formulaPrintFormat.sprintf(text));
		}
	}

	/**
	 * @return boolean
	 */
	public boolean hasScope() {
		return _inScope;
	}

	/**
	 * Mit diesem Menuepunkt kann die Dialog-History geleert werden
	 */
	public void clearTrackingList() {
		// Clears the list that all trace output goes to.
		getModel().clear();
	}

	/**
	 * Method endMathFunction.
	 * @param stack
	 */
	public void endMathFunction(Stack stack)
	{
		// Function tracing needs both _showFunctions, which is false by default, and a unit in
		// scope.
		if (_showFunctions && _inScope) {
			List listmodel = getModel();
			listmodel.add(_tab + _tab + "Result:");
			for (int i = 0; i < stack.size(); i++) {
				listmodel.add(
					functionPrintFormat.sprintf(
						new Object[] {
							removePackageName(stack.get(i)),
							stack.get(i).toString()}));
			}
			listmodel.add(_tab + _tab + "----------------------------------------------------");
		}
	}
	
	/**
	 * Determines whether the current trace unit is in the selected scope,
	 * based on the selected context mask and the selected priority.
	 * 
	 * @return boolean true if the trace unit is in scope
	 */
	boolean setScope(
		String targetXPath,
		long ruleType,
		int rulePrio,
		String context,
		int priority,
		String contextName) {
		long selectedContext = -1;
		if (contextName.equals(WILDCARD)) {
			selectedContext = Long.MAX_VALUE;
		} else {
			selectedContext = BehaviourDefinition.convertRuleTypeToMask(contextName);
		}
		// In scope needs a shared bit and rulePrio <= priority. For example, selected "*" with
		// ruleType 4, rule priority 2 and selected priority 3 is in scope; with selected priority
		// 1 it is not.
		_inScope = (((selectedContext & ruleType) != 0)
			&& rulePrio <= priority);
		return _inScope;
	}

	/**
	 * 
	 * @see org.nfunk.jep.IFunctionLogger#startMathFunction(PostfixMathCommandI, 
	 *    Stack)
	 */
	public void startMathFunction(PostfixMathCommandI function, Stack arguments) {
		if (_showFunctions && _inScope) {
			List listmodel = getModel();
			listmodel.add(_tab + _tab + "----------------------------------------------------");
			listmodel.add(_tab + _tab + "Function:" + removePackageName(function));
			listmodel.add(_tab + _tab + "StackValues:");
			for (int i = 0; i < arguments.size(); i++) {
				listmodel.add(
					functionPrintFormat.sprintf(
						new Object[] {
							removePackageName(arguments.get(i)),
							arguments.get(i).toString()}));
			}
		}
	}

	/**
	 * 
	 * @see org.nfunk.jep.IFunctionLogger#setError(String)
	 */
	public void setError(String errorMessage) {
	}

	/**
	 * 
	 * @see org.nfunk.jep.IFunctionLogger#setFormulaError(String)
	 */
	public void setFormulaError(String errorMessage) {
	}

	/**
	 * Sets the formulaExpression.
	 * @param formulaExpression The formulaExpression to set
	 */
	void setFormulaExpression(String formulaExpression) {
		_formulaExpression = formulaExpression;
	}

	/**
	 * Returns the formulaExpression.
	 * @return String
	 */
	public String getFormulaExpression() {
		return _formulaExpression;
	}

	/**
	 * returns the 'real' class name without the package name.
	 * 
	 * gives back an empty String if o is null
	 * 
	 * @return String 
	 *         the 'real' class name without the package name.
	 */
	public static String removePackageName(Object o) {
		if (o != null) {
			// Strips the package name plus the dot. java.lang.Double gives "Double", and a nested
			// class keeps its "Outer$Inner" form.
			String packageName = (o.getClass().getPackage()).getName();
			String completClassName = o.getClass().getName();
			return completClassName.substring(packageName.length() + 1);
		} else {
			return "";
		}
	}

}
