package com.brirelin.core.jep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

/** The expression functions of config/functions.xml, evaluated as rules and formulas evaluate them. */
public class ExpressionFunctionsTest {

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
}
