package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 *
 * This class extends the AbstractView class and adds added specific functionality for single JComponents.
 *
 */
public abstract class AbstractBean extends AbstractView implements FocusListener
{
  protected abstract JComponent createEditorComponent();
  
  /** Button for lookups, opening dialogs eg. */
  private JButton _editButton = null;

  /** Creates new empty AbstractBean*/
  public AbstractBean()
  {
  }
  
  /**
   * Creates new AbstractBean with loaded model.
   * @param aType current model.
   */
  public AbstractBean(Type aType)
  {
    this.setModel(aType);
  }
  
  /**
   * This method could be used by subclasses as default implementation for the <bold>build</bold> method.
   */
  protected void defaultBuild()
  {
    initLayout();
  }
  
  /**
   * Overrides height setting for Components which are using an plugIn.
   */
  protected double getDefaultComponentHeight()
  {   
    // Plug-in components report height 0, so an edit button built for such a model gets a zero
    // preferred height.
    if(getModel().getXUIDefinition().getStyle().isUsingPlugIn())
    {
      return 0;
    }
    else
    {
      return super.getDefaultComponentHeight();
    }  
  }  
  
  /**
   * Gets the columnWidth for labels, defined in the style of the model.
   * @return float incl. column width.
   */
  protected float getLabelColumnWidth()
  {
    return getModel().getXUIDefinition().getStyle().getLabelColumnWidth();
  }
  
  /**
   * Gets the columnWidth for components, defined in the style of the model.
   * @return float incl. column width.
   */
  protected float getComponentColumnWidth()
  {
    return getModel().getXUIDefinition().getStyle().getComponentColumnWidth();
  }  

  /**
   * On error, this method is called to mark the component.
   * {@inheritDoc}
   * @see com.brirelin.core.ui.Visualizer#markError()
   */
  public void markError()
  {
    if(getDOM().isEditable())
    {
      // The current border is saved so resetError can restore it. Only editable documents are
      // marked.
      _originalBorder = _editorComponent.getBorder();
  
      Border border = BorderFactory.createEtchedBorder(
          getModel().getDOM().getErrorMarkingColor(), Color.lightGray);
  
      _editorComponent.setBorder(border);
    }
  }
  
  /**
   * Called to initialize the Layout; does nothing by default.
   */
  protected void initLayout()
  {
    
  }
  
  public void unProcessView()
  {
    
  }
  
  public abstract void populateModel();
  public abstract void populateView();
  
  /**
   * Sets the old Border on the EditorComponent.
   */
  public void resetError()
  {
    // Restores the border saved by markError; _editorComponent must exist.
    _editorComponent.setBorder(_originalBorder);
  }

  /**
   * Sets the label color.
   * @param aColor color for the label.
   */
  public void setLabelColor(Color aColor)
  {
    if(_label != null)
    {
      _label.setForeground(aColor);
    }
  }
  
  /**
   * EditButton for embedded usage, selecting types by dialogs eg.
   * @return button with the default component height.
   */
  JButton getEditButton()
  {
    if(_editButton == null)
    {
      _editButton = new JButton(GUIComponentNLS.getInstance().getNLSText(this.getDOM(), "button_select", "Select"));
      // Keeps the button's natural width but forces the default component height. It is created
      // once and reused until release.
      _editButton.setPreferredSize(new Dimension ((int) _editButton.getPreferredSize().getWidth(), (int)getDefaultComponentHeight() ));                       
    }
    
    return _editButton;
  }  
  
  /**
   * Defines the style of the label and the component, when they are marked as mandatory.
   * @param required boolean
   */
  public void setRequired(boolean required)
  {
    // Required fields use the application color when the style is application-required, otherwise
    // the schema-required color. All colors come from the DOM.
    if(required)
    {
	    // application state changes supported?
      if(this.getModel().getXUIDefinition().getStyle().isApplicationRequired())
      {
        _editorComponent.setBackground(getModel().getDOM().getApplicationFieldColor());        
      }
      else 
      {
        _editorComponent.setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
      }      
    }
    else
    {
      _editorComponent.setBackground(getModel().getDOM().getOptionalFieldColor());
    }
  }
  
  /**
   * Defines the style of the label and the component, when they are dynamically marked as mandatory.
   * @param required boolean
   */
  public void setApplicationRequired(boolean required)
  {
    // The style flag is stored before setRequired reads it, so required=true picks the application
    // color.
    this.getModel().getXUIDefinition().getStyle().setApplicationRequired(required);    
    setRequired(required);
  } 

  /**
   * Show or hide the label.
   * @param show true for showing label, false otherwise.
   */
  public void showLabel(boolean show)
  {
    if(getLabelPanel() != null)
    {
      getLabelPanel().setVisible(show);
    }
  }
  
  /**
   * Delegates the a foreground color to the edit component.
   * @param aColor A Color
   */
  public void setForeground(Color aColor)
  {
    if(_editorComponent != null)
    {
      _editorComponent.setForeground(aColor);
    }
  }
  
  /**
   * Frees all resources of this visualizer.
   * {@inheritDoc}
   * @see com.brirelin.core.ui.Visualizer#release()
   */
  public void release()
  {
    super.release();
    // Cleared so the next getEditButton call creates a fresh button.
    _editButton = null;    
  }
  
  public void itemStateChanged(ItemEvent aEvent) {}
  
  /**
   * Called, when focus gained. Does nothing.
   * @param e A FocusEvent
   */
  public void focusGained(FocusEvent e)
  {
    
  }
  
  /**
   * Called, when focus lost.
   * This method calls the populateModel() method 
   * @param e A FocusEvent
   */
  public void focusLost(FocusEvent e)
  {
    // Temporary focus loss, such as window deactivation, does not write back. Only permanent loss
    // on the editor component populates the model.
    if(e.getSource() == _editorComponent && ! e.isTemporary())
    {
      populateModel();
    }
  }
  
  public void setChoosenKeyValue(String xpathRelativeToChoosenKey,
      String newValue)
  {
    
  }

  public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext,
      String newValue)
  {
  }
}
