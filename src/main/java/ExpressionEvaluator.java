public final class ExpressionEvaluator {
	
	private int pos;
	private int workLength;
	private int length;
	private int opPos;
	private int secondOpPos;
	private int i;
	private int dotCount;
	
	private String left;
	private String right;
	private String prefix;
	private String suffix;
	
	private boolean firstRun;
	private boolean mulDivDone;
	private boolean neg;
	private double a;
	private double b;
	private double r;
	
	/**
	 * <p>Выражение для проверки</p>
	 */
	protected String expression;
	private String exp;
	protected String result;
	/**
	 * <p>Логическое значение, указывающее на правильность введенного выражения (является ли оно валидным)</p>
	 */
	protected boolean valid;
	
	/**
	 * <p>Метод, осуществляющий проверку выражения</p>
	 * <p>Результат проверки записывается в valid</p>
	 */
	public final void validate() {
	
		length = expression.length();		
		valid = true;
		if (length == 0) { valid = false; return; }
	
		// начало/окончание выражения - знак операции или точка - ошибка
		if (expression.charAt(0) == '+' | expression.charAt(0) == '*' | expression.charAt(0) == '/' | expression.charAt(0) == '.' | 
				expression.charAt(length-1) == '+' | expression.charAt(length-1) == '-' | expression.charAt(length-1) == '*' | 
					expression.charAt(length-1) == '/' | expression.charAt(length-1) == '.') {
		
			valid = false; 
		}
	
	
		// знаки операций и точки не следуют друг за другом
		for (i = 0; i < (length-1); i++) {
		
			// Any two adjacent signs or dots fail, so "3*-2" is rejected and negative right
			// operands cannot be typed.
			if ((expression.charAt(i) == '+' | expression.charAt(i) == '-' | expression.charAt(i) == '*' | expression.charAt(i) == '/' | expression.charAt(i) == '.')
				& (expression.charAt(i+1) == '+' | expression.charAt(i+1) == '-' | expression.charAt(i+1) == '*' | expression.charAt(i+1) == '/' | expression.charAt(i+1) == '.')) {
				
				valid = false;
			}
		}
		
		// в числе не более одной точки
		if (valid) {
			dotCount = 0;
			
			for (i = 0; i < length; i++) {
				
				if (expression.charAt(i) == '.') {
					// Counts dots since the last operator; "1.2.3" reaches 2 and fails, "1.2+3.4"
					// resets at the plus.
					dotCount++;
				}
					
					else if (expression.charAt(i) == '+' | expression.charAt(i) == '-' | expression.charAt(i) == '*' | expression.charAt(i) == '/' |
							 expression.charAt(i) == '(' | expression.charAt(i) == ')') { 
						
									dotCount = 0; 
					}
		
				if (dotCount > 1) {			
					valid = false;
				}
			}
		}
	
		// нет деления на ноль
		if (valid) {
			for (i = 1; i < length; i++) {
				
				// A divisor of zeros and dots alone is caught ("5/0", "5/0.0", "5/00"); "5/0.5"
				// passes because a digit other than zero follows.
				if (expression.charAt(i) == '0' & expression.charAt(i-1) == '/') {
					
					int divisorEnd = i;
					while (divisorEnd < length-1 && (expression.charAt(divisorEnd+1) == '0' | expression.charAt(divisorEnd+1) == '.')) { divisorEnd++; }
					if (divisorEnd == length-1) {
						valid = false;
					}
		
					else if (divisorEnd < length-1 & (expression.charAt(divisorEnd+1) == '+' | expression.charAt(divisorEnd+1) == '-' | 
												expression.charAt(divisorEnd+1) == '*' | expression.charAt(divisorEnd+1) == '/')) {
									
							valid = false;
					}
				}
			}
		}
	}
	
	/**
	 * <p>Метод, осуществляющий вычисление выражения</p>
	 * <p>Результат записывается в result</p>
	 */
	public final void evaluate() {
		
		exp = expression;
		workLength = exp.length();
		mulDivDone = false;
		
		// Two passes over the same string: first only * and / are folded, then pos is reset and
		// only + and - are folded, giving operator precedence.
		for (pos = 1; pos < workLength; pos++) {
	
			// Each fold rewrites exp, so the length is re-read every step.
			workLength = exp.length();
					
			if (!mulDivDone) {
											
				if (exp.charAt(pos) == '*') {
				
					// parseOperands sets pos back to 1, so after a fold the scan restarts from the
					// string's beginning.
					this.parseOperands();
					r = a * b;
					if (neg) { 
											
						// A minus before the left operand was taken into prefix as a sign; the
						// product is negated and, unless an operand is zero, the minus is dropped
						// from the prefix.
						r = 0.0 - a * b;
					
						if (a != 0 & b != 0) { prefix = exp.substring(0, (opPos-1)); }
						neg = false;
				
						}	
									
					}
		
				else if (exp.charAt(pos) == '/') {
				
					this.parseOperands();
					r = a / b;
					if (neg) { 
						
						r = 0.0 - a / b;
					
						if (a != 0) { prefix = exp.substring(0, (opPos-1)); }
						neg = false;
					
						}	
									
					}
			
			}
			
			else if (mulDivDone) {
				
				if (exp.charAt(pos) == '+') {
					this.parseOperands();
					r = a + b;
					
					if (neg) {
					
						// With a negative left operand, "-a+b" is computed as b-a; e.g. "-5+3"
						// gives -2.0.
						if (!(a < b)) { r = 0.0 - a + b; }
						if (!(b <= a)) { r = b - a; }
						prefix = exp.substring(0, (opPos-1));
						neg = false; 
					}
				}
				
				else if (exp.charAt(pos) == '-' & !isExponentSign(pos)) {
					this.parseOperands();
					
					if (!(a < b)) { r = a - b; }	
					else if (!(b <= a)) { r = 0.0 - b + a; }	
				
					if (neg) {
						
						// With a negative left operand, "-a-b" becomes -(a+b); e.g. "-2-3" gives
						// -5.0.
						r = 0.0 - a - b;
						
						if (r < 0) { prefix = exp.substring(0, (opPos-1)); }
						else if (r == 0) { prefix = exp.substring(0, (opPos-2)); }
						neg = false;
					}
				}
			}
			
			
			/**
			 * <p>По окончании прохода по умножению и делению начинаем проход по сложению и вычитанию</p> 
			 */
			if (!mulDivDone & pos == workLength-1) {		
				pos = 0;
				mulDivDone = true;
			}
			
			
			
			// firstRun is true only after parseOperands ran; the folded value replaces "left op
			// right" between the prefix and suffix, e.g. "2*3+1" becomes "6.0+1".
			if (firstRun) { 
				exp = prefix + Double.toString(r) + suffix;
			}
			
		}
		
	// Output keeps Double.toString form, so "2+3" shows "5.0".
	result = exp;
	}
	
	
	/**
	 * <p>Вспомогательный метод класса ExpressionEvaluator, задача которого - выявить операнды, с которыми происходят действия</p>
	 */
	private void parseOperands() {
		
		workLength = exp.length();
		firstRun = true;
		opPos = -1;
		secondOpPos = -1;
		
		// Keeps the last operator before pos, so left is the number just before the operator and
		// prefix everything up to and including it.
		for (i = 0; i < pos; i++) {
			
			if (exp.charAt(i) == '+' | (exp.charAt(i) == '-' & !isExponentSign(i)) | exp.charAt(i) == '*' | exp.charAt(i) == '/') {
				left = exp.substring(i+1, pos);
			
				prefix = exp.substring(0, i+1);
				opPos = i+1;
			
				if (exp.charAt(i) == '-') { neg = true; }									
				if (exp.charAt(i) != '-') { neg = false; }
			
			}	
		}
	
		for (i = pos + 1; i < workLength; i++) {
			
			// Only the first operator after pos ends the right operand; the rest of the string is
			// kept in suffix.
			if ((exp.charAt(i) == '+' | (exp.charAt(i) == '-' & !isExponentSign(i)) | exp.charAt(i) == '*' | exp.charAt(i) == '/') & firstRun) {
				
				right = exp.substring(pos+1, i);
				suffix = exp.substring(i, workLength);
				
				secondOpPos = i;		
				firstRun = false;		
				}				
						
			if (opPos == -1) {
				left = exp.substring(0, pos); 
				prefix = "";
			}	 
						
			if (secondOpPos == -1) {								
				right = exp.substring(pos+1, workLength); 
				suffix = "";								
			}					
		}
		
		// A leading minus with no other operator before pos stays in left, so "-5*2" parses a as
		// -5.
		a = Double.parseDouble(left);
		b = Double.parseDouble(right);
	
		firstRun = true;
		// Resets the scan so the caller restarts over the rewritten string.
		pos = 1;	
	}
	
	/**
	 * A minus after 'E' is the exponent's sign of a small value that Double.toString wrote, e.g.
	 * "2.5E-4", and not an operator.
	 */
	private boolean isExponentSign(int index) {
		return index > 0 && exp.charAt(index-1) == 'E';
	}
}
