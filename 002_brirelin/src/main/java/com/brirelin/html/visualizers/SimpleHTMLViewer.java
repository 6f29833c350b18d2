/*
 * Swing window that shows an HTML snippet in a scrollable JLabel, with one shared instance created
 * lazily by getInstance.
 */
package com.brirelin.html.visualizers;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SimpleHTMLViewer extends JFrame {
    JScrollPane sp = null;
    JPanel spContent = null;

    private static SimpleHTMLViewer instance = null;


    /**
     * The window is shown at 400x400 as soon as it is constructed.
     */
    public SimpleHTMLViewer() {

        spContent = new JPanel(new BorderLayout());

        sp = new JScrollPane(spContent);


        getContentPane().add(sp);

        setSize(400, 400);
        setVisible(true);

    }

    public static SimpleHTMLViewer getInstance() {
        if (instance == null) {
            instance = new SimpleHTMLViewer();
        }
        return instance;
    }


    public void setHTML(String html) {
        // Previous content is cleared so only the latest snippet is shown.
        spContent.removeAll();

        // Text with no "<html>" tag is wrapped in one so the JLabel renders it as HTML.
        if (html.indexOf("<html>") >= 0) {
            spContent.add(new JLabel(html), BorderLayout.CENTER);
        } else {
            spContent.add(new JLabel("<html>" + html + "</html>"), BorderLayout.CENTER);
        }


        spContent.revalidate();
        setVisible(true);
        repaint();
    }


}
