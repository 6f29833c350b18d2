package com.brirelin.swing.ui.wrapper;

import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.visualizers.SelectablePanel;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A list that shows a component for each of its values, one below the other (the renderer
 * gives the component, for example the value's view). With selection enabled every entry has a
 * check box; a change of the selection fires the property "listSelectionChanged" with the
 * selected values as new value.
 */
public class SimpleJList extends JPanel implements ListDataListener, ItemListener {

    private ListModel _model;
    private boolean _selectionEnabled;
    private SimpleJListCellRenderer _cellRenderer;
    private Vector _entries = new Vector();
    private Vector _lastSelection = new Vector();

    /**
     * @param model the values
     * @param selectionEnabled if true every entry can be selected
     */
    public SimpleJList(ListModel model, boolean selectionEnabled) {
        super(new ListLayout(2));
        _model = model;
        _selectionEnabled = selectionEnabled;
        _model.addListDataListener(this);
        rebuild();
    }

    public void setCellRenderer(SimpleJListCellRenderer renderer) {
        _cellRenderer = renderer;
        rebuild();
    }

    public void setSelectionEnabled(boolean enabled) {
        if (_selectionEnabled != enabled) {
            _selectionEnabled = enabled;
            rebuild();
        }
    }

    /**
     * Builds the entries from the model again.
     */
    public void rebuild() {
        Vector selected = _lastSelection;
        for (int i = 0; i < _entries.size(); i++) {
            ((SelectablePanel) _entries.get(i)).getSelectorComponent().removeItemListener(this);
        }
        removeAll();
        _entries.clear();
        for (int i = 0; i < _model.getSize(); i++) {
            Object value = _model.getElementAt(i);
            Component comp = _cellRenderer != null
                    ? _cellRenderer.getListCellComponent(this, value, i, selected.contains(value), false)
                    : new JLabel(String.valueOf(value));
            JPanel content = new JPanel(new java.awt.BorderLayout());
            if (comp != null) {
                content.add(comp, java.awt.BorderLayout.CENTER);
            }
            SelectablePanel entry = new SelectablePanel(_selectionEnabled, (JComponent) content);
            if (_selectionEnabled) {
                entry.select(selected.contains(value));
                entry.getSelectorComponent().addItemListener(this);
            }
            _entries.add(entry);
            add(entry);
        }
        _lastSelection = getSelectedItems();
        revalidate();
        repaint();
    }

    /**
     * @return the selected values, in list order
     */
    public Vector getSelectedItems() {
        Vector selection = new Vector();
        for (int i = 0; i < _entries.size() && i < _model.getSize(); i++) {
            if (((SelectablePanel) _entries.get(i)).isSelected()) {
                selection.add(_model.getElementAt(i));
            }
        }
        return selection;
    }

    /**
     * @return the index of the first selected value, or -1
     */
    public int getFirstSelectedIndex() {
        for (int i = 0; i < _entries.size(); i++) {
            if (((SelectablePanel) _entries.get(i)).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    public void itemStateChanged(ItemEvent e) {
        Vector selection = getSelectedItems();
        Vector old = _lastSelection;
        _lastSelection = selection;
        firePropertyChange("listSelectionChanged", old, selection);
    }

    public void intervalAdded(ListDataEvent e) {
        rebuild();
    }

    public void intervalRemoved(ListDataEvent e) {
        rebuild();
    }

    public void contentsChanged(ListDataEvent e) {
        rebuild();
    }
}
