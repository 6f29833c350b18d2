package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.IntroSpectionHelper;

import java.util.EventObject;
import java.util.Stack;

import org.apache.commons.lang.ObjectUtils;

/**
 * This action executes user code. The implementing {@link Action} is created
 * from the class name and the method parameters of the action definition type,
 * and each perform call is delegated to it.
 *
 */
public class JavaAction extends AbstractAction {

	/** Name of the property which holds the implementation class. */
	public static final String IMPL_CLASS_NAME = "className";

	/** Name of the property which holds the method value, always attribute. */
	public static final String IMPL_VALUE = "value";

	/** Name of the property which holds the type of the method param. */
	public static final String IMPL_TYPE = "type";

	/** Name of the property which holds the method param. */
	public static final String IMPL_PARAM = "param";

	/** An invokable logic for this action. */
	private Action _javaImplementation = null;

    /**
     * Wraps a ready-made user action. No action definition, xpath or class name is given to the
     * superclass.
     */
    public JavaAction(Document dom, Type sourceType, Action userAction) {
        super(dom, sourceType, null, null, null);
        _javaImplementation = userAction;
    }

    /**
     * Constructor.
     *
     * @param DOM dom
     * @param sourceType sourceType
     * @param xpath xpath
     * @param actionDef actionDef
     * @param classNameT classNameT
     */
    public JavaAction(Document DOM, Type sourceType, String xpath, Type actionDef, String classNameT) {
        super(DOM, sourceType, actionDef, xpath, classNameT);
        initialize(actionDef);
    }

    /** {@inheritDoc} */
    @Override
    protected void initialize(Type actionDef) {
        super.initialize(actionDef);
        if (actionDef != null) {
            // The className child must be a simple type, or this cast fails.
            SimpleType classNameType = (SimpleType) actionDef.getDirectChild(IMPL_CLASS_NAME);
            if (classNameType != null && classNameType.getValue() != null) {
                // The class is loaded with the DOM's custom classloader, and the definition's
                // method parameters are passed on. The created object must implement Action.
                // Without a class name the implementation stays null and perform does nothing.
                Object o = IntroSpectionHelper.createObjectByClassloader(classNameType.getValue(), IntroSpectionHelper.getMethodParameters(actionDef), getDOM().getCustomClassloader());
                _javaImplementation = (Action) o;
            }
        }
    }

	/**
	 * Creates a new object of the {@link com.brirelin.core.rule.Action} by the definition
     * described by {@link com.brirelin.core.rule.ActionDefinition} using the classloader <code>cl</code>.
	 * @param aActionDef the definition of the action
     * @param cl a classloader
	 * @return the created object
     *
	 */
	public static Object createActionObject(ActionDefinition aActionDef, ClassLoader cl) {
        return IntroSpectionHelper.createObjectByClassloader(aActionDef.getClassName(), aActionDef.getParams(), cl);
    }

	/**
	 * Creates a {@link com.brirelin.core.rule.ActionDefinition} from the class name and the
     * method parameters of the given <code>aActionDef</code> element.
     * @param aActionDef
     * @param cl
     * @return a new action definition
	 */
	public static ActionDefinition createActionDefinition(Type aActionDef, ClassLoader cl) {
		return new ActionDefinition(aActionDef.getDirectChildValue(IMPL_CLASS_NAME), IntroSpectionHelper.getMethodParameters(aActionDef));
	}

	/** {@inheritDoc} */
	protected void perform(Type eventSource, Object target, EventObject event) {
		// Delegates without a call stack.
		perform(eventSource, target, null, event);
	}

	/** {@inheritDoc} */
	protected void perform(Type eventSource, Object target, Stack callstack, EventObject event) {
		// The target is handed to the user action as a Type, so callers must pass a Type or null.
		if (_javaImplementation != null) {
			_javaImplementation.perform(eventSource, (Type)target, event);
		}
	}


	public void check(Document dom, Type target) throws RuleInvocationException {
	}

	@Override
	protected void performInverse(Type eventSource, Type targetType, Stack callStack, EventObject event) throws RuleInvocationException {
	}

	public void release() {
        // The implementation is dropped before the superclass releases its own references.
        _javaImplementation = null;
		super.release();
	}

	public boolean isEmpty() {
		return false;
	}

	public Object clone(Type newSource) {
		JavaAction clone = (JavaAction)super.clone(newSource);

		return clone;
	}

	/** {@inheritDoc} */
	public String toString() {
		StringBuffer sb = new StringBuffer(getClass().getName());
		sb.append(" on Type: ");
		// This needs a source, so it cannot be called after release.
		sb.append(getSource().getXPathLocation());
		return sb.toString();
	}

    /** {@inheritDoc} */
	public int getActionType() {
		return TYPE_JAVA;
	}

	/**
	 * @return the javaImplementation
	 */
	public Action getJavaImplementation() {
		return _javaImplementation;
	}

	@Override
    public boolean equals(Object obj) {
		// Two JavaActions with different implementations are never equal. ObjectUtils.equals
		// compares null safely. Everything else is left to the superclass.
		if(obj instanceof JavaAction) {
			JavaAction that = (JavaAction) obj;
			if(!ObjectUtils.equals(this.getJavaImplementation(), that.getJavaImplementation())) return false;
		}

        return super.equals(obj);
    }

}
