/*
 * An action event that carries an arbitrary user object along with its source, id and command. The
 * int constants name six list actions, numbered 0 to 5, and the id passed in is handed to
 * ActionEvent unchanged.
 */
package com.brirelin.swing.ui.visualizers;

import java.awt.event.ActionEvent;

public class ListActionEvent extends ActionEvent {

    private Object _userObject;

    public static final int EDIT = 0;

    public static final int ADD = 1;

    public static final int DELETE = 2;

    public static final int COPY = 3;

    public static final int MOVEUP = 4;

    public static final int MOVEDOWN = 5;

    public ListActionEvent(Object source, int id, String command, Object userObject) {
        super(source, id, command);
        _userObject = userObject;
    }

    public Object getUserObject() {
        return _userObject;
    }

}
