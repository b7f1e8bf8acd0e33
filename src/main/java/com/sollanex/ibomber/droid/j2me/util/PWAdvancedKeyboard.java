package com.sollanex.ibomber.droid.j2me.util;

import com.sollanex.ibomber.droid.ibomber.MainCanvas;
import com.sollanex.ibomber.droid.ibomber.Mid;

/**
 * Queues key events in a ring of 60 slots. In multitap mode it also builds `text` by cycling
 * through the characters assigned to each numeric key.
 */
public class PWAdvancedKeyboard {

	//primeras constantes para la gestion de teclas normales

	public static final byte EVENT_KEYPRESSED = 0;
	public static final byte EVENT_KEYRELEASED = 1;
	public static final byte EVENT_NOEVENT = -100;

	/**
	 * A second press of the same key within this many milliseconds replaces the last typed
	 * character with the next one on that key instead of appending.
	 */
	public static final long TIME_REPEAT_KEY = 1000;

	public static final char  LEFT_BUTTON			= 0;
	public static final char  RIGHT_BUTTON			= 1;
	public static final char  FIRE_BUTTON			= 2;

	public static final char  LEFT_ARROW			= 3;
	public static final char  RIGHT_ARROW			= 4;
	public static final char  UP_ARROW				= 5;
	public static final char  DOWN_ARROW			= 6;

	public static final char  DELETE			    = 9;

	public static final char  ACTION_KEY_LIMIT			= 6;

	//eventos para no imprimibles
	public static final char  NO_PRINTABLE_LIMIT		= 10;



	/**
	 * Constantes para distintos juegos de caracteres <br>
	 *
	 */

	public static final String REDUCED_UPPERCASE_CHARSET_STRING
		= "^^ABC^DEF^GHI^JKL^MNO\u00c3\u2018^PQRS^TUV^WXYZ^*^#";

	/**
	 * Each charset string lists one group per key, separated by '^'; group n is what key n cycles
	 * through, so a leading "^^" leaves keys 0 and 1 empty.
	 */
	public static final String REDUCED_CHARSET_STRING
		= "^^abc^def^ghi^jkl^mno\u00c3\u00b1^pqrs^tuv^wxyz^*^#";


	public static final String REDUCED_UPPERCASE_CHARSET_WITHDIGITS_STRING
		= "0^1^ABC2^DEF3^GHI4^JKL5^MNO\u00c3\u20186^PQRS7^TUV8^WXYZ9^*^#";

	public static final String REDUCED_UPPERCASE_CHARSET_ANGLO_SAXON_WITHDIGITS_STRING
		= "0^1^ABC2^DEF3^GHI4^JKL5^MNO6^PQRS7^TUV8^WXYZ9";

	public static final String REDUCED_CHARSET_ANGLO_SAXON_WITHDIGITS_STRING
		= "0^1^abc2^def3^ghi4^jkl5^mno6^pqrs7^tuv8^wxyz9";

	public static final String REDUCED_CHARSET_ANGLO_SAXON_STRING
		= "^^abc^def^ghi^jkl^mno^pqrs^tuv^wxyz^*^#";

	public static final String NUMBERS_CHARSET_STRING          = "0^1^2^3^4^5^6^7^8^9^*^#";
	public static final String EMAIL_UPPERCASE_CHARSET_STRING  = "0^.@-_1^ABC2^DEF3^GHI4^JKL5^MNO6^PQRS7^TUV8^WXYZ9^*^#";

	public static final String FULL_UPPERCASE_CHARSET_STRING
		= " 0^.-?!\\@:;/()1^ABC\u00ef\u00bf\u00bd?2^DEF\u00c3\u20303^GHI\u00ef\u00bf\u00bd?4^JKL5^MNO\u00c3\u2018\u00c3\u201c6^PQRS7^TUV8^WXYZ9^*^#";

	public static final String FULL_CHARSET_STRING
		= " 0^.-?!\\@:;/()1^abc\u00c3\u00a12^def\u00c3\u00a93^ghi\u00c3\u00ad4^jkl5^mno\u00c3\u00b1\u00c3\u00b36^pqrs7^tuv8^wxyz9^*^#";


	public static final String NUMBERS_CHARSET = "0123456789*#";
	public static final String EMPTY_CHARSET = "^^^^^^^^^^^";

