/*
 * Checks the paged purchase order form through the web application that WebApp starts. Each test
 * loads a form with action=loadjaxfront and finds input fields on the returned HTML by their
 * value. It then reads the item list's component ID from the pager's link to page 2 and asks for
 * that page with action=showPage and the form's domId. WebApp.get sends back the session cookie it
 * got, so the showPage request reaches the form instance the loading request created. Two tests
 * write changed copies of the XUI (and of the data) to temporary files and pass their file URIs in
 * place of the webapp paths.
 */
package com.brirelin.example;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** A form with pages (po-paged.xui: the order items as a paging list) and action=showPage. */
public class FormPagingTest {

	@Test
	public void theFirstPageIsShownThenTheSecondAfterShowPage() throws Exception {
		// The first page shows the Lawnmower, the first item, but not the Baby Monitor, which must
		// come from page 2.
		String page = WebApp.get("eforms?action=loadjaxfront&xsdDoc=examples/purchaseOrder/po.xsd"
			+ "&xuiDoc=examples/purchaseOrder/po-paged.xui&xmlDoc=examples/purchaseOrder/po.xml");
		assertNotNull(WebApp.fieldWithValue(page, "Lawnmower"));
		assertNull(WebApp.fieldWithValue(page, "Baby Monitor"));
		// The pager link is HTML-escaped, hence the &amp; in the pattern; group 1 captures the
		// list's JID, which identifies the list for showPage.
		String list = WebApp.find(page, "showPage\\(this,[0-9]+,'&amp;xpath=(JID\\w+)&amp;page=2'\\)");
		// Without the domId, and without the session cookie WebApp.get keeps, the server could not
		// find the form instance loaded above.
		String second = WebApp.get("eforms?action=showPage&domId=" + WebApp.domId(page) + "&xpath=" + list + "&page=2");
		assertTrue(second.contains("Baby Monitor"));
		assertFalse(second.contains("Lawnmower"));
	}

	@Test
	public void aListThatStartsOnItsLastItemShowsTheLastPage() throws Exception {
		File xui = File.createTempFile("po-paged-last", ".xui");
		xui.deleteOnExit();
		// The path is relative to the working directory, so the test must run from the folder that
		// holds 003_brirelin.
		String paged = Files.readString(new File("003_brirelin/src/main/webapp/examples/purchaseOrder/po-paged.xui").toPath());
		// If the XUI holds no literal <paging/>, the replace changes nothing and the form would
		// open on its first page, failing the asserts below.
		Files.writeString(xui.toPath(), paged.replace("<paging/>", "<paging/><startupSelection>last</startupSelection>"));
		// The file: URI makes the server read the changed XUI from disk instead of from the webapp
		// folder.
		String page = WebApp.get("eforms?action=loadjaxfront&xsdDoc=examples/purchaseOrder/po.xsd&xmlDoc=examples/purchaseOrder/po.xml"
			+ "&xuiDoc=" + xui.toURI());
		// With startupSelection set to last, the last item (Baby Monitor) shows first and the
		// Lawnmower page is not rendered.
		assertNotNull(WebApp.fieldWithValue(page, "Baby Monitor"));
		assertNull(WebApp.fieldWithValue(page, "Lawnmower"));
	}

	@Test
	public void aListWhoseFirstPageIsHiddenShowsItsFirstVisiblePage() throws Exception {
		String dir = "003_brirelin/src/main/webapp/examples/purchaseOrder/";
		File xui = File.createTempFile("po-paged-hidden", ".xui");
		xui.deleteOnExit();
		File xml = File.createTempFile("po-three-items", ".xml");
		xml.deleteOnExit();
		// a rule hides the first item, the Lawnmower; a third item leaves two visible pages
		Files.writeString(xui.toPath(), Files.readString(new File(dir + "po-paged.xui").toPath()).replace("<nls>",
			"<component xpath=\"/purchaseOrder/items/item\"><behaviour><rule><event><trigger>initialization</trigger></event>"
			+ "<condition><formulaExpression>nodeValue(\"product\") == \"Lawnmower\"</formulaExpression></condition>"
			+ "<action><mainAction><uiAction><methodName>setVisible</methodName><param><type>boolean</type><value>false</value></param>"
			+ "</uiAction></mainAction></action></rule></behaviour></component><nls>"));
		// A third item is added before </items>; with the Lawnmower hidden, the Baby Monitor and
		// the Kettle remain on two visible pages.
		Files.writeString(xml.toPath(), Files.readString(new File(dir + "po.xml").toPath()).replace("</items>",
			"<item><product>Kettle</product><quantity>1</quantity><price>10.00</price><amount>10.00</amount></item></items>"));
		String page = WebApp.get("eforms?action=loadjaxfront&xsdDoc=examples/purchaseOrder/po.xsd&xuiDoc=" + xui.toURI() + "&xmlDoc=" + xml.toURI());
		// The pager still links to page=2, the first page a user can reach once the hidden item's
		// page is skipped.
		String list = WebApp.find(page, "showPage\\(this,[0-9]+,'&amp;xpath=(JID\\w+)&amp;page=2'\\)");
		String second = WebApp.get("eforms?action=showPage&domId=" + WebApp.domId(page) + "&xpath=" + list + "&page=2");
		assertTrue(second.contains("Baby Monitor"));
		// the page of the Baby Monitor is the first visible one, so it has no Previous button
		assertFalse(second.contains("jax-paging-previous-button"));
	}

	@Test
	public void thePagerAndTheMessagesShowTextsOfTheFormsLanguage() throws Exception {
		String paged = "eforms?action=loadjaxfront&xsdDoc=examples/purchaseOrder/po.xsd"
			+ "&xuiDoc=examples/purchaseOrder/po-paged.xui&xmlDoc=examples/purchaseOrder/po.xml";
		// language=de switches the pager button text to its German form.
		assertTrue(WebApp.get(paged + "&language=de").contains("jax-paging-button-text\">Weiter<"));
		String page = WebApp.get(paged);
		assertTrue(page.contains("jax-paging-button-text\">Next<"));
		// Captures the JID of the form's root div; the Validate button builds its xpath from the
		// root ID in the browser.
		String root = WebApp.find(page, "data-focus=\"div_(JID\\w+)\"");
		// as the page's Validate button asks
		String button = WebApp.find(page, "performUserAction\\('validate', '&amp;xpath=' \\+ brirelin.rootId\\(\\) \\+ '([^']*)'").replace("&amp;", "&");
		// Rebuilds the button's request: the root ID followed by the remaining parameters from the
		// button, with &amp; turned back into &.
		String answer = WebApp.get("eforms?performUserAction=validate&domId=" + WebApp.domId(page) + "&xpath=" + root + button);
		// The answer is the failure message, so a failed check shows what the server returned.
		assertTrue(answer, answer.contains("The form is valid"));
	}
}
