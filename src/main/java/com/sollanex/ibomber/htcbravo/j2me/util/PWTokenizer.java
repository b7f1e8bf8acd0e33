/*
 * Splits a string on one delimiter character, a space by default, into a Vector and hands the
 * pieces out in order through an Enumeration.
 */
package com.sollanex.ibomber.htcbravo.j2me.util;

import java.util.Enumeration;
import java.util.Vector;

public class PWTokenizer
{
    public Vector v;
    public Enumeration e;
    public int count=0;

    public PWTokenizer(String str)
    {
        init(str, ' ');
    }

    public PWTokenizer(String str, char delimiter)
    {
        init(str, delimiter);
    }

    private void init(String str, char delimiter)
    {
        int first=0;
        v=new Vector();

        // Empty pieces between adjacent delimiters are kept, but a trailing empty piece is
        // dropped, so splitting a,,b, on a comma gives a, an empty string and b.
        int second = str.indexOf(delimiter);
        while(second>=0)
        {
            v.addElement(str.substring(first,second));
            first=second+1;
            second=str.indexOf(delimiter,first);
        }

        if(!str.substring(first).equals("")) v.addElement(str.substring(first));

        count=v.size();
        e=v.elements();
    }

    public String nextToken()
    {
        // count tracks the tokens still left, while numberOfTokens always reports the full total.
        count--;
        return (String)e.nextElement();
    }

    public boolean hasMoreTokens()
    {
        return e.hasMoreElements();
    }

    public int numberOfTokens()
    {
        return v.size();
    }
}
