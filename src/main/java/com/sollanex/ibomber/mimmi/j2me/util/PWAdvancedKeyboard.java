package com.sollanex.ibomber.mimmi.j2me.util;

import com.sollanex.ibomber.mimmi.ibomber.MainCanvas;
import com.sollanex.ibomber.mimmi.ibomber.Mid;

/**
 * Queues key events in a 60-slot ring buffer that is read by nextChar. In multitap mode, numeric
 * keys edit `text` instead of being queued.
 */
public class PWAdvancedKeyboard {

	// No pressed or released char
	public static final char NO_KEY=8;
	
	// Char when a printable key is pressed, and the limit for non-printable
	public static final char NO_PRINTABLE_LIMIT=10;

  // actions (from keyboard)
  public static final char LEFT_BUTTON       = 0;
  public static final char RIGHT_BUTTON      = 1;
  public static final char FIRE_BUTTON       = 2;
  public static final char LEFT_ARROW        = 3;
  public static final char RIGHT_ARROW       = 4;
  public static final char UP_ARROW          = 5;
  public static final char DOWN_ARROW        = 6;
	public static final char DELETE            = 9;
  
  // MAX VALUE FOR ACTION KEYS
  public final static char ACTION_KEY_LIMIT = 6;
  
  // Possible values for the keyPressedEventCause
  public final static byte EVENT_NOEVENT = (byte)-100;       
  public final static byte EVENT_KEYPRESSED = 0;  
  public final static byte EVENT_KEYRELEASED = 1;

  // Last key pressed
  public char lastKey;
  public byte lastEvent;  
  
  // Indicates if a engine can receive keyPressed and keyReleased
  public boolean acceptKeyPressed=true;
  public boolean acceptKeyReleased=true;
  
  // Time to accept repeat repeat keys
  public static final long TIME_REPEAT_KEY=1000;
  
  // hasMoreKeys
  public boolean hasMoreKeys=false;
  
  /**
   * The queue is empty when pointerRead equals pointerWrite, and hasMoreKeys is kept in step with
   * that.
   */
  private short pointerRead;
  private short pointerWrite;
  private char[] evtArray_key;
  private byte[] evtArray_type;
  
  private char[][] charset;  
  private boolean multitap=false;
  private long multitapLastTime;
  private int multitapLastKey=-1;
  private int maxTextSize=0;  
  private int multitapChar=0;   
  
  // StringBuffer used to store the text writing by the user
  public StringBuffer text;
    
	/**
	 * Indexed by getNumericKeyNumberForKeycode: 0..9 give the digits, 10 gives '*' and 11 gives
	 * '#'.
	 */
	public final static String NUMBERS_CHARSET = "0123456789*#";
	
	/**
	 * Parts are separated by '^', and part n lists the symbols of key n in cycle order. Only the
	 * first 10 parts are loaded by init, so any '*' and '#' parts are not used.
	 */
	public final static String NUMBERS_CHARSET_STRING = 
    "0^1^2^3^4^5^6^7^8^9^*^#";

	public final static String FULL_CHARSET_STRING = 
    " 0^.-?!\\@:;/()1^abc\u00c3\u00a12^def\u00c3\u00a93^ghi\u00c3\u00ad4^jkl5^mno\u00c3\u00b1\u00c3\u00b36^pqrs7^tuv8^wxyz9^*^#";

	public final static String FULL_UPPERCASE_CHARSET_STRING = 
    " 0^.-?!\\@:;/()1^ABC\u00ef\u00bf\u00bd?2^DEF\u00c3\u20303^GHI\u00ef\u00bf\u00bd?4^JKL5^MNO\u00c3\u2018\u00c3\u201c6^PQRS7^TUV8^WXYZ9^*^#";

  public final static String EMPTY_CHARSET = 
      "^^^^^^^^^^^";
      
	/**
	 * The first two parts are empty, so in multitap mode keys 0 and 1 add nothing.
	 */
	public final static String REDUCED_CHARSET_STRING = 
    "^^abc^def^ghi^jkl^mno\u00c3\u00b1^pqrs^tuv^wxyz^*^#";
    
	public final static String REDUCED_CHARSET_ANGLO_SAXON_STRING = 
    "^^abc^def^ghi^jkl^mno^pqrs^tuv^wxyz^*^#";
     
	public final static String REDUCED_CHARSET_ANGLO_SAXON_WITHDIGITS_STRING = 
    "0^1^abc2^def3^ghi4^jkl5^mno6^pqrs7^tuv8^wxyz9";
    
	public final static String REDUCED_UPPERCASE_CHARSET_WITHDIGITS_STRING = 
    "0^1^ABC2^DEF3^GHI4^JKL5^MNO\u00c3\u20186^PQRS7^TUV8^WXYZ9^*^#";

	public final static String REDUCED_UPPERCASE_CHARSET_STRING = 
    "^^ABC^DEF^GHI^JKL^MNO\u00c3\u2018^PQRS^TUV^WXYZ^*^#";
    
