package com.sollanex.ibomber.htcbravo.j2me.util;

import com.sollanex.ibomber.htcbravo.ibomber.MainCanvas;
import com.sollanex.ibomber.htcbravo.ibomber.Mid;

/**
 * Turns keypad codes into a FIFO of press and release events, or in multitap mode types characters
 * straight into text. Charset index i belongs to keypad key i.
 */
public class PWAdvancedKeyboard
{
    /**
     * Concatenated charsets, one sub-string per key, separated by '^'.
     */
    public static final String FULL_CHARSET_STRING = " 0^.-?!\\@:;/()1^abc\u00c3\u00a12^def\u00c3\u00a93^ghi\u00c3\u00ad4^jkl5^mno\u00c3\u00b1\u00c3\u00b36^pqrs7^tuv8^wxyz9^*^#";
    public static final String FULL_UPPERCASE_CHARSET_STRING = " 0^.-?!\\@:;/()1^ABC\u00ef\u00bf\u00bd?2^DEF\u00c3\u20303^GHI\u00ef\u00bf\u00bd?4^JKL5^MNO\u00c3\u2018\u00c3\u201c6^PQRS7^TUV8^WXYZ9^*^#";
    public static final String EMAIL_UPPERCASE_CHARSET_STRING = "0^.@-_1^ABC2^DEF3^GHI4^JKL5^MNO6^PQRS7^TUV8^WXYZ9^*^#";
    /** If key has a short charset, set string ^ */
    public static final String REDUCED_CHARSET_STRING = "^^abc^def^ghi^jkl^mno\u00c3\u00b1^pqrs^tuv^wxyz^*^#";
    public static final String REDUCED_UPPERCASE_CHARSET_STRING = "^^ABC^DEF^GHI^JKL^MNO\u00c3\u2018^PQRS^TUV^WXYZ^*^#";
    public static final String REDUCED_UPPERCASE_CHARSET_WITHDIGITS_STRING = "0^1^ABC2^DEF3^GHI4^JKL5^MNO\u00c3\u20186^PQRS7^TUV8^WXYZ9^*^#";
    public static final String REDUCED_CHARSET_ANGLO_SAXON_STRING = "^^abc^def^ghi^jkl^mno^pqrs^tuv^wxyz^*^#";
    public static final String REDUCED_CHARSET_ANGLO_SAXON_WITHDIGITS_STRING = "0^1^abc2^def3^ghi4^jkl5^mno6^pqrs7^tuv8^wxyz9";
    public static final String REDUCED_UPPERCASE_CHARSET_ANGLO_SAXON_WITHDIGITS_STRING = "0^1^ABC2^DEF3^GHI4^JKL5^MNO6^PQRS7^TUV8^WXYZ9";
    public static final String EMPTY_CHARSET = "^^^^^^^^^^^";
    public static final String NUMBERS_CHARSET_STRING = "0^1^2^3^4^5^6^7^8^9^*^#";
    /**
     * Indexed by the key number from getNumericKeyNumberForKeycode: 0-9, then 10 for '*' and 11
     * for '#'.
     */
    public static final String NUMBERS_CHARSET = "0123456789*#";

    public static final char LEFT_BUTTON = 0;
    public static final char RIGHT_BUTTON = 1;
    public static final char FIRE_BUTTON = 2;
    public static final char LEFT_ARROW = 3;
    public static final char RIGHT_ARROW = 4;
    public static final char UP_ARROW = 5;
    public static final char DOWN_ARROW = 6;
    /**
     * Action codes 0-6, NO_KEY and DELETE all lie below this value, well apart from the printable
     * '0'-'9', '*' and '#' that the queue also carries.
     */
    public static final char NO_PRINTABLE_LIMIT = 10;
    public static final char DELETE = 9;
    public static final char NO_KEY = 8;
    public static final char ACTION_KEY_LIMIT = 6;

    /**
     * The time between multitap keys to be considered different.
     */
    public static final long TIME_REPEAT_KEY = 1000;

    public static final byte EVENT_KEYPRESSED = 0;
    public static final byte EVENT_KEYRELEASED = 1;
    public static final byte EVENT_NOEVENT = -100;
    public byte lastEvent;

