/*
 * Holds the sound file table and a lazily created MultiPlayer shared through get(). The private
 * constructor reads each listed class-path file into a buffer of the matching filesize. loadSound
 * maps a bare name to its index in soundFiles, and play only sets the musicOn flag.
 */
package com.sollanex.ibomber.mimmi.j2me.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class PWSoundbox5 {
	private static MultiPlayer instance;
	public static final int NUM_FILES = 2;
	public static final String sMIDI_ = "audio/midi";
	public static byte _DEFAULT_VOLUME_ = (byte) 100;
	public static String[] soundFiles = {"/x/menu.mid","/x/game.mid"};	
	public static int[] filesize = {10000,10000};
        
	public static boolean musicOn = false;
        public int tempLoop;
	ByteArrayInputStream tInputStream = null;
	final String[] soundFiles_ = soundFiles;
	final byte[][] soundData = new byte[soundFiles_.length][];

	private PWSoundbox5() throws Exception {	    
		for (byte index = 0; index < soundData.length; index++) {
			soundData[index] = loadBinaryFile(soundFiles_[index], filesize[index]);
		}
	}
	
	/**
	 * Makes one read call into a buffer of nFileSize bytes. Any bytes not filled stay zero, and
	 * the returned length is always nFileSize.
	 */
	public final byte[] loadBinaryFile(String sFileName, int nFileSize)
			throws Exception {
		byte[] anFile = new byte[nFileSize];
		InputStream tFileInputStream = getClass().getResourceAsStream(sFileName);
		try {
			tFileInputStream.read(anFile);
		} finally {
			tFileInputStream.close();
		}
		return anFile;
	}
	/**
	 * If the MultiPlayer constructor throws, null is returned and the next call tries again.
	 */
	public static MultiPlayer get() {
		if (instance == null) {
			try {
				instance = new MultiPlayer();
				MultiPlayer.set(instance);
			} catch (Exception e) {
				// do nothing, let instance remain as null.
			}
		}
		return instance;
	}

		 public final void stop(int sound) {
		}

		public final void stopAll() {
		}

		 /**
		  * Adds the /x/ prefix before comparing, so "menu.mid" gives 0 and "game.mid" gives 1; any
		  * other name gives -1.
		  */
		 public byte loadSound(String nameSnd) {
        		for (byte index = 0; index < soundFiles.length; index++) {
				if (("/x/"+nameSnd).equals(soundFiles[index])) {
                    			return index;
                		}
        		}
        		return -1;
    		}

		 public void play(int key, boolean bucle) {
       		musicOn = true;
		if ( (key >= 0)  && (key >= soundData.length) ) {
		}
                }


}
