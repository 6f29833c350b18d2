/*
 * Declares what the list views need from a table-backed list: its JTable, viewport, selection and
 * list models, row count, sizing, enabling, focus, scrolling to a row, and release.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.ListType;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;

/**
 * A wrapper interface for lists 
 */
public interface ListTable {
  
  void release();

  public JTable getDataTable();

  public JViewport getViewport();

  public int getNoOfDisplayableRows();

  public boolean isFlipped();

  /**
   * SimpleGroupListView passes a row index already mapped through the table's sorter, after
   * setting that same row in the selection model.
   */
  public void scrollToSelection(int newIndex);

  ListSelectionModel getSelectionModel();

  void setMinimumSize(Dimension dimension);

  Dimension getMinimumSize();

  Dimension getMaximumSize();

  ListType getListModel();

  void setEnabled(boolean b);

  int getWidth();

  Dimension getPreferredSize();

  void setFocusable(boolean b);
}
