/*
 * Drives the sample purchase-order form on the running server with the requests its page scripts
 * send. Each test opens a fresh form in open(), sends actions against its domId and reads the
 * result back through showXML. Row and field ids are JID values scraped from the HTML, and
 * products() reads the item order from the XML. Expected totals follow from the sample items: one
 * Lawnmower at 148.95 and two Baby Monitors at 79.96, 228.91 in all.
 */
package com.brirelin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/** Editing the sample form through the running server, as the page scripts do it. */
public class FormEditingTest {

	/**
	 * Action class that the pop-up requests name, appended after their source id.
	 */
	private static final String POPUP = "&actionclass=com.brirelin.html.action.DefaultPopUpAction";

	/**
	 * The first page of the opened form, where row, list and field ids are looked up.
	 */
	private String page;
	/**
	 * Prefix of every form request, carrying the domId of the form opened for the test; the dialog
	 * test points it at its own form.
	 */
	private String form;

	/**
	 * Runs before each test, so each test edits its own freshly opened form and its sums start
	 * from the sample values.
	 */
	@Before
	public void open() throws Exception {
		page = WebApp.openSampleForm();
		form = "eforms?domId=" + WebApp.domId(page);
	}

	private String xml() throws Exception {
		// The form's current XML, as the showXML user action answers it.
		return WebApp.get(form + "&performUserAction=showXML");
	}

	/** The component IDs of the order item rows of a form page. */
	private static List<String> rows(String page) {
		List<String> rows = new ArrayList<>();
		// Each row's delete button passes its row id as the first argument, so the matches come in
		// page order, one per row.
		Matcher m = Pattern.compile("'(JID\\w+)','deleteListNode'").matcher(page);
		while (m.find()) rows.add(m.group(1));
		return rows;
	}

	private List<String> products() throws Exception {
		List<String> products = new ArrayList<>();
		// The second alternative matches an item whose first child is amount, that is a row
		// without a product; it adds an empty entry, so a new blank row still shows in the order.
		Matcher m = Pattern.compile("<product>([^<]*)</product>|<item>\\s*<amount>").matcher(xml());
		while (m.find()) products.add(m.group(1) == null ? "" : m.group(1));
		return products;
	}

	@Test
	public void aSavedQuantityUpdatesTheAmountAndTheTotal() throws Exception {
		// The field holding 1 is the Lawnmower quantity: 3 × 148.95 = 446.85, and the total
		// becomes 446.85 + 79.96 = 526.81, both sent back as setValue functions.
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
		// The add button carries the list's id, and the first delete button carries the first
		// row's id.
		String list = WebApp.find(page, "'(JID\\w+)','addListNode'");
		String first = WebApp.find(page, "'(JID\\w+)','deleteListNode'");
		// Move, copy and add requests name the list in xpath and the row in middleNodeXpath, while
		// delete names only the row.
		String rows = "&xpath=" + list + "&middleNodeXpath=";
		WebApp.get(form + "&action=moveNodeDown" + rows + first);
		assertEquals(List.of("Baby Monitor", "Lawnmower"), products());
		WebApp.get(form + "&action=moveNodeUp" + rows + first);
		assertEquals(List.of("Lawnmower", "Baby Monitor"), products());
		WebApp.get(form + "&action=copyListNode" + rows + first);
		assertEquals(List.of("Lawnmower", "Lawnmower", "Baby Monitor"), products());
		// The copied Lawnmower row adds its amount: 228.91 + 148.95 = 377.86.
		assertTrue(xml().contains("<total>377.86</total>"));
		WebApp.get(form + "&action=deleteListNode&xpath=" + first);
		assertEquals(List.of("Lawnmower", "Baby Monitor"), products());
		// With one Lawnmower row gone, the total is back to the sample's 228.91.
		assertTrue(xml().contains("<total>228.91</total>"));
		// AFTER puts the new, empty row after the first row, which products() reports as an empty
		// string.
		WebApp.get(form + "&action=addListNode" + rows + first + "&addStrategy=AFTER");
		assertEquals(List.of("Lawnmower", "", "Baby Monitor"), products());
	}

