package com.brirelin.swing.ui;

import javax.swing.JTextArea;

/**
 * Text area that can print itself.
 */
public class PrintableTextArea extends JTextArea {

    public PrintableTextArea() {
        super();
    }

    /**
     * Shows the print dialog and prints the area.
     */
    public void showPrintDialog() {
        Printer.print(this);
    }
}
