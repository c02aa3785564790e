import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Класс, который содержит фоновую картинку, шрифт и поля с объектами класса TextLoader, TextPanel,
 * переопределяем методы paint (базовой картинки, кнопок навигации), keyPressed и keyRepeated (экранные кнопки), 
 * конструктор класса
 */

public final class AboutScreen extends Canvas {
	private Image background;
	private Font font;
	
	private TextLoader loader;
	private TextPanel panel;
	
	public final void paint(Graphics g) {
		
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.drawImage(background, 0, 0, 0);
		g.setColor(255,255,255);
		g.drawString("О программе", 62, 4, 0);
		g.drawString("Назад", 15, 296, 0);
	
		g.setFont(font);
		
		// The file is read again on every repaint, so each scroll key re-reads the whole resource.
		loader.loadText("/res/about.txt");
						
		// Text area spans y 40 to 290 and the scrollbar track starts at y 38 with height 282.
		panel.drawText(g, loader.text, 5, 40, 235, 290, 38, 282);	
	}
	
	public final void keyPressed(int keyCode) {
		// Negative codes are the device's navigation keys: up and down scroll by line, left and
		// right by page, -6 is the left soft key.
		switch (keyCode) {
			
		case -1:
			// скроллим текст вверх
			panel.scrollUp();
			break;	
		
		case -2:
			// скроллим текст вниз
			panel.scrollDown();
			break;
			
		case -3:
			// переходим на предыдущую страницу
			panel.scrollPrevPage();
			break;
			
		case -4:
			// переходим на следующую страницу
			panel.scrollNextPage();
			break;
			
			
				
		case -6:
			// отображаем программу
			Calculator.showCalculator();		
			break;
		
		}
		repaint();
	}
	
	public final void keyRepeated(int keyCode) {
		// Holding the left soft key must not repeat the return to the calculator.
		if (!(keyCode == -6)) {
			keyPressed(keyCode);
		}
	}
	
	public AboutScreen() {
		setFullScreenMode(true);
		
	    try {
	    	background = Image.createImage("/res/img/okno.png");
		} 
			
		catch (IOException e) {
			System.out.println(e.getMessage ());
		}
		
		loader = new TextLoader();
		panel = new TextPanel();	
		
	}
		
}
