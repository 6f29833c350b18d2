package com.brirelin.swing.ui.beans;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

/**
 * List cell renderer that shows each value as (multi-line) text and can highlight a text range
 * in one line (the current search hit).
 */
public class JTextAreaListRenderer extends JTextArea implements ListCellRenderer {

    private int _highlightLine = -1;
    private int _highlightFrom;
    private int _highlightTo;

    public JTextAreaListRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    /**
     * Highlights the characters from..to of the value in the line (list index).
     */
    public void setTextHighlighting(int line, int from, int to) {
        _highlightLine = line;
        _highlightFrom = from;
        _highlightTo = to;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        setText(value != null ? value.toString() : "");
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setFont(list.getFont());
        getHighlighter().removeAllHighlights();
        if (index == _highlightLine && _highlightTo > _highlightFrom) {
            try {
                getHighlighter().addHighlight(_highlightFrom, Math.min(_highlightTo, getText().length()),
                        new DefaultHighlighter.DefaultHighlightPainter(Color.yellow));
            } catch (BadLocationException e) {
                // the range lies outside this value: nothing is highlighted
            }
        }
        return this;
    }
}