	/**
	 * Returned by nextChar when nothing is queued, and used to drop keycodes that Mid maps to no
	 * action.
	 */
	public static final char NO_KEY = '\b';

	//vector para los caracteres imprimibles
	private char[][] charset;

	private int multitapLastKey = -1;
	private long multitapLastTime;
	private int multitapChar;
	private boolean multitap = false;
	public StringBuffer text;
	private int maxTextSize = 0;
	//el ultimo evento producido
	public byte lastEvent;

	/**
	 * Ultimo caracter imprimible <br>
	 *
	 */
	public char lastKey;

	//vector de los eventos de todas las teclas
	private char[] evtArray_key;
	//vector de los tipos de evento de todas las teclas (pulsaciones o subidas)
	private byte[] evtArray_type;

	private short pointerRead;
	private short pointerWrite;

	public boolean acceptKeyPressed = true;
	public boolean acceptKeyReleased = true;

	public boolean hasMoreKeys           = false;

	//Inicia el teclado con un charset determinado
	public PWAdvancedKeyboard(String charsetString){
		init (charsetString);
	}

	public PWAdvancedKeyboard(String []charsetString){
		init (charsetString);

	}
	/**
	 * Only the first ten groups become key rows, so any '*' and '#' groups are ignored, and slice
	 * must yield at least ten entries. A null group becomes an empty row that types nothing.
	 * `text` stays null until setMultitap(true, ...).
	 */
	public void init (String charsetString){
		char [][] __charset = new char [10][];
		String [] splits = MainCanvas.slice(charsetString, '^');
		for (int cont = 0; cont < __charset.length; cont++)
		{
			String auxString = splits[cont];
			if (auxString != null)
			{
				__charset [cont] = new char [ auxString.length()];
				for (int cont2 = 0; cont2 < auxString.length(); cont2++)
				{
					__charset[cont][cont2] = auxString.charAt(cont2);

				}

			}
			else
				__charset[cont] = new char[0];
		}
		init (__charset, 60);

		multitap = false;
		multitapChar = 0;

		text = null;
	}

	/**
	 * Same as the string form; the array needs at least ten elements.
	 */
	public void init (String [] charsetString)
	{
		char [][] __charset = new char [10][];
		for (int cont = 0; cont < __charset.length; cont++)
		{
			String auxString = charsetString[cont];
			if (auxString != null)
			{
				__charset [cont] = new char [ auxString.length()];
				for (int cont2 = 0; cont2 < auxString.length(); cont2++)
				{
					__charset[cont][cont2] = auxString.charAt(cont2);

				}

			}
			else
				__charset[cont] = new char[0];
		}
		init (__charset, 60);

		multitap = false;
		multitapChar = 0;

		text = null;
	}
	//Descarta todos los eventos pendientes
	public  synchronized void  removeAlEvents ()
	{
		// Pending events are dropped by moving the read index up to the write index; the slots
		// themselves are left as they were.
		pointerRead = pointerWrite;
		hasMoreKeys = false;
	}




	//cada fila es el conjunto de caracteres de una tecla numerica
	private void init (char[][] charset, int entries){
		this.charset = charset;
		pointerWrite    		= 0;
		pointerRead     		= 0;

		evtArray_type     		= new byte [entries];
		evtArray_key	  		= new char [entries];

		hasMoreKeys   = false;
	}

	/**
	 * Extrae el siguiente caracter presionado del buffer de entrada <br>
	 */
	public synchronized char nextChar ()
	{
		// The flag, not a pointer comparison, tells empty from full: after exactly 60 unread adds
		// the two indices are equal but the flag is still true.
		if (!hasMoreKeys)
			return NO_KEY;
		
		lastEvent = evtArray_type [pointerRead];
		lastKey =   evtArray_key [pointerRead];

		elementReaded();

		return lastKey;
	}

	/**
	 * In multitap mode, digits, '*' and '#' go into `text`; only mapped action keys reach the
	 * event queue.
	 */
	public synchronized void keyPressed (int keycode) {
		if(!acceptKeyPressed)
			return;

		if(multitap) {
			addMultitap(EVENT_KEYPRESSED, keycode);
		} else {
			int key = getNumericKeyNumberForKeycode(keycode);
			if (key != -1) {
				add (EVENT_KEYPRESSED, NUMBERS_CHARSET.charAt(key));
			} else {
				
				
				//keycode received isn't a digit key(0 to 9), *, or #, then it is a keypad event
				char action = Mid.getActionByKeycode(keycode);

				if (action != NO_KEY)
					add (EVENT_KEYPRESSED,action);
			}
		}
	}

