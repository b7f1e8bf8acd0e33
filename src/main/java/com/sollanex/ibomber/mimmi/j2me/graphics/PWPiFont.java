/*
 * Renders text with a bitmap font whose glyphs are frames of a ZedAnimation built from the same
 * byte array that also carries the font's metrics and character table. The constructor parses that
 * table and sorts it, so every later glyph lookup can binary-search it. Single-line drawString
 * places text by alignment bits. Boxed drawing first word-wraps with getLineData into {start, end,
 * width} triples, then drawFastString draws them, scrolling any line wider than the box. The
 * shared scrollTime field is recomputed for each such line.
 */
package com.sollanex.ibomber.mimmi.j2me.graphics;

import android.graphics.Canvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class PWPiFont {
	private int fontHeight; // <= pixels
	private int lineSpacing; // <= pixels
	private char[] chars;
	private short[] charFrames;
	ZedAnimation theZIF;
	/**
	 * Pixels added after every glyph, including the last one drawn.
	 */
	private int charSpacing;
	/**
	 * Horizontal advance used for ' ', which is never looked up or drawn as a glyph.
	 */
	private int spaceSize;
	final int scrollTimePerPixel = 100;
	/**
	 * scrollExtraW is the margin in pixels that a scrolling line travels past each edge of the
	 * box.
	 */
	int scrollTime = 0, scrollExtraW = 10;
	public PWPiFont(byte[] zipData, int indexPal) {
		theZIF = new ZedAnimation(zipData, indexPal, 0,true);
		load(zipData);
	}

	private void load(byte[] zipData) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(zipData);
			DataInputStream dis = new DataInputStream(bais);
			// Skips the first four bytes; the metric bytes follow them.
			dis.skipBytes(4);
			loadFontInfo(dis);
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadFontInfo(DataInputStream dis) throws IOException {
		
        setFontHeight(dis.readByte());
        setLineSpacing(dis.readByte());
        
        this.charSpacing = dis.readByte();
        this.spaceSize = dis.readByte();
        
        // Reads a count, then that many pairs of a char and the animation frame that draws it.
        int len = dis.readShort();
        this.chars = new char[len];
        this.charFrames = new short[len];
        
        for (int j = 0; j < len; j++) {
            this.chars[j] = dis.readChar();
            this.charFrames[j] = dis.readShort();
        }
    }

	/**
	 * Sorting must happen before any drawing or measuring, because binarySearchOnChars needs chars
	 * in ascending order.
	 */
	private void initialize() {
		// ordenar los caracteres por valor
		sortChars(0, chars.length - 1);
	}

	// QUICK SORT
	private void sortChars(int leftArg, int rightArg) {
		int left = leftArg;
		int right = rightArg;
		char pivot = chars[(leftArg + rightArg) / 2];
		do {
			while ((chars[left] < pivot) && (left < rightArg)) {
				left += 1;
			}

			while ((pivot < chars[right]) && (right > leftArg)) {
				right -= 1;
			}

			if (left <= right) {
				// swap
				char tmpChar = chars[left];
				short tmpFrame = charFrames[left];
				chars[left] = chars[right];
				charFrames[left] = charFrames[right];
				chars[right] = tmpChar;
				charFrames[right] = tmpFrame;
				left += 1;
				right -= 1;
			}
		} while (left <= right);
		if (leftArg < right) {
			sortChars(leftArg, right);
		}
		if (left < rightArg) {
			sortChars(left, rightArg);
		}
	}

	public void selectColor(int i) {
		theZIF.setPalette(i);
	}
	public void zifToAjo()
	{
		theZIF.toAjo();
	}
	public short[][] drawString(Canvas g, String s, int x, int y, int w, int h,
			int alignment) {
		return drawString(g, s.toCharArray(), x, y, w, h, alignment);
	}

	public short[][] drawString(Canvas g, char[] ac, int x, int y, int w, int h,
			int alignment) {
		// Calculate the line splitting and sizes
		short sLines[][] = getLineData(ac, w);
		// Print the lines
		drawFastString(g, ac, x, y, w, h, alignment, sLines);
		return sLines;
	}

	public int drawString(Canvas g, String s, int x, int y, int alignment) {
		return drawString(g, s.toCharArray(), x, y, alignment);
	}

	/**
	 * Returns the advance in pixels. The left-aligned path adds charSpacing after every glyph, so
	 * two glyphs of widths 5 and 6 with spacing 1 return 13; right or centre uses getLineWidth,
	 * which returns 12.
	 */
	public int drawString(Canvas g, char[] ac, int x, int y, int alignment) {
		int width = 0;

		// AJUSTES POR BASE DE TEXTO
		if ((0x10 & alignment) != 0) {
			y += getFontHeight();
		} else if ((0x20 & alignment) != 0) {
			y -= getLineSpacing();
		} else if ((0x02 & alignment) != 0) {
			y += getFontHeight() / 2;
		}

		// Justficacion HORIZONTAL
		if ((0x08 & alignment) != 0) {
			width = getLineWidth(ac);
			x -= width;
		} else if ((0x01 & alignment) != 0) {
			width = getLineWidth(ac);
			x -= width / 2;
		}
		// PRINT THE STRING
		if (width == 0) { // CASOS LEFT, todos los demas se deben calcular el
							// ancho.
			width = 0;
			for (int i = 0; i < ac.length; i++) {
				width += drawChar(g, ac[i], x + width, y);
				width += charSpacing;
			}
			return width;
		} else {
			for (int i = 0; i < ac.length; i++) {
				x += drawChar(g, ac[i], x, y);
				x += charSpacing;
			}
		}
		return width;
	}

	/**
	 * Draws a window of precomputed lines, clamping the window to the available lines. Any
	 * exception is swallowed.
	 */
	public void drawFastString(Canvas g, char[] ac, short[][] sLines, int x,
			int y, int w, int alignment, int iInitialLine, int iNumberOfLines) {
		try {
			int iLastLine = iInitialLine + iNumberOfLines;
			if (iLastLine > sLines.length) {
				iLastLine = sLines.length;
			}
			int yy = y + getFontHeight();
			if ((alignment & 0x08) != 0) {
				x += w;
			}else if ((alignment & 0x01) != 0) {
				x += w / 2;
			}
			for (int i = iInitialLine; i < iLastLine; i++) {
				if (sLines[i][2] != 0) {
					drawFastString(g, ac, x, yy, alignment, sLines[i]);
				}
				yy += getLineSpacing() + getFontHeight();
			}
		} catch (Exception e) {
		}
	}

	public short[][] drawFastString(Canvas g, char[] ac, int x, int y, int w, int h,
			int alignment, short[][] sLines) {
		// Counts the whole font heights that fit in h. A partial remainder drops one line unless
		// only one fits: h=25 with height 10 gives 1, while h=20 gives 2.
		int iNumberOfLines = h / getFontHeight();
		final int defaultX=x;
		if (iNumberOfLines > 1 && (h % getFontHeight()) != 0) {
			// Limit lines unless this is the only one
			iNumberOfLines--;
		}
		if (sLines.length < iNumberOfLines) {
			iNumberOfLines = sLines.length;
		}
		// Total block height, used to anchor the block at the bottom (0x20) or centre it in h
		// (0x02).
		int hay = 0;
		if (iNumberOfLines == 1) {
			hay = getFontHeight() * iNumberOfLines;
		} else {
			hay = (getLineSpacing() + getFontHeight()) * iNumberOfLines;
		}
		// Justficacion VERTICAL+-
		int yy;
		if ((alignment & 0x20) != 0) {
			yy = y + getFontHeight() - hay;
		} else if ((alignment & 0x02) != 0) {
			yy = getFontHeight() + y + ((h - hay) >> 1);
		} else {
			yy = y + getFontHeight();
		}
		if ((alignment & 0x08) != 0) {
			x += w;
		}else if ((alignment & 0x01) != 0) {
			x += w / 2;
		}
		for (int i = 0; i < iNumberOfLines; i++) {
			if (sLines[i][2] != 0) {
				if(sLines[i][2]>w)
				{
					// Lines wider than the box scroll back and forth over time
					scrollTime=(sLines[i][2]-w+ (scrollExtraW<<1))*100;
					long time=(System.currentTimeMillis() % (scrollTime));
					long timeNeg=(System.currentTimeMillis() % (scrollTime*2));
					// On the second half of the doubled period the offset runs backwards, so the
					// text moves back and forth rather than jumping.
					if(timeNeg > scrollTime)
					{
					 time=scrollTime-time;
					}
					// With the numbers above, lineX goes from defaultX+10 down to defaultX-30 and
					// back. Alignment 4 has neither the 0x08 nor the 0x01 bit, so the line is
					// drawn left-aligned.
					int lineX=(int)(scrollExtraW+defaultX+((w-sLines[i][2]-scrollExtraW*2)*(time)/(scrollTime)));
					drawFastString(g, ac, lineX, yy, 4, sLines[i]);
				}
				else
				{
					drawFastString(g, ac, x, yy, alignment, sLines[i]);
				}
			}
			yy += getLineSpacing() + getFontHeight();
		}
		return sLines;
	}

	public void drawFastString(Canvas g, char[] ac, int x, int y, int alignment,
			short[] sLine) {
		if ((alignment & 0x08) != 0) {
			x -= sLine[2];
		} else if ((alignment & 0x01) != 0) {
			x -= (sLine[2] / 2);
		}
		// sLine[1] is an inclusive end index.
		for (int i = sLine[0]; i < sLine[1] + 1; i++) {
			x += drawChar(g, ac[i], x, y);
			x += this.charSpacing;
		}
	}

	// Dibuja el caracter elegido en las cordenadas solicitadas
	public int drawChar(Canvas g, char character, int c_x, int c_y) {
		int iRetVal = 0;
		if (character == ' ') {
			iRetVal = spaceSize;
		} else {
			// Se verifica que simbolo es
			int iPos = binarySearchOnChars(character, 0, chars.length - 1);
			// Si el simbolo no esta en la lista no se imprime nada
			if (iPos == -1) {
				iRetVal = 0;
			} else {
				theZIF.drawFrame(g,charFrames[iPos], c_x, c_y, 0);
				iRetVal = theZIF.getFrameWidth(charFrames[iPos]);
			}
		}
		return iRetVal;
	}

	/**
	 * Greedy word wrap on single spaces and '\n'. Each word's width counts charSpacing per glyph.
	 * A word too wide for an empty line is kept whole, which is why drawFastString scrolls.
	 */
	public short[][] getLineData(char[] dataArray, int maxLineWidth) {

		Vector lineDataVector = new Vector();

		// Start index, end index and width of the current line
		short[] lineData = { 0, 0, 0 };
		int charPos = 0, tempWidth;
		while (charPos < dataArray.length) {
			// Get the word size
			tempWidth = 0;
			while ((charPos < dataArray.length) && (dataArray[charPos] != '\n')
					&& (dataArray[charPos] != ' ')) {
				tempWidth += (getCharacterWidth(dataArray[charPos]) + charSpacing);
				charPos++;
			}

			// Is the line still empty?
			if (lineData[2] == 0) {
				// If so let's just write it there
				lineData[1] = (short) (charPos - 1);
				lineData[2] += tempWidth;
			} else {
				// Does it fit?
				if ((lineData[2] + spaceSize + charSpacing + tempWidth) < maxLineWidth) {
					// Yes
					lineData[1] = (short) (charPos - 1);
					lineData[2] += (spaceSize + charSpacing + tempWidth);
				} else {
					// No, let's start next line
					lineDataVector.addElement(lineData);
					// The new line starts two past the previous end, skipping the single
					// separating space.
					lineData = new short[] {
							(short) (((short[]) lineDataVector
									.elementAt(lineDataVector.size() - 1))[1] + 2),
							(short) (charPos - 1), (short) tempWidth, };
				}

			}

			// Save end data
			if ((charPos < dataArray.length) && (dataArray[charPos] == '\n')) {
				lineDataVector.addElement(lineData);
				lineData = new short[] { (short) (charPos + 1),
						(short) (charPos + 1), 0 };
			}

			// Go to next word!
			charPos++;
		}

		// Check boundaries
		if (lineData[0] > (dataArray.length - 1)) {
			lineData[0] = (short) (dataArray.length - 1);
		}
		if (lineData[1] > (dataArray.length - 1)) {
			lineData[1] = (short) (dataArray.length - 1);
		}
		if (lineData[0] < 0) {
			lineData[0] = 0;
		}
		if (lineData[1] < 0) {
			lineData[1] = 0;
		}

		// Save last line
		lineDataVector.addElement(lineData);

		// Convert the vector to an array
		short[][] lineDataArray = new short[lineDataVector.size()][];
		for (int i = 0; i < lineDataVector.size(); i++) {
			short[] auxSarr = ((short[]) (lineDataVector.elementAt(i)));
			lineDataArray[i] = new short[3];
			lineDataArray[i][0] = auxSarr[0];
			lineDataArray[i][1] = auxSarr[1];
			// Removes the trailing charSpacing counted after the last glyph, never going below 0.
			lineDataArray[i][2] = (short) (auxSarr[2] >= this.charSpacing ? auxSarr[2]
					- this.charSpacing
					: 0);
		}
		// The end
		return lineDataArray;
	}

	/**
	 * Unwrapped width: glyph widths plus charSpacing between glyphs only, with no trailing gap.
	 */
	public int getLineWidth(char[] ac) {
		int width = 0;
		if (ac.length >= 1) { // If it has at least 1 char
			width += getCharacterWidth(ac[0]);
			for (int i = 1; i < ac.length; i++) {
				char c = ac[i];
				width += getCharacterWidth(c);
				width += charSpacing;
			}
			return width;
		} else { // Empty text
			return 0;
		}
	}

	private int getCharacterWidth(char c) {
		int iRetVal = 0;
		if (c == ' ') {
			iRetVal = spaceSize;
		} else {
			// Se verifica que simbolo es
			int iPos = binarySearchOnChars(c, 0, chars.length - 1);
			if (iPos < 0) {
				iRetVal = 0;
			} else {
				iRetVal = theZIF.getFrameWidth(charFrames[iPos]);
			}
		}
		return iRetVal;
	}

	/**
	 * Recursive search over the inclusive range of the sorted chars. It returns -1 when c is
	 * absent, and any matching index if c appears more than once.
	 */
	private int binarySearchOnChars(char c, int left, int right) {
		if (right < left) {
			return -1;
		}
		int middle = (left + right) / 2;
		if (chars[middle] == c) {
			return middle;
		} else if (c < chars[middle]) {
			return binarySearchOnChars(c, left, middle - 1);
		} else {
			return binarySearchOnChars(c, middle + 1, right);
		}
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
