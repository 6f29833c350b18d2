package com.brirelin.core.rule;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xui.TableCell;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.nfunk.jep.ParseException;

/**
 * This class is a wrapper for any kind of formula to be evaluated. It
 * contains the expression string and the node to which it refers.
 *
 */
public final class FormulaExpression implements DOMChangeListener, Serializable {

	/** The node for which this expression shall be evaluated. */
	private Type _source;
	/** The math expression as string. Variables are enclosed in curly braces, e.g.
	 *   "{/dom/myvalue1} + 52 * 2".
	 */
	private String _expression;
	/** A custom id value. (optional) */
	private String _id;
	/** Flag whether only serializable nodes shall be included in the evaluation. */
	private boolean _includeOnlySerializable = false;
	/** The formula result. */
	private String _formulaResult;
	/** Some formulas need to set the value on a tablecell. */
	private TableCell _tableCell;
	/** The nodes which are evaluated within the formula. */
	private Map<Type, Type> _referencedExpressionNodes;
	/** The result of the last evaluation. */
	private Object _cachedResult;
	/** The released state. */
	private boolean _isReleased;
	/** The last update time stamp. */
	private long _lastUpdateTS = 0;
	/** Flag for checking whether the formula was registered on the dom tree. */
	private boolean _domRegistered;
	/** Flag to indicate a value change. */
	private boolean _isDirty;

	/** Flag whether the last result may be reused while the DOM is unchanged. */
	private boolean _isCachable = true;

	/** The context in which we work. */
	private Type _context;

	/** where the formula is used */
	private CONTEXT _usage;

	/**
	 * The places a formula is used in.
	 */
	public enum CONTEXT { LABEL, COLUMN_INFO, KEY_REF, MISC, MODEL_ACTION, TEMP }

    /**
     * When set, needsUpdate reports no update for a cachable source, so the last result is kept
     * however the DOM changes.
     */
    private boolean _isStatic;

	/**
	 * The value "True" for a formula String.
	 */
	public static final String TRUE = "true";

	/**
	 * Default constructor.
	 */
	public FormulaExpression() {
	}

	/**
	 * Constructor for an expression evaluating a formula for the given type.
	 * @param source the Type
	 * @param expression the formula
	 */
	public FormulaExpression(Type source, String expression) {
		this(source, expression, false);
	}

	/**
	 * As {@link #FormulaExpression(Type, String)}, for a formula used in the given place.
	 */
	public FormulaExpression(CONTEXT context, Type source, String expression) {
		this(source, expression);
		_usage = context;
	}

	/**
	 * As {@link #FormulaExpression(Type, String, TableCell, boolean)}, for a formula used in the
	 * given place.
	 */
	public FormulaExpression(CONTEXT context, Type source, String expression, TableCell cell, boolean registerFormula) {
		this(source, expression, cell, registerFormula);
		_usage = context;
	}

	/**
	 * Constructor for an expression evaluating a formula for the given type.
	 * @param source the Type
	 * @param expression the formula
	 * @param ID a custom id to be bound to this formula
	 */
	public FormulaExpression(Type source, String expression, String ID) {
		this(source, expression, false, false, ID);
	}

	/**
	 * Constructor for an expression evaluating a formula for the given type.
	 * The result of evaluating the expression can be set to a tablecell.
	 * @param source the Type
	 * @param expression the formula
	 * @param cell a TableCell
	 * @param registerFormula whether the formula is registered at the DOM
	 */
	public FormulaExpression(Type source, String expression, TableCell cell, boolean registerFormula) {
		this(source, expression, false, registerFormula);
		this.setTableCell(cell);
        // Table cell formulas are never cached, so needsUpdate always asks for a new evaluation.
        setCachable(false);
	}