	public synchronized void keyReleased (int keycode) {
		// With multitap on, no release is queued, so action keys give presses only.
		if(!acceptKeyReleased | multitap)
			return;

		int key = getNumericKeyNumberForKeycode(keycode);
		if (key != -1) {
			add (EVENT_KEYRELEASED, NUMBERS_CHARSET.charAt(key));
		} else {
			
			//keycode received isn't a digit key(0 to 9), *, or #, then it is a keypad event
			char action = Mid.getActionByKeycode(keycode);
			
			if (action != NO_KEY)
				add (EVENT_KEYRELEASED,action);
		}
	}

	private synchronized void addMultitap(byte event, int keycode) {
		int key = getNumericKeyNumberForKeycode(keycode);
		if (key != -1) {
			addMultitapKey(key);
		} else {
			
			//keycode received isn't a digit key(0 to 9), *, or #, then it is a keypad event
			char action = Mid.getActionByKeycode(keycode);

			if (action != NO_KEY) {
				// action keys go to the event buffer
				add (EVENT_KEYPRESSED,action);
			}
		}
	}

	/**
	 * Maps the character codes of '0'-'9', '*' and '#' to 0..11, the index into NUMBERS_CHARSET;
	 * for example, 53 gives 5, which is '5'.
	 */
	private int getNumericKeyNumberForKeycode(int keycode) {
		// return numeric value as a number (0 to 11)
		// return -1 if it is no numeric key event

		switch (keycode) {
		case 48: return 0;
		case 49: return 1;
		case 50: return 2;
		case 51: return 3;
		case 52: return 4;
		case 53: return 5;
		case 54: return 6;
		case 55: return 7;
		case 56: return 8;
		case 57: return 9;
		case 42: return 10;
		case 35: return 11;
		}

		return -1;
	}

	private void addMultitapKey(int keyPressed) {
		long nowTime = System.currentTimeMillis();
		// Indices 10 and 11 fall outside the ten rows and are ignored, as are empty rows.
		if (keyPressed < 0 || keyPressed >= charset.length || charset[keyPressed].length<=0) return;

		// Repeating a key in time cycles with wrap-around: "abc" pressed four times quickly gives
		// a, b, c, then a. A row with a single character always appends.
		if (keyPressed == multitapLastKey &&
				multitapLastTime+TIME_REPEAT_KEY > nowTime && charset[keyPressed].length>1)
		{
			multitapDeleteLastChar();
			multitapChar = (multitapChar+1) % charset[keyPressed].length;
		} else {
			multitapChar = 0;
			// At the limit, the new character replaces the last one, so the length never grows
			// past maxTextSize.
			if(text.length()>=maxTextSize) text.deleteCharAt(maxTextSize-1);
		}
		text.append(charset[keyPressed][multitapChar]);
		multitapLastTime = nowTime;
		multitapLastKey = keyPressed;
	}

	public void multitapDeleteLastChar() {
		if(text.length()>0) text.deleteCharAt(text.length()-1);
	}

	public void multitapDeleteAllChars() {
		text = new StringBuffer();
	}

	//aade un evento de tecla (y tipo) al vector de teclas
	public void add (byte event_type, char event_key)
	{
		// The 60 slots are reused as a ring; more than 60 unread events overwrite the oldest ones.
		this.evtArray_type [pointerWrite] = event_type;
		this.evtArray_key  [pointerWrite] = event_key;

		pointerWrite++;
		if (pointerWrite == evtArray_key.length)
			pointerWrite = 0;

		hasMoreKeys = true;

	}

	private void elementReaded ()
	{
		pointerRead++;
		if (pointerRead == evtArray_key.length)
			pointerRead = 0;

		hasMoreKeys = !(pointerRead == pointerWrite);
	}

	/**
	 * Turning multitap on starts an empty `text`; turning it off leaves the current text in place.
	 */
	public void setMultitap(boolean multitap, int maxSize) {
		this.multitap = multitap;
		maxTextSize = maxSize;

		if(multitap) text = new StringBuffer();
	}
};
