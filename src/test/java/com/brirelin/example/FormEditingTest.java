package com.brirelin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/** Editing the sample form through the running server, as the page scripts do it. */
public class FormEditingTest {

	private String page;
	private String form;

	@Before
	public void open() throws Exception {
		page = WebApp.openSampleForm();
		form = "eforms?domId=" + WebApp.domId(page);
	}

	private String xml() throws Exception {
		return WebApp.get(form + "&performUserAction=showXML");
	}

	private List<String> products() throws Exception {
		List<String> products = new ArrayList<>();
		Matcher m = Pattern.compile("<product>([^<]*)</product>|<item>\\s*<amount>").matcher(xml());
		while (m.find()) products.add(m.group(1) == null ? "" : m.group(1));
		return products;
	}

	@Test
	public void aSavedQuantityUpdatesTheAmountAndTheTotal() throws Exception {
		String answer = WebApp.get(form + "&action=saveData&xpath=" + WebApp.fieldWithValue(page, "1") + "&postData=3");
		assertTrue(answer.contains("function=setValue&param=446.85"));
		assertTrue(answer.contains("function=setValue&param=526.81"));
		String xml = xml();
		assertTrue(xml.contains("<quantity>3</quantity>"));
		assertTrue(xml.contains("<amount>446.85</amount>"));
		assertTrue(xml.contains("<total>526.81</total>"));
	}

	@Test
	public void listRowsAreAddedCopiedMovedAndDeleted() throws Exception {
		String list = WebApp.find(page, "'(JID\\w+)','addListNode'");
		String first = WebApp.find(page, "'(JID\\w+)','deleteListNode'");
		String rows = "&xpath=" + list + "&middleNodeXpath=";
		WebApp.get(form + "&action=moveNodeDown" + rows + first);
		assertEquals(List.of("Baby Monitor", "Lawnmower"), products());
		WebApp.get(form + "&action=moveNodeUp" + rows + first);
		assertEquals(List.of("Lawnmower", "Baby Monitor"), products());
		WebApp.get(form + "&action=copyListNode" + rows + first);
		assertEquals(List.of("Lawnmower", "Lawnmower", "Baby Monitor"), products());
		assertTrue(xml().contains("<total>377.86</total>"));
		WebApp.get(form + "&action=deleteListNode&xpath=" + first);
		assertEquals(List.of("Lawnmower", "Baby Monitor"), products());
		assertTrue(xml().contains("<total>228.91</total>"));
		WebApp.get(form + "&action=addListNode" + rows + first + "&addStrategy=AFTER");
		assertEquals(List.of("Lawnmower", "", "Baby Monitor"), products());
	}

	@Test
	public void undoAndRedoTakeBackAndRepeatAChange() throws Exception {
		WebApp.get(form + "&action=deleteListNode&xpath=" + WebApp.find(page, "'(JID\\w+)','deleteListNode'"));
		assertEquals(List.of("Baby Monitor"), products());
		WebApp.get(form + "&action=undo");
		assertEquals(List.of("Lawnmower", "Baby Monitor"), products());
		WebApp.get(form + "&action=redo");
		assertEquals(List.of("Baby Monitor"), products());
	}

	@Test
	public void validateListsTheErrorsOfTheForm() throws Exception {
		WebApp.get(form + "&action=saveData&xpath=" + WebApp.fieldWithValue(page, "Alice Smith") + "&postData=");
		String answer = WebApp.get(form + "&performUserAction=validate&xpath=" + WebApp.find(page, "data-focus=\"div_(JID\\w+)\""));
		assertTrue(answer, answer.contains("function=setErrors"));
		assertTrue(answer.contains("The Field Customer name is mandatory."));
	}

	@Test
	public void serializeXMLAndShowXMLGiveTheFormsXML() throws Exception {
		assertTrue(WebApp.get(form + "&action=serializeXML").contains("<customer>Alice Smith<\\/customer>"));
		assertTrue(xml().contains("<customer>Alice Smith</customer>"));
	}

	@Test
	public void resetEmptiesTheForm() throws Exception {
		WebApp.get(form + "&action=performResetForm&xpath=" + WebApp.find(page, "data-focus=\"div_(JID\\w+)\""));
		String xml = xml();
		assertTrue(xml.indexOf("Alice Smith") < 0);
		assertTrue(xml.indexOf("Lawnmower") < 0);
	}

	@Test
	public void theRowsOfferCopyUpAndDownButtons() throws Exception {
		assertEquals(2, page.split("'copyNode'").length - 1);
		assertEquals(1, page.split("'moveNodeDown'").length - 1);
		assertEquals(1, page.split("'moveNodeUp'").length - 1);
	}

	@Test
	public void showErrorShowsTheFieldInItsVisualizerFrame() throws Exception {
		String customer = WebApp.fieldWithValue(page, "Alice Smith");
		String shown = WebApp.get(form + "&action=showError&xpath=" + customer);
		assertTrue(shown.contains("id=\"_visualizerFrame_" + customer + "\""));
		assertTrue(shown.contains(">Customer name</label>"));
	}

	@Test
	public void theNotesOfAFieldOpenInTheNotesDialog() throws Exception {
		String dialog = WebApp.get(form + "&action=openNotePin&xpath=" + WebApp.fieldWithValue(page, "Alice Smith"));
		assertTrue(dialog.contains("\"title\":\"Notes on Customer name\""));
		assertTrue(dialog.contains("\"label\":\"OK\""));
		assertTrue(dialog.contains("textarea id%3D\\\"UI_COMP_NAME\\\""));
	}
}