	/**
	 * Constructor to define whether only serializable nodes are included within the calculation.
	 * @param source the Type
	 * @param expression the formula
	 * @param includeOnlySerializable whether only serializable nodes shall be evaluated
	 */
	public FormulaExpression(Type source, String expression, boolean includeOnlySerializable) {
		this(source, expression, includeOnlySerializable, true, null);
	}

	/**
	 * Constructor to define whether only serializable nodes are included within the
	 * calculation and whether the formula is registered at the DOM.
	 * @param source the Type
	 * @param expression the formula
	 * @param includeOnlySerializable whether only serializable nodes shall be evaluated
	 * @param registerFormula whether the formula is registered at the DOM
	 */
	public FormulaExpression(Type source, String expression, boolean includeOnlySerializable, boolean registerFormula) {
		this(source, expression, includeOnlySerializable, registerFormula, null);
	}

	/**
	 * Constructor for an expression evaluating a formula for the given type.
	 * @param source the Type
	 * @param expression the formula
	 * @param includeOnlySerializable whether only serializable nodes shall be evaluated
	 * @param registerFormula whether the formula is registered at the DOM
	 * @param ID a custom id to be bound to this formula
	 */
	public FormulaExpression(Type source, String expression, boolean includeOnlySerializable, boolean registerFormula, String ID) {
		_source = source;
		_id = ID;
		setExpression(expression);
		// Registration needs a source, but _domRegistered follows the flag either way; release
		// also checks the source before it unregisters.
		if (registerFormula && source != null) {
			_source.getDOM().addFormula(this);
		}
		_domRegistered = registerFormula;
		_includeOnlySerializable = includeOnlySerializable;
	}

    /**
     * Evaluates the formula.
     *
     * @return Calculated value of formula
     */
    public String evaluate() throws FormulaException {
        return evaluate(null, null, null);
    }

	/**
	 * Evaluates the formula.
	 * @param forceEval If true, then everything is ignored and the rule is evaluated
	 *
	 * @return Calculated value of formula
	 */
	public String evaluate(boolean forceEval) throws FormulaException {
		return evaluate(null, null, null, forceEval, null);
	}

	/**
	 * Evaluates the formula.
	 * @param targetToUse this type is used as base of the xpath expression
	 * @param eventSource the source of the event which has thrown this rule evaluation. may be null
	 * @param event the propagated event object
	 * @return Calculated value of formula
	 */
	public String evaluate(Type targetToUse, Object eventSource, Object event) throws FormulaException {
		return evaluate(targetToUse, eventSource, event, false, null);
	}

