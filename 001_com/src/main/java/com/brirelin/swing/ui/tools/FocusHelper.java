package com.brirelin.swing.ui.tools;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Moves the focus of the Swing editor to the view of a type: the tabs and list rows that hold
 * the type are selected on the way down from the root, then the type's view takes the focus.
 * Also reached by name from the undo wrappers (focus(Type)).
 */
public class FocusHelper {

    private FocusHelper() {
    }

    public static void focus(Type type) {
        focus(type, null, true);
    }

    public static void focus(Type type, Type context) {
        focus(type, context, true);
    }

    /**
     * @param type the type to show and focus
     * @param context the context of the type's view (may be null)
     * @param highlightTreeEntry also selects the type in the navigation tree
     */
    public static void focus(Type type, Type context, boolean highlightTreeEntry) {
        if (type == null) {
            return;
        }
        // the holders from the root down to the type's parent
        Vector path = new Vector();
        for (Type parent = type.getParent(); parent != null; parent = parent.getParent()) {
            path.add(0, parent);
        }
        path.add(type);
        TypeVisualizerFactory factory = TypeVisualizerFactory.getInstance();
        for (int i = 0; i < path.size() - 1; i++) {
            Type holder = (Type) path.get(i);
            Type child = (Type) path.get(i + 1);
            Visualizer holderVis = factory.getVisualizer(holder, false);
            if (holderVis instanceof ListVisualizer && holder.isList()) {
                ((ListVisualizer) holderVis).selectType(child);
            } else if (holderVis instanceof TabbableView && child.getStyle() != null
                    && child.getStyle().isRepresentedAsTab()) {
                ((TabbableView) holderVis).showTab(child, null);
            }
        }
        Visualizer vis = context != null ? factory.getVisualizer(type, context) : factory.getVisualizer(type);
        if (vis instanceof AbstractView) {
            AbstractView view = (AbstractView) vis;
            if (highlightTreeEntry) {
                view.highlightTreeEntry(type);
            }
            view.scrollRectToVisible(new Rectangle(view.getSize()));
            view.focusFirstComponent(true);
        } else if (vis instanceof Component) {
            ((Component) vis).requestFocusInWindow();
        }
    }
}
