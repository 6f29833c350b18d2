/*
 * Loads the purchase-order example through DOMBuilder and drives the resulting Document the way a
 * front end does: it sets values on typed nodes, grows and shrinks the item list, undoes and
 * redoes, validates and serializes. Other cases build small schemas in temporary folders to check
 * date-time input, the xpath cache and loading of layout files. A few cases call TextTools,
 * ListEntry and IntroSpectionHelper directly. sampleForm parses the files again on each call, so
 * no test sees another test's changes to a form.
 */
package com.brirelin.core.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.xerces.dom.DOMInputImpl;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.ListEntry;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xpath.XPathExecuterImpl;

/** The sample form of the web application, built, changed, validated and written back as the front ends do. */
public class FormModelTest {

	/**
	 * The path is relative, so it resolves against the working directory and the tests must run
	 * from the folder that holds 003_brirelin.
	 */
	static final String DIR = "003_brirelin/src/main/webapp/examples/purchaseOrder/";

	static URL url(String name) throws Exception {
		return new File(DIR + name).toURI().toURL();
	}

	static Document sampleForm() throws Exception {
		// Passes the schema, the instance data and the XUI layout, then purchaseOrder, which is
		// the root element that every path below starts with.
		return DOMBuilder.getInstance().build(null, url("po.xsd"), url("po.xml"), url("po.xui"), "purchaseOrder");
	}

	@Test
	public void loadsChangesAndSerializesTheForm() throws Exception {
		Document dom = sampleForm();
		// The customer value comes straight from po.xml, so this checks the load before anything
		// is changed.
		assertEquals("Alice Smith", dom.getTypeValue("/purchaseOrder/customer"));
		((SimpleType) dom.getType("/purchaseOrder/customer")).setValue("Bob Jones");
		// Validation fills the error controller, so the emptiness check below only means something
		// after this call.
		dom.validate();
		assertTrue(dom.getErrorController().getAllErrors().toString(), dom.getErrorController().getAllErrors().isEmpty());
		// The serialized XML must hold the new value and no trace of the old one, which shows
		// setValue changes the underlying node and not just a copy for display.
		String xml = dom.serialize(true).toString();
		assertTrue(xml, xml.contains("<customer>Bob Jones</customer>"));
		assertFalse(xml, xml.contains("Alice Smith"));
	}

	@Test
	public void reportsARequiredFieldLeftEmptyAndABrokenFacet() throws Exception {
		Document dom = sampleForm();
		((SimpleType) dom.getType("/purchaseOrder/customer")).setValue("");
		((SimpleType) dom.getType("/purchaseOrder/address/zip")).setValue("12x");
		dom.validate();
		String errors = dom.getErrorController().getAllErrors().toString();
		// Exactly two errors are expected: one for the required customer left empty and one for
		// the zip that breaks its facet. Only the zip error quotes its value, which is why the
		// check below looks for 12x.
		assertEquals(errors, 2, dom.getErrorController().getAllErrors().size());
		assertTrue(errors, errors.contains("12x"));
	}

	@Test
	public void aListGrowsAndShrinksAndTheTotalFollows() throws Exception {
		Document dom = sampleForm();
		// The loaded total is 228.91, the sum of the two item amounts 148.95 and 79.96 that the
		// following steps reveal.
		assertEquals(228.91, Double.parseDouble(dom.getTypeValue("/purchaseOrder/total")), 0.001);
		ListType items = (ListType) dom.getType("/purchaseOrder/items").getDirectChild("item");
		assertEquals(2, items.size());
		// addNewChild appends an empty item and removeChild(0) drops the first one, the Lawnmower.
		// The list ends at two entries, with Baby Monitor first.
		items.addNewChild();
		assertEquals(3, items.size());
		items.removeChild(0);
		assertEquals(2, items.size());
		String xml = dom.serialize(true).toString();
		assertFalse(xml, xml.contains("Lawnmower"));
		// Once the Lawnmower is gone, the total is just the remaining amount, 79.96. Its quantity
		// is 2, so its unit price is 39.98.
		assertEquals(79.96, Double.parseDouble(dom.getTypeValue("/purchaseOrder/total")), 0.001);
		((SimpleType) dom.getType("/purchaseOrder/items/item[1]/quantity")).setValue("3");
		// item[1] is XPath's first item, now Baby Monitor. Quantity 3 gives 3 × 39.98 = 119.94,
		// and the total follows because it is the only item.
		assertEquals(119.94, Double.parseDouble(dom.getTypeValue("/purchaseOrder/items/item[1]/amount")), 0.001);
		assertEquals(119.94, Double.parseDouble(dom.getTypeValue("/purchaseOrder/total")), 0.001);
	}

