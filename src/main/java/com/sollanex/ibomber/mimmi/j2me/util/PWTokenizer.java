/*
 * Splits a string on one delimiter character into a Vector of tokens up front, then hands them out
 * in order through an Enumeration.
 */
package com.sollanex.ibomber.mimmi.j2me.util;

import java.util.Enumeration;
import java.util.Vector;

public class PWTokenizer 
	{

		public Vector v;
		public Enumeration e;
		public int count = 0;	
		
		public PWTokenizer(String st) {
			init(st,' ');
		}		
		
		public PWTokenizer(String st,char delimiter) {
			init(st,delimiter);
		}
		
		/**
		 * Consecutive delimiters give empty tokens, but an empty tail is dropped. Example: "a,,b,"
		 * with ',' gives "a", "", "b".
		 */
		private void init(String st,char delimiter) {
			v = new Vector();
			int p1=0;
			int p2=st.indexOf(delimiter);
			while (p2>=0) {
				v.addElement(st.substring(p1,p2));
				p1=p2+1;
				p2=st.indexOf(delimiter,p1);
			}
			
			// Add last tocken
			if (!(st.substring(p1).equals(""))) {
				v.addElement(st.substring(p1));
			}
			
			count = v.size();
			e = v.elements();
		}
		
		/**
		 * count tracks the tokens left; calling past the end throws NoSuchElementException from
		 * the Enumeration.
		 */
		public String nextToken() {
			count--;
			return (String) e.nextElement();
		}
		
		public boolean hasMoreTokens() {
			return e.hasMoreElements();
		}	
		
		/**
		 * Total token count, unchanged by calls to nextToken.
		 */
		public int numberOfTokens() {
			return v.size();
		}
		
	}
