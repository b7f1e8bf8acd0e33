/*
 * Draws text with a bitmap font whose glyph images are frames of a ZedAnimation built from the
 * same byte array. After a 4-byte skip, the bytes give the font metrics and a table of
 * character-to-frame pairs, which is sorted by character so drawChar and getCharacterWidth can
 * binary search it. getLineData wraps text into rows of {start index, end index, pixel width}, and
 * the drawFastString overloads use those rows to place and draw each line. drawString draws a
 * single unwrapped line. Every drawing path ends in drawChar, which draws one frame and returns
 * its advance width.
 */
package com.sollanex.ibomber.droid.j2me.graphics;

import android.graphics.Canvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Bitmap font whose glyphs are frames of a ZIF animation.
 */

public class PWPiFont {

	//private fields
    private short[] charFrames;
    /**
     * Extra pixels added after every glyph, including spaces and unknown characters.
     */
    private int charSpacing;
    private char[] chars;
    private int fontHeight;
    private int lineSpacing;
    /**
     * Advance width for ' ', which is never looked up in the character table.
     */
    private int spaceSize;
	/**
	 * Scrolling of lines too wide for their box takes 100 ms for each pixel of travel, with
	 * scrollExtraW pixels of margin on each side.
	 */
	final int scrollTimePerPixel = 100;
	int scrollTime = 0;
	int scrollExtraW = 10;

	ZedAnimation theZIF;

    /**
     * Font constructor
     */
    public PWPiFont(byte[] file, int defaultColor) {
        theZIF = new ZedAnimation(file, defaultColor, 0, true);

	    load(file);
    }

