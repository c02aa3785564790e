import javax.microedition.lcdui.Graphics;

public final class TextPanel {
	
	/**
	 *  <p> Вспомогательная переменная для хранения текущей обрабатываемой строки </p>
	 */
	private String line = "";
	
	/**
	 *  <p> Строка, выводимая на экран </p>
	 */  
	private String lineText = "";
	
	/**
	 * <p> Вспомогательная строка для вычисления переносов при прокрутке вверх </p> 
	 */
	private String wrapText = "";
	
	/**
	 *  <p> Длина обрабатываемой строки (нужна циклу и условиям) </p>
	 */  
	private int textLength;
	
	/**
	 *  <p> Начало очередной строки </p>
	 */  
	private int lineStart;
	
	/**
	 *  <p> Начало видимого на экране текста </p>
	 */  
	private int scrollPos = 0;
	
	/**
	 *  <p> Вспомогательная переменная (служит при переборе индексов в циклах) </p>
	 */  
	private int i;
	
	/**
	 *  <p> Вспомогательная переменная (служит при переборе индексов в циклах) </p>
	 */  
	private int t;
	
	/**
	 *  <p> Вспомогательная переменная (служит при переборе индексов в циклах) </p>
	 */  
	private int b;
	
	/**
	 *  <p> Длина обрабатываемой строки в пикселях. Проверяется на предмет помещения текста на странице,
	 *  а также для определения момента разрыва строки </p>
	 */  
	private int lineWidth;
	
	/**
	 *  <p> Начало предыдущей строки, полученной в результате переноса </p>
	 */  
	private int wrapStart;
	
	/**
	 *  <p> Начало второй видимой строки (положение при прокрутке вниз) </p>
	 */  
	private int secondLineStart;
	
	/**
	 *  <p> Начало предыдущей настоящей строки (не полученной в результате переноса) </p>
	 */  
	private int prevLineStart;
	
	/**
	 *  <p> Вспомогательная граница строки при вычислении переносов </p>
	 */  
	private int pageStart;
	
	/**
	 *  <p> Положение, в котором произошел разрыв строки </p>
	 */  
	private int breakIndex;
	
	/**
	 *  <p> Индекс последнего обнаруженного пробела, служит для определения положения курсора при переносе строк </p>
	 */  
	private int spaceIndex;
	
	/**
	 *  <p> Конец видимого на экране текста (нужен для полосы прокрутки) </p>
	 */  
	private int lineEnd;
	
	/**
	 *  <p> Начало предыдущей страницы </p>
	 */  
	private int prevPageStart;
	
	/**
	 *  <p> Начало следующей страницы </p>
	 */  
	private int nextPageStart;
	
	/**
	 *  <p> Положение полосы скроллинга по вертикали в верхнем положении </p>
	 */  
	private int scrollTop;
	
	/**
	 *  <p> Положение полосы скроллинга по вертикали в нижнем положении </p>
	 */  
	private int scrollBottom;
	
	/**
	 *  <p> Переменная, отвечающая за обнаружение первого переноса строки, нужна для определения положения при прокрутке вниз </p>
	 */  
	private boolean firstLine;
	
	/**
	 *  <p> Признак того, что текст не уместился на экране целиком </p>
	 */  
	private boolean overflow;
	
