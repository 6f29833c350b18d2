/*
 * Opens the sample purchase order through the eforms servlet and checks the generated HTML:
 * fields, captions, list rows, layout, tabs, the error tree, served images and scripts. It also
 * checks the info page, the showHTML frame and the error page for forms that cannot be built.
 * Field and group ids are JID values read from the HTML through WebApp helpers, and follow-up
 * requests reuse the page's domId.
 */
package com.brirelin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Opening the sample form through the servlet (action=loadjaxfront), the info page and the licence banner. */
public class FormPageTest {

	@Test
	public void loadjaxfrontShowsTheFieldsWithTheirValuesCaptionsAndTheList() throws Exception {
		String page = WebApp.openSampleForm();
		// A domId means the server holds the form for further requests.
		assertNotNull(WebApp.domId(page));
		assertNotNull(WebApp.fieldWithValue(page, "Alice Smith"));
		assertNotNull(WebApp.fieldWithValue(page, "228.91"));
		assertNotNull(WebApp.fieldWithValue(page, "Lawnmower"));
		assertNotNull(WebApp.fieldWithValue(page, "Baby Monitor"));
		assertTrue(page.contains(">Customer name</label>"));
		assertTrue(page.contains("Order items"));
		// One delete button per row, for the two order items.
		assertEquals(2, page.split("'deleteListNode'").length - 1);
	}

	@Test
	public void fieldHoldersAreDivTablesThatTheBrowserKeepsInPlace() throws Exception {
		String page = WebApp.openSampleForm();
		// Field rows are div elements with the divTableRow class, not table rows.
		assertTrue(page.contains("<div class=\"divTableRow\">"));
		assertFalse(page.contains("<tr class=\"divTableRow\">"));
	}

	@Test
	public void onlyTheFieldsSaveNotTheDivsWrappedAroundThem() throws Exception {
		String page = WebApp.openSampleForm();
		// the date field saves itself (the street select of the plug-in too, see the tabs); their wrappers do not
		assertTrue(page.contains("-date\" type=\"text\" onblur=\"saveData(this,"));
		// No div element carries a saveData handler.
		assertFalse(Pattern.compile("<div[^>]*saveData").matcher(page).find());
	}

	@Test
	public void aFormThatCannotBeBuiltAnswersTheErrorPage() throws Exception {
		String form = "eforms?action=loadjaxfront&xuiDoc=examples/purchaseOrder/po.xui&xmlDoc=examples/purchaseOrder/po.xml&xsdDoc=";
		// A missing XSD file and a root element not in the schema both give the error page.
		assertTrue(WebApp.get(form + "examples/purchaseOrder/missing.xsd").contains("Not able to create form."));
		assertTrue(WebApp.get(form + "examples/purchaseOrder/po.xsd&root=noSuchRoot").contains("Not able to create form."));
	}

	@Test
	public void aDateTimeFieldHoldingADateAloneShowsTheDate() throws Exception {
		// A temporary copy of the sample XSD that types orderDate as xs:dateTime, while the XML
		// still holds a plain date.
		File xsd = File.createTempFile("po-datetime", ".xsd");
		xsd.deleteOnExit();
		String po = Files.readString(Path.of("003_brirelin/src/main/webapp/examples/purchaseOrder/po.xsd"));
		Files.writeString(xsd.toPath(), po.replace("name=\"orderDate\" type=\"xs:date\"", "name=\"orderDate\" type=\"xs:dateTime\""));
		String page = WebApp.get("eforms?action=loadjaxfront&xuiDoc=examples/purchaseOrder/po.xui&xmlDoc=examples/purchaseOrder/po.xml"
			+ "&xsdDoc=" + xsd.toURI());
		// The plain date is shown with slashes in the field's value.
		assertTrue(page.contains(" value=\"2026/12/01\" "));
	}

