package com.brirelin.swing.ui.tools;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;

/**
 * Action that calls a public method without parameters of a target object by name.
 */
public class GenericAction extends AbstractAction {

    private Object _target;
    private String _methodName;

    /**
     * @param name the action's name
     * @param target the object the method is called on
     * @param methodName the name of the method
     */
    public GenericAction(String name, Object target, String methodName) {
        super(name);
        _target = target;
        _methodName = methodName;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            Method method = _target.getClass().getMethod(_methodName);
            method.invoke(_target);
        } catch (Exception ex) {
            throw new IllegalStateException("cannot call " + _methodName + " on " + _target.getClass().getName(), ex);
        }
    }
}
