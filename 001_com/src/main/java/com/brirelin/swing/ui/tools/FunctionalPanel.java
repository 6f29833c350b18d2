package com.brirelin.swing.ui.tools;

import javax.swing.JPanel;

/**
 * Panel that holds the functional (content) part of a list view.
 */
public class FunctionalPanel extends JPanel {
}
