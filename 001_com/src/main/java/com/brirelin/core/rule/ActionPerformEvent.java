package com.brirelin.core.rule;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.StringUtil;

import java.lang.reflect.Method;
import java.util.EventObject;

/**
 * ActionPerformEvent
 * 
 *
 */
public class ActionPerformEvent extends EventObject {
	
	//target component ID
    private String _componentID;

    //name of the method to execute
	private String _methodName;
	
	//java method object
	private Method _method;
	
    //used java values
	private Object[] _values;

    //stored toString of this object for rule refresh caching
    private String _toString;

    /**
     * The original event. copy() carries it over.
     */
    private Object _eventObj;
    
    //cached target type
    private Type _target;

    //flag to check if this event needs a refresh
    private short _needsRefresh=-1;
    //flag to avoid unnecessary refresh checks
    private boolean _checkForRefresh=true;

    /**
     * save original event
     * @param event
     */
    public void setEvent(Object event) {
        this._eventObj = event;
    }
    
    /**
     * get original event
     * @return
     */
    public Object getEvent() {
        return _eventObj;
    }

    public boolean checkForRefresh() {
        return _checkForRefresh;
    }

    /**
     * The name comes from the method, and _method is set after chaining. componentID is null and
     * the refresh check defaults to true.
     */
    public ActionPerformEvent(Object source, Method method, Object[] values) {
		this(source, null, method.getName(), values);
		_method = method;
	}


	/**
	 * Create action on target component
     *
	 * @param source
	 * @param methodName
	 * @param target
	 */
	public ActionPerformEvent(Object source, String methodName, Type target) {
		this(source, null, methodName, null);
        _target = target;
	}

    /**
     * Create action on target component, specifying if its needed to check
     * for refresh
     *
     * @param source
     * @param method
     * @param values
     * @param check
     */
	public ActionPerformEvent(Object source, Method method, Object[] values, boolean check) {
		this(source, null, null, method.getName(), values, check);
		_method = method;
	}

    /**
     * Create action on target component
     *
     * @param source
     * @param componentID    Component ID
     * @param methodName
     * @param values
     */
	public ActionPerformEvent(Object source, String componentID, String methodName, Object[] values) {
        this(source, null, componentID, methodName, values);
    }


    /**
     * Create action on target component
     *
     * @param source
     * @param target
     * @param componentID    Component ID
     * @param methodName
     * @param values
     */
	public ActionPerformEvent(Object source, Type target, String componentID, String methodName, Object[] values) {
        this(source, target, componentID, methodName, values, true);
	}

    public ActionPerformEvent(Object source, Type target, String componentID, String methodName, Object[] values, boolean check) {
        super(source);
        _componentID = componentID;
        _methodName = methodName;
        _values = values;
        _target = target;
        _checkForRefresh = check;
	}

    /**
     * Set the target type itself of this action
     * 
     * @param target
     */
    public void setTarget(Type target) {
        _target = target;
    }

	public String getName() {
		return _methodName;
	}

    public void setName(String name) {
        _methodName = name;
    }
		
	public Method getMethod() {
		return _method;
	}
	
	public Object[] getParamValues() {
		return _values;
	}

    public void setParamValues(Object[] params) {
        _values = params;
    }

    /**
     * Equality and hashCode use the cached toString. It is built on first use, so later setName,
     * setParamValues or setTarget calls do not change them.
     */
    public boolean equals(Object obj) {
        //two action events are equal if their target, method, values, componentId are equal
        return toString().equals(obj.toString());
    }

    public int hashCode() {
        return StringUtil.createHashCode(toString());
    }

    /**
     * Return the target type itself of this action
     * 
     * @return
     */
    public Type getTarget() {
        // Resolution order: the explicit target, then the model of a Visualizer source, then a
        // Type source, else null.
        Type actionTarget = _target;
        if (actionTarget != null)
            return actionTarget;
        Object actionSource = getSource();
        if (actionSource instanceof Visualizer) {
            actionTarget = ((Visualizer)getSource()).getModel();
        }
        if (actionSource instanceof Type) {
            actionTarget = ((Type)getSource());
        }
        return actionTarget;
    }

    /**
     * Example: componentID "c1", name "setValue" without a Method, values {"a", null, "b"} and a
     * Type source at /a/b give "c1_method: setValue_[a,b,]_/a/b". Null values are skipped, and
     * _target is not part of the key.
     */
    public String toString() {
        //created toString is cached
        if (_toString==null) {
            StringBuilder sb = new StringBuilder((_componentID!=null)?_componentID:"");
            sb.append("_method: ");
            sb.append(getMethodString(_method));
            if (_values!=null) {
                sb.append("_[");
                for (int i=0;i<_values.length;i++) {
                    if (_values[i]!=null) {
                        sb.append(_values[i].toString());
                        sb.append(",");
                    }
                }
                sb.append("]");
            }
            if (getSource()!=null) {
                if (getSource() instanceof Visualizer && ((Visualizer) getSource()).getModel()!=null) {
                    //append dom location
                    sb.append("_");
                    sb.append(((Visualizer) getSource()).getModel().getXPathLocation());
                    sb.append(" context:");
                    sb.append(((Visualizer) getSource()).getContext());

                } else if (getSource() instanceof Type) {
                    sb.append("_");
                    sb.append(((Type) getSource()).getXPathLocation());
                } else {
                    sb.append("_");
                    sb.append(getSource().toString());
                }
            }
            this._toString = sb.toString();
        }
        return this._toString;
    }

    public String getComponentID() {
        return _componentID;
    }

    /**
     * A componentID takes precedence over the source's location.
     */
    public String getXPathLocation() {
        if (_componentID!=null)
            return _componentID;
        if (getSource() instanceof Visualizer && ((Visualizer) getSource()).getModel()!=null) {
            return ((Visualizer) getSource()).getModel().getXPathLocation();
        }
        if (getSource() instanceof Type) {
            return ((Type) getSource()).getXPathLocation();
        }
        return null;
    }

    /**
     * Without a Method only the name is used. Otherwise parameter type names are appended, e.g.
     * "setValue(java.lang.String,int)".
     */
    private String getMethodString(Method method) {
         StringBuffer sb = new StringBuffer();
         if (_method==null) {
            sb.append(_methodName);
         } else {
             sb.append(method.getName() + "(");
             Class[] params = method.getParameterTypes();
             for (int j = 0; j < params.length; j++) {
               sb.append(params[j].getName());
               if (j < (params.length - 1))
                 sb.append(",");
             }
             sb.append(")");
         }
         return sb.toString();
     }

     /**
      * Create copy of action for cascading
      * 
      * @return
      */
     public ActionPerformEvent copy() {
        // The copy shares the same _values array. Its toString is rebuilt because _toString is not
        // copied.
        ActionPerformEvent copy = new ActionPerformEvent(getSource(), _target, _componentID, _methodName, _values);
        copy._eventObj = this._eventObj;
        copy._method = this._method;
        copy._checkForRefresh = this._checkForRefresh;
        copy._needsRefresh = this._needsRefresh;
        return copy;
     }

    public boolean isNeedsRefresh() {
        if (_needsRefresh==1)
            return true;
        else
            return false;
    }

    /**
     * Store info if this method needs a refresh
     *
     * @param needsRefresh
     */
    public void setNeedsRefresh(boolean needsRefresh) {
        _needsRefresh = (short)((needsRefresh)?1:0);
    }

}
