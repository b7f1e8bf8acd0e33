package com.sollanex.ibomber.htcbravo.j2me.util;

/**
 * FIFO of pointer press, release and drag events with their coordinates, kept in a circular buffer
 * of 200 entries.
 */
public class PWPointerEvents
{
    public static final byte NO_POINTER = -1;
    public static final byte EVENT_POINTER_PRESSED = 0;
    public static final byte EVENT_POINTER_RELEASED = 1;
    public static final byte EVENT_POINTER_DRAGGED = 2;
    public byte lastEvent;

    /**
     * The X coordinate of the last pointer event.
     */
    public int lastPointerEventX;

    /**
     * The Y coordinate of the last pointer event.
     */
    public int lastPointerEventY;

    public static final long TIME_REPEAT_POINTER = 1000;

    /*
     * Structures to manage of events.
     */
    private byte[] evtArray_type;
    private short pointerWrite;
    private short pointerRead;
    private int[] evtArray_pointerEvent;

    /**
     * Set to true when pointer events queue have more elements.
     */
    public boolean hasMorePointerEvents = false;

    /**
     * Determines if pointer pressed events are added to FIFO structures.
     */
    public boolean acceptPointerEventPressed = true;

    /**
     * Determines if pointer released events are added to FIFO structures.
     */
    public boolean acceptPointerEventReleased = true;

    /**
     * Determines if pointer dragged events are added to FIFO structures.
     */
    public boolean acceptPointerEventDragged = true;

    public boolean acceptPointerEventTyped = true;

    public PWPointerEvents()
    {
        init(200);
    }

    public synchronized void removeAlEvents()
    {
        // Drops pending events by jumping the read index to the write index.
        pointerRead = pointerWrite;
        hasMorePointerEvents = false;
    }

    private void init(int bufferSize)
    {

        // initialize indexes array.
        pointerWrite = 0;
        pointerRead = 0;

        evtArray_type = new byte[bufferSize];
        // Coordinates are interleaved: event slot i keeps x at 2i and y at 2i+1. For example, slot
        // 5 uses indices 10 and 11.
        evtArray_pointerEvent = new int[bufferSize * 2];
        hasMorePointerEvents = false;
    }

    /**
     * Returns the next pointer event type or {@link #NO_POINTER} if no more.
     *
     * @return the next pointer event type or {@link #NO_POINTER} if no more.
     */
    public synchronized int nextEvent()
    {
        // Returns the event type, or NO_POINTER (-1) when empty. The coordinates of a returned
        // event are left in lastPointerEventX and lastPointerEventY.
        if (!hasMorePointerEvents)
        {
            return NO_POINTER;
        }
        // get info from current first event and remove it from the queue.
        lastEvent = evtArray_type[pointerRead];
        lastPointerEventX = evtArray_pointerEvent[pointerRead << 1];
        lastPointerEventY = evtArray_pointerEvent[(pointerRead << 1) + 1];
        elementReaded();

        return lastEvent;
    }

    public synchronized void pointerEventPressed(int x, int y)
    {
        if (acceptPointerEventPressed)
        {
            add(EVENT_POINTER_PRESSED, x, y);
        }
    }

    public synchronized void pointerEventReleased(int x, int y)
    {
        if (acceptPointerEventReleased)
        {
            add(EVENT_POINTER_RELEASED, x, y);
        }
    }

    public synchronized void pointerEventDragged(int x, int y)
    {
        if (acceptPointerEventDragged)
        {
            add(EVENT_POINTER_DRAGGED, x, y);
        }
    }

    /**
     * Adds an event to the FIFO structure.
     *
     * @param event
     *            PRESSED | RELEASED | DRAGGED.
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public void add(byte event, int x, int y)
    {
        evtArray_type[pointerWrite] = event;
        evtArray_pointerEvent[pointerWrite << 1] = x;
        evtArray_pointerEvent[(pointerWrite << 1) + 1] = y;
        pointerWrite++;
        // Wraps against evtArray_type, whose length is the slot count; the coordinate array is
        // twice as long.
        if (pointerWrite == evtArray_type.length)
            pointerWrite = 0;
        hasMorePointerEvents = true;
    }

    private void elementReaded()
    {
        pointerRead++;
        if (pointerRead == evtArray_type.length)
            pointerRead = 0;
        // The queue is empty once the read index reaches the write index.
        hasMorePointerEvents = pointerRead != pointerWrite;
    }

}
