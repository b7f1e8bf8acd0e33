/*
 * Lazily created shared helper that hands out Android bitmaps and raw resource bytes for screens.
 * Images come from LntView or from Bitmap.createBitmap, and the cache methods are empty so callers
 * can keep calling them on Android. getResource24 maps a name to a fixed set of four drawables.
 * getResource reads a raw resource fully into a byte array, and falls back to a class-path file
 * under /x/ if that throws.
 */
package com.sollanex.ibomber.mimmi.j2me.util;

import android.graphics.Bitmap;

import com.sollanex.ibomber.R;
import com.sollanex.ibomber.mimmi.MidBomber;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public class PWScreenToolbox {
	private static PWScreenToolbox toolbox;
	/**
	 * Builds the single instance on the first call and returns that same object afterwards.
	 */
	public static PWScreenToolbox get(){
		if(toolbox==null){
			toolbox = new PWScreenToolbox();
		}
		return toolbox;
	}

  public Bitmap createARGBImage(int w, int h,int alpha_color) {
    return LntView.createARGBImage(w, h, alpha_color);
  }  

	public Bitmap createTransparentImage(int w,int h) {
		// ARGB_8888 keeps a full alpha channel, so the bitmap can hold transparent pixels.
		return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

  public void cleanCache() {
    // DO NOTHING ON ANDROID
  }

	/**
	 * When loading throws, the stack trace is printed and null is returned, so callers must check
	 * for null.
	 */
	public Bitmap getImage(int path) {
		try {
      return LntView.getResourceImage(path);
		} catch (Exception e) {
      e.printStackTrace();
    }		
    return null;
	}

	public void cacheAll() {
		// DO NOTHIG ON ANDROID
	}

	public void cache(String[] i) {
		// DO NOTHING ON ANDROID		
	}

	public void cacheAll(String[] ignore) {
		// DO NOTHING ON ANDROID		
	}

	public void cleanCache(String[] ignore) {
		// DO NOTHIG ON ANDROID
	}

	public void cleanCache(String path) {
		// DO NOTHIG ON ANDROID
	}

  /**
   * Slots are filled only for the names smokeshot and smokebuildings at indices 0 to 3; other
   * names and higher slots stay null. Example: ("smokeshot", 6) gives four images followed by two
   * nulls.
   */
  public Bitmap[] getResource24(String path, int elements){
    Bitmap[] img = new Bitmap[elements];     
    for(int i=0; i<elements; i++){
      if(path.toString().equals("smokeshot")){
        if(i==0)img[i] = getImage(R.drawable.smokeshot0);
        if(i==1)img[i] = getImage(R.drawable.smokeshot1);
        if(i==2)img[i] = getImage(R.drawable.smokeshot2);
        if(i==3)img[i] = getImage(R.drawable.smokeshot3);
      }
      else if(path.toString().equals("smokebuildings")){
        if(i==0)img[i] = getImage(R.drawable.smokebuildings0);
        if(i==1)img[i] = getImage(R.drawable.smokebuildings1);
        if(i==2)img[i] = getImage(R.drawable.smokebuildings2);
        if(i==3)img[i] = getImage(R.drawable.smokebuildings3);
      }
    }
     return img;
  }
	/**
	 * ajo is a raw resource id, copied in 100-byte chunks until read returns -1. If opening or
	 * reading it throws, the catch repeats the copy from the class path at /x/<id> or /x/<id>.zif,
	 * depending on dat. A failure there prints a message and yields null.
	 */
	public byte[] getResource(int ajo, boolean dat){
		try{
			try{
				// Load the resource from the raw resources
				DataInputStream d;
				if(dat) {
					String fileName = "/x/" + ajo;
	        d = new DataInputStream(MidBomber.context.getResources().openRawResource(ajo));
				}
				else {
					String fileName = "/x/" + ajo + ".ajo";
	        d = new DataInputStream(MidBomber.context.getResources().openRawResource(ajo));
				}
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] data = new byte[100];
				try {
				int count = d.read(data);
				while(count!=-1) {
					bos.write(data, 0, count);
					count = d.read(data);
				}
				return bos.toByteArray();
				} finally {
					d.close();
				}
			}
			catch(Exception e){
				// in case of fail, load resource from folder
				DataInputStream d;
				if(dat) {
					String fileName = "/x/" + ajo;
					d = new DataInputStream(getClass().getResourceAsStream(fileName));
				}
				else {
					String fileName = "/x/" + ajo + ".zif";
					d = new DataInputStream(getClass().getResourceAsStream(fileName));
				}
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] data = new byte[100];
				try {
				int count = d.read(data);
				while(count!=-1) {
					bos.write(data, 0, count);
					count = d.read(data);
				}
				return bos.toByteArray();
				} finally {
					d.close();
				}
			}
		}
		catch(Exception err){
			System.out.println("Err loading "+ajo+": "+err.getMessage());
			return null;
		}
	}
}
