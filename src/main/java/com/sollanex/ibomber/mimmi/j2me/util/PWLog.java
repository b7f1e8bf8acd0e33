/*
 * Logging entry points whose print methods discard their argument without writing anything.
 */
package com.sollanex.ibomber.mimmi.j2me.util;

public class PWLog {

	// Previous time
	public static long previous=0;
	
	public static void println(String s) {
	}
	
  public static void print(String s) {
  }
  
  
}
