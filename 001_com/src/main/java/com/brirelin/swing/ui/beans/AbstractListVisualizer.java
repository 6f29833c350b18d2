package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.ui.tableModel.JAXDataTable;
import com.brirelin.swing.ui.visualizers.AbstractListTypeView;

import java.util.Vector;

import javax.swing.JDialog;

/**
 * Contract for list visualizers. It covers edit dialogs for single entries, single and multiple
 * selection, access to the data table, button panel control and a tab per entry.
 */
public abstract class AbstractListVisualizer extends AbstractListTypeView implements ListVisualizer
{

  public AbstractListVisualizer(Type aModel)
  {
    super(aModel);
  }
  
  /**
   * Creates a dialog 
   * @param aType
   * @return edit dialog to edit the given type.
   */
  public abstract JDialog getEditDialog(Type aType);
  
  /**
   * Creates a dialog 
   * @param aType
   * @param aModal
   * @return edit dialog to edit the given type.
   */
  public abstract JDialog getEditDialog(Type aType, boolean aModal);

  /**
   * Returns the selected Type as a ListType element.
   */
  public abstract Type getSelectedType();
  
  public abstract Vector getSelectedTypes();
  
  public abstract void removeButtonPanel();

  public abstract void showUpDownButtons(boolean b);
  
  public abstract JAXDataTable getDataTable();
  
  public abstract void removeTab(Type type);
  
  public abstract void addTab(Type type);
  
  public abstract void selectTab(Type type);
  
  public abstract Visualizer getSelectedTabVisualizer();
}