	public final static String REDUCED_UPPERCASE_CHARSET_ANGLO_SAXON_WITHDIGITS_STRING = 
    "0^1^ABC2^DEF3^GHI4^JKL5^MNO6^PQRS7^TUV8^WXYZ9";
        
	public final static String EMAIL_UPPERCASE_CHARSET_STRING = 
    "0^.@-_1^ABC2^DEF3^GHI4^JKL5^MNO6^PQRS7^TUV8^WXYZ9^*^#";        
    
  /** 
   * Constructor.
   */    
  public PWAdvancedKeyboard(String[] charsetString) {
    init(charsetString);
  }
  
  /** 
   * Constructor.
   */    
  public PWAdvancedKeyboard(String charsetString) {
    init(charsetString);
  }
  
  /** 
   * Initialize the keyboard with a specific char set.
   * The charset is a lot of strings, each one represent
   * a key of the keyboard, with the symbols of that key
   * in increasing order.
   */
	public void init(String[] charsetString) {
		// The number of keys are always 10
		char[][] charset = new char[10][];

		// Needs at least 10 entries. A null entry becomes an empty key, which addMultitapKey
		// ignores.
		for (int key = 0; key < charset.length; key++) {
			String st = charsetString[key];
			
			if (st != null) {
				charset[key] = new char[st.length()];

				for (int i = 0; i < st.length(); i++) {
					charset[key][i] = st.charAt(i);
				}
			} else {
				charset[key] = new char[0];
			}
		}
		
    // Initialize the arrays
		init(charset,60);
				
		// Special initializer for multitap
		multitap=false;
		// Reinitializing turns multitap off, so setMultitap must be called again.
		multitapChar=0;
		// `text` stays null until setMultitap(true, ...), and addMultitapKey relies on it.
		text=null;		
	}

  /** 
   * Initialize the keyboard with a specific char set.
   * The charset is a string with one part per key, separated
   * by '^', each part holding the symbols of that key
   * in increasing order.
   */
	public void init(String charsetString) {
		// Extract the charsets
		String[] charsetStrings=MainCanvas.slice(charsetString,'^');
		
		// The number of keys are always 10
		char[][] charset = new char[10][];

		for (int key = 0; key < charset.length; key++) {
			String st = charsetStrings[key];
			
			if (st != null) {
				charset[key] = new char[st.length()];

				for (int i = 0; i < st.length(); i++) {
					charset[key][i] = st.charAt(i);
				}
			} else {
				charset[key] = new char[0];
			}
		}
		
    // Initialize the arrays
		init(charset,60);
				
		// Special initializer for multitap
		multitap=false;
		multitapChar=0;
		text=null;		
	}
    
  /**
   * Remove alevents
   */
  public synchronized void removeAlEvents() {
    // Discards queued events by moving the read pointer onto the write pointer.
    pointerRead = pointerWrite;
		hasMoreKeys=false;
  }
  
  /** 
   * Common initialization.
   */    
  private void init(char[][]charset,int max) {
		// Both public init paths pass 60, which sets the queue capacity.
		this.charset=charset;
		
    pointerWrite = 0; // write pointer at the begining
    pointerRead = 0; // initialize read pointer at the begining

    evtArray_type = new byte[max];
    evtArray_key = new char[evtArray_type.length];
    hasMoreKeys=false;    
  }
    
  /**
   * Returns next char
   */
  public synchronized char nextChar() {
		// Returns NO_KEY when nothing is queued. Otherwise lastEvent and lastKey hold the event
		// just taken.
		if (!hasMoreKeys) {
			return NO_KEY;
		} else {
			lastEvent = evtArray_type[pointerRead];
			lastKey = evtArray_key[pointerRead];  
			elementReaded();
			return lastKey;
		}
  }

  /**
   * Keycodes that are neither numeric nor mapped by Mid.getActionByKeycode are dropped.
   */
  public synchronized void keyPressed(int key) {
		// Accept keypressed?
		if (acceptKeyPressed) {
			if (multitap) {
				// Multitap management
				addMultitap(EVENT_KEYPRESSED, key);
			} else {
        int numberKeyNumber=getNumericKeyNumberForKeycode(key);

        // Queues the key's character. For example, keycode 53 gives index 5, which gives '5'.
        if (numberKeyNumber!=-1) {
          // Numeric key
          add(EVENT_KEYPRESSED, NUMBERS_CHARSET.charAt(numberKeyNumber));
        } else {
          // Action key
          char keyAction=Mid.getActionByKeycode(key);
          if (keyAction!=NO_KEY) {
            add(EVENT_KEYPRESSED, keyAction);
          }
        }
			}			
		}
  }

