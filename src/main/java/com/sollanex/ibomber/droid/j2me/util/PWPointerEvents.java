package com.sollanex.ibomber.droid.j2me.util;

/**
 * Ring buffer of 200 pointer events; the type and the coordinates are kept in parallel arrays.
 */
public class PWPointerEvents {


	public static final long TIME_REPEAT_POINTER = 1000;
	public static final byte EVENT_POINTER_PRESSED 	= 0;
	public static final byte EVENT_POINTER_RELEASED 	= 1;
	public static final byte EVENT_POINTER_DRAGGED 	= 2;


	public static final byte NO_POINTER 	= -1;

	public int lastPointerEventX;
	public int lastPointerEventY;

	// pares x, y de cada evento
	private int [] evtArray_pointerEvent;
	public byte lastEvent;
	private byte [] evtArray_type;

	private short pointerRead;
	private short pointerWrite;

	public boolean acceptPointerEventPressed = true;
	public boolean acceptPointerEventReleased = true;
	public boolean acceptPointerEventDragged = true;
	public boolean acceptPointerEventTyped = true;
	public boolean hasMorePointerEvents = false;

	public PWPointerEvents()
	{
		init (200);
	}
//Quita todsa las acciones de punteros
public  synchronized void  removeAlEvents ()
{
	pointerRead = pointerWrite;
	hasMorePointerEvents = false;
}

/**
* Initialize a data structure that can records the pointer events
* @param DEFAULT_MAX_EVENTS	The preallocated number of slots for the buffered pointer events
*/
private void init (int DEFAULT_MAX_EVENTS){

	pointerWrite    		= 0;
	pointerRead     		= 0;

	evtArray_type     		= new byte [DEFAULT_MAX_EVENTS];

	// The coordinates are interleaved: slot i keeps x at 2i and y at 2i+1, so slot 3 uses indices
	// 6 and 7.
	evtArray_pointerEvent  = new int [DEFAULT_MAX_EVENTS * 2];


	hasMorePointerEvents		= false;
}

/**
 * Returns the event type and sets lastPointerEventX/Y, or returns -1 (NO_POINTER) when the buffer
 * is empty.
 */
public synchronized int nextEvent ()
{
	if (!hasMorePointerEvents)
		return -1;
	else
	{
		lastEvent	= evtArray_type [pointerRead];
		lastPointerEventX =  evtArray_pointerEvent [pointerRead <<1];
		lastPointerEventY =  evtArray_pointerEvent [(pointerRead << 1) + 1];

		elementReaded();

		return lastEvent;
	}
}

//Udpdate the user actions about a pointer
//These methods are called from the event managers (pointerPressed, pointerReleased, etc.)
public synchronized void pointerEventPressed (int x , int y){
	if(!acceptPointerEventPressed)
		return;
	this.add (EVENT_POINTER_PRESSED, x, y);
}
public synchronized void pointerEventReleased (int x , int y)
{
	if(!acceptPointerEventReleased)
		return;
	this.add (EVENT_POINTER_RELEASED, x, y);
}
public synchronized void pointerEventDragged (int x , int y)
{
	if(!acceptPointerEventDragged)
		return;
	this.add (EVENT_POINTER_DRAGGED, x, y);
}

/**
 * `key` is stored as x and `pulsing` as y. Adding more than 200 unread events overwrites the
 * oldest.
 */
public void add (byte event_type, int key, int pulsing)
{
	evtArray_type [pointerWrite] 		= 	event_type;
	evtArray_pointerEvent [pointerWrite << 1] 		= 	key;
	evtArray_pointerEvent [(pointerWrite << 1) + 1] = 	pulsing;


	pointerWrite++;
	if (pointerWrite == evtArray_type.length)
		pointerWrite = 0;

	hasMorePointerEvents = true;

}
private void elementReaded ()
{
	pointerRead++;
	if (pointerRead == evtArray_type.length)
		pointerRead = 0;

	// The buffer is empty once reading has caught up with writing.
	hasMorePointerEvents = !(pointerRead == pointerWrite);
}



}