	@Test
	public void undoAndRedoTakeBackAndRepeatAChange() throws Exception {
		// Deletes the first row, the Lawnmower.
		WebApp.get(form + "&action=deleteListNode&xpath=" + WebApp.find(page, "'(JID\\w+)','deleteListNode'"));
		assertEquals(List.of("Baby Monitor"), products());
		WebApp.get(form + "&action=undo");
		assertEquals(List.of("Lawnmower", "Baby Monitor"), products());
		// Undo restores the total as well as the row.
		assertTrue(xml().contains("<total>228.91</total>"));
		WebApp.get(form + "&action=redo");
		assertEquals(List.of("Baby Monitor"), products());
		// After redo the total is the Baby Monitor's amount alone.
		assertTrue(xml().contains("<total>79.96</total>"));
	}

	@Test
	public void aPastedRowUpdatesTheTotalAndUndoTakesItBack() throws Exception {
		List<String> rows = rows(page);
		// Copies the first row's content and pastes it over the second row, replacing that content
		// rather than adding a row.
		WebApp.get(form + "&action=copyNodeContent&xpath=" + rows.get(0));
		WebApp.get(form + "&action=pasteNodeContent&xpath=" + rows.get(1));
		assertEquals(List.of("Lawnmower", "Lawnmower"), products());
		// Two Lawnmower rows: 2 × 148.95 = 297.9.
		assertTrue(xml().contains("<total>297.9</total>"));
		WebApp.get(form + "&action=undo");
		assertEquals(List.of("Lawnmower", "Baby Monitor"), products());
		assertTrue(xml().contains("<total>228.91</total>"));
	}

	@Test
	public void aSelectionOnAPlainFieldAnswersWithoutNullText() throws Exception {
		String answer = WebApp.get(form + "&action=selection&xpath=" + WebApp.fieldWithValue(page, "Alice Smith"));
		// A field that is not a list row must still answer, without the text null at its start.
		assertFalse(answer, answer.startsWith("null"));
	}

	@Test
	public void nextAndPreviousSelectTheNeighbourRow() throws Exception {
		List<String> rows = rows(page);
		String list = "&xpath=" + WebApp.find(page, "'(JID\\w+)','addListNode'") + "&middleNodeXpath=";
		// The selected row carries jax-selected-listitem in its class; the group captures the row
		// id in front of _row_ and its number.
		String selected = "id=\"(JID\\w+)_row_\\d+\" class=\"[^\"]*jax-selected-listitem\"";
		// Next from the first row selects the second, and previous from the second selects the
		// first.
		assertEquals(rows.get(1), WebApp.find(WebApp.get(form + "&action=selectNextNode" + list + rows.get(0)), selected));
		assertEquals(rows.get(0), WebApp.find(WebApp.get(form + "&action=selectPreviousNode" + list + rows.get(1)), selected));
	}

	/** The order items edited in a row dialog (XUI list/table/editMode/dialog): OK keeps the change, Cancel rolls it back. */
	@Test
	public void aRowEditedInADialogIsKeptByOKAndRolledBackByCancel() throws Exception {
		// A temporary copy of the sample XUI in which the item list gets a dialog edit mode and an
		// edit button, inserted before allowReOrdering.
		File xui = File.createTempFile("po-dialog", ".xui");
		xui.deleteOnExit();
		String po = Files.readString(new File("003_brirelin/src/main/webapp/examples/purchaseOrder/po.xui").toPath());
		Files.writeString(xui.toPath(), po.replace("<allowReOrdering>", "<table><editMode><dialog/></editMode></table>"
			+ "<showEditButton>true</showEditButton><allowReOrdering>"));
		// Loads the form from the changed XUI with the sample XSD and XML; the new page has its
		// own domId, which form then uses.
		String dialogPage = WebApp.get("eforms?action=loadjaxfront&xsdDoc=examples/purchaseOrder/po.xsd&xmlDoc=examples/purchaseOrder/po.xml"
			+ "&xuiDoc=" + xui.toURI());
		form = "eforms?domId=" + WebApp.domId(dialogPage);
		// The edit button passes the list id and, as xpathToEdit, the row to edit; the HTML writes
		// its ampersand as &amp;.
		Matcher edit = Pattern.compile("'(JID\\w+)','editListNode','&amp;xpathToEdit=(JID\\w+)'").matcher(dialogPage);
		assertTrue(edit.find());
		String open = form + "&action=editListNode&xpath=" + edit.group(1) + "&xpathToEdit=" + edit.group(2);
		// the dialog's buttons as the page sends them (notifyDialogImpl): the dialog's id, no domId
		String button = "eforms?action=performDialogAction&id=provDialogID_" + edit.group(2) + "&dialogID=provDialogID_"
			+ edit.group(2) + "&dialogAction=";
		String quantity = form + "&action=saveData&xpath=" + WebApp.fieldWithValue(page, "1") + "&postData=";
		WebApp.get(open);
		WebApp.get(quantity + "4");
		WebApp.get(button + "okDialog");
		// OK keeps quantity 4: 4 × 148.95 = 595.8, plus 79.96 gives 675.76.
		assertTrue(xml().contains("<total>675.76</total>"));
		// Cancel (the close button sends it too)
		WebApp.get(open);
		WebApp.get(quantity + "7");
		WebApp.get(button + "cancelDialog");
		// Cancel drops the 7, so the quantity and total stay as OK left them.
		assertTrue(xml().contains("<quantity>4</quantity>"));
		assertTrue(xml().contains("<total>675.76</total>"));
	}

