/*
 * Logging calls that accept text and discard it, doing nothing.
 */
package com.sollanex.ibomber.htcbravo.j2me.util;

public class PWLog
{
    public static void print(final String s)
    {
    }

    public static void println(final String s)
    {
    }

    public static long previous = 0;
}
