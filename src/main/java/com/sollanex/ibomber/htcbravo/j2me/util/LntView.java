/*
 * Maps MIDP-style drawing calls onto an Android Canvas, with every primitive drawing through the
 * single static paint, which starts null and so must be assigned before any draw or setColor call.
 * The setColor overloads set the colour on that Paint. FILL is the working style, and each stroked
 * shape switches the Paint to STROKE and then back to FILL. Clipping keeps at most one saved
 * Canvas layer, tracked by saveClipe, so setClip replaces the previous clip and restoreClip pops
 * it. The region drawers either build a transformed bitmap through a Matrix, or clip the
 * destination and draw the whole source through drawImage, offset so that the wanted pixels fall
 * inside the clip.
 */
package com.sollanex.ibomber.htcbravo.j2me.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.sollanex.ibomber.htcbravo.MidBomber;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public class LntView {

	/**
	 * Transform codes read by the drawRegion variants' switch statements; several names share a
	 * value, so either name of a pair selects the same case.
	 */
	public static final byte TRANSFORM_NONE = 0;

	public static final byte TRANSFORM_MIRROR_ROT180 = 1;

	public static final byte TRANSFORM_MIRROR = 2;

	public static final byte TRANSFORM_FLIP_HOR_ROT_180 = 1;

	public static final byte TRANSFORM_FLIP_HORIZONTAL = 2;

	public static final byte TRANSFORM_ROT180 = 3;

	public static final byte TRANSFORM_ROT90 = 5;

	public static final byte TRANSFORM_ROT270 = 6;

	public static final byte TRANSFORM_MIRROR_ROT270 = 4;

	public static final byte TRANSFORM_FLIP_HOR_ROT_270 = 4;

	public static final byte TRANSFORM_MIRROR_ROT90 = 7;

	public static final byte TRANSFORM_FLIP_HOR_ROT_90 = 7;

	public static final byte TRANSFORM_ROT_180 = 3;

	public static final byte TRANSFORM_ROT_270 = 6;

	public static final byte TRANSFORM_ROT_90 = 5;

	/**
	 * Anchor bit flags combined with |, for example TOP | LEFT is 20; drawImage tests only
	 * HCENTER, VCENTER, RIGHT and BOTTOM, so TOP, LEFT and BASELINE leave the point where it is.
	 */
	public static final int VCENTER = 2;

	public static final int HCENTER = 1;

	public static final int SOLID = 0;

	public static final int DOTTED = 1;

	public static final int BASELINE = 0;

	public static final int BOTTOM = 32;

	public static final int RIGHT = 8;

	public static final int LEFT = 4;

	public static final int TOP = 16;

	/**
	 * Key codes equal the character codes of '0' to '9', '*' and '#'.
	 */
	public static final int KEY_NUM0 = 48;

	public static final int KEY_STAR = 42;

	public static final int KEY_POUND = 35;

	public static final int KEY_NUM1 = 49;

	public static final int KEY_NUM2 = 50;

	public static final int KEY_NUM3 = 51;

	public static final int KEY_NUM4 = 52;

	public static final int KEY_NUM5 = 53;

	public static final int KEY_NUM6 = 54;

	public static final int KEY_NUM7 = 55;

	public static final int KEY_NUM8 = 56;

	public static final int KEY_NUM9 = 57;

	public static LntView Lview = null;

	/**
	 * Shared by every drawing and colour method here.
	 */
	public static Paint paint = null;

	private static Path path;

	/**
	 * True while setClip has a Canvas save outstanding that restoreClip or the next setClip must
	 * undo.
	 */
	public static boolean saveClipe = false;

	/**
	 * Restores the earlier save first, so clips never nest: each call intersects the new rectangle
	 * with the clip that was in force before the first setClip, not with the last one. An
	 * exception from that restore is ignored.
	 */
	public static void setClip(Canvas c, int x, int y, int width, int height) {
		if (saveClipe)
			try {
				c.restore();
			} catch (Exception e) {
			}
		c.save();
		// Width and height become right and bottom edges: x 10 with width 20 clips from 10 up to
		// 30.
		c.clipRect(x, y, x + width, y + height);
		saveClipe = true;
	}

	/**
	 * Pops the Canvas only when setClip left a save, so a second call in a row does nothing.
	 */
	public static void restoreClip(Canvas c) {
		if (saveClipe)
			c.restore();
		saveClipe = false;
	}

	/**
	 * Color.rgb makes the colour fully opaque.
	 */
	public static void setColor(int r, int g, int b) {
		paint.setColor(Color.rgb(r, g, b));
	}

	/**
	 * Lowercase hex digits; a digit's index in this table is its value.
	 */
	static char ss[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
			'b', 'c', 'd', 'e', 'f' };

	/**
	 * Digits from the previous setColor(int) call, so a repeated digit skips the table lookup and
	 * keeps the component already held below.
	 */
	static char ss1[] = new char[8];

	/**
	 * Nibble parts of each channel from the last parse: R1 is the red high digit times 16 and R2
	 * the low digit, summed into R, and likewise for green and blue.
	 */
	static int R = 0, G = 0, B = 0, R1 = 0, G1 = 0, B1 = 0, R2 = 0, G2 = 0,
			B2 = 0;

	/**
	 * Parses the colour's hex text digit by digit. Example: 0x00FF80 gives "ff80", padded to
	 * "00ff80", so R1 0, R2 0, G1 240, G2 15, B1 128 and B2 0, which gives rgb(0, 255, 128). Zero
	 * takes the black shortcut.
	 */
	public static void setColor(int color) {
		String s1 = (Integer.toHexString(color)).toLowerCase(); // color is the int value
		int i;
		if (s1.equals("0"))
			paint.setColor(Color.rgb(0, 0, 0));
		else {
			// pad to RRGGBB so leading zero components are parsed in place
			if (s1.length() < 6)
				s1 = "000000".substring(s1.length()) + s1;
			if (s1.length() <= 6) {
				if (s1.length() >= 1) {
					// Matching the stored digit leaves R1 as an earlier call set it; a fresh char
					// array holds no hex digit, so the first call parses every position.
					if (s1.charAt(0) != ss1[0])
						for (i = 0; i < ss.length; i++) {
							if (s1.charAt(0) == ss[i]) {
								R1 = i * 16;
								ss1[0] = s1.charAt(0);
							}
						}
				}
				if (s1.length() >= 2) {
					if (s1.charAt(1) != ss1[1])
						for (i = 0; i < ss.length; i++) {
							if (s1.charAt(1) == ss[i]) {
								R2 = i;
								ss1[1] = s1.charAt(1);
							}
						}
				} else
					R2 = 0;
				if (s1.length() >= 3) {
					if (s1.charAt(2) != ss1[2])
						for (i = 0; i < ss.length; i++) {
							if (s1.charAt(2) == ss[i]) {
								G1 = i * 16;
								ss1[2] = s1.charAt(2);
							}
						}
				} else
					G1 = 0;
				if (s1.length() >= 4) {
					if (s1.charAt(3) != ss1[3])
						for (i = 0; i < ss.length; i++) {
							if (s1.charAt(3) == ss[i]) {
								G2 = i;
								ss1[3] = s1.charAt(3);
							}
						}
				} else
					G2 = 0;
				if (s1.length() >= 5) {
					if (s1.charAt(4) != ss1[4])
						for (i = 0; i < ss.length; i++) {
							if (s1.charAt(4) == ss[i]) {
								B1 = i * 16;
								ss1[4] = s1.charAt(4);
							}
						}
				} else
					B1 = 0;
				if (s1.length() >= 6) {
					if (s1.charAt(5) != ss1[5])
						for (i = 0; i < ss.length; i++) {
							if (s1.charAt(5) == ss[i]) {
								B2 = i;
								ss1[5] = s1.charAt(5);
							}
						}
				} else
					B2 = 0;
			}
			// A seven- or eight-digit value carries its own alpha byte and goes to Paint as ARGB
			// unchanged.
			if (s1.length() <= 6) {
				// Each channel is high * 16 + low, so "c8" in red gives 192 + 8 = 200.
				R = R1 + R2;
				G = G1 + G2;
				B = B1 + B2;
				paint.setColor(Color.rgb(R, G, B));
			} else
				paint.setColor(color);
		}
	}

	/**
	 * Draws with the Paint's current style, which is FILL because the stroked methods restore it.
	 */
	public static void fillRect(Canvas c, int x, int y, int width, int height) {
		c.drawRect(x, y, x + width, y + height, paint);
	}

	/**
	 * Outlines the same rectangle and returns the Paint to FILL, which the fill methods rely on.
	 */
	public static void drawRect(Canvas c, int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		c.drawRect(x, y, x + width, y + height, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Builds a new closed Path on each call and stores it in the static field; the triangle is
	 * filled only while the Paint is in FILL style.
	 */
	public static void fillTriangle(Canvas c, int x, int y, int x1, int y1,
			int x2, int y2) {
		path = new Path();
		path.moveTo(x, y);
		path.lineTo(x1, y1);
		path.lineTo(x2, y2);
		path.close();
		path.offset(0, 0);
		c.drawPath(path, paint);
	}

	/**
	 * Three separate segments with the current Paint; no Path is built.
	 */
	public static void drawTriangle(Canvas c, int x, int y, int x1, int y1,
			int x2, int y2) {
		c.drawLine(x, y, x1, y1, paint);
		c.drawLine(x1, y1, x2, y2, paint);
		c.drawLine(x, y, x2, y2, paint);
	}

	/**
	 * Scratch bounds reused by the arc and round-rect methods and overwritten on every call.
	 */
	public static RectF r = new RectF();

	public static void fillArc(Canvas c, int x, int y, int width, int height,
			float startAngle, float sweepAngle) {
		r.left = x;
		r.top = y;
		r.right = x + width;
		r.bottom = y + height;
		// The start and the sweep are negated. Start 0 with sweep 90 becomes Android start 0 with
		// sweep -90. useCenter true draws a pie wedge; the stroked version draws the arc alone.
		c.drawArc(r, -startAngle, -sweepAngle, true, paint);
	}

	/**
	 * Uses the same bounds and negated angles as fillArc, strokes the outline, then returns the
	 * Paint to FILL.
	 */
	public static void drawArc(Canvas c, int x, int y, int width, int height,
			float startAngle, float sweepAngle) {
		r.left = x;
		r.top = y;
		r.right = x + width;
		r.bottom = y + height;
		paint.setStyle(Paint.Style.STROKE);
		c.drawArc(r, -startAngle, -sweepAngle, false, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	public static void fillRoundRect(Canvas c, int x, int y, int width,
			int height, float arckWidth, float arckHeight) {
		r.left = x;
		r.top = y;
		r.right = x + width;
		r.bottom = y + height;
		// The arc sizes go to drawRoundRect as its x and y corner radii.
		c.drawRoundRect(r, arckWidth, arckHeight, paint);
	}

	public static void drawRoundRect(Canvas c, int x, int y, int width,
			int height, float arckWidth, float arckHeight) {
		r.left = x;
		r.top = y;
		r.right = x + width;
		r.bottom = y + height;
		paint.setStyle(Paint.Style.STROKE);
		c.drawRoundRect(r, arckWidth, arckHeight, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	public static void drawLine(Canvas c, int x, int y, int x1, int y1) {
		c.drawLine(x, y, x1, y1, paint);
	}

	public void Repaint() {

	}

	public void Repaint(int x, int y, int w, int h) {

	}

	/**
	 * Validates the request, then copies pixels with Bitmap.getPixels. An empty area returns with
	 * argb untouched. A region past the bitmap, a scanlength shorter than width, a null array, or
	 * an offset that puts the first or last row outside the array throws instead. Example: width
	 * 10, height 3, scanlength 10 and offset 0 need 2 * 10 + 0 + 10 = 30 slots.
	 */
	public static void getRGB(Bitmap bb, int[] argb, int offset,
			int scanlength, int x, int y, int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		} else if (x < 0 || y < 0
				|| x + width > bb.getWidth()
				|| y + height > bb.getHeight()) {
			throw new IllegalArgumentException(
					"Specified area exceeds bounds of image");
		} else {
			int l = scanlength >= 0 ? scanlength : -scanlength;
			if (l < width) {
				throw new IllegalArgumentException(
						"abs value of scanlength is less than width");
			} else {
				if (argb == null)
					throw new NullPointerException("null rgbData");
				else if (offset < 0 || offset + width > argb.length)
					throw new ArrayIndexOutOfBoundsException();
				else {
					// A negative scanlength writes rows upward from offset, so the last row's
					// start, (height - 1) * scanlength + offset, must stay at or above 0.
					if (scanlength < 0) {
						if ((height - 1) * scanlength + offset < 0)
							throw new ArrayIndexOutOfBoundsException();
					} else {
						if ((height - 1) * scanlength + offset + width > argb.length)
							throw new ArrayIndexOutOfBoundsException();
					}
					bb.getPixels(argb, offset, scanlength, x, y, width, height);
				}
			}
		}
	}

    /**
     * Copies the rows into a packed width * height array, wraps it in an ARGB_8888 bitmap and
     * draws it with its top left at x, y. Without processAlpha each pixel is ORed with 0xFF000000,
     * so 0x00123456 becomes the opaque 0xFF123456; with processAlpha the source alpha is kept.
     */
    public static void drawRGB(Canvas g, int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
        if (rgbData == null) {
	        throw new NullPointerException();
	    }
        // This runs before the bounds check, so zero width with a bad offset still returns without
        // throwing.
        if (width == 0 || height == 0) {
	        return;
	    }
        int l = rgbData.length;
        // With a negative scanlength the last row must start at or above index 0.
        if ((width < 0) || (height < 0) || (offset < 0) || (offset >= l) || ((scanlength < 0) && ((offset + (height - 1) * scanlength) < 0)) || ((scanlength >= 0) && (((height - 1) * scanlength + width - 1) >= l))) {
	        throw new ArrayIndexOutOfBoundsException();
	    }
        int[] rgb = new int[width * height];
        int transparencyMask;

        if (processAlpha) {
            transparencyMask = 0x0;
        } else {
            transparencyMask = 0xFF000000;
        }

        for (int row = 0; row < height; row++) {
            for (int px = 0; px < width; px++) {
                rgb[(row * width) + px] = transparencyMask | rgbData[offset + px];
            }
            // Steps to the next source row; a negative scanlength walks the source upward while
            // rgb still fills top to bottom.
            offset += scanlength;
        }
        int[] is = null;
        Bitmap img = Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888);
        g.drawBitmap(img, x, y, paint);
    }
    
    /**
     * Clips the destination to the region's size and draws the whole source through drawImage,
     * placed so that the chosen pixels fall inside the clip. The cases differ only in clip size
     * and in where the source image is placed.
     */
    public static void drawRegion_new(Canvas g, Bitmap target, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor){
    	// Resets the shared static size fields before drawing.
    	cWidth =240;
		cHeight = 427;
		cX = 0;
		cY = 0;
        switch (transform) {
            // Offsets count from the far edges: a 64-pixel-wide image with srcX 16 and width 16 is
            // placed 64 - 32 = 32 pixels left of destX, so image column 32 lands at destX.
            case 3: 
            	setClip(g, destX, destY, width, height);
            	drawImage(g, target, destX - (target.getWidth()-(width+srcX)), destY - (target.getHeight()-(height+srcY)), TOP | LEFT);
                break;
            case 1:
                setClip(g, destX, destY, width, height);
                drawImage(g, target, destX - srcX, destY - (target.getHeight() - (height+srcY)), TOP | LEFT);
                break;
            case 6:
            	// The clip is height wide and width tall, as for the other quarter-turn codes 4, 5
            	// and 7.
            	setClip(g, destX, destY, height, width);
            	drawImage(g, target, destX - srcY, destY - (target.getHeight() - (width+srcX)), TOP | LEFT);
                break;
            case 4:
            	setClip(g, destX, destY, height, width);
            	drawImage(g, target, destX - srcY, destY - srcX, TOP | LEFT);
                break;
            case 2:
            	setClip(g, destX, destY, width, height);
            	drawImage(g, target, destX - (target.getWidth()-(width+srcX)), destY - srcY, TOP | LEFT);
                break;
            case 0:
            	setClip(g, destX, destY, width, height);
            	// Plain copy: srcX 16 with destX 100 places the image at 84, so source column 16
            	// lands at destX.
            	drawImage(g, target, destX - srcX, destY - srcY, TOP | LEFT);
                break;
            case 7:
            	setClip(g, destX, destY, height, width);
            	drawImage(g, target, destX - (target.getWidth()-(height+srcY)), destY - (target.getHeight()-(width+srcX)), TOP | LEFT);
                break;
            case 5:
            	setClip(g, destX, destY, height, width);
            	drawImage(g, target, destX - (target.getWidth()-(height+srcY)), destY - srcX, TOP | LEFT);
                break;
        }
    }
    
	/**
	 * Creates a filtered bitmap from the source region passed through a Matrix chosen by
	 * transform, and draws it with its top left at x_dest, y_dest. createBitmap sizes the result
	 * to the transformed bounds, so a quarter turn swaps width and height. Code 0, or any code
	 * without a case, leaves the identity matrix.
	 */
	public static void drawRegion(Canvas c, Bitmap src, int x_src, int y_src,
			int width, int height, int transform, int x_dest, int y_dest,
			int anchor) {
		Matrix matrix = new Matrix();
		switch (transform) {
		case 1:
			// Mirror then half turn: scale(-1, 1) times a 180-degree rotation equals scale(1, -1),
			// a vertical flip.
			matrix.preScale(-1, 1);
			matrix.preRotate(-180);

			break;
		case 2:
			matrix.preScale(-1, 1);

			break;
		case 3:
			matrix.preRotate(180);

			break;
		case 5:
			// Android rotates positive angles clockwise on screen, so code 5 turns the region a
			// quarter clockwise and code 6 three quarters.
			matrix.preRotate(90);

			break;
		case 4:
			matrix.preScale(-1, 1);
			matrix.preRotate(-270);

			break;
		case 6:
			matrix.preRotate(270);

			break;
		case 7:
			matrix.preScale(-1, 1);
			matrix.preRotate(-90);

			break;
		}
		Bitmap flip = Bitmap.createBitmap(src, x_src, y_src, width, height,
				matrix, true);
		c.drawBitmap(flip, x_dest, y_dest, paint);
	}
	
	/**
	 * Set to 240, 427 and origin 0, 0 at the start of each drawRegion_new and drawRegion_stop
	 * call.
	 */
	private static int cWidth =240;
	private static int cHeight = 427;
	private static int cX = 0;
	private static int cY = 0;
	
	/**
	 * Loop counters and running offsets for drawRegion_stop, held as statics that every call
	 * overwrites.
	 */
	private static int tx = 0;
	private static int ty = 0;
	private static int yRot = 0;
	private static int xRot = 0;
	private static  int iFor = 0;
	private static  int jFor = 0;
	/**
	 * Assembles a transformed region from many small clipped draws, each drawing the whole source
	 * through drawImage offset by the loop counters. Codes 3 to 7 issue width * height pairs of a
	 * 1 by 1 clip and a draw. Code 1 issues one pair per row and code 2 one per column, while code
	 * 0 makes a single clipped draw.
	 */
	public static void drawRegion_stop(Canvas g, Bitmap target, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor){
		cWidth =240;
		cHeight = 427;
		cX = 0;
		cY = 0;
        switch (transform) {
            case 3: 
            	tx = destX;
    			ty = destY;
            	for (iFor = 0; iFor < height; iFor++) {
                    for (jFor = 0; jFor < width; jFor++) {
                    	// Pixel (jFor, iFor) goes to the opposite corner position, counted back
                    	// from the bottom right.
                    	setClip(g, tx + width - jFor - 1, ty + height - iFor - 1, 1, 1);
    					drawImage(g, target, tx + width - jFor - 1 - (jFor + srcX), ty + height - iFor - 1 - (iFor+srcY), TOP | LEFT);
                    }
                }
                break;
            case 1:
            	tx = destX;
    			ty = destY;
    			for (iFor = 0; iFor < height; iFor++) {
    				// One-pixel-high strip per row, filled from the bottom of the destination
    				// upward.
    				setClip(g, tx, ty + height-1-iFor, width, 1);
    				drawImage(g, target, tx - srcX, ty + height - 1 - iFor - (iFor+srcY), TOP | LEFT);
    			}
                break;
            case 6:
            	tx = destX;
    			ty = destY;
    			yRot = 0;
    			xRot = 0;
    			for (iFor = 0; iFor < height; iFor++) {
    				yRot = 0;
    				for (jFor = 0; jFor < width; jFor++) {
    					// xRot follows iFor and yRot follows jFor, so source rows become
    					// destination columns; columns run left to right and rows run up from the
    					// bottom.
    					setClip(g, tx + xRot, ty + width - yRot - 1, 1, 1);
    					drawImage(g, target, tx +xRot - (jFor+srcX), ty + width - yRot - 1 - (iFor+srcY), TOP | LEFT);
    					yRot++;
    				}
    				xRot++;
    			}
                break;
            case 4:
            	tx = destX;
    			ty = destY;
    			yRot = 0;
    			xRot = 0;
    			for (iFor = 0; iFor < height; iFor++) {
    				yRot = 0;
    				for (jFor = 0; jFor < width; jFor++) {
    					setClip(g, tx + xRot, ty + yRot, 1, 1);
    					drawImage(g, target, tx + xRot - (jFor+srcX), ty + yRot - (iFor+srcY), TOP | LEFT);
    					yRot++;
    				}
    				xRot++;
    			}
                break;
            case 2:
            	tx = destX;
    			ty = destY;
    			for (iFor = 0; iFor < width; iFor++) {
    				// One-pixel-wide strip per column, filled from the right edge leftward.
    				setClip(g, tx + width-1-iFor, ty, 1, height);
    				drawImage(g, target, tx + width - 1 - iFor - (iFor+srcX), ty - srcY, TOP | LEFT);
    			}
                break;
            case 0:
            	setClip(g, destX, destY, width, height);
            	drawImage(g, target, destX - srcX, destY - srcY, TOP | LEFT);
                break;
            
            case 7:
            	tx = destX;
    			ty = destY;
    			yRot = 0;
    			xRot = 0;
    			for (iFor = 0; iFor < height; iFor++) {
    				yRot = 0;
    				for (jFor = 0; jFor < width; jFor++) {
    					setClip(g, tx + height - xRot - 1, ty + width - yRot - 1, 1, 1);
    					drawImage(g, target, tx + height - xRot - 1 - (jFor+srcX), ty + width - yRot - 1 - (iFor+srcY), TOP | LEFT);
    					yRot++;
    				}
    				xRot++;
    			}
                break;
            case 5: 
            	tx = destX;
    			ty = destY;
    			yRot = 0;
    			xRot = 0;
    			for (iFor = 0; iFor < height; iFor++) {
    				yRot = 0;
    				for (jFor = 0; jFor < width; jFor++) {
    					setClip(g, tx + height - xRot - 1, ty + yRot, 1, 1);
    					drawImage(g, target, tx + height - xRot - 1 - (jFor+srcX), ty + yRot - (iFor+srcY), TOP | LEFT);
    					yRot++;
    				}
    				xRot++;
    			}
                break;
        }
    }

	/**
	 * Transform 0 draws the region clipped in place; every other code mirrors the whole source
	 * left to right and reads the region from the mirrored column.
	 */
	public static void drawRegion_old(Canvas c, Bitmap src, int x_src,
			int y_src, int width, int height, int transform, int x_dest,
			int y_dest, int anchor) {
		if (transform == 0) {
			setClip(c, x_dest, y_dest, width, height);
			c.drawBitmap(src, x_dest - x_src, y_dest - y_src, paint);
		} else {
			Matrix matrix = new Matrix();
			matrix.preScale(-1, 1);
			Bitmap flip = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix, true);
			setClip(c, x_dest, y_dest, width, height);
			// Mirrored start column: a 64-wide source with x_src 16 and width 16 reads from column
			// 64 - 16 - 16 = 32.
			x_src = flip.getWidth() - x_src - width;
			c
					.drawBitmap(flip, x_dest - x_src, y_dest - y_src,
							paint);
		}
	}

	/**
	 * Moves the point by the anchor. HCENTER shifts left by half the width and takes precedence
	 * over RIGHT, which shifts by the full width; VCENTER and BOTTOM work the same way vertically.
	 * A 33-pixel-wide bitmap with HCENTER moves 16 left, because the shift rounds down. Any
	 * exception inside is caught and dropped.
	 */
	public static void drawImage(Canvas canvas, Bitmap bitmap, int x, int y, int anchor)
	{
		
		try {
			
		
		if((anchor & 1) != 0)
			x -= bitmap.getWidth() >> 1;
		else
		if((anchor & 8) != 0)
			x -= bitmap.getWidth();
		if((anchor & 2) != 0)
			y -= bitmap.getHeight() >> 1;
		else
		if((anchor & 0x20) != 0)
			y -= bitmap.getHeight();
		 canvas.drawBitmap(bitmap, x, y, paint);
		}catch(Exception e){}
	}
	
    /**
     * Reads the raw resource into memory in 100-byte chunks, then decodes the bytes through
     * BitmapDrawable and returns its bitmap. Any exception while opening, reading or decoding,
     * including from a null MidBomber.context, makes it return null.
     */
    public static Bitmap getResourceImage(int name) {
        Bitmap bitmap = null;
        DataInputStream d;
        try {
            d = new DataInputStream(MidBomber.context.getResources().openRawResource(name));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[100];
            int readed = d.read(buffer);
            while (readed != -1) {
                baos.write(buffer, 0, readed);
                readed = d.read(buffer);
            }
            d.close();
            baos.toByteArray();
            ByteArrayInputStream bytes = new ByteArrayInputStream(baos.toByteArray(), 0, baos.toByteArray().length);
            BitmapDrawable bmd = new BitmapDrawable(bytes);
            return bmd.getBitmap();
        } catch (Exception e) {
        }
        return bitmap;
    }
    
    /**
     * Fills a new ARGB_8888 bitmap with one colour; as a side effect the shared paint keeps
     * argbColor, replacing the caller's earlier colour.
     */
    public static Bitmap createARGBImage(int width, int height, int argbColor) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas graphics = new Canvas();
        graphics.setBitmap(image);
        paint.setColor(argbColor);
        fillRect(graphics, 0, 0, width, height);
        return image;
    }
	
}
