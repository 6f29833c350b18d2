/*
 * Embeds a complete generated form for an XML document inside another visualizer. The constructor
 * builds a Document from schema, data and UI definition URLs plus a root element name; the first
 * setModel call registers this bean as listener on that model and builds the visualizer of the
 * document's root type, adding it centered. Most Visualizer methods then delegate to that root
 * visualizer, so setModel must run before them.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.net.URL;

import javax.swing.JComponent;

public class EmbeddedBrireLinPlugin extends AbstractComplexVisualizer
{
  Document _doc = null;
  Visualizer _rootVisualizer = null;
  
  public EmbeddedBrireLinPlugin(String aXSD, String aXML, String aXUI, String aRoot)
  {
    setLayout(new BorderLayout());  
    // Absent XML or XUI strings are passed as null URLs; build failures are reported to the caller.
    try
    {
      this._doc = DOMBuilder.getInstance().build(null, new URL(aXSD), aXML == null ? null : new URL(aXML), aXUI == null ? null : new URL(aXUI), aRoot);
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Document could not be built", e);
    }
  }
  
  public EmbeddedBrireLinPlugin()
  {
    setLayout(new BorderLayout());    
    try
    {
      // Without arguments the document comes from fixed local file URLs with purchaseOrder as
      // root; any failure becomes an IllegalStateException carrying the cause.
      this._doc = DOMBuilder.getInstance().build(null, new URL("file:c:/po.xsd"), new URL("file:c:/po.xml"), new URL("file:c:/po.xui"), "purchaseOrder");
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Document could not be built", e);
    }
  }  

  public void postInitialization()
  {
    _rootVisualizer.postInitialization();
  }

  public String getLabelText()
  {
    return _rootVisualizer.getLabelText();
  }

  public void markError()
  {
    _rootVisualizer.markError();
  }

  public void populateModel()
  {
    _rootVisualizer.populateModel();
  }

  public void populateView()
  {
    _rootVisualizer.populateView();
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    
  }

  public void release()
  {
    // The listened model is kept apart from _model because later setModel calls replace _model
    // without re-registering; removal targets the model actually registered, and clearing it makes
    // a second release do nothing.
    if (_listenedModel != null)
    {
      _listenedModel.getPropertyChangeSupport().removePropertyChangeListener(this);
      _listenedModel = null;
    }
  }

  public void removeLabel()
  {

  }

  public void resetError()
  {

  }
  
  private boolean _hasBeenBuilt = false; 
  private Type _listenedModel = null;

  public void setModel(Type aType)
  {
    _model = aType;
    // Only the first call registers the listener and builds; later calls just replace _model. A
    // null first model fails at the listener registration.
    if (!_hasBeenBuilt)
    {
      _model.getPropertyChangeSupport().addPropertyChangeListener(this);
      _listenedModel = _model;
      defaultBuild();
      _hasBeenBuilt = true;
    }
  }

  public void setRequired(boolean aBoolean)
  {
      _rootVisualizer.setRequired(aBoolean);
  }

  public void setApplicationRequired(boolean aBoolean)
  {
      _rootVisualizer.setApplicationRequired(aBoolean);
  }

  public void setVisible(boolean aBool)
  {
      _rootVisualizer.setVisible(aBool);
  }

  public void showLabel(boolean aBoolean)
  {
      _rootVisualizer.showLabel(aBoolean);
  }

  public void itemStateChanged(ItemEvent aEvent)
  {

  }

  public void setEnabled(boolean aBool)
  {
    _rootVisualizer.setEnabled(aBool);
  }


  public void setChoosenKeyContextValue(
      String xpathRelativeToChoosenKeyContext, String newValue)
  {
  }
  
  public void setEditable(boolean aBool)
  {
    _rootVisualizer.setEditable(aBool);
  }
  
  public void jumpTo()
  {
    _rootVisualizer.jumpTo();
  }

  protected void defaultBuild()
  {
    // The root visualizer comes from the document's root type, not from the model passed to
    // setModel.
    _rootVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(_doc.getRootType());
    add((JComponent)_rootVisualizer, BorderLayout.CENTER);
  }
}
