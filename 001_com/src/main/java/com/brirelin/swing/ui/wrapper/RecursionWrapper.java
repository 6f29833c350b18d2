/*
 * Puts create and delete buttons in front of a recursive type and defers building its view until
 * the user asks. Create gets a visualizer from Recursion, keeps it in _visualizer and shows it in
 * _recursionPanel. Delete has Recursion remove the recursion and empties the panel. _isBuilt
 * decides which button is visible; updateButtons always shows exactly one of them after the build.
 * List calls are passed to the shown view when it is a ListVisualizer; otherwise they do nothing
 * or return null.
 */
package com.brirelin.swing.ui.wrapper;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Recursion;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.RecursionVisualizer;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.ui.tableModel.JAXDataTable;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Wraps a recursive type behind create and delete buttons and shows the view built for the
 * recursion once it exists. List calls are handed to that view when it is a ListVisualizer.
 */
public class RecursionWrapper extends AbstractView implements RecursionVisualizer, ListVisualizer, ActionListener {

    /**
     * The recursion's view, or null; set by createRecursion or addToRecursionPanel and cleared by
     * deleteRecursion and release.
     */
    private Visualizer _visualizer;
    private JPanel _recursionPanel;
    private JAXJButton _createButton;
    private JAXJButton _deleteButton;
    /**
     * createRecursion acts only while this is false and deleteRecursion only while it is true, so
     * a repeated press does nothing.
     */
    private boolean _isBuilt = false;

    public RecursionWrapper(Type type, Type context) {
        super(context);
        setModel(type);
    }

    protected JComponent createEditorComponent() {
        // There is no single editor component; defaultBuild lays out the buttons and the panel
        // itself.
        return null;
    }

    protected void defaultBuild() {
        setLayout(new BorderLayout());
        // The recursion counts as built if the model already built it or a view was handed in
        // before the build.
        _isBuilt = getModel().hasRecursionBeenBuilt() || _visualizer != null;
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        _createButton = new JAXJButton(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_create_recursion", "create Recursion"));
        _deleteButton = new JAXJButton(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_delete_recursion", "delete Recursion"));
        _createButton.addActionListener(this);
        _deleteButton.addActionListener(this);
        buttonPanel.add(_createButton);
        buttonPanel.add(_deleteButton);
        _recursionPanel = new JPanel(new BorderLayout());
        add(buttonPanel, BorderLayout.NORTH);
        add(_recursionPanel, BorderLayout.CENTER);
        // Shows a view that was kept before the build; with none, this only empties the panel.
        addToRecursionPanel(_visualizer);
        updateButtons();
    }

    private void updateButtons() {
        // The buttons exist only after defaultBuild, while populateView may call this earlier;
        // both are created together, so one check covers both.
        if (_createButton != null) {
            _createButton.setVisible(!_isBuilt);
            _deleteButton.setVisible(_isBuilt);
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == _createButton) {
            createRecursion();
        } else if (e.getSource() == _deleteButton) {
            deleteRecursion();
        }
    }

    public void populateView() {
        if (_visualizer != null) {
            _visualizer.populateView();
        }
        updateButtons();
    }

    public void createRecursion() {
        if (!_isBuilt) {
            // The new view is created from this wrapper and its parent visualizer.
            _visualizer = Recursion.createRecursionVisualizer(this, getParentVisualizer());
            _isBuilt = true;
            addToRecursionPanel(_visualizer);
            updateButtons();
        }
    }

    public void deleteRecursion() {
        if (_isBuilt) {
            // The recursion is removed from the model first; only then are the view and the flag
            // reset.
            Recursion.deleteRecursion(this);
            _visualizer = null;
            _isBuilt = false;
            addToRecursionPanel(null);
            updateButtons();
        }
    }

    /**
     * Shows the view (null empties the panel). Before the build the view is only kept.
     */
    public void addToRecursionPanel(Visualizer visualizer) {
        // A null argument never overwrites the kept view, which is why deleteRecursion clears
        // _visualizer itself.
        if (visualizer != null) {
            _visualizer = visualizer;
        }
        // Before defaultBuild there is no panel, so the view is only remembered.
        if (_recursionPanel == null) {
            return;
        }
        _recursionPanel.removeAll();
        // A visualizer that is not a Component is kept but not displayed.
        if (visualizer instanceof Component) {
            _recursionPanel.add((Component) visualizer, BorderLayout.CENTER);
        }
        // The panel's children changed, so the layout must be redone and the panel redrawn.
        _recursionPanel.revalidate();
        _recursionPanel.repaint();
    }

    public void expand(boolean makeVisible) {
        if (_recursionPanel != null) {
            _recursionPanel.setVisible(makeVisible);
        }
    }

    /**
     * Null when there is no view or it is not a list view; each delegating method below checks for
     * that.
     */
    private ListVisualizer getListVisualizer() {
        return (_visualizer instanceof ListVisualizer) ? (ListVisualizer) _visualizer : null;
    }

    public Type getSelectedType() {
        return getListVisualizer() != null ? getListVisualizer().getSelectedType() : null;
    }

    public void showModel(Type t) {
        if (getListVisualizer() != null) {
            getListVisualizer().showModel(t);
        }
    }

    public void selectType(Type t) {
        if (getListVisualizer() != null) {
            getListVisualizer().selectType(t);
        }
    }

    /**
     * forceSwitch is not used; this behaves like selectType(type).
     */
    public void selectType(Type type, boolean forceSwitch) {
        selectType(type);
    }

    public JDialog getEditDialog(Type inType, Type selType) {
        return getListVisualizer() != null ? getListVisualizer().getEditDialog(inType, selType) : null;
    }

    public JAXDataTable getDataTable() {
        return getListVisualizer() != null ? getListVisualizer().getDataTable() : null;
    }

    public void addTab(Type vType) {
        if (getListVisualizer() != null) {
            getListVisualizer().addTab(vType);
        }
    }

    public void removeTab(Type vType) {
        if (getListVisualizer() != null) {
            getListVisualizer().removeTab(vType);
        }
    }

    public void showUpDownButtons(boolean up) {
        if (getListVisualizer() != null) {
            getListVisualizer().showUpDownButtons(up);
        }
    }

    public void resetView() {
        if (getListVisualizer() != null) {
            getListVisualizer().resetView();
        }
    }

    public void refresh() {
        if (getListVisualizer() != null) {
            getListVisualizer().refresh();
        }
    }

    public ListType getListModel() {
        return getListVisualizer() != null ? getListVisualizer().getListModel() : null;
    }

    public void setRequired(boolean required) {
    }

    public void release() {
        // The buttons are null if defaultBuild never ran.
        if (_createButton != null) {
            _createButton.removeActionListener(this);
            _deleteButton.removeActionListener(this);
        }
        _visualizer = null;
        _recursionPanel = null;
        super.release();
    }
}
