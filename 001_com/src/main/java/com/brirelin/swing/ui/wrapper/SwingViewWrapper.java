/*
 * Adapts a Visualizer that is not an AbstractView so the Swing views can treat it as one. The
 * constructor takes the context and model from the wrapped visualizer. defaultBuild builds the
 * wrapped visualizer and, if it is a Component, places it in the centre of a BorderLayout. The
 * lifecycle, error, label and state calls go to the wrapped visualizer. Only setVisible,
 * setContext, setParentVisualizer and release check the wrapped visualizer for null, which release
 * sets.
 */
package com.brirelin.swing.ui.wrapper;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;

/**
 * Wraps a visualizer that is no AbstractView (a plug-in) so the Swing views can handle it as
 * one. Every Visualizer call goes to the wrapped visualizer; a wrapped Component is shown.
 */
public class SwingViewWrapper extends AbstractView {

    private Visualizer _visualizer;

    public SwingViewWrapper(Visualizer visualizer) {
        // The context comes from the wrapped visualizer, so the wrapper and the wrapped visualizer
        // start with the same context.
        super(visualizer.getContext());
        _visualizer = visualizer;
        setModel(visualizer.getModel());
    }

    /**
     * @return the wrapped visualizer
     */
    public Visualizer getImplementation() {
        return _visualizer;
    }

    protected JComponent createEditorComponent() {
        // The wrapper has no editor component of its own; the wrapped visualizer supplies its view
        // when it is built.
        return null;
    }

    protected void defaultBuild() {
        setLayout(new BorderLayout());
        _visualizer.build();
        // A visualizer that is not a Component is still built, but nothing is added, so the
        // wrapper stays empty.
        if (_visualizer instanceof Component) {
            add((Component) _visualizer, BorderLayout.CENTER);
        }
    }

    public void populateModel() {
        _visualizer.populateModel();
    }

    public void populateView() {
        _visualizer.populateView();
    }

    public void postInitialization() {
        _visualizer.postInitialization();
    }

    public void jumpTo() {
        _visualizer.jumpTo();
    }

    public void markError() {
        _visualizer.markError();
    }

    public void resetError() {
        _visualizer.resetError();
    }

    public void setEnabled(boolean enabled) {
        // The wrapper panel and the wrapped visualizer are both switched, so they stay enabled or
        // disabled together.
        super.setEnabled(enabled);
        _visualizer.setEnabled(enabled);
    }

    public void setEditable(boolean editable) {
        _visualizer.setEditable(editable);
    }

    public void setLabelColor(Color color) {
        _visualizer.setLabelColor(color);
    }

    public void setLabelText(String text) {
        _visualizer.setLabelText(text);
    }

    public String getLabelText() {
        return _visualizer.getLabelText();
    }

    public void setRequired(boolean required) {
        _visualizer.setRequired(required);
    }

    public void setApplicationRequired(boolean required) {
        _visualizer.setApplicationRequired(required);
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (_visualizer != null) {
            _visualizer.setVisible(visible);
        }
    }

    public void showLabel(boolean showLabel) {
        _visualizer.showLabel(showLabel);
    }

    public void removeLabel() {
        _visualizer.removeLabel();
    }

    public void setContext(Type context) {
        super.setContext(context);
        if (_visualizer != null) {
            _visualizer.setContext(context);
        }
    }

    public void setParentVisualizer(Visualizer parentVisualizer) {
        super.setParentVisualizer(parentVisualizer);
        if (_visualizer != null) {
            _visualizer.setParentVisualizer(parentVisualizer);
        }
    }

    public void release() {
        // On a second release the field is already null, so the wrapped visualizer is released
        // only once before the superclass releases itself.
        if (_visualizer != null) {
            _visualizer.release();
        }
        _visualizer = null;
        super.release();
    }
}
