/*
 * Prints one Swing component across as many pages as it needs. Each call to print fits the
 * component's width to the page by scaling it down, cuts its height into page-tall bands, and
 * paints only the band for the requested page index.
 */
package com.brirelin.swing.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JComponent;

/**
 * Prints a component: scaled down to the page width if it is wider, and cut into as many pages
 * as its height needs.
 */
public class SimplePrintableArea implements Printable {

    private JComponent _component;

    public SimplePrintableArea(JComponent component) {
        _component = component;
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        double width = _component.getWidth() > 0 ? _component.getWidth() : _component.getPreferredSize().getWidth();
        double height = _component.getHeight() > 0 ? _component.getHeight() : _component.getPreferredSize().getHeight();
        // The scale is capped at 1 so narrow components are never enlarged. For example, a
        // component 1000 wide on 500 points of imageable width gets 0.5, so one page holds twice
        // the imageable height.
        double scale = Math.min(1.0, pageFormat.getImageableWidth() / width);
        double pageHeight = pageFormat.getImageableHeight() / scale;
        // The band for page n starts at n * pageHeight; a start at or past the component's height
        // means there is no such page.
        if (pageIndex * pageHeight >= height) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) graphics;
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        g2.scale(scale, scale);
        g2.translate(0, -pageIndex * pageHeight);
        g2.setClip(0, (int) (pageIndex * pageHeight), (int) width, (int) Math.ceil(pageHeight));
        boolean buffered = _component.isDoubleBuffered();
        _component.setDoubleBuffered(false);
        // A component that was never laid out has width 0, so it is sized to its preferred size
        // before painting.
        if (_component.getWidth() == 0) {
            _component.setSize(_component.getPreferredSize());
            _component.validate();
        }
        _component.printAll(g2);
        _component.setDoubleBuffered(buffered);
        return PAGE_EXISTS;
    }
}
