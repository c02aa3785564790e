import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The calculator's jobs, run through the MIDlet in MicroEmulator's headless host. */
public class CalculatorTest {

	@Before
	public void start() {
		Phone.start();
	}

	@Test
	public void startShowsTheCalculatorScreen() {
		assertTrue(Phone.current() instanceof CalculatorScreen);
		Phone.Drawn g = Phone.paint();
		assertEquals("240x320 @0,0", g.images.get(0));
		assertTrue(g.texts.contains("Меню @15,296"));
		assertTrue(g.texts.contains("= @184,294"));
	}
}
