/*
 * Checks ExpressionEvaluator directly, by setting its expression field and reading valid after
 * validate() or result after evaluate(). The validation cases cover signs and dots at either end,
 * doubled signs or dots, a second dot in one number, and division by a bare zero. The evaluation
 * cases cover precedence, a leading minus, exponents in small results, and left-to-right order;
 * results are compared as strings such as "14.0".
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules that evaluating rests on. */
public class ExpressionEvaluatorTest {

	/**
	 * A new evaluator per call keeps one expression's state from reaching the next.
	 */
	private static boolean valid(String expression) {
		ExpressionEvaluator validator = new ExpressionEvaluator();
		validator.expression = expression;
		validator.validate();
		return validator.valid;
	}

	private static String evaluate(String expression) {
		ExpressionEvaluator evaluator = new ExpressionEvaluator();
		evaluator.expression = expression;
		evaluator.evaluate();
		return evaluator.result;
	}

	@Test
	public void aSignOrDotAtEitherEndIsInvalidButALeadingMinusIsNot() {
		// The line is passed as the assertion message, so a failure names the input.
		for (String line : new String[] {"+1", "*1", "/1", ".1", "1+", "1-", "1*", "1/", "1."}) {
			assertEquals(line, false, valid(line));
		}
		assertEquals(true, valid("-1.5"));
	}

	@Test
	public void twoSignsOrDotsInARowAreInvalid() {
		// A minus right after another sign counts as a doubled sign, not a negative number; only
		// the first character may be a minus.
		for (String line : new String[] {"1+-2", "3*-2", "1..2", "1+.2", "1.+2"}) {
			assertEquals(line, false, valid(line));
		}
	}

	@Test
	public void aNumberHoldsOneDotAtMost() {
		assertEquals(false, valid("1.2.3"));
		assertEquals(false, valid("1+2.3.4"));
		assertEquals(true, valid("1.2+3.4"));
	}

	@Test
	public void divisionByABareZeroIsInvalid() {
		// Only a divisor that is exactly "0" fails: 0.5 and 10 pass, and so does subtracting zero.
		assertEquals(false, valid("5/0"));
		assertEquals(false, valid("5/0-1"));
		assertEquals(true, valid("5/0.5"));
		assertEquals(true, valid("5/10"));
		assertEquals(true, valid("5-0"));
	}

	@Test
	public void multiplyAndDivideGoBeforeAddAndSubtract() {
		assertEquals("14.0", evaluate("2+3*4"));
		assertEquals("5.0", evaluate("8-6/2"));
		assertEquals("-5.0", evaluate("1-2*3"));
	}

	@Test
	public void aLeadingMinusIsTheFirstNumbersSign() {
		assertEquals("-2.0", evaluate("-5+3"));
		assertEquals("-5.0", evaluate("-2-3"));
		assertEquals("-10.0", evaluate("-2*3-4"));
	}

	@Test
	public void theExponentOfASmallValueStaysPartOfItsNumber() {
		// 1/4000 is 0.00025, which prints as "2.5E-4". Adding 1 must give 1.00025, so the "-4" is
		// not read as a subtraction.
		assertEquals("2.5E-4", evaluate("1/4000"));
		assertEquals("1.00025", evaluate("1/4000+1"));
		assertEquals("0.99975", evaluate("1-1/4000"));
	}

	@Test
	public void equalRanksGoLeftToRight() {
		// Left-to-right order gives 4, 2, 4 and -2. Right-to-left would give 8, 8, 1 and -4.
		assertEquals("4.0", evaluate("8-2-2"));
		assertEquals("2.0", evaluate("8/2/2"));
		assertEquals("4.0", evaluate("6/3*2"));
		assertEquals("-2.0", evaluate("2-5+1"));
	}
}
