package com.sollanex.ibomber.legend.j2me.util;

/**
 * Ring buffer of 200 pointer events; the type and the coordinates are kept in parallel arrays.
 */
public class PWPointerEvents {

	public static final byte EVENT_POINTER_PRESSED = 0;
	public static final byte EVENT_POINTER_RELEASED = 1;
	public static final byte EVENT_POINTER_DRAGGED = 2;

	public static final byte NO_POINTER = -1;

	public int lastPointerEventX;
	public int lastPointerEventY;

	// x, y pairs of each event: slot i keeps x at 2i and y at 2i+1
	private int[] evtArray_pointerEvent = new int[200 * 2];
	public byte lastEvent;
	private byte[] evtArray_type = new byte[200];

	private short pointerRead;
	private short pointerWrite;

	public boolean hasMorePointerEvents = false;

	// Drops every pending event
	public synchronized void removeAlEvents()
	{
		pointerRead = pointerWrite;
		hasMorePointerEvents = false;
	}

	/**
	 * Returns the event type and sets lastPointerEventX/Y, or returns NO_POINTER when the buffer
	 * is empty.
	 */
	public synchronized int nextEvent()
	{
		if (!hasMorePointerEvents)
			return NO_POINTER;

		lastEvent = evtArray_type[pointerRead];
		lastPointerEventX = evtArray_pointerEvent[pointerRead << 1];
		lastPointerEventY = evtArray_pointerEvent[(pointerRead << 1) + 1];

		elementReaded();

		return lastEvent;
	}

	// Called from the view's touch handler
	public synchronized void pointerEventPressed(int x, int y) {
		add(EVENT_POINTER_PRESSED, x, y);
	}

	public synchronized void pointerEventReleased(int x, int y) {
		add(EVENT_POINTER_RELEASED, x, y);
	}

	public synchronized void pointerEventDragged(int x, int y) {
		add(EVENT_POINTER_DRAGGED, x, y);
	}

	/**
	 * Adding more than 200 unread events overwrites the oldest.
	 */
	private void add(byte event_type, int x, int y)
	{
		evtArray_type[pointerWrite] = event_type;
		evtArray_pointerEvent[pointerWrite << 1] = x;
		evtArray_pointerEvent[(pointerWrite << 1) + 1] = y;

		pointerWrite++;
		if (pointerWrite == evtArray_type.length)
			pointerWrite = 0;

		hasMorePointerEvents = true;
	}

	private void elementReaded()
	{
		pointerRead++;
		if (pointerRead == evtArray_type.length)
			pointerRead = 0;

		// The buffer is empty once reading has caught up with writing.
		hasMorePointerEvents = !(pointerRead == pointerWrite);
	}
}
