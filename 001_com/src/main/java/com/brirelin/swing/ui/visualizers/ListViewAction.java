package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.ListType;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;

/**
 * Action used by list views, so that the listeners can be switched depending on the underlying
 * list type (simple or complex list).
 */
public interface ListViewAction extends Action {

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e);

  /**
   * Performs the action for the given action type.
   */
  public void actionPerformed(int type, ActionEvent e);

  /**
   * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
   */
  public void valueChanged(ListSelectionEvent e);

  /**
   * Item events come in here too, so one action can serve buttons, list selection and
   * item-selectable components alike.
   */
  public void itemStateChanged(ItemEvent e);

  /**
   * 
   * This needs to be set in order to create the right listeners for complex or simple list types
   * etc.
   * 
   * @param model
   */
  public void setListType(ListType model);

}
