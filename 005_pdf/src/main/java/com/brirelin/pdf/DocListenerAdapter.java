package com.brirelin.pdf;

import com.brirelin.core.log.LogRegistry;
import com.lowagie.text.Chunk;
import com.lowagie.text.DocListener;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.html.simpleparser.HTMLWorker;

import java.io.StringReader;
import java.util.Iterator;

/**
 * A DocListener that collects what iText's HTML parser hands to a document into one Phrase, so
 * that text with HTML markup can be put into a table cell. Page events are of no concern here.
 */
public class DocListenerAdapter implements DocListener {

	/** the phrase that receives the parsed elements. */
	private Phrase _phrase;

	/** the font the collected text is printed in. */
	private Font _font;

	public DocListenerAdapter(Font font) {
		_font = font;
		_phrase = new Phrase("", font);
	}

	/**
	 * Returns the content as a phrase in the given font. Text with HTML markup is parsed, and its
	 * bold and italic parts keep their style; line breaks and paragraphs become new lines.
	 */
	public static Phrase getHTMLContentPhrase(String content, Font font) {
		if (content == null || content.indexOf('<') < 0) {
			return new Phrase(content == null ? "" : content, font);
		}
		DocListenerAdapter listener = new DocListenerAdapter(font);
		HTMLWorker worker = new HTMLWorker(listener);
		try {
			worker.parse(new StringReader(content));
		} catch (Exception ex) {
			LogRegistry.getInstance().warn(DocListenerAdapter.class, "Couldn't parse HTML content: " + ex.getMessage());
			return new Phrase(content, font);
		}
		return listener.getPhrase();
	}

	/**
	 * The collected content.
	 */
	public Phrase getPhrase() {
		return _phrase;
	}

	/**
	 * Each chunk of an element is added in the font of this adapter, with the bold and italic
	 * style of its own font. A new element after the first starts on a new line.
	 */
	public boolean add(Element element) throws DocumentException {
		if (_phrase.size() > 0) {
			_phrase.add(Chunk.NEWLINE);
		}
		Iterator chunks = element.getChunks().iterator();
		while (chunks.hasNext()) {
			Chunk chunk = (Chunk) chunks.next();
			Font font = new Font(_font);
			if (chunk.getFont() != null && chunk.getFont().getStyle() != Font.UNDEFINED) {
				font.setStyle(_font.getStyle() | chunk.getFont().getStyle());
			}
			if (chunk.getContent().equals(Chunk.NEWLINE.getContent())) {
				_phrase.add(Chunk.NEWLINE);
			} else {
				_phrase.add(new Chunk(chunk.getContent(), font));
			}
		}
		return true;
	}

	public boolean newPage() {
		_phrase.add(Chunk.NEWLINE);
		return true;
	}

	// The rest of the DocListener callbacks concern pages, which a phrase does not have.

	public void open() {
	}

	public void close() {
	}

	public boolean setPageSize(Rectangle pageSize) {
		return false;
	}

	public boolean setMargins(float marginLeft, float marginRight, float marginTop, float marginBottom) {
		return false;
	}

	public boolean setMarginMirroring(boolean marginMirroring) {
		return false;
	}

	public boolean setMarginMirroringTopBottom(boolean marginMirroringTopBottom) {
		return false;
	}

	public void setPageCount(int pageN) {
	}

	public void resetPageCount() {
	}

	public void setHeader(HeaderFooter header) {
	}

	public void resetHeader() {
	}

	public void setFooter(HeaderFooter footer) {
	}

	public void resetFooter() {
	}
}
