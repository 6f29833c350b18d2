package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

/**
 * Concrete implementation of CompositeView used to visualize simple group.
 */
public class SimpleGroupView extends AbstractCompositeView {

    /**
     * Constructor for this class.
     * 
     * @param simpleGroup
     *            the object to visualize.
     */
    public SimpleGroupView(SimpleGroup simpleGroup) {
        this(simpleGroup, null);
    }

    /**
     * Constructor for this class.
     * 
     * @param simpleGroup
     *            the object to visualize.
     * @param context
     *            the global view data object.
     */
    public SimpleGroupView(SimpleGroup simpleGroup, Type context) {
        super(context);
        setModel(simpleGroup);
    }

    /**
     * Required marking is not applied to a simple group view.
     */
    public void setRequired(boolean aBoolean) {
    }

    /**
     * Selects the given type in the view of the parent list, if that is a simple group list view.
     */
    public void focus(Type aType) {
        // Only a group inside a list handles focus; a standalone group ignores the request.
        if (getModel().getParentList() != null) {
            Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(getModel().getParentList(), getContext());
            
            // Only a SimpleGroupListView can select the type; any other visualizer of the parent
            // list is left alone.
            if (vis != null
                    && vis.getImplementation() instanceof SimpleGroupListView) {
                ((SimpleGroupListView) vis.getImplementation()).selectType(aType);
            }

        }
    }

    public void setApplicationRequired(boolean aBoolean) {

    }
}
