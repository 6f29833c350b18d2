package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Right part of the editor: shows the view of the type selected in the navigation tree in a
 * scroll pane.
 */
public class TypeWorkspace extends JPanel {

    private JScrollPane _scrollPane;
    private Type _context;
    private Type _rootType;

    public TypeWorkspace(Type rootType, Type context) {
        super(new BorderLayout());
        setName("typeWorkspace");
        _rootType = rootType;
        _context = context;
        _scrollPane = new JScrollPane();
        _scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        add(_scrollPane, BorderLayout.CENTER);
    }

    /**
     * Shows the view of the type (built by the visualizer factory if needed).
     *
     * @return the view, or null if the type has none
     */
    public Visualizer showType(Type type) {
        Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(type, _context);
        if (vis instanceof Component) {
            _scrollPane.setViewportView((Component) vis);
            revalidate();
            repaint();
        }
        return vis;
    }

    /**
     * @return the document edited in the workspace
     */
    public Document getDOM() {
        return _rootType != null ? _rootType.getDOM() : null;
    }
}