    /**
     * The last key pressed or released.
     *
     * @see #EVENT_KEYPRESSED
     * @see #EVENT_KEYRELEASED
     */
    public char lastKey;

    /**
     * The character array for each key of a Keypad.
     */
    private char[][] charset;

    /*
     * Structures to manage of events.
     */
    private byte[] evtArray_type;
    private short pointerWrite;
    private short pointerRead;
    private char[] evtArray_key;

    /**
     * Set to true when keys queue have more elements.
     */
    public boolean hasMoreKeys = false;

    /**
     * Determines if keyPressed events are added to FIFO structures.
     */
    public boolean acceptKeyPressed = true;

    /**
     * Determines if keyReleased events are added to FIFO structures.
     */
    public boolean acceptKeyReleased = true;

    /**
     * Text field string to edit using the keys or keyboard.
     */
    public StringBuffer text;

    /**
     * Determines if this field use multitap to input chars with keypad.
     */
    private boolean multitap = false;

    /**
     * The max text size allowed.
     */
    private int maxTextSize = 0;

    /**
     * Keeps track of the time of last multi-tap key.
     */
    private long multitapLastTime;

    /**
     * Keeps track of the last multitap key.
     */
    private int multitapLastKey = -1;

    /**
     * Keeps track of the last multitap key char.
     */
    private int multitapChar = 0;

    public PWAdvancedKeyboard(String[] charsetString)
    {
        init(charsetString);
    }

    public PWAdvancedKeyboard(String charsetString)
    {
        init(charsetString);
    }

    /**
     * Creates a new keypad with a sub-string for each charset, separated by
     * char '^'.
     *
     * @param charsetString
     *            The full set of charsets for this keypad. Each sub-set must be
     *            separated by '^' and cannot contain the same '^'. Put a null
     *            charset by repeat '^' with nothing between then.
     */
    public void init(String charsetString)
    {
        // Only ten charsets are kept, one per digit key. The '*' and '#' groups after the tenth
        // '^' are dropped, so keys 10 and 11 never type in multitap.
        char[][] charset = new char[10][];
        String[] pwt = MainCanvas.slice(charsetString, '^');

        for (int i = 0; i < charset.length; i++)
        {
            String key = pwt[i];
            // A null slice gives an empty charset, and multitap then ignores that key.
            if (key != null)
            {
                charset[i] = new char[key.length()];

                for (int j = 0; j < key.length(); j++)
                    charset[i][j] = key.charAt(j);
            }
            else
                charset[i] = new char[0];
        }

        // Room for 60 queued events.
        init(charset, 60);

        multitap = false;
        multitapChar = 0;
        // Multitap is switched off and text dropped, so setMultitap(true, ...) is needed again
        // after every init.
        text = null;
    }

    /**
     * Same as init(String) with the charsets already split. pwt needs at least ten entries; extra
     * ones are ignored.
     */
    public void init(String[] pwt)
    {
        char[][] charset = new char[10][];

        for (int i = 0; i < charset.length; i++)
        {
            String key = pwt[i];
            if (key != null)
            {
                charset[i] = new char[key.length()];

                for (int j = 0; j < key.length(); j++)
                    charset[i][j] = key.charAt(j);
            }
            else
                charset[i] = new char[0];
        }

        init(charset, 60);

        multitap = false;
        multitapChar = 0;
        text = null;
    }

    /**
     * Discards queued events by moving the read index to the write index. The arrays keep their
     * old contents.
     */
    public synchronized void removeAlEvents()
    {
        pointerRead = pointerWrite;
        hasMoreKeys = false;
    }

    private void init(char[][] charset, int bufferSize)
    {
        this.charset = charset;

        // initialize indexes array.
        pointerWrite = 0;
        pointerRead = 0;

        evtArray_type = new byte[bufferSize];
        evtArray_key = new char[bufferSize];
        hasMoreKeys = false;
    }

