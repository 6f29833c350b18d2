/*
 * Binds a formula expression to a model element and, when fired, writes the evaluated result into
 * a simple target node. The expression comes from either the constructor argument or the UI type's
 * formulaExpression child. The argument wins because it is assigned after initialize runs. perform
 * chooses an evaluation base from two flags and assigns the result through setValue. check
 * validates the target path and the expression beforehand, and setSource and clone keep the
 * expression bound to the current source.
 */
package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.BrireLinProperties;

import java.util.EventObject;
import java.util.Stack;

import org.nfunk.jep.FunctionLoggerFactory;
import org.nfunk.jep.ParseException;

public class ModelAction extends AbstractAction {
	
	/**
	 * Null means perform does nothing and isEmpty reports true.
	 */
	FormulaExpression _expression;
	/**
	 * Read from BrireLinProperties in the constructor; the target is used as evaluation base only
	 * when both this and the inherited _useActionTargetAsBase are true.
	 */
	private boolean _modelActionCanUseTargetAsBase = true;
	
	/**
	 * Applies a model modifying operation to enforce a DOM change according to the action behavior
	 * 
	 * @param expression String expression 
	 */
	public ModelAction(Document DOM, Type sourceType, String xpath, Type xuiType, String className, String expression) {
		super(DOM, sourceType, xuiType, xpath, className);
		initialize(xuiType);
		// Runs after initialize, so an explicit expression replaces any one built from the UI
		// type's formulaExpression child.
		if (expression != null) {
			_expression = new FormulaExpression(getSource(), expression, false, false);
		}
		_modelActionCanUseTargetAsBase = BrireLinProperties.getInstance().modelActionCanUseTargetAsBase();
	}
	
	public ModelAction(Document DOM, Type sourceType, String xpath, Type xuiType, String className) {
		this(DOM,sourceType, xpath, xuiType, className, null);
	}
	
	private String getValue(Type target, Type eventSource) {
		if (hasExpression()) {
			try {
				return _expression.evaluate(target, eventSource, null, true,null);
			} catch (FormulaException e) {
				// A failing evaluation is logged and yields null, which perform then writes to the
				// target as its new value.
				LogRegistry.getInstance().error(this.getClass(), e.getMessage());
			}
			return null;
		} else  {
			return null;
		}
	}
	
	private Object getValueAsObject() {
		if (hasExpression()) {
			try {
				return _expression.evaluateObject();
			} catch (FormulaException e) {
				LogRegistry.getInstance().error(this.getClass(), e.getMessage());
			}
			return null;
		} else  {
			return null;
		}
	}
	
	
	boolean hasExpression() {
		return _expression != null;
	}

	
	protected void initialize(Type uiAction) {
		super.initialize(uiAction);
		if (uiAction != null) {
			if (uiAction.getDirectChild("formulaExpression") != null && uiAction.getDirectChildValue("formulaExpression") != null) {
				// The flag is read from the UI action's parent rather than the action itself; a
				// missing value parses as false.
				boolean includeOnlySerializableNodes = Boolean.valueOf(uiAction.getParent().getDirectChildValue("includeOnlySerializableNodes")).booleanValue();
				_expression = new FormulaExpression(getSource(), uiAction.getDirectChildValue("formulaExpression"), includeOnlySerializableNodes, false);
			}
		}
	}
	
	protected void perform(Type eventSource, Object target, EventObject event) {
		perform(eventSource, target, null, event);
	}
	
	protected void perform(Type eventSource, Object target, Stack callstack,  EventObject event) {
		if (_expression != null) {
			if ((target != null) && (target instanceof Type)) {
				Type aTarget = (Type) target;
				String theValue = null;
				// Complex targets without simple content hold no value, so the expression is only
				// evaluated for its effects and nothing is assigned.
				if (!aTarget.isSimple() && !aTarget.getSchemaElement().getSchemaType().isSimpleContent()) {
					// get the value, evaluate the expression, but do not assign it
					this.getValueAsObject();
					if (aTarget.getDOM().getController().isDebug()) {
						FunctionLoggerFactory.getFunctionLogger().endAction("performed Expression with: "+theValue+
								" on: " + ((Type)target).getXPathLocation());								
					}
				
				} else {
					// Example: with both flags true the expression is evaluated relative to
					// aTarget; if either is false, relative to the action's source.
					if (this._useActionTargetAsBase && _modelActionCanUseTargetAsBase) {
						theValue = this.getValue(aTarget, eventSource);
					} else {
						theValue = this.getValue(this.getSource(), eventSource);
					}
					if (aTarget.getDOM().getController().isDebug()) {
						FunctionLoggerFactory.getFunctionLogger().endAction("   ->Set Value: "+theValue+
								" on: " + aTarget.getXPathLocation());								
					}
					((SimpleType)aTarget).setValue(this, theValue, !fireChange(), false, callstack);
				}
			}
		}
	}
	
	public void check(Document dom, Type target) 
	throws RuleInvocationException {
		// Resolves the target path from the given type and rejects a non-simple result, since
		// perform assigns through SimpleType.
		if (getTargetXPath() != null) {
			Type foundTarget = TypePathExecuter.getInstance().getTypeForXPath(target, getTargetXPath(), true);
			// check if target is simple!
			if (!foundTarget.isSimple()) {
				throw new RuleInvocationException(new RuntimeException("Target must be simple for ModelAction ("+target.getXPathLocation()+")"));
			}
		}
		if (_expression != null) {
			try {
				// Evaluating the raw expression text surfaces parse errors as
				// RuleInvocationException before the rule ever runs.
				dom.getController().getMathEvaluator().evaluate(target, _expression.getExpression());
			} catch (ParseException ex) {
				throw new RuleInvocationException(ex);
			}
		}
	}
	
	protected void performInverse(Type eventSource, Type targetType, Stack callStack, EventObject event)
	throws RuleInvocationException {
		if (getInverseAction() != null) {
				getInverseAction().perform(eventSource, targetType, callStack, event);
		}
	}
	
	
	public void release() {
		if (_expression != null) {
			_expression.release();
		}
		super.release();
	}

  public boolean isEmpty() {
    return this._expression == null;
  }


  public Object clone(Type newSource) {
    ModelAction clone = (ModelAction) super.clone(newSource);
    // Builds a fresh expression bound to newSource with the same text and serializable-node flag,
    // so the clone does not share the original's expression instance.
    if (_expression != null) {
      String oldExpression = _expression.getExpression();
      clone._expression = new FormulaExpression(newSource, oldExpression, _expression.doesIncludeOnlySerializableNodes(), false, null);
    }
    return clone;
  }
  
  public String toString() {
  	StringBuffer sb = new StringBuffer(this.getClass().getName());
  	sb.append(" on Type: ");
  	sb.append(this.getSource().getXPathLocation());
  	sb.append(" apply expression: "+this._expression);
  	return sb.toString();
  }
  
  public void setSource(Type sourceType) {
    super.setSource(sourceType);
    if (_expression != null) {
      _expression.setSource(sourceType);
    }
  }


  public FormulaExpression getExpression() {
    return _expression;
  }


  public int getActionType() {
    return 1;
  }


  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof ModelAction) {
      ModelAction that = (ModelAction) obj;
      // Expressions match when they are the same reference or equal; a match, or a non-ModelAction
      // argument, falls through to super.equals.
      if (this._expression != that._expression) {
        if (this._expression == null || !this._expression.equals(that._expression)) {
          return false;
        }
      }
    }
    return super.equals(obj);
  }
}
