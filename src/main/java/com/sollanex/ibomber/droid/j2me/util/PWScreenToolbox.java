/*
 * Loads images and raw byte resources through one lazily created shared instance. Images come from
 * LntView, while getResource reads an Android raw resource by id and, if that throws, retries from
 * the classpath, returning null when both fail.
 */
package com.sollanex.ibomber.droid.j2me.util;

import android.graphics.Bitmap;

import com.sollanex.ibomber.R;
import com.sollanex.ibomber.droid.MidBomber;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public class PWScreenToolbox
{
	/**
	 * Shared instance handed out by get; stays null until get is first called.
	 */
	private static PWScreenToolbox toolbox =null;

	public PWScreenToolbox()
	{

	}

	public static PWScreenToolbox get() {
		if(toolbox==null) toolbox = new PWScreenToolbox();
		return toolbox;
	}

	public void cacheAll()
	{

	}

	public void cacheAll (String []resourcesToNotCache)
	{
	}

	public void cache (String[] cachedResources)
	{
	}

	public void cleanCache (String[]usedResource)
	{
	}

	public void cleanCache(String data)
	{
	}

	public void cleanCache()
	{
	}

	public Bitmap createTransparentImage (int width, int height)
	{
		// A new ARGB_8888 bitmap holds 0x00000000 in every pixel, fully transparent.
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public Bitmap createARGBImage(int width , int height, int color)
	{
		return LntView.createARGBImage (width, height, color);
	}

	/**
	 * Any exception from LntView is printed and becomes a null result, so callers must check for
	 * null.
	 */
	public  Bitmap getImage(int id) 
	{
		try {
			return LntView.getResourceImage(id);
		}
		catch (Exception err) {
			err.printStackTrace();
		}

		return null;
	}

	public byte [] getResource (int id, boolean mapsDir)
	{
		try
		{
			String path;
			DataInputStream dataInp;
			try {
				if (mapsDir) 
					path = "/x/"+id;
				else 
					path = "/x/"+id+".ajo";
				
				// The raw resource is opened by id; if opening or reading throws, the catch below
				// retries from the classpath path.
				dataInp = new DataInputStream(MidBomber.context.getResources().openRawResource(id));
				try {

				ByteArrayOutputStream  baos = new ByteArrayOutputStream();

				byte[] cachedDate = new byte [100];

				// Copies in 100-byte chunks until read returns -1, so a 250-byte resource is
				// copied as 100, 100, then 50 bytes.
				int charCount = dataInp.read (cachedDate);
				while (charCount != -1)		{
					baos.write (cachedDate,0,charCount);
					charCount = dataInp.read (cachedDate);
				}

				return baos.toByteArray();
				} finally {
					dataInp.close();
				}
			} catch (Exception e) {
				// si no esta en los recursos raw, se busca en el classpath
				if (mapsDir) 
					path = "/x/"+id;
				else 
					path = "/x/"+id+".zif";
				// getResourceAsStream gives null for a missing path, so the first read then throws
				// and the outer catch returns null.
				dataInp = new DataInputStream(getClass().getResourceAsStream(path));
				try {

				ByteArrayOutputStream  baos = new ByteArrayOutputStream();

				byte[] cachedDate = new byte [100];

				int charCount = dataInp.read (cachedDate);
				while (charCount != -1)		{
					baos.write (cachedDate,0,charCount);
					charCount = dataInp.read (cachedDate);
				}

				return baos.toByteArray();
				} finally {
					dataInp.close();
				}
			}
		}
		catch (Exception err)
		{
			// Reached only when the classpath fallback also fails; the message is printed and null
			// returned.
			System.out.println ("Err loading "+id+": "+err.getMessage());
			return null;
		}
	}


	/**
	 * Returns an array of length size, but only smokeshot and smokebuildings fill slots, and only
	 * indices 0 to 3, so other names and extra slots stay null.
	 */
	public Bitmap[] getResource24 (String name, int size) {
		Bitmap[] img = new Bitmap[size];
		for (int i=0; i<size; i++) {
			if (name.toString().equals("smokeshot")) {
				if (i == 0)
					img[i] = getImage(R.drawable.smokeshot0);
				if (i == 1)
					img[i] = getImage(R.drawable.smokeshot1);
				if (i == 2)
					img[i] = getImage(R.drawable.smokeshot2);
				if (i == 3)
					img[i] = getImage(R.drawable.smokeshot3);
			} else if (name.toString().equals("smokebuildings")) {
				if (i == 0)
					img[i] = getImage(R.drawable.smokebuildings0);
				if (i == 1)
					img[i] = getImage(R.drawable.smokebuildings1);
				if (i == 2)
					img[i] = getImage(R.drawable.smokebuildings2);
				if (i == 3)
					img[i] = getImage(R.drawable.smokebuildings3);
			}
		}
		return img;
	}
}
