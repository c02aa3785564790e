/*
 * Draws the calculator skin and handles its keys: digit and direction keys append to an expression
 * string, the right soft key validates and evaluates it with ExpressionEvaluator, and the left
 * soft key toggles a four-row menu in which the direction keys move a highlight instead.
 * keyPressed sets pressed flags and label offsets that keyReleased clears. paint reads these
 * fields to draw one pressed-button overlay, the labels, the part of the expression that fits, and
 * the result.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Класс, который содержит картинки, шрифты и поля состояния калькулятора, 
 * переопределяем методы paint (базовая картинка, кнопки), keyPressed, keyReleased и keyRepeated (экранные кнопки), конструктор класса
 * 
 */

public final class CalculatorScreen extends Canvas {
	/**
	 * Scratch values for paint's search for the longest tail of the expression that fits the
	 * display; start keeps its value between paints.
	 */
	private int length;
	private int start;
	private int width;
	private int pos;
	/**
	 * Label baselines; a held soft key moves its label 2 px down, and keyReleased restores these
	 * defaults.
	 */
	private int softLeftY = 296;
	private int softRightY = 296;
	private int equalsY = 294;
	/**
	 * Top of the menu highlight: 181, 208, 235 or 262, one value per row, 27 px apart.
	 */
	private int selectY;
	
	private Image skinImage; 
	private Image menuImage;
	private Image selectImage;
	
	private Image leftImage;
	private Image rightImage;
	private Image upImage;
	private Image downImage;
	
	private Image pressLeftImage;
	private Image pressRightImage;  
	private Image centerImage; 
	
	private Font smallFont;
	private Font boldFont;
	private Font menuFont;
	private Font equalsFont;
	
	/**
	 * Set when validation fails and cleared only by a later valid evaluation; while it is set,
	 * paint shows the error text in red.
	 */
	private boolean error;
	private boolean softLeftPressed;
	private boolean menuOpen;
	
	private boolean plusPressed;
	private boolean minusPressed;
	private boolean divPressed;
	private boolean mulPressed;
	private boolean dotPressed;
	private boolean softRightPressed;
	
	/**
	 * The typed expression and the text shown below it; output holds the evaluator's result, or
	 * the error text after a failure.
	 */
	private String expression = "";
	private String output = "";
	
	
	
	public final void paint(Graphics g) {
		
		smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		equalsFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
		
		g.drawImage(skinImage, 0, 0, 0);
		
		// An else-if chain, so only one overlay is drawn even if several flags are set, with plus
		// taking priority.
		if (plusPressed) {
			
			g.drawImage(upImage, 91, 114, 0);	
		}
		else if (minusPressed) {
			
			g.drawImage(downImage, 91, 194, 0);	
		}
			
		else if (divPressed) {
			
			g.drawImage(leftImage, 52, 154, 0);	
		}
		
		else if (mulPressed) {
		
			g.drawImage(rightImage, 130, 154, 0);	
		}
		
		else if (dotPressed) {
		
			g.drawImage(centerImage, 99, 162, 0);
		}
		
		else if (softLeftPressed) {
		
			g.drawImage(pressLeftImage, 0, 292, 0);
		}
		
		else if (softRightPressed) {
		
			g.drawImage(pressRightImage, 135, 292, 0);
		}		
		
		
		// With the menu closed, paint shows the Menu and equals labels; with it open, it shows
		// Back and Select, the menu panel, the highlight and the four row names.
		if (!menuOpen) {
	
			g.setFont(menuFont);
			g.setColor(255,255,255);		
			g.drawString("Меню", 15, softLeftY, 0);	
			g.setFont(equalsFont);
		 	g.drawString("=", 184, equalsY, 0);
		} 															
		else if (menuOpen) {											
									
			g.setFont(menuFont);
			g.setColor(255,255,255);
			g.drawString("Назад", 15, softLeftY, 0);	
			g.drawString("Выбор", 163, softRightY, 0);
			g.drawImage(menuImage, 0, 177, 0);	
			g.drawImage(selectImage, 0, selectY, 0);
			
			
			g.setFont(boldFont);
			g.drawString("Очистить", 5, 185, 0);
			g.drawString("Помощь", 5, 212, 0);
			g.drawString("О программе", 5, 240, 0);
			g.drawString("Выход", 5, 265, 0);
		}
		
		/**
		 * Вывод строки на экран + обработка смены шрифта
		 */
		
		g.setFont(smallFont);
		g.setColor(0,0,0);
		// The loop below walks pos from the end back to the start and keeps the smallest pos whose
		// tail is at most 210 px wide, so the newest characters stay visible. For example, if the
		// last 30 characters fit and 31 do not, start becomes length-30. With an empty expression
		// the loop does not run, and start keeps its earlier value.
		length = expression.length();
		
		/**
		 * Обработка недоступных знаков (знаков, которые не умещаются на экране телефона)
		 */
	
	    for (pos = length-1 ; pos >= 0; pos--) {			
         	
	    	width = g.getFont().stringWidth(expression.substring(pos, length));
         
	    	if (width <= 210) {
        	
	    		start = pos;
	    	}
		}
	    g.drawString(expression.substring(start, length), 15, 15, 0);
		
		// While error is set, output is overwritten on every paint, so the expression copied into
		// it is not shown.
		if (error) {
			
			g.setColor(255,0,0);
			output = "Ошибка";	
		}
		
		g.drawString(output, 15, 50, 0);
		g.setColor(0,0,0);
	}
	
	
	/**
	 * Обработка навигационных клавиш
	 * <p> Кнопка MENU переводит в меню программы при любых условиях (и в случае ошибки) </p>
	 */
	