	/** A button of a pop-up dialog as the page sends it: OK with the value of the dialog's first field, else Cancel. */
	private String popupButton(String dialog, String value) throws Exception {
		// The OK button names the dialog's source id as its third argument, and the Cancel request
		// reuses that id.
		String source = WebApp.find(dialog, "performDialogButtonAction\\(this,'performDialogOKAction','(JID\\w+)'");
		// OK sends performDialogOKAction with the URL-encoded value, while Cancel sends
		// performDialogCancelAction without one.
		return WebApp.get(form + "&action=performDialog" + (value != null ? "OKAction" : "CancelAction") + "&source=" + source + POPUP
			+ (value != null ? "&dialogAction=okDialog&value=" + URLEncoder.encode(value, StandardCharsets.UTF_8) : "&dialogAction=cancelDialog"));
	}

	/** A row in a pop-up dialog of an action class: OK answers and keeps the change, Cancel (and the close button) drops it. */
	@Test
	public void aPopupDialogKeepsItsChangeOnOKAndDropsItOnCancel() throws Exception {
		// Opens the pop-up on the first row: source is the list's id, and node is the row's id.
		String open = form + "&action=performDialogAction&source=" + WebApp.find(page, "'(JID\\w+)','addListNode'") + POPUP
			+ "&node=" + rows(page).get(0);
		String dialog = WebApp.get(open);
		// Here the quantity field is looked up in the dialog's own HTML.
		String quantity = form + "&action=saveData&xpath=" + WebApp.fieldWithValue(dialog, "1") + "&postData=";
		WebApp.get(quantity + "4");
		// the dialog's first field is the product
		assertTrue(popupButton(dialog, "Lawnmower").contains("closeDialogIfValid"));
		WebApp.get(open);
		WebApp.get(quantity + "7");
		popupButton(dialog, null);
		// Quantity 4 from OK is kept and 7 from Cancel is dropped: 4 × 148.95 + 79.96 = 675.76.
		assertTrue(xml().contains("<total>675.76</total>"));
	}

	/** A pop-up on a field (the email): OK keeps the value typed into the dialog's field, Cancel brings back the one before. */
	@Test
	public void aFieldPopupKeepsTheTypedValueOnOKAndTheOneBeforeOnCancel() throws Exception {
		String email = WebApp.fieldWithValue(page, "alice@example.com");
		// Both source and node are the email field itself.
		String open = form + "&action=performDialogAction&source=" + email + POPUP + "&node=" + email;
		String dialog = WebApp.get(open);
		String field = form + "&action=saveData&xpath=" + WebApp.fieldWithValue(dialog, "alice@example.com") + "&postData=";
		WebApp.get(field + "carl@example.com");
		assertTrue(popupButton(dialog, "carl@example.com").contains("closeDialogIfValid"));
		assertTrue(xml().contains("<email>carl@example.com</email>"));
		WebApp.get(open);
		WebApp.get(field + "dave@example.com");
		popupButton(dialog, null);
		// Cancel brings back the value that OK kept, not the sample's first one.
		assertTrue(xml().contains("<email>carl@example.com</email>"));
	}

