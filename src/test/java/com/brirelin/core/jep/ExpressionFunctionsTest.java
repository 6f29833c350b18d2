/*
 * Evaluates expression functions with a MathEvaluator, sometimes without a node and sometimes
 * against the root of the purchase-order sample form. The form is built fresh for each test that
 * needs one, so changes made by functions such as copyListItem or removeListItem stay inside that
 * test. The checks cover branch choice in if, text joining and formatting, date arithmetic, node
 * filters, list edits, errors, bindings, properties, logging and styles.
 */
package com.brirelin.core.jep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

import com.brirelin.SystemOutCapture;
import com.brirelin.core.access.DefaultUserImpl;
import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

/** The expression functions of config/functions.xml, evaluated as rules and formulas evaluate them. */
public class ExpressionFunctionsTest {

	/**
	 * The path is relative to the working directory, exactly as in the form model tests.
	 */
	static final String DIR = "003_brirelin/src/main/webapp/examples/purchaseOrder/";

	/**
	 * The evaluator starts from an empty map. JUnit creates a new test instance for each test
	 * method, so each test gets its own evaluator.
	 */
	private final MathEvaluator math = new MathEvaluator(new HashMap());

	static URL url(String name) throws Exception {
		return new File(DIR + name).toURI().toURL();
	}

	static Document sampleForm() throws Exception {
		return DOMBuilder.getInstance().build(null, url("po.xsd"), url("po.xml"), url("po.xui"), "purchaseOrder");
	}

	@Test
	public void ifTakesTheThenValueForAnyPositiveNumber() throws Exception {
		// Any positive number, including 0.5, takes the then branch, while -1 takes the else
		// branch.
		assertEquals("yes", math.evaluateObject((Type) null, "if(2, \"yes\", \"no\")"));
		assertEquals("yes", math.evaluateObject((Type) null, "if(0.5, \"yes\", \"no\")"));
		assertEquals("no", math.evaluateObject((Type) null, "if(-1, \"yes\", \"no\")"));
	}

	@Test
	public void sprintfWithGDropsTheTrailingZerosAsCDoes() throws Exception {
		// Java's own %g would give 100.000 for this value. The function strips the trailing zeros
		// and returns 100.
		assertEquals("100", math.evaluateString((Type) null, "sprintf(\"%g\", 100)"));
	}

	@Test
	public void dateFunctionsCountFullYearsBackAndWeeksOverTheYearEnd() throws Exception {
		// From 2019-01-01 to 2020-06-01 is one full year. The sign of the result shows which date
		// comes first: -1 when the first is earlier and 1 when it is later.
		assertEquals(-1L, math.evaluateObject((Type) null, "dateTools(\"2019-01-01\", \"-Y\", \"2020-06-01\")"));
		assertEquals(1L, math.evaluateObject((Type) null, "dateTools(\"2020-06-01\", \"-Y\", \"2019-01-01\")"));
		// The week range given by 50 and 2 holds dates on both sides of the year end, 2023-12-20
		// and 2024-01-03.
		assertTrue(math.evaluateBoolean((Type) null, "isInCW(\"2024-01-03\", 50, 2)"));
		assertTrue(math.evaluateBoolean((Type) null, "isInCW(\"2023-12-20\", 50, 2)"));
	}

	@Test
	public void formattedNodeValueGivesTheDisplayValuesJoinedByCommas() throws Exception {
		Document dom = sampleForm();
		Type root = dom.getType("/purchaseOrder");
		assertTrue(math.evaluateBoolean(root, "formattedNodeValue(\"customer\") == \"Alice Smith\""));
		// Values of several nodes are joined with a comma and a space. With extra arguments, each
		// item is shown as product (quantity), as in Lawnmower (1).
		assertEquals("Lawnmower, Baby Monitor", math.evaluateObject(root, "formattedNodeValue(\"items/item/product\")"));
		assertEquals("Lawnmower (1), Baby Monitor (2)",
				math.evaluateObject(root, "formattedNodeValue(\"items/item\", \"product\", \"quantity\")"));
	}

	@Test
	public void sumJoinsTextsInTheOrderOfItsArguments() throws Exception {
		Document dom = sampleForm();
		Type root = dom.getType("/purchaseOrder");
		// With text arguments, sum concatenates them in argument order, separator included.
		assertEquals("Alice Smith, Palm Street", math.evaluateString(root,
				"sum(nodeValue(\"/purchaseOrder/customer\"), \", \", nodeValue(\"/purchaseOrder/address/street\"))"));
	}

