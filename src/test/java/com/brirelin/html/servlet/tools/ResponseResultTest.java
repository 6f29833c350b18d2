package com.brirelin.html.servlet.tools;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Client actions collected for an answer. */
public class ResponseResultTest {

	@Test
	public void aNotifyMessageKeepsItsTitleAndFlags() {
		ResponseResult result = new ResponseResult();
		AbstractAJAXHTMLResponse.addNotifyMessage(null, result, "Please check the form", "", "error", "Errors", false, true);
		String answer = result.toString();
		assertTrue(answer, answer.contains("function=setNotifyMessage"));
		assertTrue(answer, answer.contains("Errors_;_false_;_true"));
	}
}
