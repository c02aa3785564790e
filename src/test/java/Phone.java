import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the suite in MicroEmulator's headless host, as the phone does, sends it keys through the
 * emulator's event thread and records what the current screen draws.
 */
final class Phone {
	/**
	 * Digits and other characters are sent as their own character codes.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;

	static DisplayAccess display;

	/** Starts Calculator afresh in the headless host on a 240x320 device. */
	static void start() {
		// The tests use instanceof and read Calculator.instance, which only agree with the MIDlet
		// when it runs from the class loader the tests use.
		Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "Calculator"});
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		settle();
	}

	/** Presses and releases each key, as a user does. */
	static void press(int... keys) {
		for (int key : keys) {
			display.keyPressed(key);
			display.keyReleased(key);
			settle();
		}
	}

	/** Waits until the events sent so far, and the repaints they ask for, are done. */
	static void settle() {
		final CountDownLatch done = new CountDownLatch(1);
		// The event thread runs this only after the events queued before it.
		display.getDisplay().callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		try {
			// A bound, so a stuck event thread fails the test rather than hanging it.
			if (!done.await(10, TimeUnit.SECONDS)) {
				throw new AssertionError("the emulator's event thread does not answer");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Runs after the queue is drained, so repaints asked for by those events are finished.
		display.serviceRepaints();
	}

	static Object current() {
		return display.getCurrent();
	}

	/** Paints the current screen into a recording Graphics; call it only after settle(). */
	static Drawn paint() {
		Drawn g = new Drawn();
		try {
			// getMethod finds only public methods, so each screen's paint(Graphics) must be
			// public.
			current().getClass().getMethod("paint", Graphics.class).invoke(current(), g);
		} catch (java.lang.reflect.InvocationTargetException e) {
			// Unwraps so the screen's own exception is what fails the test.
			throw new AssertionError(e.getCause());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return g;
	}

	/** Records drawString, drawImage and fillRect calls, and keeps its own font and colour. */
	static final class Drawn extends Graphics {
		final List<String> texts = new ArrayList<String>();
		final List<String> images = new ArrayList<String>();
		final List<String> rects = new ArrayList<String>();
		/**
		 * Kept so tests can measure drawn text with getFont().
		 */
		private Font font = Font.getDefaultFont();
		private int color;

		public void drawString(String text, int x, int y, int anchor) {
			// Only a colour of exactly 0xff0000 is marked; other colours leave no trace.
			texts.add(text + " @" + x + "," + y + (color == 0xff0000 ? " red" : ""));
		}

		public void drawImage(Image image, int x, int y, int anchor) {
			images.add(image.getWidth() + "x" + image.getHeight() + " @" + x + "," + y);
		}

		public void fillRect(int x, int y, int w, int h) {
			rects.add(w + "x" + h + " @" + x + "," + y);
		}

		public void setFont(Font font) {
			this.font = font;
		}

		public Font getFont() {
			return font;
		}

		public void setColor(int rgb) {
			color = rgb;
		}

		public int getColor() {
			return color;
		}
	}
}
