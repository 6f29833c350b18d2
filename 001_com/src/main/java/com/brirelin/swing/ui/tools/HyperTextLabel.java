package com.brirelin.swing.ui.tools;

import javax.swing.JLabel;

/**
 * Label that is a link: it opens the URL in the browser when clicked.
 */
public class HyperTextLabel extends JLabel {

    public HyperTextLabel(String text, String url) {
        super(text);
        setToolTipText(url);
        addMouseListener(new HRefMouseAdapter(this, url));
    }
}