	@Test
	public void undoAndRedoPutTheComputedAmountAndTotalBackToo() throws Exception {
		Document dom = sampleForm();
		((SimpleType) dom.getType("/purchaseOrder/items/item[1]/quantity")).setValue("4");
		// Undo must also restore the amounts computed from the quantity. Quantity 1 gives the
		// Lawnmower amount 148.95, and 148.95 + 79.96 = 228.91.
		dom.getUndoManager().undo();
		assertEquals("1", dom.getTypeValue("/purchaseOrder/items/item[1]/quantity"));
		assertEquals(148.95, Double.parseDouble(dom.getTypeValue("/purchaseOrder/items/item[1]/amount")), 0.001);
		assertEquals(228.91, Double.parseDouble(dom.getTypeValue("/purchaseOrder/total")), 0.001);
		dom.getUndoManager().redo();
		// Redo reapplies quantity 4, so 4 × 148.95 = 595.8 and 595.8 + 79.96 = 675.76.
		assertEquals(595.8, Double.parseDouble(dom.getTypeValue("/purchaseOrder/items/item[1]/amount")), 0.001);
		assertEquals(675.76, Double.parseDouble(dom.getTypeValue("/purchaseOrder/total")), 0.001);
	}

	@Test
	public void theProgressCountsTheFieldsFilledIn() throws Exception {
		Document dom = sampleForm();
		// The form as loaded counts as 0 progress. Only growth is checked after the two fields are
		// set, never an exact count.
		assertEquals(0, FormProgressVisitor.getProgress(dom));
		((SimpleType) dom.getType("/purchaseOrder/customer")).setValue("Bob Jones");
		((SimpleType) dom.getType("/purchaseOrder/address/zip")).setValue("54321");
		assertTrue(FormProgressVisitor.getProgress(dom) > 0);
	}

	@Test
	public void aCustomXUIKeepsTheRulesOfTheBaseXUI() throws Exception {
		// Everything is copied into a temporary folder, so the custom XUI written there never
		// touches the example folder.
		File dir = Files.createTempDirectory("po").toFile();
		for (String name : new String[] { "po.xsd", "po.xml", "po.xui" }) {
			Files.copy(new File(DIR + name).toPath(), new File(dir, name).toPath());
		}
		Files.write(new File(dir, "po_custom.xui").toPath(), ("<XUI xmlns=\"http://www.brirelin.com/xui\">"
				+ "<component xpath=\"/purchaseOrder/customer\"><style><mode><readonly>true</readonly></mode></style></component>"
				+ "</XUI>").getBytes("UTF-8"));
		// Only the base po.xui is passed. The readonly style asserted below exists only in
		// po_custom.xui, so passing that assertion shows the builder found the custom file beside
		// the base one.
		DOMInputImpl xui = new DOMInputImpl(null, new File(dir, "po.xui").toURI().toString(), null);
		// The setting lives in a shared properties instance, so it is turned off again in the
		// finally block to keep other tests from building with custom XUIs.
		BrireLinProperties.getInstance().setProperty(BrireLinProperties.PROPERTY_UI_ALLOW_CUSTOM_XUI, "true");
		Document dom;
		try {
			dom = DOMBuilder.getInstance().build(null, new DOMInputImpl(null, new File(dir, "po.xsd").toURI().toString(), null),
					new DOMInputImpl(null, new File(dir, "po.xml").toURI().toString(), null), xui, "purchaseOrder", null);
		} finally {
			BrireLinProperties.getInstance().setProperty(BrireLinProperties.PROPERTY_UI_ALLOW_CUSTOM_XUI, "false");
		}
		assertTrue(dom.getType("/purchaseOrder/customer").getStyle().isReadOnly());
		((SimpleType) dom.getType("/purchaseOrder/items/item[1]/quantity")).setValue("4");
		// The formulas of the base XUI must still run under the custom one: 4 × 148.95 + 79.96 =
		// 675.76.
		assertEquals(675.76, Double.parseDouble(dom.getTypeValue("/purchaseOrder/total")), 0.001);
		// The input handed to the builder keeps its system id, which still points at the base
		// po.xui.
		assertEquals(new File(dir, "po.xui").toURI().toString(), xui.getSystemId());
	}

