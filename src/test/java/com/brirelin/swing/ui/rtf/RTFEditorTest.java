package com.brirelin.swing.ui.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextPane;

import org.junit.Test;

public class RTFEditorTest {

	/**
	 * The editor that main puts in its window shows an RTF text with its styles and gives it back as RTF.
	 * main itself needs a display, so the editor is built as main builds it, with no window.
	 */
	@Test
	public void showsRichTextAndGivesItBackAsRtf() throws Exception {
		RTFEditor editor = new RTFEditor(500);
		editor.build();
		editor.setText("{\\rtf1\\ansi{\\fonttbl\\f0\\fswiss Helvetica;}\\f0\\pard Hello {\\b bold} world.\\par}");
		JTextPane pane = (JTextPane) editor.getEditorField();
		assertEquals("Hello bold world.\n", pane.getDocument().getText(0, pane.getDocument().getLength()));
		String rtf = editor.getText();
		assertTrue(rtf, rtf.startsWith("{\\rtf1"));
		assertTrue(rtf, rtf.contains("Hello \\b bold\\b0"));
	}
}
