package com.sollanex.ibomber.mimmi.j2me.util;

/**
 * A 200-slot ring buffer of pointer events, each storing a type and x,y. It follows the same
 * read/write pointer scheme as the key queue.
 */
public class PWPointerEvents {
  
  public byte lastEvent;
  
  public int lastPointerEventX;
  
  public int lastPointerEventY;  
  
  // No pointer event data avilable
  public static final byte NO_POINTER=-1;
  
  // Possible values for the lastPointerEventType
  public final static byte EVENT_POINTER_PRESSED = 0;  
  public final static byte EVENT_POINTER_RELEASED = 1;
  public final static byte EVENT_POINTER_DRAGGED = 2;
  
  // Indicates if a engine can receive pointer events
  public boolean acceptPointerEventPressed=true;
  public boolean acceptPointerEventReleased=true;
  public boolean acceptPointerEventDragged=true;
  public boolean acceptPointerEventTyped=true;
  
  // Time to accept repeat pointer events
  public static final long TIME_REPEAT_POINTER=1000;
  
  // hasMorePointerEvents
  public boolean hasMorePointerEvents=false;
  
  private short pointerRead;
  private short pointerWrite;
  private byte[] evtArray_type;
  private int[] evtArray_pointerEvent;

  /** 
   * Constructor.
   */    
  public PWPointerEvents() {
		init(200);
  }
    
  /**
   * Remove alevents
   */
  public synchronized void removeAlEvents() {
    // Discards pending events by moving the read pointer onto the write pointer.
    pointerRead = pointerWrite;
		hasMorePointerEvents=false;
  }
  
  /** 
   * Common initialization.
   */    
  private void init(int size) {
    pointerWrite = 0; // write pointer at the begining
    pointerRead = 0; // initialize read pointer at the begining

    evtArray_type = new byte[size];
		// Coordinates are interleaved: slot i holds x at 2i and y at 2i+1. For example, slot 3
		// uses indices 6 and 7.
		evtArray_pointerEvent = new int[evtArray_type.length*2];
    
		hasMorePointerEvents=false;    
  }
    
  /**
   * Returns next event
   */
  public synchronized int nextEvent() {
		// Returns NO_POINTER (-1) when the queue is empty. Otherwise it returns the event type and
		// fills lastPointerEventX and lastPointerEventY.
		if (!hasMorePointerEvents) {
			return NO_POINTER;
		} else {
			lastEvent = evtArray_type[pointerRead];
			lastPointerEventX = evtArray_pointerEvent[pointerRead<<1];
			lastPointerEventY = evtArray_pointerEvent[(pointerRead<<1)+1];
			elementReaded();
			return lastEvent;
		}
  }
  
  public synchronized void pointerEventPressed(int x,int y) {
		// Accept events
		if (acceptPointerEventPressed) {
			add(EVENT_POINTER_PRESSED,x,y);
		}
  }

  public synchronized void pointerEventReleased(int x,int y) {
		// Accept events
		if (acceptPointerEventReleased) {
			add(EVENT_POINTER_RELEASED,x,y);
		}
  }
  
  public synchronized void pointerEventDragged(int x,int y) {
		// Accept events
		if (acceptPointerEventDragged) {
			add(EVENT_POINTER_DRAGGED,x,y);
		}
  }

  /**
   * The read pointer is not checked, so after 200 unread events the oldest ones are overwritten.
   */
  public void add(byte eventtype,int x,int y) {
    evtArray_type[pointerWrite] = eventtype;
    evtArray_pointerEvent[pointerWrite<<1] = x;
    evtArray_pointerEvent[(pointerWrite<<1)+1] = y;    
    pointerWrite++;

    if (pointerWrite == evtArray_type.length) {
      pointerWrite = 0;
    }
		
		hasMorePointerEvents=true;
  }  

  /**
   * Update the pointerRead taking into account the cyclic
   * data structure.
   */
  private void elementReaded() {
    // Increse the read pointer.
    pointerRead++;

    // If the pointer reach the end, go back to the first element.
    if (pointerRead == evtArray_type.length) {
      pointerRead = 0;
    }
		
		// Calculate if it has more events
		hasMorePointerEvents=(pointerRead!=pointerWrite);
  }
}
