package com.brirelin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Opening the sample form through the servlet (action=loadjaxfront), the info page and the licence banner. */
public class FormPageTest {

	@Test
	public void loadjaxfrontShowsTheFieldsWithTheirValuesCaptionsAndTheList() throws Exception {
		String page = WebApp.openSampleForm();
		assertNotNull(WebApp.domId(page));
		assertNotNull(WebApp.fieldWithValue(page, "Alice Smith"));
		assertNotNull(WebApp.fieldWithValue(page, "228.91"));
		assertNotNull(WebApp.fieldWithValue(page, "Lawnmower"));
		assertNotNull(WebApp.fieldWithValue(page, "Baby Monitor"));
		assertTrue(page.contains(">Customer name</label>"));
		assertTrue(page.contains("Order items"));
		assertEquals(2, page.split("'deleteListNode'").length - 1);
	}

	@Test
	public void aFormThatCannotBeBuiltAnswersTheErrorPage() throws Exception {
		String form = "eforms?action=loadjaxfront&xuiDoc=examples/purchaseOrder/po.xui&xmlDoc=examples/purchaseOrder/po.xml&xsdDoc=";
		assertTrue(WebApp.get(form + "examples/purchaseOrder/missing.xsd").contains("Not able to create form."));
		assertTrue(WebApp.get(form + "examples/purchaseOrder/po.xsd&root=noSuchRoot").contains("Not able to create form."));
	}

	@Test
	public void withoutALicenceTheFormShowsTheCommunityBanner() throws Exception {
		assertTrue(WebApp.openSampleForm().contains("free community license"));
	}

	@Test
	public void infoPageShowsTheServerInformation() throws Exception {
		WebApp.openSampleForm();
		assertTrue(WebApp.get("eforms?info=1").contains("BRIRELIN SERVER INFORMATION"));
		assertTrue(WebApp.get("eforms?action=info").contains("BRIRELIN SERVER INFORMATION"));
	}

	@Test
	public void groupsShownAsTabsAreSelectedOneByOne() throws Exception {
		// the sample form, with its groups shown as tabs
		File xui = File.createTempFile("po-tabs", ".xui");
		xui.deleteOnExit();
		String po = Files.readString(new File("003_brirelin/src/main/webapp/examples/purchaseOrder/po.xui").toPath());
		Files.writeString(xui.toPath(), po.replace("<language>en</language>",
			"<language>en</language><automaticTabbedChildrenView>0</automaticTabbedChildrenView>"), StandardCharsets.UTF_8);
		String page = WebApp.get("eforms?action=loadjaxfront&xsdDoc=examples/purchaseOrder/po.xsd&xmlDoc=examples/purchaseOrder/po.xml"
			+ "&xuiDoc=" + xui.toURI());
		assertTrue(page.contains("role=\"tablist\""));
		String root = WebApp.find(page, "data-focus=\"div_(JID\\w+)\"");
		String tab = WebApp.find(page, "<li role=\"presentation\" id=\"tab_(JID\\w+)\"");
		String shown = WebApp.get("eforms?action=visualize&innerFrame=true&domId=" + WebApp.domId(page) + "&xpath=" + root + "&selection=" + tab);
		assertTrue(shown.contains("<span>Order items"));
		assertNotNull(WebApp.fieldWithValue(shown, "Lawnmower"));
	}
}