	@Test
	public void createInstanceInsideAnExpressionTakesOnlyItsOwnArguments() throws Exception {
		Type root = sampleForm().getType("/purchaseOrder");
		// The StringBuilder is built from b alone. If createInstance took a as well, the result
		// would not be ab.
		assertEquals("ab", math.evaluateString(root, "concat(\"a\", createInstance(\"java.lang.StringBuilder\", \"b\"))"));
	}

	@Test
	public void simpleDateFormatFormatsANumberWithTheDestinationPattern() throws Exception {
		Document dom = sampleForm();
		Type root = dom.getType("/purchaseOrder");
		// 1000000000000 ms is 2001-09-09 01:46:40 UTC
		assertEquals("2001", math.evaluateString(root, "simpleDateFormat(1000000000000, \"dd.MM.yyyy\", \"yyyy\")"));
		String pattern = dom.getGlobalDefinition().getDateTimeFormatStringPattern(null);
		// With only a number, the global date-time pattern is used. The expected text is formatted
		// in the JVM's default time zone, just like the result.
		assertEquals(new java.text.SimpleDateFormat(pattern).format(new Date(1000000000000L)),
				math.evaluateString(root, "simpleDateFormat(1000000000000)"));
	}

	@Test
	public void aNodeFilterTakesValuesWithQuotesAndEmptyValues() throws Exception {
		Document dom = sampleForm();
		Type root = dom.getType("/purchaseOrder");
		((SimpleType) dom.getType("/purchaseOrder/items/item[2]/product")).setValue("Monitor 24\"");
		// Filters compare with quoted literals. Product 2 now holds a double quote and must match
		// the != filter unchanged.
		assertEquals("1", math.evaluateString(root, "count(nodes(\"/purchaseOrder/items/item/product\", \"=='Lawnmower'\"))"));
		assertEquals("Monitor 24\"", math.evaluateString(root, "sum(nodes(\"/purchaseOrder/items/item/product\", \"!='Lawnmower'\"))"));
		// a new item's product has no value yet
		((ListType) dom.getType("/purchaseOrder/items").getDirectChild("item")).addNewChild();
		// The new item's empty product also passes the != filter, so two nodes match: Monitor 24"
		// and the empty one.
		assertEquals("2", math.evaluateString(root, "count(nodes(\"/purchaseOrder/items/item/product\", \"!='Lawnmower'\"))"));
	}

	@Test
	public void copyListItemCopiesTheItemAtAnIndexThatCountGives() throws Exception {
		Document dom = sampleForm();
		ListType items = (ListType) dom.getType("/purchaseOrder/items").getDirectChild("item");
		// count gives an Integer; copyListItem gives no value, so only the copy is checked
		math.evaluateUser("copyListItem(count(nodes(\"/purchaseOrder/items/item[2]\")))", items);
		assertEquals(3, items.size());
		assertEquals("Baby Monitor", ((Type) items.get(2)).getDirectChildValue("product"));
	}

	@Test
	public void aFormulaThatSwitchesARuleOrAChoiceStillFindsTheNodesItReads() throws Exception {
		Document dom = sampleForm();
		Type root = dom.getType("/purchaseOrder");
		Type customer = dom.getType("/purchaseOrder/customer");
		// Each condition has a side effect (enabling a rule, choosing a node), yet the node read
		// in the then branch must still be reported.
		assertTrue(math.evaluateReferencedNodes(root, "if(setRuleEnabled(\"r\", 1), nodeValue(\"customer\"), 0)").containsKey(customer));
		assertTrue(math.evaluateReferencedNodes(root, "if(setChoosenNode(node(\"customer\"), \"x\"), nodeValue(\"customer\"), 0)").containsKey(customer));
	}

	@Test
	public void hasErrorsOfAPathSeesAnErrorInAnyOfItsTypes() throws Exception {
		Document dom = sampleForm();
		Type root = dom.getType("/purchaseOrder");
		assertFalse(math.evaluateBoolean(root, "hasErrors(\"/purchaseOrder/items/item\")"));
		((SimpleType) dom.getType("/purchaseOrder/items/item[2]/quantity")).setValue("100");
		assertTrue(math.evaluateBoolean(root, "hasErrors(\"/purchaseOrder/items/item\")"));
	}