    /**
     * Returns the next key pressed or {@link #NO_KEY} if no more.
     *
     * @return the next key pressed or {@link #NO_KEY} if no more.
     */
    public synchronized char nextChar()
    {
        // An empty queue returns NO_KEY and leaves lastEvent and lastKey as they were.
        if (!hasMoreKeys)
        {
            return NO_KEY;
        }
        // get info from current first event and remove it from the queue.
        lastEvent = evtArray_type[pointerRead];
        lastKey = evtArray_key[pointerRead];
        // Callers read lastEvent after this call to tell a press from a release.
        elementReaded();

        return lastKey;
    }

    /**
     * Event key pressed, the code of key pressed is converted to the global
     * key: LEFT_BUTTON, RIGHT_BUTTON, UP_BUTTON, DOWN_BUTTON, FIRE_BUTTON, and
     * keys 0,1,2,3,4,5,6,7,8,9,*,#. If multitap, numeric keys are typed into
     * the text instead of being queued.
     *
     * @see #addMultitap(byte, int)
     */
    public synchronized void keyPressed(int keyCode)
    {
        if (!acceptKeyPressed)
            return;

        // In multitap mode digit, '*' and '#' presses never reach the queue; action keys still do.
        if (multitap)
        {
            addMultitap(EVENT_KEYPRESSED, keyCode);
        }
        else
        {
            int keyNumber = getNumericKeyNumberForKeycode(keyCode);
            if (keyNumber != -1)
            {
                add(EVENT_KEYPRESSED, NUMBERS_CHARSET.charAt(keyNumber));
            }
            else
            {
                // Codes that are neither keypad keys nor mapped actions are dropped.
                char action = Mid.getActionByKeycode(keyCode);
                if (action != NO_KEY)
                {
                    add(EVENT_KEYPRESSED, action);
                }
            }
        }
    }

    /**
     * Event key released, the code of key released is converted to the global
     * key: LEFT_BUTTON, RIGHT_BUTTON, UP_BUTTON, DOWN_BUTTON, FIRE_BUTTON, and
     * keys 0,1,2,3,4,5,6,7,8,9,*,#.
     */
    public synchronized void keyReleased(int keyCode)
    {
        // Releases are ignored altogether in multitap mode.
        if (acceptKeyReleased && !multitap)
        {
            int keyNumber = getNumericKeyNumberForKeycode(keyCode);
            if (keyNumber != -1)
            {
                add(EVENT_KEYRELEASED, NUMBERS_CHARSET.charAt(keyNumber));
            }
            else
            {
                char action = Mid.getActionByKeycode(keyCode);
                if (action != NO_KEY)
                {
                    add(EVENT_KEYRELEASED, action);
                }
            }
        }
    }

    /**
     * Multitap handling for key event, the code of key is converted to the
     * corresponding number of key.
     *
     * @see #addMultitapKey(int)
     */
    private synchronized void addMultitap(byte event, int keycode)
    {
            // The event argument is not consulted: action keys are always queued as
            // EVENT_KEYPRESSED.
            int keyNumber = getNumericKeyNumberForKeycode(keycode);
            if (keyNumber != -1)
            {
                addMultitapKey(keyNumber);
            }
            else
            {
                char action = Mid.getActionByKeycode(keycode);
                if (action != NO_KEY)
                {
                    add(EVENT_KEYPRESSED, action);
                }
            }
    }

    /**
     * Maps a keycode to a numeric key number.
     *
     * @param keycode the key code ('0'-'9', '*', '#')
     * @return 0 - 11 or -1 if not numeric
     */
    private int getNumericKeyNumberForKeycode(int keycode)
    {
        int keyNumber;
        // Codes are the ASCII values of '0'-'9' (48-57), '*' (42) and '#' (35). The result is the
        // position in NUMBERS_CHARSET.
        switch (keycode)
        {
        case 48:
            keyNumber = 0;
            break;
        case 49:
            keyNumber = 1;
            break;
        case 50:
            keyNumber = 2;
            break;
        case 51:
            keyNumber = 3;
            break;
        case 52:
            keyNumber = 4;
            break;
        case 53:
            keyNumber = 5;
            break;
        case 54:
            keyNumber = 6;
            break;
        case 55:
            keyNumber = 7;
            break;
        case 56:
            keyNumber = 8;
            break;
        case 57:
            keyNumber = 9;
            break;
        case 42:
            keyNumber = 10;
            break;
        case 35:
            keyNumber = 11;
            break;
        default:
            keyNumber = -1;
        }
        return keyNumber;
    }

