package org.nfunk.jep;

import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommandI;

/**
 * Shows the course of a rule evaluation (trace units, actions, formulas, function calls and
 * errors). The implementation is created by class name through FunctionViewerFactory, so it needs
 * a public no-argument constructor.
 */
public interface IFunctionViewer {

	void startTraceUnit(String headlineLabel, String headlineText, long beginWeight, int nestingLevel);

	void endTraceUnit(String endFooterLabel, String footerText);

	void startAction(String action);

	void endAction(String result);

	void startFormulas(String startText);

	void endFormulas(String result);

	void showError(String errorText);

	void showFormulaError(String formula);

	void viewFunctionStart(PostfixMathCommandI pmc, Stack stack);

	void viewFunctionEnd(Stack stack);

	void setVisible(boolean visible);
}
