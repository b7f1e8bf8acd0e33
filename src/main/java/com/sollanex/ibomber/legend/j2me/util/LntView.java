/*
 * Carries out integer-based drawing calls on an Android Canvas through static helpers that share
 * one Paint, one scratch RectF and one clip flag. A colour is set on the shared paint first, and
 * every shape, image and region call then draws with it. Stroked shapes switch the paint to STROKE
 * and back to FILL, so the paint is expected to be in FILL style between calls. Clipping is a
 * save/restore pair tracked by saveClipe, and the region helpers build on setClip and drawImage.
 * Paint must be assigned before any colour or drawing call.
 */
package com.sollanex.ibomber.legend.j2me.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.sollanex.ibomber.legend.MidBomber;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public class LntView {

	/**
	 * Key codes equal the character codes of '0' to '9', '*' (42) and '#' (35).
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
	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;

	/**
	 * Transform codes for region drawing. The second set below gives the same seven values under
	 * other names, so TRANSFORM_MIRROR and TRANSFORM_FLIP_HORIZONTAL are both 2.
	 */
	public static final byte TRANSFORM_NONE = 0;
	public static final byte TRANSFORM_ROT_90 = 5;
	public static final byte TRANSFORM_ROT_180 = 3; // 逆时针旋转180∠
	public static final byte TRANSFORM_ROT_270 = 6;
	public static final byte TRANSFORM_FLIP_HORIZONTAL = 2; // 水平翻转
	public static final byte TRANSFORM_FLIP_HOR_ROT_90 = 7; // 水平翻转逆时针90∠旋转
	public static final byte TRANSFORM_FLIP_HOR_ROT_180 = 1; // 垂直翻转
	public static final byte TRANSFORM_FLIP_HOR_ROT_270 = 4; // 水平翻转逆时针270∠旋转

	public static final byte TRANSFORM_MIRROR = 2;
	public static final byte TRANSFORM_MIRROR_ROT180 = 1;
	public static final byte TRANSFORM_MIRROR_ROT270 = 4;
	public static final byte TRANSFORM_ROT90 = 5;
	public static final byte TRANSFORM_ROT180 = 3;
	public static final byte TRANSFORM_ROT270 = 6;
	public static final byte TRANSFORM_MIRROR_ROT90 = 7;

	/**
	 * Anchor bit flags tested by drawImage. BASELINE is 0 and sets no bit, so drawImage treats it
	 * like TOP | LEFT.
	 */
	public static final int TOP = 16;
	public static final int LEFT = 4;
	public static final int BOTTOM = 32;
	public static final int RIGHT = 8;
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int BASELINE = 0;

	/**
	 * True while setClip has a Canvas save pending that restoreClip or the next setClip must undo.
	 */
	public static boolean saveClipe = false;
	public static final int SOLID = 0;
	public static final int DOTTED = 1;

	public static LntView Lview = null;

	private static int cWidth = 320;
	private static int cHeight = 480;
	private static int cX = 0;
	private static int cY = 0;
	private static int tx = 0;
	private static int ty = 0;
	private static int yRot = 0;
	private static int xRot = 0;
	private static int iFor = 0;
	private static int jFor = 0;

	/**
	 * Clips do not nest: a save left by an earlier setClip is restored first, so the new rectangle
	 * replaces the previous one instead of intersecting it. Any exception from that restore is
	 * dropped. The new save stays open until restoreClip.
	 */
	public static void setClip(Canvas g, int x, int y, int width, int height) {
		if (saveClipe)
			try{
				g.restore();}
			catch (Exception e) {
				}
		g.save();
		g.clipRect(x, y, x + width, y + height);
		saveClipe = true;
	}

	/**
	 * Restores only when a setClip save is pending, so a call without a prior setClip leaves the
	 * canvas state alone.
	 */
	public static void restoreClip(Canvas g) {
		if (saveClipe)
			g.restore();
		saveClipe = false;

	}

	/**
	 * Shared by every drawing helper. It is null until a caller assigns it, and both setColor
	 * overloads write into it.
	 */
	public static Paint paint = null;

	public static void setColor(final int r, final int g, final int b) {
		paint.setColor(Color.rgb(r, g, b));
	}
	/**
	 * ss maps a digit's index to its hex character. ss1 keeps the hex character last parsed at
	 * each of the six positions, and R1/R2, G1/G2 and B1/B2 hold the high and low parts that
	 * character produced.
	 */
	static char []ss={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	static char []ss1=new char[8];
	static int R  =0,G=0,B=0;
	static int  R1=0,G1=0, B1=0,R2=0,G2=0, B2=0;
	// parses the hex digits of the colour one by one, remembering the last digit seen at each position
	public static void setColor(final int RGB){
		// toHexString drops leading zeros, and it gives eight characters for a value with alpha
		// bits or a negative value. Those longer strings skip the digit parsing and reach
		// paint.setColor(RGB) as they are.
		String s1=Integer.toHexString(RGB).toLowerCase();
		
		if (s1.equals("0")) {
			paint.setColor(Color.rgb(0,0,0));
		} else {
			// restore the leading zeros dropped by toHexString
			while (s1.length() < 6) {
				s1 = "0" + s1;
			}
		
			// After padding, a six-digit string fills every position. A digit equal to the one
			// cached in ss1 is not looked up again, because the stored part for that position came
			// from the same character.
			if(s1.length()<=6){
				if(s1.length()>=1){
					if(s1.charAt(0)!=ss1[0]){
						for(int i=0;i<ss.length;i++){
							if(s1.charAt(0)==ss[i]){
								// The first digit of a pair is the high nibble, times 16. For
								// 0x1A2B3C, '1' gives R1 = 16 and 'a' gives R2 = 10.
								R1=i*16;
								ss1[0]=s1.charAt(0);
							}
						}}}
				if(s1.length()>=2){
					if(s1.charAt(1)!=ss1[1]){
						for(int i=0;i<ss.length;i++){
							if(s1.charAt(1)==ss[i]){
								R2=i;
								ss1[1]=s1.charAt(1);
								
							}
						}}}else R2=0;
				if(s1.length()>=3){
					if(s1.charAt(2)!=ss1[2]){
						for(int i=0;i<ss.length;i++){
							if(s1.charAt(2)==ss[i]){
								G1=i*16;
								ss1[2]=s1.charAt(2);
								
							}
						}}}else G1=0;	
				if(s1.length()>=4){
					if(s1.charAt(3)!=ss1[3]){
						for(int i=0;i<ss.length;i++){
							if(s1.charAt(3)==ss[i]){
								G2=i;
								ss1[3]=s1.charAt(3);
								
							}
						}}}else G2=0;
				if(s1.length()>=5){
					if(s1.charAt(4)!=ss1[4]){
						for(int i=0;i<ss.length;i++){
							if(s1.charAt(4)==ss[i]){
								B1=i*16;
								ss1[4]=s1.charAt(4);
								
							}
						}}}else B1=0;
				if(s1.length()>=6){
					if(s1.charAt(5)!=ss1[5]){
						
						for(int i=0;i<ss.length;i++){
							if(s1.charAt(5)==ss[i]){
								B2=i;
								ss1[5]=s1.charAt(5);
								
							}
						}}}else B2=0;
			}
			if(s1.length()<=6){

				// Each channel is high part plus low part. Continuing 0x1A2B3C gives R = 26, G =
				// 43 and B = 60, the same as Color.rgb(0x1A, 0x2B, 0x3C).
				R=R1+R2;
				G=G1+G2;
				B=B1+B2;
				paint.setColor(Color.rgb(R,G,B));
				}else{
				// Values with alpha bits or the sign bit set are passed through unchanged as ARGB.
				paint.setColor(RGB);
			}

		}
	}

	/**
	 * Draws with the paint's current style, which is FILL unless a caller changed it.
	 */
	public static void fillRect(final Canvas g, final int x, final int y,
			final int width, final int height) {
		g.drawRect(x, y, x + width, y + height, paint);
	}

	public static void drawRect(final Canvas g, final int x, final int y,
			final int width, final int height) {
		// Switching to STROKE and back to FILL leaves the shared paint in the style fillRect
		// expects.
		paint.setStyle(Paint.Style.STROKE);
		g.drawRect(x, y, x + width, y + height, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	private static Path path;

	public static void fillTriangle(final Canvas g, final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
		// A new Path is built on every call and kept in the static field. The offset by (0, 0)
		// leaves it unchanged.
		path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.close();
		path.offset(0, 0);
		g.drawPath(path, paint);
	}

	public static void drawTriangle(final Canvas g, final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
		// Canvas lines are drawn even with the paint in FILL style, so no style switch is needed
		// here.
		g.drawLine(x1, y1, x2, y2, paint);
		g.drawLine(x2, y2, x3, y3, paint);
		g.drawLine(x1, y1, x3, y3, paint);
	}

	public static void fillArc(final Canvas g, final int x, final int y,
			final int width, final int height, final float startAngle,
			final float sweepAngle) {
		// Reuses the shared rectangle r, so its bounds are overwritten by every arc and
		// round-rectangle call.
		r.left = x;
		r.top = y;
		r.right = x + width;
		r.bottom = y + height;
		// Canvas angles run clockwise, so the sweep is negated to run counterclockwise. The start
		// is negated in the same way. useCenter=true draws a wedge.
		g.drawArc(r, -startAngle, -sweepAngle, true, paint);
	}

	public static void drawArc(final Canvas g, final int x, final int y,
			final int width, final int height, final float startAngle,
			final float sweepAngle) {
		r.left = x;
		r.top = y;
		r.right = x + width;
		r.bottom = y + height;
		paint.setStyle(Paint.Style.STROKE);
		// With useCenter=false the stroked outline holds only the arc itself.
		g.drawArc(r, -startAngle, -sweepAngle, false, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Scratch bounds reused by the arc and round-rectangle helpers. It holds whatever the last
	 * such call wrote.
	 */
	public static RectF r = new RectF();

	public static void fillRoundRect(final Canvas g, final int x, final int y,
			final int width, final int height, final float arckWidth,
			final float arckHeight) {
		r.left = x;
		r.top = y;
		r.right = x + width;
		r.bottom = y + height;
		// arckWidth and arckHeight go to drawRoundRect as the corner radii rx and ry.
		g.drawRoundRect(r, arckWidth, arckHeight, paint);
	}

	public static void drawRoundRect(final Canvas g, final int x, final int y,
			final int width, final int height, final float arckWidth,
			final float arckHeight) {
		r.left = x;
		r.top = y;
		r.right = x + width;
		r.bottom = y + height;
		paint.setStyle(Paint.Style.STROKE);
		g.drawRoundRect(r, arckWidth, arckHeight, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	public static void drawLine(final Canvas g, final int x1, final int y1,
			final int x2, final int y2) {
		g.drawLine(x1, y1, x2, y2, paint);
	}

	public void Repaint() {
	}

	public void Repaint(final int x, final int y, final int w, final int h) {
	}

	/**
	 * Copies a width by height block of pixels into argb, with row starts scanlength apart. The
	 * bounds Bitmap.getPixels needs are checked first, so bad arguments raise the listed
	 * exceptions. A zero or negative size does nothing.
	 */
	public static void getRGB(final Bitmap bitmap, final int[] argb,
			final int offset, final int scanlength, final int x, final int y,
			final int width, final int height) {
		 if (width <= 0 || height <= 0) {
	            return;
	        }
	        // Bounds are checked against the bitmap dimensions.
	        if (x < 0 || y < 0 || x+width > bitmap.getWidth() ||
	                y+height > bitmap.getHeight()) {
	            throw new IllegalArgumentException
	                ("Specified area exceeds bounds of image");
	        }
	        // A negative scanlength writes rows upward from offset, so its absolute value must
	        // still cover one row.
	        int strideLen = (scanlength < 0) ? -scanlength : scanlength;
	        if (strideLen < width) {
	            throw new IllegalArgumentException
	                ("abs value of scanlength is less than width");
	        }
	        if (argb == null) {
	            throw new NullPointerException("null rgbData");
	        }
	        if (offset + width > argb.length ||
	                offset < 0) 
	        {
	            throw new ArrayIndexOutOfBoundsException();
	        }
	        // The last row must fit. With height 3, scanlength 10, offset 0 and width 8, rows
	        // start at 0, 10 and 20, and the last ends at 28, so argb needs at least 28 entries.
	        // For a negative scanlength, the last row start, (height - 1) * scanlength + offset,
	        // must not go below 0.
	        if (scanlength < 0) {
	            if ((((height - 1) * scanlength) + offset) < 0){
	                throw new ArrayIndexOutOfBoundsException();
	            }
	        } else if ((((height - 1) * scanlength) + offset + width) >
	                   argb.length) {
	            throw new ArrayIndexOutOfBoundsException();
	        }
		bitmap.getPixels(argb, offset, scanlength, x, y, width, height);
	}

	/**
	 * Builds a new width by height bitmap from rgbData and draws it with its top-left at (x, y). A
	 * zero width or height draws nothing.
	 */
	public static void drawRGB(final Canvas g, final int[] rgbData,
			int offset, final int scanlength, final int x, final int y,
			final int width, final int height, final boolean processAlpha) {
		 if (rgbData == null) {
	            throw new NullPointerException();
	        }
	        if (width == 0 || height == 0) {
	            return;
	        }
	        int len = rgbData.length;
	        if (width < 0 || height < 0 || offset < 0 || offset >= len ||
	            (scanlength < 0 && (((height - 1) * scanlength) + offset) < 0) ||
	            (scanlength >= 0 &&
	             (((height - 1) * scanlength) + (width - 1)) >= len)) {
	            throw new ArrayIndexOutOfBoundsException();
	        }
	        // Rows are packed tightly here, with row j starting at j * width. In rgbData the same
	        // row starts at the original offset plus j * scanlength.
	        int[] argb=new int[width*height];
			int transparencyMask = 0;

		// With processAlpha the mask is 0, so each pixel keeps its alpha byte. Without it,
		// 0xFF000000 makes every pixel fully opaque.
		if (processAlpha) {
			boolean b = false;
			transparencyMask = b ? 1 : 0;
		} else {
			transparencyMask = 0xFF000000;
		}
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				argb[(j * width) + i] = rgbData[offset + i] | transparencyMask;
			}
			// Advances the source start by one stride per row; a negative scanlength walks upward
			// through rgbData.
			offset += scanlength;
		}
		int[] is = null;

		Bitmap image = Bitmap.createBitmap(argb, width, height,
				Bitmap.Config.ARGB_8888);

		g.drawBitmap(image, x, y, paint);
	}
	/**
	 * Draws a region by clipping to the destination and drawing the whole source shifted so that
	 * the chosen part falls inside the clip. No pixels are rotated or mirrored. Each transform
	 * case only picks the clip size, swapping width and height for the quarter-turn codes, and the
	 * source offset. The clip stays set until the caller calls restoreClip, and codes without a
	 * case draw nothing.
	 */
	public static void drawRegion_new(Canvas g, Bitmap src, int x_src, int y_src, int width, int height,  int transform, int x_dest, int y_dest, int anchor) {
		cWidth=320;
		 cHeight=480;
		 cX=0; cY=0;
		switch(transform){
		  case TRANSFORM_NONE:
		   LntView.setClip(g, x_dest, y_dest, width, height);
		   // For example, a region at (10, 20) drawn at (100, 50) places the source origin at (90,
		   // 30), so source pixel (10, 20) lands on the clip corner.
		   LntView.drawImage(g, src, x_dest - x_src, y_dest - y_src, TOP | LEFT);
		   break;
		  case TRANSFORM_ROT_180:
		   LntView.setClip(g, x_dest, y_dest, width, height);
		   LntView.drawImage(g, src,
		   x_dest - (   (src.getWidth() - (width  + x_src))),
		   y_dest - (   (src.getHeight() - (height + y_src))),
		   TOP | LEFT);
		   break;
		  case TRANSFORM_ROT_90:
		   LntView.setClip(g, x_dest, y_dest, height, width);
		   LntView.drawImage(g, src,
		   x_dest - (   (src.getWidth() - (height + y_src))),
		   y_dest - (  x_src),
		   TOP | LEFT);
		   break;
		   
		   
		  case TRANSFORM_ROT_270:
		   LntView.setClip(g, x_dest, y_dest, height, width);
		   LntView.drawImage(g, src,
		   x_dest - (    y_src),
		   y_dest - (   (src.getHeight() - (width + x_src))),
		   TOP | LEFT);
		   break;
		  case 4:
			  LntView.setClip(g, x_dest, y_dest, height, width);
			   LntView.drawImage(g, src,
			   x_dest - (    y_src),
			   y_dest - (    x_src),
			   TOP | LEFT);
			break;
		  case 1:
			      LntView.setClip(g, x_dest, y_dest, width, height);
				   LntView.drawImage(g, src,
				   x_dest - (    x_src),
				   y_dest - (   (src.getHeight() - (height + y_src))),
				   TOP | LEFT);
			break;

				case 2:
				      LntView.setClip(g, x_dest, y_dest, width, height);
					   LntView.drawImage(g, src,
					   x_dest - (   (src.getWidth() - (width + x_src))),
					   y_dest - (   y_src),
					   TOP | LEFT);
			break;
			case 7:
			      LntView.setClip(g, x_dest, y_dest, height, width);
				   LntView.drawImage(g, src,
				   x_dest - (   (src.getWidth() - (height + y_src))),
				   y_dest - (    (src.getHeight() -( width + x_src))),
				   TOP | LEFT);
			break;
		  
		 }
		 
		}
	/**
	 * Cuts the region into a new bitmap with the transform applied by a Matrix, then draws it with
	 * its top-left at (x_dest, y_dest). Bitmap.createBitmap places the transformed bounds at (0,
	 * 0), so a quarter-turn result is height wide and width tall. A code without a case leaves the
	 * matrix as identity. A new filtered bitmap is created on every call.
	 */
	public static void drawRegion(final Canvas g, final Bitmap src,
			int x_src, int y_src, final int width, final int height,final int transform,
			final int x_dest, final int y_dest, 
			final int anchor) {
		Matrix matrix = new Matrix();
		switch(transform){
		  case TRANSFORM_NONE:
		   break;
		  case TRANSFORM_FLIP_HOR_ROT_180:
		    // Mirroring and then turning 180 degrees gives a vertical flip.
		    matrix.preScale(-1, 1);
		    matrix.preRotate(-180);
		   break;
		  case TRANSFORM_ROT_180:
		    matrix.preRotate(180);
		   break;
		  case TRANSFORM_ROT_90:
		    matrix.preRotate(90);
		   break;
		  case TRANSFORM_FLIP_HORIZONTAL:
			    matrix.preScale(-1, 1);
			   break;
		  case TRANSFORM_ROT_270:
			   matrix.preRotate(270);
			   break;
		  case 4:
			  matrix.preScale(-1, 1);//水平翻转
				matrix.preRotate(-270);//逆时针旋转270°
			break;
		  case 7:
			   matrix.preScale(-1, 1);//水平翻转
				matrix.preRotate(-90);//逆时针旋转90°
			break;
		 }
  Bitmap imagett= Bitmap.createBitmap( src, x_src, y_src, width, height,matrix, true);
  g.drawBitmap(imagett, x_dest, y_dest, paint);
	
	}
	/**
	 * Draws a transformed region without creating bitmaps. It draws the whole source many times,
	 * each time clipped to one destination pixel, row or column and offset so that the matching
	 * source pixel lands there. The per-pixel cases cost width * height draws. Loop counters and
	 * the origin live in static fields, so calls must not overlap. The last clip stays set.
	 */
	public static void drawRegion_stop(Canvas g, Bitmap target, int srcX, int srcY, int width, int height,  int transform, int destX, int destY, int anchor) {
		cWidth=320;
		 cHeight=480;
		 cX=0; cY=0;
		switch(transform){
		  case TRANSFORM_NONE:
		   LntView.setClip(g, destX, destY, width, height);
		   LntView.drawImage(g, target, destX - srcX, destY - srcY, TOP | LEFT);
		   break;
		  case TRANSFORM_ROT_180:
			   tx = destX;
			   ty = destY;
			   for (iFor = 0; iFor < height; ) {
			    for (jFor = 0; jFor < width; ) {
			     // Destination pixel (tx + width - 1 - jFor, ty + height - 1 - iFor) takes source
			     // pixel (srcX + jFor, srcY + iFor), which turns the block 180 degrees.
			     LntView.setClip(g, (tx + width - jFor - 1), (ty + height - iFor - 1), 1, 1);
			     LntView.drawImage(g, target,
			       (tx + width - jFor - 1 - (jFor + srcX)),
			       (ty + height - iFor - 1 - (iFor + srcY)),
			       TOP | LEFT);
				 jFor ++;
			    }
				   iFor ++;
			   }
			   break;
			  case TRANSFORM_FLIP_HORIZONTAL:
				   tx = destX;
				   ty = destY;
				   iFor = 0;
				   for ( ; iFor < width ; ) {
				    // Each step fills one destination column. With width 3 and srcX 0, iFor 0
				    // clips column tx + 2 and shifts the source so its column 0 lands there, which
				    // mirrors the region.
				    LntView.setClip(g, tx + width - 1 - iFor, ty, 1, height);
				    LntView.drawImage(g, target,
				      tx + width - 1 - iFor - (iFor + srcX),
				      ty - srcY,
				      TOP | LEFT);
				    
					   iFor ++;
					   
				   }
			   break;
			  case 4:
				  tx = destX;
				   ty = destY;
				   yRot = 0;
				   xRot = 0;
				   for (iFor = 0; iFor < height; ) {
				    yRot = 0;
				    for (jFor = 0; jFor < width; ) {
				     // xRot follows iFor and yRot follows jFor, so source (srcX + jFor, srcY +
				     // iFor) goes to (tx + iFor, ty + jFor), swapping rows and columns.
				     LntView.setClip(g, (tx + xRot), (ty + yRot), 1, 1);
				     LntView.drawImage(g, target,
				       (tx + xRot - (jFor + srcX)),
				       (ty + yRot - (iFor + srcY)),
				       TOP | LEFT);
				     yRot ++;
					 jFor ++;
				    }
				    xRot ++;
					   iFor ++;
				   }
				  break; 
				  case 6:
					   tx = destX;
					   ty = destY;
					   yRot = 0;
					   xRot = 0;
					   for (iFor = 0; iFor < height; ) {
					    yRot = 0;
					    for (jFor = 0; jFor < width; ) {
					     // Source (srcX + jFor, srcY + iFor) goes to (tx + iFor, ty + width - 1 -
					     // jFor), so the region comes out height wide and width tall.
					     LntView.setClip(g, (tx + xRot), (ty + width - yRot - 1), 1, 1);
					     LntView.drawImage(g, target,
					       (tx + xRot - (jFor + srcX)),
					       (ty + width - yRot - 1 -  (iFor + srcY)),
					       TOP | LEFT);
					     yRot ++;
						 jFor ++;
					    }
					    xRot ++;
						   iFor ++;
					   }
					  break;
			  case 5:
				   tx = destX;
				   ty = destY;
				   yRot = 0;
				   xRot = 0;
				   for (iFor = 0; iFor < height; ) {
				    yRot = 0;
				    for (jFor = 0; jFor < width; ) {
				     // Source (srcX + jFor, srcY + iFor) goes to (tx + height - 1 - iFor, ty +
				     // jFor).
				     LntView.setClip(g, (tx + height - xRot - 1), (ty + yRot), 1, 1);
				     LntView.drawImage(g, target,
				       (tx + height - xRot - 1 - (jFor + srcX)),
				       (ty + yRot - (iFor + srcY)),
				       TOP | LEFT);
				     yRot ++;
					 jFor ++;
				    }
				    xRot ++;
					   iFor ++;
				   }
				  break;
			  case 1:
				   tx = destX;
				   ty = destY;
				   iFor = 0;
				   for ( ; iFor < height ; ) {
				    // Each step fills one full-width row, starting from the bottom row of the
				    // destination, which flips the region vertically.
				    LntView.setClip(g, tx, ty + height - 1 - iFor, width, 1);
				    LntView.drawImage(g, target,
				      tx - srcX,
				      ty + height - 1 - iFor - (iFor + srcY),
				      TOP | LEFT);
				    
					   iFor ++;
					   
				   }
				  break;
			  case 7:
				   tx = destX;
				   ty = destY;
				   yRot = 0;
				   xRot = 0;
				   for (iFor = 0; iFor < height; ) {
				    yRot = 0;
				    for (jFor = 0; jFor < width; ) {
				     // Both destination axes are reversed after the swap: source (srcX + jFor,
				     // srcY + iFor) goes to (tx + height - 1 - iFor, ty + width - 1 - jFor).
				     LntView.setClip(g, (tx + height - xRot - 1), (ty + width - yRot - 1), 1, 1);
				     LntView.drawImage(g, target,
				       (tx + height - xRot - 1 - (jFor + srcX)),
				       (ty + width - yRot - 1 - (iFor + srcY)),
				       TOP | LEFT);
				     yRot ++;
					 jFor ++;
				    }
				    xRot ++;
					   iFor ++;
				   }
				  break;
		      
		 }
		}
	
	// 裁剪图片
	
	public static void drawRegion_old(final Canvas c, final Bitmap src,
			int x_src, int y_src, final int width, final int height,
			final int rot, final int x_dest, final int y_dest, 
			final int anchor) {
		// With rot 0 the region is drawn through a clip. Any other value mirrors the entire source
		// horizontally and draws from the mirrored copy.
		if (rot == 0) {
			setClip(c, x_dest, y_dest, width, height);
			c.drawBitmap(src,x_dest - x_src, y_dest - y_src, paint) ;
		} else {

			 Matrix matrix = new Matrix();

			matrix.preScale(-1, 1);
							Bitmap imageYD = Bitmap.createBitmap(src, 0, 0,
					src.getWidth(), src.getHeight(), matrix, true);
			int Y = (y_dest + height);
			int X = (x_dest + width);
			setClip(c, x_dest, y_dest, width, height);
			// The region's left edge moves to its mirrored position: a source 100 wide with x_src
			// 10 and width 20 gives x_src 70.
			x_src = imageYD.getWidth() - x_src - width;
			c.drawBitmap(imageYD, x_dest - x_src, y_dest - y_src, paint);
		}
	}

	

	/**
	 * Moves (x, y) from the anchor point to the top-left corner. HCENTER takes off half the width
	 * and wins over RIGHT, and VCENTER takes off half the height and wins over BOTTOM. Any
	 * exception, such as one from a null bitmap, is dropped and nothing is drawn.
	 */
	public static void drawImage(final Canvas canvas, final Bitmap bitmap, int x, int y, final int anchor) {
		 try {
		if ((anchor & HCENTER) != 0) {
			x -= bitmap.getWidth() >> 1;
		} else if ((anchor & RIGHT) != 0) {
			x -= bitmap.getWidth();
		}

		if ((anchor & VCENTER) != 0) {
			y -= bitmap.getHeight() >> 1;
		} else if ((anchor & BOTTOM) != 0) {
			y -= bitmap.getHeight();
		}
		canvas.drawBitmap(bitmap, x, y, paint);
		 }catch(Exception e)
		 {
			 
		 }

	}

	/**
	 * Reads a raw resource by id through MidBomber.context in 100-byte chunks and decodes the
	 * bytes with BitmapDrawable. On any exception it returns null. The stream is closed in every
	 * case.
	 */
	public static Bitmap getResourceImage(final int image) {
		Bitmap bitmap = null;
		DataInputStream input = null;
		try {
			input = new DataInputStream(MidBomber.context.getResources().openRawResource(image));
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int size = 0;
			final byte[] bb = new byte[100];
			size = input.read(bb);
			while (size != -1) {
				baos.write(bb, 0, size);
				size = input.read(bb);
			}
			baos.toByteArray();
			final ByteArrayInputStream bytes = new ByteArrayInputStream(baos
					.toByteArray(), 0, baos.toByteArray().length);
			final BitmapDrawable bmd = new BitmapDrawable(bytes);
			return bmd.getBitmap();
		} catch (final Exception e) {
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (final Exception e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the given size filled with the ARGB value Color, and
	 * leaves the shared paint set to that colour.
	 */
	public static Bitmap createARGBImage(final int width, final int height,
			final int Color) {
		 Bitmap image = Bitmap.createBitmap(width,
				height, Bitmap.Config.ARGB_8888);

		final Canvas graphics = new Canvas();
		graphics.setBitmap(image);

		LntView.paint.setColor(Color);

		LntView.fillRect(graphics, 0, 0, width, height);

		return image;
	}
}
