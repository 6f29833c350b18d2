/*
 * Moves the UI to a type: the XPath held in the ACTION_NAME value is resolved against the Type
 * held in ACTION_SOURCE, and the target's visualizer is shown and jumped to.
 */
package com.brirelin.core.rule;

import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.awt.event.ActionEvent;

/**
 * Set focus on next type.
 *
 */
public class JumpToAction extends javax.swing.AbstractAction {

    /**
     * Default const.
     */
    public JumpToAction() {
    }

    /**
     * Const.
     */
    public JumpToAction(String name) {
        super(name);
    }

    /**
     * actionPerformed.
     *
     * @param event event
     */
    public void actionPerformed(ActionEvent event) {
        String commandName = (String) getValue("ACTION_NAME");
        Object typeSource = getValue("ACTION_SOURCE");
        // Without a Type as the source there is no base for the path, so the action does nothing.
        if (typeSource != null && typeSource instanceof Type) {
            Type sourceType = (Type)typeSource;
            Type target = TypePathExecuter.getInstance().getTypeForXPath(sourceType, commandName);
            if (target != null) {
                Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(target);
                // A target that has no visualizer is skipped silently.
                if (vis != null) {
                    vis.setVisible(true);
                    vis.jumpTo();
                }
            }
        }
    }

}
