/*
 * Shows either its content component or an empty spring panel as its only child, depending on the
 * collapsed state. collapse and expand both clear the panel, add the chosen child with constraints
 * that fill the whole panel, and revalidate the panel and its root so the surrounding layout is
 * recomputed. getExpandCollapseBorderSet builds a BorderActionSet whose two actions call collapse
 * and expand on a controller.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.util.BrireLinProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CollapsiblePanel extends JPanel implements Collapsible {
    private boolean _collapsed = false;
    private GridBagConstraints _constraints;
    private JComponent _content;
    private JPanel _spring;

    public CollapsiblePanel(final JComponent content) {
        _content = content;
        setLayout(new GridBagLayout());
        _constraints = new GridBagConstraints();
        // Starting expanded puts the content in the panel at once and sets _collapsed to false.
        expand();
    }

    public boolean isCollapsed() {
        return _collapsed;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public JComponent getContentPanel() {
        return _content;
    }

    public void setContentPanel(final JPanel newContent) {
        _content = newContent;
        // The current state is reapplied so the new content is shown straight away, or stays
        // hidden behind the spring while collapsed.
        if (_collapsed) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * Collapse the content of this component
     */
    public void collapse() {
        _collapsed = true;
        // The panel is hidden while its child is swapped and shown again after revalidate.
        setVisible(false);
        removeAll();

        _constraints.gridx = GridBagConstraints.RELATIVE;
        _constraints.gridy = 0;
        _constraints.gridheight = GridBagConstraints.REMAINDER;
        _constraints.gridwidth = GridBagConstraints.REMAINDER;
        _constraints.weightx = 1.0;
        _constraints.weighty = 1.0;
        _constraints.anchor = GridBagConstraints.WEST;
        _constraints.fill = GridBagConstraints.BOTH;

        // The spring keeps the collapsed panel filled with an empty child in the same cell the
        // content used.
        add(getSpring(), _constraints);
        revalidate();
        setVisible(true);
        // getRoot is null while the panel is not in a component tree, so root validation is
        // skipped then.
        if (SwingUtilities.getRoot(this) != null) {
            SwingUtilities.getRoot(this).validate();
        }
    }

    /**
     * Expand the content of this component
     */
    public void expand() {
        _collapsed = false;
        setVisible(false);
        removeAll();

        _constraints.gridx = GridBagConstraints.RELATIVE;
        _constraints.gridy = 0;
        _constraints.gridheight = GridBagConstraints.REMAINDER;
        _constraints.gridwidth = GridBagConstraints.REMAINDER;
        _constraints.weightx = 1.0;
        _constraints.weighty = 1.0;
        _constraints.anchor = GridBagConstraints.WEST;
        _constraints.fill = GridBagConstraints.BOTH;

        add(_content, _constraints);
        revalidate();
        setVisible(true);
        if (SwingUtilities.getRoot(this) != null) {
            SwingUtilities.getRoot(this).validate();
        }
    }

    /**
     * The normal action is named collapse with the down-arrow image and the inverse is named
     * expand with the up-arrow image; the up-arrow image also serves as the shadowed action image.
     * There is no shadowed inverse image, and the set is left aligned.
     */
    public static BorderActionSet getExpandCollapseBorderSet(Object controller) {
        return new BorderActionSet("collapse",
                new GenericAction("collapse", controller, "collapse"),
                new GenericAction("expand", controller, "expand"),
                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowDown_9x6.gif").getImage(),
                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowUp_9x6.gif").getImage(),
                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowUp_9x6.gif").getImage(), null, "bubbleHelpText",
                BorderActionSet.ALIGNMENT_LEFT);
    }

    public void setSpring(JPanel _spring) {
        this._spring = _spring;
    }

    public JPanel getSpring() {
        // The spring is created on first use and then reused by every collapse.
        if (_spring == null) {
            _spring = new JPanel();
        }
        return _spring;
    }
}