	@Test
	public void withoutALicenceTheFormShowsTheCommunityBanner() throws Exception {
		assertTrue(WebApp.openSampleForm().contains("free community license"));
	}

	@Test
	public void infoPageShowsTheServerInformation() throws Exception {
		WebApp.openSampleForm();
		// Both the info parameter and the info action answer the information page.
		assertTrue(WebApp.get("eforms?info=1").contains("BRIRELIN SERVER INFORMATION"));
		assertTrue(WebApp.get("eforms?action=info").contains("BRIRELIN SERVER INFORMATION"));
	}

	@Test
	public void showHTMLShowsTheLinkedPage() throws Exception {
		// showHTML answers a page with an iframe that loads the linked file.
		String page = WebApp.get("eforms?action=showHTML&href=examples/purchaseOrder/po.xsd&name=sample");
		// what the answer's frame loads is the linked page
		String shown = WebApp.get(WebApp.find(page, "<iframe[^>]* src=\"([^\"]+)\""));
		// The frame serves the linked file unchanged.
		assertEquals(Files.readString(Path.of("003_brirelin/src/main/webapp/examples/purchaseOrder/po.xsd")), shown);
	}

	@Test
	public void groupsShownAsTabsAreSelectedOneByOne() throws Exception {
		// the sample form shows its order items and its delivery address on two tabs, the first selected
		String page = WebApp.openSampleForm();
		assertTrue(page.contains("role=\"tablist\""));
		assertNotNull(WebApp.fieldWithValue(page, "Lawnmower"));
		// Only the first tab's fields are rendered, so the address value is absent.
		assertFalse(page.contains("Palm Street"));
		String root = WebApp.find(page, "data-focus=\"div_(JID\\w+)\"");
		// The second tab's li follows the closing tag of the first.
		String tab = WebApp.find(page, "</li><li role=\"presentation\" id=\"tab_(JID\\w+)\"");
		// visualize with innerFrame and the tab id as selection renders the root group with that
		// tab selected.
		String shown = WebApp.get("eforms?action=visualize&innerFrame=true&domId=" + WebApp.domId(page) + "&xpath=" + root + "&selection=" + tab);
		assertTrue(shown.contains("<span>Delivery address"));
		assertNotNull(WebApp.fieldWithValue(shown, "12345"));
		// The street select shows the sample's street selected, three rows high, saving on click.
		assertTrue(shown.contains("<option selected value=\"Palm Street\">"));
		assertTrue(shown.contains("size=\"3\" onclick=\"saveData(this)\""));
		// The first tab's fields are no longer rendered.
		assertNull(WebApp.fieldWithValue(shown, "Lawnmower"));
	}

	@Test
	public void anErrorFoundByValidateShowsInTheErrorTreeOfThePage() throws Exception {
		String page = WebApp.openSampleForm();
		String form = "eforms?domId=" + WebApp.domId(page);
		// Emptying the email makes an error for validate to find.
		WebApp.get(form + "&action=saveData&xpath=" + WebApp.fieldWithValue(page, "alice@example.com") + "&postData=");
		String root = WebApp.find(page, "data-focus=\"div_(JID\\w+)\"");
		// the answer fills the div of the page's error tree
		assertTrue(WebApp.get(form + "&performUserAction=validate&showDetailedErrors=true&xpath=" + root).contains("xpath=div_error_" + root));
		// The page already holds that error div, named by div_error_ and the root id.
		assertTrue(page.contains("<div id=\"div_error_" + root + "\">"));
	}

