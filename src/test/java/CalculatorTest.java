/*
 * Drives the calculator MIDlet through Phone, which starts it afresh in the headless emulator
 * before each test, sends it key codes and records what the current screen paints as "text @x,y"
 * and "WxH @x,y" strings. Each test checks the screen by looking for exact strings in that
 * recording, so positions and sizes on the 240x320 device are part of what is checked. The tests
 * cover typing, the visible tail of a long line, evaluating, errors, the menu, clearing and
 * exiting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** The calculator's jobs, run through the MIDlet in MicroEmulator's headless host. */
public class CalculatorTest {

	/**
	 * Runs before every test, so each one sees a newly launched Calculator with an empty line.
	 */
	@Before
	public void start() {
		Phone.start();
	}

	@Test
	public void startShowsTheCalculatorScreen() {
		assertTrue(Phone.current() instanceof CalculatorScreen);
		Phone.Drawn g = Phone.paint();
		// The first image painted is expected to be a full-screen 240x320 one at the origin.
		assertEquals("240x320 @0,0", g.images.get(0));
		assertTrue(g.texts.contains("Меню @15,296"));
		assertTrue(g.texts.contains("= @184,294"));
	}

	@Test
	public void typingAppendsDigitsSignsAndDotsAndClearRemovesTheLast() {
		// The arrow and select keys type operators: UP gives '+', DOWN '-', LEFT '/', RIGHT '*',
		// SELECT '.'. CLEAR then removes the 7, which leaves "1+2-3/4*5.6".
		Phone.press('1', Phone.UP, '2', Phone.DOWN, '3', Phone.LEFT, '4', Phone.RIGHT, '5', Phone.SELECT, '6', '7', Phone.CLEAR);
		assertTrue(Phone.paint().texts.contains("1+2-3/4*5.6 @15,15"));

		// A repeated digit still types '8', and a repeated SOFT_LEFT does not open the menu, since
		// "Меню" is still drawn afterwards.
		Phone.display.keyRepeated('8');
		Phone.display.keyRepeated(Phone.SOFT_LEFT);
		Phone.display.keyPressed(Phone.UP);
		// The raw display calls skip press(), so settle() is needed to let the event thread and
		// repaints catch up before paint().
		Phone.settle();
		Phone.Drawn g = Phone.paint();
		assertTrue(g.texts.contains("1+2-3/4*5.68+ @15,15"));
		assertTrue(g.texts.contains("Меню @15,296"));
		// While UP is held, a 58x40 image shows at 91,114. After the release it is gone.
		assertTrue(g.images.contains("58x40 @91,114"));
		Phone.display.keyReleased(Phone.UP);
		Phone.settle();
		assertFalse(Phone.paint().images.contains("58x40 @91,114"));
	}

	@Test
	public void aLongLineShowsOnlyTheTailThatFits() {
		// Sixty keys cycle through 0..9, so the last three typed are 7, 8 and 9.
		for (int i = 0; i < 60; i++) {
			Phone.press('0' + i % 10);
		}
		String shown = null;
		// The input line is the text drawn at 15,15. Cutting 7 characters removes the " @15,15"
		// suffix.
		for (String text : Phone.paint().texts) {
			if (text.endsWith(" @15,15")) {
				shown = text.substring(0, text.length() - 7);
			}
		}
		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// The shown text must be a tail that fits within 210 pixels, and one more character must
		// overflow. Any digit can stand in front because the font is monospace.
		assertTrue(shown.endsWith("789") && shown.length() < 60);
		assertTrue(font.stringWidth(shown) <= 210);
		assertTrue(font.stringWidth("0" + shown) > 210);
	}

	@Test
	public void theRightSoftKeyEvaluatesOrShowsAnError() {
		// Multiply goes first: 12+3*4 gives 24.0 on the result line at 15,50.
		Phone.press('1', '2', Phone.UP, '3', Phone.RIGHT, '4', Phone.SOFT_RIGHT);
		assertTrue(Phone.paint().texts.contains("24.0 @15,50"));

		// Two CLEARs leave "12+3", and UP appends '+'. The trailing sign makes the line invalid,
		// so the error is drawn in red (Drawn marks colour 0xff0000).
		Phone.press(Phone.CLEAR, Phone.CLEAR, Phone.UP, Phone.SOFT_RIGHT);
		assertTrue(Phone.paint().texts.contains("Ошибка @15,50 red"));
	}

	@Test
	public void anEmptyLineIsAnErrorAndTheKeysStillWork() {
		Phone.press(Phone.SOFT_RIGHT);
		assertTrue(Phone.paint().texts.contains("Ошибка @15,50 red"));

		// A single number evaluates to "7", with no ".0".
		Phone.press('7', Phone.SOFT_RIGHT);
		assertTrue(Phone.paint().texts.contains("7 @15,50"));
	}

	@Test
	public void theMenuOpensMovesWithWraparoundAndCloses() {
		// The menu lists four items, with the 240x27 highlight on the first row at y 181. The rows
		// step by 27.
		Phone.press(Phone.SOFT_LEFT);
		Phone.Drawn g = Phone.paint();
		assertTrue(g.texts.contains("Очистить @5,185"));
		assertTrue(g.texts.contains("Помощь @5,212"));
		assertTrue(g.texts.contains("О программе @5,240"));
		assertTrue(g.texts.contains("Выход @5,265"));
		assertTrue(g.images.contains("240x27 @0,181"));

		// Trace from row 181: UP wraps to 262, LEFT moves up to 235, DOWN goes to 262, RIGHT wraps
		// to 181, and DOWN goes to 208. So LEFT acts as up and RIGHT as down.
		int[] keys = {Phone.UP, Phone.LEFT, Phone.DOWN, Phone.RIGHT, Phone.DOWN};
		int[] highlights = {262, 235, 262, 181, 208};
		for (int i = 0; i < keys.length; i++) {
			Phone.press(keys[i]);
			assertTrue(Phone.paint().images.contains("240x27 @0," + highlights[i]));
		}
		// A digit typed while the menu is open does not reach the line, which stays empty.
		// SOFT_LEFT closes the menu.
		Phone.press('5', Phone.SOFT_LEFT);
		g = Phone.paint();
		assertTrue(g.texts.contains("Меню @15,296"));
		assertTrue(g.texts.contains(" @15,15"));
		assertFalse(g.texts.contains("Очистить @5,185"));
	}

	@Test
	public void clearGivesAFreshCalculator() {
		Object first = Phone.current();
		// SELECT on the first item clears. The screen is replaced by a new object with an empty
		// line and result.
		Phone.press('4', '2', Phone.SOFT_RIGHT, Phone.SOFT_LEFT, Phone.SELECT);
		assertNotSame(first, Phone.current());
		Phone.Drawn g = Phone.paint();
		assertTrue(g.texts.contains(" @15,15"));
		assertTrue(g.texts.contains(" @15,50"));
	}

	@Test
	public void exitEndsTheMidlet() throws InterruptedException {
		// UP from the first item wraps to Выход. SOFT_RIGHT is then sent without settle(), and the
		// loop polls every 50 ms, up to 100 times, until the emulator is back at its Launcher.
		Phone.press(Phone.SOFT_LEFT, Phone.UP);
		Phone.display.keyPressed(Phone.SOFT_RIGHT);
		for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof Launcher); i++) {
			Thread.sleep(50);
		}
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		assertNull(Calculator.instance);
	}
}