  /**
   * Releases are never queued in multitap mode.
   */
  public synchronized void keyReleased(int key) {
		// Accept keyreleased?
		if (acceptKeyReleased && (!multitap)) {
			// Multitap dont use released keys
      int numberKeyNumber=getNumericKeyNumberForKeycode(key);
			
      if (numberKeyNumber!=-1) {
        // Numeric key
        add(EVENT_KEYRELEASED, NUMBERS_CHARSET.charAt(numberKeyNumber));
      } else {
        // Action key
        char keyAction=Mid.getActionByKeycode(key);
        if (keyAction!=NO_KEY) {
          add(EVENT_KEYRELEASED, keyAction);
        }
      }
		}
  }
  
  private synchronized void addMultitap(byte event, int keycode) {    
    // Extract the numeric keys
    int numberKeyNumber=getNumericKeyNumberForKeycode(keycode);

		if (numberKeyNumber!=-1) {
			// Numeric key
			addMultitapKey(numberKeyNumber);
		} else {
			// Action key
			char key=Mid.getActionByKeycode(keycode);
			if (key!=NO_KEY) {
        add(EVENT_KEYPRESSED, key);
			}
		}
  }

  /** Get the number for a keycode ('0'..'9', then '*' and '#') */
  private int getNumericKeyNumberForKeycode(int keycode) {
    // The cases are the character codes of '0'..'9', '*' (42) and '#' (35). Any other keycode
    // returns -1.
    int key=-1; 
    switch (keycode) {
      case  48:  key=0; break;
      case  49:  key=1; break;
      case  50:  key=2; break;
      case  51:  key=3; break;
      case  52:  key=4; break;
      case  53:  key=5; break;
      case  54:  key=6; break;
      case  55:  key=7; break;
      case  56:  key=8; break;
      case  57:  key=9; break;
      // Index 10 is outside the 10-entry charset, so '*' and '#' never change the multitap text.
      case  42:  key=10; break;
      case  35:  key=11; break;      
    }
    return key;
  }
  
  /**
   * A repeat press of the same key within TIME_REPEAT_KEY ms replaces the last character with the
   * next symbol of that key. For example, with part "abc2", presses give a, b, c, then '2', then
   * 'a' again.
   */
  private void addMultitapKey(int keyPressed) {
    // Get the actual time    
    long time=System.currentTimeMillis();
		
		// If the charset is blank, dont do anything
		if ((keyPressed<0) || (keyPressed>=charset.length) ||  
				(charset[keyPressed].length<=0)) {
			return;
		}
    
    // A key with a single symbol always appends a new character, even on a quick repeat.
    if ((keyPressed==multitapLastKey) && 
				(multitapLastTime+TIME_REPEAT_KEY>time) &&
				(charset[keyPressed].length>1)) {
			// Chage letter
			multitapDeleteLastChar();
			multitapChar=(multitapChar+1);
			multitapChar%=charset[keyPressed].length;
		} else {  
			// New char
			multitapChar=0;
      
			// When the text is full, its last character is dropped so the length stays at
			// maxTextSize. For example, with max 3, "abc" followed by a new key 'd' becomes "abd".
			if (text.length()>=maxTextSize) {
				text.deleteCharAt(maxTextSize-1);        
			}
    }

		text.append(charset[keyPressed][multitapChar]);
    
    // Update the last used values
    multitapLastTime=time;
    // The time is stored on every press, so each repeat restarts the 1000 ms window.
    multitapLastKey=keyPressed;
  }
  
  public void multitapDeleteLastChar() {
    if (text.length()>0) {
      text.deleteCharAt(text.length()-1);
    }
  }

  public void multitapDeleteAllChars() {
      // Replaces the buffer instead of clearing it, so earlier references keep the old contents.
      text = new StringBuffer();
  }      

  /**
   * The read pointer is not checked. After 60 unread events, writing wraps over the oldest ones.
   */
  public void add(byte event, char key) {
    evtArray_type[pointerWrite] = event;
    evtArray_key[pointerWrite] = key;
    pointerWrite++;

    if (pointerWrite == evtArray_key.length) {
      pointerWrite = 0;
    }
		
		// Set even when the write pointer lands on the read pointer, so a full ring still reports
		// keys.
		hasMoreKeys=true;
  }  

  
  /**
   * Update the pointerRead taking into account the cyclic
   * data structure.
   */
  private void elementReaded() {
    // Increse the read pointer.
    pointerRead++;

    // If the pointer reach the end, go back to the first element.
    if (pointerRead == evtArray_key.length) {
      // Once read catches up with write, hasMoreKeys becomes false.
      pointerRead = 0;
    }
		
		// Calculate if it has more keys
		hasMoreKeys=(pointerRead!=pointerWrite);
  }
  
  /** Set the analisys of the keys as multitap */
  public void setMultitap(boolean multitap,int maxTextSize) {
    // Enabling multitap starts with empty text. Disabling it leaves `text` as it was.
    this.multitap=multitap;
    this.maxTextSize=maxTextSize;
    if (this.multitap) {
      text = new StringBuffer();
    }
  }
}
