/*
 * Replaces the look and feel's tool tip UI so that a tip text is split at '\n' and drawn line by
 * line. paint and getPreferredSize both split the text through getLines and share the same 3-pixel
 * side padding, so the drawn text fits the computed size. Text starting with "<html>" is left to
 * BasicToolTipUI.
 */
package com.brirelin.swing.ui.tooltip;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Tool tip UI that shows the line breaks ('\n') of a tool tip text as separate lines.
 * {@link #initialize()} installs it for all tool tips.
 */
public class MultiLineToolTipUI extends BasicToolTipUI {

    /**
     * A single instance serves every tool tip; it holds no state, since the text is read from the
     * component on each call.
     */
    private static final MultiLineToolTipUI _sharedInstance = new MultiLineToolTipUI();

    /**
     * Installs this UI as the look and feel's tool tip UI.
     */
    public static void initialize() {
        UIManager.put("ToolTipUI", MultiLineToolTipUI.class.getName());
        // UIDefaults looks up the class name under "ToolTipUI", then this key to find the Class
        // whose createUI it calls.
        UIManager.put(MultiLineToolTipUI.class.getName(), MultiLineToolTipUI.class);
    }

    public static ComponentUI createUI(JComponent c) {
        return _sharedInstance;
    }

    private String[] getLines(JComponent c) {
        String text = ((JToolTip) c).getTipText();
        if (text == null) {
            return new String[0];
        }
        // A limit of -1 keeps trailing empty strings, so "a\n" gives two lines and the tip is
        // sized with an empty last line.
        return text.split("\n", -1);
    }

    public void paint(Graphics g, JComponent c) {
        if (((JToolTip) c).getTipText() != null && ((JToolTip) c).getTipText().startsWith("<html>")) {
            super.paint(g, c);
            return;
        }
        FontMetrics metrics = c.getFontMetrics(c.getFont());
        Insets insets = c.getInsets();
        g.setColor(c.getForeground());
        g.setFont(c.getFont());
        String[] lines = getLines(c);
        // The first baseline is the top inset plus the ascent; each further line moves down by the
        // full font height.
        int y = insets.top + metrics.getAscent();
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], insets.left + 3, y);
            y += metrics.getHeight();
        }
    }

    public Dimension getPreferredSize(JComponent c) {
        if (((JToolTip) c).getTipText() != null && ((JToolTip) c).getTipText().startsWith("<html>")) {
            return super.getPreferredSize(c);
        }
        FontMetrics metrics = c.getFontMetrics(c.getFont());
        Insets insets = c.getInsets();
        String[] lines = getLines(c);
        int width = 0;
        for (int i = 0; i < lines.length; i++) {
            width = Math.max(width, metrics.stringWidth(lines[i]));
        }
        // Example: two lines, a font height of 15 and insets of 1 on all sides give a height of
        // 2*15+1+1+2 = 34.
        return new Dimension(width + insets.left + insets.right + 6,
                lines.length * metrics.getHeight() + insets.top + insets.bottom + 2);
    }
}