	public final void keyPressed(int keyCode) {
		
		switch (keyCode) {
		
		case (-8):
			// удаляем последний символ выражения
			if (!menuOpen & expression.length() > 0) {
				
				expression = expression.substring(0, expression.length()-1);
			}
			
			break;
		
		case (-6):
			// The same key opens and closes the menu; every press resets the highlight to the
			// first row.
			if (softLeftY == 296)  softLeftY = 298;
		
			selectY = 181;
			softLeftPressed = true;
			menuOpen = !menuOpen;		
			break;
			
		case (-7):
			softRightPressed = true;
			if (softRightY == 296)  softRightY = 298;
			if (equalsY == 294) equalsY = 296;
						
			// Outside the menu, one evaluator validates and, only if that passes, a second one
			// computes; the result string replaces output. Inside the menu, this key acts as
			// Select by reusing the -5 branch.
			if (!menuOpen) {
				
				ExpressionEvaluator validator = new ExpressionEvaluator();
				output = expression;
				validator.expression = output;
				validator.validate();
				
				if (validator.valid) {
									
					error = false;
					ExpressionEvaluator evaluator = new ExpressionEvaluator();
					evaluator.expression = output;
					evaluator.evaluate();
											
					output = evaluator.result;
				}
				
				else if (!validator.valid) {				
						error = true;
				}
			}
			

			else if (menuOpen) {
			
				this.keyPressed(-5);
			}
			
			break;
		
		case (-1) :
			
			if (!menuOpen) { 		
				
				plusPressed = true;
				expression = expression+"+";
			}
			
			else if (menuOpen) {
				
			// Up and left move the highlight one 27 px row up, wrapping from 181 to 262; down and
			// right, in the cases below, wrap the other way.
			selectY -= 27;
				if (selectY < 181) { selectY = 262; }		
			}
			
			break;
			
		case (-2) :
			
			if (!menuOpen) {
				
				minusPressed = true;
				expression = expression+"-";
				}
			
			else if (menuOpen) {
			
				selectY += 27;
				if (selectY > 262) { selectY = 181; }		
			}
			
			break;
			
		case (-3) :
			
			if (!menuOpen) {
							
				divPressed = true;
				expression = expression+"/";			
			}
			
			else if (menuOpen) {
			
				selectY -= 27;
				if (selectY < 181) { selectY = 262; }		
			}
			
			break;	
			
		case (-4) : 
			
			if (!menuOpen) {
				
				mulPressed = true;
				expression = expression+"*";				
			}
			
			else if (menuOpen) {
			
				selectY += 27;
				if (selectY > 262) { selectY = 181; }		
			}
			
			break;
			
		case (-5) :
			
			if (!menuOpen) {
				
				dotPressed = true;
				expression = expression+".";
			}
			
			else if (menuOpen){
						
				// Rows by highlight position: 181 replaces this screen with a fresh one, clearing
				// expression and result; 208 opens help, 235 opens about, and 262 exits the
				// MIDlet.
				if (selectY == 181) {
					
					Calculator.showCalculator();
				}
			
				else if (selectY == 208) {
					
					Calculator.helpScreen = new HelpScreen();
					Calculator.display.setCurrent(Calculator.helpScreen);
				}
			
				else if (selectY == 235) {
				
					Calculator.aboutScreen = new AboutScreen();
					Calculator.display.setCurrent(Calculator.aboutScreen);
				}
			
				else if (selectY == 262) {
				
					Calculator.instance.destroyApp(true);
				}
			}
	
			break;
		
		// Digit keys arrive as the character codes '0' to '9' and are ignored while the menu is
		// open.
		case ('0'):
			
			if (!menuOpen) {
					
				expression = expression+"0";		
			}
			
			break;
			
		case ('1'):
			
			if (!menuOpen) {
					
				expression = expression+"1";	
			}
			
			break;
			
		case ('2'):
			
			if (!menuOpen) {
				
				expression = expression+"2";
			}
			
			break;
			
		case ('3'):	
						
			if (!menuOpen) {
						
				expression = expression+"3";
			}
					
			break;
			
			
		case ('4'):
						
			if (!menuOpen) {
						
			expression = expression+"4";
			}
					
			break;
			
			
		case ('5'):
						
			if (!menuOpen) {
						
			expression = expression+"5";
			}
					
			break;
			
			
		case ('6'):
						
			if (!menuOpen) {
						
			expression = expression+"6";
			}
					
			break;
			
			
		case ('7'):
						
			if (!menuOpen) {
						
			expression = expression+"7";
			}
					
			break;
			
			
		case ('8'):
						
			if (!menuOpen) {
						
			expression = expression+"8";
			}
					
			break;
			
			
		case ('9'):
						
			if (!menuOpen) {
						
			expression = expression+"9";
			}
					
			break;
		}
		
		repaint();
	}
		
	
	/**
	 * Обработка окончания срабатывания экранных кнопок
	 */
	
