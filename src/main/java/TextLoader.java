import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TextLoader {
	
	/**
	 * <p> Строка, куда будет загружен текст </p>
	 */
	protected String text = "";
	
	/**
	 * <p> Вспомогательная переменная, последний считанный байт</p>
	 */
	private int current;
	
	
	public final void loadText(String path) {
     
		// A missing resource gives null here and read then throws a NullPointerException, which
		// the IOException catch does not handle.
		InputStream is = this.getClass().getResourceAsStream(path);
        DataInputStream dis = new DataInputStream(is);
        current = 0;
        StringBuffer buf = new StringBuffer();
        
        try {
            while ((current=dis.read()) != -1) {
            	// кириллица из Windows-1251 переводится в Unicode
            	if (current >= 192 && current <= 255) current += 848;  
                buf.append((char) current);
            }
            // On a read error the stream is not closed and the text read so far is kept.
            dis.close();
        } catch (IOException e) {}
        
        /*
         * Копирование буфера в строку
         */
        text = buf.toString();
     
    }
	   
	 
}
