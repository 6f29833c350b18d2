/*
 * Stacks a container's visible components in one line, top to bottom or left to right, with a
 * fixed gap between neighbours. The size methods add up the visible components along that line and
 * take the largest one across it. layoutContainer places each visible component at its preferred
 * length along the line and at the container's full inner width or height across it.
 */
package com.brirelin.swing.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.SwingConstants;

/**
 * Lays the visible components out one after the other, each at its preferred size across the
 * list direction stretched to the container: top to bottom (vertical, the default) or left to
 * right (horizontal), with a gap between them.
 */
public class ListLayout implements LayoutManager {

    /**
     * Both methods test only for HORIZONTAL, so any other value lays the components out
     * vertically.
     */
    private int _orientation = SwingConstants.VERTICAL;
    private int _gap;

    public ListLayout() {
        this(0);
    }

    /**
     * @param gap the space between two components in pixels
     */
    public ListLayout(int gap) {
        _gap = gap;
    }

    /**
     * @param orientation SwingConstants.VERTICAL or SwingConstants.HORIZONTAL
     */
    public void setOrientation(int orientation) {
        _orientation = orientation;
    }

    /**
     * Components are read from the container at layout time, so nothing is recorded here.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    /**
     * Adds the minimum or preferred sizes along the line and keeps the largest across it, counting
     * visible components only. For example, vertical with heights 20 and 30, widths 50 and 80 and
     * a gap of 5 gives 80 wide by 55 high, before insets.
     */
    private Dimension layoutSize(Container parent, boolean minimum) {
        int along = 0;
        int across = 0;
        int count = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);
            if (!comp.isVisible()) {
                continue;
            }
            Dimension d = minimum ? comp.getMinimumSize() : comp.getPreferredSize();
            if (_orientation == SwingConstants.HORIZONTAL) {
                along += d.width;
                across = Math.max(across, d.height);
            } else {
                along += d.height;
                across = Math.max(across, d.width);
            }
            count++;
        }
        // Gaps fall only between components, so zero or one visible component adds no gap.
        if (count > 1) {
            along += (count - 1) * _gap;
        }
        Insets insets = parent.getInsets();
        if (_orientation == SwingConstants.HORIZONTAL) {
            return new Dimension(along + insets.left + insets.right, across + insets.top + insets.bottom);
        }
        return new Dimension(across + insets.left + insets.right, along + insets.top + insets.bottom);
    }

    /**
     * Lengths along the line always come from the preferred sizes, whatever the container's size.
     * Nothing is shrunk to fit, and any extra space stays empty at the end.
     */
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int x = insets.left;
        int y = insets.top;
        int width = parent.getWidth() - insets.left - insets.right;
        int height = parent.getHeight() - insets.top - insets.bottom;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);
            if (!comp.isVisible()) {
                continue;
            }
            Dimension d = comp.getPreferredSize();
            // Across the line, each component takes the container's whole inner extent rather than
            // its own preferred size.
            if (_orientation == SwingConstants.HORIZONTAL) {
                comp.setBounds(x, y, d.width, height);
                x += d.width + _gap;
            } else {
                comp.setBounds(x, y, width, d.height);
                y += d.height + _gap;
            }
        }
    }
}
