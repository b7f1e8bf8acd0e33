/*
 * Provides static drawing helpers over an Android Canvas, and all of them draw with the one shared
 * paint, which starts null and must be assigned before any drawing call. Rectangles are given as a
 * corner plus width and height and are converted to Canvas's left, top, right and bottom. setClip
 * and restoreClip keep at most one save on the canvas through the saveClipe flag, and the region
 * methods rely on that clip to cut a source bitmap down to a sub-rectangle. setColor turns packed
 * ints into paint colors, the pixel helpers move int ARGB arrays in and out of bitmaps, and
 * getResourceImage decodes a raw resource into a Bitmap.
 */
package com.sollanex.ibomber.droid.j2me.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.sollanex.ibomber.droid.MidBomber;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public class LntView {

	/**
	 * Anchor value with no flag set, so drawImage treats the point as the image's top-left corner.
	 */
	public static final int BASELINE = 0;
	/**
	 * Constant for the anchor parameter to specify that the reference point is
	 * at the horizontal center of the text.
	 * 
	 */
	public static final int HCENTER = 0x01;
	/**
	 * Constant for the anchor parameter to specify that the reference point is
	 * at the vertical center of the text.
	 * 
	 */
	public static final int VCENTER = 0x02;
	/**
	 * Constant for the anchor parameter to specify that the reference point is
	 * at the left of the text.
	 * 
	 */
	public static final int LEFT = 0x04;
	/**
	 * Constant for the anchor parameter to specify that the reference point is
	 * at the right of the text.
	 * 
	 */
	public static final int RIGHT = 0x08;
	/**
	 * Constant for the anchor parameter to specify that the reference point is
	 * at the top of the text bounding box.
	 * 
	 */
	public static final int TOP = 0x10;
	/**
	 * Constant for the anchor parameter to specify that the reference point is
	 * at the bottom of the text bounding box.
	 * 
	 */
	public static final int BOTTOM = 0x20;
	
	

	public static final int SOLID       = 0;
	/**
	 * Draw lines that are dashed.
	 * 
	 */
	public static final int DOTTED      = 1;

	public static final byte TRANSFORM_NONE			= 0;
	public static final byte TRANSFORM_MIRROR_ROT180 = 1;
	public static final byte TRANSFORM_MIRROR		= 2;
	public static final byte TRANSFORM_ROT180		= 3;
	public static final byte TRANSFORM_MIRROR_ROT270	= 4;
	public static final byte TRANSFORM_ROT90			= 5;
	public static final byte TRANSFORM_ROT270		= 6;
	public static final byte TRANSFORM_MIRROR_ROT90	= 7;
	
	/**
	 * These are second names for the same eight codes; for example TRANSFORM_ROT_90 and
	 * TRANSFORM_ROT90 are both 5, so either may be passed to the region methods.
	 */
	public static final byte TRANSFORM_ROT_90			= 5;
	public static final byte TRANSFORM_ROT_180		= 3;
	public static final byte TRANSFORM_ROT_270		= 6;
	public static final byte TRANSFORM_FLIP_HOR_ROT_90	= 7;
	public static final byte TRANSFORM_FLIP_HORIZONTAL		= 2;
	public static final byte TRANSFORM_FLIP_HOR_ROT_180 = 1;
	public static final byte TRANSFORM_FLIP_HOR_ROT_270	= 4;
	public static  LntView Lview = null;
	
	/**
	 * Key codes equal the character codes of the keys, so KEY_NUM0 is 48, the code of '0', and
	 * KEY_NUM9 is 57.
	 */
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;

	
	
	/**
	 * 42 is the character code of '*'.
	 */
	public static final int KEY_STAR   = 42;
	
	/**
	 * 35 is the character code of '#'.
	 */
	public static final int KEY_POUND  = 35;
	
	/**
	 * Replaced with a new Path on every fillTriangle call.
	 */
	private static Path path;
	/**
	 * Shared by every draw call; the outline methods switch it to STROKE and back to FILL, so its
	 * style is FILL after any of them returns.
	 */
	public static Paint paint = null;
	
	/**
	 * True while a save() made by setClip is still pending; it is one flag for all canvases, so
	 * calling setClip on a second canvas restores that canvas, not the first.
	 */
	public static boolean saveClipe=false;

	/**
	 * Each call first undoes the previous clip, so a new clip replaces the old one instead of
	 * intersecting with it, and the save stack grows by at most one. If the canvas has nothing to
	 * restore, the exception is ignored and a fresh save is made.
	 */
	public static void setClip(Canvas c, int x , int y,int width , int height ) {
		
		if(saveClipe){
			try{
				c.restore();
				
			}catch (Exception e) {
				
			}
		}
			  
		c.save();
		// clipRect takes right and bottom, so x 10 and width 5 clip columns 10 up to 15.
		c.clipRect(x, y, (x+width), (y+height));

		saveClipe = true;
	}

	
	/**
	 * Undoes the clip from setClip; called without a pending clip, it does nothing but clear the
	 * flag.
	 */
	public static void restoreClip(Canvas c){
		if(saveClipe){
			c.restore();
		}
		saveClipe  = false;
	}
	
	/**
	 * Hex digit lookup where each digit's index is its value, so 'c' sits at index 12.
	 */
	static char[] ss = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
			'b', 'c', 'd', 'e', 'f' };
	/**
	 * Remembers the hex digit last seen at each of the first six positions; a digit equal to the
	 * cached one skips the lookup and keeps the component computed earlier. It starts as NUL
	 * characters, so the first call parses every position.
	 */
	static char[] ss1 = new char[8];

	/**
	 * Last color components: R1, G1 and B1 hold the high digit times 16, and R2, G2 and B2 hold
	 * the low digit. They are kept between calls to match the cache in ss1.
	 */
	static int R = 0, G = 0, B = 0;
	static int R1 = 0, G1 = 0, B1 = 0;
	static int R2 = 0, G2 = 0, B2 = 0;
	public static void setColor(int R, int G, int B) {
		
		paint.setColor(Color.rgb(R, G, B));
	} 
	
	/**
	 * Builds an opaque color from the low 24 bits by parsing the hex digits in pairs. For 0x1A2B3C
	 * the string is "1a2b3c", so R = 1*16+10 = 26, G = 2*16+11 = 43 and B = 3*16+12 = 60. For 0xFF
	 * the padded "0000ff" gives R 0, G 0 and B 255.
	 */
	public static void setColor(int colorValue) {
		

		String s1 = Integer.toHexString(colorValue).toLowerCase();
		if (s1.equals("0")) {
			paint.setColor(Color.rgb(0, 0, 0));
			
		} else {
			// toHexString drops leading zeros; restore the RRGGBB digits
			while (s1.length() < 6) {
				s1 = "0" + s1;
			}
			// Padding makes the length at least six, so the length checks inside all pass. Only
			// strings of exactly six digits, meaning a zero alpha byte, take this path.
			if (s1.length() <= 6) {
				if (s1.length() >= 1 && s1.charAt(0) != ss1[0]) {
					for (int i = 0; i < ss.length; i++) {
						if (s1.charAt(0) == ss[i]) {
							R1 = i * 16;
							ss1[0] = s1.charAt(0);
						}
					}
				}
				if (s1.length() >= 2) {
					if (s1.charAt(1) != ss1[1]) {
						for (int i = 0; i < ss.length; i++) {
							if (s1.charAt(1) == ss[i]) {
								R2 = i;
								ss1[1] = s1.charAt(1);
							}
						}
					}
				} else {
					R2 = 0;
				}
				if (s1.length() >= 3) {
					if (s1.charAt(2) != ss1[2]) {
						for (int i = 0; i < ss.length; i++) {
							if (s1.charAt(2) == ss[i]) {
								G1 = i * 16;
								ss1[2] = s1.charAt(2);
							}
						}
					}
				} else {
					G1 = 0;
				}
				if (s1.length() >= 4) {
					if (s1.charAt(3) != ss1[3]) {
						for (int i = 0; i < ss.length; i++) {
							if (s1.charAt(3) == ss[i]) {
								G2 = i;
								ss1[3] = s1.charAt(3);
							}
						}
					}
				} else {
					G2 = 0;
				}
				if (s1.length() >= 5) {
					if (s1.charAt(4) != ss1[4]) {
						for (int i = 0; i < ss.length; i++) {
							if (s1.charAt(4) == ss[i]) {
								B1 = i * 16;
								ss1[4] = s1.charAt(4);
							}
						}
					}
				} else {
					B1 = 0;
				}

				if (s1.length() >= 6) {
					if (s1.charAt(5) != ss1[5]) {
						for (int i = 0; i < ss.length; i++) {
							if (s1.charAt(5) == ss[i]) {
								B2 = i;
								ss1[5] = s1.charAt(5);
							}
						}
					}
				} else {
					B2 = 0;
				}
			}

			
			if (s1.length() <= 6) {
				R = R1 + R2;
				G = G1 + G2;
				B = B1 + B2;

				paint.setColor(Color.rgb(R, G, B));
				
			} else {
				// Seven or eight digits means alpha is nonzero, which includes every negative int;
				// such values keep their own alpha.
				paint.setColor(colorValue);
				
			}
			
		}

	}
	

	/**
	 * The last two arguments are width and height: (10, 20, 30, 40) fills x 10 to 40 and y 20 to
	 * 60, in whatever style paint has.
	 */
	public static void fillRect(Canvas c, int x1, int y1, int x2, int y2) {
		
		c.drawRect(x1, y1, (x1+x2), (y1+y2), paint);
	}
	
	public static void drawRect(Canvas c, int x1, int y1, int x2, int y2) {
		// The outline applies only to this call; paint returns to FILL afterwards, whatever its
		// style was before.
		paint.setStyle(Paint.Style.STROKE);
		c.drawRect(x1, y1, (x1+x2), (y1+y2), paint);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Scratch rectangle that every arc and round-rectangle call overwrites.
	 */
	public static RectF r = new RectF();

	/**
	 * Fills or outlines the closed path according to paint's current style.
	 */
	public static void fillTriangle(Canvas c, int x1, int y1, int x2, int y2,
			int x3, int y3) {
		path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.close();
		path.offset(0, 0);
		c.drawPath(path, paint);
	}

	/**
	 * Draws the three edges as separate lines.
	 */
	public static void drawTriangle(Canvas c, int x1, int y1, int x2, int y2,
			int x3, int y3) {

		c.drawLine(x1, y1, x2, y2, paint);
		c.drawLine(x2, y2, x3, y3, paint);
		c.drawLine(x1, y1, x3, y3, paint);
	}

	/**
	 * The bounds are the ellipse's box, given as corner plus size; angles are in degrees.
	 */
	public static void fillArc(Canvas c, int startX, int startY, int width, int height, float startAngle, float angle) {
		  r.left = startX;
		  r.top = startY;
		  r.right = startX +width;
		  r.bottom = startY+height;
		// Negating the start and the sweep makes positive angles run counterclockwise on Android's
		// clockwise canvas. useCenter draws a closed wedge.
		c.drawArc(r, -startAngle,-angle, true, paint);
	}

	/**
	 * Uses the same arc mapping as fillArc, but with useCenter false and STROKE, so only the
	 * curved edge is drawn.
	 */
	public static void drawArc(Canvas c, int startX, int startY, int width, int height, float startAngle, float angle) {
		 r.left = startX;
		 r.top = startY;
		 r.right = startX + width;
		 r.bottom = startY +height;
		 paint.setStyle(Paint.Style.STROKE);
		c.drawArc(r, -startAngle,-angle, false, paint);
		 paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * x3 and y3 are the corner radii on the x and y axes.
	 */
	public static void fillRoundRect(Canvas c, int x1, int y1, int x2, int y2,
			float x3, float y3) {
		 r.left=x1;
	     r.top=y1;
		 r.right=x1+x2;
		 r.bottom=y1+y2;
		c.drawRoundRect(r, x3, y3, paint);
	}

	public static void drawRoundRect(Canvas c, int x1, int y1, int x2, int y2,
			float x3, float y3) {
		 r.left=x1;
	     r.top=y1;
		 r.right=x1+x2;
		 r.bottom=y1+y2;
		 paint.setStyle(Paint.Style.STROKE);
		c.drawRoundRect(r, x3, y3, paint);
		 paint.setStyle(Paint.Style.FILL);
	}

	public static void drawLine(Canvas c, int x1, int y1, int x2, int y2) {
		
		c.drawLine(x1, y1, x2, y2, paint);
	}

	public void Repaint() {

	}

	public void Repaint(int x, int y, int w, int h) {

	}

	/**
	 * Copies a width by height area of bb into rgbData, starting at offset, with each row placed
	 * scanlength entries after the previous one. A zero or negative size returns before any check,
	 * even for a null array. For example, offset 0, width 4, height 3 and scanlength 4 need an
	 * rgbData length of at least 2*4 + 4 = 12.
	 */
	public static void getRGB(Bitmap bb, int[] rgbData, int offset, int scanlength,
			int x, int y, int width, int height) 
	{
		if (width <= 0 || height <= 0)
			return;

		// The area is checked against the size of bb.
		if (x < 0 || y < 0 || x + width > bb.getWidth() || y + height > bb.getHeight())
			throw new IllegalArgumentException("Specified area exceeds bounds of image");
		// absolute value of scanlength, computed inline
		if ((scanlength < 0 ? -scanlength	: scanlength) < width)
			throw new IllegalArgumentException("abs value of scanlength is less than width");
		if (rgbData == null)
			throw new NullPointerException("null rgbData");
		if (offset < 0 || offset + width > rgbData.length)
			throw new ArrayIndexOutOfBoundsException();
		// With a negative scanlength the rows go upward in the array, so the last row's start must
		// not fall below zero: scanlength -4 and height 3 need an offset of at least 8.
		if (scanlength < 0) {
			if (offset + (height - 1) * scanlength < 0)
				throw new ArrayIndexOutOfBoundsException();
		} else if (offset + (height - 1) * scanlength + width > rgbData.length)
			throw new ArrayIndexOutOfBoundsException();

		bb.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}

	

	/**
	 * Packs the source rows, scanlength apart from offset, into a dense width*height array, wraps
	 * it in a new ARGB_8888 bitmap and draws it with its top-left at x, y.
	 */
	public static void drawRGB(Canvas g, int rgbData[], int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
    {
        if(rgbData == null)
            throw new NullPointerException();
        // A zero size returns after the null check but before the bounds check.
        if(width == 0 || height == 0)
            return;
        int l = rgbData.length;
        if(width < 0 || height < 0 || offset < 0 || offset >= l || (scanlength < 0 && (offset + (height - 1) * scanlength) < 0) || (scanlength >= 0 && ((height - 1) * scanlength + width - 1) >= l))
            throw new ArrayIndexOutOfBoundsException();
        int rgb[] = new int[width * height];
        int transparencyMask;
        // With processAlpha the mask is 0 and each pixel keeps its own alpha; otherwise ORing in
        // 0xff000000 makes every pixel opaque.
        if(processAlpha)
            transparencyMask = false ? 1 : 0;
        else
            transparencyMask = 0xff000000;
        for(int row = 0; row < height; row++)
        {
            for(int px = 0; px < width; px++)
                rgb[row * width + px] = rgbData[offset + px] | transparencyMask;

            // Moves to the next source row; a negative scanlength walks the rows backwards.
            offset += scanlength;
        }

        Bitmap img = Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888);
        g.drawBitmap(img, x, y, paint);
    }


	/**
	 * Draws all of src, offset so the chosen region lands at the destination, and the clip cuts
	 * away the rest. src is drawn unrotated for every code: the cases change only the offsets and,
	 * for codes 4 to 7, swap the clip's width and height. anchor is not read, and the clip stays
	 * set until restoreClip.
	 */
	public static void drawRegion_new(Canvas c, Bitmap src, int x_src, int y_src,
			int width, int height, int transform, int x_dest, int y_dest,
			int anchor) {
			
		cWidth=240;
		cHeight=427;
		cX=0;
		cY=0;
			
			switch(transform)
			{
			case TRANSFORM_NONE: //0
				setClip(c, x_dest, y_dest, width, height);
				// Anchor 20 is TOP | LEFT (0x10 | 0x04), and drawImage adjusts for neither, so the
				// point is the image's top-left.
				drawImage(c, src, x_dest-x_src, y_dest-y_src,20);
				break;
			case TRANSFORM_MIRROR_ROT180://1
				setClip(c, x_dest, y_dest, width, height);
				// Aligns rows counted from the bottom: a src height of 100, y_src 10 and height 20
				// give a drawn y of y_dest - 70, so source rows 70 to 89 show in the clip.
				drawImage(c, src, x_dest-x_src, y_dest-(src.getHeight()-(y_src+height)),20);
				break;
			case TRANSFORM_MIRROR: //2
				setClip(c, x_dest, y_dest, width, height);
				drawImage(c, src, x_dest-(src.getWidth()-(x_src+width)), y_dest-y_src,20);
				break;
			case TRANSFORM_ROT180://3
				setClip(c, x_dest, y_dest, width, height);
				drawImage(c, src, x_dest-(src.getWidth()-(x_src+width)), y_dest-(src.getHeight()-(y_src+height)),20);
				break;
			case TRANSFORM_MIRROR_ROT270: //4
				setClip(c, x_dest, y_dest, height, width);
				drawImage(c, src, x_dest-y_src, y_dest-x_src,20);
				break;
			case TRANSFORM_ROT90: // 5
				setClip(c, x_dest, y_dest, height, width);
				drawImage(c, src, x_dest-(src.getWidth()-(y_src+height)), y_dest-x_src,20);
				break;
			case TRANSFORM_ROT270://6
				setClip(c, x_dest, y_dest, height, width);
				drawImage(c, src, x_dest-y_src, y_dest-(src.getHeight()-(x_src+width)),20);
				break;
			case TRANSFORM_MIRROR_ROT90://7
				setClip(c, x_dest, y_dest, height, width);
				drawImage(c, src, x_dest-(src.getWidth()-(y_src+height)), y_dest-(src.getHeight()-(x_src+width)),20);
				break;
			}

	}
	
	
	/**
	 * Copies the region through a matrix into a new, filtered bitmap and draws it with its
	 * top-left at the destination, ignoring anchor; for codes 4 to 7 the copy is height wide and
	 * width tall. Each preScale and preRotate pair applies the rotation to a point first and the
	 * mirror second.
	 */
	public static void drawRegion(Canvas c, Bitmap src, int x_src, int y_src,
			int width, int height, int transform, int x_dest, int y_dest,
			int anchor) {

			// A new Matrix is the identity, so code 0 and any unknown code copy the region
			// unchanged.
			Matrix m1 = new Matrix();
			switch (transform) {
			case 1: // TRANS_MIRROR_ROT180
				m1.preScale(-1.0f, 1.0f);
				m1.preRotate(-180);
				break;
			case 2: // TRANS_MIRROR
				m1.preScale(-1.0f, 1.0f);
				break;
			case 3: // TRANS_ROT180
				m1.preRotate(180);
				break;		
			case 4: // TRANS_MIRROR_ROT270
				m1.preScale(-1.0f, 1.0f);
				m1.preRotate(-270);
				break;
			case 5: // TRANS_ROT90
				m1.preRotate(90);
				break;
			case 6: // TRANS_ROT270
				m1.preRotate(270);
				break;
			case 7: // TRANS_MIRROR_ROT90
				m1.preScale(-1.0f, 1.0f);
				m1.preRotate(-90);
				break;
			default:
				break;
			}
			
			Bitmap bBitmap = Bitmap.createBitmap(src,x_src,y_src,width,height, m1, true);
			c.drawBitmap(bBitmap, x_dest, y_dest, paint);

	}
	/**
	 * Scratch values for the region methods; drawRegion_new and drawRegion_stop reset these four
	 * on every call.
	 */
	private static int cWidth=240;
	private static int cHeight=427;
	private static int cX=0;
	private static int cY=0;
	/**
	 * Loop counters and positions for drawRegion_stop, held in static fields so every call shares
	 * them.
	 */
	private static int tx=0;
	private static int ty=0;
	private static int yRot=0;
	private static int xRot=0;
	private static int iFor=0;
	private static int jFor=0;
	
	// Draws the transformed region through narrow clips, one row, column or pixel at a time.
	public static void drawRegion_stop(Canvas g, Bitmap target, int srcX, int srcY,
			int width, int height, int transform, int destX, int destY,
			int anchor) {
		cWidth=240;
		cHeight=427;
		cX=0;
		cY=0;
			
			switch(transform)
			{
			case 0: // TRANSFORM_NONE
				setClip(g, destX, destY, width, height);
				drawImage(g, target, destX-srcX, destY-srcY,20);
				break;
			// Flips the rows using one-row clips: destination row ty+height-1-i shows source row
			// srcY+i, so with height 3, source row srcY lands on row ty+2.
			case 1: // TRANSFORM_MIRROR_ROT180
				
				tx=destX;
				ty=destY;
				
				for(iFor=0;iFor<height;iFor++){
					setClip(g, tx, ty+height-1-iFor, width, 1);
					drawImage(g,target,tx-srcX,(ty+height-1-iFor)-(iFor+srcY),20);
				}
				
				break;
			case 2: // TRANSFORM_MIRROR
				
				tx=destX;
				ty=destY;
				
				// Works like case 1 but per column: destination column tx+width-1-i shows source
				// column srcX+i.
				for(iFor=0;iFor<width;iFor++){
					setClip(g,tx+width-iFor-1, ty, 1, height);
					drawImage(g,target,(tx+width-iFor-1)-(iFor+srcX),ty-srcY,20);
				}
				
				
				break;
			case 3: // TRANSFORM_ROT180
				
				tx=destX;
				ty=destY;				
				
				// Makes one 1x1 clip and one full draw per pixel, so a 16 by 16 region costs 256
				// draws.
				for(iFor=0;iFor<height;iFor++){
					for(jFor=0;jFor<width;jFor++){
						setClip(g, tx+width-jFor-1,ty+height-iFor-1, 1, 1);
						drawImage(g,target,(tx+width-jFor-1)-(jFor+srcX),(ty+height-iFor-1)-(iFor+srcY),20);
					}
				}
				break;
			case 4: // TRANSFORM_MIRROR_ROT270
				tx=destX;
				ty=destY;
				yRot=0;
				xRot=0;
				// Transposes the region: the pixel at (tx+i, ty+j) shows source (srcX+j, srcY+i),
				// so the output is height wide and width tall.
				for(iFor=0;iFor<height;iFor++){
					yRot=0;
					for(jFor=0;jFor<width;jFor++){
						setClip(g, tx+xRot,ty+yRot, 1, 1);
						drawImage(g,target,(tx+xRot)-(jFor+srcX),(ty+yRot)-(iFor+srcY),20);
						yRot++;
					}
					xRot++;
				}
				
				break;
			case 5: // TRANSFORM_ROT90
				
				tx=destX;
				ty=destY;
				yRot=0;
				xRot=0;
				
				
				for(iFor=0;iFor<height;iFor++){
					yRot=0;
					for(jFor=0;jFor<width;jFor++){
						// The pixel at (tx+height-1-i, ty+j) shows source (srcX+j, srcY+i), so
						// source row 0 becomes the rightmost column, a clockwise quarter turn.
						setClip(g, tx+height-xRot-1, ty+yRot, 1, 1);
						drawImage(g,target,(tx+height-xRot-1)-(jFor+srcX),(ty+yRot)-(iFor+srcY),20);
						yRot++;
					}
					xRot++;
				}
				
				break;
			case 6: // TRANSFORM_ROT270
				
				tx=destX;
				ty=destY;
				yRot=0;
				xRot=0;
				
				
				for(iFor=0;iFor<height;iFor++){
					yRot=0;
					for(jFor=0;jFor<width;jFor++){
						// The pixel at (tx+i, ty+width-1-j) shows source (srcX+j, srcY+i), so
						// source row 0 becomes the left column, read bottom to top.
						setClip(g, tx+xRot, ty+width-yRot-1, 1, 1);
						drawImage(g,target,(tx+xRot)-(jFor+srcX),(ty+width-yRot-1)-(iFor+srcY),20);
						yRot++;
					}
					xRot++;
				}
				
				break;
			case 7: // TRANSFORM_MIRROR_ROT90
				
				tx=destX;
				ty=destY;
				yRot=0;
				xRot=0;
				
				
				for(iFor=0;iFor<height;iFor++){
					yRot=0;
					for(jFor=0;jFor<width;jFor++){
						// Reverses both axes relative to case 4: the pixel at (tx+height-1-i,
						// ty+width-1-j) shows source (srcX+j, srcY+i).
						setClip(g, tx+height-xRot-1, ty+width-yRot-1, 1, 1);
						drawImage(g,target,(tx+height-xRot-1)-(jFor+srcX),(ty+width-yRot-1)-(iFor+srcY),20);
						yRot++;
					}
					xRot++;
				}
				
				break;
			
			}
			
	
	}

	/**
	 * Code 0 clips and draws src offset to the destination; every other code gets the same
	 * treatment, which mirrors all of src horizontally.
	 */
	public static void drawRegion_old(Canvas c, Bitmap src, int x_src, int y_src, int width, int height, 
			int transform, int x_dest, int y_dest, int anchor)
	{
		if(transform == 0) //none rotate
		{
			setClip(c, x_dest , y_dest , width , height);
			c.drawBitmap(src, (x_dest - x_src), (y_dest - y_src), paint);
	  	}
		else //with matrix transform
		{
			Matrix matrix = new Matrix();
			matrix.preScale(-1.0f, 1.0f);
			Bitmap bBitmap = Bitmap.createBitmap(src,0,0,src.getWidth(),src.getHeight(), matrix, true);
			setClip(c, x_dest, y_dest, width, height);
			// In the mirrored copy, source column c sits at W-1-c, so the region starts at W -
			// x_src - width, and subtracting that puts it at x_dest. With W 100, x_src 10 and
			// width 20, the region spans mirrored columns 70 to 89.
			c.drawBitmap(bBitmap, x_dest - ((bBitmap.getWidth()-x_src)-width),(y_dest - y_src), paint);
	 	}
	}
	
   /**
    * HCENTER wins over RIGHT and VCENTER over BOTTOM. Centering halves with a shift, so a 31-pixel
    * width moves x left by 15. Any exception is swallowed and nothing is drawn.
    */
   public static void drawImage(Canvas canvas,Bitmap bitmap,int x,int y,int anchor)
    {
	   try {
	
		   if((anchor & HCENTER) != 0)
			   x -= (bitmap.getWidth() >> 1);
		   else
		   if((anchor & RIGHT) != 0)
			   x -= bitmap.getWidth();
		   
		   if((anchor & VCENTER) != 0)
			   y -= bitmap.getHeight() >> 1;
		   else
		   if((anchor & BOTTOM) != 0)
			   y -= bitmap.getHeight();
		   
		   canvas.drawBitmap(bitmap, x, y, paint);
	  		
	} catch (Exception e) {
		
	}   
    }
   
   /**
    * Reads the whole raw resource into memory in 100-byte chunks and decodes it through
    * BitmapDrawable. Any exception gives null, and the stream is closed in every case.
    */
   public static Bitmap getResourceImage(int name) {
		Bitmap bitmap = null;
		DataInputStream d = null;
		try {

			d = new DataInputStream(MidBomber.context
					.getResources()
					.openRawResource(name));

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int readed = 0;
			byte[] buffer = new byte[100];

			readed = d.read(buffer);

			while (readed != -1) {
				baos.write(buffer, 0, readed);
				readed = d.read(buffer);
			}

			baos.toByteArray();
			ByteArrayInputStream bytes = new ByteArrayInputStream(baos
					.toByteArray(), 0, baos.toByteArray().length);
			BitmapDrawable bmd = new BitmapDrawable(bytes);
			return bmd.getBitmap();

		} catch (Exception e) {
		} finally {
			if (d != null) {
				try {
					d.close();
				} catch (Exception e) {
				}
			}
		}

		return bitmap;
	}
    
     
    /**
     * Leaves the shared paint set to argbColor, alpha included, so 0x00FF0000 fills transparent.
     */
    public static Bitmap createARGBImage(int width,int height,int argbColor){
    	
    	Bitmap image = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
    	// Binding the canvas to the new bitmap makes fillRect paint into the image rather than the
    	// screen.
    	Canvas graphics = new Canvas();
    	graphics.setBitmap(image);
    	paint.setColor(argbColor);
    	// fillRect uses paint's current style, which is FILL after the outline methods reset it.
    	fillRect(graphics, 0, 0, width, height);
    	return image;
    	
    	
    }
    
	
}