	/**
	 * Evaluates the formula.
	 *
     * @param targetToUse this type is used as base of the xpath expression, may be null, then {@link #getSource()} is
     * taken
	 * @param eventSource the source of the event which has thrown this rule evaluation. may be null
	 * @param event the propagated event object
     * @param forceEval If true, then everything is ignored and the rule is evaluated
	 * @param targetTypes the extracted values
	 *
	 * @return Calculated value of formula
     * @throws com.brirelin.core.rule.FormulaException
	 */
    public String evaluate(Type targetToUse, Object eventSource, Object event, boolean forceEval, List<Type> targetTypes) throws FormulaException {
		String oldResult = _formulaResult;
		// A forced call, a DOM change or a missing result leads to a new evaluation; otherwise the
		// cached result is returned.
		if (forceEval || needsUpdate() || _formulaResult == null) {
			if (getExpression() != null && getMathEvaluator() != null) {

				// check for recursion
				if (getMathEvaluator().getCallStack().contains(this)) {
					return "";
				}
				else {
					// Every push here must be matched by the pop in the finally block.
					getMathEvaluator().getCallStack().push(this);
				}

				try {
					String expression = getExpression();
					// Global user properties are only replaced for a non-empty expression whose
					// source has a DOM.
					if (expression.length() > 0 && getSource() != null && getSource().getDOM() != null) {
						expression = TextTools.replaceGlobalUserProperties(expression,getSource().getDOM());
					}

					if (targetToUse == null) {
						targetToUse = getSource();
					}

					// A null target falls back to the source, so the xpath base is never null
					// while a source exists.
					_formulaResult = getMathEvaluator().evaluateString(targetToUse, eventSource, event, expression, _includeOnlySerializable, targetTypes);
				}
				catch (ParseException e) {
					if (LogRegistry.getInstance().logInfos()) {
						LogRegistry.getInstance().info(getClass(), "Source:" + getSource().getXPathLocation() + " Expression:" + getExpression() + " Reason:" + e.getErrorInfo());
					}
					// A parse error gives "0", which isTrue reads as false.
					_formulaResult = "0";
				}
				finally {
					getMathEvaluator().getCallStack().pop();
				}
			}
			else  {
				// Without an evaluator, for example after the DOM was released, the display value
				// is returned directly. It is neither stored nor cached, and the dirty flag is
				// left unchanged.
				if (getSource() != null) {
                    return getSource().getDisplayValue();
				}
				_formulaResult = "";
			}

			// The reference check comes first so that two nulls or the same string count as
			// unchanged. The dirty flag and the time stamp are only set when the result string
			// actually differs.
			if(oldResult != _formulaResult && (oldResult == null || !oldResult.equals(_formulaResult))) {
				setDirty(true);
				if (getSource() != null) {
                    _lastUpdateTS = getSource().getDOM().getLastDomUpdateTimeStamp();
				}
				else {
					_lastUpdateTS = -1;
				}
			}
            else {
                setDirty(false);
            }
		}
		else {
			// nothing changed, reuse the last result
			Object cachedResult = getCachedResult();
			if (cachedResult != null) {
				return cachedResult.toString();
			}
			return _formulaResult;
		}

        // The string result replaces any object stored by evaluateObject.
        setCachedResult(_formulaResult);

		return _formulaResult;
	}

	/**
	 * The checks run in this order. No source means no update. A non-cachable formula always
	 * updates. A static formula never updates. Otherwise it updates when the DOM is missing, the
	 * stamp is -1, or the DOM stamp has moved on.
	 */
	public boolean needsUpdate() {
        if (getSource() == null) {
            return false;
        }

        if(!isCachable()) {
            return true;
        }

        if(isStatic()) {
            return false;
        }

        return getSource().getDOM()==null
                || _lastUpdateTS ==-1
                || _lastUpdateTS != getSource().getDOM().getLastDomUpdateTimeStamp();
	}

    /**
     * Define if this formula is static<p>
     * If this flag is set, the cachable flag is also set to true, since
     * a formula changes over the time, if it is non-static and hence need to be evaluated every time
     * @param isStatic
     */
    public void setIsStatic(boolean isStatic) {
        _isStatic = isStatic;
        if(isStatic) {
            // Clearing the flag leaves the cachable setting as it is.
            setCachable(true);
        }
    }

    public boolean isStatic() {
        return _isStatic;
    }


	/**
	 * Figure out if formula result value was changed.
	 * Note: This status is established in evaluate()
	 * @return true if value changed, false otherwise
	 */
	public boolean isDirty() {
		return _isDirty;
	}

	/**
	 * Set dirty flag. Informs about changed formula result values.
	 * Note: The dirty status is established in evaluate()
	 * @param isDirty the dirty flag
	 */
	public void setDirty(boolean isDirty) {
		_isDirty = isDirty;
	}

	/**
	 * Evaluates the formula and returns the result in the type, the formula defines.
	 *
	 * @return Calculated value of the formula in the defined type.
     * @throws com.brirelin.core.rule.FormulaException
	 */
	public Object evaluateObject() throws FormulaException {
		return evaluateObject(null);
	}