    /**
     * Adds a char int to this multi-tap field by pressing a key with a char
     * number to same key will change to a next char in char sequence for that
     * key, repeat same key until get desired char or wait for
     * {@link #TIME_REPEAT_KEY}ms and a next same key press will produce a char
     * from the beginning of char sequence of that key.
     *
     * @param keyPressed the NUMBER of key (0-9,*,#) pressed, not the printable char
     */
    private void addMultitapKey(int keyPressed)
    {
        // Requires text to be set by setMultitap(true, ...). When text already holds maxTextSize
        // chars, a new key replaces the last char: with size 3, "abc" plus key 3 (charset "def3")
        // gives "abd".
        long time = System.currentTimeMillis();
        // Keys outside the charset array (10 and 11) or with an empty charset type nothing and
        // leave the multitap state unchanged. A one-char charset never cycles; each press appends
        // another copy.
        if (keyPressed >= 0 && keyPressed < charset.length && charset[keyPressed].length > 0)
        {
            // get same key and still time to repeat same key?
            if (keyPressed == multitapLastKey && (multitapLastTime + TIME_REPEAT_KEY > time)
                    && charset[keyPressed].length > 1)
            {
                // delete last char and next(growth) multitapChar.
                multitapDeleteLastChar();
                // Example: key 2 with charset "abc2" pressed four times within a second types a,
                // b, c, 2, and a fifth press wraps to a. Text length stays the same while cycling.
                multitapChar = (multitapChar + 1) % charset[keyPressed].length;
            }
            else
            {
                // set multitapChar to first.
                multitapChar = 0;

                // add new char and need delete last char?
                if (text.length() >= maxTextSize)
                    text.deleteCharAt(maxTextSize - 1);
            }

            // add char corresponding to multitapChar index.
            text.append(charset[keyPressed][multitapChar]);

            // save time and last key of multitap to next calls.
            multitapLastTime = time;
            // Stored for a fresh char too, so the next press of this key within TIME_REPEAT_KEY
            // cycles instead of appending. multitapLastKey starts at -1, so the first press never
            // cycles.
            multitapLastKey = keyPressed;
        }
    }

    /**
     * Deletes the last char typed in this multitap field.
     */
    public void multitapDeleteLastChar()
    {
        // Does nothing on empty text.
        if (text.length() > 0)
            text.deleteCharAt(text.length() - 1);
    }

    /**
     * Removes from this field all chars at any moment. Start typing new chars.
     */
    public void multitapDeleteAllChars()
    {
        // Replaces text with a new empty buffer; any reference to the old buffer keeps its
        // contents.
        text = new StringBuffer();
    }

    /**
     * Adds an event to the FIFO structure.
     *
     * @param event
     *            KEYPRESSED | KEYRELEASED | NOEVENT.
     * @param key the key
     */
    public void add(byte event, char key)
    {
        // Circular buffer: the write index wraps to 0 at the array end. The queue reads as empty
        // only when both indexes are equal.
        evtArray_type[pointerWrite] = event;
        evtArray_key[pointerWrite] = key;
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
        // The read index catching up with the write index marks the queue empty.
        hasMoreKeys = pointerRead != pointerWrite;
    }

    /**
     * Sets this field as multitap for a specific max text size.
     *
     * @param multitap
     *            true or false
     * @param maxTextSize
     *            the max size of text to input.
     */
    public void setMultitap(boolean multitap, int maxTextSize)
    {
        // set max text.
        this.multitap = multitap;
        // maxTextSize caps text length in multitap mode; a new key press on a full text replaces
        // its last char.
        this.maxTextSize = maxTextSize;

        // initializes vars for multitap action.
        if (multitap)
        {
            // Only enabling replaces text. Turning multitap off leaves the typed text in place.
            text = new StringBuffer();
        }
    }


}