	/** A rule's actAs makes a field an XML Schema year (12) or year-month (11), and validation checks it as one. */
	@Test
	public void aFieldActingAsAYearOrAYearMonthIsValidatedAsOne() throws Exception {
		Document dom = sampleForm();
		dom.getController().getMathEvaluator().evaluateString(dom.getRootType(), "actAs(\"/purchaseOrder/customer\", 12)");
		((SimpleType) dom.getType("/purchaseOrder/customer")).setValue("2024");
		// The customer now acts as a year, and 2024 is a valid year, so validation must find no
		// error.
		dom.validate();
		assertTrue(dom.getErrorController().getAllErrors().toString(), dom.getErrorController().getAllErrors().isEmpty());
		dom.getController().getMathEvaluator().evaluateString(dom.getRootType(), "actAs(\"/purchaseOrder/comment\", 11)");
		((SimpleType) dom.getType("/purchaseOrder/comment")).setValue("2024");
		dom.validate();
		String errors = dom.getErrorController().getAllErrors().toString();
		// The same text 2024 fails as a year-month, so the one error is the comment's and names
		// gYearMonth. The customer, still acting as a year, adds none.
		assertEquals(errors, 1, dom.getErrorController().getAllErrors().size());
		assertTrue(errors, errors.contains("gYearMonth"));
	}

	@Test
	public void bindingTheItemsToNothingEmptiesTheList() throws Exception {
		Document dom = sampleForm();
		ListType items = (ListType) dom.getType("/purchaseOrder/items").getDirectChild("item");
		assertEquals(2, items.size());
		// as the bind function of a rule does with no source
		items.bind(null, null, false, null, false, false);
		// Binding to no source removes every item. The serialized XML below must then lack both
		// products.
		assertEquals(0, items.size());
		String xml = dom.serialize(true).toString();
		assertFalse(xml, xml.contains("Lawnmower"));
		assertFalse(xml, xml.contains("Baby Monitor"));
	}