	/**
	 * Evaluates the formula and returns the result in the type, the formula defines.
	 *
     * @param targetToUse this type is used as base of the xpath expression
	 * @return Calculated value of the formula in the defined type.
     * @throws com.brirelin.core.rule.FormulaException
	 */
	public Object evaluateObject(Type targetToUse) throws FormulaException {
		// Unlike evaluate, this has no recursion guard and sets no dirty flag. A parse error or a
		// missing source leaves the result null, and that null is cached as well.
		Object eval = null;
		if (getSource() != null) {
			if (getExpression() != null && getMathEvaluator() != null) {
				try {
					String expression = getExpression();
					if (expression.length() > 0 && getSource() != null && getSource().getDOM() != null) {
						expression = TextTools.replaceGlobalUserProperties(expression,getSource().getDOM());
					}

					Type source = getSource();
                    if(targetToUse != null) {
                        source = targetToUse;
                    }
					eval = getMathEvaluator().evaluateObject(source, expression, _includeOnlySerializable);
				}
				catch (ParseException e) {
					if (LogRegistry.getInstance().logInfos()) {
						LogRegistry.getInstance().info(getClass(), "Source:" + getSource().getXPathLocation() + " Expression:" + getExpression() + " Reason:" + e.getErrorInfo());
					}
				}
			}
			else  {
				eval = getSource().getDisplayValue();
			}
		}
        setCachedResult(eval);
		return eval;
	}

	/**
	 * @return Returns the source.
	 */
	public Type getSource() {
		return _source;
	}

	/**
	 * @param newSource The source to set.
	 */
	public void setSource(Type newSource) {
		_source = newSource;
	}

	/**
	 * @return Returns the MathEvaluator for invoking calculation.
	 */
	private MathEvaluator getMathEvaluator() {
		// A missing or released DOM gives no evaluator. Callers then skip the calculation.
		if (_source != null && _source.getDOM() != null &&
              !_source.getDOM().isSCReleased() && !_source.getDOM().isReleased()) {
			return _source.getDOM().getController().getMathEvaluator();
        }
        else  {
			return null;
        }
	}

	/**
	 * Method that determines the logical truth of the rule, represented by the formula.
	 * This method returns true, if
	 * <ul>
	 * <li> the formula calculates to "true" or "1" </li>
	 * <li> the formula calculates to a double > 0 </li>
	 * <li> the formula is empty </li>
	 * </ul>
	 *
	 * @param sourceTypeToUse type to use as source
	 * @param event
	 * @param useEventSourceAsBase indicates if the event source should be used as base for the formula
	 *
	 * @return a logical truth value that represents the current state of the condition
     * @throws com.brirelin.core.rule.FormulaException
	 */
	public boolean isTrue(Type sourceTypeToUse, Object event, boolean useEventSourceAsBase) throws FormulaException {
		return isTrue(sourceTypeToUse, event, useEventSourceAsBase, false);
	}

	/**
	 * Method that determines the logical truth of the rule, represented by the formula.
	 * This method returns true, if
	 * <ul>
	 * <li> the formula calculates to "true" or "1" </li>
	 * <li> the formula calculates to a double > 0 </li>
	 * <li> the formula is empty </li>
	 * </ul>
	 *
	 * @param sourceTypeToUse type to use as source
	 * @param event
	 * @param useEventSourceAsBase indicates if the event source should be used as base for the formula
	 * @param forceEval If true, then everything is ignored and the rule is evaluated
	 *
	 * @return a logical truth value that represents the current state of the condition
     * @throws com.brirelin.core.rule.FormulaException
	 */
	public boolean isTrue(Type sourceTypeToUse, Object event, boolean useEventSourceAsBase, boolean forceEval) throws FormulaException {
		Type base = sourceTypeToUse;
		// Without this flag the base is null, so evaluate uses the formula source. sourceTypeToUse
		// is still passed on as the event source.
		if (useEventSourceAsBase == false) {
			base = null;
		}

		String evaluationResult = evaluate(base, sourceTypeToUse, event, forceEval, null);
		// "" or "true" counts as true and "false" or "0" as false. Any other value is read as a
		// double: "2.5" gives true, "-1" gives false, and "abc" raises a FormulaException.
		if (evaluationResult.equals("") || evaluationResult.equals(TRUE)) {
			return true;
		}
		else if (evaluationResult.equals("false") || evaluationResult.equals("0")) {
			return false;
		}
		try {
			double d = Double.parseDouble(evaluationResult);
			return d > 0;
		}
		catch (NumberFormatException e) {
            throw new FormulaException(e);
		}
	}

