/*
 * Requests the form built through the API and checks its list, its labelled field and its
 * own-action button. It then sends that user action against the page's domId and expects the
 * controller's message back.
 */
package com.brirelin.example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The form built through the API (APIDemoServlet) with its own action controller. */
public class APIDemoServletTest {

	@Test
	public void apiGoShowsTheFormWithTheOwnActionButtonThatAnswersWithItsMessage() throws Exception {
		String page = WebApp.get("APIDemoServlet?action=api-go");
		assertTrue(page, page.contains("'addListNode'"));
		assertTrue(page.contains(">Customer name</label>"));
		assertTrue(page.contains("id= \"button_ownAction\""));

		// The domId read from the first page ties the action to the form that request built.
		String answer = WebApp.get("eforms?performUserAction=ownAction&domId=" + WebApp.domId(page));
		assertTrue(answer, answer.contains("this is my own implemted action"));
	}
}
