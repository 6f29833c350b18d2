/*
 * Base for visualizers of complex content: it adds no state to AbstractView and only declares the
 * lifecycle, error-marking, required-state and visibility methods that each subclass must
 * implement.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;

public abstract class AbstractComplexVisualizer extends AbstractView
{
 
  public abstract void postInitialization();
  
  public abstract void markError();
  
  public abstract void populateModel();
  
  public abstract void populateView();
  
  public abstract void propertyChange(PropertyChangeEvent evt);
  
  public abstract void release();
  
  public abstract void resetError();
  
  public abstract void setRequired(boolean aBoolean);
  
  public abstract void setApplicationRequired(boolean aBoolean);
 
  public abstract void setVisible(boolean aBool);
  
  /**
   * The only concrete method: label colouring does nothing by default, so subclasses without a
   * label need not override it.
   */
  public void setLabelColor(Color aColor) {}  
  
  public abstract void itemStateChanged(ItemEvent aEvent);

  public abstract void setEnabled(boolean aBool);  
  
  public abstract void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext, String newValue);
  
  public abstract void setEditable(boolean aBool);  
  
  public abstract void jumpTo();  
}