	/**
	 * Method that determines the logical truth of the rule, represented by the formula.
	 * This method returns true, if
	 * <ul>
	 * <li> the formula calculates to "true" or "1" </li>
	 * <li> the formula calculates to a double > 0 </li>
	 * <li> the formula is empty </li>
	 * </ul>
	 *
	 * @param sourceTypeToUse type to use as source
	 * @return a logical truth value that represents the current state of the condition
     * @throws com.brirelin.core.rule.FormulaException
	 */
	public boolean isTrue(Type sourceTypeToUse) throws FormulaException {
		// This overwrites the formula source for all later calls, not only for this check.
		_source = sourceTypeToUse;
		return isTrue(sourceTypeToUse, null, false);
	}

	/**
	 * Get the error information of the last message.
	 * @return the errorInfo
	 */
	public String getErrorInfo() {
		// The text comes from the evaluator of the source's DOM controller, so it reflects that
		// evaluator's last run.
		if (getMathEvaluator() != null) {
			return getMathEvaluator().getErrorInfo();
		}
		return "";
	}

	/**
	 * Method used to determine whether a given node influences the value of the expression string.
	 *
	 * @param source Node to be checked
	 * @param checkReferencedNodes if true, check whether node is referenced within the expression
	 * @param checkFormulaSource if true, check whether node is source of the rule
	 * @return true, if expression uses given node, false, otherwise.
	 */
	public boolean doesConcern(Type source, boolean checkReferencedNodes, boolean checkFormulaSource) {
		// Nodes are compared by identity here and in the referenced map lookup.
		if (checkFormulaSource && source == _source) {
			return true;
		}

        Map<Type,Type> referencedNodes = getReferencedExpressionNodes();
		if (checkReferencedNodes && (referencedNodes != null) && referencedNodes.containsKey(source)) {
			return true;
		}

		// checkExpression also looks the node up in the referenced nodes. A referenced node can
		// therefore still match when checkReferencedNodes is false.
		if (getExpression() != null) {
			return checkExpression(source);
		}
		return false;
	}

	private boolean checkExpression(Type source) {
		boolean isConcerned = false;
        Map<Type,Type> targets = getReferencedExpressionNodes();
        if (source != null && targets != null) {
			// first the node itself
			isConcerned = targets.containsKey(source);
			// a node which is not (yet) contained in its parent list
			if (source.getParent() != null && source.getParent().isList()) {
				ListType parentList = (ListType) source.getParent();
				if (parentList.getList().indexOf(source) == -1) {
					for (Iterator<Type> iterator = getReferencedExpressionNodes().keySet().iterator(); iterator.hasNext();) {
                        Type refType = iterator.next();
                        if (refType.isDerivedFrom(source)) {
							isConcerned = true;
							break;
						}
					}
				}
			}
		}
        return isConcerned;
	}

	/**
	 * Checks the syntax of the expression and throws an exception if there are problems.
	 *
	 * @throws ParseException
	 */
	public void checkSyntax() throws ParseException {
		if (getExpression() != null && getMathEvaluator() != null) {
			String expression = getExpression();
			if (expression.length() > 0 && getSource() != null && getSource().getDOM() != null) {
				expression = TextTools.replaceGlobalUserProperties(expression,getSource().getDOM());
			}
			getMathEvaluator().evaluateObject(getSource(), expression, _includeOnlySerializable);
		}
	}

