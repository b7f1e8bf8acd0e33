package com.sollanex.ibomber.mimmi.j2me.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.sollanex.ibomber.mimmi.MidBomber;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

/**
 * Drawing helpers in a J2ME Graphics style over an Android Canvas; all state is static, so every
 * call shares one paint and one clip flag.
 */
public class LntView {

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

	/**
	 * Must be assigned before any drawing call; every helper draws with it.
	 */
	public static Paint paint = null;
	
	public static boolean saveClipe=false;

	/**
	 * Replaces any clip set by an earlier call instead of intersecting with it: the pending save
	 * is restored first, so at most one save from here is on the canvas stack. Width and height
	 * are sizes; the clip covers x to x+width.
	 */
	public static void setClip(Canvas c, int x , int y,int width , int height ) {
		
		if(saveClipe){
			try{
				c.restore();
				
			}catch (Exception e) {
				
			}
		}
			  
		c.save();
		c.clipRect(x, y, (x+width), (y+height));

		saveClipe = true;
	}

	
	/**
	 * Pops only a save made by setClip, so calling it twice or without setClip never unbalances
	 * the canvas stack.
	 */
	public static void restoreClip(Canvas c){
		if(saveClipe){
			c.restore();
		}
		saveClipe  = false;
	}
	
	static char[] ss = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
			'b', 'c', 'd', 'e', 'f' };
	static char[] ss1 = new char[8];

	static int R = 0, G = 0, B = 0;
	static int R1 = 0, G1 = 0, B1 = 0;
	static int R2 = 0, G2 = 0, B2 = 0;
	public static void setColor(int R, int G, int B) {
		
		paint.setColor(Color.rgb(R, G, B));
	} 
	
	/**
	 * Values of up to six hex digits are taken as opaque RGB; wider values go to the paint
	 * unchanged as ARGB. E.g. 0xFF8000 gives "ff8000", so R=255, G=128, B=0.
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
			// ss1 remembers the last digit seen in each position and R1..B2 its value, so a digit
			// equal to the previous call's skips the table scan.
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
	 * x2 and y2 are width and height, not a second corner. The current paint style applies.
	 */
	public static void fillRect(Canvas c, int x1, int y1, int x2, int y2) {
		
		c.drawRect(x1, y1, (x1+x2), (y1+y2), paint);
	}
	
	public static void drawRect(Canvas c, int x1, int y1, int x2, int y2) {
		// Paint is switched to stroke for this call and left at FILL afterward, whatever style it
		// had before.
		paint.setStyle(Paint.Style.STROKE);
		c.drawRect(x1, y1, (x1+x2), (y1+y2), paint);
		paint.setStyle(Paint.Style.FILL);
	}

	public static void drawLine(Canvas c, int x1, int y1, int x2, int y2) {
		
		c.drawLine(x1, y1, x2, y2, paint);
	}

	/**
	 * Copies the rows into a packed width*height array, stepping offset by scanlength per row,
	 * then draws it as a new ARGB_8888 bitmap with its top-left at x, y.
	 */
	public static void drawRGB(Canvas g, int rgbData[], int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
    {
        if(rgbData == null)
            throw new NullPointerException();
        if(width == 0 || height == 0)
            return;
        int l = rgbData.length;
        if(width < 0 || height < 0 || offset < 0 || offset >= l || (scanlength < 0 && (offset + (height - 1) * scanlength) < 0) || (scanlength >= 0 && ((height - 1) * scanlength + width - 1) >= l))
            throw new ArrayIndexOutOfBoundsException();
        int rgb[] = new int[width * height];
        int transparencyMask;
        // With processAlpha the mask is zero and each pixel keeps its own alpha; otherwise OR-ing
        // 0xff000000 forces every pixel opaque.
        if(processAlpha)
            transparencyMask = false ? 1 : 0;
        else
            transparencyMask = 0xff000000;
        for(int row = 0; row < height; row++)
        {
            for(int px = 0; px < width; px++)
                rgb[row * width + px] = rgbData[offset + px] | transparencyMask;

            offset += scanlength;
        }

        Bitmap img = Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888);
        g.drawBitmap(img, x, y, paint);
    }

	/**
	 * Cuts the region into a new bitmap through the matrix, so each call allocates; anchor is not
	 * read and x_dest, y_dest is the top-left of the result.
	 */
	public static void drawRegion(Canvas c, Bitmap src, int x_src, int y_src,
			int width, int height, int transform, int x_dest, int y_dest,
			int anchor) {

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
			// Any other code, including 0, leaves the matrix as identity and copies the region
			// unchanged.
			default:
				break;
			}
			
			Bitmap bBitmap = Bitmap.createBitmap(src,x_src,y_src,width,height, m1, true);
			c.drawBitmap(bBitmap, x_dest, y_dest, paint);

	}

   /**
    * HCENTER wins over RIGHT and VCENTER over BOTTOM; LEFT, TOP and BASELINE need no shift. E.g. a
    * 64-pixel-wide bitmap with HCENTER at x=120 is drawn from x=88. Any exception, such as from a
    * null bitmap, is swallowed and nothing is drawn.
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
    * Reads the raw resource whole into memory in 100-byte chunks, then decodes it; returns null if
    * anything throws.
    */
   public static Bitmap getResourceImage(int name) {
		Bitmap bitmap = null;
		try {

			DataInputStream d = new DataInputStream(MidBomber.context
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
			d.close();

			baos.toByteArray();
			ByteArrayInputStream bytes = new ByteArrayInputStream(baos
					.toByteArray(), 0, baos.toByteArray().length);
			BitmapDrawable bmd = new BitmapDrawable(bytes);
			return bmd.getBitmap();

		} catch (Exception e) {
		}

		return bitmap;
	}
    
     
    /**
     * Leaves the shared paint set to argbColor, alpha included, so 0x00FF0000 fills transparent.
     */
    public static Bitmap createARGBImage(int width,int height,int argbColor){
    	
    	Bitmap image = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
    	Canvas graphics = new Canvas();
    	graphics.setBitmap(image);
    	paint.setColor(argbColor);
    	fillRect(graphics, 0, 0, width, height);
    	return image;
    	
    	
    }
}
