/*
 * Evaluates expressions without a node through a MathEvaluator that starts from an empty map. The
 * checks cover arithmetic, the two- and three-argument forms of if, and the error text kept after
 * a parse failure.
 */
package com.brirelin.core.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.Test;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NIL;

import com.brirelin.core.type.Type;

/** Expressions as rules and formulas evaluate them, with the functions of config/functions.xml. */
public class MathEvaluatorTest {

	private final MathEvaluator math = new MathEvaluator(new HashMap());

	@Test
	public void evaluatesArithmeticAndFunctions() throws Exception {
		// Multiplication binds before addition: 1 + 2 × 3 = 7.
		assertEquals(7.0, math.evaluate((Type) null, "1+2*3"), 0);
		assertEquals("ABC", math.evaluateString((Type) null, "upperCase(\"abc\")"));
		assertEquals("abc", math.evaluateString((Type) null, "concat(\"a\",\"b\",\"c\")"));
	}

	@Test
	public void ifTakesTwoOrThreeArgumentsAndEvaluatesOnlyTheBranchTaken() throws Exception {
		assertEquals("yes", math.evaluateObject((Type) null, "if(1 > 0, \"yes\", \"no\")"));
		assertEquals("no", math.evaluateObject((Type) null, "if(0, \"yes\", \"no\")"));
		assertEquals("yes", math.evaluateObject((Type) null, "if(1, \"yes\")"));
		// With two arguments and a false condition, the result is the NIL singleton, not null or a
		// number.
		assertSame(NIL._nil, math.evaluateObject((Type) null, "if(0, \"yes\")"));
		// upperCase(3) sits in the branch not taken, so it is never evaluated, and the result is
		// the Double 5.0.
		assertEquals(5.0, math.evaluateObject((Type) null, "if(1, 5, upperCase(3))"));
	}

	@Test
	public void reportsAWrongExpression() {
		try {
			math.evaluate((Type) null, "1 +* 2");
			fail("no error for a wrong expression");
		} catch (ParseException e) {
			// After the ParseException, the evaluator keeps the parser's message, which contains
			// Encountered.
			assertNotNull(math.getErrorInfo());
			assertTrue(math.getErrorInfo(), math.getErrorInfo().contains("Encountered"));
		}
	}
}
