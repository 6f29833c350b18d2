package com.brirelin.core.jep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

/** The expression functions of config/functions.xml, evaluated as rules and formulas evaluate them. */
public class ExpressionFunctionsTest {

	static final String DIR = "003_brirelin/src/main/webapp/examples/purchaseOrder/";

	private final MathEvaluator math = new MathEvaluator(new HashMap());

	@Test
	public void ifTakesTheThenValueForAnyPositiveNumber() throws Exception {
		assertEquals("yes", math.evaluateObject((Type) null, "if(2, \"yes\", \"no\")"));
		assertEquals("yes", math.evaluateObject((Type) null, "if(0.5, \"yes\", \"no\")"));
		assertEquals("no", math.evaluateObject((Type) null, "if(-1, \"yes\", \"no\")"));
	}

	@Test
	public void dateFunctionsCountFullYearsBackAndWeeksOverTheYearEnd() throws Exception {
		assertEquals(-1L, math.evaluateObject((Type) null, "dateTools(\"2019-01-01\", \"-Y\", \"2020-06-01\")"));
		assertEquals(1L, math.evaluateObject((Type) null, "dateTools(\"2020-06-01\", \"-Y\", \"2019-01-01\")"));
		assertTrue(math.evaluateBoolean((Type) null, "isInCW(\"2024-01-03\", 50, 2)"));
		assertTrue(math.evaluateBoolean((Type) null, "isInCW(\"2023-12-20\", 50, 2)"));
	}

	@Test
	public void formattedNodeValueGivesTheDisplayValuesJoinedByCommas() throws Exception {
		Document dom = DOMBuilder.getInstance().build(null, new File(DIR + "po.xsd").toURI().toURL(),
				new File(DIR + "po.xml").toURI().toURL(), new File(DIR + "po.xui").toURI().toURL(), "purchaseOrder");
		Type root = dom.getType("/purchaseOrder");
		assertTrue(math.evaluateBoolean(root, "formattedNodeValue(\"customer\") == \"Alice Smith\""));
		assertEquals("Lawnmower, Baby Monitor", math.evaluateObject(root, "formattedNodeValue(\"items/item/product\")"));
		assertEquals("Lawnmower (1), Baby Monitor (2)",
				math.evaluateObject(root, "formattedNodeValue(\"items/item\", \"product\", \"quantity\")"));
	}
}
