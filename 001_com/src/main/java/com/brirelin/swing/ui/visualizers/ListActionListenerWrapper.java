package com.brirelin.swing.ui.visualizers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lightweight wrapper that adds an action type to an action listener.
 */
public class ListActionListenerWrapper implements ActionListener {

  /**
   * Read through getActionType(); the wrapped listener never receives it.
   */
  int _actionType;
  ActionListener _wrapped;

  public ListActionListenerWrapper(int type, ActionListener actionListener) {
    _wrapped = actionListener;
    _actionType = type;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    // The event is passed on unchanged, because the action type is not part of the event.
    _wrapped.actionPerformed(e);

  }

  /*
   * Equal to the wrapped listener itself, so the wrapper can be found and
   * removed through the listener it wraps.
   */
  public boolean equals(Object obj) {
    return obj == this || _wrapped == obj;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    // Uses the wrapped listener's hash so that it agrees with equals(); a null wrapped listener
    // hashes to 0.
    if (_wrapped != null) {
      return _wrapped.hashCode();
    }
    return 0;
  }

  /**
   * Get the action type of this action listener.
   */
  public int getActionType() {
    return _actionType;
  }
}
