/*
 * Shows HTML text in a scrolled editor pane and passes clicked links to BrowserControl.displayURL;
 * focus listeners added to the panel are also added to the pane.
 */
package com.brirelin.swing.ui.tools;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Shows HTML text in a scrolled editor pane; links open in the browser.
 */
public class SimpleHTMLBrowser extends JPanel implements HyperlinkListener {

    private JEditorPane _pane;

    /**
     * @param editable if true the HTML text can be edited
     */
    public SimpleHTMLBrowser(boolean editable) {
        super(new BorderLayout());
        // The "text/html" content type makes the pane parse and render its text as HTML rather
        // than as plain text.
        _pane = new JEditorPane("text/html", "");
        _pane.setEditable(editable);
        _pane.addHyperlinkListener(this);
        add(new JScrollPane(_pane), BorderLayout.CENTER);
    }

    public String getText() {
        return _pane.getText();
    }

    public void setText(String text) {
        // Null is shown as an empty page; the caret then moves to 0 so that long text opens
        // scrolled to the top.
        _pane.setText(text != null ? text : "");
        _pane.setCaretPosition(0);
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks (ACTIVATED) open a link, not hover events; getURL is null when the link text
        // cannot form a URL, and such links are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
            com.brirelin.core.util.io.BrowserControl.displayURL(e.getURL().toString());
        }
    }

    public void addFocusListener(java.awt.event.FocusListener l) {
        super.addFocusListener(l);
        // _pane is null until the constructor has assigned it, so a call before that only
        // registers on the panel.
        if (_pane != null) {
            _pane.addFocusListener(l);
        }
    }
}
