package com.sollanex.ibomber.droid.j2me.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * StringTokenizer class not available in J2ME
 * But useful
 */

public class PWTokenizer {
	public Vector v;
	public Enumeration e;
	public int count = 0;
	public PWTokenizer(String mainString)
	{
		init (mainString, ' ');
	}
	public PWTokenizer(String mainString, char tokenizer)
	{
		init (mainString, tokenizer);
	}
	/**
	 * Empty pieces between adjacent separators are kept; only an empty trailing piece is dropped.
	 * "a,,b," with ',' gives "a", "", "b"; an empty string gives no tokens.
	 */
	private void init (String mainString, char tokenizer)
	{
		// Vector to store the substrings.
		v = new Vector();
		// Variables to maintain start and end
		// positions in string.
		int start = 0, end = 0;
		// Searching separator in string.
		while((end = mainString.indexOf(tokenizer, start)) >= 0)
		{
			// Read substrings from the string and add to Vector.
			v.addElement(mainString.substring(start, end));
			// Updating start position of string.
			start = end + 1;
		}
		if (!mainString.substring(start).equals(""))
			v.addElement(mainString.substring(start));
		count = v.size();
		// Enumeration for the vector.
		e = v.elements();
	}

	public String nextToken ()
	{
		// Calling this past the last token throws, because nextElement throws
		// NoSuchElementException.
		count--;
		return ((String) e.nextElement());
	}
	
	public boolean hasMoreTokens() {
		return e.hasMoreElements();
	}
	/**
	 * The total number of tokens, not the number remaining.
	 */
	public int numberOfTokens(){
		return v.size();
	}
};
