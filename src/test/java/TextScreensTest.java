/*
 * Opens Помощь and О программе from the calculator's menu and compares the lines they draw with
 * the raw resources, decoded by Java's own windows-1251 charset. TextLoader and TextPanel are also
 * driven directly. TextPanel is painted into a Phone.Drawn through draw(), and the text-area lines
 * are picked out of the recording by their x of 5. A TextPanel keeps its scroll position between
 * draws, so a scroll call shows up on the next draw.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

/** Помощь and О программе, and the TextLoader and TextPanel that they rest on. */
public class TextScreensTest {

	/**
	 * Each test starts from a newly launched Calculator.
	 */
	@Before
	public void start() {
		Phone.start();
	}

	/** The resource as Java's own Windows-1251 decoder reads it. */
	private static String decoded(String name) throws IOException {
		// Reads the whole resource as bytes before decoding, so the string is decoded in one
		// piece.
		InputStream in = TextScreensTest.class.getResourceAsStream(name);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			bytes.write(b);
		}
		return new String(bytes.toByteArray(), "windows-1251");
	}

	/** The lines that the text area draws, top first, without their positions. */
	private static List<String> lines(Phone.Drawn g) {
		List<String> lines = new ArrayList<String>();
		for (String text : g.texts) {
			// Only the last '@' is checked, so text that itself holds an '@' is still matched by
			// its position; titles drawn at other x values are left out.
			if (text.startsWith("@5,", text.lastIndexOf('@'))) {
				lines.add(text.substring(0, text.lastIndexOf(" @")));
			}
		}
		return lines;
	}

	@Test
	public void helpOpensFromTheMenuScrollsAndGoesBack() throws IOException {
		String help = decoded("/res/help.txt");
		// DOWN moves from Очистить to the second item, Помощь.
		Phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.SELECT);
		assertTrue(Phone.current() instanceof HelpScreen);
		Phone.Drawn g = Phone.paint();
		assertTrue(g.texts.contains("Помощь @83,4"));
		// The first filled rectangle is expected to end at 237,38.
		assertTrue(g.rects.get(0).endsWith("@237,38"));
		List<String> first = lines(g);
		// The first line must be a prefix of the file followed by a space, so it was broken at a
		// space.
		assertTrue(first.get(0).startsWith("Калькулятор") && help.startsWith(first.get(0) + " "));

		// DOWN scrolls by one line, and UP returns to the start.
		Phone.press(Phone.DOWN);
		assertEquals(first.get(1), lines(Phone.paint()).get(0));
		Phone.press(Phone.UP);
		assertEquals(first.get(0), lines(Phone.paint()).get(0));

		Phone.press(Phone.RIGHT);
		String last = first.get(first.size() - 1), top = lines(Phone.paint()).get(0);
		// After RIGHT, the new top line follows the old page's last line in the file, joined by
		// either a line break or a wrapping space.
		assertTrue(help.contains(last + "\n" + top) || help.contains(last + " " + top));
		Phone.press(Phone.LEFT);
		int back = help.indexOf(lines(Phone.paint()).get(0));
		// After LEFT, the top line comes before the first page's third line, so paging back
		// returns to the start or very near it.
		assertTrue(back >= 0 && back < help.indexOf(first.get(2)));

		Phone.press(Phone.SOFT_LEFT);
		assertTrue(Phone.current() instanceof CalculatorScreen);
		assertTrue(Phone.paint().texts.contains(" @15,15"));
	}

	@Test
	public void aboutOpensFromTheMenuAndShowsItsText() throws IOException {
		// Two DOWNs reach the third item, О программе.
		Phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
		assertTrue(Phone.current() instanceof AboutScreen);
		Phone.Drawn g = Phone.paint();
		assertTrue(g.texts.contains("О программе @62,4"));
		StringBuilder shown = new StringBuilder();
		for (String line : lines(g)) {
			shown.append(line).append(' ');
		}
		// The drawn lines joined by spaces equal the file with its line breaks turned into spaces,
		// so no word is dropped, split or repeated.
		assertEquals(decoded("/res/about.txt").replace('\n', ' ') + " ", shown.toString());
	}

	@Test
	public void textLoaderDecodesWindows1251() throws IOException {
		for (String name : new String[] {"/res/help.txt", "/res/about.txt"}) {
			// A new loader per file keeps text from the first file out of the second.
			TextLoader loader = new TextLoader();
			loader.loadText(name);
			assertEquals(decoded(name), loader.text);
		}
	}

	@Test
	public void textPanelWrapsAtTheLastSpaceThatFits230Pixels() {
		// The text holds twelve repeats of "слово i и еще одно ". Rejoining the lines with single
		// spaces must rebuild it, so each wrap uses up exactly one space.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			text.append("слово ").append(i).append(" и еще одно ");
		}
		Phone.Drawn g = draw(new TextPanel(), text.toString().trim());
		List<String> lines = lines(g);
		assertEquals(text.toString().trim(), String.join(" ", lines));
		// Every line but the last fits in 230 pixels. Adding the next word and its following space
		// would not fit.
		for (int i = 0; i < lines.size() - 1; i++) {
			assertTrue(g.getFont().stringWidth(lines.get(i)) <= 230);
			// The space after a word counts too, so a word that ends within a space of the edge wraps.
			assertTrue(g.getFont().stringWidth(lines.get(i) + " " + lines.get(i + 1).split(" ")[0] + " ") > 230);
		}
	}

	@Test
	public void textPanelCutsAWordWiderThanTheLine() {
		// Eighty letters cycle through 32 starting at 'а', making one word wider than a line. It
		// must be cut into several lines that concatenate back to it.
		StringBuilder word = new StringBuilder();
		for (int i = 0; i < 80; i++) {
			word.append((char) ('а' + i % 32));
		}
		Phone.Drawn g = draw(new TextPanel(), word.toString());
		List<String> lines = lines(g);
		assertTrue(lines.size() > 1);
		assertEquals(word.toString(), String.join("", lines));
		for (String line : lines) {
			assertTrue(g.getFont().stringWidth(line) <= 230);
		}
	}

	@Test
	public void textPanelMovesByLineAndPageAndStopsAtTheEnd() {
		// Forty lines with no final line break.
		StringBuilder text = new StringBuilder("строка 1");
		for (int i = 2; i <= 40; i++) {
			text.append("\nстрока ").append(i);
		}
		TextPanel panel = new TextPanel();
		List<String> page = lines(draw(panel, text.toString()));
		int shown = page.size();
		assertEquals("строка 1", page.get(0));
		assertEquals("строка " + shown, page.get(shown - 1));

		panel.scrollDown();
		assertEquals("строка 2", lines(draw(panel, text.toString())).get(0));
		panel.scrollUp();
		assertEquals("строка 1", lines(draw(panel, text.toString())).get(0));
		panel.scrollNextPage();
		// A page forward moves by a whole page: line shown + 1 becomes the top.
		assertEquals("строка " + (shown + 1), lines(draw(panel, text.toString())).get(0));
		panel.scrollPrevPage();
		page = lines(draw(panel, text.toString()));
		assertTrue(page.indexOf("строка " + shown) >= shown - 2);

		for (int i = 0; i < 4; i++) {
			panel.scrollNextPage();
			page = lines(draw(panel, text.toString()));
		}
		assertEquals("строка 40", page.get(page.size() - 1));
		panel.scrollDown();
		assertEquals(page, lines(draw(panel, text.toString())));
		// A final line break ends the last line; nothing is drawn below it.
		assertEquals(lines(draw(new TextPanel(), "строка 1\nстрока 2")), lines(draw(new TextPanel(), "строка 1\nстрока 2\n")));
	}

	/** Draws the text as the screens do, in their small font. */
	private static Phone.Drawn draw(TextPanel panel, String text) {
		// Uses a new recording each time and the same small monospace font the screens use.
		Phone.Drawn g = new Phone.Drawn();
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		panel.drawText(g, text, 5, 40, 235, 290, 38, 282);
		return g;
	}
}