	@Test
	public void fieldNotesAreAddedGivenAndRemoved() throws Exception {
		// Base request for the customer field; replace on its first &xpath adds the action in
		// front.
		String customer = form + "&xpath=" + WebApp.fieldWithValue(page, "Alice Smith") + "&data=";
		// The ids JSON selects which notes to get or remove, and the same value serves both.
		String ids = URLEncoder.encode("{'ids':['n.s.']}", StandardCharsets.UTF_8);
		// The note text holds quotes, which getNotes must give back escaped in its JSON.
		WebApp.get(customer.replace("&xpath", "&action=addNotes&xpath")
			+ URLEncoder.encode("{\"note\":[{\"name\":\"Ann\",\"text\":\"call \\\"back\\\"\"}]}", StandardCharsets.UTF_8));
		String notes = WebApp.get(customer.replace("&xpath", "&action=getNotes&xpath") + ids);
		assertTrue(notes, notes.contains("\"text\":\"call \\\"back\\\"\""));
		// a field without notes gives none
		assertEquals("[]", WebApp.get(form + "&action=getNotes&xpath=" + WebApp.fieldWithValue(page, "alice@example.com") + "&data=" + ids));
		WebApp.get(customer.replace("&xpath", "&action=removeNotes&xpath") + ids);
		// After removeNotes the customer field has no notes either.
		assertEquals("[]", WebApp.get(customer.replace("&xpath", "&action=getNotes&xpath") + ids));
	}

	@Test
	public void validatePageShowsThePagesErrorsOrThatItIsCorrect() throws Exception {
		// The root group's id, read from its data-focus attribute, names the page to validate.
		String validate = form + "&action=validatePage&xpath=" + WebApp.find(page, "data-focus=\"div_(JID\\w+)\"");
		assertTrue(WebApp.get(validate).contains("The page is correctly filled out"));
		// Empties the mandatory customer name.
		WebApp.get(form + "&action=saveData&xpath=" + WebApp.fieldWithValue(page, "Alice Smith") + "&postData=");
		String answer = WebApp.get(validate);
		assertTrue(answer, answer.contains("The Field Customer name is mandatory."));
		assertFalse(answer.contains("The page is correctly filled out"));
	}

	@Test
	public void validateListsTheErrorsOfTheForm() throws Exception {
		WebApp.get(form + "&action=saveData&xpath=" + WebApp.fieldWithValue(page, "Alice Smith") + "&postData=");
		// The validate user action answers with a setErrors function for the page.
		String answer = WebApp.get(form + "&performUserAction=validate&xpath=" + WebApp.find(page, "data-focus=\"div_(JID\\w+)\""));
		assertTrue(answer, answer.contains("function=setErrors"));
		assertTrue(answer.contains("The Field Customer name is mandatory."));
	}

	@Test
	public void serializeXMLAndShowXMLGiveTheFormsXML() throws Exception {
		// serializeXML answers with the XML inside a script string, where slashes are escaped as
		// \/.
		assertTrue(WebApp.get(form + "&action=serializeXML").contains("<customer>Alice Smith<\\/customer>"));
		assertTrue(xml().contains("<customer>Alice Smith</customer>"));
	}

	@Test
	public void resetEmptiesTheForm() throws Exception {
		// The reset removes both the customer name and the products.
		WebApp.get(form + "&action=performResetForm&xpath=" + WebApp.find(page, "data-focus=\"div_(JID\\w+)\""));
		String xml = xml();
		assertTrue(xml.indexOf("Alice Smith") < 0);
		assertTrue(xml.indexOf("Lawnmower") < 0);
	}

	@Test
	public void theRowsOfferCopyUpAndDownButtons() throws Exception {
		// Two rows give two copy buttons; only the first row can move down and only the second can
		// move up.
		assertEquals(2, page.split("'copyNode'").length - 1);
		assertEquals(1, page.split("'moveNodeDown'").length - 1);
		assertEquals(1, page.split("'moveNodeUp'").length - 1);
	}

	@Test
	public void showErrorShowsTheFieldInItsVisualizerFrame() throws Exception {
		String customer = WebApp.fieldWithValue(page, "Alice Smith");
		String shown = WebApp.get(form + "&action=showError&xpath=" + customer);
		// The answer is the field's visualizer frame, with its label.
		assertTrue(shown.contains("id=\"_visualizerFrame_" + customer + "\""));
		assertTrue(shown.contains(">Customer name</label>"));
	}

	@Test
	public void theNotesOfAFieldOpenInTheNotesDialog() throws Exception {
		String dialog = WebApp.get(form + "&action=openNotePin&xpath=" + WebApp.fieldWithValue(page, "Alice Smith"));
		// The dialog comes as JSON whose HTML content is URL-encoded, so = shows as %3D and quotes
		// are escaped.
		assertTrue(dialog.contains("\"title\":\"Notes on Customer name\""));
		assertTrue(dialog.contains("\"label\":\"OK\""));
		assertTrue(dialog.contains("textarea id%3D\\\"UI_COMP_NAME\\\""));
	}
}
