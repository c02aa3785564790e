/*
 * MIDlet entry point that stores its Display and itself in static fields so screens can switch
 * views or exit; startApp shows the calculator.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Calculator extends MIDlet {
	static Calculator instance = null;
	
	static Display display = null;
	private static CalculatorScreen screen = null;
	
	static HelpScreen helpScreen = null;
	static AboutScreen aboutScreen = null;
	
	public static void showCalculator() {
		// Each call builds a new screen, so the expression and menu state start empty.
		screen = new CalculatorScreen();
		display.setCurrent(screen);
	}

	public void startApp() {
		showCalculator();
	}

	public void pauseApp() {}

	public void destroyApp(boolean unconditional) {
		instance = null;
		screen = null;
		
		this.notifyDestroyed();
	}

	public Calculator() { 
		display = Display.getDisplay(this);
		instance = this;
	}
}