	@Test
	public void theImagesThePagesAskForAreServed() throws Exception {
		String page = WebApp.openSampleForm();
		String form = "eforms?domId=" + WebApp.domId(page);
		// a page with the error tree: one after Validate has found an error
		WebApp.get(form + "&action=saveData&xpath=" + WebApp.fieldWithValue(page, "alice@example.com") + "&postData=");
		// Validate with detailed errors, so the refreshed page carries the error tree icons.
		WebApp.get(form + "&performUserAction=validate&showDetailedErrors=true&xpath=" + WebApp.find(page, "data-focus=\"div_(JID\\w+)\""));
		// Image sources are gathered from the form page, its refreshed version, the info page and
		// the API demo page.
		String pages = page + WebApp.get(form + "&action=refresh") + WebApp.get("eforms?action=info") + WebApp.get("APIDemoServlet?action=api-go");
		assertTrue(pages.contains("src=\"_images/icon_collapse_all.png\""));
		Matcher m = Pattern.compile("src=\"(_images/[^\"]+)\"").matcher(pages);
		int images = 0;
		for (; m.find(); images++) {
			String image = WebApp.get(m.group(1));
			// GIF files start with GIF8, and PNG files carry PNG from their second byte on.
			assertTrue(m.group(1), image.startsWith("GIF8") || image.startsWith("PNG", 1));
		}
		// More than ten fetched images show that the pattern actually matched.
		assertTrue(images > 10);
		// getImage serves images by their id as well.
		assertTrue(WebApp.get("eforms?action=getImage&id=_images/ok_16x16.gif").startsWith("GIF8"));
	}

	@Test
	public void thePageCallsTheServedJQueryAsJax() throws Exception {
		String page = WebApp.openSampleForm();
		int jquery = page.indexOf("<script type=\"text/javascript\" src=\"webjars/jquery/1.11.3/jquery.min.js\">");
		// jQuery must load before brirelin.js.
		assertTrue(jquery > 0 && jquery < page.indexOf("id=brirelin.js"));
		assertTrue(page.contains("src=\"webjars/jstree/3.3.8/jstree.min.js\""));
		assertTrue(WebApp.get("webjars/jquery/1.11.3/jquery.min.js").contains("jQuery v1.11.3"));
		String js = WebApp.get("eforms?action=getJavaScript&id=brirelin.js");
		assertTrue(js.contains("var $jax = jQuery, jQueryJAX = jQuery;"));
		// brirelin.js aliases $jax to jQuery rather than defining its own function.
		assertFalse(js.contains("function $jax"));
	}

	@Test
	public void showErrorOfAFieldOnTheOtherTabAnswersTheFormWithThatTab() throws Exception {
		String page = WebApp.openSampleForm();
		String form = "eforms?domId=" + WebApp.domId(page);
		String root = WebApp.find(page, "data-focus=\"div_(JID\\w+)\"");
		String tab = WebApp.find(page, "</li><li role=\"presentation\" id=\"tab_(JID\\w+)\"");
		// The zip field id is read from the address tab, which only this visualize answer renders.
		String zip = WebApp.fieldWithValue(WebApp.get(form + "&action=visualize&innerFrame=true&xpath=" + root + "&selection=" + tab), "12345");
		// 12x is not a valid zip, which validate then reports.
		WebApp.get(form + "&action=saveData&xpath=" + zip + "&postData=12x");
		// Selects the tab marked active, the one the page first showed, so the zip is no longer
		// displayed.
		WebApp.get(form + "&action=visualize&innerFrame=true&xpath=" + root + "&selection=" + WebApp.find(page, "id=\"tab_(JID\\w+)\" class=\"active"));
		WebApp.get(form + "&performUserAction=validate&showDetailedErrors=true&xpath=" + root);
		// the page replaces its element of the answer's first id, which holds the zip field
		String shown = WebApp.get(form + "&action=showError&xpath=" + zip);
		// showError answers the root's visualizer frame with the zip's tab shown, and the page
		// swaps its element of that id.
		assertTrue(shown.startsWith("<div id=\"_visualizerFrame_" + root + "\""));
		assertTrue(page.contains("<div id=\"_visualizerFrame_" + root + "\""));
		// The shown zip field holds the invalid value.
		assertEquals(zip, WebApp.fieldWithValue(shown, "12x"));
	}
}
