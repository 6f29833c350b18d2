package com.brirelin.pdf;

import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;

import java.awt.Color;

/**
 * The page footer: an empty, unnumbered footer whose top border draws a thin rule above the print
 * info and page info that PdfPageEvent writes at the bottom of each page.
 */
public class FooterLine extends HeaderFooter {

	public FooterLine() {
		super(new Phrase(""), false);
		setBorder(Rectangle.TOP);
		setBorderWidth(0.5f);
		setBorderColor(new Color(160, 160, 160));
	}
}
