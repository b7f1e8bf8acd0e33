/*
 * Static print methods that take text and produce no output.
 */
package com.sollanex.ibomber.droid.j2me.util;

public class PWLog
{
	static public long 	previous		= 0;  

	static public void println(String text)
	{

	}
	public static void print(String text)
	{

	}

}
