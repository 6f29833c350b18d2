/*
 * Opens an existing PDF form and sets one AcroForm field through iText's PdfStamper. It then
 * writes the stamped copy to a new file.
 */
package com.brirelin.pdf;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.FileOutputStream;

public class PdfFieldUpdater {
	
	
	public static void main(String[] args) {
		
		try {
		
		PdfReader reader = new PdfReader("4_Conozca a su Cliente_0108_FORM.pdf");
        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream("test3.pdf"));
        AcroFields fields = stamper.getAcroFields();
        fields.setField("Primer TitularNombre", "Jane Sample");
        
        // Closing the stamper writes the output file, so it must happen before the reader is
        // closed.
        stamper.close();
        reader.close();
		
		}
		catch(Throwable t) {
			// Any failure, including a missing input file, is only printed.
			t.printStackTrace();
		}
		
	}
	
	
}