	public final void drawText(Graphics g, String text, int x, int y, int w, int h, int barY, int barHeight) {
		
		textLength = text.length();
		lineStart = this.scrollPos;
		// Layout uses fixed values; x, y, w, h, barY and barHeight from the caller are not used for
		// placement.
		y = 40;
		wrapStart = -1;
		secondLineStart = -1;
				
		prevLineStart = 0;
		breakIndex = -1;
				
		firstLine = true;
		overflow = true;

		// цикл по всем символам текста, определяет, какие строки помещаются
	    for (i = this.scrollPos; i < textLength; i++) {
	    	
	    	// Stops once another line of the current font would pass y 290.
	    	if (y > 290 - g.getFont().getHeight()) { break; }
                              
			if (text.charAt(i) == '\n') {
			
				lineText = text.substring (lineStart, i);
				g.drawString (this.lineText, 5, y, 0);
				y += g.getFont().getHeight();
			
				lineStart = i + 1; 
				lineEnd = i;
				nextPageStart = lineStart;
						
				if (firstLine) {
								
					secondLineStart = lineStart;
					firstLine = false;
				}
			}
			
	    
	    
	    	else {
			
	    		line = text.substring (lineStart, i);
				lineWidth = g.getFont().stringWidth(this.line);
					
				// Lines wrap at 230 pixels; below that the growing line is kept as the candidate
				// to draw.
				if (lineWidth <= 230) {
				
					lineText = line;
				}
				
				
				else if (lineWidth > 230) {
				
					// ищем последний пробел в строке для переноса
					breakIndex = -1;
					for (t = lineText.length()-1; t >= 0; t--) { 
						
						if (lineText.charAt(t) == ' ') {
						
							breakIndex = t;
							break;
						}
					}
					
					if (breakIndex >= 0) { // если найден хотя бы один пробел для разрыва строки
			
						lineText = lineText.substring(0, breakIndex);
					}				
											
					g.drawString(this.lineText, 5, y, 0);
					y += g.getFont().getHeight();
					
					lineEnd = i-1;
									
					if (breakIndex >= 0) {
																		
						lineStart = lineStart + breakIndex + 1;
						i = lineStart;
									
					}
					
					else if (breakIndex == -1) {
						
						// With no space the line breaks one character before the overflow point.
						lineStart = i-1;
						i -= 1;
											
					}
											
					nextPageStart = lineStart;
						
					if (firstLine) {
							
						secondLineStart = lineStart;
						firstLine = false;	
					}
						
				}
			}
	
	    }
	    
	    
		if (y <= 290 - g.getFont().getHeight()) {
		
			// Draws the remaining partial line plus the text's final character, which
			// substring(lineStart, i) never included; after a final line break nothing remains.
			if (text.charAt(textLength-1) != '\n') { g.drawString(lineText + text.substring (textLength-1, textLength), 5, y, 0); }
			
			lineEnd = textLength;
			// overflow false means the text end is visible, so scrollDown then does nothing.
			overflow = false;
		}
	    
	    
	    /**
	     * Вычисление начала предыдущей строки и предыдущей страницы для прокрутки вверх
	     */
	    
	    for (i = this.scrollPos - 2; i >= 0; i--) {
			
			if (text.charAt(i) == '\n') {
											
				prevLineStart = i+1;
				break;			
			}
			
		}
		
		pageStart = prevLineStart;
		spaceIndex = -1;
		
		// Re-wraps the previous real line the same way, so scrollUp lands on its last wrapped
		// segment, not its start.
		for (i = prevLineStart; i < this.scrollPos - 1; i++) {
		
			wrapText = text.substring(pageStart, i);
			
			if (text.charAt(i) == ' ') {
								
				spaceIndex = i;
			}
			
			if (g.getFont().stringWidth(wrapText) > 230) {
							
				if (spaceIndex >= 0) {
					
					wrapStart = spaceIndex+1;				
					pageStart = wrapStart;
					spaceIndex = -1;
				}			
				
				else if (spaceIndex == -1) {
					
					wrapStart = i-1;
					pageStart = wrapStart;					
				}				
		
			}
			
		}
		
		
		pageStart = this.scrollPos;
		breakIndex = -1;
		y = 290 - g.getFont().getHeight();
		
		
		// Walks back from scrollPos subtracting line heights until a full screen is used up,
		// giving the previous page's start.
		for (i = this.scrollPos - 1; i >= 0; i--) {
				
			if (y < 40) { break; }							
			
			if (i == 0) { prevPageStart = 0; }
					
			if (text.charAt(i) == '\n') {
										
				y -= g.getFont().getHeight();
				pageStart = i;				
				prevPageStart = i+1;		
				
			}
			
			else {
				
				wrapText = text.substring(i, pageStart);
				
				if (g.getFont().stringWidth(wrapText) > 230) {
									
					breakIndex = -1;
					for (b = 0; b < wrapText.length(); b++) {
					
						if (wrapText.charAt(b) == ' ') {
						
							breakIndex = b;				
							break;
						}
					}
						
					y -= g.getFont().getHeight();
	
					if (breakIndex >= 0) {
						
						pageStart = i + breakIndex + 1;
						prevPageStart = pageStart;
						
					}
					
					else if (breakIndex == -1) {
						
						pageStart = i + 1;
						prevPageStart = pageStart;
						
					}
											
				}
			}					
		} 
		
		// Scrollbar scales character offsets to a 244-pixel track; e.g. scrollPos 100, lineEnd 300
		// in 1000 chars gives a bar from 24 to 73.
		if (this.lineEnd - this.scrollPos < textLength) {
			
			scrollTop = scrollPos*244/textLength;
			scrollBottom = this.lineEnd*244/textLength;
			
			g.fillRect(237, 38+scrollTop, 2, scrollBottom-scrollTop);
		}
				
	}
	
	
	/**
	 * Positions are computed by the last drawText, so scrolling before the first paint uses
	 * initial values.
	 */
	public final void scrollUp() {		
		
		// переходим на предыдущую строку
		if (wrapStart >= 0) { 
			this.scrollPos = wrapStart; 
			} 
		
		else if (wrapStart == -1) { 
			this.scrollPos = prevLineStart; 
			} 
	}
	
	public final void scrollDown() {
				
		if (overflow) {
	
			this.scrollPos = secondLineStart; 
			} 	
	}
	
	public final void scrollPrevPage() {
		
		this.scrollPos = prevPageStart;
	}
	
	public final void scrollNextPage() {
		
		this.scrollPos = nextPageStart;	
	}
	
}