	@Test
	public void theErrorOfAMissingEmailOutlastsAValidation() throws Exception {
		Document dom = sampleForm();
		dom.setUser(new DefaultUserImpl("en"));
		// The email commit path is pointed at street, and then street is emptied, so no valid
		// email remains.
		dom.getGlobalDefinition().setEmailCommitXPath("/purchaseOrder/address/street");
		((SimpleType) dom.getType("/purchaseOrder/address/street")).setValue("");
		assertFalse(math.evaluateBoolean(dom.getRootType(), "hasValidEmail()"));
		dom.validate();
		// Validation must keep the missing-email error: one error in total after it runs.
		assertEquals(dom.getErrorController().getAllErrors().toString(), 1, dom.getErrorController().getAllErrors().size());
	}

	@Test
	public void bindResourceGivesFalseWhenTheBindFails() throws Exception {
		Type root = sampleForm().getType("/purchaseOrder");
		String po = url("po.xml").toString();
		// The bind succeeds when the path exists in po.xml and gives false when
		// /purchaseOrder/none matches nothing.
		assertTrue(math.evaluateBoolean(root, "bindResource(node(\"address\"), \"" + po + "\", \"/purchaseOrder/address\")"));
		assertFalse(math.evaluateBoolean(root, "bindResource(node(\"address\"), \"" + po + "\", \"/purchaseOrder/none\")"));
	}

	@Test
	public void dateToolsAppliesTheModifiersToTheGivenDate() throws Exception {
		Type root = sampleForm().getType("/purchaseOrder");
		// One day after 2020-01-31 rolls over into February, giving 2020-02-01.
		assertEquals("2020-02-01", math.evaluateString(root, "dateTools(\"2020-01-31\", \"1D\")"));
	}

	@Test
	public void removeListItemWithIndexZeroFromCountRemovesOnlyTheFirstItem() throws Exception {
		Document dom = sampleForm();
		ListType items = (ListType) dom.getType("/purchaseOrder/items").getDirectChild("item");
		// Counting nodes of a path that matches nothing gives 0, so index 0 removes only the first
		// item, the Lawnmower.
		math.evaluateObject(dom.getRootType(), "removeListItem(getParent(node(\"/purchaseOrder/items/item\")), count(nodes(\"/purchaseOrder/none\")))");
		assertEquals(1, items.size());
		assertEquals("Baby Monitor", ((Type) items.get(0)).getDirectChildValue("product"));
	}

	@Test
	public void setPropertyWithKeyValuePairsGivesOneResult() throws Exception {
		Type root = sampleForm().getType("/purchaseOrder");
		// The call with two key/value pairs gives a single result, 1, so 5 - 1 = 4. It sets both
		// properties on the root, where b reads back as 2.
		assertEquals(4, math.evaluate(root, "5 - setProperty(\"a\", \"1\", \"b\", \"2\")"), 0);
		assertEquals("2", root.getClientProperty("b"));
		// A setProperty call in the condition must not hide the node read in the then branch.
		assertTrue(math.evaluateReferencedNodes(root, "if(setProperty(\"a\", \"1\", \"b\", \"2\"), nodeValue(\"customer\"), 0)")
				.containsKey(root.getDOM().getType("/purchaseOrder/customer")));
	}

	@Test
	public void logToWithOnlyAMessageWritesItToSystemOut() throws Exception {
		// Only a message and no target, so the text must appear among what was written to
		// System.out during the call.
		String written = SystemOutCapture.capture(() -> math.evaluateObject((Type) null, "logTo(\"hello\")"));
		assertTrue(written, written.contains("hello"));
	}

	@Test
	public void setStyleWithoutOverwriteKeepsTheOldLayoutStyle() throws Exception {
		Type root = sampleForm().getType("/purchaseOrder");
		// Each of the three style kinds is set to a and then to b. Without overwrite, the new
		// value goes in front, giving b a.
		for (String kind : new String[] { "layoutStyle", "layoutOddStyle", "layoutEvenStyle" }) {
			math.evaluateUser("setStyle(\"" + kind + "\", \"a\")", root);
			math.evaluateUser("setStyle(\"" + kind + "\", \"b\")", root);
		}
		assertEquals("b a", root.getStyle().getTableLayoutStyle());
		assertEquals("b a", root.getStyle().getTableLayoutOddStyle());
		assertEquals("b a", root.getStyle().getTableLayoutEvenStyle());
	}
}