	/**
	 * This method tries to evaluate the nodes which are referenced
	 * within the formula. The result is kept until it is reset in the
	 * domChanged method of this class.<br/>
	 *
	 * @return a collection of nodes, which are referenced within this formula
	 */
	public Map<Type,Type> getReferencedExpressionNodes() {

		// the referenced nodes are only evaluated when they are not known yet;
		// domChanged resets them when a node is added.
		if (_referencedExpressionNodes == null && getSource() != null) {
            Map<Type,Type> result = null;
			try {
                // The field is still null when it is passed here.
                result = getSource().getDOM().getController().getMathEvaluator().evaluateReferencedNodes(getSource(), getExpression(), _referencedExpressionNodes);
			}
			catch (ParseException e) {
				getSource().getDOM().notifyDebug(3, "Eval referenced nodes Source:" + getSource().getXPathLocation() + " Expression:" + getExpression() + " Reason:" + e.getErrorInfo());
				if (LogRegistry.getInstance().logInfos()) {
					LogRegistry.getInstance().info(getClass(), "Source:" + getSource().getXPathLocation() + " Expression:" + getExpression() + " Reason:" + e.getErrorInfo());
				}
			}

			// After a parse error the field stays null, so the next call tries the evaluation
			// again.
			if (result != null) {
				_referencedExpressionNodes = result;
			}
		}

		return _referencedExpressionNodes;
	}

	/**
	 * Removes all references.
	 */
	public void release() {
		// Only a registered formula is removed from the DOM. The source is cleared afterwards, so
		// a second call skips this step.
		if (_source != null && _domRegistered) {
			_source.getDOM().removeFormula(this);
		}
		_isReleased = true;
		_source = null;
		if (_tableCell != null) {
			_tableCell.release();
		}
	}

	/**
	 * @return true if this formula was already disposed.
	 */
	public boolean isReleased() {
		// A formula also counts as released once its source's DOM is released, even if release was
		// never called.
		return _isReleased || (_source != null && _source.getDOM() != null && _source.getDOM().isReleased());
	}


	/**
	 * @param expression The expression to set.
	 */
	public void setExpression(String expression) {
		_expression = expression;
	}

	/**
	 * @return Returns the expression.
	 */
	public String getExpression() {
		return _expression;
	}

    /**
     * Set the object, which is the result from the last evaluation
     * @param cachedResult
     */
    public void setCachedResult(Object cachedResult) {
        _cachedResult = cachedResult;
    }

	/**
	 * Retrieve the last result of the calculation. The formula is only evaluated
	 * if no result is present yet.
     * @return the last result
	 */
	public Object getCachedResult() {
        // Evaluation errors are ignored here. A null result stays null and triggers a new
        // evaluation on every call.
        if (_cachedResult == null) {
            try {
                evaluateObject();
            } catch (FormulaException e) {
            }
        }
        return _cachedResult;
	}

	/**
	 * Retrieve the last result of the calculation, without evaluation of the formula.
	 */
	public Object getFormulaResult() {
		return _formulaResult;
	}

	/**
	 * Return an appropriate class for sorting.
	 * This method checks the type of the node, which is referenced within the formula.
	 *
	 * @return either <code>Number.class</code> or <code>String.class</code> or <code>Date.class</code>
	 */
	public Class getResultClassForSort() {
		Class result = String.class;

        Map<Type,Type> targets = getReferencedExpressionNodes();
		// Only a single referenced node decides the sort class. Zero or several nodes give String.
		if (targets != null && targets.size() == 1) {
			Type ref = getReferencedExpressionNodes().values().iterator().next();
			if (ref.isSimple()) {
				if (((SimpleType)ref).isNumber()) {
					result = Number.class;
				}
				else if (((SimpleType)ref).isDate()) {
					result = Date.class;
				}
			}
		}
		return result;
	}