	public final void keyReleased(int keyCode) {
		
		// Releasing a key clears its pressed flag and restores the label position; digit and
		// delete keys have no state to undo.
		switch (keyCode) {
		
		case (-7):
			equalsY = 294;
	 		softRightY = 296;
	 		softRightPressed = false;
	 		break;
	 	
		case (-6):	
			softLeftY = 296;
			softLeftPressed = false;
			break;
			
		case (-5):
			dotPressed = false;
			break;
				
		case (-4):
			mulPressed = false;
				break;
					
		case (-3):
			divPressed = false;
				break;
					
		case (-2):
			minusPressed = false;
				break;
					
		case (-1):
			plusPressed = false;
				break;
			
		}
		
		repaint();
	}
	
	public final void keyRepeated(int keyCode) {
		// Held soft keys do not repeat, so holding them cannot flip the menu or re-evaluate; other
		// held keys repeat their press, appending the character again.
		if (!(keyCode == -6 | keyCode == -7)) {
			keyPressed(keyCode);
		}
	}
	
	
	/**
	 * Starts with the menu closed and no key held. All images load in one try block, so a failed
	 * load prints its message and leaves that image and the ones after it null.
	 */
	public CalculatorScreen() {
		
		error = false;
		softLeftPressed = false;
		menuOpen = false;
		
		plusPressed = false;
		minusPressed = false;
		divPressed = false;
		mulPressed = false;
		dotPressed = false;
		softRightPressed = false;
		
		setFullScreenMode(true);
		
	    try {    	
	    	skinImage = Image.createImage("/res/img/skin.png");
	    	menuImage = Image.createImage("/res/img/menu.png");
	    	selectImage = Image.createImage("/res/img/select.png");
	    	
	    	leftImage = Image.createImage("/res/img/left.png");
	    	rightImage = Image.createImage("/res/img/right.png");
	    	upImage = Image.createImage("/res/img/up.png");
	    	downImage = Image.createImage("/res/img/down.png");
	    	
	    	pressLeftImage = Image.createImage("/res/img/pressleft.png");
	    	pressRightImage = Image.createImage("/res/img/pressright.png");
	    	centerImage = Image.createImage("/res/img/center.png");
	    	
			}
			
		catch (IOException e) {
			System.out.println(e.getMessage ());
		}	
	}
	
}
