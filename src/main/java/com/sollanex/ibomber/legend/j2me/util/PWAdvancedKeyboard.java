package com.sollanex.ibomber.legend.j2me.util;

import com.sollanex.ibomber.legend.ibomber.MainCanvas;
import com.sollanex.ibomber.legend.ibomber.Mid;

/**
 * Queues key events in a ring of 60 slots. In multitap mode it also builds `text` by cycling
 * through the characters assigned to each numeric key.
 */
public class PWAdvancedKeyboard {

	public static final byte EVENT_KEYPRESSED = 0;
	public static final byte EVENT_KEYRELEASED = 1;

	/**
	 * A second press of the same key within this many milliseconds replaces the last typed
	 * character with the next one on that key instead of appending.
	 */
	public static final long TIME_REPEAT_KEY = 1000;

	public static final char LEFT_BUTTON = 0;
	public static final char RIGHT_BUTTON = 1;
	public static final char FIRE_BUTTON = 2;

	public static final char LEFT_ARROW = 3;
	public static final char RIGHT_ARROW = 4;
	public static final char UP_ARROW = 5;
	public static final char DOWN_ARROW = 6;

	/**
	 * Each charset string lists one group per key, separated by '^'; group n is what key n cycles
	 * through.
	 */
	public static final String NUMBERS_CHARSET_STRING = "0^1^2^3^4^5^6^7^8^9^*^#";

	public static final String NUMBERS_CHARSET = "0123456789*#";

	/**
	 * Returned by nextChar when nothing is queued, and used to drop keycodes that Mid maps to no
	 * action.
	 */
	public static final char NO_KEY = '\b';

	// one row of characters per numeric key
	private char[][] charset;

	private int multitapLastKey = -1;
	private long multitapLastTime;
	private int multitapChar;
	private boolean multitap = false;
	public StringBuffer text;
	private int maxTextSize = 0;
	// the last event read
	public byte lastEvent;

	public char lastKey;

	// keys and types (press or release) of the queued events
	private char[] evtArray_key;
	private byte[] evtArray_type;

	private short pointerRead;
	private short pointerWrite;

	public boolean hasMoreKeys = false;

	/**
	 * Only the first ten groups become key rows, so any '*' and '#' groups are ignored, and slice
	 * must yield at least ten entries. `text` stays null until setMultitap(true, ...).
	 */
	public PWAdvancedKeyboard(String charsetString) {
		char[][] __charset = new char[10][];
		String[] splits = MainCanvas.slice(charsetString, '^');
		for (int cont = 0; cont < __charset.length; cont++)
			__charset[cont] = splits[cont].toCharArray();
		this.charset = __charset;
		evtArray_type = new byte[60];
		evtArray_key = new char[60];
	}

	// Drops every pending event
	public synchronized void removeAlEvents()
	{
		// Pending events are dropped by moving the read index up to the write index.
		pointerRead = pointerWrite;
		hasMoreKeys = false;
	}

	/**
	 * The next queued key, its type in lastEvent; NO_KEY when nothing is queued.
	 */
	public synchronized char nextChar()
	{
		// The flag, not a pointer comparison, tells empty from full: after exactly 60 unread adds
		// the two indices are equal but the flag is still true.
		if (!hasMoreKeys)
			return NO_KEY;

		lastEvent = evtArray_type[pointerRead];
		lastKey = evtArray_key[pointerRead];

		elementReaded();

		return lastKey;
	}

	/**
	 * In multitap mode, digits, '*' and '#' go into `text`; only mapped action keys reach the
	 * event queue.
	 */
	public synchronized void keyPressed(int keycode) {
		int key = getNumericKeyNumberForKeycode(keycode);
		if (multitap && key != -1) {
			addMultitapKey(key);
		} else if (key != -1) {
			add(EVENT_KEYPRESSED, NUMBERS_CHARSET.charAt(key));
		} else {
			// not a digit key (0 to 9), * or #: a keypad action
			char action = Mid.getActionByKeycode(keycode);

			if (action != NO_KEY)
				add(EVENT_KEYPRESSED, action);
		}
	}

	public synchronized void keyReleased(int keycode) {
		// With multitap on, no release is queued, so action keys give presses only.
		if (multitap)
			return;

		int key = getNumericKeyNumberForKeycode(keycode);
		if (key != -1) {
			add(EVENT_KEYRELEASED, NUMBERS_CHARSET.charAt(key));
		} else {
			char action = Mid.getActionByKeycode(keycode);

			if (action != NO_KEY)
				add(EVENT_KEYRELEASED, action);
		}
	}

	/**
	 * Maps the character codes of '0'-'9', '*' and '#' to 0..11, the index into NUMBERS_CHARSET;
	 * -1 for any other code.
	 */
	private int getNumericKeyNumberForKeycode(int keycode) {
		if (keycode >= '0' && keycode <= '9')
			return keycode - '0';
		if (keycode == '*')
			return 10;
		if (keycode == '#')
			return 11;
		return -1;
	}

	private void addMultitapKey(int keyPressed) {
		long nowTime = System.currentTimeMillis();
		// Indices 10 and 11 fall outside the ten rows and are ignored, as are empty rows.
		if (keyPressed >= charset.length || charset[keyPressed].length <= 0) return;

		// Repeating a key in time cycles with wrap-around; a row with a single character always
		// appends.
		if (keyPressed == multitapLastKey &&
				multitapLastTime + TIME_REPEAT_KEY > nowTime && charset[keyPressed].length > 1)
		{
			if (text.length() > 0) text.deleteCharAt(text.length() - 1);
			multitapChar = (multitapChar + 1) % charset[keyPressed].length;
		} else {
			multitapChar = 0;
			// At the limit, the new character replaces the last one, so the length never grows
			// past maxTextSize.
			if (text.length() >= maxTextSize) text.deleteCharAt(maxTextSize - 1);
		}
		text.append(charset[keyPressed][multitapChar]);
		multitapLastTime = nowTime;
		multitapLastKey = keyPressed;
	}

	// adds a key event (and its type) to the queue
	public void add(byte event_type, char event_key)
	{
		// The 60 slots are reused as a ring; more than 60 unread events overwrite the oldest ones.
		this.evtArray_type[pointerWrite] = event_type;
		this.evtArray_key[pointerWrite] = event_key;

		pointerWrite++;
		if (pointerWrite == evtArray_key.length)
			pointerWrite = 0;

		hasMoreKeys = true;
	}

	private void elementReaded()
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

		if (multitap) text = new StringBuffer();
	}
}
