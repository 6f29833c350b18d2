/*
 * Prints a single Swing component through the Java print service. A Printer holds the component;
 * showPrintDialog puts A4 paper and a fixed printable area in an attribute set, wraps the
 * component in a Printable, shows the print dialog with those attributes and prints only if the
 * user confirms. The static print method is the entry point, and main opens a demo window with a
 * text area and a print button.
 */
package com.brirelin.swing.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * PrinterView Class to print JComponents.
 */
public class Printer 
{    
    private MediaSizeName defaultSize = MediaSizeName.ISO_A4;
    /**
     * Arguments are x, y, width and height in millimetres; on A4 (210 by 297 mm) this leaves 15 mm
     * left and top, 210 - 15 - 187 = 8 mm right and 297 - 15 - 267 = 15 mm bottom.
     */
    private MediaPrintableArea defaultPrintableArea = new MediaPrintableArea(15, 15, 187, 267, MediaPrintableArea.MM);
    private JComponent _printComponent=null;

    public Printer(JComponent aComponentToPrint)
    {
        _printComponent = aComponentToPrint;
    }    
    	
	/**
	 * Builds a Printer for the component and discards whether the job was printed.
	 */
	public static void print(JComponent component) 
    {
		new Printer(component).showPrintDialog();
	}	
	
	/**
	 * shows the print dialog.
	 *
	 */
	private boolean showPrintDialog() 
    {
	    return showPrintDialog("Java Printing");
	}

    /**
     * shows the print dialog.
     * @param jobName
     * @return true if the job was printed
     */
    private boolean showPrintDialog(String jobName) 
    {
        // The same attribute set goes to both the dialog and the print call, so settings the user
        // picks in the dialog are the ones the job uses.
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        aset.add(defaultSize);
        aset.add(defaultPrintableArea);

        PrinterJob job = PrinterJob.getPrinterJob();
        
        job.setPrintable(createPrintableFor(getPrintComponent()));
        job.setJobName(jobName);

        // printDialog returns false when the user cancels; no job runs and the method falls
        // through to return false, as it also does when print throws.
        if (job.printDialog(aset))
            try 
            {
                job.print(aset);
                return true;
            } 
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        return false;
    }
	
	public static void main(String[] args) 
    {

		JFrame frame = new JFrame("PrintableTextArea");
		JScrollPane scroll = new JScrollPane();

		frame.getContentPane().setLayout(new BorderLayout());

		final PrintableTextArea pane = new PrintableTextArea();

		scroll.getViewport().add(pane, null);

		frame.getContentPane().add(scroll, BorderLayout.CENTER);
		frame.getContentPane().add(new JButton(new AbstractAction("PRINT") 
        {
		    public void actionPerformed(ActionEvent e) 
            {
				pane.showPrintDialog();
			}
		}), BorderLayout.SOUTH);

		frame.setSize(600, 450);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);

	}

    private JComponent getPrintComponent()
    {
        return _printComponent;
    }
    
    /**
     * 
     * @param aComponentToPrint
     * @return printable wrapping the given component
     */
    private Printable createPrintableFor(JComponent aComponentToPrint)
    {
        SimplePrintableArea printarea = new SimplePrintableArea(aComponentToPrint);        
        return printarea;
    }
}
