/*
 * Wraps a content component in a BorderLayout panel and, when selectable, puts a check box beside
 * it as a selector. If the content has children, the panel listens to the first child and hides or
 * shows the check box with it, so the selector follows that child's visibility. Selection is read
 * from and written to the check box; a panel that is not selectable always reports false and
 * ignores select calls.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.swing.ui.wrapper.Selectable;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SelectablePanel extends JPanel implements Selectable, ComponentListener {

  boolean _selectable = true;
  /**
   * Any BorderLayout side constraint; it decides which side of the content the check box sits on.
   */
  String _selectorOrientation = BorderLayout.EAST;
  JComponent _content = null;
  JCheckBox _selectorComp = null;
  
  public SelectablePanel(boolean isSelectable, JComponent content) {
    this(isSelectable, BorderLayout.EAST, content);
  }

  public SelectablePanel(boolean isSelectable, String selectorOrientation, JComponent content) {
    _selectable = isSelectable;
    _selectorOrientation = selectorOrientation;
    _content = content;
    
    // the selector follows the visibility of the first content component
    if (_selectable && content.getComponentCount() > 0) {      
      // Content must not be null here. Content with no children gets no listener, so its check box
      // never follows any visibility change.
      content.getComponent(0).addComponentListener(this);
    }
    
    // Runs after the listener is registered; for selectable panels build creates the check box
    // through getSelectorComponent.
    build();
  }

  public void build() {
    setLayout(new BorderLayout());

    if (_selectable) {
      add(getSelectorComponent(), _selectorOrientation);
      add(_content, BorderLayout.CENTER);
    }
    else {
      add(_content, BorderLayout.CENTER);
    }
    
  }

  /* (non-Javadoc)
   * @see com.brirelin.swing.ui.wrapper.Selectable#isSelected()
   */
  public boolean isSelected() {
    if (isSelectable()) {      
      return getSelectorComponent().isSelected();
    }
    // Returns false without creating the check box.
    return false;
  }

  /* (non-Javadoc)
   * @see com.brirelin.swing.ui.wrapper.Selectable#isSelectable()
   */
  public boolean isSelectable() {
    return _selectable;
  }

  /* (non-Javadoc)
   * @see com.brirelin.swing.ui.wrapper.Selectable#getSelectorComponent()
   */
  public JCheckBox getSelectorComponent() {
    if (_selectorComp == null) {
      _selectorComp = new JCheckBox();
      // Created on first request; the right margin of 1 keeps the box close to the content.
      _selectorComp.setMargin(new Insets(4,4,4,1));
    }
    return _selectorComp;
  }

  /* (non-Javadoc)
   * @see com.brirelin.swing.ui.wrapper.Selectable#select(boolean)
   */
  public void select(boolean selected) {
    if (isSelectable()) {      
      // The field is used directly because build has already created the check box for selectable
      // panels.
      _selectorComp.setSelected(selected);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
   */
  public void componentHidden(ComponentEvent arg0) {
    // The check box may never have been requested; then hide and show events change nothing.
    if (_selectorComp != null) {
      _selectorComp.setVisible(false);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
   */
  public void componentMoved(ComponentEvent arg0) {
    
  }

  /* (non-Javadoc)
   * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
   */
  public void componentResized(ComponentEvent arg0) {
    
  }

  /* (non-Javadoc)
   * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
   */
  public void componentShown(ComponentEvent arg0) {
    if (_selectorComp != null) {
      _selectorComp.setVisible(true);
    }
  }
  
}
