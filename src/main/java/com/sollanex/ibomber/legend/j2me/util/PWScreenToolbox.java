package com.sollanex.ibomber.legend.j2me.util;

import android.graphics.Bitmap;

import com.sollanex.ibomber.R;
import com.sollanex.ibomber.legend.MidBomber;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

/**
 * Loads images and raw resources through one shared instance, get().
 */
public class PWScreenToolbox
{
	private static PWScreenToolbox toolbox = null;

	/**
	 * Lazy creation without locking.
	 */
	public static PWScreenToolbox get() {
		if (toolbox == null) toolbox = new PWScreenToolbox();
		return toolbox;
	}

	/**
	 * After printing the stack trace, returns null if loading fails.
	 */
	public Bitmap getImage(int id)
	{
		try {
			return LntView.getResourceImage(id);
		}
		catch (Exception err) {
			err.printStackTrace();
		}

		return null;
	}

	/**
	 * First tries the raw resource `id`; on any failure it reads "/x/<id>" (mapsDir) or
	 * "/x/<id>.zif" from the classpath, and returns null if that also fails.
	 */
	public byte[] getResource(int id, boolean mapsDir)
	{
		try
		{
			try {
				return readAll(new DataInputStream(MidBomber.context.getResources().openRawResource(id)));
			} catch (Exception e) {
				// not among the raw resources: looked for in the classpath
				String path = mapsDir ? "/x/" + id : "/x/" + id + ".zif";
				return readAll(new DataInputStream(getClass().getResourceAsStream(path)));
			}
		}
		catch (Exception err)
		{
			System.out.println("Err loading " + id + ": " + err.getMessage());
			return null;
		}
	}

	/** Copies in 100-byte chunks until read returns -1. */
	private static byte[] readAll(DataInputStream dataInp) throws Exception {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] cachedDate = new byte[100];
			int charCount = dataInp.read(cachedDate);
			while (charCount != -1) {
				baos.write(cachedDate, 0, charCount);
				charCount = dataInp.read(cachedDate);
			}
			return baos.toByteArray();
		} finally {
			dataInp.close();
		}
	}

	/**
	 * Only "smokeshot" and "smokebuildings", frames 0 to 3, are loaded; any other name, or an
	 * index above 3, leaves a null entry in an array of length size.
	 */
	public Bitmap[] getResource24(String name, int size) {
		int[] smokeshot = { R.drawable.smokeshot0, R.drawable.smokeshot1, R.drawable.smokeshot2, R.drawable.smokeshot3 };
		int[] smokebuildings = { R.drawable.smokebuildings0, R.drawable.smokebuildings1, R.drawable.smokebuildings2, R.drawable.smokebuildings3 };
		int[] ids = name.equals("smokeshot") ? smokeshot : name.equals("smokebuildings") ? smokebuildings : new int[0];
		Bitmap[] img = new Bitmap[size];
		for (int i = 0; i < size && i < ids.length; i++)
			img[i] = getImage(ids[i]);
		return img;
	}
}
