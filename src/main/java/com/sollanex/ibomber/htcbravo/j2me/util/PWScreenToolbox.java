/*
 * Supplies bitmaps and raw byte resources to the game through one shared instance returned by
 * get(). Image lookups go through LntView and the Android drawables, while getResource reads a raw
 * resource fully into memory and falls back to a class path file if that fails. The caching
 * methods accept calls but keep no state, so every image request goes back to the loader.
 */
package com.sollanex.ibomber.htcbravo.j2me.util;

import android.graphics.Bitmap;

import com.sollanex.ibomber.R;
import com.sollanex.ibomber.htcbravo.MidBomber;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public class PWScreenToolbox
{
    private static PWScreenToolbox toolbox;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static PWScreenToolbox get()
    {
        if (toolbox == null)
            toolbox = new PWScreenToolbox();
        return toolbox;
    }

    public Bitmap createARGBImage(int width, int height, int argb)
    {
        return LntView.createARGBImage(width, height, argb);
    }

    public Bitmap createTransparentImage(int width, int height)
    {
            // Returns a new mutable ARGB_8888 bitmap of the given size.
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public void cleanCache() {
    }

    /**
     * Gets an image from package resources.
     *
     * @param name
     *            the resource id
     * @return an image resource or null
     */
    public Bitmap getImage(int name) {
        Bitmap img = null;
        // Any exception from the loader is printed and becomes a null result rather than
        // propagating.
        try {
            img = LntView.getResourceImage(name);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return img;
    }

    public void cacheAll()
    {
    }

    public void cache(String[] resources)
    {
    }

    public void cacheAll(String[] fullResourcesNamesArray) {
    }

    public void cleanCache(String[] list) {
    }

    public void cleanCache(String str) {
    }

    /**
     * Builds numSprites frames for the two known animation names, taking frames 0 to 3 from their
     * drawables. Any other name, and any index from 4 up, leaves a null entry, so smokeshot with
     * numSprites 6 gives four bitmaps followed by two nulls.
     */
    public Bitmap[] getResource24(String name, int numSprites) {

        Bitmap[] img = new Bitmap[numSprites];
        for(int i=0;i<numSprites;i++){
            if(name.toString().equals("smokeshot")){
                if(i==0) img[i]=getImage(R.drawable.smokeshot0);
                if(i==1) img[i]=getImage(R.drawable.smokeshot1);
                if(i==2) img[i]=getImage(R.drawable.smokeshot2);
                if(i==3) img[i]=getImage(R.drawable.smokeshot3);
            }else if(name.toString().equals("smokebuildings")){
                if(i==0) img[i]=getImage(R.drawable.smokebuildings0);
                if(i==1) img[i]=getImage(R.drawable.smokebuildings1);
                if(i==2) img[i]=getImage(R.drawable.smokebuildings2);
                if(i==3) img[i]=getImage(R.drawable.smokebuildings3);
            }
        }
        return img;
    }

    /**
     * Reads raw resource res through the Android context into a byte array, copying 100 bytes at a
     * time until read returns -1. On any exception it retries with a class path file: /x/ plus res
     * when b is true, or /x/ plus res plus .zif otherwise, so res 42 with b false looks up
     * /x/42.zif. If that also fails, it prints the error and returns null.
     */
    public byte[] getResource(int res, boolean b) {

        DataInputStream d = null;
        try {
            String s;

            if (b)
            {
                s = "/x/" + res;
            }
            else
            {
                s = "/x/" + res + ".ajo";
            }
            DataInputStream fis = new DataInputStream(MidBomber.context.getResources().openRawResource(
                    res));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[100];
            int n = fis.read(buf);
            while (n != -1)
            {
                baos.write(buf, 0, n);
                n = fis.read(buf);
            }
            fis.close();
            return baos.toByteArray();
        }
        catch (Exception e)
        {
            // fall back to a class path resource
            try
            {
                String s;

                if (b)
                {
                    s = "/x/" + res;
                }
                else
                {
                    s = "/x/" + res+ ".zif";
                }

                d = new DataInputStream(this.getClass().getResourceAsStream(s));

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[100];
                int n = d.read(buf);
                while (n != -1)
                {
                    baos.write(buf, 0, n);
                    n = d.read(buf);
                }
                d.close();

                return baos.toByteArray();
            }
            catch (Exception ex)
            {
                System.out.println("Err loading " + res + ": " + ex.getMessage());
                return null;
            }
        }
    }

}