	/** {@inheritDoc} */
	public void domChanged(DOMChangeEvent event) {
		// we just remove the references if a node is added, since it may be referenced within the formula.
		if (event.isAddingNode()) {
			// Only added nodes clear the references. Removing a node keeps the cached map.
			_referencedExpressionNodes = null;
		}
	}

	/**
	 * @param expressionNodes the expressionNodes to set
	 */
	public void setReferencedExpressionNodes(Map<Type,Type> expressionNodes) {
		_referencedExpressionNodes = expressionNodes;
	}

	/**
	 * Method that returns true, if the formula evaluation process contains only serializable nodes.
	 * @return doesInclude
	 */
	public boolean doesIncludeOnlySerializableNodes() {
		return _includeOnlySerializable;
	}

	/**
	 * If this property is set, the formula is only evaluated, if it contains
	 * only serializable nodes.
	 * @param doesInclude if this formula only includes serializable nodes
	 */
	public void setDoesIncludeOnlySerializableNodes(boolean doesInclude) {
		_includeOnlySerializable = doesInclude;
	}

	/**
	 * Source and table cell are compared by identity and the expression by value; id, context and
	 * flags are ignored. hashCode uses only source and expression, so equal objects share a hash.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof FormulaExpression) {
			FormulaExpression formObj = (FormulaExpression)obj;
			if ((formObj._source == _source) &&
					formObj._includeOnlySerializable == this._includeOnlySerializable &&
					formObj._tableCell == this._tableCell) {
				// This also covers two null expressions.
				if (formObj._expression == _expression) return true;
				if (formObj._expression != null && formObj._expression.equals(_expression)) return true;
			}
		}
		return false;
	}

	public int hashCode() {
		Type src = _source;
		if (src != null) {
			return StringUtil.createHashCode(src.hashCode(), _expression);
		}
		else {
			return StringUtil.createHashCode(_expression);
		}
	}

	/**
	 * @param tableCell the tableCell to set
	 */
	public void setTableCell(TableCell tableCell) {
		_tableCell = tableCell;
	}

	/**
	 * @return the tableCell
	 */
	public TableCell getTableCell() {
		return _tableCell;
	}

	/**
	 * @return Last update timestamp
	 */
	public long getLastUpdateTS() {
		return _lastUpdateTS;
	}


	/**
	 * @return Returns the iD.
	 */
	public String getID() {
		return _id;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder(getClass().getName());
		sb.append(" result: ");
		sb.append(getFormulaResult());

		if (getExpression() != null) {
			sb.append("\n formula: " + getExpression());
		}
		if (getSource() != null) {
			sb.append("\n source : " + getSource().getXPathLocation());
		}
		return sb.toString();
	}

	/**
	 * @return the useCache
	 */
	public boolean isCachable() {
		return _isCachable;
	}

	/**
	 * @param isCachable the useCache to set
	 */
	public void setCachable(boolean isCachable) {
		_isCachable = isCachable;
	}

	/**
	 * @param context the view context type to set
	 */
	public void setContextType(Type context) {
		_context = context;
	}

	/**
	 * @return the view context type
	 */
	public Type getContextType() {
		return _context;
	}

	/**
	 * @return where the formula is used (label, column info, model action, ...), or null
	 */
	public CONTEXT getContext() {
		return _usage;
	}

	/**
	 * Evaluates the formula and returns its result as text.
	 */
	public String evaluateString() throws FormulaException {
		return evaluate();
	}

	/**
	 * Evaluates the formula (with forceEval also when the cached result is still valid) and
	 * returns its result as text.
	 */
	public String evaluateString(boolean forceEval) throws FormulaException {
		return evaluate(forceEval);
	}

	/**
	 * Creates a formula used in the given place.
	 */
	public static FormulaExpression createFormulaExpression(CONTEXT context, Type source, String expression) {
		return new FormulaExpression(context, source, expression);
	}



}
