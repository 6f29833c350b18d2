package com.brirelin.core.ui;

import com.brirelin.core.type.Type;
import com.brirelin.core.xui.StyleDefinition;

import java.awt.Color;

/**
 * A visualizer ties one UI widget to a model Type and a context Type. Data moves both ways:
 * populateModel copies widget state into the model and populateView copies model state into the
 * widget, so both must read and write the value in the same form.
 */
public interface Visualizer {

  /**
   * Declared inside an interface, this enum is implicitly public and static and is referred to as
   * Visualizer.RenderedComponentType. Per the notes on the constants, getComponentAt can be asked
   * for the same visualizer under regular rendering and under a table cell editor, so one
   * visualizer may have to supply more than one widget.
   */
  public enum RenderedComponentType {
    COMPONENT,               				//getComponentAt() will be called with this type when doing regular rendering
    EDITOR_COMPONENT,       				//this will be called with this type when getComponentAt is called by a table cell editor
    TABLE_EDITOR_COMPONENT;               //this will be used by the visualizers when they need to distinguish a COMPONENT from
  }											//EDITOR_COMPONENT

  /**
   * The layout context a visualizer is rendered in; the HTML views size their widgets by it.
   */
  public enum RenderedContext {
    TABLE,
    SPANLAYOUT;
  }

  /** ensures that this Context 'knows' how to 'jump' to its widget.
   *  On a Window, the Window will simply be focussed.
   *
   */
  public abstract void jumpTo();

  /**
   * Returns the current model of this visualizer.
   * @return the model which this visualizer represents. Could be null, such as for a VLabel.
   */
  public abstract Type getModel();

  /**
   * this method is called as the first step during 'populateViews'. It allows the visualizer to fetch a
   * value from the JComponent that it represents, and store it in the jaxenter element that it represents. It also
   * implies that this Visualizer is used as input (eg. text-field, radio-button, checkbox).
   */
  public abstract void populateModel();

  /**
   * this method is called inside a 'Populate Widgets' run. This allows the visualizer to synchronize the
   * state of its jComponent with that of the jaxenter element that it represents.
   */
  public abstract void populateView();

  /**
   * this method should be invoked by the module once this node/branch is no longer used. Any visualizer with sub-Visualizers
   * should implement this method and iterate over all its sub-Visualizers and call release on each. This method
   * should also release 'self' which includes unregistration any listeners and unbinding of textfields. By calling
   * this method a module guarantees that no part of this module remains around for the garbage collector. In general any membervariable
   * of a visualizer should be removed, and the only field set to null should be the 'component'-field.
   * If a visualizer wants to store information that it needs upon release, it should cache it in another field.
   * After release, this visualizer can be used as soon as it gets a 'rebuild' call.
   */
  public abstract void release();

  /**
   * Returns the current context in which this Visualizer is working.
   * @return the current context. Is also the context that will become the context of the module. Will become null,
   * once 'release' is invoked.
   */
  public abstract Type getContext();

  /**
   * resets the error
   */
  public abstract void resetError();

  /**
   * marks an error to indicate invalid input for this Visualizer.
   */
  public abstract void markError();

  /**
   * Enables/disables the corresponding JComponent for this visualizer.
   * @param enabled specifies if the JComponent should be enabled or not.
   */
  public abstract void setEnabled(boolean enabled);

  /**
   * Sets the value of the editable property. If a visualizer editable is set to false it
   * will be shown as disbled.
   * @param editable specifies if the JComponent should be enabled or not.
   */
  public abstract void setEditable(boolean editable);

  /**
   * Sets the color of the label belonging to this visualizer.
   * @param color The label color.
   */
  public abstract void setLabelColor(java.awt.Color color);

  /**
   * Sets the text of the label.
   * @param text The new text.
   */
  public abstract void setLabelText(String text);

  /**
   * Returns the text of the label belonging to this visualizer.
   * @return the label text
   */
  public abstract String getLabelText();

  /**
   * Sets the current model of this visualizer.
   * @param model the model which this visualizer represents.
   */
  public abstract void setModel(com.brirelin.core.type.Type model);

  public void build();

  /**
   * set the context of this visualizer.
   * @param element the brirelin element which will be the context of this visualizer.
   */
  public abstract void setContext(com.brirelin.core.type.Type element);

  /**
   * after a reusedlayout is added to a module most functionality in the module, like the
   * visual methods getComponent etc., have to run, but the module is not createModule, because that will
   * lead to the recompose method being called of the reusedlayout-module, and this is not wanted for the
   * main module in which this reusedlayout happens to be.
   * the solution is calling the visualcreation method on all the visualizers of the reusedlayout-module
   * and set this variable to true for the main module. All visualcreation methods in all visualizers have to obey
   * this variable
   * note1: this method is called during the reusedlayout populateview-cycle
   * note2: this variable has to be set to true even if the contained module is the 2th... module of the main module
   */
  public abstract void postInitialization();

  /**
   * this methods returns 'this' in general, except for a reusedlayout, which returns the implementationVisualisers[0]
   * @return either this or the implementationVisualizer in case of RenderedLayout
   */
  abstract Visualizer getImplementation();

  /**
   * if a Visualizer is required, then this method vetos against null-pointer (it will have to be set)
   * @param required true if this Visualizer is required, false otherwise
   */
  public abstract void setRequired(boolean required);

  /**
   * if a Visualizer is application-required, eg. a system is necesserily to be provided for the spare
   * part editor, then this method vetos against null-pointer (it will have to be set). This method
   * will be used by the delegate to set the Visualizer required, this requiredness cannot be overruled
   * again by a property of the xmodule(like min 0 spareparts)
   * @param required true if this Visualizer is application-required, false otherwise
   */
  public abstract void setApplicationRequired(boolean required);

  public abstract void setVisible(boolean visible);

  /**
   * Toggles the labelcomponent form visible to invisible
   * @param showLabel
   */
  public void showLabel(boolean showLabel);

  public abstract void removeLabel();

  public boolean isViewReleased();

  public abstract int getRendererType();

  /**
   * The parent link is set separately from construction, so it can be null until
   * setParentVisualizer runs. Per the release contract, a parent releasing itself must also
   * release the visualizers below it.
   */
  public abstract Visualizer getParentVisualizer();

  public abstract StyleDefinition getStyle();

  /**
   * Interface members without an explicit modifier are still public, so every implementing method,
   * getImplementation included, has to be declared public.
   */
  public void setParentVisualizer(Visualizer parentVisualizer);
}
