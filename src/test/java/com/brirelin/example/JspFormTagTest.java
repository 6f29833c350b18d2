/*
 * Requests the web application's root and checks that the JSP page renders the sample form: the
 * customer name, the total and a field label.
 */
package com.brirelin.example;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** index.jsp renders the sample form through the form tag. */
public class JspFormTagTest {

	@Test
	public void jspPageShowsTheForm() throws Exception {
		String page = WebApp.get("");
		assertNotNull(page, WebApp.fieldWithValue(page, "Alice Smith"));
		assertNotNull(WebApp.fieldWithValue(page, "228.91"));
		assertTrue(page.contains(">Customer name</label>"));
	}
}
