package com.brirelin.swing.ui.visualizers;

import com.brirelin.swing.ui.wrapper.SimpleJList;

import java.awt.Component;

import javax.swing.JTextArea;

/**
 * This demonstrates in form of a dummy implementation how to change the rendering of cells in the
 * cardlayout (in this case JTable).
 */
public class SimpleListCellRendererImpl implements SimpleListCellRenderer {

  /**
   * In this example only a new JTextArea with the text "test" is returned.
   */
  public Component getListCellRendererComponent(
      SimpleJList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {
    // Every cell gets a new text area reading "test"; value, index, selection and focus are
    // ignored.
    JTextArea textArea = new JTextArea("test");

    return textArea;
  }
}
