package com.sollanex.ibomber.legend.j2me.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Splits a string at a separator, as J2ME has no StringTokenizer.
 */
public class PWTokenizer {
	public Vector v;
	public Enumeration e;

	/**
	 * Empty pieces between adjacent separators are kept; only an empty trailing piece is dropped.
	 * "a,,b," with ',' gives "a", "", "b"; an empty string gives no tokens.
	 */
	public PWTokenizer(String mainString, char tokenizer)
	{
		v = new Vector();
		int start = 0, end = 0;
		while ((end = mainString.indexOf(tokenizer, start)) >= 0)
		{
			v.addElement(mainString.substring(start, end));
			start = end + 1;
		}
		if (!mainString.substring(start).equals(""))
			v.addElement(mainString.substring(start));
		e = v.elements();
	}

	/**
	 * Calling this past the last token throws NoSuchElementException.
	 */
	public String nextToken()
	{
		return ((String) e.nextElement());
	}

	/**
	 * The total number of tokens, not the number remaining.
	 */
	public int numberOfTokens() {
		return v.size();
	}
}
