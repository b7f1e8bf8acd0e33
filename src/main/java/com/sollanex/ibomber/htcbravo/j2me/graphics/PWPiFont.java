/*
 * Renders bitmap text: glyph frames come from a ZedAnimation built from the same byte array, while
 * the header parsed here maps each character to a frame index and sets the spacing metrics. After
 * loading, the character table is sorted so that lookups can binary-search it. Multi-line drawing
 * is two steps: getLineData word-wraps the text into {first index, last index, pixel width}
 * triples, and the drawFastString overloads then place and draw those lines, scrolling any line
 * wider than its box.
 */
package com.sollanex.ibomber.htcbravo.j2me.graphics;

import android.graphics.Canvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class PWPiFont {
	
	private int charSpacing;
	
	private int spaceSize;
	
	private int fontHeight;
	
	private int lineSpacing;
	
	private char[] chars;
	
	private short[] charFrames;
        
        /**
         * Milliseconds spent per pixel of scroll travel; scrollExtraW is the extra padding, in
         * pixels, kept on each side of a scrolling line.
         */
        final int scrollTimePerPixel = 100;
        int scrollTime = 0;
    	int scrollExtraW = 10;
	
	ZedAnimation theZIF;
	
	public PWPiFont(byte[] byteData, int currentPalette) {
		theZIF = new ZedAnimation( byteData, currentPalette, 0, true);
		load(byteData);
	}

	private void load(byte[] byteData) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			DataInputStream dis = new DataInputStream(bais);
			
			// The first four bytes are skipped; the font header starts right after them.
			dis.skipBytes(4);

			loadFontInfo(dis);
			initialize();
		} catch (Exception e) {
                    e.printStackTrace();
                }
	}

	/**
	 * Reads four signed bytes (height, line spacing, char spacing, space width), then a short
	 * count, then that many (char, frame index) pairs. chars and charFrames share indices.
	 */
	public void loadFontInfo(DataInputStream dis) throws IOException {
		 
		setFontHeight(dis.readByte());
		setLineSpacing(dis.readByte());
		charSpacing = dis.readByte();
		spaceSize = dis.readByte();
		
		int charQuantity = dis.readShort();
		chars = new char[charQuantity];
		charFrames = new short[charQuantity];
		 
		for (int j=0; j<charQuantity; ++j) {
			 chars[j] = dis.readChar();
			 charFrames[j] = dis.readShort();
		}
	}		
	
	private void initialize() {
		// Sorting is required because binarySearchOnChars assumes chars is in ascending order.
		sortChars(0, chars.length-1);
	}	

	/**
	 * Quicksort on chars that swaps charFrames at the same positions, so each character keeps its
	 * frame.
	 */
	private void sortChars(int start, int end) {
		int l = start;
		int r = end;
		char pivot = chars[(start+end)/2];
		
		do {
			while (chars[l] < pivot && l < end) {
				l++;
			}
			while (pivot < chars[r] && r > start) {
				r--;
			}
			if (l <= r) {
				char tempChar = chars[l];
				short tempFrame = charFrames[l];
				
				chars[l] = chars[r];
				charFrames[l] = charFrames[r];

				chars[r] = tempChar;
				charFrames[r] = tempFrame;
				l++;
				r--;
			}
		} while (l <= r);

		if (l < end) {
			sortChars(l, end);
		}

		if (start < r) {
			sortChars(start, r);
		}

	}

	public void selectColor(int number) {
		theZIF.setPalette(number);
	}
	
	public void zifToAjo() { 
		theZIF.toAjo();
	}
	
	public short[][] drawString(Canvas g, String text, int x, int y, int width, int height, int alignment) {
		return drawString(g, text.toCharArray(), x, y, width, height, alignment);
	}
	
	public short[][] drawString(Canvas g, char[] text, int x, int y, int width, int height, int anchor) {
		short[][] mLineData = getLineData(text, width);
		drawFastString(g, text, x, y, width, height, anchor, mLineData);
		return mLineData;
	}
	
	public int drawString(Canvas g, String text, int x, int y, int anchor) {
		return drawString(g, text.toCharArray(), x, y, anchor);
	}
	
	public int drawString(Canvas g, char[] text, int x, int y, int anchor) {
		int width = 0;

		// Bit 0x10 moves the baseline down one font height. Bit 0x20 raises it by the line
		// spacing. Bit 2 lowers it by half a height.
		if ((anchor & 0x10) != 0) {
			y += getFontHeight();
		} else if ((anchor & 0x20) != 0) {
			y -= getLineSpacing();
		} else if ((anchor & 2) != 0) {
			y += getFontHeight()/2;
		}

		if ((anchor & 8) != 0) {
			width = getLineWidth(text);
			x -= width;
		} else if ((anchor & 1) != 0) {
			width = getLineWidth(text);
			x -= width/2;
		}
		
		int drawX = 0;
		
		// With no horizontal alignment bit set, the return value is the summed advance and
		// includes a trailing charSpacing. The aligned branch returns getLineWidth, which has
		// none.
		if (width == 0) {
			for (int i=0; i<text.length; i++) {
				drawX += drawChar(g, text[i], x+drawX, y) + charSpacing;
			}
			return drawX;
		} else {
			for (int i=0; i<text.length; i++) {
				x += drawChar(g, text[i], x, y) + charSpacing;  
			}
			return width;
		}
	}
	
	
	/**
	 * Draws only lines initLine up to initLine+howMany, clamped to the array length, top-aligned
	 * from y. Any exception stops drawing silently.
	 */
	public void drawFastString(Canvas g, char[] text, short[][] mLineData, int x, int y, int width, int anchor, int initLine, int howMany) {
		try {
			int listOffset = initLine + howMany;
			if (listOffset > mLineData.length)
				listOffset = mLineData.length;
				
			int auxY = y + getFontHeight();

			if ((anchor & 8) != 0) {
				x += width;
			} else if ((anchor & 1) != 0) {
				x += width/2;
			}
	
			for (int i = initLine; i < listOffset; i++) {
				// Lines of zero width, such as empty lines after a newline, are skipped but still
				// take up vertical space.
				if (mLineData[i][2] != 0) 
					drawFastString(g, text, x, auxY, anchor, mLineData[i]);
				auxY += getLineSpacing() + getFontHeight(); 
			}
		} catch (Exception e) { }
		
	}
	
	public short[][] drawFastString(Canvas g, char[] text, int x, int y, int width, int height, int anchor, short[][] mLineData) {
		// Counts the lines that fit, dropping one when the height is not an exact multiple. For
		// example, height 50 with fontHeight 12 gives 4, which drops to 3.
		int lines = height / getFontHeight();
		int savedX = x;

		
		if (lines > 1 && (height % getFontHeight()) != 0 )
			lines --;
			
		if (mLineData.length < lines)
			lines = mLineData.length;

		// A single line needs only the font height. Otherwise each line is counted with its line
		// spacing.
		int totalHeight = lines == 1 ? getFontHeight() * lines : (getFontHeight() + getLineSpacing()) * lines;
		
		int auxY;
		if ((anchor & 0x20) != 0) {
			auxY = y + getFontHeight() - totalHeight;
		} else if ((anchor & 2) != 0) {
			auxY = y + getFontHeight() + ((height - totalHeight)>>1);
		} else {
			auxY = y + getFontHeight();
		}

		

		if ((anchor & 8) != 0) {
			x += width;
		} else if ((anchor & 1) != 0) {
			x += width/2;
		}

		for (int i = 0; i < lines; i++) {
			if (mLineData[i][2] != 0) {
				if (mLineData[i][2] > width)
				{
					// Lines wider than the box scroll back and forth over time
					scrollTime = (mLineData[i][2] - width + (scrollExtraW<<1)) * scrollTimePerPixel;
					long frac = (System.currentTimeMillis() % scrollTime);
                                        long mod = System.currentTimeMillis() % (scrollTime*2);
                                        
                                        if (mod > scrollTime)
                                            frac = scrollTime - frac;
                                        
                                        int drawX = (int) (scrollExtraW + savedX + (width - mLineData[i][2] - (scrollExtraW<<1)) * frac / scrollTime);
					// Anchor 4 has neither bit 8 nor bit 1 set, so the scrolled line is drawn
					// left-aligned from drawX.
					drawFastString(g, text, drawX, auxY, 4, mLineData[i]);
				}
				else
				{
					drawFastString(g, text, x, auxY, anchor, mLineData[i]);
				}
			}
			auxY += getLineSpacing() + getFontHeight();
		}

		return mLineData;
	}


	/**
	 * Draws text[lineData[0]..lineData[1]] inclusive. Bit 8 right-aligns it to x and bit 1 centres
	 * it, using the stored width lineData[2].
	 */
	public void drawFastString(Canvas g, char[] text, int x, int y, int anchor, short[] lineData) {
	
		if ((anchor & 8) != 0) {
			x -= lineData[2];
		} else if ((anchor & 1) != 0) {
			x -= lineData[2]/2;
		}

		for (int i = lineData[0]; i < lineData[1]+1; i++) {
			char auxChar = text[i];
			x += drawChar(g, auxChar, x, y) + charSpacing;
		}
	}
	
	/**
	 * Returns the advance for c. A space uses spaceSize, and a character missing from the table
	 * draws nothing and advances 0.
	 */
	public int drawChar(Canvas g, char c, int x, int y) {
		int width = 0; 

		if (c == ' ') {
			width += spaceSize;
		} else {
			int idx = binarySearchOnChars(c, 0, chars.length-1);

			if (idx == -1) width = 0;
			else {
                                theZIF.drawFrame(g, charFrames[idx], x, y, 0);
				width = theZIF.getFrameWidth(charFrames[idx]);
			}
		}

		return width;
	}
	
	/**
	 * Wraps text greedily at spaces and '\n'. A word joins the current line only while the new
	 * width stays strictly below the box width. Example: with glyph width w and spacing s, "ab cd"
	 * in a wide box yields one line {0, 4, 4w+4s+spaceSize}, stored minus one trailing s.
	 */
	public short[][] getLineData(char[] text, int width) {
		Vector vectorOfLines = new Vector();
		short[] lineData = new short[] { 0, 0, 0 };

		for (char i=0; i < text.length; i++) {
			char c;
			int auxValue = 0;
			
			while (i < text.length && text[i] != '\n' && text[i] != ' ') {
				c = text[i++];
				auxValue += getCharacterWidth(c) + charSpacing;
			}
			
			// Width zero means the line is empty (text start or just after a newline), so the word
			// is taken whatever its width.
			if (lineData[2] == 0) {
				lineData[1] = (short) (i-1); // ignoring last space
				lineData[2] += auxValue;
			} else if (lineData[2] + spaceSize + charSpacing + auxValue < width) {
				lineData[1] = (short) (i-1); // ignoring last space
				lineData[2] += spaceSize + charSpacing + auxValue;
			} else {
				vectorOfLines.addElement(lineData);
				// A wrapped line starts two past the previous line's end, skipping the single
				// space that separated them.
				lineData = new short[] { (short) (((short[])vectorOfLines.elementAt(vectorOfLines.size()-1))[1] + 2), (short) (i-1), (short) auxValue };  
			}
			
			if (i < text.length && text[i] == '\n') {
				vectorOfLines.addElement(lineData);
				// After a newline the next line starts just past it, with zero width.
				lineData = new short[] { (short) (i+1), (short) (i+1), 0 };  
			}
		}

		// Clamps the last line's indices into the text so that drawing does not index past either
		// end.
		if (lineData[0]>text.length-1) {
			lineData[0] = (short) (text.length-1);
		}
		
		if (lineData[1]>text.length-1) {
			lineData[1] = (short) (text.length-1);
		}
		
		if (lineData[0]<0) {
			lineData[0] = 0;
		}
		
		if (lineData[1]<0) {
			lineData[1] = 0;
		}
		
		vectorOfLines.addElement(lineData);

		short[][] ret = new short[vectorOfLines.size()][];
		for (int i = 0; i < vectorOfLines.size(); i++) {
			short[] data = (short[])vectorOfLines.elementAt(i);
			ret[i] = new short[3];
			
			ret[i][0] = data[0];
			ret[i][1] = data[1];
			// Each width accumulated a charSpacing after its last glyph. That spacing is removed
			// here, flooring at 0.
			ret[i][2] = (short) (data[2] >= charSpacing ? data[2] - charSpacing : 0);
		}
	
		return ret;
	}
	
	/**
	 * Width without trailing spacing: the first glyph plus (glyph + charSpacing) for each later
	 * one.
	 */
	public int getLineWidth(char[] text) {
		int width = 0;
		
		if (text.length >= 1) {
			width += getCharacterWidth(text[0]);
			
			for (int i=1; i<text.length; i++) {
				char auxChar = text[i];
				width += getCharacterWidth(auxChar) + charSpacing;
			}
		}
		
		return width;
	}

	private int getCharacterWidth(char c) {
		int width = 0;
		
		if (c == ' ') {
			width += spaceSize;
		} else {
			int idx = binarySearchOnChars(c, 0, chars.length-1);

			if (idx < 0) width = 0;
			else width = theZIF.getFrameWidth(charFrames[idx]);
		}
		
		return width;
	}
	
	/**
	 * Recursive binary search over the sorted chars. It returns the index of c or -1.
	 */
	private int binarySearchOnChars(char c, int left, int right) {
		if (right < left) {
			return -1;
		}
	
		int mid = (left + right)/2;
		if (chars[mid] == c) return mid;

		if (c < chars[mid]) return binarySearchOnChars(c, left, mid-1);
		else return binarySearchOnChars(c, mid+1, right);
	}

	public void setFontHeight(int fontHeight) {
		this.fontHeight = fontHeight;
	}

	public int getFontHeight() {
		return fontHeight;
	}	
	
	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

}
