package com.brirelin.swing.ui.beans;

import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;

import javax.swing.JComponent;

/**
 *
 * This class extends the AbstractSimpleTypeView class and adds a reader for the String value in the EditorComponent.
 *
 */
public abstract class AbstractSimpleVisualizer extends AbstractSimpleTypeView
{  

  protected abstract JComponent createEditorComponent();

  /**
   * Subclasses return the current editor content as text.
   */
  public abstract String getText();
  
  public abstract void populateView();
}