    private void load(byte[] data) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            // Font data starts after 4 leading bytes.
            dis.skipBytes(4);
            loadFontInfo(dis);
            initialize();
        }
        catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Layout: four signed bytes (height, line spacing, char spacing, space size), a short count,
     * then that many (char, short frame index) pairs.
     */
    public void loadFontInfo(DataInputStream dis) throws IOException {
        setFontHeight(dis.readByte());
        setLineSpacing(dis.readByte());
        charSpacing = dis.readByte();
        spaceSize = dis.readByte();

        int charQuantity = dis.readShort();

        chars = new char[charQuantity];
        charFrames = new short[charQuantity];
        for (int j = 0; j < charQuantity; j++) {
            chars[j] = dis.readChar();
            charFrames[j] = dis.readShort();
        }
    }

     private void initialize() {
        sortChars(0, chars.length - 1);
     }

     /**
      * In-place quicksort on chars around the middle value. charFrames is swapped at the same
      * positions so each character keeps its frame.
      */
     private void sortChars(int low, int high) {
        int left = low;
        int right = high;
        char half = chars[(low + high) / 2];

        do {
            while ((chars[left] < half) && (left < high)) {
                left++;
            }
            while ((half < chars[right]) && (right > low)) {
                right--;
            }

            if (left <= right) {
                char x = chars[left];
                short y = charFrames[left];

                chars[left] = chars[right];
                charFrames[left] = charFrames[right];
                chars[right] = x;
                charFrames[right] = y;

                left++;
                right--;
            }
        }
        while (left <= right);

        // Recurse into the left partition, then the right one. Each call covers the inclusive
        // range low..high.
        if (low < right) {
            sortChars(low, right);
        }

        if (left < high) {
            sortChars(left, high);
        }

    }

    public void selectColor(int number) {
        this.theZIF.setPalette(number);
    }

    public void zifToAjo() {
        theZIF.toAjo();
    }

	public short[][] drawString(Canvas graphics, String text, final int x, final int y, final int width, final int height, final int anchor)
	{
		return drawString(graphics, text.toCharArray(), x, y, width, height, anchor);
	}

	public short[][] drawString(Canvas graphics, char[] data, final int x, final int y, final int width, final int height, final int anchor)
	{
        short[][] mLineData = getLineData(data, width);
        drawFastString(graphics, data, x, y, width, height, anchor, mLineData);
        return mLineData;
	}

    public int drawString(Canvas graphics, String text, int x, int y, int anchor) {
        return drawString(graphics, text.toCharArray(), x, y, anchor);
    }

    public int drawString(Canvas graphics, char[] data, int x, int y, int anchor) {
        // Anchor bits match the J2ME Graphics constants: 0x10 TOP, 0x20 BOTTOM, 2 VCENTER, 8
        // RIGHT, 1 HCENTER. TOP moves y down by one font height, and BOTTOM moves it up by the
        // line spacing.
        if ((anchor & 0x10) != 0) {
            y += getFontHeight();
        } else if ((anchor & 0x20) != 0) {
            y -= getLineSpacing();
        } else if ((anchor & 2) != 0) {
            y += getFontHeight() / 2;
        }
        int lineWith = 0;
        // For RIGHT with a measured width of 50 at x=100, drawing starts at 50. HCENTER would
        // start at 75.
        if ((anchor & 8) != 0) {
            lineWith = getLineWidth(data);
            x -= lineWith;
        } else if ((anchor & 1) != 0) {
            lineWith = getLineWidth(data);
            x -= lineWith / 2;
        }
        // when the width was already measured it is the result, otherwise it is accumulated while drawing
        int result = lineWith;
        // A measured width of 0 (left anchor, or nothing measurable) falls to the second loop.
        // That result then also counts a trailing charSpacing, which getLineWidth leaves out.
        if (lineWith != 0) {
            for (int i = 0; i < data.length; i++) {
                x += drawChar(graphics, data[i], x, y);
                x += charSpacing;
            }
        } else {
            for (int i = 0; i < data.length; i++) {
                result += drawChar(graphics, data[i], x + result, y);
                result += charSpacing;
            }
        }
        return result;
    }

    public void drawFastString(Canvas graphics, char[] data, short[][] mLineData, int x,
                              int y, int width, int anchor, int firstLine, int linesToDraw) {
        try {
            // Draws only rows firstLine..firstLine+linesToDraw-1, clipped to the rows available.
            // Empty rows are skipped but still move y down one line pitch.
            int maxLines = firstLine + linesToDraw;
            if (maxLines > mLineData.length) {
                maxLines = mLineData.length;
            }
            int _y = y + getFontHeight();
            if ((anchor & 8) != 0) {
                x += width;
            } else if ((anchor & 1) != 0) {
                x += width / 2;
            }
            for (int lineIndex = firstLine; lineIndex < maxLines; lineIndex++) {
                if (mLineData[lineIndex][2] != 0) {
                    drawFastString(graphics, data, x, _y, anchor, mLineData[lineIndex]);
                }
                _y += getLineSpacing() + getFontHeight();
            }
        } catch (Exception e) {

        }
    }

	public short[][] drawFastString(Canvas graphics, char[] data, int x, final int y,
                              final int width, final int height, int anchor, short[][] mLineData) {
        final int maxLines = height / getFontHeight();
        int _x = x;

        // A partial last row is dropped when more than one fits. With fontHeight 10, a height of
        // 35 gives 2 rows and a height of 30 gives 3.
        int finalMaxLines = (maxLines > 1) && (height % getFontHeight() != 0) ? maxLines - 1 : maxLines;
        if (mLineData.length < finalMaxLines)
            finalMaxLines = mLineData.length;

        int hh;
        if (finalMaxLines == 1) {
            hh = getFontHeight() * finalMaxLines;
        } else {
            // Block height counts line spacing for every row unless exactly one row is shown.
            hh = (getLineSpacing() + getFontHeight()) * finalMaxLines;
        }
        int _y;
        if ((anchor & 0x20) != 0) {
            // BOTTOM puts the block's end at y. VCENTER splits the leftover height evenly above
            // and below the block.
            _y = y + getFontHeight() - hh;
        } else if ((anchor & 2) != 0) {
            _y = y + getFontHeight() + ((height - hh) >> 1);
        } else {
            _y = y + getFontHeight();
        }

        if ((anchor & 8) != 0) {
            x += width;
        } else if ((anchor & 1) != 0)
            x += width / 2;

        for (int lineIndex = 0; lineIndex < finalMaxLines; lineIndex++) {
            if (mLineData[lineIndex][2] != 0) {
                // Rows wider than the box scroll back and forth, left-aligned from the unadjusted
                // _x. For a 120 px row in a 100 px box, scrollTime is (20+20)*100 = 4000 ms. t
                // moves from 0 to 4000 and back over 8000 ms, so lineX moves from _x+10 to _x-30
                // and back.
                if (mLineData[lineIndex][2] > width) {
                    // line wider than the box: scroll it back and forth over time
                    scrollTime = (mLineData[lineIndex][2] - width + (scrollExtraW << 1)) * scrollTimePerPixel;
                    long t = System.currentTimeMillis() % scrollTime;
                    long sign = System.currentTimeMillis() % (scrollTime * 2);
                    if (sign > scrollTime) t = scrollTime - t;

                    int lineX = (int) (scrollExtraW + _x + (width - mLineData[lineIndex][2] - (scrollExtraW * 2)) * t / scrollTime);
                    drawFastString(graphics, data, lineX, _y, 4, mLineData[lineIndex]);
                } else {
                    drawFastString(graphics, data, x, _y, anchor, mLineData[lineIndex]);
                }
            }
            _y += getLineSpacing() + getFontHeight();
        }
        return mLineData;
	}

	public void drawFastString(Canvas g, char[] text, int x, int y, int anchor, short[] lineData)
	{
        // lineData[1] is an inclusive end index, hence the + 1 in the loop bound.
        if ((anchor & 8) != 0) {
            x -= lineData[2];
        } else if ((anchor & 1) != 0)
            x -= lineData[2] / 2;

        for (int i = lineData[0]; i < lineData[1] + 1; i++) {
            x += drawChar(g, text[i], x, y);
            x += charSpacing;
		}
	}

	/**
	 * Returns the advance width without charSpacing. Characters missing from the table draw
	 * nothing and return 0.
	 */
	public int drawChar(Canvas g, char character, int x, int y)
	{
        int character_width = 0;
        if (character == ' ') {
            character_width = spaceSize;
        } else {
            int charIndex = binarySearchOnChars(character, 0, chars.length - 1);
            if (charIndex != -1)
            {
                theZIF.drawFrame(g, charFrames[charIndex], x, y, 0);
                character_width = theZIF.getFrameWidth(charFrames[charIndex]);
            }
        }
        return character_width;
	}

	/**
	 * Splits the text into lines at spaces and line breaks so it can be drawn quickly.
	 *
	 * @param text The text.
	 * @param maxWidth The maximum width in pixels.
	 *
     * @return One entry per line: start index, end index and width in pixels.
	 */
	public short[][] getLineData(char[] text, int maxWidth)
	{
        // Words are split at spaces and newlines. A word joins the current row when the row is
        // empty, even if the word is wider than maxWidth, or when the widened row stays strictly
        // below maxWidth. Each word's width includes one trailing charSpacing per character.
        Vector result = new Vector();// sortido das linhas
        short[] currentLine = new short[]{0,0,0}; // index 0 is start, index 1 is end, index 2 is width in pixels

        int textLength = text.length;
        for (char index = 0; index < textLength; index++) {
            int currentWidth = 0;
            // Scans one word. The outer loop's index++ then steps past the separator that stopped
            // it.
            while (index < textLength && text[index] != '\n' && text[index] != ' ') {
                currentWidth += getCharacterWidth(text[index]) + charSpacing;
                index++;
            }

            if (currentLine[2] == 0) { // current line is still empty
                currentLine[1] = (short)(index-1); // end
                currentLine[2] += currentWidth; // width increased by segment width
            } else if (currentLine[2] + spaceSize + charSpacing + currentWidth < maxWidth) { // does this segment fit on current line?
                currentLine[1] = (short)(index-1); // end
                currentLine[2] += spaceSize + charSpacing + currentWidth; // width increased by segment width
            } else { // need to wrap to a new line - so add the current line to the result set and make a new line
                result.addElement(currentLine);
                // The new row starts two past the previous row's end, skipping exactly one
                // separator. If "hello" ends at 4, the next word starts at 6.
                short newStart = (short)(((short[])result.elementAt(result.size() - 1))[1] + 2); // current segment
                currentLine = new short[]{newStart, (short)(index-1), (short)currentWidth};
            }
            if (index < textLength && text[index] == '\n') {            // did we hit a newline?
                result.addElement(currentLine);                          // save current line
                // A newline closes the row. The next row starts after the newline with width 0, so
                // its first word takes the empty-row branch.
                currentLine = new short[]{(short)(index+1), (short)(index+1), 0}; // and make a new line
            }
        }

        // Clamping covers a text ending in a newline, where the new row's start equals the text
        // length.
        if (currentLine[0] > textLength - 1) currentLine[0] = (short)(textLength-1);
        if (currentLine[1] > textLength - 1) currentLine[1] = (short)(textLength-1);
        if (currentLine[0] < 0) currentLine[0] = 0;
        if (currentLine[1] < 0) currentLine[1] = 0;

        result.addElement(currentLine);
        short[][] ret = new short[result.size()][];
        for (int i = 0; i < result.size(); i++) {
            short[] data = (short[]) result.elementAt(i);
            ret[i] = new short[3];
            ret[i][0] = data[0];
            ret[i][1] = data[1];
            // Removes the one trailing charSpacing left on each row, never going below 0.
            ret[i][2] = (data[2] >= charSpacing) ? (short)(data[2] - charSpacing) : 0; // we add charSpacing in unnecessary places, so we have to subtract it out at the end
        }
        return ret;
	}

    /**
     * Width with spacing only between glyphs. For widths 5 and 6 with charSpacing 1, the result is
     * 12.
     */
    public int getLineWidth(char[] line) {
        int result = 0;
        if (line.length >= 1) {
            result += getCharacterWidth(line[0]);

            for (int i = 1; i < line.length; i++) {
                char auxChar = line[i];
                int charWidth = getCharacterWidth(auxChar);
                result += charWidth + charSpacing;
            }
        }
        return result;
    }

	private int getCharacterWidth(char character)
	{
        int returnedWidth = 0;
        if (character == ' ') {
            returnedWidth = spaceSize;
        } else {
            int charIndex = binarySearchOnChars(character, 0, chars.length - 1);
            if (charIndex >= 0) {
                returnedWidth = theZIF.getFrameWidth(charFrames[charIndex]);
            }
        }
        return returnedWidth;
	}

    /**
     * Recursive binary search over the sorted chars, returning -1 when the character is absent. It
     * depends on sortChars having run.
     */
    private int binarySearchOnChars(char aChar, int inf, int sup) {
        if (sup < inf) {
                return -1;
        } else {
                int middle = (inf + sup) / 2;

                if (chars[middle] == aChar) {
                        return middle;
                } else if (aChar < chars[middle]) {
                        return binarySearchOnChars(aChar, inf, (middle - 1));
                } else {
                        return binarySearchOnChars(aChar, (middle + 1), sup);
                }
        }
    }

    //SETTERS AND GETTERS


	public void setFontHeight(int height) {
		this.fontHeight = height;
	}

	public int getFontHeight() {
		return fontHeight;
	}

	public void setLineSpacing(int space) {
		this.lineSpacing = space;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}
}
