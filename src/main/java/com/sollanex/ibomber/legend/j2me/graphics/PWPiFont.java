/*
 * Draws bitmap text whose glyphs are frames of a ZedAnimation built from the same byte array as
 * the font table. The constructor builds the animation, then parses the metrics and the
 * char-to-frame pairs, and sorts the pairs by char so glyph lookups can binary search. getLineData
 * wraps text into records of {first index, last index inclusive, pixel width}, and the
 * drawFastString overloads position and draw those records. Anchor bits choose alignment, and
 * lines wider than the box scroll back and forth over time through the shared scrollTime field.
 */
package com.sollanex.ibomber.legend.j2me.graphics;

import android.graphics.Canvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class PWPiFont
{
	private int fontHeight;
	private int lineSpacing;
	private int charSpacing;
	private int spaceSize;
	private char[] chars;
	/**
	 * Parallel to chars: index j of both arrays describes one glyph, so every reorder must move
	 * both together.
	 */
	private short[] charFrames;
	
	ZedAnimation theZIF;	
	
	/**
	 * Scroll speed in milliseconds per pixel of overflow, plus a pixel margin added at each end of
	 * the scroll travel.
	 */
	final int scrollTimePerPixel = 100;
	int scrollTime = 0;
	int scrollExtraW = 10;
	
	public PWPiFont(byte[] data, int currentPalette)
	{
		theZIF = new ZedAnimation(data,currentPalette,0,true);
		try
		{
			// Parse failures are printed and not rethrown, so the object is still constructed.
			load(data);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}	

	}
		
	private void load(byte[] data) throws IOException
	{
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			
			// skip the 4-byte header
			dis.skipBytes(4);
			
			loadFontInfo(dis);	
			initialize();
	}
		
	public void loadFontInfo(DataInputStream dis) throws IOException
	{
		// After the 4 skipped bytes the layout is four signed bytes (height, line spacing, char
		// spacing, space width), a short count, then count pairs of a 2-byte char and a short
		// frame index.
		setFontHeight(dis.readByte());
		setLineSpacing(dis.readByte());
		charSpacing = dis.readByte();
		spaceSize = dis.readByte();
		
		int charQuantity = dis.readShort();

		chars = new char[charQuantity];
		charFrames = new short[charQuantity];
		
		for(int j = 0;j<charQuantity;j++)
		{	
			chars[j] = dis.readChar();
			charFrames[j] = dis.readShort();
		}
	}
		
	private void initialize()
	{
		// binarySearchOnChars needs chars in ascending order.
		sortChars(0,chars.length-1);
	}
		
	//QuickSort
	private void sortChars(int esq, int dir) 
	{ 
		int i = esq, j = dir; 
		char aux;
		short auxi;

		// Partitions around the middle char; each swap moves the frame with its char so the pairs
		// stay aligned.
		char pivo = chars[(esq+dir)/2]; 
		
		
		while( i <= j) 
		{ 
			while(chars[i] < pivo && i < dir) i++; 
			
			while(pivo < chars[j] && j > esq) j--; 

			if( i<= j)
			{ 
				aux = chars[i];
				auxi = charFrames[i];
				
				chars[i] = chars[j];
				charFrames[i] = charFrames[j];
				
				chars[j] = aux;
				charFrames[j] = auxi;
				
				i++; 
				j--; 
			} 
		} 

		if(esq < j) 
		{
			
			sortChars(esq, j);
		}
		if(i < dir) 
		{
			sortChars(i, dir);
		}
	} 
		
	public void selectColor(int number)
	{
		theZIF.setPalette(number);
	}

	public void zifToAjo()
	{
		theZIF.toAjo();
	}


	public short[][] drawString(Canvas graphics, String string, int x, int y,int width,int height,int anchor)
	{
		return drawString(graphics, string.toCharArray(), x, y,width, height, anchor);
	}
		
	public short[][] drawString(Canvas graphics, char[] string, int x, int y,int width,int height, int anchor)
	{
		 // Wraps to the box width first, and returns the line records so callers can reuse them
		 // with the windowed drawFastString.
		 short[][] mLineData=getLineData(string,width);
		 
		 drawFastString(graphics, string,  x,  y , width, height,  anchor,mLineData);
				
		return mLineData;
	}

	///////////////////////////////////////////////////////////////////////////
	public int drawString(Canvas graphics, String string, int x, int y, int anchor)
	{
		return drawString(graphics, string.toCharArray(), x, y, anchor);
	}

	public int drawString(Canvas graphics, char[] string, int x, int y, int anchor)
	{
		int auxWidth =0;
		
		// Vertical anchors: 0x10 shifts down one font height, 0x20 moves up by the line spacing, 2
		// moves down half a height. Horizontal anchors: 8 right-aligns and 1 centres, both using
		// the full measured width.
		if ((anchor & 0x10) != 0)
			y += getFontHeight();
		else if ((anchor & 0x20) != 0)
			y -= getLineSpacing();					
		else if ((anchor & 2) != 0)
			y += getFontHeight() / 2;		
		
		if ((anchor & 8) != 0)
		{
			auxWidth = getLineWidth(string);
			x -= auxWidth;
		}
		else
		if ((anchor & 1) != 0)
		{
			auxWidth = getLineWidth(string);
			x -= auxWidth / 2;
		}
		
		// With a left anchor, auxWidth is still 0, so the width is summed while drawing and
		// includes a trailing charSpacing that getLineWidth leaves out.
		if (auxWidth == 0)
		{
			auxWidth = 0;
			for (int i = 0; i < string.length; i++)
				auxWidth += drawChar(graphics, string[i], x + auxWidth, y) + charSpacing;
			
			return auxWidth;
		}
		else
		{
			for (int i = 0; i < string.length; i++)
				x += drawChar(graphics, string[i], x, y) + charSpacing;
		}
		
		return auxWidth;
	}

	public void drawFastString(Canvas g,char[] string, short mLineData[][],int x, int y,int w,int anchor, int lineInitial, int linesDraw)
	{
		try
		{
			short auxSpace = 0;

			// Draws at most linesDraw records starting at lineInitial, clamped to the records
			// available.
			int LinesMax = lineInitial + linesDraw;

			if (LinesMax>mLineData.length)
				LinesMax = mLineData.length;
				
			y += getFontHeight();
			
			if ((anchor & 8) != 0)
				x += w;
			else if ((anchor & 1) != 0)
				x += w / 2;					

		
			for(int u = lineInitial;u < LinesMax;u++)
			{
				// Records of width 0 draw nothing but still advance y by one line.
				if (mLineData[u][2]!= 0)
				drawFastString(g,string, x, y, anchor,mLineData[u]);
				
				y += auxSpace + getLineSpacing() + getFontHeight();
			}
		}catch(Exception e){}
		
	}

	///////////////////////////////////////////////////////////////////////////
	
	
	public short[][] drawFastString(Canvas g,char[] string,int x, int y,int w,int h,int anchor, short mLineData[][])
	{

		// Counts whole lines that fit, dropping one when the height has a remainder: h=50 with
		// height 12 gives 4, then 3; h=24 stays 2.
		int Lines = h / getFontHeight();
		int auxSpace = 0;
		int auxi = x;
		
		if (Lines >1)
		{
			if (h % getFontHeight() != 0)
				Lines--;
		}

		
		if (mLineData.length < Lines)
			Lines = mLineData.length;

		// auxSpace is the height of the text block, used to align it against h.
		if (Lines == 1)
			auxSpace = getFontHeight() * Lines;
		else
			auxSpace = (getLineSpacing() + getFontHeight()) * Lines;		

		// 0x20 puts the block's bottom at y; 2 centres it in h; otherwise the first baseline sits
		// one font height below y.
		if ((anchor & 0x20) != 0)
			y += getFontHeight() - auxSpace;
		else
		if ((anchor & 2) != 0)			
			y += (getFontHeight() + ((h - auxSpace) >> 1));
		else
			y += getFontHeight();

		if ((anchor & 8) != 0)
			x += w;
		else
		if ((anchor & 1) != 0)
			x += w / 2;
				
		for(int u = 0;u < Lines;u++)
		{


			if (mLineData[u][2] != 0)
			{
				if (mLineData[u][2] > (w ) )
				{
					// lines wider than the box scroll back and forth over time
					scrollTime = (( (mLineData[u][2] - w)) + ( scrollExtraW << 1)) * (scrollTimePerPixel);
					long t = System.currentTimeMillis() % scrollTime;
					long t2 = System.currentTimeMillis() % (scrollTime*2);

					// In the second half of a double period t runs backwards, so the text sweeps
					// one way and then returns.
					if (t2 > scrollTime)
					{
						t = scrollTime - t;
					}
					//Convert a time(n) into anchor position			
					int ScrollPos = (int)(scrollExtraW +(auxi + (((w - mLineData[u][2] )-(scrollExtraW << 1      ))  * t) / scrollTime));

					// Anchor 4 is passed so the record is drawn left-aligned at the computed
					// position.
					drawFastString(g, string, ScrollPos, y, 4, mLineData[u]);
				}
				else
				{
					drawFastString(g, string,x, y, anchor, mLineData[u]);					
				}
			}

			y += getLineSpacing() + getFontHeight();
		}
			
				
		
		return mLineData;
	}

	
	
	public void drawFastString(Canvas g, char[] string,int lipX, int lipY, int anchor, short[] mLineData)
	{
		
		 // Right and centre anchors pull the start back by all or half of the record's width in
		 // [2].
		 if ((anchor & 8) != 0)
		 {
			 lipX  -= (mLineData[2]);
		 }
		 else if ((anchor & 1) != 0)
		 {
			 lipX  -= mLineData[2] / 2;
		 }

		// [1] is inclusive, hence the +1 bound.
		for(int j = mLineData[0];j< mLineData[1]+1;j++)
		{ 				 
			lipX += drawChar(g,string[j], lipX, lipY) + charSpacing;
		}	
		
	}

	public int drawChar(Canvas g, char ch, int x, int y)
	{
		int auxWidth = 0;
		
		if (ch == ' ')
			auxWidth = spaceSize;
		else
		{			
			// Chars missing from the table draw nothing and report width 0.
			int fi = binarySearchOnChars(ch, 0, chars.length - 1);
			
			
			if(fi == -1)
			{
				auxWidth = 0;
			}
			else
			{
				theZIF.drawFrame(g,charFrames[fi], x, y, 0 );
				auxWidth = theZIF.getFrameWidth(charFrames[fi]);
			}			
		}
		
		return auxWidth;
	}

	/**
	 * Words end at a space or newline, and each char adds its width plus charSpacing. The first
	 * word on a line is always taken even if too wide. A later word joins only if the total with a
	 * space stays strictly below lineSize; otherwise the line is stored and a new one starts two
	 * indices after the old end, skipping the single space.
	 */
	public  short[][] getLineData(char str[],int lineSize)
	{

		Vector lines = new Vector();
		
		short[] currentLine = new short[]{0,0,0};
		
		int j=0;
		
		for(j = 0; j<str.length ;j++)
		{
			
			int wordsize = 0;
			
			while(j < str.length && str[j] != '\n' && str[j] != ' ')
			{
				wordsize += getCharacterWidth( str[j]) + charSpacing;
				j++;
			}
			
			if(currentLine[2] == 0)
			{
				currentLine[1] = (short)(j-1);
				currentLine[2] += wordsize;
			}
			else if((currentLine[2] + spaceSize + charSpacing + wordsize) < lineSize)
			{	
				currentLine[1] = (short)(j-1);
				currentLine[2] += (spaceSize + charSpacing + wordsize);
			}
			else
			{
				lines.addElement(currentLine);

				currentLine = new short[] {(short)(((short[])lines.elementAt(lines.size()-1))[1] + 2),(short)(j-1),(short)(wordsize)};
			}
			
			// A newline stores the current line and opens an empty one at the next index.
			if(j < str.length && str[j] == '\n')
			{
				lines.addElement(currentLine);
				currentLine = new short[] {(short)(j+1),(short)(j+1),(short)(0)};
			}
		}
		

		// Clamps the last record's indices into the string, as after a trailing newline they can
		// point past its end.
		if (currentLine[0] >str.length -1)
			currentLine[0] = (short)(str.length -1);

		if (currentLine[1] >str.length -1)
			currentLine[1] = (short)(str.length -1);

		if (currentLine[0] < 0)
			currentLine[0] = 0;

		if (currentLine[1] < 0)
			currentLine[1] = 0;
				
		lines.addElement(currentLine);

		short[][] ret = new short[lines.size()][];
		
		for (int i = 0; i< lines.size(); i++)
		{
			short[] data = (short[]) lines.elementAt(i);

			ret[i] = new short[3];
			
			ret[i][0] = data[0];
			ret[i][1] = data[1];
			// Removes the single trailing charSpacing counted after the line's last char.
			ret[i][2] = (data[2]  >= charSpacing ? (short)(data[2]  - charSpacing) : 0);
		}

		return ret;		
	}
	
  /**
   * Every char after the first adds charSpacing: widths 5 and 6 with spacing 1 give 12.
   */
  public int getLineWidth(char[] str)
  {
      if(str.length >= 1)
      {
          int ret = 0;
          char c = str[0];
          ret += getCharacterWidth(c);
          
          for(int ce = 1; ce < str.length; ce++)
          {
              c = str[ce];
              ret += getCharacterWidth(c) + charSpacing; 
          }
  
          return ret;
      }
    
      return 0;
  }
  
  private int getCharacterWidth(char c)
  {
      if(c == ' ')
          return spaceSize;

      int fi = binarySearchOnChars(c, 0, chars.length - 1);

      if(fi < 0)
          return 0;
      else 
          return theZIF.getFrameWidth(charFrames[fi]);
  }

	/**
	 * Recursive search over the sorted chars between fi and la inclusive, giving -1 when the range
	 * empties.
	 */
	private int binarySearchOnChars(char aChar, int fi, int la)
	{
		if(la < fi)
			return -1;
		else
		{
			int m = (fi + la) / 2;
			
			if(chars[m] == aChar)
				return m;
			else
				if(aChar < chars[m])
					return binarySearchOnChars(aChar, fi, m - 1);
				else
					return binarySearchOnChars(aChar, m + 1, la);
		}
	}
	
	public void setFontHeight(int newValue)
	{
		fontHeight = newValue;
	}

	public int getFontHeight()
	{
		return fontHeight;
	}

	public void setLineSpacing(int newValue)
	{
		lineSpacing = newValue;
	}	

	public int getLineSpacing()
	{
		return lineSpacing;
	}

}