	/** A form of one date-time field, start, holding 2024-05-06T09:00:00. */
	private static Document meetingForm() throws Exception {
		// A fresh temporary folder per call keeps each test's schema and data apart.
		Path dir = Files.createTempDirectory("meeting");
		Path xsd = Files.write(dir.resolve("meeting.xsd"), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<xs:element name=\"meeting\"><xs:complexType><xs:sequence>"
				+ "<xs:element name=\"start\" type=\"xs:dateTime\"/>"
				+ "</xs:sequence></xs:complexType></xs:element></xs:schema>").getBytes("UTF-8"));
		Path xml = Files.write(dir.resolve("meeting.xml"), "<meeting><start>2024-05-06T09:00:00</start></meeting>".getBytes("UTF-8"));
		// No XUI is given, so the form comes from the schema and data alone.
		return DOMBuilder.getInstance().build(null, xsd.toUri().toURL(), xml.toUri().toURL(), null, "meeting");
	}

	@Test
	public void aDateTimeTypedToTheMinuteIsStoredAsAnISODateTime() throws Exception {
		Document dom = meetingForm();
		((SimpleType) dom.getType("/meeting/start")).setValue("2024-05-06 10:30");
		// Input typed to the minute is stored in ISO form with the seconds filled in as 00.
		assertEquals("2024-05-06T10:30:00", dom.getTypeValue("/meeting/start"));
	}

	/** A date-time typed in the form's new language, as the page's language switch makes it, is read in that language. */
	@Test
	public void aDateTimeTypedAfterASwitchOfLanguageIsReadInTheNewLanguage() throws Exception {
		Document dom = meetingForm();
		((SimpleType) dom.getType("/meeting/start")).setValue("06.05.2024 10:00:00");
		assertEquals("2024-05-06T10:00:00", dom.getTypeValue("/meeting/start"));
		dom.setLanguage("en");
		((SimpleType) dom.getType("/meeting/start")).setValue("2024/05/06 10:30:00");
		assertEquals("2024-05-06T10:30:00", dom.getTypeValue("/meeting/start"));
	}

	@Test
	public void aFormLoadsWithALayoutFileWithoutExtensionInAFolderWithAnUnderscore() throws Exception {
		// The folder is used without a JUnit rule, so create and delete are called by hand, with
		// delete in finally so it also runs when an assertion fails.
		TemporaryFolder tmp = new TemporaryFolder();
		tmp.create();
		try {
			// The layout file is called po, with no extension, inside purchase_order. The checks
			// below show the data and the total formula still load.
			File xui = new File(tmp.newFolder("purchase_order"), "po");
			Files.copy(new File(DIR + "po.xui").toPath(), xui.toPath());
			Document dom = DOMBuilder.getInstance().build(null, url("po.xsd"), url("po.xml"), xui.toURI().toURL(), "purchaseOrder");
			assertEquals("Alice Smith", dom.getTypeValue("/purchaseOrder/customer"));
			assertEquals(228.91, Double.parseDouble(dom.getTypeValue("/purchaseOrder/total")), 0.001);
		} finally {
			tmp.delete();
		}
	}

	/** With the xpath cache on, as while a form is validated, a query that looks through the unnamed choice is not answered with the result of one that does not. */
	@Test
	public void theXPathCacheKeepsAQueryThroughAnUnnamedChoiceApart() throws Exception {
		Path dir = Files.createTempDirectory("shipping");
		Path xsd = Files.write(dir.resolve("shipping.xsd"), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<xs:element name=\"shipping\"><xs:complexType><xs:sequence><xs:element name=\"name\" type=\"xs:string\"/>"
				+ "<xs:choice><xs:element name=\"pickup\" type=\"xs:string\"/><xs:element name=\"post\" type=\"xs:string\"/></xs:choice>"
				+ "</xs:sequence></xs:complexType></xs:element></xs:schema>").getBytes("UTF-8"));
		Path xml = Files.write(dir.resolve("shipping.xml"), "<shipping><name>Alice</name><pickup>Store</pickup></shipping>".getBytes("UTF-8"));
		Document dom = DOMBuilder.getInstance().build(null, xsd.toUri().toURL(), xml.toUri().toURL(), null, "shipping");
		// With caching on, two queries with the same path and root differ only in the last flag.
		// Each must still get its own result.
		dom.setXPathCached(true);
		XPathExecuterImpl xp = XPathExecuterImpl.getInstance();
		// With the last flag false, the second child of shipping is the unnamed choice itself,
		// UNNAMED1. With it true, the lookup goes through the choice to pickup.
		assertEquals("UNNAMED1", xp.processXPath("/shipping/*", dom.getRootType(), false, false, false, false, false, false, false, false, false).get(1).getName());
		assertEquals("pickup", xp.processXPath("/shipping/*", dom.getRootType(), false, false, false, false, false, false, false, false, true).get(1).getName());
	}

	@Test
	public void anIndexAfterAListPredicateAddressesAComponent() {
		// An index after the list predicate addresses one component, while the predicate alone
		// does not.
		assertTrue(TypePathExecuter.isAddressingIndexedComponent("/purchaseOrder/items/item[list][2]"));
		assertFalse(TypePathExecuter.isAddressingIndexedComponent("/purchaseOrder/items/item[list]"));
	}

	@Test
	public void undoRegardlessOfSignificanceUndoesTheLastChange() throws Exception {
		Document dom = sampleForm();
		((SimpleType) dom.getType("/purchaseOrder/customer")).setValue("Bob Jones");
		// undo(false) undoes the single customer change and puts back the value read from po.xml.
		dom.getUndoManager().undo(false);
		assertEquals("Alice Smith", dom.getTypeValue("/purchaseOrder/customer"));
	}

	@Test
	public void anXPathPlaceholderInAMessageIsReplacedWhole() throws Exception {
		Document dom = sampleForm();
		// A placeholder on a simple node is replaced by its value, and one on a complex node by
		// the node's name, address. In both cases the whole placeholder goes, with no braces left
		// behind.
		assertEquals("Check Alice Smith.", TextTools.translateVar("Check $xpath{/purchaseOrder/customer}.", dom));
		assertEquals("Check address.", TextTools.translateVar("Check $xpath{/purchaseOrder/address}.", dom));
	}

	@Test
	public void multiValueCodesWithUnderscoresAreLookedUpWhole() {
		Map<String, Map<String, String>> nls = Map.of("color", Map.of("DARK_RED", "Dark red", "BLUE", "Blue"));
		// Codes are separated by _;_, so DARK_RED is looked up as one code instead of being split
		// at its underscore. The texts found are joined with a comma and a space.
		assertEquals("Dark red, Blue", TextTools.substituteWithNLSValue("color", nls, "DARK_RED_;_BLUE"));
	}

	@Test
	public void removeSpaceCharsLeavesNoCharacterInPlaceOfASpace() {
		// Each space is removed, not replaced, so a b c becomes abc.
		assertEquals("abc", TextTools.removeSpaceChars("a b c"));
	}

	@Test
	public void charArraysCompareFromTheirOffsets() {
		// Comparison starts at each array's offset. The different first characters x and y are
		// skipped, and ab against ab gives 0, even with different offsets in the second case.
		assertEquals(0, TextTools.compareTo("xab".toCharArray(), 1, "yab".toCharArray(), 1));
		assertEquals(0, TextTools.compareTo("xab".toCharArray(), 1, "ab".toCharArray(), 0));
	}

	/**
	 * The timeout fails the test after 10 seconds if decompressing the cut data never returns.
	 */
	@Test(timeout = 10000)
	public void truncatedCompressedDataDecompressesToWhatItHolds() {
		byte[] zipped = TextTools.compress("hello hello hello".getBytes(), 9);
		// Compressing at level 9 and then keeping only half the bytes must decompress to a prefix
		// of the original text.
		assertTrue("hello hello hello".startsWith(new String(TextTools.decompress(Arrays.copyOf(zipped, zipped.length / 2)))));
	}

	@Test
	public void aSingleNumericValueIsReadAsText() {
		// An Integer value is read back as the text 5, both as the entry's value and as the value
		// for the info key amount.
		assertEquals("5", new ListEntry("k", Integer.valueOf(5)).getValue());
		assertEquals("5", new ListEntry("k", Integer.valueOf(5), new String[] { "amount" }).getValueForInfo("amount"));
	}

	@Test
	public void aColorParameterIsPassedAsAColor() {
		// The entry named Color with text 255,0,0 becomes a java.awt.Color argument to
		// LineBorder's constructor. That equals Color.RED, whose components are 255, 0, 0.
		Object border = IntroSpectionHelper.createObjectByClassloader("javax.swing.border.LineBorder",
			List.of(new ListEntry("Color", "255,0,0")), null);
		assertEquals(Color.RED, ((javax.swing.border.LineBorder) border).getLineColor());
	}
}
